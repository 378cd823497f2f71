/*
 * Describes one user's request: its type, the owner's id, name, photo and phone, and the
 * properties asked for. The properties are held twice, as raw text in tagsArr and as CatEntity
 * pairs in cats, and nothing here keeps the two in step: setting one leaves the other as it was.
 * Every field is text or a list of Serializable pairs, so the request can be passed between
 * screens as one object.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's request behind a group chat. tagsArr is the raw text of "tagsArr"; cats is the parsed "tagsStr".
 */
public class RequestInfo implements Serializable {
    private String typeId;
    /**
     * The request's own id, apart from ownerId, which identifies the user who made it.
     */
    private String requestId;
    private String owner;
    private String type;
    private String tagType;
    private String ownerPhoto;
    private String tagsArr;
    private String ownerId;
    /**
     * Stored as given; CommonUtil.checkString is the helper that tests a phone string's form.
     */
    private String ownerPhone;
    /**
     * Null until setCats is called, which callers must tell apart from an empty list.
     */
    private List<CatEntity> cats;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getType() {
        return type;
    }

    /**
     * The request's level-3 type id; the same value as typeId.
     */
    public String getL3TypeId() {
        return typeId;
    }

    /**
     * The request's level-3 type name; the same value as type.
     */
    public String getL3Type() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getOwnerPhoto() {
        return ownerPhoto;
    }

    public void setOwnerPhoto(String ownerPhoto) {
        this.ownerPhoto = ownerPhoto;
    }

    public String getTagsArr() {
        return tagsArr;
    }

    public void setTagsArr(String tagsArr) {
        this.tagsArr = tagsArr;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public List<CatEntity> getCats() {
        return cats;
    }

    public void setCats(List<CatEntity> cats) {
        this.cats = cats;
    }

    /**
     * One requested property: its category name and value.
     */
    public static class CatEntity implements Serializable {
        /**
         * Neither half is checked here, so a pair may hold an empty or null value.
         */
        private String cat;
        private String val;

        public String getCat() {
            return cat;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
