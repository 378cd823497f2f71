/*
 * Holds the parameters of one WeChat payment as the server returned them, set field by field and
 * kept as text.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * WeChat pay request fields; packageValue holds the JSON key "package".
 */
public class WeixinPayInfo implements Serializable {
    private String appId;
    private String nonceStr;
    /**
     * Not named package because that is a Java keyword and can't be a field name.
     */
    private String packageValue;
    private String partnerId;
    private String prepayId;
    private String sign;
    /**
     * Text like every field here, not a number.
     */
    private String timestamp;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
