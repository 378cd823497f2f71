/*
 * Holds a paged list of requests with their offer items: a status string, plus a result carrying
 * total, pageSize, fromIndex and the requests. Each request holds an image URL, owner, mobile,
 * type names and ids for three levels, a creation time, unsubmitCount and its offer items. There
 * is no logic beyond getters and setters, so any field never set stays null, 0 or false.
 */
package com.tortatro.yifengmerchant.entity;

import java.util.List;

public class AlreadyOfferEntity {

	/**
	 * Kept as the raw string. Nothing here interprets it.
	 */
	private String status;

	private ResultEntity result;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public ResultEntity getResult() {
		return result;
	}

	public static class ResultEntity {
		/**
		 * total is a String, while pageSize and fromIndex are ints that default to 0.
		 */
		private String total;
		private int pageSize;
		private int fromIndex;

		/**
		 * Null until setRequests is called.
		 */
		private List<RequestsEntity> requests;

		public void setTotal(String total) {
			this.total = total;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setFromIndex(int fromIndex) {
			this.fromIndex = fromIndex;
		}

		public void setRequests(List<RequestsEntity> requests) {
			this.requests = requests;
		}

		public String getTotal() {
			return total;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getFromIndex() {
			return fromIndex;
		}

		public List<RequestsEntity> getRequests() {
			return requests;
		}

		/**
		 * One row of RequestOfferedAdapter. That adapter reads the image URL, third-level type,
		 * owner, creation time, mobile, unsubmitCount and offer items.
		 */
		public static class RequestsEntity {
			private String requestId;
			private String offerId;
			private String imageURL;
			private String crtTime;
			private String owner;
			private String l1TypeId;
			private String l2TypeId;
			private String l3TypeId;
			private String l1Type;
			private String l2Type;
			private String l3Type;
			private String mobile;
			/**
			 * RequestOfferedAdapter shows its indicator view only when this is above 0.
			 */
			private int unsubmitCount;

			/**
			 * Passed to OfferMoneyAdapter to fill a row's nested list.
			 */
			private List<OfferItemsEntity> offerItems;

			public int getUnsubmitCount() {
				return unsubmitCount;
			}

			public void setUnsubmitCount(int unsubmitCount) {
				this.unsubmitCount = unsubmitCount;
			}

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

			public void setL1TypeId(String l1TypeId) {
				this.l1TypeId = l1TypeId;
			}

			public void setL2TypeId(String l2TypeId) {
				this.l2TypeId = l2TypeId;
			}

			public void setL3TypeId(String l3TypeId) {
				this.l3TypeId = l3TypeId;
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

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setOfferItems(List<OfferItemsEntity> offerItems) {
				this.offerItems = offerItems;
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

			public String getL1TypeId() {
				return l1TypeId;
			}

			public String getL2TypeId() {
				return l2TypeId;
			}

			public String getL3TypeId() {
				return l3TypeId;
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

			public String getMobile() {
				return mobile;
			}

			public List<OfferItemsEntity> getOfferItems() {
				return offerItems;
			}

			/**
			 * Not static, unlike the classes enclosing it, so each instance belongs to a
			 * RequestsEntity and must be created as request.new OfferItemsEntity(). It is also a
			 * different type from DetailsEntity.OfferItemsEntity.
			 */
			public class OfferItemsEntity {
				private String id;
				private String name;
				private String imageURL;
				/**
				 * Typed Object, so whatever value is set is kept without conversion.
				 */
				private Object discount;
				/**
				 * Kept as a string, so any numeric use needs parsing by the caller.
				 */
				private String price;
                /**
                 * RequestOfferedAdapter.hasUnOfferedProduct treats "0" here as an item not yet
                 * offered.
                 */
                private String status;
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
			}
		}
	}
}
