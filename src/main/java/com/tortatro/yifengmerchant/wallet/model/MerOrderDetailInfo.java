/*
 * Holds one merchant order and its payment steps as a two-level serializable data tree. The outer
 * object owns one Morder and a list of TransDetail, and Morder in turn owns its list of
 * VoucherImg. Every value is kept as a string exactly as set, with no parsing, checks or defaults,
 * so any field read before it is set is null. The nested types are inner, not static, classes, so
 * creating one directly needs an enclosing instance, for example info.new Morder().
 */
package com.tortatro.yifengmerchant.wallet.model;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant order with its payment steps.
 */
public class MerOrderDetailInfo implements Serializable {
    /**
     * The single order record; it is null until setMorder is called.
     */
    private Morder morder;
    /**
     * The getter and setter pass the same list reference through, so later changes a caller makes
     * to the list it set are visible here too.
     */
    private List<TransDetail> transList;

    public Morder getMorder() {
        return morder;
    }

    public void setMorder(Morder morder) {
        this.morder = morder;
    }

    public List<TransDetail> getTransList() {
        return transList;
    }

    public void setTransList(List<TransDetail> transList) {
        this.transList = transList;
    }

    /**
     * The order. The due time comes from "deliveryDueTime" and code from "orderCode".
     */
    public class Morder implements Serializable {
        private String orderId;
        private String ownerName;
        private String ownerMobile;
        private String ownerPhoto;
        /**
         * The price is kept as text and never turned into a number here, so its formatting stays
         * with whoever set it.
         */
        private String price;
        /**
         * Accessor names repeat this field name exactly (getDeleveryTime, setDeleveryTime), so
         * renaming the field means renaming them as well.
         */
        private String deleveryTime;
        private String payType;
        private String code;
        private String deleveryDueDays;
        private String merchantId;
        private String merchantName;
        private String merchantPhoto;
        private String merchantMobile;
        /**
         * The order status is an opaque string; this class enforces no set of allowed values.
         */
        private String status;
        /**
         * Creation and payment times are strings in whatever format was set; this class does no
         * date parsing.
         */
        private String orderCrtTime;
        private String orderPayTime;
        /**
         * Voucher images of the order; the list may be null until set, and the getter hands back
         * the stored list itself.
         */
        private List<VoucherImg> voucherImgs;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOwnerMobile() {
            return ownerMobile;
        }

        public void setOwnerMobile(String ownerMobile) {
            this.ownerMobile = ownerMobile;
        }

        public void setOwnerPhoto(String ownerPhoto) {
            this.ownerPhoto = ownerPhoto;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDeleveryTime() {
            return deleveryTime;
        }

        public void setDeleveryTime(String deleveryTime) {
            this.deleveryTime = deleveryTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDeleveryDueDays() {
            return deleveryDueDays;
        }

        public void setDeleveryDueDays(String deleveryDueDays) {
            this.deleveryDueDays = deleveryDueDays;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantPhoto() {
            return merchantPhoto;
        }

        public void setMerchantPhoto(String merchantPhoto) {
            this.merchantPhoto = merchantPhoto;
        }

        public void setMerchantMobile(String merchantMobile) {
            this.merchantMobile = merchantMobile;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrderCrtTime() {
            return orderCrtTime;
        }

        public void setOrderCrtTime(String orderCrtTime) {
            this.orderCrtTime = orderCrtTime;
        }

        public String getOrderPayTime() {
            return orderPayTime;
        }

        public void setOrderPayTime(String orderPayTime) {
            this.orderPayTime = orderPayTime;
        }

        public List<VoucherImg> getVoucherImgs() {
            return voucherImgs;
        }

        public void setVoucherImgs(List<VoucherImg> voucherImgs) {
            this.voucherImgs = voucherImgs;
        }

        /**
         * Wraps one image address; as an inner class of Morder it needs a Morder instance to be
         * created, as in morder.new VoucherImg().
         */
        public class VoucherImg implements Serializable {
            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }
    }

    /**
     * One payment step of the order.
     */
    public class TransDetail implements Serializable {
        /**
         * Amount of this one step as text, kept apart from the order's price string; nothing here
         * checks that the steps add up to the price.
         */
        private String amt;
        /**
         * The step status is its own opaque string, separate from the order's status.
         */
        private String status;
        private String text;
        private String desc;

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
