/*
 * Serializable bean for one offered material, so the whole object, with its image list, merchant
 * and template, can go into an Intent extra as long as those referenced types serialize too.
 * Prices, stock and the other attributes are kept as the strings they were set with, with no
 * parsing or checks, so null or empty values pass through unchanged. The image list has no setter;
 * callers add to the list that getImgList returns.
 */
package com.tortatro.yifengmerchant.im.domain;

import com.tortatro.yifengmerchant.model.ImageInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A material as shown on the offered-material page, with its merchant and its type's template.
 * tags is the JSON text of the material's "tags" object; imgList starts empty.
 */
public class RequestOrderOfferInfo implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String l2TypeId;
    private String l3TypeId;
    /**
     * Kept as text, like originPrice; any number formatting or arithmetic is left to the code that
     * reads it.
     */
    private String price;
    private String originPrice;
    private String model;
    private String texture;
    private String combo;
    private String style;
    private String structure;
    private String groupon;
    private String orderStarted;
    private String softness;
    private String stock;
    private String deliveryInstall;
    private String postSales;
    private String merchantId;
    private String size;
    /**
     * The only primitive field, so it is false until setCollectStatus is called.
     */
    private boolean collectStatus;
    /**
     * Stored as one string, so reading single tags means parsing this text again.
     */
    private String tags;
    /**
     * Created here and never replaced, so a reference obtained from getImgList stays tied to this
     * object.
     */
    private List<ImageInfo> imgList = new ArrayList<>();
    private MerchantInfo merchantInfo;
    /**
     * The m prefix carries into the accessor names getmTemplateOptionInfo and
     * setmTemplateOptionInfo.
     */
    private MaterialOptionInfo mTemplateOptionInfo;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setL2TypeId(String l2TypeId) {
        this.l2TypeId = l2TypeId;
    }

    public void setL3TypeId(String l3TypeId) {
        this.l3TypeId = l3TypeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setStructure(String structure) {
        this.structure = structure;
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

    public void setSoftness(String softness) {
        this.softness = softness;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setDeliveryInstall(String deliveryInstall) {
        this.deliveryInstall = deliveryInstall;
    }

    public String getPostSales() {
        return postSales;
    }

    public void setPostSales(String postSales) {
        this.postSales = postSales;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Takes the JSON text of the tags object; nothing here checks its shape, so malformed text is
     * stored as given.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this object.
     */
    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    /**
     * Stores the reference as given, so later changes to that MerchantInfo show through here.
     */
    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    /**
     * Null until the setter is called; nothing here builds a default template.
     */
    public MaterialOptionInfo getmTemplateOptionInfo() {
        return mTemplateOptionInfo;
    }

    public void setmTemplateOptionInfo(MaterialOptionInfo mTemplateOptionInfo) {
        this.mTemplateOptionInfo = mTemplateOptionInfo;
    }
}
