/*
 * Plain serializable data holder for one account movement: order id and code, amount, payment
 * time, title, transaction type and description. All of them are strings with matching getters and
 * setters. Nothing is validated, converted or defaulted, so a field read before it is set is null.
 */
package com.tortatro.yifengmerchant.wallet.model;

import java.io.Serializable;

/**
 * An income or outcome record of the merchant's account.
 */
public class InOutComeInfo implements Serializable {
    private String orderId;
    private String orderCode;
    /**
     * Kept as text and never parsed here, so the getter returns whatever format the setter
     * received.
     */
    private String amt;
    private String payTime;
    private String title;
    private String transType;
    private String desc;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
