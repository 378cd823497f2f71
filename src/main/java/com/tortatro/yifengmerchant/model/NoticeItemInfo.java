/*
 * Serializable notification record with ten string fields that describe a message's codes, text,
 * picture, click action, time and read state. They are set and read through plain accessors with
 * no checks.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class NoticeItemInfo implements Serializable{

    private String Deco_Notif_Id;	        //id	T		Number
    /**
     * Holds one of the numeric codes in the note as text, so compare with strings such as "20",
     * not with integers.
     */
    private String Deco_Notif_APP;          //  消息类型(10已归档系统消息 20即时通讯消息 30处理中系统消息 40系统升级 42已归档升级消息 50升级处理中系统消息 81系统推送消息)
    private String Deco_Notif_MsgType;      //消息类型
    /**
     * Category codes are upper-case words; a switch on this value must match them exactly, since
     * String comparison is case-sensitive.
     */
    private String Deco_Notif_Category;     //  消息类别(ORDER订单变更 COMPLAINT投诉 ACTIVITY活动信息 AMOUNT预付款 COUPON优惠券 APP_UPDATE应用更新 BULLETIN系统通知 BILLS账单)
    private String Deco_Notif_Subject;	    //标题	T		String
    /**
     * Stored unchanged; the setter does not check the code values listed in the note.
     */
    private String Deco_Notif_Digest;	    //2:已收货/发货，3:安装中，4:安装完成	T		String
    private String Deco_Notif_PicUrl;       //缩略图URL
    /**
     * Stored as received; this class does not interpret the action.
     */
    private String Deco_Notif_Action;       //点击消息后动作
    /**
     * Creation time kept as text in whatever format was supplied; no parsing happens here.
     */
    private String Deco_Notif_CrtTime;	    //发表时间	T		String
    /**
     * Optional per the note, so it may be null; only "1" marks the notice as read.
     */
    private String Deco_Notif_ReadFlag;	    //是否已读（0:未读，1:已读）	F		String

    public void setDeco_Notif_Id(String deco_Notif_Id) {
        // No this. qualifier is needed, because the parameter name differs from the field in case.
        Deco_Notif_Id = deco_Notif_Id;
    }

    public void setDeco_Notif_APP(String deco_Notif_APP) {
        Deco_Notif_APP = deco_Notif_APP;
    }

    public void setDeco_Notif_MsgType(String deco_Notif_MsgType) {
        Deco_Notif_MsgType = deco_Notif_MsgType;
    }

    public void setDeco_Notif_Category(String deco_Notif_Category) {
        Deco_Notif_Category = deco_Notif_Category;
    }

    public void setDeco_Notif_Subject(String deco_Notif_Subject) {
        Deco_Notif_Subject = deco_Notif_Subject;
    }

    public void setDeco_Notif_Digest(String deco_Notif_Digest) {
        Deco_Notif_Digest = deco_Notif_Digest;
    }

    public void setDeco_Notif_PicUrl(String deco_Notif_PicUrl) {
        Deco_Notif_PicUrl = deco_Notif_PicUrl;
    }

    public void setDeco_Notif_Action(String deco_Notif_Action) {
        Deco_Notif_Action = deco_Notif_Action;
    }

    public void setDeco_Notif_CrtTime(String deco_Notif_CrtTime) {
        Deco_Notif_CrtTime = deco_Notif_CrtTime;
    }

    public void setDeco_Notif_ReadFlag(String deco_Notif_ReadFlag) {
        Deco_Notif_ReadFlag = deco_Notif_ReadFlag;
    }

    public String getDeco_Notif_Id() {
        return Deco_Notif_Id;
    }

    public String getDeco_Notif_APP() {
        return Deco_Notif_APP;
    }

    public String getDeco_Notif_MsgType() {
        return Deco_Notif_MsgType;
    }

    public String getDeco_Notif_Category() {
        return Deco_Notif_Category;
    }

    public String getDeco_Notif_Subject() {
        return Deco_Notif_Subject;
    }

    public String getDeco_Notif_Digest() {
        return Deco_Notif_Digest;
    }

    public String getDeco_Notif_PicUrl() {
        return Deco_Notif_PicUrl;
    }

    public String getDeco_Notif_Action() {
        return Deco_Notif_Action;
    }

    public String getDeco_Notif_CrtTime() {
        return Deco_Notif_CrtTime;
    }

    public String getDeco_Notif_ReadFlag() {
        return Deco_Notif_ReadFlag;
    }
}
