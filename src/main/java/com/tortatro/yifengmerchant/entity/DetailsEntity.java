/*
 * Holds the detail of one offer. An OfferEntity carries the request's owner, contact, four type
 * levels, size, price range, preferences, expected time, district and both statuses. An
 * AttributesEntity holds titled visibility flags for size, type, style, texture and combo, and
 * there are lists of request attachments and of offer items with their images. Every class only
 * stores what its setters receive, so unset fields stay null or false. The OfferItemsEntity here
 * is static and carries images, which sets it apart from the class of the same name in
 * AlreadyOfferEntity.
 */
package com.tortatro.yifengmerchant.entity;

import java.io.Serializable;
import java.util.List;

public class DetailsEntity {

	/**
	 * Kept as the raw string. Nothing here interprets it.
	 */
	private String status;

	private OfferEntity offer;

	private AttributesEntity attributes;

	/**
	 * Null until set. No empty list is created by default.
	 */
	private List<RequestAttachmentsEntity> requestAttachments;

	private List<OfferItemsEntity> offerItems;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOffer(OfferEntity offer) {
		this.offer = offer;
	}

	public void setAttributes(AttributesEntity attributes) {
		this.attributes = attributes;
	}

	public void setRequestAttachments(
			List<RequestAttachmentsEntity> requestAttachments) {
		this.requestAttachments = requestAttachments;
	}

	public void setOfferItems(List<OfferItemsEntity> offerItems) {
		this.offerItems = offerItems;
	}

	public String getStatus() {
		return status;
	}

	public OfferEntity getOffer() {
		return offer;
	}

	public AttributesEntity getAttributes() {
		return attributes;
	}

	public List<RequestAttachmentsEntity> getRequestAttachments() {
		return requestAttachments;
	}

	public List<OfferItemsEntity> getOfferItems() {
		return offerItems;
	}

	/**
	 * One flat record of the request and its offer. Number-like values such as sizes and prices
	 * are strings, so parsing them is up to the caller.
	 */
	public static class OfferEntity {
		private String requestId;
		private String offerId;
		private String imageURL;
		private String crtTime;
		private String owner;
		/**
		 * The owner's number is named ownerMobile here, while AlreadyOfferEntity uses mobile.
		 */
		private String ownerMobile;
		private String l1TypeId;
		private String l2TypeId;
		private String l3TypeId;
		/**
		 * A fourth type level that AlreadyOfferEntity.RequestsEntity does not have.
		 */
		private String l4TypeId;
		private String l1Type;
		private String l2Type;
		private String l3Type;
		private String l4Type;
		/**
		 * Each dimension is stored on its own, with no unit or range check.
		 */
		private String length;
		private String width;
		private String height;
		/**
		 * The two bounds are never compared, so priceFrom may exceed priceTo if the data says so.
		 */
		private String priceFrom;
		private String priceTo;
		private String preferTags;
		private String texture;
		/**
		 * combo, structure and softness are typed Object while style and texture are Strings, so
		 * readers must check the runtime type before using them.
		 */
		private Object combo;
		private String style;
		private Object structure;
		private Object softness;
		private String comment;
		/**
		 * Code and name pairs are set separately, so nothing keeps a code matching its name. The
		 * same holds for the district pair below.
		 */
		private String expectTimeCode;
		private String expectTimeName;
		private String districtCode;
		private String districtName;
		/**
		 * Two separate statuses, one for the request and one for this offer, each kept as a raw
		 * string.
		 */
		private String requestStatus;
		private String offerStatus;

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public void setOfferId(String offerId) {
			this.offerId = offerId;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public void setCrtTime(String crtTime) {
			this.crtTime = crtTime;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

        public void setOwnerMobile(String ownerMobile) {
            this.ownerMobile = ownerMobile;
        }

		public void setL1TypeId(String l1TypeId) {
			this.l1TypeId = l1TypeId;
		}

		public void setL2TypeId(String l2TypeId) {
			this.l2TypeId = l2TypeId;
		}

		public void setL3TypeId(String l3TypeId) {
			this.l3TypeId = l3TypeId;
		}

		public void setL4TypeId(String l4TypeId) {
			this.l4TypeId = l4TypeId;
		}

		public void setL1Type(String l1Type) {
			this.l1Type = l1Type;
		}

		public void setL2Type(String l2Type) {
			this.l2Type = l2Type;
		}

		public void setL3Type(String l3Type) {
			this.l3Type = l3Type;
		}

		public void setL4Type(String l4Type) {
			this.l4Type = l4Type;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setPriceFrom(String priceFrom) {
			this.priceFrom = priceFrom;
		}

		public void setPriceTo(String priceTo) {
			this.priceTo = priceTo;
		}

		public void setPreferTags(String preferTags) {
			this.preferTags = preferTags;
		}

		public void setTexture(String texture) {
			this.texture = texture;
		}

		public void setCombo(Object combo) {
			this.combo = combo;
		}

		public void setStyle(String style) {
			this.style = style;
		}

		public void setStructure(Object structure) {
			this.structure = structure;
		}

		public void setSoftness(Object softness) {
			this.softness = softness;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setExpectTimeCode(String expectTimeCode) {
			this.expectTimeCode = expectTimeCode;
		}

		public void setExpectTimeName(String expectTimeName) {
			this.expectTimeName = expectTimeName;
		}

		public void setDistrictCode(String districtCode) {
			this.districtCode = districtCode;
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public void setRequestStatus(String requestStatus) {
			this.requestStatus = requestStatus;
		}

		public void setOfferStatus(String offerStatus) {
			this.offerStatus = offerStatus;
		}

		public String getRequestId() {
			return requestId;
		}

		public String getOfferId() {
			return offerId;
		}

		public String getImageURL() {
			return imageURL;
		}

		public String getCrtTime() {
			return crtTime;
		}

		public String getOwner() {
			return owner;
		}

		public String getOwnerMobile() {
			return ownerMobile;
		}

		public String getL1TypeId() {
			return l1TypeId;
		}

		public String getL2TypeId() {
			return l2TypeId;
		}

		public String getL3TypeId() {
			return l3TypeId;
		}

		public String getL4TypeId() {
			return l4TypeId;
		}

		public String getL1Type() {
			return l1Type;
		}

		public String getL2Type() {
			return l2Type;
		}

		public String getL3Type() {
			return l3Type;
		}

		public String getL4Type() {
			return l4Type;
		}

		public String getLength() {
			return length;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

		public String getPriceFrom() {
			return priceFrom;
		}

		public String getPriceTo() {
			return priceTo;
		}

		public String getPreferTags() {
			return preferTags;
		}

		public String getTexture() {
			return texture;
		}

		public Object getCombo() {
			return combo;
		}

		public String getStyle() {
			return style;
		}

		public Object getStructure() {
			return structure;
		}

		public Object getSoftness() {
			return softness;
		}

		public String getComment() {
			return comment;
		}

		public String getExpectTimeCode() {
			return expectTimeCode;
		}

		public String getExpectTimeName() {
			return expectTimeName;
		}

		public String getDistrictCode() {
			return districtCode;
		}

		public String getDistrictName() {
			return districtName;
		}

		public String getRequestStatus() {
			return requestStatus;
		}

		public String getOfferStatus() {
			return offerStatus;
		}
	}

	/**
	 * Groups five descriptors. Only SizeEntity carries a nested list of options.
	 */
	public static class AttributesEntity {

		/**
		 * Each descriptor is null until its setter is called.
		 */
		private SizeEntity size;

		private TypeEntity type;

		private StyleEntity style;

		private TextureEntity texture;

		private ComboEntity combo;

		public void setSize(SizeEntity size) {
			this.size = size;
		}

		public void setType(TypeEntity type) {
			this.type = type;
		}

		public void setStyle(StyleEntity style) {
			this.style = style;
		}

		public void setTexture(TextureEntity texture) {
			this.texture = texture;
		}

		public void setCombo(ComboEntity combo) {
			this.combo = combo;
		}

		public SizeEntity getSize() {
			return size;
		}

		public TypeEntity getType() {
			return type;
		}

		public StyleEntity getStyle() {
			return style;
		}

		public TextureEntity getTexture() {
			return texture;
		}

		public ComboEntity getCombo() {
			return combo;
		}

		/**
		 * A title, a visibility flag and a list of key and name options.
		 */
		public static class SizeEntity {
			private String title;
			/**
			 * False by default when never set.
			 */
			private boolean visible;

			private List<AttributesEntityInner> attributes;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public void setAttributes(List<AttributesEntityInner> attributes) {
				this.attributes = attributes;
			}

			public String getTitle() {
				return title;
			}

			public boolean isVisible() {
				return visible;
			}

			public List<AttributesEntityInner> getAttributes() {
				return attributes;
			}

			/**
			 * Static, so options can be built without a SizeEntity instance.
			 */
			public static class AttributesEntityInner {
				private String key;
				private String name;

				public void setKey(String key) {
					this.key = key;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getKey() {
					return key;
				}

				public String getName() {
					return name;
				}
			}
		}

		/**
		 * TypeEntity, StyleEntity, TextureEntity and ComboEntity share the same title and visible
		 * shape but no base type, so code handling them must treat each one separately.
		 */
		public static class TypeEntity {
			private String title;
			private boolean visible;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getTitle() {
				return title;
			}

			public boolean isVisible() {
				return visible;
			}
		}

		public static class StyleEntity {
			private String title;
			private boolean visible;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getTitle() {
				return title;
			}

			public boolean isVisible() {
				return visible;
			}
		}

		public static class TextureEntity {
			private String title;
			private boolean visible;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getTitle() {
				return title;
			}

			public boolean isVisible() {
				return visible;
			}
		}

		public static class ComboEntity {
			private String title;
			private boolean visible;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getTitle() {
				return title;
			}

			public boolean isVisible() {
				return visible;
			}
		}
	}

	/**
	 * An attachment with an id, a url and a type, all strings. The type value is not interpreted
	 * here.
	 */
	public static class RequestAttachmentsEntity {
		private String id;
		private String url;
		private String type;

		public void setId(String id) {
			this.id = id;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getId() {
			return id;
		}
		public String getType() {
			return type;
		}
		public String getUrl() {
			return url;
		}

	}

	/**
	 * Static, and a distinct type from AlreadyOfferEntity's OfferItemsEntity even though the
	 * fields overlap, so instances cannot be passed where the other is expected.
	 */
	public static class OfferItemsEntity {
		private String id;
		private String name;
		private String imageURL;
		/**
		 * Typed Object, kept exactly as set.
		 */
		private Object discount;
		private String price;
		private String status;	        		//报价状态
		private List<ImagesEntity> images;      //商品详情照片

        /**
         * Returns the stored list itself, so changes made through it affect this entity.
         */
        public List<ImagesEntity> getImages() {
            return images;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public void setDiscount(Object discount) {
			this.discount = discount;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImageURL() {
			return imageURL;
		}

		public Object getDiscount() {
			return discount;
		}

		public String getPrice() {
			return price;
		}

        /**
         * The only Serializable class in this file. Being static, it has no hidden outer reference
         * to serialize. No serialVersionUID is declared, so the JVM derives one from the class
         * shape, and changing its fields breaks previously serialized data.
         */
        public static class ImagesEntity implements Serializable{
            private String id;
            private String url;

            public void setId(String id) {
                this.id = id;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }
        }
	}
}
