/*
 * Holds one group-buy order as the merchant sees it: ids, status, prices and amounts, the owner
 * and a contact number, times from ordering to completion, cancellation or refund, delivery terms,
 * bill and transfer records, voucher images, the merchant with its materials, and order images.
 * Every value is a String or a list held as set, with no parsing, rounding or checks between
 * related amounts. The nested types are Serializable, so the whole order serializes together.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * Group-buy order as listed for the merchant. Amounts and times are Strings as received.
 * transDetailUrl comes from the JSON key "transDetailUrl_new".
 */
public class OrderInfo implements Serializable {
    private String orderId;
    private String title;
    /**
     * orderStatus is text; its possible values are not defined in this class, so status checks
     * compare strings against values supplied elsewhere.
     */
    private String orderStatus;
    /**
     * originPrice and preferential are set-only, while price has a getter. No rule ties them, so a
     * check such as originPrice 100 minus preferential 20 equalling price 80 must be made after
     * parsing, outside this class.
     */
    private String originPrice;
    private String preferential;
    private String price;
    /**
     * All times are Strings in whatever format was set; sorting them as text matches time order
     * only when every value shares one zero-padded format.
     */
    private String orderTime;
    private String owner;
    /**
     * ownerMobile is personal contact data kept as plain text; serializing the order writes it
     * along with everything else.
     */
    private String ownerMobile;
    /**
     * message and code are plain text with getters and setters; this class gives them no meaning.
     */
    private String message;
    private String code;
    /**
     * transAmt, totalActAmt, totalAmt and totalDiscountAmt are independent texts; only transAmt
     * and totalActAmt have getters here.
     */
    private String transAmt;
    /**
     * billId is readable; billPayStatus and payType are set-only.
     */
    private String billId;
    private String billPayStatus;
    private String payType;
    private String payTime;
    /**
     * completeTime, cancelTime and refundTime each stay null until their setter runs; the class
     * does not require that only one of them is set.
     */
    private String completeTime;
    private String cancelTime;
    private String refundTime;
    /**
     * Delivery terms come as a day count and a due time, both text; nothing here derives one from
     * the other, for example orderTime plus deliveryDueDays.
     */
    private String deliveryDueDays;
    private String deliveryDueTime;
    /**
     * transBillId and transSubject can be read back; transPayStatus is set-only.
     */
    private String transBillId;
    private String transPayStatus;
    private String reservedSubject;
    private String transSubject;
    private String totalActAmt;
    private String transDetailUrl;
    private String totalAmt;
    private String totalDiscountAmt;
    /**
     * voucherImgs, merchant and images are null until set, and the lists are stored by reference
     * rather than copied.
     */
    private List<VoucherImgsInfo> voucherImgs;
    private MerchantEntity merchant;
    /**
     * Order images use MaterialInfo.ImageEntity, so only each image's url can be read back.
     */
    private List<MaterialInfo.ImageEntity> images;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillPayStatus(String billPayStatus) {
        this.billPayStatus = billPayStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getDeliveryDueDays() {
        return deliveryDueDays;
    }

    public void setDeliveryDueDays(String deliveryDueDays) {
        this.deliveryDueDays = deliveryDueDays;
    }

    public String getDeliveryDueTime() {
        return deliveryDueTime;
    }

    public void setDeliveryDueTime(String deliveryDueTime) {
        this.deliveryDueTime = deliveryDueTime;
    }

    public String getTransBillId() {
        return transBillId;
    }

    public void setTransBillId(String transBillId) {
        this.transBillId = transBillId;
    }

    public void setTransPayStatus(String transPayStatus) {
        this.transPayStatus = transPayStatus;
    }

    public String getReservedSubject() {
        return reservedSubject;
    }

    public void setReservedSubject(String reservedSubject) {
        this.reservedSubject = reservedSubject;
    }

    public String getTransSubject() {
        return transSubject;
    }

    public void setTransSubject(String transSubject) {
        this.transSubject = transSubject;
    }

    public String getTotalActAmt() {
        return totalActAmt;
    }

    public void setTotalActAmt(String totalActAmt) {
        this.totalActAmt = totalActAmt;
    }

    public String getTransDetailUrl() {
        return transDetailUrl;
    }

    public void setTransDetailUrl(String transDetailUrl) {
        this.transDetailUrl = transDetailUrl;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setTotalDiscountAmt(String totalDiscountAmt) {
        this.totalDiscountAmt = totalDiscountAmt;
    }

    public List<VoucherImgsInfo> getVoucherImgs() {
        return voucherImgs;
    }

    public void setVoucherImgs(List<VoucherImgsInfo> voucherImgs) {
        this.voucherImgs = voucherImgs;
    }

    public MerchantEntity getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantEntity merchant) {
        this.merchant = merchant;
    }

    public List<MaterialInfo.ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<MaterialInfo.ImageEntity> images) {
        this.images = images;
    }

    /**
     * One voucher image; id is set-only and url is the only value that can be read back.
     */
    public static class VoucherImgsInfo implements Serializable {
        private String id;
        private String url;

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The order's merchant. materials holds one entry per material, with the material id as id and its logo as url.
     */
    public static class MerchantEntity implements Serializable {
        private String id;
        private String name;
        private String logo;
        /**
         * commitment is text stored as given.
         */
        private String commitment;
        /**
         * Elements are MaterialInfo.ImageEntity, whose only getter is getUrl; id and materialId
         * there are set-only.
         */
        private List<MaterialInfo.ImageEntity> materials;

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

        public String getCommitment() {
            return commitment;
        }

        public void setCommitment(String commitment) {
            this.commitment = commitment;
        }

        public List<MaterialInfo.ImageEntity> getMaterials() {
            return materials;
        }

        public void setMaterials(List<MaterialInfo.ImageEntity> materials) {
            this.materials = materials;
        }
    }
}
