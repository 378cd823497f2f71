/*
 * Holds one material of a group-buy order as plain values set from a server reply and read back
 * through getters; since it is Serializable it can be passed between screens whole or stored as
 * text with CommonUtil.Object2String.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A material of a group-buy order; materialId is the material it was made from.
 */
public class OrderMaterialInSimpleInfo implements Serializable {
    private String id;
    private String materialId;
    private String title;
    private String logo;
    /**
     * Prices are kept as the server's text, not numbers, so helpers such as CommonUtil.getIndexOf
     * and setBillValueForTextView can format them without parsing.
     */
    private String originPrice;
    private String price;
    /**
     * The material's level-2 and level-3 type ids, both as text.
     */
    private String l2TypeId;
    private String l3TypeId;
    /**
     * groupon and orderStarted are strings too, so any test of them is a string comparison, not a
     * boolean check.
     */
    private String groupon;
    private String orderStarted;
    /**
     * Uses OfferItemsInfo's image entry type, so this list can go to any code that takes an
     * offer's images.
     */
    private List<OfferItemsInfo.ImagesEntity> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getGroupon() {
        return groupon;
    }

    public void setGroupon(String groupon) {
        this.groupon = groupon;
    }

    public String getOrderStarted() {
        return orderStarted;
    }

    public void setOrderStarted(String orderStarted) {
        this.orderStarted = orderStarted;
    }

    public List<OfferItemsInfo.ImagesEntity> getImages() {
        return images;
    }

    public void setImages(List<OfferItemsInfo.ImagesEntity> images) {
        this.images = images;
    }
}
