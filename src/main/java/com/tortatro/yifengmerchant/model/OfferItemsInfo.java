/*
 * Plain holder for one offered material: its id, the material it points to, name, model, price,
 * discount, status, a single image URL and an image list. discount and model are set-only.
 * ImagesEntity is shared with MyMaterialsInfo, which uses the same type for its images.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A material offered for a user request. discount is on a scale of 10 (10 = full price).
 */
public class OfferItemsInfo implements Serializable {
    private String id;
    /**
     * discount is text and set-only here. On the scale of 10, a value of "8" on a price of "100"
     * would mean 100 × 8 / 10 = 80, but nothing in this class applies it.
     */
    private String discount;
    /**
     * imageURL is a single image separate from images; the class does not keep the two in step.
     */
    private String imageURL;
    private String model;
    private String name;
    private String price;
    private String materialId;
    /**
     * status is text stored as given.
     */
    private String status;
    private List<ImagesEntity> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    public static class ImagesEntity implements Serializable {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
