/*
 * Turns the server's JSON reply strings into the app's model objects using org.json, with one
 * static method for each kind of reply. Most methods parse the text and continue only when the
 * top-level "status" reads "0". They then follow a fixed path of keys and copy fields through opt
 * getters, so an absent key becomes "", false or 0 rather than an error. JSON errors are caught
 * inside each method and end in null, an empty list, or whatever was built before the failure.
 * parseOrderInfo serves both parseOrders and parseOrder, and no state is kept between calls.
 */
package com.tortatro.yifengmerchant.utils;

import android.util.Log;

import com.easemob.easeui.domain.EaseUser;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.im.domain.RequestOrderOfferInfo;
import com.tortatro.yifengmerchant.model.AccountInfo;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.model.ArticleInfo;
import com.tortatro.yifengmerchant.model.AttributeInfo;
import com.tortatro.yifengmerchant.model.BadgeInfo;
import com.tortatro.yifengmerchant.model.Branch;
import com.tortatro.yifengmerchant.model.BrandInfo;
import com.tortatro.yifengmerchant.model.CampaignInfo;
import com.tortatro.yifengmerchant.model.CategoryInfo;
import com.tortatro.yifengmerchant.model.CityInfo;
import com.tortatro.yifengmerchant.model.GroupMemberInfo;
import com.tortatro.yifengmerchant.model.HXAccountInfo;
import com.tortatro.yifengmerchant.model.ImageInfo;
import com.tortatro.yifengmerchant.model.MaterialCategoryInfo;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MaterialTypeInfo;
import com.tortatro.yifengmerchant.model.MaterialTypeTagsInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.model.MyMaterialsInfo;
import com.tortatro.yifengmerchant.model.NewOfferMaterialInfo;
import com.tortatro.yifengmerchant.model.NoticeItemInfo;
import com.tortatro.yifengmerchant.model.NoticeOverview;
import com.tortatro.yifengmerchant.model.OfferDetailInfo;
import com.tortatro.yifengmerchant.model.OfferItemsInfo;
import com.tortatro.yifengmerchant.model.OfferMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.model.OrderMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.model.ProjectBillForPayInfo;
import com.tortatro.yifengmerchant.model.RequestInfo;
import com.tortatro.yifengmerchant.model.SubTypeInfo;
import com.tortatro.yifengmerchant.model.UserInfo;
import com.tortatro.yifengmerchant.model.WeixinPayInfo;
import com.tortatro.yifengmerchant.wallet.model.BankCardInfo;
import com.tortatro.yifengmerchant.wallet.model.InCustdoyBill;
import com.tortatro.yifengmerchant.wallet.model.InOutComeInfo;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo;
import com.tortatro.yifengmerchant.wallet.model.WalletInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so it is used without an instance. Each method
 * receives the reply text as its argument, returns a fresh model and keeps nothing from one call
 * to the next.
 */
public class JsonParser {
    /**
     * Log tag for the Log and AppLog calls in this class. Two places in the tag-parsing code log
     * under the fixed name "MaterialDetailActivity" instead.
     */
    private static final String TAG = "JsonParser";

    /**
     * 商家消息平台返回的badge消息
     *
     * @param data
     * @return
     */
    public static BadgeInfo parseBadgeInfo(String data) {
        // Reads {"unReadCount":{"notice":..,"decoRequest":..}} with the strict get methods and
        // never looks at "status". The object is created only after unReadCount is found, so a
        // reply without it returns null. A reply with unReadCount but no "notice" returns a
        // BadgeInfo with no counts set, because getString throws after the object already exists.
        // Input that CommonUtil.isEmpty reports as empty skips parsing and returns null.
        BadgeInfo badgeInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jobJObject = new JSONObject(data);
                JSONObject jSub = jobJObject.getJSONObject("unReadCount");
                badgeInfo = new BadgeInfo();
                badgeInfo.setNotice_num(jSub.getString("notice"));
                badgeInfo.setReq_num(jSub.getString("decoRequest"));

            } catch (JSONException e) {
                // The error goes to the Android log and is swallowed, so the caller only sees the
                // null or half-filled result and cannot tell which key was missing.
                Log.e(TAG, e.getMessage());
            }
        }
        return badgeInfo;
    }

    // 获取存储用户信息，并将用户信息同步给自己
    public static AccountInfo getUserInfo(String data) {
        // Parses the account reply with no empty-input check and no "status" check; the account
        // state comes from "acctStatus" instead. Strict getString calls throw on absent keys, and
        // the catch turns that into a log line. Because the AccountInfo is created only after
        // acctStatus is read, a reply without acctStatus yields null.
        AccountInfo accountInfo = null;

        try {
            JSONObject jObject = new JSONObject(data);
            String user_status = jObject.getString("acctStatus");
            accountInfo = new AccountInfo();
            accountInfo.setUser_status(user_status);
            // Keeps the whole parsed reply on the account object, so fields that are not copied
            // below can still be reached through it later.
            accountInfo.setmSyncInfo(jObject);
            // Only the states "0" and "2" carry identity data. For any other state the result
            // holds just the state and the stored reply. The comparison cannot meet null here,
            // because getString throws rather than returning null.
            if (user_status.equals("0") || user_status.equals("2")) {
                // All five values are read before any setter runs. If one key is absent, say
                // "unionid", the exception leaves id, token, name and photo all unset rather than
                // partly filled.
                String user_id = jObject.getString("id");
                String user_token = jObject.getString("token");
                String user_name = jObject.getString("name");
                String user_photo = jObject.getString("photo");
                String user_unionid = jObject.getString("unionid");

                accountInfo.setUser_id(user_id);
                accountInfo.setUser_token(user_token);
                accountInfo.setUser_name(user_name);
                accountInfo.setUser_photo(user_photo);
                accountInfo.setUser_unionid(user_unionid);

                // 只记录type为merchant的id
                String usertype = jObject.getString("usertype");
                // getString returns the JSON text of an array value, and new JSONArray parses that
                // text again. This works whether "usertype" arrives as a real array or as a string
                // holding array text. Any other text throws and leaves the merchant id unset.
                JSONArray usertypeArr = new JSONArray(usertype);
                for (int j = 0; j < usertypeArr.length(); j++) {
                    JSONObject usertypeItem = usertypeArr.getJSONObject(j);
                    // The loop stops at the first entry whose type is "merchant", so later
                    // merchant entries are ignored, and with none the merchant id is never set. An
                    // entry without "type" throws and ends the whole parse at that point, after
                    // the identity fields are already stored.
                    if (usertypeItem.getString("type").equals("merchant")) {
                        String merchant_id = usertypeItem.getString("id");
                        accountInfo.setMerchant_id(merchant_id);
                        break;
                    }

                }

            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }

        return accountInfo;
    }

    /**
     * 材料分类的列表
     *
     * @param data
     * @return
     */
    public static List<MaterialTypeInfo> parseMaterialTypeList(String data) {
        // Stays null unless the input is non-empty, parses, and has status "0" with a "types"
        // array. Because optString turns a number into text, {"status":0} passes the check just as
        // {"status":"0"} does. An element error later returns the list with the entries mapped so
        // far.
        List<MaterialTypeInfo> materialTypeInfoList = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONArray jArray = jObject.optJSONArray("types");
                    // An absent or non-array "types" returns null from inside the try, before any
                    // list exists. An empty array instead yields an empty list, so callers can
                    // tell the two cases apart.
                    if (jArray == null) return null;
                    materialTypeInfoList = new ArrayList<>();
                    MaterialTypeInfo materialTypeInfo;
                    for (int i = 0; i < jArray.length(); i++) {
                        materialTypeInfo = new MaterialTypeInfo();
                        // getJSONObject throws on an element that is not an object. The list
                        // already holds the earlier entries and is returned partly filled after
                        // the log line.
                        JSONObject jSub = jArray.getJSONObject(i);
                        materialTypeInfo.setId(jSub.optString("id"));
                        materialTypeInfo.setName(jSub.optString("name"));
                        materialTypeInfo.setCode(jSub.optString("code"));
                        materialTypeInfo.setDesc(jSub.optString("desc"));
                        materialTypeInfo.setActive(jSub.optString("active"));
                        materialTypeInfoList.add(materialTypeInfo);
                    }

                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return materialTypeInfoList;
    }

    /**
     * 快读列表
     *
     * @param data
     * @return
     */
    public static List<ArticleInfo> parseArticleList(String data) {
        // Needs status "0", a "data" object and a non-empty "articleList". Every other case
        // returns null, including an empty array and any JSON error. The list is returned from
        // inside the try, so an exception midway throws away the entries built so far, and nothing
        // is logged. No empty-input check is made; an empty string fails to parse and lands in the
        // catch.
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                JSONObject jSub = jobjJObject.optJSONObject("data");
                if (jSub != null) {
                    JSONArray jArr = jSub.optJSONArray("articleList");
                    if (jArr != null && jArr.length() > 0) {
                        int k = jArr.length();
                        List<ArticleInfo> articleInfoList = new ArrayList<>();
                        ArticleInfo articleInfo;
                        for (int i = 0; i < k; i++) {
                            articleInfo = new ArticleInfo();
                            JSONObject jSub2 = jArr.getJSONObject(i);
                            articleInfo.setBlog_Article_Id(jSub2.optString("Blog_Article_Id"));
                            articleInfo.setBlog_Article_Author(jSub2.optString("Blog_Article_Author"));
                            articleInfo.setBlog_Article_PostTime(jSub2.optString("Blog_Article_PostTime"));
                            articleInfo.setBlog_Article_Title(jSub2.optString("Blog_Article_Title"));
                            articleInfo.setBlog_Article_Digest(jSub2.optString("Blog_Article_Digest"));
                            articleInfo.setBlog_Article_Thumb(jSub2.optString("Blog_Article_Thumb"));
                            articleInfo.setBlog_Article_SourceUrl(jSub2.optString("Blog_Article_SourceUrl"));
                            articleInfo.setBlog_Article_ReadFlag(jSub2.optString("Blog_Article_ReadFlag"));
                            articleInfoList.add(articleInfo);
                        }
                        return articleInfoList;
                    }
                }

            }
        } catch (JSONException ignored) {

        }
        return null;
    }

    /**
     * 材料列表
     *
     * @param data
     * @return
     */
    public static List<MaterialInfo> parseMaterials(String data) {
        // Reads the "materials" array under "result". Null comes back for empty input, a status
        // other than "0", an absent result or materials, or a parse failure before the list
        // exists. Otherwise the result is a list, which after a later element error holds the
        // materials mapped so far.
        List<MaterialInfo> materialInfos = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject obj = jObject.optJSONObject("result");
                    // A missing "result" object collapses to a null array here, so one null test
                    // covers both levels.
                    JSONArray jArray = obj == null ? null : obj.optJSONArray("materials");
                    if (jArray != null) {
                        materialInfos = new ArrayList<>();
                        MaterialInfo materialInfo;
                        for (int i = 0; i < jArray.length(); i++) {
                            materialInfo = parseMaterialInfo(jArray.getJSONObject(i));
                            // Entries with no name are dropped. optString gives "" for an absent
                            // name, so three elements of which one lacks "name" produce a list of
                            // two.
                            if (!CommonUtil.isEmpty(materialInfo.getName())) {
                                materialInfos.add(materialInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return materialInfos;
    }

    /**
     * Follows the same path as parseMaterials, "result" then "orders", but keeps every element
     * with no filter on any field. Each element goes through parseOrderInfo. A non-object element,
     * or a malformed voucher or image entry inside one, throws out of it and ends the loop with
     * the earlier orders still in the returned list.
     */
    public static List<OrderInfo> parseOrders(String data) {
        List<OrderInfo> orderInfos = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject obj = jObject.optJSONObject("result");
                    JSONArray jArray = obj == null ? null : obj.optJSONArray("orders");
                    if (jArray != null) {
                        orderInfos = new ArrayList<>();
                        OrderInfo orderInfo;
                        for (int i = 0; i < jArray.length(); i++) {
                            orderInfo = parseOrderInfo(jArray.getJSONObject(i));
                            orderInfos.add(orderInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return orderInfos;
    }

    /**
     * Maps one order object. Every scalar field is copied as a string through optString, so absent
     * keys become "" and numbers become their text: "price": 12.5 becomes "12.5". Errors in the
     * nested arrays are thrown to the caller rather than caught here.
     */
    private static OrderInfo parseOrderInfo(JSONObject jSub) throws JSONException {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(jSub.optString("orderId"));
        orderInfo.setTitle(jSub.optString("title"));
        orderInfo.setOrderStatus(jSub.optString("orderStatus"));
        orderInfo.setOriginPrice(jSub.optString("originPrice"));
        orderInfo.setPreferential(jSub.optString("preferential"));
        orderInfo.setPrice(jSub.optString("price"));
        orderInfo.setOrderTime(jSub.optString("orderTime"));
        orderInfo.setOwner(jSub.optString("owner"));
        orderInfo.setOwnerMobile(jSub.optString("ownerMobile"));
        orderInfo.setMessage(jSub.optString("message"));
        orderInfo.setCode(jSub.optString("code"));
        orderInfo.setTransAmt(jSub.optString("transAmt"));
        orderInfo.setBillId(jSub.optString("billId"));
        orderInfo.setBillPayStatus(jSub.optString("billPayStatus"));
        orderInfo.setPayType(jSub.optString("payType"));
        orderInfo.setPayTime(jSub.optString("payTime"));
        orderInfo.setCompleteTime(jSub.optString("completeTime"));
        orderInfo.setCancelTime(jSub.optString("cancelTime"));
        orderInfo.setRefundTime(jSub.optString("refundTime"));
        orderInfo.setDeliveryDueDays(jSub.optString("deliveryDueDays"));
        orderInfo.setDeliveryDueTime(jSub.optString("deliveryDueTime"));
        orderInfo.setTransBillId(jSub.optString("transBillId"));
        orderInfo.setTransPayStatus(jSub.optString("transPayStatus"));
        orderInfo.setReservedSubject(jSub.optString("reservedSubject"));
        orderInfo.setTransSubject(jSub.optString("transSubject"));
        orderInfo.setTotalActAmt(jSub.optString("totalActAmt"));
        // The URL is taken from the "transDetailUrl_new" key, not from a key matching the setter
        // name.
        orderInfo.setTransDetailUrl(jSub.optString("transDetailUrl_new"));
        orderInfo.setTotalAmt(jSub.optString("totalAmt"));
        orderInfo.setTotalDiscountAmt(jSub.optString("totalDiscountAmt"));
        // 凭证列表
        JSONArray voucherImgArr = jSub.optJSONArray("voucherImgs");
        // The voucher list is set only when the array exists. Without it setVoucherImgs is never
        // called, and the order keeps whatever default its own class gives.
        if (voucherImgArr != null) {
            List<OrderInfo.VoucherImgsInfo> voucherImgsInfoList = new ArrayList<>();
            OrderInfo.VoucherImgsInfo voucherImgsInfo;
            for (int i = 0; i < voucherImgArr.length(); i++) {
                voucherImgsInfo = new OrderInfo.VoucherImgsInfo();
                JSONObject jObj = voucherImgArr.getJSONObject(i);
                voucherImgsInfo.setId(jObj.optString("id"));
                voucherImgsInfo.setUrl(jObj.optString("url"));
                voucherImgsInfoList.add(voucherImgsInfo);
            }
            orderInfo.setVoucherImgs(voucherImgsInfoList);
        }
        // 商家信息
        JSONObject merchantJSONO = jSub.optJSONObject("merchant");
        // A missing "merchant" is replaced by an empty object, so the entity below is still built
        // with "" fields. As a result, every order returned from here carries a non-null merchant.
        if (merchantJSONO == null) merchantJSONO = new JSONObject();
        OrderInfo.MerchantEntity merchantEntity = new OrderInfo.MerchantEntity();
        merchantEntity.setId(merchantJSONO.optString("id"));
        merchantEntity.setName(merchantJSONO.optString("name"));
        merchantEntity.setLogo(merchantJSONO.optString("logo"));
        merchantEntity.setCommitment(merchantJSONO.optString("commitment"));
        // Merchant materials reuse MaterialInfo.ImageEntity: "materialId" goes into the id and
        // "logo" into the url. The entity therefore holds a material's id and logo rather than an
        // image record.
        JSONArray materialJSONA = merchantJSONO.optJSONArray("materials");
        if (materialJSONA != null) {
            List<MaterialInfo.ImageEntity> materials = new ArrayList<>();
            MaterialInfo.ImageEntity material;
            for (int i = 0; i < materialJSONA.length(); i++) {
                material = new MaterialInfo.ImageEntity();
                JSONObject jObj = materialJSONA.getJSONObject(i);
                material.setId(jObj.optString("materialId"));
                material.setUrl(jObj.optString("logo"));
                materials.add(material);
            }
            merchantEntity.setMaterials(materials);
        }
        // 订单对应的材料图片
        JSONArray orderImgArr = jSub.optJSONArray("images");
        // Order-level images map "id" and "url" directly. Like vouchers, they are set only when
        // the array exists.
        if (orderImgArr != null) {
            List<MaterialInfo.ImageEntity> imageEntities = new ArrayList<>();
            MaterialInfo.ImageEntity imageEntity;
            for (int i = 0; i < orderImgArr.length(); i++) {
                imageEntity = new MaterialInfo.ImageEntity();
                JSONObject jObj = orderImgArr.getJSONObject(i);
                imageEntity.setId(jObj.optString("id"));
                imageEntity.setUrl(jObj.optString("url"));
                imageEntities.add(imageEntity);
            }
            orderInfo.setImages(imageEntities);
        }

        // The merchant is attached last, and any throw in the three loops above escapes before the
        // return. So a malformed nested entry leaves the caller with no OrderInfo for this element
        // at all.
        orderInfo.setMerchant(merchantEntity);
        return orderInfo;
    }

    public static CampaignInfo parseCampaignInfo(String data) {
        // Parses one campaign under "result". Empty input, a bad status or a parse failure before
        // creation give null. Once the campaign is created, a later error returns it with the
        // fields read so far.
        CampaignInfo campaignInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject jSub = jObject.optJSONObject("result");
                    // An absent "result" returns null straight away, before any object is created,
                    // just as a non-"0" status does.
                    if (jSub == null) return null;
                    campaignInfo = new CampaignInfo();
                    campaignInfo.setCampaignId(jSub.optString("campaignId"));
                    campaignInfo.setBannerImageUrl(jSub.optString("bannerImageUrl"));
                    campaignInfo.setStartTime(jSub.optString("startTime"));
                    campaignInfo.setAddress(jSub.optString("address"));
                    campaignInfo.setOrderStartTime(jSub.optString("orderStartTime"));
                    campaignInfo.setOrderDueTime(jSub.optString("orderDueTime"));
                    campaignInfo.setGroupId(jSub.optString("groupId"));
                    campaignInfo.setGroupType(jSub.optString("groupType"));
                    campaignInfo.setName(jSub.optString("name"));
                    campaignInfo.setWebUrl(jSub.optString("webUrl"));
                    campaignInfo.setLogo(jSub.optString("logo"));
                    // content and process are set explicitly to null when their objects are absent
                    // rather than left untouched, so either can be null on the returned campaign.
                    CampaignInfo.ContentEntity contentEntity = null;
                    JSONObject contentJObj = jSub.optJSONObject("content");
                    if (contentJObj != null) {
                        contentEntity = new CampaignInfo.ContentEntity();
                        contentEntity.setPhoto(contentJObj.optString("photo"));
                        contentEntity.setText(contentJObj.optString("text"));
                    }
                    campaignInfo.setContent(contentEntity);
                    CampaignInfo.ProcessEntity processEntityEntity = null;
                    JSONObject processJObj = jSub.optJSONObject("process");
                    if (processJObj != null) {
                        processEntityEntity = new CampaignInfo.ProcessEntity();
                        processEntityEntity.setImageUrl(processJObj.optString("imageUrl"));
                        processEntityEntity.setText(processJObj.optString("text"));
                    }
                    campaignInfo.setProcess(processEntityEntity);


                    /**
                     * 品牌列表
                     */
                    JSONArray brandArr = jSub.optJSONArray("brands");
                    // Brands form a two-level list: each brand entry has a "type" and its own
                    // "merchants" array of id, name and logo. A brand with no merchants array is
                    // still added, just without a merchant list. A non-object element at either
                    // level throws. Because setBrands runs only after the loop, the campaign is
                    // then returned with no brands at all.
                    if (brandArr != null) {
                        List<CampaignInfo.BrandsEntity> brandsEntityList = new ArrayList<>();
                        CampaignInfo.BrandsEntity brandsItem;
                        for (int i = 0; i < brandArr.length(); i++) {
                            brandsItem = new CampaignInfo.BrandsEntity();
                            JSONObject itemJObject = brandArr.getJSONObject(i);
                            brandsItem.setType(itemJObject.optString("type"));
                            JSONArray merchantArr = itemJObject.optJSONArray("merchants");
                            if (merchantArr != null) {
                                List<CampaignInfo.BrandsEntity.MerchantsEntity> merchantsEntityList = new ArrayList<>();
                                CampaignInfo.BrandsEntity.MerchantsEntity merchantsItem;
                                for (int j = 0; j < merchantArr.length(); j++) {
                                    merchantsItem = new CampaignInfo.BrandsEntity.MerchantsEntity();
                                    JSONObject jSubItem = merchantArr.getJSONObject(j);
                                    merchantsItem.setId(jSubItem.optString("id"));
                                    merchantsItem.setName(jSubItem.optString("name"));
                                    merchantsItem.setLogo(jSubItem.optString("logo"));
                                    merchantsEntityList.add(merchantsItem);
                                }
                                brandsItem.setMerchants(merchantsEntityList);
                            }

                            brandsEntityList.add(brandsItem);
                        }
                        campaignInfo.setBrands(brandsEntityList);
                    }


                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }

        }
        return campaignInfo;
    }

    /**
     * 获取单个订单信息
     *
     * @param data
     * @return
     */
    public static OrderInfo parseOrder(String data) {
        // In this single-order reply the order sits under a top-level "order" key, not under
        // "result" as in parseOrders, and is mapped by the same parseOrderInfo. Null comes back
        // for empty input, a bad status, an absent order, or any error inside parseOrderInfo,
        // since the assignment never completes.
        OrderInfo orderInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject jSub = jObject.optJSONObject("order");
                    if (jSub != null) {
                        orderInfo = parseOrderInfo(jSub);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return orderInfo;
    }

    /**
     * Unlike most list parsers here, the list is created before anything else, so the caller
     * always gets a non-null list. It is empty for empty input, a bad status, an absent "items"
     * array or an early error. It is partly filled if a later element is not an object.
     */
    public static List<NewOfferMaterialInfo> parseOfferMaterials(String data) {
        List<NewOfferMaterialInfo> materialInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONArray jArray = jObject.optJSONArray("items");
                    // An absent "items" array returns the empty list at once; an empty array falls
                    // through the loop to the same result.
                    if (jArray == null) return materialInfos;
                    for (int i = 0; i < jArray.length(); i++) {
                        materialInfos.add(parseOfferMaterialInfo(jArray.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return materialInfos;
    }

    /**
     * Also never returns null. Both status and "result" are read before the status test. Only the
     * "materials" array under result is walked, each element going through parseOrderMaterialInfo.
     */
    public static List<OrderMaterialInSimpleInfo> parseOrderMaterials(String data) {
        List<OrderMaterialInSimpleInfo> materialInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                String status = jObject.optString("status");
                JSONObject jSub = jObject.optJSONObject("result");
                if (status.equalsIgnoreCase("0")) {
                    JSONArray jArray = jSub == null ? null : jSub.optJSONArray("materials");
                    // A missing result and a missing materials array both reach this early return
                    // with the empty list created above.
                    if (jArray == null) return materialInfos;
                    for (int i = 0; i < jArray.length(); i++) {
                        materialInfos.add(parseOrderMaterialInfo(jArray.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return materialInfos;
    }


    /**
     * Maps one order material and declares no checked exception, because it uses only opt getters.
     * Its images become OfferItemsInfo.ImagesEntity, the same image type used for offer items, and
     * are set only when an "images" array is present.
     */
    public static OrderMaterialInSimpleInfo parseOrderMaterialInfo(JSONObject jObj) {
        OrderMaterialInSimpleInfo o = new OrderMaterialInSimpleInfo();
        o.setId(jObj.optString("id"));
        o.setMaterialId(jObj.optString("materialId"));
        o.setTitle(jObj.optString("title"));
        o.setLogo(jObj.optString("logo"));
        o.setOriginPrice(jObj.optString("originPrice"));
        o.setPrice(jObj.optString("price"));
        o.setL2TypeId(jObj.optString("l2TypeId"));
        o.setL3TypeId(jObj.optString("l3TypeId"));
        o.setGroupon(jObj.optString("groupon"));
        o.setOrderStarted(jObj.optString("orderStarted"));
        JSONArray jArray = jObj.optJSONArray("images");
        if (jArray != null) {
            List<OfferItemsInfo.ImagesEntity> imagesEntities = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.optJSONObject(i);
                OfferItemsInfo.ImagesEntity item = new OfferItemsInfo.ImagesEntity();
                item.setId(jItem.optString("id"));
                item.setUrl(jItem.optString("url"));
                imagesEntities.add(item);
            }
            o.setImages(imagesEntities);

        }
        return o;
    }

    /**
     * The offer-material counterpart of parseOrderMaterialInfo. It reads name and favorite in
     * place of title, the type ids, groupon and orderStarted, with the same image handling.
     * "favorite" is kept as its raw string rather than turned into a flag.
     */
    public static NewOfferMaterialInfo parseOfferMaterialInfo(JSONObject jObj) {
        NewOfferMaterialInfo o = new NewOfferMaterialInfo();
        o.setId(jObj.optString("id"));
        o.setName(jObj.optString("name"));
        o.setLogo(jObj.optString("logo"));
        o.setOriginPrice(jObj.optString("originPrice"));
        o.setPrice(jObj.optString("price"));
        o.setFavorite(jObj.optString("favorite"));
        o.setMaterialId(jObj.optString("materialId"));
        JSONArray jArray = jObj.optJSONArray("images");
        if (jArray != null) {
            List<OfferItemsInfo.ImagesEntity> imagesEntities = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.optJSONObject(i);
                OfferItemsInfo.ImagesEntity item = new OfferItemsInfo.ImagesEntity();
                item.setId(jItem.optString("id"));
                item.setUrl(jItem.optString("url"));
                imagesEntities.add(item);
            }
            o.setImages(imagesEntities);

        }
        return o;
    }

    /**
     * Builds categories from the top-level "types" array, and the list is never null. Only l3Type
     * and l3TypeId come from the reply.
     */
    public static List<CategoryInfo> parseCategories(String data) {
        List<CategoryInfo> categoryInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONArray jArray = jObject.optJSONArray("types");
                    if (jArray == null) return categoryInfos;
                    for (int i = 0; i < jArray.length(); i++) {
                        CategoryInfo categoryInfo = new CategoryInfo();
                        JSONObject jSub = jArray.getJSONObject(i);
                        categoryInfo.setL3Type(jSub.optString("l3Type"));
                        categoryInfo.setL3TypeId(jSub.optString("l3TypeId"));
                        // active and preset are always set to "0" here, whatever the server sends,
                        // so every category starts with both flags at "0".
                        categoryInfo.setActive("0");
                        categoryInfo.setPreset("0");
                        categoryInfos.add(categoryInfo);
                    }
                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return categoryInfos;
    }

    /**
     * Notices come from "data" then "list". Each missing level returns the empty list created up
     * front, so the result is never null. A non-object element throws and returns the notices
     * mapped before it.
     */
    public static List<NoticeItemInfo> parseNotices(String data) {
        List<NoticeItemInfo> noticeItemInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject jSub = jObject.optJSONObject("data");
                    if (jSub == null) return noticeItemInfos;
                    JSONArray jArray = jSub.optJSONArray("list");
                    if (jArray == null) return noticeItemInfos;
                    for (int i = 0; i < jArray.length(); i++) {
                        NoticeItemInfo noticeItemInfo = new NoticeItemInfo();
                        JSONObject jSubItem = jArray.getJSONObject(i);

                        noticeItemInfo.setDeco_Notif_Id(jSubItem.optString("Deco_Notif_Id"));
                        noticeItemInfo.setDeco_Notif_APP(jSubItem.optString("Deco_Notif_APP"));
                        noticeItemInfo.setDeco_Notif_MsgType(jSubItem.optString("Deco_Notif_MsgType"));
                        noticeItemInfo.setDeco_Notif_Category(jSubItem.optString("Deco_Notif_Category"));
                        noticeItemInfo.setDeco_Notif_Subject(jSubItem.optString("Deco_Notif_Subject"));
                        noticeItemInfo.setDeco_Notif_Digest(jSubItem.optString("Deco_Notif_Digest"));
                        noticeItemInfo.setDeco_Notif_PicUrl(jSubItem.optString("Deco_Notif_PicUrl"));
                        noticeItemInfo.setDeco_Notif_Action(jSubItem.optString("Deco_Notif_Action"));
                        noticeItemInfo.setDeco_Notif_CrtTime(jSubItem.optString("Deco_Notif_CrtTime"));

                        noticeItemInfo.setDeco_Notif_ReadFlag(jSubItem.optString("Deco_Notif_ReadFlag"));
                        noticeItemInfos.add(noticeItemInfo);
                    }

                }
            } catch (JSONException e) {
                AppLog.LOG(TAG, e.getMessage());
            }
        }
        return noticeItemInfos;
    }

    /**
     * The list-row form of a material: ids of the four type levels, prices, logo, the published,
     * groupon and orderStarted flags, and images. It leaves out the type names, dimensions and
     * description that parseFullMaterialInfo reads. The brand shown comes from "brandName".
     */
    private static MaterialInfo parseMaterialInfo(JSONObject jSub) throws JSONException {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.setId(jSub.optString("id"));
        materialInfo.setName(jSub.optString("name"));
        materialInfo.setBrand(jSub.optString("brandName"));
        materialInfo.setPrice(jSub.optString("price"));
        materialInfo.setOriginPrice(jSub.optString("originPrice"));
        materialInfo.setL1TypeId(jSub.optString("l1TypeId"));
        materialInfo.setL2TypeId(jSub.optString("l2TypeId"));
        materialInfo.setL3TypeId(jSub.optString("l3TypeId"));
        materialInfo.setL4TypeId(jSub.optString("l4TypeId"));
        materialInfo.setLogo(jSub.optString("logo"));
        materialInfo.setPublished(jSub.optString("published"));
        materialInfo.setGroupon(jSub.optString("groupon"));
        materialInfo.setOrderStarted(jSub.optString("orderStarted"));
        // 添加材料对应的图片url集合
        JSONArray jArray = jSub.optJSONArray("images");
        // Image entries are read with getJSONObject, so a non-object element throws to
        // parseMaterials and ends that list at the previous material.
        if (jArray != null) {
            List<MaterialInfo.ImageEntity> imageEntities = new ArrayList<>();
            MaterialInfo.ImageEntity imageEntity;
            for (int i = 0; i < jArray.length(); i++) {
                imageEntity = new MaterialInfo.ImageEntity();
                JSONObject jObj = jArray.getJSONObject(i);
                imageEntity.setId(jObj.optString("id"));
                imageEntity.setUrl(jObj.optString("url"));
                imageEntities.add(imageEntity);
            }
            materialInfo.setImages(imageEntities);
        }

        return materialInfo;
    }

    /**
     * 材料的属性集合
     *
     * @param data
     * @return
     */
    public static MaterialOptionInfo parseMaterialOptionInfo(String data) {
        // Builds the option template used for a material form. Once status is "0" a result is
        // always created, even with no "attributes" object, and it always carries an
        // AttributesEntity. Its size part is attached only when "size" has an "attributes" array.
        MaterialOptionInfo materialOptionInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject jSub = jObject.optJSONObject("attributes");
                    materialOptionInfo = new MaterialOptionInfo();
                    MaterialOptionInfo.AttributesEntity attributesEntity = new MaterialOptionInfo.AttributesEntity();

                    // 尺寸
                    JSONObject item = jSub == null ? null : jSub.optJSONObject("size");
                    // A missing attributes object or size entry is replaced by an empty object, so
                    // the title reads "" and visible reads false rather than failing.
                    if (item == null) item = new JSONObject();
                    JSONArray attributes = item.optJSONArray("attributes");

                    // The tag groups come from the top level of the reply, beside "attributes",
                    // not from inside it.
                    JSONArray tags = jObject.optJSONArray("tags");// 设计风格..

                    MaterialOptionInfo.AttributesEntity.SizeEntity sizeEntity = new MaterialOptionInfo.AttributesEntity.SizeEntity();
                    sizeEntity.setTitle(item.optString("title"));
                    // An absent "visible" gives the false default passed here.
                    sizeEntity.setVisible(item.optBoolean("visible", false));
                    if (attributes != null) {
                        List<MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity> dimensionsEntities = new ArrayList<>();
                        for (int j = 0; j < attributes.length(); j++) {
                            MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity dimension = new MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity();
                            JSONObject jDimen = attributes.optJSONObject(j);
                            dimension.setKey(jDimen.optString("key"));
                            dimension.setName(jDimen.optString("name"));
                            dimensionsEntities.add(dimension);
                        }
                        sizeEntity.setDimensions(dimensionsEntities);
                        // setSize sits inside the if, so with no dimension array the SizeEntity
                        // built above is discarded, title and visibility included, and the
                        // attributes carry no size.
                        attributesEntity.setSize(sizeEntity);
                    }


                    // 所有的配置属性集合
                    List<MaterialOptionInfo.TagEntity> tagEntities = null;
                    // tagEntities stays null when "tags" is absent, and each tag's tagData stays
                    // null when its "tagData" array is absent. Consumers therefore see null rather
                    // than empty lists at both levels.
                    if (tags != null) {
                        tagEntities = new ArrayList<>();
                        AppLog.LOG("MaterialDetailActivity", "tag length: " + tags.length());
                        for (int i = 0; i < tags.length(); i++) {
                            MaterialOptionInfo.TagEntity tagEntity = new MaterialOptionInfo.TagEntity();
                            JSONObject jObj = tags.optJSONObject(i);
                            tagEntity.setKey(jObj.optString("key"));
                            tagEntity.setTitle(jObj.optString("title"));
                            tagEntity.setVisible(jObj.optBoolean("visible"));
                            // "multiple" defaults to false when absent, as does "visible" above
                            // through optBoolean's own default.
                            tagEntity.setMultiple(jObj.optBoolean("multiple", false));
                            JSONArray tagArray = jObj.optJSONArray("tagData");
                            List<MaterialOptionInfo.TagEntity.TagDataEntity> tagDataEntityList = null;
                            if (tagArray != null) {
                                tagDataEntityList = new ArrayList<>();
                                for (int j = 0; j < tagArray.length(); j++) {
                                    MaterialOptionInfo.TagEntity.TagDataEntity tagDataEntity = new MaterialOptionInfo.TagEntity.TagDataEntity();
                                    JSONObject jRealSub = tagArray.optJSONObject(j);
                                    tagDataEntity.setId(jRealSub.optString("id"));
                                    tagDataEntity.setName(jRealSub.optString("name"));
                                    tagDataEntity.setCode(jRealSub.optString("code"));
                                    tagDataEntityList.add(tagDataEntity);
                                }
                            }
                            tagEntity.setTagData(tagDataEntityList);
                            tagEntities.add(tagEntity);
                        }
                    }
                    materialOptionInfo.setAttributes(attributesEntity);
                    materialOptionInfo.setTags(tagEntities);


                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }

        }
        return materialOptionInfo;
    }

    /**
     * 解析用户简要信息
     *
     * @param data
     * @return
     */
    public static UserInfo parseSimpleUser(String data) {
        // Reads a short user profile: only name and avatar come from the "user" object. The result
        // is null for empty input, a bad status or an absent user.
        UserInfo userInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObjData = new JSONObject(data);
                String status = jObjData.optString("status");
                if (status.equalsIgnoreCase("0")) {
                    JSONObject jObj = jObjData.optJSONObject("user");
                    if (jObj != null) {
                        userInfo = new UserInfo();
                        userInfo.setDeco_Owner_Name(jObj.optString("Deco_Owner_Name"));
                        userInfo.setDeco_Owner_AvatarImg(jObj.optString("Deco_Owner_AvatarImg"));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return userInfo;
    }

    /**
     * 获取单个材料详情
     *
     * @param data
     * @return
     */
    public static MaterialInfo parseFullMaterialInfo(String data) {
        // The detail form of a material, read from the "material" object. Like parseMaterialInfo
        // it reads ids, prices, logo and the four type ids, but not the published, groupon or
        // orderStarted flags. It adds merchantId, the four type names, length, width, height,
        // model, description, after-sales text, tags and image-with-text blocks. The result is
        // null unless status is "0" and the object exists; an error partway returns the fields
        // read so far.
        MaterialInfo materialInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.optString("status").equalsIgnoreCase("0")) {
                    JSONObject jSub = jObject.optJSONObject("material");
                    if (jSub != null) {
                        materialInfo = new MaterialInfo();
                        materialInfo.setId(jSub.optString("id"));
                        materialInfo.setName(jSub.optString("name"));
                        materialInfo.setPrice(jSub.optString("price"));
                        materialInfo.setBrand(jSub.optString("brandName"));
                        materialInfo.setOriginPrice(jSub.optString("originPrice"));
                        materialInfo.setMerchantId(jSub.optString("merchantId"));

                        materialInfo.setLogo(jSub.optString("logo"));
                        materialInfo.setL1TypeId(jSub.optString("l1TypeId"));
                        materialInfo.setL2TypeId(jSub.optString("l2TypeId"));
                        materialInfo.setL3TypeId(jSub.optString("l3TypeId"));
                        materialInfo.setL4TypeId(jSub.optString("l4TypeId"));
                        materialInfo.setL1Type(jSub.optString("l1Type"));
                        materialInfo.setL2Type(jSub.optString("l2Type"));
                        materialInfo.setL3Type(jSub.optString("l3Type"));
                        materialInfo.setL4Type(jSub.optString("l4Type"));
                        materialInfo.setLength(jSub.optString("length"));
                        materialInfo.setWidth(jSub.optString("width"));
                        materialInfo.setHeight(jSub.optString("height"));
                        materialInfo.setModel(jSub.optString("model"));
                        materialInfo.setDesc(jSub.optString("desc"));
                        // The "postSales" value goes into setPostScales; the key and the setter
                        // name differ.
                        materialInfo.setPostScales(jSub.optString("postSales"));

                        // 添加材料对应的图片url集合
                        JSONArray jArray = jSub.optJSONArray("images");
                        if (jArray != null) {
                            List<MaterialInfo.ImageEntity> imageEntities = new ArrayList<>();
                            MaterialInfo.ImageEntity imageEntity;
                            for (int i = 0; i < jArray.length(); i++) {
                                imageEntity = new MaterialInfo.ImageEntity();
                                JSONObject jObj = jArray.getJSONObject(i);
                                imageEntity.setId(jObj.optString("id"));
                                imageEntity.setUrl(jObj.optString("url"));
                                imageEntities.add(imageEntity);
                            }
                            materialInfo.setImages(imageEntities);
                        }
                        // 添加材料对应的标签信息
                        JSONObject tagObject = jSub.optJSONObject("tags");
                        // Tags are stored as the raw JSONObject only when present, leaving their
                        // structure to whoever reads the material later.
                        if (tagObject != null) {
                            materialInfo.setTags(tagObject);
                        }
                        // 添加新的描述文字和对应的图片url信息
                        JSONArray imageTextArray = jSub.optJSONArray("descs");
                        // Blocks are appended to the list that getDescs() returns on the new
                        // object. Non-object entries are skipped instead of throwing, so a mixed
                        // array keeps its valid blocks in their original order.
                        if (imageTextArray != null) {
                            for (int i = 0; i < imageTextArray.length(); i++) {
                                JSONObject item = imageTextArray.optJSONObject(i);
                                if (null != item) {
                                    MaterialInfo.ImageTextInfo imageTextInfo = new MaterialInfo.ImageTextInfo();
                                    imageTextInfo.setId(item.optString("id"));
                                    imageTextInfo.setMaterialId(item.optString("materialId"));
                                    imageTextInfo.setUrl(item.optString("url"));
                                    imageTextInfo.setText(item.optString("text"));
                                    imageTextInfo.setWidth(item.optString("width"));
                                    imageTextInfo.setLength(item.optString("length"));
                                    materialInfo.getDescs().add(imageTextInfo);
                                }
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return materialInfo;
    }

    /**
     * 解析merchant信息
     *
     * @param data
     * @return
     */
    public static MerchantInfo parseMerchant(String data) {
        // Reads the full merchant profile from the "merchant" object, plus the wallet link from
        // the top level. Unread counts, order and transaction counts, discounts and credit are all
        // copied as strings, so "orderCnt": 3 arrives as "3".
        MerchantInfo merchantInfo = null;
        if (!CommonUtil.isEmpty(data)) {
            try {
                JSONObject jObjData = new JSONObject(data);
                String status = jObjData.optString("status");
                if (status.equalsIgnoreCase("0")) {
                    JSONObject jObj = jObjData.optJSONObject("merchant");
                    merchantInfo = new MerchantInfo();
                    merchantInfo.setMerchant_id(jObj.optString("id"));// string 商家id
                    merchantInfo.setMerchant_name(jObj.optString("name"));// string 商家名称
                    merchantInfo.setMerchant_desc(jObj.optString("desc"));// string 商家描述
                    merchantInfo.setMerchant_citycode(jObj.optString("cityCode"));// string 城市编码
                    merchantInfo.setMerchant_cityname(jObj.optString("cityName"));// 城市名字
                    merchantInfo.setMerchant_citydir(jObj.optString("cityDir"));
                    merchantInfo.setUnReadArticle(jObj.optString("unReadArticle"));// 未读文章
                    merchantInfo.setUnReadNotif(jObj.optString("unReadNotif"));// 未读提醒
                    merchantInfo.setUnReadOrders(jObj.optString("unReadOrders"));// 未读订单消息
                    merchantInfo.setMerchant_logo(jObj.optString("logo"));// string 商家LOGO
                    merchantInfo.setMerchant_brandid(jObj.optString("brandId"));// string 商家品牌ID
                    merchantInfo.setMerchant_brandname(jObj.optString("brandName"));// string 商家品牌名称
                    merchantInfo.setMerchant_tel(jObj.optString("tel"));// 联系方式
                    merchantInfo.setMerchant_certstatus(jObj.optString("certStatus"));// string 认证状态
                    merchantInfo.setMaterialTypeCount(jObj.optString("materialTypeCount"));
                    merchantInfo.setF2c(jObj.optString("f2c"));
                    merchantInfo.setPreDiscount(jObj.optString("preDiscount"));
                    merchantInfo.setDiscount(jObj.optString("discount"));
                    merchantInfo.setOtherDiscount(jObj.optString("otherDiscount"));
                    merchantInfo.setGroupon(jObj.optString("groupon"));
                    merchantInfo.setComplaint(jObj.optString("complaint"));
                    merchantInfo.setOrderCnt(jObj.optString("orderCnt"));
                    merchantInfo.setTransCnt(jObj.optString("transCnt"));
                    merchantInfo.setCredit(jObj.optString("credit"));
                    merchantInfo.setPayHosted(jObj.optString("payHosted"));
                    //解析钱包链接地址
                    merchantInfo.setWalletUrl(jObjData.optString("walletUrl"));

                    // The wallet link just above comes from the outer reply, not from the merchant
                    // object like the other fields. The share title and text that follow are set
                    // only when a "share" object exists.
                    JSONObject shareObj = jObj.optJSONObject("share");
                    if (null != shareObj) {
                        merchantInfo.setShare_desc(shareObj.optString("desc"));
                        merchantInfo.setShare_title(shareObj.optString("title"));
                    }

                    // 获取订单状态
                    JSONObject unreadOrdersPerStatus = jObj.optJSONObject("unreadOrdersPerStatus");
                    // The four per-state unread order counters are set only when this object
                    // exists; otherwise their setters are never called.
                    if (null != unreadOrdersPerStatus) {
                        merchantInfo.setComplete_num(unreadOrdersPerStatus.optString("completed"));
                        merchantInfo.setUnpaid_num(unreadOrdersPerStatus.optString("unpaid"));
                        merchantInfo.setPaid_num(unreadOrdersPerStatus.optString("paid"));
                        merchantInfo.setRefund_num(unreadOrdersPerStatus.optString("refund"));
                    }
                    // 获取多个地址-----------------------
                    JSONArray addressArr = jObj.optJSONArray("addresses");
                    List<AddressInfo> addressInfos = null;
                    AddressInfo addressInfo;
                    // Addresses are set only for a non-empty array. An empty "addresses" therefore
                    // leaves the merchant's address list at its default rather than replacing it
                    // with an empty list.
                    if (addressArr.length() > 0) {
                        int addressArrLength = addressArr.length();
                        addressInfos = new ArrayList<>();
                        for (int i = 0; i < addressArrLength; i++) {
                            addressInfo = new AddressInfo();
                            JSONObject addressJSONObject = (JSONObject) addressArr.get(i);
                            addressInfo.setId(addressJSONObject.optString("id"));
                            addressInfo.setAddress(addressJSONObject.optString("address"));
                            addressInfo.setMallId(addressJSONObject.optString("mallId"));
                            addressInfo.setMallName(addressJSONObject.optString("mallName"));
                            addressInfo.setDistrictCode(addressJSONObject.optString("districtCode"));
                            addressInfo.setDistrictName(addressJSONObject.optString("districtName"));
                            addressInfos.add(addressInfo);
                        }
                        merchantInfo.setMerchant_addresses(addressInfos);
                    }
                    // 获取品牌的数组---------------------
                    JSONArray brandJSONArr = jObj.optJSONArray("brands");
                    // Brands follow the same rule as addresses: the list is built and set only
                    // when the array has at least one entry.
                    int brandsArrLength = brandJSONArr.length();
                    if (brandsArrLength > 0) {
                        BrandInfo brandInfo;
                        List<BrandInfo> brandInfoList = new ArrayList<>();
                        for (int i = 0; i < brandsArrLength; i++) {
                            brandInfo = new BrandInfo();
                            JSONObject brandsJSONObject = (JSONObject) brandJSONArr.get(i);
                            brandInfo.setId(brandsJSONObject.optString("id"));
                            brandInfo.setLogo(brandsJSONObject.optString("logo"));
                            brandInfo.setName(brandsJSONObject.optString("name"));
                            brandInfoList.add(brandInfo);
                        }
                        merchantInfo.setMerchant_brands(brandInfoList);

                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return merchantInfo;
    }

    /**
     * Returns false for bad JSON or any status other than "0". For example {"status":"1"} gives
     * false, and {"status":0} gives true because optString turns the number into "0".
     */
    public static Boolean isSuccess(String data) {
        Boolean boolResult = false;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            String status = jobjJObject.optString("status");
            if (status.equalsIgnoreCase("0")) {
                boolResult = true;
            }
        } catch (JSONException e) {

        }
        return boolResult;
    }

    /**
     * Returns null only when the text does not parse; a parsed reply without "errmsg" gives ""
     * from optString. getErroMsg below differs by returning "" in both cases.
     */
    public static String getErrMessage(String data) {
        String errmsg = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            errmsg = jobjJObject.optString("errmsg");
        } catch (JSONException e) {
            errmsg = null;
        }
        return errmsg;
    }

    /**
     * Returns the new material's id on status "0", and null for any other status or bad JSON. A
     * success reply without "id" gives "".
     */
    public static String parseCreateMaterial(String data) {
        String result = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                result = jobjJObject.optString("id");
            }
        } catch (JSONException ignored) {

        }
        return result;
    }

    /**
     * Reads the created material's id, type ids and images from the "material" object. The result
     * is null for bad JSON or a status other than "0".
     */
    public static OfferMaterialInSimpleInfo parseCreateOfferMaterialByMaterialId(String data) {
        OfferMaterialInSimpleInfo offerMaterialInSimpleInfo = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                offerMaterialInSimpleInfo = new OfferMaterialInSimpleInfo();
                JSONObject materialObject = jobjJObject.optJSONObject("material");
                offerMaterialInSimpleInfo.setId(materialObject.optString("id"));
                String l2TypeId = materialObject.optString("l2TypeId");
                String l3TypeId = materialObject.optString("l3TypeId");
                // The l2 and l3 type ids are set only when CommonUtil.isEmpty reports them
                // non-empty, so blank ids leave the object's own defaults in place.
                if (!CommonUtil.isEmpty(l2TypeId)) {
                    offerMaterialInSimpleInfo.setL2TypeId(l2TypeId);
                }
                if (!CommonUtil.isEmpty(l3TypeId)) {
                    offerMaterialInSimpleInfo.setL3TypeId(l3TypeId);
                }
                JSONArray imgJSONArr = materialObject.optJSONArray("images");
                if (imgJSONArr != null) {
                    List<OfferItemsInfo.ImagesEntity> imagesEntityList = new ArrayList<>();
                    for (int i = 0; i < imgJSONArr.length(); i++) {
                        JSONObject imgJSONObject = imgJSONArr.optJSONObject(i);
                        OfferItemsInfo.ImagesEntity imagesEntity = new OfferItemsInfo.ImagesEntity();
                        imagesEntity.setId(imgJSONObject.optString("id"));
                        imagesEntity.setUrl(imgJSONObject.optString("url"));
                        imagesEntityList.add(imagesEntity);
                    }
                    offerMaterialInSimpleInfo.setImages(imagesEntityList);
                }

            }
        } catch (JSONException e) {
            // Any JSON error resets the result to null, discarding the part already built.
            offerMaterialInSimpleInfo = null;
        }
        return offerMaterialInSimpleInfo;
    }

    /**
     * 获取单个需求详情
     *
     * @param data
     * @return
     */
    public static RequestInfo parseGetRequest(String data) {
        // Parses a request from the "request" object using the same "0" status rule. Any JSON
        // error sets the result back to null, discarding what was built.
        RequestInfo requestInfo = null;
        String result;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            result = jobjJObject.optString("status");
            if (result.equalsIgnoreCase("0")) {
                requestInfo = new RequestInfo();

                JSONObject requestObject = jobjJObject.optJSONObject("request");
                requestInfo.setTypeId(requestObject.optString("typeId"));
                requestInfo.setRequestId(requestObject.optString("id"));
                requestInfo.setOwner(requestObject.optString("owner"));
                requestInfo.setType(requestObject.optString("type"));
                requestInfo.setTagType(requestObject.optString("tagType"));
                requestInfo.setOwnerPhoto(requestObject.optString("ownerPhoto"));
                // optString on an array value returns its JSON text, so tagsArr holds the raw
                // array as a string. tagsStr below, by contrast, is walked entry by entry.
                requestInfo.setTagsArr(requestObject.optString("tagsArr"));
                requestInfo.setOwnerId(requestObject.optString("ownerId"));
                requestInfo.setOwnerPhone(requestObject.optString("ownerPhone"));

                // Each tagsStr entry gives a category/value pair. The cats list is created and set
                // even when the array is absent, so a successful parse always carries a list,
                // possibly empty.
                JSONArray catJSONArr = requestObject.optJSONArray("tagsStr");
                List<RequestInfo.CatEntity> catEntities = new ArrayList<>();
                if (catJSONArr != null) {
                    int catEntitieLength = catJSONArr.length();
                    for (int i = 0; i < catEntitieLength; i++) {
                        RequestInfo.CatEntity catEntity = new RequestInfo.CatEntity();
                        JSONObject catItemJSONObj = catJSONArr.optJSONObject(i);
                        catEntity.setCat(catItemJSONObj.optString("cat"));
                        catEntity.setVal(catItemJSONObj.optString("val"));
                        catEntities.add(catEntity);
                    }
                }
                requestInfo.setCats(catEntities);
            }
        } catch (JSONException ignored) {
            requestInfo = null;
        }
        return requestInfo;
    }

    /**
     * 获取环信账户信息
     *
     * @param data
     * @return
     */
    public static HXAccountInfo parseHXAccount(String data) {
        // Reads the ease account id and password from "account". The object is created before the
        // status test but returned only on status "0". Any other status or a JSON error returns
        // null.
        try {
            JSONObject jobjJObject = new JSONObject(data);
            String result = jobjJObject.optString("status");
            HXAccountInfo hxAccountInfo = new HXAccountInfo();
            if (result.equalsIgnoreCase("0")) {
                JSONObject accountObject = jobjJObject.optJSONObject("account");
                hxAccountInfo.setEaseAccountId(accountObject.optString("easeAccountId"));
                hxAccountInfo.setEasePassword(accountObject.optString("easePassword"));
                return hxAccountInfo;
            }
        } catch (JSONException ignored) {

        }
        return null;
    }

    /**
     * Returns the notice body text on status "0" and null for any other status or bad JSON. A
     * successful reply without "content" gives "".
     */
    public static String parseNoticeContent(String data) {
        String content = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            String result = jobjJObject.optString("status");

            if (result.equalsIgnoreCase("0")) {
                content = jobjJObject.optString("content");
            }
        } catch (JSONException ignored) {
            content = null;
        }
        return content;
    }

    /**
     * Groups notices by category from the top-level "data" array. The list exists only for a
     * non-empty array, so an empty array gives null. Once the list is created, an element error
     * returns the groups parsed so far.
     */
    public static List<NoticeOverview> parseNoticeOverview(String data) {
        List<NoticeOverview> noticeOverviewList = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            String result = jobjJObject.optString("status");
            NoticeOverview noticeOverview;
            if (result.equalsIgnoreCase("0")) {
                JSONArray jArray = jobjJObject.optJSONArray("data");
                if (jArray != null && jArray.length() > 0) {
                    int k = jArray.length();
                    noticeOverviewList = new ArrayList<>();

                    for (int i = 0; i < k; i++) {
                        noticeOverview = new NoticeOverview();
                        JSONObject jSub2 = jArray.getJSONObject(i);
                        // category is read with optInt, so "category":"3" and 3 both give 3, and
                        // an absent or non-numeric value gives 0.
                        noticeOverview.setCategory(jSub2.optInt("category"));
                        noticeOverview.setCategoryName(jSub2.optString("categoryName"));
                        noticeOverview.setUnread(jSub2.optString("unread"));
                        // The latest-notice preview is optional; without it, the group's
                        // latestNotif is left unset.
                        JSONObject latestNotifJsonObj = jSub2.optJSONObject("latestNotif");
                        if (latestNotifJsonObj != null) {
                            NoticeOverview.LatestNotifEntity latestNotifEntity = new NoticeOverview.LatestNotifEntity();
                            latestNotifEntity.setDeco_Notif_Category(latestNotifJsonObj.optString("Deco_Notif_Category"));
                            latestNotifEntity.setNUM(latestNotifJsonObj.optString("NUM"));
                            latestNotifEntity.setDeco_Notif_Subject(latestNotifJsonObj.optString("Deco_Notif_Subject"));
                            latestNotifEntity.setDeco_Notif_Digest(latestNotifJsonObj.optString("Deco_Notif_Digest"));
                            latestNotifEntity.setDeco_Notif_ReadFlag(latestNotifJsonObj.optString("Deco_Notif_ReadFlag"));
                            latestNotifEntity.setDeco_Notif_CrtTime(latestNotifJsonObj.optString("Deco_Notif_CrtTime"));
                            noticeOverview.setLatestNotif(latestNotifEntity);
                        }
                        noticeOverviewList.add(noticeOverview);
                    }
                }
            }
        } catch (JSONException ignored) {

        }
        return noticeOverviewList;
    }

    /**
     * Flattens the two-level "types" tree into one list of children, each tagged with its parent.
     * For example, types [{"id":"10","name":"Tiles","children":[{"id":"11"},{"id":"12"}]}] gives
     * two entries with ids "11" and "12", both with parentId "10" and parentName "Tiles". The
     * parents themselves are not added.
     */
    public static List<SubTypeInfo> parseSubCategoryList(String result) {
        List<SubTypeInfo> subTypeList = null;
        try {
            JSONObject jobject = new JSONObject(result);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray categoryArray = jobject.optJSONArray("types");
                if (categoryArray == null) {
                    return null;
                }
                subTypeList = new ArrayList<>();
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.optJSONObject(i);
                    // Non-object parents, parents without "children" and non-object children are
                    // all skipped. A reply whose types have no children therefore gives an empty
                    // list, not null.
                    if (categoryObject == null) {
                        continue;
                    }
                    String parentId = categoryObject.optString("id");
                    String parentName = categoryObject.optString("name");
                    JSONArray subArray = categoryObject.optJSONArray("children");
                    if (subArray == null) {
                        continue;
                    }
                    for (int j = 0; j < subArray.length(); j++) {
                        JSONObject subObject = subArray
                                .optJSONObject(j);
                        if (subObject == null) {
                            continue;
                        }
                        SubTypeInfo subType = new SubTypeInfo();
                        subType.setId((subObject.optString("id")));
                        subType.setName(subObject.optString("name"));
                        // The key read is "hasPushTags"; an absent key gives false.
                        subType.setHasPushTag(subObject.optBoolean("hasPushTags"));
                        subType.setParentId(parentId);
                        subType.setParentName(parentName);
                        subTypeList.add(subType);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subTypeList;
    }

    /**
     * Each config gives a category with a map from tag key to its list of id/name attributes,
     * stored in the map returned by getmTagsList(). The result is null when status is not "0" or
     * "configs" is absent.
     */
    public static List<MaterialCategoryInfo> getMaterialTypeConfig(String result) {
        List<MaterialCategoryInfo> mCateList = null;
        try {
            JSONObject jobject = new JSONObject(result);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray cateList = jobject.optJSONArray("configs");
                if (cateList == null) {
                    return null;
                }
                mCateList = new ArrayList<>();
                for (int i = 0; i < cateList.length(); i++) {
                    JSONObject cateObject = cateList.optJSONObject(i);
                    MaterialCategoryInfo categoty = new MaterialCategoryInfo();
                    categoty.setId(cateObject.optString("id"));
                    categoty.setL2TypeId(cateObject
                            .optString("l2TypeId"));
                    categoty.setL3Type(cateObject.optString("l3Type"));
                    categoty.setL3TypeId(cateObject.optString("l3TypeId"));
                    JSONObject tagList = cateObject.optJSONObject("tags");
                    if (tagList != null) {
                        // keys() walks every tag group of the category. A value that is not an
                        // array makes getJSONArray throw, which ends the whole parse and returns
                        // only the categories added before this one.
                        Iterator<String> ite = tagList.keys();
                        if (ite != null) {
                            while (ite.hasNext()) {
                                String tagKey = ite.next();
                                JSONArray tagArray = tagList
                                        .getJSONArray(tagKey);
                                if (tagArray != null) {
                                    List<MaterialCategoryInfo.AttriButeInfo> attriButeList = new ArrayList<>();
                                    for (int j = 0; j < tagArray.length(); j++) {
                                        JSONObject tagObject = tagArray.optJSONObject(j);
                                        MaterialCategoryInfo.AttriButeInfo tag = new MaterialCategoryInfo.AttriButeInfo();
                                        tag.id = tagObject.optString("id");
                                        tag.name = tagObject.optString("name");
                                        attriButeList.add(tag);
                                    }
                                    categoty.getmTagsList().put(tagKey,
                                            attriButeList);
                                }
                            }
                        }
                    }
                    mCateList.add(categoty);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCateList;
    }

    /**
     * Builds a map from type key to a named attribute group with its options, held in the map
     * returned by getmTypeList(). The result is null when status is not "0" or "tags" is absent.
     */
    public static MaterialTypeTagsInfo getMaterialTypeTags(
            String response) {
        MaterialTypeTagsInfo mMaterialTypeTagsInfo = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONObject typeList = jobject.optJSONObject("tags");
                if (typeList == null) {
                    return null;
                }
                mMaterialTypeTagsInfo = new MaterialTypeTagsInfo();
                Iterator<String> typeIte = typeList.keys();
                while (typeIte.hasNext()) {
                    String typeKey = typeIte.next();
                    JSONObject tagObject = typeList
                            .optJSONObject(typeKey);
                    // Keys whose value is not an object, or is an empty object, are skipped, so
                    // they get no entry in the map.
                    if (tagObject == null || tagObject.length() <= 0) {
                        continue;
                    }
                    MaterialTypeTagsInfo.TagAttributeInfo attributeType = new MaterialTypeTagsInfo.TagAttributeInfo();
                    String name = tagObject.optString("name");
                    attributeType.setName(name);
                    JSONArray optionsArray = tagObject
                            .optJSONArray("options");
                    // "selected" stays a string per option. Groups without an "options" array
                    // still go into the map, just with no option list set.
                    if (optionsArray != null) {
                        List<AttributeInfo> typeList2 = new ArrayList<>();
                        for (int j = 0; j < optionsArray.length(); j++) {
                            JSONObject optionObject = optionsArray
                                    .optJSONObject(j);
                            if (optionObject == null) {
                                continue;
                            }
                            AttributeInfo type2 = new AttributeInfo();
                            type2.setId(optionObject.optString("id"));
                            type2.setName(optionObject.optString("name"));
                            type2.setSelected(optionObject.optString("selected"));
                            typeList2
                                    .add(type2);
                        }
                        attributeType.setmTypeList(typeList2);
                    }
                    mMaterialTypeTagsInfo.getmTypeList().put(
                            typeKey, attributeType);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMaterialTypeTagsInfo;
    }

    /**
     * Builds the mall list from "malls". The mall's own "id" and "name" go into mallId and
     * mallName, leaving the AddressInfo's id unset.
     */
    public static List<AddressInfo> getMallInfoList(String response) {
        List<AddressInfo> malList = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray mallArray = jobject.optJSONArray("malls");
                if (mallArray == null) {
                    return null;
                }
                malList = new ArrayList<>();
                for (int i = 0; i < mallArray.length(); i++) {
                    JSONObject mallObject = mallArray.optJSONObject(i);
                    if (mallObject == null) {
                        continue;
                    }
                    AddressInfo address = new AddressInfo();
                    address.setAddress(mallObject.optString("address"));
                    address.setDistrictCode(mallObject
                            .optString("districtCode"));
                    address.setDistrictName(mallObject
                            .optString("districtName"));
                    // This differs from getAddressList, where "id" is the address id and the mall
                    // id comes from "mallId".
                    address.setMallId(mallObject.optString("id"));
                    address.setMallName(mallObject.optString("name"));
                    malList.add(address);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return malList;
    }

    /**
     * Reads merchant addresses from "addresses": only the id, address text and mall link. District
     * fields are not read here, unlike getMallInfoList.
     */
    public static List<AddressInfo> getAddressList(String response) {
        List<AddressInfo> mAddressList = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray addressArray = jobject
                        .optJSONArray("addresses");
                if (addressArray == null) {
                    return null;
                }
                mAddressList = new ArrayList<>();
                for (int i = 0; i < addressArray.length(); i++) {
                    JSONObject addressObject = addressArray
                            .optJSONObject(i);
                    if (addressObject == null) {
                        continue;
                    }
                    AddressInfo address = new AddressInfo();
                    address.setAddress(addressObject.optString("address"));
                    address.setMallId(addressObject.optString("mallId"));
                    address.setMallName(addressObject
                            .optString("mallName"));
                    address.setId(addressObject.optString("id"));
                    mAddressList.add(address);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAddressList;
    }

    /**
     * Never returns null: the list exists before parsing, so bad JSON, a bad status or no "brands"
     * all give an empty list.
     */
    public static List<BrandInfo> getBrandList(String response) {
        List<BrandInfo> mBrandList = new ArrayList<>();
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray brandArray = jobject.optJSONArray("brands");
                if (brandArray == null) {
                    return mBrandList;
                }
                for (int i = 0; i < brandArray.length(); i++) {
                    JSONObject addressObject = brandArray
                            .optJSONObject(i);
                    if (addressObject == null) {
                        continue;
                    }
                    BrandInfo brand = new BrandInfo();
                    brand.setId(addressObject.optString("id"));
                    brand.setLogo(addressObject.optString("logo"));
                    brand.setName(addressObject.optString("name"));
                    mBrandList.add(brand);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBrandList;
    }

    /**
     * Returns null for bad JSON or a bad status. When status is "0" and "cities" is absent it
     * returns an empty list, since the list is made before the array test.
     */
    public static List<CityInfo> getCityList(String response) {
        List<CityInfo> mCityList = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray cityArray = jobject.optJSONArray("cities");
                mCityList = new ArrayList<>();
                if (cityArray != null) {
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject cityJson = cityArray
                                .optJSONObject(i);
                        CityInfo city = new CityInfo();
                        city.setCityCode(cityJson.optString("code"));
                        city.setCityName(cityJson.optString("name"));
                        city.setCityId(cityJson.optString("id"));
                        // Every city starts with city_status false, whatever the reply holds.
                        city.setCity_status(false);
                        mCityList.add(city);
                    }
                }
            }
        } catch (JSONException ignored) {

        }
        return mCityList;
    }

    /**
     * Joins attribute names with single spaces and no trailing space. Names "Oak" and "Matte" give
     * "Oak Matte", a single name gives just that name, and a null or empty list gives "". A null
     * name is appended by StringBuilder as the text "null".
     */
    public static String getAttributeName(List<AttributeInfo> attributesList) {
        StringBuilder attributeName = new StringBuilder();
        if (attributesList == null || attributesList.size() == 0) {
            return "";
        }
        for (int i = 0; i < attributesList.size(); i++) {
            attributeName.append(attributesList.get(i).getName());
            if (i != attributesList.size() - 1) {
                attributeName.append(" ");
            }
        }
        return attributeName.toString();
    }

    /**
     * Reads top-level material types from "types". Unlike parseMaterialTypeList it skips
     * non-object entries and does not read "active". The result is null when status is not "0" or
     * the array is absent.
     */
    public static List<MaterialTypeInfo> getMaterialMainType(
            String response) {
        List<MaterialTypeInfo> mLMaterialTypes = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONArray typeArray = jobject.optJSONArray("types");
                if (typeArray == null) {
                    return null;
                }
                mLMaterialTypes = new ArrayList<>();
                for (int i = 0; i < typeArray.length(); i++) {
                    JSONObject typeObject = typeArray.optJSONObject(i);
                    if (typeObject == null) {
                        continue;
                    }
                    MaterialTypeInfo materialType = new MaterialTypeInfo();
                    materialType.setId(typeObject.optString("id"));
                    materialType.setName(typeObject.optString("name"));
                    materialType.setCode(typeObject.optString("code"));
                    materialType.setDesc(typeObject.optString("desc"));
                    mLMaterialTypes.add(materialType);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mLMaterialTypes;
    }

    /**
     * Combines four parts of the reply into one OfferDetailInfo: the "offer" object, a
     * "requestTags" map, the "requestAttachments" images and the "offerItems" list.
     */
    public static OfferDetailInfo getOfferDetailOfUserRequest(
            String response) {
        OfferDetailInfo offerDetail = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                // The result is created as soon as status is "0", so each of the four parts is
                // handled independently and any of them may be absent.
                offerDetail = new OfferDetailInfo();
                JSONObject offerObject = jobject.optJSONObject("offer");
                if (offerObject != null) {
                    offerDetail.setComment(offerObject.optString("comment"));
                    offerDetail.setCrtTime(offerObject.optString("crtTime"));
                    offerDetail.setDistrictCode(offerObject
                            .optString("districtCode"));
                    offerDetail.setDistrictName(offerObject
                            .optString("districtName"));
                    offerDetail.setExpectTimeCode(offerObject
                            .optString("expectTimeCode"));
                    offerDetail.setExpectTimeName(offerObject
                            .optString("expectTimeName"));
                    offerDetail.setImageURL(offerObject.optString("imageURL"));
                    offerDetail.setL1TypeId(offerObject.optString("l1TypeId"));
                    offerDetail.setL2TypeId(offerObject.optString("l2TypeId"));
                    offerDetail.setL3Type(offerObject.optString("l3Type"));
                    offerDetail.setL3TypeId(offerObject.optString("l3TypeId"));
                    offerDetail.setOfferId(offerObject.optString("offerId"));
                    offerDetail.setOfferStatus(offerObject
                            .optString("offerStatus"));
                    offerDetail.setOwner(offerObject.optString("owner"));
                    offerDetail.setOwnerMobile(offerObject.optString("ownerMobile"));
                    offerDetail.setPriceFrom(offerObject.optString("priceFrom"));
                    offerDetail.setPriceTo(offerObject.optString("priceTo"));
                    offerDetail.setRequestId(offerObject.optString("requestId"));
                    offerDetail.setRequestStatus(offerObject
                            .optString("requestStatus"));
                    // The size sub-object gives a title and a value, stored as two flat fields on
                    // the detail rather than as a nested entity.
                    JSONObject requestObject = offerObject.optJSONObject("size");
                    if (requestObject != null) {
                        offerDetail.setSize_title(requestObject.optString("title"));
                        offerDetail.setSize_value(requestObject.optString("value"));
                    }
                }

                // requestTags maps each tag key to its attribute list. Keys whose value is not an
                // array are skipped, and so are non-object items within an array.
                JSONObject tagObject = jobject.optJSONObject("requestTags");
                if (tagObject != null) {
                    HashMap<String, List<AttributeInfo>> mTagsMap = new HashMap<>();
                    Iterator<String> ite = tagObject.keys();
                    if (ite != null) {
                        while (ite.hasNext()) {
                            String tagKey = ite.next();
                            JSONArray tagArrayObject = tagObject
                                    .optJSONArray(tagKey);
                            if (tagArrayObject == null) {
                                continue;
                            }
                            List<AttributeInfo> mTagList = new ArrayList<>();
                            for (int j = 0; j < tagArrayObject.length(); j++) {
                                JSONObject tagArrayItem = tagArrayObject
                                        .optJSONObject(j);
                                if (tagArrayItem == null) {
                                    continue;
                                }
                                AttributeInfo attribute = new AttributeInfo();
                                attribute.setId(tagArrayItem.optString("id"));
                                attribute.setName(tagArrayItem.optString("name"));
                                mTagList.add(attribute);
                            }
                            mTagsMap.put(tagKey, mTagList);
                        }
                    }
                    offerDetail.setmTagsMap(mTagsMap);
                }

                JSONArray attachmentArray = jobject
                        .optJSONArray("requestAttachments");
                // Attachments keep their "type" alongside id and url; non-object entries are
                // skipped.
                if (attachmentArray != null) {
                    List<ImageInfo> mImageList = new ArrayList<>();
                    for (int i = 0; i < attachmentArray.length(); i++) {
                        JSONObject attachmentObject = attachmentArray
                                .optJSONObject(i);
                        if (attachmentObject == null) {
                            continue;
                        }
                        ImageInfo image = new ImageInfo();
                        image.setId(attachmentObject.optString("id"));
                        image.setType(attachmentObject.optString("type"));
                        image.setUrl(attachmentObject.optString("url"));
                        mImageList.add(image);
                    }
                    offerDetail.setmImageList(mImageList);
                }
                JSONArray offerArray = jobject.optJSONArray("offerItems");
                if (offerArray != null) {
                    List<OfferItemsInfo> mOfferList = new ArrayList<>();
                    for (int j = 0; j < offerArray.length(); j++) {
                        // offerObject is reused for each offer item, since the original "offer"
                        // object is no longer needed at this point.
                        offerObject = offerArray.optJSONObject(j);
                        if (offerObject == null) {
                            continue;
                        }
                        OfferItemsInfo offer = new OfferItemsInfo();
                        offer.setId(offerObject.optString("id"));
                        offer.setDiscount(offerObject.optString("discount"));
                        offer.setImageURL(offerObject.optString("imageURL"));
                        offer.setModel(offerObject.optString("model"));
                        offer.setName(offerObject.optString("name"));
                        offer.setPrice(offerObject.optString("price"));
                        offer.setMaterialId(offerObject.optString("materialId"));
                        offer.setStatus(offerObject.optString("status"));
                        // Item images are set only on items whose "images" array is present.
                        JSONArray imageArray = offerObject.optJSONArray("images");
                        if (imageArray != null) {
                            List<OfferItemsInfo.ImagesEntity> imageList = new ArrayList<>();
                            OfferItemsInfo.ImagesEntity image;
                            for (int k = 0; k < imageArray.length(); k++) {
                                JSONObject imageSub = imageArray.optJSONObject(k);
                                image = new OfferItemsInfo.ImagesEntity();
                                image.setId(imageSub.optString("id"));
                                image.setUrl(imageSub.optString("url"));
                                imageList.add(image);
                            }
                            offer.setImages(imageList);
                        }

                        mOfferList.add(offer);
                    }
                    offerDetail.setmOfferList(mOfferList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offerDetail;
    }

    /**
     * Reads the branch list, where each entry gives only a city and an address. The result is null
     * for empty input, a bad status or no "branches". A non-object element throws and returns the
     * branches added before it.
     */
    public static List<Branch> parseBranches(String data) {
        if (CommonUtil.isEmpty(data)) return null;
        List<Branch> branches = null;
        try {
            JSONObject jo = new JSONObject(data);
            String status = jo.optString("status");
            if (!"0".equals(status))
                return null;

            // opt returns null for an absent key, which the next line turns into a null result.
            JSONArray branchesJson = (JSONArray) jo.opt("branches");
            if (branchesJson == null) return null;

            branches = new ArrayList<>();
            JSONObject branchJson;
            Branch b;
            for (int i = 0; i < branchesJson.length(); i++) {
                branchJson = branchesJson.getJSONObject(i);
                b = new Branch();
                b.setCity(branchJson.optString("city"));
                b.setAddress(branchJson.optString("address"));
                branches.add(b);
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        return branches;
    }

    /**
     * Reads published materials under "result" then "materials".
     */
    public static List<MyMaterialsInfo> getMaterialsPublished(String data) {
        List<MyMaterialsInfo> mMaterilList = null;
        try {
            JSONObject jo = new JSONObject(data);
            String status = jo.optString("status");
            if (!"0".equals(status))
                return null;
            JSONObject materialsObject = jo.optJSONObject("result");
            if (materialsObject == null) return null;
            // getJSONArray throws when "materials" is absent, so that case ends in the catch with
            // a null result, the same as the explicit returns above. A later element error keeps
            // the materials already added.
            JSONArray materialArray = materialsObject
                    .getJSONArray("materials");
            if (materialArray == null) return null;
            mMaterilList = new ArrayList<>();
            for (int i = 0; i < materialArray.length(); i++) {
                MyMaterialsInfo material = new MyMaterialsInfo();
                JSONObject materialItem = materialArray
                        .getJSONObject(i);
                if (materialItem == null) continue;
                material.setId(materialItem.optString("id"));
                material.setName(materialItem.optString("name"));
                material.setLogo(materialItem.optString("logo"));
                material.setOriginPrice(materialItem
                        .optString("originPrice"));
                material.setPrice(materialItem.optString("price"));
                material.setL2TypeId(materialItem.optString("l2TypeId"));
                material.setL3TypeId(materialItem.optString("l3TypeId"));
                JSONArray imageArray = materialItem.optJSONArray("images");
                if (imageArray != null) {
                    List<OfferItemsInfo.ImagesEntity> imageList = new ArrayList<>();
                    OfferItemsInfo.ImagesEntity image;
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject imageSub = imageArray
                                .getJSONObject(j);
                        if (imageSub == null) continue;
                        image = new OfferItemsInfo.ImagesEntity();
                        image.setId(imageSub.optString("id"));
                        image.setUrl(imageSub.optString("url"));
                        imageList.add(image);
                    }
                    material.setImages(imageList);
                }
                mMaterilList.add(material);
            }

        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mMaterilList;
    }

    /**
     * Reads a smaller merchant profile than parseMerchant, plus its material types. Addresses,
     * types and brands are appended to the lists returned by the new object's getters, skipping
     * non-object elements. A JSON error returns the merchant as built so far.
     */
    public static MerchantInfo parseMerchantDataFromServer(
            String response) {
        MerchantInfo merchant = null;
        try {
            JSONObject jo = new JSONObject(response);
            String status = jo.optString("status");
            if (!"0".equals(status))
                return null;

            JSONObject merchantObject = jo.optJSONObject("merchant");
            if (merchantObject == null) {
                return null;
            }
            merchant = new MerchantInfo();
            merchant.setMerchant_id(merchantObject.optString("id"));
            merchant.setMerchant_logo(merchantObject.optString("logo"));
            merchant.setMerchant_name(merchantObject.optString("name"));
            merchant.setMerchant_tel(merchantObject.optString("tel"));
            merchant.setMerchant_brandid(merchantObject
                    .optString("brandId"));
            merchant.setMerchant_brandname(merchantObject
                    .optString("brandName"));
            merchant.setMerchant_certstatus(merchantObject
                    .optString("certStatus"));
            merchant.setMerchant_citycode(merchantObject
                    .optString("cityCode"));
            merchant.setMerchant_cityname(merchantObject
                    .optString("cityName"));
            merchant.setMerchant_desc(merchantObject.optString("desc"));
            JSONArray addressArray = merchantObject
                    .optJSONArray("addresses");
            if (addressArray != null) {
                for (int j = 0; j < addressArray.length(); j++) {
                    JSONObject addressObject = addressArray
                            .optJSONObject(j);
                    if (addressObject == null) {
                        continue;
                    }
                    AddressInfo address = new AddressInfo();
                    address.setId(addressObject.optString("id"));
                    address.setAddress(addressObject.optString("address"));
                    address.setMallId(addressObject.optString("mallId"));
                    address.setMallName(addressObject.optString("mallName"));
                    // Addresses here carry id, text and mall link only; district fields are not
                    // read.
                    merchant.getMerchant_addresses().add(address);
                }

            }
            JSONArray merchantTypeArray = merchantObject
                    .optJSONArray("materialTypes");
            if (merchantTypeArray != null) {
                for (int k = 0; k < merchantTypeArray.length(); k++) {
                    JSONObject typeObject = merchantTypeArray
                            .optJSONObject(k);
                    if (typeObject == null) {
                        continue;
                    }
                    MerchantInfo.MerchantTypeInfo merchantItem = new MerchantInfo.MerchantTypeInfo();
                    // Each material type keeps only its third-level id and name.
                    merchantItem.typeId = typeObject.optString("l3TypeId");
                    merchantItem.typeName = typeObject.optString("l3Type");
                    merchant.getMerchantTypeList().add(merchantItem);
                }
            }

            JSONArray brandJSONArr = merchantObject.optJSONArray("brands");
            if (brandJSONArr != null) {
                for (int i = 0; i < brandJSONArr.length(); i++) {
                    JSONObject brandsJSONObject = brandJSONArr.optJSONObject(i);
                    if (brandsJSONObject != null) {
                        BrandInfo brandInfo = new BrandInfo();
                        brandInfo.setId(brandsJSONObject.optString("id"));
                        brandInfo.setLogo(brandsJSONObject.optString("logo"));
                        brandInfo.setName(brandsJSONObject.optString("name"));
                        merchant.getMerchant_brands().add(brandInfo);
                    }
                }
            }
        } catch (JSONException ignored) {

        }
        return merchant;
    }

    /**
     * Lists group candidates: merchants first, then owners, each tagged "merchant" or "user", with
     * "photo" read into the logo. Once status is "0", the list is never null.
     */
    public static List<GroupMemberInfo> getMerchantAndUserList(
            String response) {
        List<GroupMemberInfo> mList = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                mList = new ArrayList<>();
                GroupMemberInfo member;
                JSONArray merchantsArray = jobject.optJSONArray("merchants");
                JSONArray usersArray;
                JSONObject merchantObject;
                JSONObject userObject;
                // Without a "merchants" array the method returns at once, so owners are not read
                // even if present.
                if (merchantsArray == null) {
                    return mList;
                }

                for (int i = 0; i < merchantsArray.length(); i++) {
                    merchantObject = merchantsArray.optJSONObject(i);
                    if (merchantObject == null) {
                        continue;
                    }
                    member = new GroupMemberInfo();
                    member.setId(merchantObject.optString("id"));
                    member.setName(merchantObject.optString("name"));
                    member.setLogo(merchantObject.optString("photo"));
                    member.setMemberType("merchant");
                    mList.add(member);
                }

                // With merchants but no "owners", the merchants come back on their own.
                usersArray = jobject.optJSONArray("owners");
                if (usersArray == null) {
                    return mList;
                }
                for (int j = 0; j < usersArray.length(); j++) {
                    userObject = usersArray.optJSONObject(j);
                    if (userObject == null) {
                        continue;
                    }
                    member = new GroupMemberInfo();
                    member.setId(userObject.optString("id"));
                    member.setName(userObject.optString("name"));
                    member.setLogo(userObject.optString("photo"));
                    member.setMemberType("user");
                    mList.add(member);
                }

            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mList;
    }

    /**
     * Reads search results from "result" then "account". The result is null when either level is
     * absent or status is not "0".
     */
    public static List<GroupMemberInfo> searchMerchantList(
            String response) {
        List<GroupMemberInfo> mMerchantList = null;
        try {
            JSONObject jobject = new JSONObject(response);
            String status = jobject.optString("status");
            if ("0".equals(status)) {

                JSONObject merchantObject = jobject.optJSONObject("result");
                if (merchantObject == null) {
                    return null;
                }

                JSONArray merchantArray = merchantObject.optJSONArray("account");
                if (merchantArray == null) {
                    return null;
                }
                mMerchantList = new ArrayList<>();
                for (int i = 0; i < merchantArray.length(); i++) {
                    JSONObject merchantJson = merchantArray
                            .optJSONObject(i);
                    if (merchantJson == null) {
                        continue;
                    }
                    GroupMemberInfo merchant = new GroupMemberInfo();
                    merchant.setId(merchantJson.optString("id"));
                    merchant.setName(merchantJson.optString("name"));
                    merchant.setLogo(merchantJson.optString("photo"));
                    // Unlike getMerchantAndUserList, the member type is copied from each entry's
                    // "type" rather than fixed here.
                    merchant.setMemberType(merchantJson.optString("type"));
                    mMerchantList.add(merchant);
                }
            }

        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mMerchantList;
    }


    // 解析Material Offer页面详情
    public static RequestOrderOfferInfo parserMaterialOfferDetail(
            String result) {
        // Builds the material offer page from three parts of the reply: the "material" object with
        // its images and merchant, then "attributes" and "tags" from the top level. The result is
        // null for a bad status or no material. Once created, a JSON error returns what was built
        // so far.
        RequestOrderOfferInfo offerInfo = null;
        try {
            JSONObject jobject = new JSONObject(result);

            String status = jobject.optString("status");

            if ("0".equals(status)) {
                JSONObject materialObject = jobject.optJSONObject("material");
                if (materialObject == null) {
                    return null;
                }
                offerInfo = new RequestOrderOfferInfo();
                offerInfo.setName(materialObject.optString("name"));
                offerInfo.setId(materialObject.optString("id"));
                offerInfo.setLogo(materialObject.optString("logo"));
                offerInfo.setL2TypeId(materialObject.optString("l2TypeId"));
                offerInfo.setL3TypeId(materialObject.optString("l3TypeId"));
                offerInfo.setPrice(materialObject.optString("price"));
                offerInfo.setOriginPrice(materialObject.optString("originPrice"));
                offerInfo.setModel(materialObject.optString("model"));
                offerInfo.setTexture(materialObject.optString("texture"));
                offerInfo.setCombo(materialObject.optString("combo"));
                offerInfo.setStyle(materialObject.optString("style"));
                offerInfo.setStructure(materialObject.optString("structure"));
                offerInfo.setGroupon(materialObject.optString("groupon"));
                offerInfo.setOrderStarted(materialObject
                        .optString("orderStarted"));
                offerInfo.setSoftness(materialObject.optString("softness"));
                offerInfo.setStock(materialObject.optString("stock"));
                offerInfo.setDeliveryInstall(materialObject
                        .optString("deliveryInstall"));
                offerInfo.setPostSales(materialObject.optString("postSales"));
                offerInfo.setMerchantId(materialObject.optString("merchantId"));

                offerInfo.setSize(materialObject.optString("size"));
                // Only the exact string "1" marks the material as collected. An absent field, "0"
                // or a boolean true, which optString turns into "true", all give false.
                if ("1".equals(materialObject.optString("favorite"))) {
                    offerInfo.setCollectStatus(true);
                } else {
                    offerInfo.setCollectStatus(false);
                }
                JSONObject tagJSONObj = materialObject.optJSONObject("tags");
                if (tagJSONObj != null) {
                    // Tags are stored as JSON text, not as the object that parseFullMaterialInfo
                    // keeps.
                    offerInfo.setTags(tagJSONObj.toString());
                }
                // 解析Material对应的图片url
                JSONArray imgArray = materialObject.optJSONArray("images");
                // Images are appended to getImgList() of the new object; non-object entries are
                // skipped.
                if (imgArray != null) {
                    for (int i = 0; i < imgArray.length(); i++) {
                        JSONObject imageJSONObject = imgArray.optJSONObject(i);
                        if (null != imageJSONObject) {
                            ImageInfo image = new ImageInfo();
                            image.setId(imageJSONObject.optString("id"));
                            image.setUrl(imageJSONObject.optString("url"));
                            offerInfo.getImgList().add(image);
                        }
                    }
                }
                // 解析商家信息
                JSONObject merchantJSONObj = materialObject.optJSONObject("merchant");
                if (merchantJSONObj != null) {
                    // The nested merchant gives id, logo, name, phone and addresses; address ids
                    // are not read here.
                    MerchantInfo merchantInfo = new MerchantInfo();
                    merchantInfo.setMerchant_id(merchantJSONObj.optString("id"));
                    merchantInfo.setMerchant_logo(merchantJSONObj.optString("logo"));
                    merchantInfo.setMerchant_name(merchantJSONObj.optString("name"));
                    merchantInfo.setMerchant_tel(merchantJSONObj.optString("tel"));
                    JSONArray addressArray = merchantJSONObj.optJSONArray("addresses");
                    if (addressArray != null) {
                        for (int j = 0; j < addressArray.length(); j++) {
                            JSONObject addressObject = addressArray.optJSONObject(j);
                            if (addressObject == null) {
                                continue;
                            }
                            AddressInfo address = new AddressInfo();
                            address.setAddress(addressObject.optString("address"));
                            address.setMallId(addressObject.optString("mallId"));
                            address.setMallName(addressObject.optString("mallName"));
                            merchantInfo.getMerchant_addresses().add(address);
                        }
                    }
                    offerInfo.setMerchantInfo(merchantInfo);
                }

                // 解析Material配置属性, 不分集合管理的
                MaterialOptionInfo materialOptionInfo = new MaterialOptionInfo();
                JSONObject jSub = jobject.optJSONObject("attributes");
                if (jSub != null) {
                    MaterialOptionInfo.AttributesEntity attributesEntity = new MaterialOptionInfo.AttributesEntity();
                    // 尺寸
                    JSONObject item = jSub.optJSONObject("size");
                    if (item == null) item = new JSONObject();
                    JSONArray attributes = item.optJSONArray("attributes");
                    MaterialOptionInfo.AttributesEntity.SizeEntity sizeEntity = new MaterialOptionInfo.AttributesEntity.SizeEntity();
                    sizeEntity.setTitle(item.optString("title"));
                    sizeEntity.setVisible(item.optBoolean("visible", false));
                    if (attributes != null) {
                        List<MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity> dimensionsEntities = new ArrayList<>();
                        for (int j = 0; j < attributes.length(); j++) {
                            MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity dimension = new MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity();
                            JSONObject jDimen = attributes.optJSONObject(j);
                            dimension.setKey(jDimen.optString("key"));
                            dimension.setName(jDimen.optString("name"));
                            dimensionsEntities.add(dimension);
                        }
                        sizeEntity.setDimensions(dimensionsEntities);
                        attributesEntity.setSize(sizeEntity);
                    }
                    materialOptionInfo.setAttributes(attributesEntity);
                }
                // 所有的配置属性集合
                JSONArray tags = jobject.optJSONArray("tags");
                if (tags != null) {
                    List<MaterialOptionInfo.TagEntity> tagEntities = new ArrayList<>();
                    AppLog.LOG("MaterialDetailActivity", "tag length: " + tags.length());
                    for (int i = 0; i < tags.length(); i++) {
                        MaterialOptionInfo.TagEntity tagEntity = new MaterialOptionInfo.TagEntity();
                        JSONObject jObj = tags.optJSONObject(i);
                        tagEntity.setKey(jObj.optString("key"));
                        tagEntity.setTitle(jObj.optString("title"));
                        tagEntity.setVisible(jObj.optBoolean("visible"));
                        tagEntity.setMultiple(jObj.optBoolean("multiple", false));
                        JSONArray tagArray = jObj.optJSONArray("tagData");
                        List<MaterialOptionInfo.TagEntity.TagDataEntity> tagDataEntityList = null;
                        if (tagArray != null) {
                            tagDataEntityList = new ArrayList<>();
                            for (int j = 0; j < tagArray.length(); j++) {
                                MaterialOptionInfo.TagEntity.TagDataEntity tagDataEntity = new MaterialOptionInfo.TagEntity.TagDataEntity();
                                JSONObject jRealSub = tagArray.optJSONObject(j);
                                tagDataEntity.setId(jRealSub.optString("id"));
                                tagDataEntity.setName(jRealSub.optString("name"));
                                tagDataEntity.setCode(jRealSub.optString("code"));
                                tagDataEntityList.add(tagDataEntity);
                            }
                        }
                        tagEntity.setTagData(tagDataEntityList);
                        tagEntities.add(tagEntity);
                    }
                    materialOptionInfo.setTags(tagEntities);
                }
                offerInfo.setmTemplateOptionInfo(materialOptionInfo);
            }
        } catch (JSONException ignored) {

        }
        return offerInfo;

    }

    /**
     * 钱包信息
     * @param jsonObj
     * @return
     */
    public static WalletInfo getWalletInfo(String jsonObj) {
        // Reads the wallet summary from "data": three amounts as strings, bank cards, an optional
        // pending withdrawal and a help link. The result is null unless status is "0" and data
        // exists.
        WalletInfo mInstance = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            String status = jsonObject.optString("status");
            if ("0".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return null;
                mInstance = new WalletInfo();
                mInstance.setTotalHostedAmt(data.optString("totalHostedAmt"));
                mInstance.setTotalBalanceAmt(data.optString("totalBalanceAmt"));
                mInstance.setTotalAmt(data.optString("totalAmt"));
                //bankCardList array
                JSONArray bankCardArray = data.optJSONArray("bankCardList");
                if (bankCardArray != null) {
                    List<BankCardInfo> mList = new ArrayList<>();
                    for (int i = 0; i < bankCardArray.length(); i++) {
                        JSONObject subObject = bankCardArray.optJSONObject(i);
                        // Non-object card entries are skipped. Each card holds only the id, bank,
                        // type and tail number read here.
                        if (subObject == null) continue;
                        BankCardInfo cardItem = new BankCardInfo();
                        cardItem.setCardId(subObject.optString("cardId"));
                        cardItem.setBankName(subObject.optString("bankName"));
                        cardItem.setCardType(subObject.optString("cardType"));
                        cardItem.setCardTailNum(subObject.optString("cardTailNum"));
                        mList.add(cardItem);
                    }
                    mInstance.setBankCardList(mList);
                }
                JSONObject pending = data.optJSONObject("pendingWithdraw");
                if (pending != null) {
                    // PendingWithdraw is an inner class, so it is created through the wallet
                    // instance it belongs to. It is set only when "pendingWithdraw" exists.
                    WalletInfo.PendingWithdraw item = mInstance.new PendingWithdraw();
                    item.setBankInfo(pending.optString("bankInfo"));
                    item.setAmt(pending.optString("amt"));
                    item.setApplyTime(pending.optString("applyTime"));
                    mInstance.setPendingWithdraw(item);
                }
                // The help link is read last; "" when absent.
                mInstance.setFaqUrl(data.optString("faqUrl"));

            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mInstance;
    }

    /**
     * 第三方专属在途账单
     * @param jsonObj
     * @return
     */
    public static List<InCustdoyBill> getInCustdoyRecList(String jsonObj) {
        // Reads held bills from "data" then "recList". The result is null when either level is
        // absent; non-object entries are skipped.
        List<InCustdoyBill> mListf = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            String status = jsonObject.optString("status");
            if ("0".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return null;
                JSONArray recList = data.optJSONArray("recList");
                if (recList == null) return null;
                mListf = new ArrayList<>();
                for (int i = 0; i < recList.length(); i++) {
                    JSONObject recItem = recList.optJSONObject(i);
                    if (recItem == null) continue;
                    InCustdoyBill custdoyBill = new InCustdoyBill();
                    custdoyBill.setOrderId(recItem.optString("orderId"));
                    custdoyBill.setOrderCode(recItem.optString("orderCode"));
                    custdoyBill.setAmt(recItem.optString("amt"));
                    custdoyBill.setPayer(recItem.optString("payer"));
                    custdoyBill.setPayTime(recItem.optString("payTime"));
                    custdoyBill.setTitle(recItem.optString("title"));
                    custdoyBill.setTransType(recItem.optString("transType"));
                    mListf.add(custdoyBill);
                }

            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mListf;
    }

    /**
     * 商户流水活账单流水
     * @param jsonObj
     * @return
     */

    public static List<InOutComeInfo> getInOutComeRecList(String jsonObj) {
        // Reads income and expense records. Here "data" is itself the array, not an object
        // wrapping one as in getInCustdoyRecList. Each record adds "desc" but has no payer.
        List<InOutComeInfo> mList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            String status = jsonObject.optString("status");
            if ("0".equals(status)) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data == null) return null;
                mList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject recItem = data.optJSONObject(i);
                    if (recItem == null) continue;
                    InOutComeInfo recInstance = new InOutComeInfo();
                    recInstance.setOrderId(recItem.optString("orderId"));
                    recInstance.setOrderCode(recItem.optString("orderCode"));
                    recInstance.setAmt(recItem.optString("amt"));
                    recInstance.setPayTime(recItem.optString("payTime"));
                    recInstance.setTitle(recItem.optString("title"));
                    recInstance.setTransType(recItem.optString("transType"));
                    recInstance.setDesc(recItem.optString("desc"));
                    mList.add(recInstance);
                }
            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mList;
    }

    /**
     * 申请提现
     * @param jsonObject
     * @return
     */
    public static String parseCashOutStatus(String jsonObject) {
        // Returns "success" for status "0", the server's errmsg otherwise, and "" for bad JSON. A
        // failed reply without errmsg also gives "", so {"status":"2"} and unparsable text both
        // come back as "".
        String errMsg = "";
        try {
            JSONObject cashObject = new JSONObject(jsonObject);
            String status = cashObject.optString("status");
            if (!"0".equals(status)) {
                errMsg = cashObject.optString("errmsg");
            } else {
                errMsg = "success";
            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return errMsg;
    }

    /**
     * 商户订单详情
     * @param jsonObject
     * @return
     */
    public static MerOrderDetailInfo parseOrderDetail(String jsonObject) {
        // Reads a merchant order detail from "data": an order part and a transaction list. The
        // result is null for a bad status or no data.
        MerOrderDetailInfo detailInfo = null;
        try {
            JSONObject orderObject = new JSONObject(jsonObject);
            String status = orderObject.optString("status");
            if (!"0".equals(status)) return null;
            JSONObject data = orderObject.optJSONObject("data");
            if (data == null) return null;
            detailInfo = new MerOrderDetailInfo();
            //解析data->morder数据
            JSONObject morder = data.optJSONObject("morder");
            // Without "morder" the detail is returned with neither the order nor the transaction
            // list set.
            if (morder == null) return detailInfo;
            //解析morder
            MerOrderDetailInfo.Morder morderItem = detailInfo.new Morder();
            morderItem.setOrderId(morder.optString("orderId"));
            morderItem.setOwnerName(morder.optString("ownerName"));
            morderItem.setOwnerMobile(morder.optString("ownerMobile"));
            morderItem.setOwnerPhoto(morder.optString("ownerPhoto"));
            morderItem.setPrice(morder.optString("price"));
            // Several keys differ from the setter names. "deliveryDueTime" feeds setDeleveryTime,
            // "orderCode" feeds setCode and "merchantLogo" feeds setMerchantPhoto, and the days
            // value is read from the key "deleveryDueDays".
            morderItem.setDeleveryTime(morder.optString("deliveryDueTime"));
            morderItem.setPayType(morder.optString("payType"));
            morderItem.setCode(morder.optString("orderCode"));
            morderItem.setDeleveryDueDays(morder.optString("deleveryDueDays"));
            morderItem.setMerchantId(morder.optString("merchantId"));
            morderItem.setMerchantName(morder.optString("merchantName"));
            morderItem.setMerchantPhoto(morder.optString("merchantLogo"));
            morderItem.setMerchantMobile(morder.optString("merchantMobile"));
            morderItem.setStatus(morder.optString("status"));
            morderItem.setOrderCrtTime(morder.optString("orderCrtTime"));
            morderItem.setOrderPayTime(morder.optString("orderPayTime"));
            //解析凭证图片imgurl
            JSONArray voucherImgs = morder.optJSONArray("voucherImgs");
            List<MerOrderDetailInfo.Morder.VoucherImg> voucherImgList = new ArrayList<>();
            // The null test sits in the loop condition, so an absent array gives an empty voucher
            // list that is still set on the order.
            for (int i = 0; voucherImgs != null && i < voucherImgs.length(); i++) {
                JSONObject itemImg = voucherImgs.optJSONObject(i);
                if (itemImg == null) continue;
                MerOrderDetailInfo.Morder.VoucherImg img = morderItem.new VoucherImg();
                img.setImgurl(itemImg.optString("imgurl"));
                voucherImgList.add(img);
            }
            morderItem.setVoucherImgs(voucherImgList);
            detailInfo.setMorder(morderItem);

            //解析transList
            JSONArray transList = data.optJSONArray("transList");
            // Without "transList" the detail is returned with the order but no transaction list.
            if (transList == null) return detailInfo;
            List<MerOrderDetailInfo.TransDetail> transDetailList = new ArrayList<>();
            for (int i = 0; i < transList.length(); i++) {
                JSONObject tansItem = transList.optJSONObject(i);
                if (tansItem == null) continue;
                MerOrderDetailInfo.TransDetail detail = detailInfo.new TransDetail();
                detail.setAmt(tansItem.optString("amt"));
                detail.setStatus(tansItem.optString("status"));
                detail.setText(tansItem.optString("text"));
                detail.setDesc(tansItem.optString("desc"));
                transDetailList.add(detail);
            }
            detailInfo.setTransList(transDetailList);
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return detailInfo;
    }


    /**
     * 解析群成员
     *
     * @param data
     * @return
     */
    public static List<GroupMemberInfo> parseMemberList(String data) {
        // Reads group members from "merchants": "merchantId" becomes the member id and the entry's
        // "id" its ease id. The list is returned from inside the try, so a non-object element
        // discards every member and yields null.
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                JSONArray jArray = jobjJObject.optJSONArray("merchants");
                if (jArray != null) {
                    List<GroupMemberInfo> groupMemberInfoList = new ArrayList<>();
                    GroupMemberInfo info;
                    int k = jArray.length();

                    for (int i = 0; i < k; i++) {
                        info = new GroupMemberInfo();
                        JSONObject jSub = jArray.getJSONObject(i);
                        info.setBlocked(jSub.optString("blocked"));
                        info.setId(jSub.optString("merchantId"));
                        info.setLogo(jSub.optString("logo"));
                        info.setMuted(jSub.optString("muted"));
                        info.setName(jSub.optString("name"));
                        info.setRole(jSub.optString("role"));
                        info.setEaseId(jSub.optString("id"));
                        groupMemberInfoList.add(info);
                    }

                    return groupMemberInfoList;
                }
            }
        } catch (JSONException ignored) {

        }
        return null;
    }

    /**
     * 解析聊天对方的昵称和头像
     * Reply: users[{easeId, nick, avatar}]; each entry becomes an EaseUser named by its easeId.
     *
     * @param data
     * @return
     */
    public static List<EaseUser> getUserAvatarAndNick(String data) {
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                JSONArray jArray = jobjJObject.optJSONArray("users");
                if (jArray != null) {
                    // As in parseMemberList, a JSON error midway drops the whole list and returns
                    // null rather than the users built so far. An empty array gives an empty list.
                    List<EaseUser> userList = new ArrayList<>();
                    EaseUser user;
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jSub = jArray.getJSONObject(i);
                        user = new EaseUser(jSub.optString("easeId"));
                        user.setNick(jSub.optString("nick"));
                        user.setAvatar(jSub.optString("avatar"));
                        userList.add(user);
                    }
                    return userList;
                }
            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return null;
    }

    // 解析成员信息
    public static GroupMemberInfo parseMemberInfo(String data) {
        // Reads member details from "permission" and "profile", each optional, with "photo" read
        // into the logo. The member exists once status is "0", so a reply with neither object
        // gives an empty member.
        GroupMemberInfo groupMemberInfo = null;
        try {
            JSONObject jobjJObject = new JSONObject(data);
            if (jobjJObject.optString("status").equalsIgnoreCase("0")) {
                groupMemberInfo = new GroupMemberInfo();
                JSONObject p = jobjJObject.optJSONObject("permission");
                if (p != null) {
                    groupMemberInfo.setBlocked(p.optString("blocked"));
                    groupMemberInfo.setMemberType(p.optString("type"));
                    groupMemberInfo.setMuted(p.optString("muted"));
                    groupMemberInfo.setRole(p.optString("role"));
                }

                JSONObject det = jobjJObject.optJSONObject("profile");
                if (det != null) {
                    groupMemberInfo.setLogo(det.optString("photo"));
                    groupMemberInfo.setName(det.optString("name"));
                }


            }
        } catch (JSONException ignored) {

        }
        return groupMemberInfo;
    }

    /**
     * 对应关键字的brand列表解析
     *
     * @param result
     * @return
     */
    public static List<BrandInfo> getBrandsByWord(String result) {
        // Reads brands matching a keyword from "result" then "brands". The result is null when
        // either level is absent; non-object entries are skipped and errors are not logged.
        List<BrandInfo> mBrands = null;
        try {
            JSONObject jobject = new JSONObject(result);
            String status = jobject.optString("status");
            if ("0".equals(status)) {
                JSONObject rObject = jobject.optJSONObject("result");
                if (rObject == null) return null;
                JSONArray brandArr = rObject.optJSONArray("brands");
                if (brandArr == null) return null;
                mBrands = new ArrayList<>();
                for (int i = 0; i < brandArr.length(); i++) {
                    JSONObject itemObj = brandArr.optJSONObject(i);
                    if (itemObj == null) continue;
                    BrandInfo brand = new BrandInfo();
                    brand.setId(itemObj.optString("id"));
                    brand.setLogo(itemObj.optString("logo"));
                    brand.setName(itemObj.optString("name"));
                    mBrands.add(brand);
                }
            }


        } catch (JSONException ignored) {

        }

        return mBrands;
    }

    /**
     * 工程流水号
     *
     * @param result
     * @return
     */
    public static String getProjectTradeNo(String result) {
        // Status is read as a number here. optInt gives 0 for "0", for 0, and for an absent or
        // non-numeric status, so all of those pass. For example {"data":"T1"} gives "T1".
        if (CommonUtil.isEmpty(result)) return null;
        String tradeNo = null;

        try {
            JSONObject jSub = new JSONObject(result);
            int status = jSub.optInt("status");
            if (status != 0) return null;
            // "data" is read as a string; "" when absent.
            tradeNo = jSub.optString("data");
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }

        return tradeNo;
    }

    /**
     * 微信支付信息
     *
     * @param result
     * @return
     */
    public static WeixinPayInfo getWeixinPayInfo(String result) {
        // Reads the payment parameters from "data", one string each. The result is null for empty
        // input, a bad status or no data.
        if (CommonUtil.isEmpty(result)) return null;
        WeixinPayInfo mResult = null;
        try {
            JSONObject jSub = new JSONObject(result);
            String status = jSub.optString("status");
            if (!"0".equals(status)) return null;
            JSONObject dataObj = jSub.optJSONObject("data");
            if (dataObj == null) return null;
            mResult = new WeixinPayInfo();
            mResult.setAppId(dataObj.optString("appId"));
            mResult.setNonceStr(dataObj.optString("nonceStr"));
            // The reply key "package" feeds setPackageValue; the key and the setter name differ.
            mResult.setPackageValue(dataObj.optString("package"));
            mResult.setPartnerId(dataObj.optString("partnerId"));
            mResult.setPrepayId(dataObj.optString("prepayId"));
            mResult.setSign(dataObj.optString("sign"));
            mResult.setTimestamp(dataObj.optString("timestamp"));

        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mResult;
    }

    /**
     * Returns the errmsg text, or "" when it is absent or the text does not parse, so it never
     * returns null, unlike getErrMessage.
     */
    public static String getErroMsg(String result) {
        String err = "";
        try {
            JSONObject jObj = new JSONObject(result);
            err = jObj.optString("errmsg");
        } catch (JSONException e) {

        }
        return err;
    }

    /**
     * Reads the bill payment data from "data": a coupon-sharing flag, the bill, pay channels,
     * coupon offers and cashback. The result is null for empty input, a bad status or no data.
     * Once created, a JSON error returns what was read so far.
     */
    public static ProjectBillForPayInfo getProjectBillInfo(String result) {
        if (CommonUtil.isEmpty(result)) return null;
        ProjectBillForPayInfo mPayInfo = null;
        try {
            JSONObject jSub = new JSONObject(result);
            String status = jSub.optString("status");
            if (!"0".equals(status)) return null;
            JSONObject jDataOjb = jSub.optJSONObject("data");
            if (jDataOjb == null) return null;
            mPayInfo = new ProjectBillForPayInfo();
            mPayInfo.setCouponSharing(jDataOjb.optString("couponSharing"));
            // Bill fields are set only when "bill" exists. Its "status" belongs to the bill and is
            // separate from the reply's status.
            JSONObject jBill = jDataOjb.optJSONObject("bill");
            if (jBill != null) {
                mPayInfo.setAmount(jBill.optString("amount"));
                mPayInfo.setId(jBill.optString("id"));
                mPayInfo.setOperator(jBill.optString("operator"));
                mPayInfo.setStatus(jBill.optString("status"));
                mPayInfo.setSubject(jBill.optString("subject"));

            }
            //paychannels
            JSONArray jpayChannel = jDataOjb.optJSONArray("paychannels");
            if (jpayChannel != null) {
                List<ProjectBillForPayInfo.PayChannel> mChannelList = new ArrayList<>();
                for (int i = 0; i < jpayChannel.length(); i++) {
                    JSONObject channelItem = jpayChannel.optJSONObject(i);
                    ProjectBillForPayInfo.PayChannel mChannel = new ProjectBillForPayInfo.PayChannel();
                    mChannel.setDesc(channelItem.optString("desc"));
                    mChannel.setCode(channelItem.optString("code"));
                    mChannel.setIcon(channelItem.optString("icon"));
                    mChannel.setTitle(channelItem.optString("title"));
                    mChannelList.add(mChannel);
                }
                mPayInfo.setChannelList(mChannelList);
            }
            //couponInfo
            JSONArray jCouponArr = jDataOjb.optJSONArray("couponInfo");
            if (jCouponArr != null) {
                List<ProjectBillForPayInfo.PayCoupon> mPayCoupons = new ArrayList<>();
                for (int j = 0; j < jCouponArr.length(); j++) {
                    JSONObject couponItem = jCouponArr.optJSONObject(j);
                    ProjectBillForPayInfo.PayCoupon mPayCoupon = new ProjectBillForPayInfo.PayCoupon();
                    mPayCoupon.setType(couponItem.optString("type"));
                    mPayCoupon.setLabel(couponItem.optString("label"));
                    // Each coupon's default amount and id come from its nested "default" object.
                    // Coupons without one keep only their type and label.
                    JSONObject jDefault = couponItem.optJSONObject("default");
                    if (jDefault != null) {
                        mPayCoupon.setAmount(jDefault.optString("amount"));
                        mPayCoupon.setCouponId(jDefault.optString("couponId"));
                    }
                    mPayCoupons.add(mPayCoupon);
                }
                mPayInfo.setPayCouponList(mPayCoupons);
            }
            //couponSharing
            mPayInfo.setCouponSharing(jDataOjb.optString("couponSharing"));
            //cashbackPayInfo
            JSONObject cashbackPayInfo = jDataOjb.optJSONObject("cashbackPayInfo");
            if (cashbackPayInfo != null) {
                ProjectBillForPayInfo.CashBackPayInfo mCashBack = new ProjectBillForPayInfo.CashBackPayInfo();
                // Cashback amounts are read as ints with optInt, so an absent or non-numeric value
                // gives 0, while defaultUse stays a string.
                mCashBack.setAvlAmt(cashbackPayInfo.optInt("avlAmt"));
                mCashBack.setTotalAmt(cashbackPayInfo.optInt("totalAmt"));
                mCashBack.setDefaultUse(cashbackPayInfo.optString("defaultUse"));
                mPayInfo.setCashBackPayInfo(mCashBack);
            }
        } catch (JSONException e) {
            AppLog.LOG(TAG, e.getMessage());
        }
        return mPayInfo;

    }
}
