/*
 * Serializable bulletin payload that combines a notice's display fields with group payment and
 * binding state and an optional member permission object. Every field is a plain bean property
 * with no validation.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class BulletinInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    private String bulletin_image;	//打开公告的图片	T		String
    private String bulletin_text;	//打开公告的文字	T		String
    /**
     * Compare this against the string codes, and check for null first, since null is itself the
     * no-bulletin case.
     */
    private String bulletin_type;	//公告类型(null-无公告、OUT_LINK-外链、H5-内嵌页面)	T	BANNER_BROWSE	String(16)
    private String bulletin_url;	//打开公告的链接	T		String
    private String groupStatus;//1.未支付2.已支付
    private String groupType;//1.群组绑定2.群组更新 1.绑定2.更新资料3.待同意


    /**
     * Serialized together with this bulletin, so when it is non-null MemberPermissionInfo must be
     * Serializable for writeObject to succeed.
     */
    private MemberPermissionInfo mPermission;

    public MemberPermissionInfo getmPermission() {
        return mPermission;
    }

    public void setmPermission(MemberPermissionInfo mPermission) {
        this.mPermission = mPermission;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }


    public String getBulletin_image() {
        return bulletin_image;
    }

    public void setBulletin_image(String bulletin_image) {
        this.bulletin_image = bulletin_image;
    }

    public String getBulletin_text() {
        return bulletin_text;
    }

    public void setBulletin_text(String bulletin_text) {
        this.bulletin_text = bulletin_text;
    }

    public String getBulletin_type() {
        return bulletin_type;
    }

    public void setBulletin_type(String bulletin_type) {
        this.bulletin_type = bulletin_type;
    }

    public String getBulletin_url() {
        return bulletin_url;
    }

    public void setBulletin_url(String bulletin_url) {
        this.bulletin_url = bulletin_url;
    }

    /**
     * Static accessor that returns the fixed version id 1L without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
