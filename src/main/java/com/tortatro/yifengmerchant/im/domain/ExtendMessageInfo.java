/*
 * Carries the extra fields of a chat message (type, text, merchant id, image URL, two prices and
 * attachment id) and converts them to and from the two forms they travel in. Instances are built
 * only through the nested Builder, whose values the constructor copies. getJSONObject writes the
 * fields into a JSONObject, getEntityFromJSONObject reads that shape back, and
 * getEntityFromMessage reads them from the string attributes of an EMMessage. The two readers fill
 * gaps differently: absent JSON keys become empty strings, while absent message attributes become
 * "0".
 */
package com.tortatro.yifengmerchant.im.domain;

import com.easemob.chat.EMMessage;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendMessageInfo {
	
	private String type;
	private String text;
	private String merchantId;
	private String imageUrl;
	private String discountPrice;
	private String originalPrice;
	private String attachmentId;

	/**
	 * Private, so instances come only from Builder.createExtendMsg; each field is copied once, so
	 * later changes to the builder do not reach this object.
	 */
	private ExtendMessageInfo(Builder builder) {
		type = builder.type;
		text = builder.text;
		merchantId = builder.merchantId;
		imageUrl = builder.imageUrl;
		discountPrice = builder.discountPrice;
		originalPrice = builder.originalPrice;
		attachmentId = builder.attachmentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * When CommonUtil.isEmpty reports the stored price empty, an empty string is returned in its
	 * place, so callers can put the result straight into a TextView.
	 */
	public String getDiscountPrice() {
		return CommonUtil.isEmpty(discountPrice)? "" : discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	/**
	 * Applies the same empty-to-empty-string substitution as getDiscountPrice, here to the
	 * original price.
	 */
	public String getOriginalPrice() {
		return CommonUtil.isEmpty(originalPrice)? "" : originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	/**
	 * Builds a fresh JSONObject on each call. With org.json, putting a null value leaves the key
	 * out, so an unset imageUrl yields no imageUrl key. A JSONException is only printed, and
	 * whatever was put before it is still returned.
	 */
	public JSONObject getJSONObject() {
		JSONObject jsonMsgType = new JSONObject();
		try {
			jsonMsgType.put("type", type);
			jsonMsgType.put("text", text);
			jsonMsgType.put("merchantId", merchantId);
			jsonMsgType.put("imageUrl", imageUrl);
			jsonMsgType.put("discountPrice", discountPrice);
			jsonMsgType.put("originalPrice", originalPrice);
			jsonMsgType.put("attachmentId", attachmentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonMsgType;
	}

	/**
	 * Reverses getJSONObject: optString turns each missing key into an empty string, so a field
	 * left null before serialization comes back as an empty string rather than null.
	 */
	public static ExtendMessageInfo getEntityFromJSONObject(JSONObject jsonMsgType) {
		Builder builder = new Builder();
		ExtendMessageInfo info = builder.type(jsonMsgType.optString("type"))
									    .text(jsonMsgType.optString("text"))
									    .merchantId(jsonMsgType.optString("merchantId"))
									    .imageUrl(jsonMsgType.optString("imageUrl"))
									    .discountPrice(jsonMsgType.optString("discountPrice"))
									    .originalPrice(jsonMsgType.optString("originalPrice"))
									    .attachmentId(jsonMsgType.optString("attachmentId"))
									    .createExtendMsg();
		return info;
	}

	/**
	 * Reads each field from a string attribute of the message, with "0" for any absent attribute;
	 * the original price is read from the attribute named originPrice.
	 */
	public static ExtendMessageInfo getEntityFromMessage(EMMessage message) {
		Builder builder = new Builder();
		ExtendMessageInfo info = builder.type(message.getStringAttribute("type", "0"))
		.text(message.getStringAttribute("text", "0"))
		.merchantId(message.getStringAttribute("merchantId", "0"))
		.imageUrl(message.getStringAttribute("imageUrl", "0"))
		.discountPrice(message.getStringAttribute("discountPrice", "0"))
		.originalPrice(message.getStringAttribute("originPrice", "0"))
		.attachmentId(message.getStringAttribute("attachmentId", "0"))
		.createExtendMsg();
		return info;
	}

	/**
	 * Mutable holder for the seven fields. Each setter returns the builder so calls chain, and any
	 * field never set stays null in the built object.
	 */
	static class Builder {

		private String type;
		private String text;
		private String merchantId;
		private String imageUrl;
		private String discountPrice;
		private String originalPrice;
		private String attachmentId;

		public Builder type(String type) {
			this.type = type;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder merchantId(String merchantId) {
			this.merchantId = merchantId;
			return this;
		}

		public Builder imageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder discountPrice(String discountPrice) {
			this.discountPrice = discountPrice;
			return this;
		}

		public Builder originalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
			return this;
		}

		public Builder attachmentId(String attachmentId) {
			this.attachmentId = attachmentId;
			return this;
		}

		public ExtendMessageInfo createExtendMsg() {
			return new ExtendMessageInfo(this);
		}
	}
}
