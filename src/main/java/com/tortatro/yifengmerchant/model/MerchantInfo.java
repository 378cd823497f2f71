/*
 * Serializable merchant profile covering identity and contact fields, pricing and discount
 * settings, order and unread counters, and three lists for brands, category entries and addresses.
 * Every scalar is a String, numeric counts included, so callers parse them where they need
 * numbers. The three lists start as empty ArrayLists, so their getters on a fresh instance return
 * empty lists, not null, until a setter replaces them. Accessors do no copying or checks, and a
 * returned list is the live one held by this object.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantInfo implements Serializable{

    private String merchant_id;	//商家id	T		String
    private String merchant_name;	//用户名称	T		String
    private String merchant_mobile;	//商家手机	T		String
    /**
     * Region code and name are separate strings and nothing here keeps them in step, so set both
     * when the region changes.
     */
    private String merchant_citycode;	//所属地区编码	T		String
    private String merchant_cityname;	//所属地区	T		String
    /**
     * Shares the region note with merchant_cityname but is a distinct field with its own
     * accessors.
     */
    private String merchant_citydir;	//所属地区	T		String
    private String merchant_logo;	//商家LOGO	T		String
    private String merchant_brandid;	//品牌id	T		String
    private String merchant_brandname;	//品牌名称	T		String
    /**
     * The note marks this non-empty, but the setter accepts any value, including null or blank, so
     * that rule has to be enforced where the value is entered.
     */
    private String merchant_tel;	//商家电话	T	非空	String(50)
    private String merchant_desc;   //商家描述
    /**
     * Compare as the strings "0", "1" and "-1"; this class never converts the value to a number.
     */
    private String merchant_certstatus;	//认证状态(0:待认证 1:已认证 -1:认证不通过)	T		String(1)
    /**
     * Like the other counts below, this arrives as text. A null or empty value would make
     * Integer.parseInt throw NumberFormatException (a null value also ends up as that exception).
     */
    private String orderCnt;//订单数	T		Number
    private String transCnt;//成交量	T		Number
    /**
     * The note puts this on a scale of one hundred, so "95" reads as 95 percent. The value is
     * still a String here.
     */
    private String credit;//信誉值，百分制
    private String complaint;//升级处理中的投诉数	T		Number
    private String groupon;//我的团购
    private String f2c;//F2C
    private String otherDiscount;//整体折扣
    private String payHosted;//收款账号是否托管
    /**
     * Ordinary goods discount, kept apart from preDiscount and otherDiscount. Each has its own
     * setter, and none is derived from another.
     */
    private String discount;//普通商品折扣

    private String preDiscount;//预约安装折扣
    /**
     * Link text with no format check; callers get exactly what the setter stored.
     */
    private String walletUrl;
	/**
	 * Share title and description are set independently, so either can be null.
	 */
	private String share_title;
    private String share_desc;

    /**
     * The four order-state counters are separate fields, not derived from orderCnt, so their sum
     * need not match it.
     */
    private String unpaid_num;//待付款	T		Number
    private String paid_num;//待安装	T		Number
    private String complete_num;//已完成	T		Number
    private String refund_num;//退换货	T		Number
    /**
     * Unread counters for orders, notifications and articles, kept as strings like the other
     * counts.
     */
    private String unReadOrders;
    private String unReadNotif;
    private String unReadArticle;
    /**
     * Count of material types, stored as text and separate from the size of any list held here.
     */
    private String materialTypeCount;//物料类型数量

    public String getMerchant_desc() {
        return merchant_desc;
    }

    public void setMerchant_desc(String merchant_desc) {
        this.merchant_desc = merchant_desc;
    }

    /**
     * Initialised to an empty list so getMerchant_brands works before any setter runs.
     * setMerchant_brands can still replace it with null.
     */
    private List<BrandInfo> merchant_brands = new ArrayList<BrandInfo>();
    private List<MerchantTypeInfo> merchantTypeList = new ArrayList<MerchantTypeInfo>();
    /**
     * Starts as an empty list, like the brand list. Callers adding addresses through the getter
     * modify this object's list directly.
     */
    private List<AddressInfo> merchant_addresses = new ArrayList<AddressInfo>();	//商家地址	T		obj

    public String getMerchant_citydir() {
        return merchant_citydir;
    }

    public void setMerchant_citydir(String merchant_citydir) {
        this.merchant_citydir = merchant_citydir;
    }

    public String getWalletUrl() {
        return walletUrl;
    }

    public void setWalletUrl(String walletUrl) {
        this.walletUrl = walletUrl;
    }

    public String getPreDiscount() {
        return preDiscount;
    }

    public void setPreDiscount(String preDiscount) {
        this.preDiscount = preDiscount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOtherDiscount() {
        return otherDiscount;
    }

    public void setOtherDiscount(String otherDiscount) {
        this.otherDiscount = otherDiscount;
    }

    public String getF2c() {
        return f2c;
    }

    public void setF2c(String f2c) {
        this.f2c = f2c;
    }

    public String getGroupon() {
        return groupon;
    }

    public void setGroupon(String groupon) {
        this.groupon = groupon;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(String orderCnt) {
        this.orderCnt = orderCnt;
    }

    public String getTransCnt() {
        return transCnt;
    }

    public void setTransCnt(String transCnt) {
        this.transCnt = transCnt;
    }

    /**
     * Returns the stored text unchanged; any percent sign or scaling is left to the display code.
     */
    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getPayHosted() {
        return payHosted;
    }

    public void setPayHosted(String payHosted) {
        this.payHosted = payHosted;
    }

    public String getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(String refund_num) {
        this.refund_num = refund_num;
    }

    public String getUnpaid_num() {
        return unpaid_num;
    }

    public void setUnpaid_num(String unpaid_num) {
        this.unpaid_num = unpaid_num;
    }

    public String getPaid_num() {
        return paid_num;
    }

    public void setPaid_num(String paid_num) {
        this.paid_num = paid_num;
    }

    public String getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(String complete_num) {
        this.complete_num = complete_num;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getUnReadOrders() {
        return unReadOrders;
    }

    public void setUnReadOrders(String unReadOrders) {
        this.unReadOrders = unReadOrders;
    }

    public String getUnReadNotif() {
        return unReadNotif;
    }

    public void setUnReadNotif(String unReadNotif) {
        this.unReadNotif = unReadNotif;
    }

    public String getUnReadArticle() {
        return unReadArticle;
    }

    public void setUnReadArticle(String unReadArticle) {
        this.unReadArticle = unReadArticle;
    }

    /**
     * Returns the live list, not a copy, so items added through it stay in this object and in any
     * later serialization.
     */
    public List<BrandInfo> getMerchant_brands() {
        return merchant_brands;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setMerchant_brands(List<BrandInfo> merchant_brands) {
        this.merchant_brands = merchant_brands;
    }

    public String getMaterialTypeCount() {
        return materialTypeCount;
    }

    public void setMaterialTypeCount(String materialTypeCount) {
        this.materialTypeCount = materialTypeCount;
    }

    public String getMerchant_mobile() {
        return merchant_mobile;
    }

    public void setMerchant_mobile(String merchant_mobile) {
        this.merchant_mobile = merchant_mobile;
    }

    public List<AddressInfo> getMerchant_addresses() {
        return merchant_addresses;
    }

    public void setMerchant_addresses(List<AddressInfo> merchant_addresses) {
        this.merchant_addresses = merchant_addresses;
    }

    public String getMerchant_certstatus() {
        return merchant_certstatus;
    }

    public void setMerchant_certstatus(String merchant_certstatus) {
        this.merchant_certstatus = merchant_certstatus;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_citycode() {
        return merchant_citycode;
    }

    public void setMerchant_citycode(String merchant_citycode) {
        this.merchant_citycode = merchant_citycode;
    }

    public String getMerchant_cityname() {
        return merchant_cityname;
    }

    public void setMerchant_cityname(String merchant_cityname) {
        this.merchant_cityname = merchant_cityname;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getMerchant_brandid() {
        return merchant_brandid;
    }

    public void setMerchant_brandid(String merchant_brandid) {
        this.merchant_brandid = merchant_brandid;
    }

    public String getMerchant_brandname() {
        return merchant_brandname;
    }

    public void setMerchant_brandname(String merchant_brandname) {
        this.merchant_brandname = merchant_brandname;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    /**
     * Returns the live list, the same way the other list getters do.
     */
    public List<MerchantTypeInfo> getMerchantTypeList() {
        return merchantTypeList;
    }

    public void setMerchantTypeList(List<MerchantTypeInfo> merchantTypeList) {
        this.merchantTypeList = merchantTypeList;
    }

    /**
     * Merchant category entry with public fields. It implements Serializable, so it is
     * serialized along with a MerchantInfo whose merchantTypeList holds entries.
     */
    public static class MerchantTypeInfo implements Serializable {
        /**
         * Public fields with no accessors; both stay null until assigned.
         */
        public String typeId;		//商家大类id	T		String(16)
        public String typeName;		//商家大类名称	T		String(100)
    }
}
