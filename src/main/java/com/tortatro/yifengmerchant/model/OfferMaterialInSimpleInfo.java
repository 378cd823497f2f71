/*
 * Pairs a material id with its second- and third-level type ids and a list of images whose element
 * type comes from OfferItemsInfo.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

public class OfferMaterialInSimpleInfo implements Serializable {
	private String id;
	/**
	 * Stored and returned as the same list reference, so edits a caller makes to it change this
	 * object too.
	 */
	private List<OfferItemsInfo.ImagesEntity> images;

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(List<OfferItemsInfo.ImagesEntity> images) {
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public List<OfferItemsInfo.ImagesEntity> getImages() {
		return images;
	}

	public String getL3TypeId() {
		return l3TypeId;
	}

	public void setL3TypeId(String l3TypeId) {
		this.l3TypeId = l3TypeId;
	}

	public String getL2TypeId() {
		return l2TypeId;
	}

	public void setL2TypeId(String l2TypeId) {
		this.l2TypeId = l2TypeId;
	}

	private String l3TypeId;
	private String l2TypeId;
}
