/*
 * Serializable record of one offered material, with descriptive, pricing, dimension and ownership
 * fields plus image entries typed by OfferItemsInfo.ImagesEntity. Accessors store and return
 * values unchanged. Apart from discount and images, every field is a String, so numeric prices and
 * sizes must be parsed by the caller.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

public class NewOfferMaterialInfo implements Serializable{

    /**
     * Two identifiers, id and materialId, are kept separately, and nothing here enforces any link
     * between them.
     */
    private String id;
    private String name;//	物料名称
    private String brandName;//	品牌名称
    private String logo;//	品牌logo
    /**
     * Typed Object so it can hold whatever the parser produced, a number or a string. Callers must
     * check its type before doing arithmetic with it.
     */
    private Object discount;//	打折率,10表示100%
    private String l2TypeId;//	物料中类id
    private String l3TypeId;//	物料小类id
    private String l3Type;//	物料小类名称
    /**
     * Original price and price are independent strings; nothing here derives one from the other.
     */
    private String originPrice;//	配件原价
    private String price;//	价格元
    /**
     * Dimensions are text, so "1200" must be parsed before comparing. In string order "1200" sorts
     * before "300".
     */
    private String length;//	长（毫米）
    private String width;//	宽（毫米）
    private String height;//	高（毫米）
    private String model;//	型号
    private String postSales;//	售后
    private String merchantId;//	商家id
    /**
     * Compare with "1" for the favourite state; a null value matches neither code.
     */
    private String favorite;//	收藏标志(0:未收藏 1:已收藏)
    private String submitTime;//	上传时间
    private String materialId;//	物料id

    /**
     * Holds the list reference passed to setImages, not a copy, and stays null until that setter
     * runs.
     */
    private List<OfferItemsInfo.ImagesEntity> images;/**
     * imageId : 图片id
     * imageUrl : 图片链接
     */

    public void setImages(List<OfferItemsInfo.ImagesEntity> images) {
        this.images = images;
    }

    /**
     * Returns null until setImages is called, so check before iterating.
     */
    public List<OfferItemsInfo.ImagesEntity> getImages() {
        return images;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Accepts any object, so a value of a type callers do not expect is stored without complaint.
     */
    public void setDiscount(Object discount) {
        this.discount = discount;
    }

    public void setL2TypeId(String l2TypeId) {
        this.l2TypeId = l2TypeId;
    }

    public void setL3TypeId(String l3TypeId) {
        this.l3TypeId = l3TypeId;
    }

    public void setL3Type(String l3Type) {
        this.l3Type = l3Type;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public void setModel(String model) {
        this.model = model;
    }

    public void setPostSales(String postSales) {
        this.postSales = postSales;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLogo() {
        return logo;
    }

    public Object getDiscount() {
        return discount;
    }

    public String getL2TypeId() {
        return l2TypeId;
    }

    public String getL3TypeId() {
        return l3TypeId;
    }

    public String getL3Type() {
        return l3Type;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getPrice() {
        return price;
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

    public String getModel() {
        return model;
    }

    public String getPostSales() {
        return postSales;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getMaterialId() {
        return materialId;
    }
}
