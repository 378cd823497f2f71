/*
 * Holds one group-buy campaign as a tree. The top object carries ids, times and links as text;
 * ContentEntity and ProcessEntity each pair a picture with text; and BrandsEntity groups the
 * participating merchants by type. Every nested class is Serializable too, because serializing a
 * CampaignInfo writes the whole tree and any non-Serializable member would throw
 * NotSerializableException. No field is checked or parsed, and times stay in whatever text form
 * they were set in.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group-buy campaign with its content, process and the brands taking part.
 */
public class CampaignInfo implements Serializable {
    /**
     * campaignId, orderStartTime, orderDueTime, groupId and groupType have setters only; their
     * values are kept and serialized but cannot be read back through this class.
     */
    private String campaignId;
    private String bannerImageUrl;
    /**
     * Times are Strings, so ordering or comparing them depends on the text format the caller
     * supplies; nothing here parses them.
     */
    private String startTime;
    private String address;
    private String orderStartTime;
    private String orderDueTime;
    private String groupId;
    private String groupType;
    private String name;
    private String webUrl;
    private String logo;
    private ContentEntity content;
    private ProcessEntity process;
    /**
     * Null until setBrands is called; the list is stored by reference, so later changes the caller
     * makes to it show through getBrands.
     */
    private List<BrandsEntity> brands;

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public void setOrderDueTime(String orderDueTime) {
        this.orderDueTime = orderDueTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public ProcessEntity getProcess() {
        return process;
    }

    public void setProcess(ProcessEntity process) {
        this.process = process;
    }

    public List<BrandsEntity> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandsEntity> brands) {
        this.brands = brands;
    }

    /**
     * Pairs one photo with a text block; both are null until set.
     */
    public static class ContentEntity implements Serializable {
        private String photo;
        private String text;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Same shape as ContentEntity but with imageUrl in place of photo; the two are separate
     * classes and cannot be used interchangeably.
     */
    public static class ProcessEntity implements Serializable {
        private String imageUrl;
        private String text;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One group of merchants sharing the same type string; merchants is null until set and may
     * also be an empty list.
     */
    public static class BrandsEntity implements Serializable {
        private String type;
        private List<MerchantsEntity> merchants;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<MerchantsEntity> getMerchants() {
            return merchants;
        }

        public void setMerchants(List<MerchantsEntity> merchants) {
            this.merchants = merchants;
        }

        /**
         * Each merchant carries only id, name and logo, the same fields as BrandInfo but as a
         * separate nested type.
         */
        public static class MerchantsEntity implements Serializable {
            private String id;
            private String name;
            private String logo;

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
        }
    }
}
