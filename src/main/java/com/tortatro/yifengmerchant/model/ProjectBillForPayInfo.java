/*
 * Gathers what a pay screen needs for one bill: its amount and subject, the pay channels it can go
 * through, the coupons that may apply and the cash-back balance. The nested PayChannel, PayCoupon
 * and CashBackPayInfo are each Serializable, which the whole object needs; if one of them weren't,
 * writing the bill with ObjectOutputStream, as Object2String does, would fail and give null.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bill to pay (the "bill" fields flattened in), with its pay channels, coupons and cash-back.
 */
public class ProjectBillForPayInfo implements Serializable {
    private String couponSharing;
    /**
     * Money is kept as the server's text and parsed, if at all, by the caller, for example with
     * CommonUtil.parseDouble and a default.
     */
    private String amount;
    private String id;
    private String operator;
    private String status;
    private String subject;
    /**
     * One entry per way the bill can be paid; null until setChannelList is called.
     */
    private List<PayChannel> channelList;
    private List<PayCoupon> payCouponList;
    /**
     * Null until setCashBackPayInfo is called, and getCashBackPayInfo then returns null.
     */
    private CashBackPayInfo cashBackPayInfo;

    public void setCouponSharing(String couponSharing) {
        this.couponSharing = couponSharing;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setChannelList(List<PayChannel> channelList) {
        this.channelList = channelList;
    }

    public List<PayCoupon> getPayCouponList() {
        return payCouponList;
    }

    public void setPayCouponList(List<PayCoupon> payCouponList) {
        this.payCouponList = payCouponList;
    }

    public CashBackPayInfo getCashBackPayInfo() {
        return cashBackPayInfo;
    }

    public void setCashBackPayInfo(CashBackPayInfo cashBackPayInfo) {
        this.cashBackPayInfo = cashBackPayInfo;
    }

    public static class PayChannel implements Serializable {
        private String desc;
        private String code;
        private String icon;
        private String title;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One coupon offered for the bill; couponId is its only field with a getter, so it is what
     * callers read back.
     */
    public static class PayCoupon implements Serializable {
        private String type;
        private String label;
        private String amount;
        private String couponId;

        public void setType(String type) {
            this.type = type;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }
    }

    /**
     * avlAmt and totalAmt are ints, unlike every other amount in this file, which is text.
     */
    public static class CashBackPayInfo implements Serializable {
        private int avlAmt;
        private int totalAmt;
        /**
         * Text rather than a boolean, so callers compare it as a string.
         */
        private String defaultUse;

        public void setAvlAmt(int avlAmt) {
            this.avlAmt = avlAmt;
        }

        public void setTotalAmt(int totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getDefaultUse() {
            return defaultUse;
        }

        public void setDefaultUse(String defaultUse) {
            this.defaultUse = defaultUse;
        }
    }
}
