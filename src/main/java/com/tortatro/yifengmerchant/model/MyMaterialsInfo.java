/*
 * Plain holder for one listed material: id, name, logo, two prices as text, two type ids and
 * images. It uses OfferItemsInfo.ImagesEntity for its images, so a change to that nested class
 * changes this one too.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A published material as listed on a merchant's page.
 */
public class MyMaterialsInfo implements Serializable {
    private String id;
    private String name;
    private String logo;
    /**
     * Prices are Strings as received; nothing here keeps price at or below originPrice.
     */
    private String originPrice;
    private String price;
    /**
     * l2TypeId and l3TypeId are set-only, and so is images; no getter here returns them.
     */
    private String l2TypeId;
    private String l3TypeId;
    private List<OfferItemsInfo.ImagesEntity> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setL2TypeId(String l2TypeId) {
        this.l2TypeId = l2TypeId;
    }

    public void setL3TypeId(String l3TypeId) {
        this.l3TypeId = l3TypeId;
    }

    public void setImages(List<OfferItemsInfo.ImagesEntity> images) {
        this.images = images;
    }
}
