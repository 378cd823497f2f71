/*
 * Stand-in backend (see BackendServer): orders (lists by status, search, detail, materials,
 * refund), the group-buy campaign, the wallet (balances, records, deal detail, withdraw), bills and
 * the pay hand-off, and their web pages: the wallet page (walletUrl, using the app's
 * "threespaceweb" bridge), a bill page, the FAQ, an order's transaction page and the cashier page.
 * No payment provider is rebuilt: the cashier page leaves a bill unpaid; only
 * BackendServer.markBillPaid marks it paid.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrderRoutes extends Routes {
    private static final String WALLET = "https://api.merchant-wallet.example/wallet/merchant/";
    /** Order fields sent as stored. */
    private static final String[] ORDER_FIELDS = {"orderId", "title", "orderStatus", "originPrice", "preferential", "price", "orderTime",
            "owner", "ownerMobile", "message", "code", "transAmt", "billId", "billPayStatus", "payType", "payTime", "completeTime",
            "cancelTime", "refundTime", "deliveryDueDays", "deliveryDueTime", "transBillId", "transPayStatus", "reservedSubject",
            "transSubject", "totalActAmt", "totalAmt", "totalDiscountAmt"};

    OrderRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/material/tuan/getOrdersByMerchant", this::orders);
        r.put("/material/tuan/searchOrders", this::search);
        r.put("/material/tuan/getOrderDetail", this::orderDetail);
        r.put("/material/tuan/getOrderMaterials", this::orderMaterials);
        r.put("/material/tuan/markRefund", this::refund);
        r.put("/material/tuan/getCampaignDetail", this::campaign);
        r.put("/material/tuan/transDetail", this::transPage);
        r.put("/material/tuan/campaign/*", this::campaignPage);
        r.put("/wallet/merchant/getMainData", this::walletData);
        r.put("/wallet/merchant/withdraw", this::withdraw);
        r.put("/wallet/merchant/getTransRecordList", this::records);
        r.put("/wallet/merchant/getHostedTransRecList", this::hostedRecords);
        r.put("/wallet/merchant/getMerOrderTransDetail", this::dealDetail);
        r.put("/wallet/merchant/home", this::walletPage);
        r.put("/wallet/merchant/bill", this::billPage);
        r.put("/wallet/merchant/faq", q -> page("常见问题", "<p>提现：每个工作日处理一次，到账时间一至三个工作日。</p>"
                + "<p>托管资金：订单成交后转入可用余额。</p><p>客服电话：400-000-0000</p>"));
        r.put("/order/paymb/getBillForPay", this::billInfo);
        r.put("/order/paymb/goyeepay", this::goPay);
        r.put("/order/paymb/cashier", this::cashierPage);
    }

    // ---- orders

    private JsonObject orderJson(JsonObject o) {
        JsonObject out = new JsonObject();
        for (String f : ORDER_FIELDS) out.addProperty(f, s(o, f));
        out.addProperty("transDetailUrl_new", HOST + "/material/tuan/transDetail?orderId=" + s(o, "orderId"));
        List<JsonObject> vouchers = new ArrayList<JsonObject>(), logos = new ArrayList<JsonObject>(), images = new ArrayList<JsonObject>();
        List<String> urls = strs(o, "voucherImgs");
        for (int i = 0; i < urls.size(); i++) vouchers.add(obj("id", s(o, "orderId") + "_v" + (i + 1), "url", urls.get(i)));
        for (JsonObject m : objs(o, "materials")) {
            List<String> imgs = strs(m, "images");
            String logo = imgs.isEmpty() ? "" : imgs.get(0);
            logos.add(obj("materialId", s(m, "materialId"), "logo", logo));
            images.add(obj("id", s(m, "id"), "url", logo));
        }
        JsonObject m = merchant(s(o, "merchantId"));
        out.add("voucherImgs", el(vouchers));
        out.add("merchant", obj("id", s(m, "id"), "name", s(m, "name"), "logo", s(m, "logo"), "commitment", s(m, "commitment"), "materials", logos));
        out.add("images", el(images));
        return out;
    }

    /** The order statuses a list filter asks for: 0 unpaid, 2 paid, 3 done, 5 refunded or refunding. */
    private static List<String> statuses(String filter) {
        if ("0".equals(filter)) return Arrays.asList("1");
        if ("5".equals(filter)) return Arrays.asList("5", "6");
        return Arrays.asList(filter);
    }

    private JsonObject orderPage(List<JsonObject> hits, BackendServer.Req q) {
        newestFirst(hits, "orderTime");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : page(hits, q.i("fromIndex", 0), q.i("pageSize", 10))) rows.add(orderJson(o));
        return ok("result", obj("total", String.valueOf(hits.size()), "orders", rows));
    }

    /** merchantId, status (optional), fromIndex (page index), pageSize. */
    private Object orders(BackendServer.Req q) {
        if (merchant(q.p("merchantId")) == null) return fail("商家不存在");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject o : st.where("orders", "merchantId", q.p("merchantId"))) {
            if (q.p("status").isEmpty() || statuses(q.p("status")).contains(s(o, "orderStatus"))) hits.add(o);
        }
        return orderPage(hits, q);
    }

    /** id (the merchant), wd: part of the order number or of the customer's phone. */
    private Object search(BackendServer.Req q) {
        if (merchant(q.p("id")) == null) return fail("商家不存在");
        String wd = q.p("wd").trim();
        if (wd.isEmpty()) return fail("请输入订单号或手机号");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject o : st.where("orders", "merchantId", q.p("id"))) {
            if (s(o, "orderId").contains(wd) || s(o, "ownerMobile").contains(wd)) hits.add(o);
        }
        return orderPage(hits, q);
    }

    private JsonObject order(BackendServer.Req q) {
        JsonObject o = st.find("orders", "orderId", q.p("id"));
        return o != null && s(o, "code").equals(q.p("code")) ? o : null;
    }

    /** id, code, setRead "1" marks the order read. */
    private Object orderDetail(BackendServer.Req q) {
        JsonObject o = order(q);
        if (o == null) return fail("订单不存在");
        if ("1".equals(q.p("setRead"))) o.addProperty("read", true);
        return ok("order", orderJson(o));
    }

    private Object orderMaterials(BackendServer.Req q) {
        JsonObject o = st.find("orders", "orderId", q.p("orderId"));
        if (o == null) return fail("订单不存在");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : page(objs(o, "materials"), q.i("fromIndex", 0), q.i("pageSize", 10))) {
            List<String> imgs = strs(m, "images");
            List<JsonObject> images = new ArrayList<JsonObject>();
            for (int i = 0; i < imgs.size(); i++) images.add(obj("id", s(m, "id") + "_" + (i + 1), "url", imgs.get(i)));
            rows.add(obj("id", s(m, "id"), "materialId", s(m, "materialId"), "title", s(m, "name"), "logo", imgs.isEmpty() ? "" : imgs.get(0),
                    "originPrice", s(m, "originPrice"), "price", s(m, "price"), "l2TypeId", s(m, "l2TypeId"), "l3TypeId", s(m, "l3TypeId"),
                    "groupon", s(m, "groupon"), "orderStarted", s(m, "orderStarted"), "images", images));
        }
        return ok("result", obj("materials", rows));
    }

    /**
     * id, code: refunds a paid deposit (status 2) from the merchant's available balance, which
     * must cover it; the order becomes 5 (refunded).
     */
    private Object refund(BackendServer.Req q) {
        JsonObject o = order(q);
        if (o == null) return fail("订单不存在");
        if (!"2".equals(s(o, "orderStatus"))) return fail("该订单当前状态不能退订");
        JsonObject w = st.find("wallets", "merId", s(o, "merchantId"));
        if (w == null) return fail("钱包不存在");
        BigDecimal amount = num(s(o, "price")), balance = num(s(w, "balance"));
        if (balance.compareTo(amount) < 0) return fail("账户可用余额不足，无法退还定金，请先充值");
        w.addProperty("balance", money(balance.subtract(amount)));
        String now = Store.now();
        o.addProperty("orderStatus", "5");
        o.addProperty("refundTime", now);
        o.addProperty("read", false);
        array(o, "trans").add(obj("amt", "-" + money(amount), "status", "1", "text", "退还定金", "desc", now));
        st.list("transRecords").add(obj("id", st.nextId(), "merId", s(o, "merchantId"), "orderId", s(o, "orderId"), "orderCode", s(o, "code"),
                "amt", "-" + money(amount), "payTime", now, "title", "订单退订退款", "transType", "TK", "desc", s(o, "title")));
        return ok();
    }

    private Object campaign(BackendServer.Req q) {
        JsonObject c = st.find("campaigns", "groupId", q.p("groupId"));
        if (c == null) return fail("活动不存在");
        List<JsonObject> brands = new ArrayList<JsonObject>();
        for (JsonObject b : objs(c, "brands")) {
            List<JsonObject> merchants = new ArrayList<JsonObject>();
            for (String id : strs(b, "merchantIds")) {
                JsonObject m = merchant(id);
                merchants.add(obj("id", id, "name", s(m, "name"), "logo", s(m, "logo")));
            }
            brands.add(obj("type", s(b, "type"), "merchants", merchants));
        }
        JsonObject out = obj("webUrl", HOST + "/material/tuan/campaign/" + s(c, "groupId"), "content", c.get("content"),
                "process", c.get("process"), "brands", brands);
        for (String f : new String[]{"campaignId", "bannerImageUrl", "startTime", "address", "orderStartTime", "orderDueTime",
                "groupId", "groupType", "name", "logo"}) {
            out.addProperty(f, s(c, f));
        }
        return ok("result", out);
    }

    // ---- wallet

    private BigDecimal hosted(String merId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject h : st.where("hostedRecords", "merId", merId)) sum = sum.add(num(s(h, "amt")));
        return sum;
    }

    private Object walletData(BackendServer.Req q) {
        JsonObject w = st.find("wallets", "merId", q.p("merId"));
        if (w == null) return fail("钱包不存在");
        BigDecimal balance = num(s(w, "balance")), hosted = hosted(s(w, "merId"));
        JsonObject data = obj("totalHostedAmt", money(hosted), "totalBalanceAmt", money(balance), "totalAmt", money(balance.add(hosted)),
                "bankCardList", w.get("bankCards"), "faqUrl", WALLET + "faq");
        if (w.has("pendingWithdraw")) data.add("pendingWithdraw", w.get("pendingWithdraw"));
        return ok("data", data);
    }

    /** acctId, amt: up to the available balance, to the first bound card. */
    private Object withdraw(BackendServer.Req q) {
        JsonObject w = st.find("wallets", "merId", q.p("acctId"));
        if (w == null) return fail("钱包不存在");
        if (!q.p("amt").matches("\\d+(\\.\\d{1,2})?") || num(q.p("amt")).signum() <= 0) return fail("请输入正确的提现金额");
        List<JsonObject> cards = objs(w, "bankCards");
        if (cards.isEmpty()) return fail("请先绑定银行卡");
        BigDecimal amt = num(q.p("amt")), balance = num(s(w, "balance"));
        if (amt.compareTo(balance) > 0) return fail("可提现余额不足");
        String now = Store.now();
        w.addProperty("balance", money(balance.subtract(amt)));
        w.add("pendingWithdraw", obj("bankInfo", s(cards.get(0), "bankName") + " 尾号" + s(cards.get(0), "cardTailNum"),
                "amt", money(amt), "applyTime", now));
        st.list("transRecords").add(obj("id", st.nextId(), "merId", s(w, "merId"), "orderId", "", "orderCode", "", "amt", "-" + money(amt),
                "payTime", now, "title", "提现", "transType", "TX", "desc", s(cards.get(0), "bankName")));
        return ok();
    }

    /** merId, type all|income|outcome, pageNum (from 1), pageSize: "data" is the array itself. */
    private Object records(BackendServer.Req q) {
        String type = q.p("type");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject t : st.where("transRecords", "merId", q.p("merId"))) {
            boolean out = s(t, "amt").startsWith("-");
            if ("income".equals(type) && out || "outcome".equals(type) && !out) continue;
            hits.add(t);
        }
        newestFirst(hits, "payTime");
        return ok("data", page(hits, q.i("pageNum", 1) - 1, q.i("pageSize", 10)));
    }

    private Object hostedRecords(BackendServer.Req q) {
        List<JsonObject> hits = st.where("hostedRecords", "merId", q.p("merId"));
        newestFirst(hits, "payTime");
        return ok("data", obj("recList", page(hits, q.i("pageNum", 1) - 1, q.i("pageSize", 10))));
    }

    /** morderId: the order as the wallet shows a deal, with its transactions. */
    private Object dealDetail(BackendServer.Req q) {
        JsonObject o = st.find("orders", "orderId", q.p("morderId"));
        if (o == null) return fail("订单不存在");
        JsonObject m = merchant(s(o, "merchantId"));
        List<JsonObject> vouchers = new ArrayList<JsonObject>();
        for (String url : strs(o, "voucherImgs")) vouchers.add(obj("imgurl", url));
        JsonObject morder = obj("orderId", s(o, "orderId"), "ownerName", s(o, "owner"), "ownerMobile", s(o, "ownerMobile"),
                "ownerPhoto", s(st.find("users", "id", s(o, "ownerId")), "avatar"), "price", s(o, "price"),
                "deliveryDueTime", s(o, "deliveryDueTime"), "payType", s(o, "payType"), "orderCode", s(o, "code"),
                "deleveryDueDays", s(o, "deliveryDueDays"), "merchantId", s(m, "id"), "merchantName", s(m, "name"),
                "merchantLogo", s(m, "logo"), "merchantMobile", s(m, "tel"), "status", s(o, "orderStatus"),
                "orderCrtTime", s(o, "orderTime"), "orderPayTime", s(o, "payTime"), "voucherImgs", vouchers);
        return ok("data", obj("morder", morder, "transList", array(o, "trans")));
    }

    // ---- bills

    private JsonObject bill(String id) {
        return st.find("bills", "id", id);
    }

    /** billId (userId): the bill and how it can be paid (the form JsonParser.getProjectBillInfo reads). */
    private Object billInfo(BackendServer.Req q) {
        JsonObject b = bill(q.p("billId"));
        if (b == null) return fail("账单不存在");
        return ok("data", obj("bill", obj("id", s(b, "id"), "amount", s(b, "amount"), "operator", s(b, "operator"),
                        "status", s(b, "status"), "subject", s(b, "subject")),
                "paychannels", Arrays.asList(obj("code", "yeepay", "title", "易宝支付", "desc", "银行卡快捷支付", "icon", HOST + "/img/pay/yeepay.png")),
                "couponInfo", new ArrayList<Object>(), "couponSharing", "0",
                "cashbackPayInfo", obj("avlAmt", 0, "totalAmt", 0, "defaultUse", "0")));
    }

    /** billId, userId, ...: the cashier page to load for an unpaid bill. */
    private Object goPay(BackendServer.Req q) {
        JsonObject b = bill(q.p("billId"));
        if (b == null) return fail("账单不存在");
        if ("1".equals(s(b, "status"))) return fail("该账单已支付");
        return ok("data", HOST + "/order/paymb/cashier?billId=" + s(b, "id"));
    }

    // ---- pages

    private Object cashierPage(BackendServer.Req q) {
        JsonObject b = bill(q.p("billId"));
        if (b == null) return page("收银台", "<p>账单不存在。</p>");
        return page("收银台", "<p>" + esc(s(b, "subject")) + "</p><p>金额：￥" + esc(s(b, "amount")) + "</p>"
                + ("1".equals(s(b, "status")) ? "<p id=\"state\">已支付</p>" : "<p id=\"state\">支付通道暂不可用，账单未支付。</p>"));
    }

    /** The wallet page: balances, withdraw and the bills (the app's bridge does login, pay, withdraw). */
    private Object walletPage(BackendServer.Req q) {
        JsonObject w = st.find("wallets", "merId", q.p("merId"));
        if (w == null) return page("我的钱包", "<p>钱包不存在。</p>");
        BigDecimal balance = num(s(w, "balance")), hosted = hosted(s(w, "merId"));
        StringBuilder b = new StringBuilder();
        b.append("<div id=\"user\"></div>\n<script>var info = window.threespaceweb ? threespaceweb.getLoginUserInfo() : null;\n")
                .append("document.getElementById('user').innerHTML = info ? '' : ")
                .append("'<button onclick=\"threespaceweb.goNativeLogin(\\'wallet\\')\">登录</button>';</script>\n")
                .append("<p>总资产：￥<span id=\"total\">").append(money(balance.add(hosted))).append("</span></p>\n")
                .append("<p>可用余额：￥<span id=\"balance\">").append(money(balance)).append("</span></p>\n")
                .append("<p>托管资金：￥<span id=\"hosted\">").append(money(hosted)).append("</span></p>\n")
                .append("<button id=\"withdraw\" onclick=\"threespaceweb.gotoWithDraw('')\">提现</button>\n<h4>账单</h4><ul>\n");
        for (JsonObject bill : st.where("bills", "merchantId", s(w, "merId"))) {
            b.append("<li><a href=\"").append(WALLET).append("bill?id=").append(esc(s(bill, "id"))).append("\">")
                    .append(esc(s(bill, "subject"))).append(" ￥").append(esc(s(bill, "amount"))).append(' ')
                    .append("1".equals(s(bill, "status")) ? "已支付" : "待支付").append("</a></li>\n");
        }
        b.append("</ul>\n<p><a href=\"").append(WALLET).append("faq\">常见问题</a></p>");
        return page("我的钱包", b.toString());
    }

    private Object billPage(BackendServer.Req q) {
        JsonObject b = bill(q.p("id"));
        if (b == null) return page("账单详情", "<p>账单不存在。</p>");
        String pay = "1".equals(s(b, "status")) ? "<p id=\"state\">已支付 " + esc(s(b, "payTime")) + "</p>"
                : "<p id=\"state\">待支付</p><button id=\"pay\" onclick=\"threespaceweb.gotoRechargeForAndroid('"
                + esc(obj("id", s(b, "id")).toString()) + "')\">去支付</button>";
        return page("账单详情", "<p>" + esc(s(b, "subject")) + "</p><p>金额：￥" + esc(s(b, "amount")) + "</p><p>收款方："
                + esc(s(b, "operator")) + "</p>" + pay);
    }

    private Object transPage(BackendServer.Req q) {
        JsonObject o = st.find("orders", "orderId", q.p("orderId"));
        if (o == null) return page("交易详情", "<p>订单不存在。</p>");
        StringBuilder b = new StringBuilder("<p>订单号：" + esc(s(o, "orderId")) + "</p><p>" + esc(s(o, "title")) + "</p><ul>\n");
        for (JsonObject t : objs(o, "trans")) {
            b.append("<li>").append(esc(s(t, "text"))).append(" ￥").append(esc(s(t, "amt"))).append(' ').append(esc(s(t, "desc"))).append("</li>\n");
        }
        return page("交易详情", b.append("</ul>").toString());
    }

    private Object campaignPage(BackendServer.Req q) {
        JsonObject c = st.find("campaigns", "groupId", q.path.substring(q.path.lastIndexOf('/') + 1));
        if (c == null) return page("团购活动", "<p>活动不存在。</p>");
        return page(s(c, "name"), "<p>" + esc(s(c.getAsJsonObject("content"), "text")) + "</p><p>" + esc(s(c, "address")) + "</p>");
    }
}
