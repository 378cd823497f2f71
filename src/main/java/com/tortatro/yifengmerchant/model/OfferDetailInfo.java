/*
 * Carries the details of one offer against a request: ids, owner contact, three levels of type, a
 * price range, expected time and district as code/name pairs, two status values, plus image, offer
 * item and tag collections. Every scalar is a String, and every accessor reads or writes its field
 * directly with no validation or conversion.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OfferDetailInfo implements Serializable{
	
	public String getSize_title() {
		return size_title;
	}
	public void setSize_title(String size_title) {
		this.size_title = size_title;
	}
	public String getSize_value() {
		return size_value;
	}
	public void setSize_value(String size_value) {
		this.size_value = size_value;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getOfferId() {
		return offerId;
	}
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getCrtTime() {
		return crtTime;
	}
	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getOwnerMobile() {
		return ownerMobile;
	}
	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}
	public String getL1TypeId() {
		return l1TypeId;
	}
	public void setL1TypeId(String l1TypeId) {
		this.l1TypeId = l1TypeId;
	}
	public String getL2TypeId() {
		return l2TypeId;
	}
	public void setL2TypeId(String l2TypeId) {
		this.l2TypeId = l2TypeId;
	}
	public String getL3TypeId() {
		return l3TypeId;
	}
	public void setL3TypeId(String l3TypeId) {
		this.l3TypeId = l3TypeId;
	}
	public String getL3Type() {
		return l3Type;
	}
	public void setL3Type(String l3Type) {
		this.l3Type = l3Type;
	}
	public String getPriceFrom() {
		return priceFrom;
	}
	public void setPriceFrom(String priceFrom) {
		this.priceFrom = priceFrom;
	}
	public String getPriceTo() {
		return priceTo;
	}
	public void setPriceTo(String priceTo) {
		this.priceTo = priceTo;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getExpectTimeCode() {
		return expectTimeCode;
	}
	public void setExpectTimeCode(String expectTimeCode) {
		this.expectTimeCode = expectTimeCode;
	}
	public String getExpectTimeName() {
		return expectTimeName;
	}
	public void setExpectTimeName(String expectTimeName) {
		this.expectTimeName = expectTimeName;
	}
	public String getDistrictCode() {
		return districtCode;
	}
	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getRequestStatus() {
		return requestStatus;
	}
	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}
	public String getOfferStatus() {
		return offerStatus;
	}
	public void setOfferStatus(String offerStatus) {
		this.offerStatus = offerStatus;
	}
	/**
	 * Returns the stored map itself, not a copy, so changes a caller makes to it or to its lists
	 * show up in this object.
	 */
	public HashMap<String, List<AttributeInfo>> getmTagsMap() {
		return mTagsMap;
	}
	/**
	 * Takes a HashMap rather than a Map, so a caller holding another Map type must copy it into a
	 * HashMap first.
	 */
	public void setmTagsMap(HashMap<String, List<AttributeInfo>> mTagsMap) {
		this.mTagsMap = mTagsMap;
	}
	public List<ImageInfo> getmImageList() {
		return mImageList;
	}
	public void setmImageList(List<ImageInfo> mImageList) {
		this.mImageList = mImageList;
	}
	public List<OfferItemsInfo> getmOfferList() {
		return mOfferList;
	}
	public void setmOfferList(List<OfferItemsInfo> mOfferList) {
		this.mOfferList = mOfferList;
	}
	private String requestId;
	private String offerId;
	private String imageURL;
	private String crtTime;
	private String owner;
	private String ownerMobile;
	/**
	 * size_title and size_value form a label/value pair that are set separately; nothing keeps
	 * them in step.
	 */
	private String size_title;
	private String size_value;
	
	private String l1TypeId;
	private String l2TypeId;
	private String l3TypeId;
	private String l3Type;
	private String priceFrom;//价格起
	/**
	 * Upper end of the price range; like priceFrom it is a String, so comparing the two
	 * numerically needs parsing first.
	 */
	private String priceTo;
	private String comment;
	private String expectTimeCode;//装修时间
	/**
	 * Label paired with expectTimeCode; districtCode/districtName and l3TypeId/l3Type follow the
	 * same code-and-label pattern.
	 */
	private String expectTimeName;
	private String districtCode;
	private String districtName;
	private String requestStatus;
	private String offerStatus;
	/**
	 * With no access modifier these three collections are package-private, so code in the model
	 * package can read and replace them without the accessors.
	 */
	List<ImageInfo> mImageList;
	
	List<OfferItemsInfo> mOfferList;
	/**
	 * Keyed by a String, with each entry mapping to a list of AttributeInfo; null until
	 * setmTagsMap is called.
	 */
	HashMap<String, List<AttributeInfo>> mTagsMap;

}
