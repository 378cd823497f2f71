/*
 * Holds one login reply as plain strings, together with the reply JSON itself. Callers fill it
 * through the setters. Only the status, the raw reply and merchant_id can be read back here; the
 * other values are stored and travel only through Java serialization.
 */
package com.tortatro.yifengmerchant.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Login reply of /account/authenticate. mSyncInfo is the whole reply object; merchant_id is the id of the
 * usertype entry of type "merchant".
 */
public class AccountInfo implements Serializable {
    private String user_status;
    /**
     * Java serialization of an instance needs this field to be null, because org.json's JSONObject
     * does not implement Serializable and writeObject would throw NotSerializableException.
     */
    private JSONObject mSyncInfo;
    private String user_id;
    private String user_token;
    private String user_name;
    private String user_photo;
    private String user_unionid;
    private String merchant_id;

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public JSONObject getmSyncInfo() {
        return mSyncInfo;
    }

    public void setmSyncInfo(JSONObject mSyncInfo) {
        this.mSyncInfo = mSyncInfo;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setUser_unionid(String user_unionid) {
        this.user_unionid = user_unionid;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
