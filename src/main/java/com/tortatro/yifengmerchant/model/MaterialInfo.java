/*
 * Holds one material record as received: names, prices and sizes as text; a four-level type path
 * given both as ids and as names; publish and group-buy flags; an image list; the raw tags JSON;
 * and a list of picture-and-text description entries. ImageEntity and ImageTextInfo are the
 * element types of those lists. CommonEntity is the id, name and active option that
 * MaterialOptionInfo's TagDataEntity extends. Nothing here parses numbers or checks that the id
 * and name of a level agree.
 */
package com.tortatro.yifengmerchant.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Material (goods) record. The after-sales text is kept as postScales (JSON "postSales") and the
 * brand name as brand (JSON "brandName"). tags holds the raw "tags" object keyed by tag title;
 * JSONObject is not Serializable, so an instance with tags set cannot go through Object2String.
 */
public class MaterialInfo implements Serializable {

    private String id;
    private String name;
    private String brand;
    /**
     * price and originPrice are Strings. A difference such as originPrice "100" minus price "80" =
     * 20 needs both parsed first, and null or non-numeric text must be handled there.
     */
    private String price;
    private String originPrice;
    /**
     * merchantId can be set but not read back through this class.
     */
    private String merchantId;
    private String logo;
    /**
     * For each level N from 1 to 4, lNTypeId holds the id and lNType the name. Only the level-2
     * and level-3 ids can be read back; the other ids and all four names are set-only.
     */
    private String l1TypeId;
    private String l2TypeId;
    private String l3TypeId;
    private String l4TypeId;
    private String l1Type;
    private String l2Type;
    private String l3Type;
    private String l4Type;
    /**
     * Dimensions are text; the DimensionsEntity keys in MaterialOptionInfo ("length", "width",
     * "height") match these three field names.
     */
    private String length;
    private String width;
    private String height;
    private String model;
    /**
     * desc is a plain text field with a setter only, separate from descs, which holds the
     * picture-and-text entries.
     */
    private String desc;
    private String postScales;
    /**
     * published, groupon and orderStarted are text flags stored as given; no values are enforced.
     */
    private String published;
    private String groupon;
    private String orderStarted;
    /**
     * Null until setImages is called, unlike descs, which starts as an empty list.
     */
    private List<ImageEntity> images;
    private JSONObject tags;
    /**
     * Created empty with each object and has no setter, so entries are added to the list returned
     * by getDescs, which is the field itself and not a copy.
     */
    private List<ImageTextInfo> descs = new ArrayList<>();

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public void setL4TypeId(String l4TypeId) {
        this.l4TypeId = l4TypeId;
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

    public void setL4Type(String l4Type) {
        this.l4Type = l4Type;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPostScales() {
        return postScales;
    }

    public void setPostScales(String postScales) {
        this.postScales = postScales;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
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

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    /**
     * Returned by reference, so changes to the returned JSONObject change this material's tags
     * directly.
     */
    public JSONObject getTags() {
        return tags;
    }

    public void setTags(JSONObject tags) {
        this.tags = tags;
    }

    public List<ImageTextInfo> getDescs() {
        return descs;
    }

    /**
     * One image of the material; only url can be read back, while id and materialId are set-only.
     */
    public static class ImageEntity implements Serializable {
        private String id;
        private String url;
        private String materialId;

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }
    }

    /**
     * One picture-and-text entry of the material description. width and length are the picture
     * size in pixels, as text.
     */
    public static class ImageTextInfo implements Serializable {
        /**
         * id and materialId are set-only here; url, text and the two sizes can be read back.
         */
        private String id;
        private String materialId;
        private String url;
        private String text;
        /**
         * Sizes are text, so a layout needs to parse them; for example, width "800" and length
         * "600" give a ratio of 800 / 600 ≈ 1.33.
         */
        private String width;
        private String length;

        public void setId(String id) {
            this.id = id;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }
    }

    /**
     * A selectable option (id and name) with its selected state, as shown in the option grid.
     */
    public static class CommonEntity implements Serializable {
        private String id;
        private String name;
        /**
         * A new option starts unselected because the boolean defaults to false; setActive is the
         * only way to change it.
         */
        private boolean active;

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

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
