/*
 * Stand-in backend (see BackendServer): the merchant and its profile: merchant info and updates,
 * certification, cities, malls and addresses, brands, main material types (configs and their
 * type/style/texture tags) and the dashboard counts.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class MerchantRoutes extends Routes {
    /** The tag groups a main-type config chooses from. */
    private static final List<String> CONFIG_KEYS = Arrays.asList("type", "style", "texture");

    MerchantRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/material/merchant/getMerchantById", this::getMerchant);
        r.put("/material/merchant/updateMerchant", this::updateMerchant);
        r.put("/material/merchant/submitCertRequest", this::submitCert);
        r.put("/material/merchant/getMerchantCertStatus", q -> {
            JsonObject m = merchant(q.p("merchantId"));
            return m == null ? fail("商家不存在") : ok("certStatus", s(m, "certStatus"), "permission", s(m, "permission"));
        });
        r.put("/material/main/getStatsByMerchant", this::stats);
        r.put("/material/main/getOpenCities", q -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : st.list("cities")) out.add(obj("id", s(c, "id"), "code", s(c, "code"), "name", s(c, "name")));
            return ok("cities", out);
        });
        r.put("/material/main/getMalls", q -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : st.list("malls")) {
                out.add(obj("id", s(m, "id"), "name", s(m, "name"), "address", s(m, "address"),
                        "districtCode", s(m, "districtCode"), "districtName", s(m, "districtName")));
            }
            return ok("malls", out);
        });
        r.put("/material/merchant/getMerchantAddress", q -> merchant(q.p("id")) == null ? fail("商家不存在")
                : ok("addresses", addresses(q.p("id"))));
        r.put("/material/merchant/addAddress", this::addAddress);
        r.put("/material/merchant/updateAddress", this::updateAddress);
        r.put("/material/merchant/removeAddress", q -> st.list("addresses").remove(st.find("addresses", "id", q.p("id")))
                ? ok() : fail("地址不存在"));
        r.put("/material/merchant/getBrandsByMerchant", q -> {
            JsonObject m = merchant(q.p("merchantId"));
            return m == null ? fail("商家不存在") : ok("brands", brands(m));
        });
        r.put("/material/merchant/addBrand", this::addBrand);
        r.put("/material/merchant/removeBrand", this::removeBrand);
        r.put("/material/merchant/deleteMaterialBrand", this::removeBrand);
        r.put("/material/merchant/searchBrands", this::searchBrands);
        r.put("/material/merchant/updateMaterialBrand", this::updateBrand);
        r.put("/material/main/getTypes", q -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject t : st.where("types", "level", "1")) {
                out.add(obj("id", s(t, "id"), "name", s(t, "name"), "code", s(t, "code"), "desc", s(t, "desc")));
            }
            return ok("types", out);
        });
        r.put("/material/main/getSubTypes", this::subTypes);
        r.put("/material/merchant/getMaterialTypeConfigs", this::configs);
        r.put("/material/merchant/getMaterialTypeConfigsSimple", this::configsSimple);
        r.put("/material/merchant/getMaterialTypeTags", this::configTags);
        r.put("/material/merchant/addOrUpdateMaterialTypeConfig", this::saveConfig);
        r.put("/material/merchant/removeMaterialTypeConfig", this::removeConfig);
    }

    // ---- merchant

    private Object getMerchant(BackendServer.Req q) {
        JsonObject m = merchant(q.p("id"));
        if (m == null) return fail("商家不存在");
        return ok("walletUrl", "https://api.merchant-wallet.example/wallet/merchant/home?merId=" + s(m, "id"), "merchant", merchantJson(m));
    }

    private JsonObject merchantJson(JsonObject m) {
        String id = s(m, "id");
        JsonObject city = st.find("cities", "code", s(m, "cityCode"));
        List<JsonObject> brands = brands(m);
        int unreadNotices = 0, unreadArticles = 0, unread = 0, completed = 0;
        int[] unreadBy = new int[7];
        for (JsonObject n : st.where("notices", "acctId", id)) if ("0".equals(s(n, "readFlag"))) unreadNotices++;
        for (JsonObject a : st.list("articles")) if (!strs(a, "readBy").contains(id)) unreadArticles++;
        List<JsonObject> orders = st.where("orders", "merchantId", id);
        for (JsonObject o : orders) {
            int status = Integer.parseInt(s(o, "orderStatus"));
            if ("3".equals(s(o, "orderStatus"))) completed++;
            if (!o.get("read").getAsBoolean()) {
                unread++;
                unreadBy[status]++;
            }
        }
        List<JsonObject> types = new ArrayList<JsonObject>();
        for (JsonObject c : objs(m, "typeConfigs")) {
            types.add(obj("l3TypeId", s(c, "l3TypeId"), "l3Type", s(type(s(c, "l3TypeId")), "name")));
        }
        JsonObject out = obj("id", id, "name", s(m, "name"), "desc", s(m, "desc"), "cityCode", s(m, "cityCode"),
                "cityName", s(city, "name"), "cityDir", s(city, "dir"), "logo", s(m, "logo"), "tel", s(m, "tel"),
                "certStatus", s(m, "certStatus"), "status", s(m, "certStatus"),
                "unReadArticle", String.valueOf(unreadArticles), "unReadNotif", String.valueOf(unreadNotices),
                "unReadOrders", String.valueOf(unread),
                "brandId", brands.isEmpty() ? "" : s(brands.get(0), "id"), "brandName", brands.isEmpty() ? "" : s(brands.get(0), "name"),
                "materialTypeCount", String.valueOf(types.size()),
                "orderCnt", String.valueOf(orders.size()), "transCnt", String.valueOf(completed), "credit", s(m, "credit"),
                "share", obj("title", s(m, "name"), "desc", s(m, "desc")),
                "unreadOrdersPerStatus", obj("unpaid", String.valueOf(unreadBy[1]), "paid", String.valueOf(unreadBy[2]),
                        "completed", String.valueOf(unreadBy[3]), "refund", String.valueOf(unreadBy[5] + unreadBy[6])),
                "addresses", addresses(id), "brands", brands, "materialTypes", types);
        for (String f : new String[]{"f2c", "preDiscount", "discount", "otherDiscount", "groupon", "complaint", "payHosted"}) {
            out.addProperty(f, s(m, f));
        }
        return out;
    }

    /** id plus any of name, tel, desc, logo, cityCode, discount, otherDiscount (query or form). */
    private Object updateMerchant(BackendServer.Req q) {
        JsonObject m = merchant(q.p("id"));
        if (m == null) return fail("商家不存在");
        int changed = 0;
        for (String f : new String[]{"name", "tel", "desc", "logo", "cityCode", "discount", "otherDiscount"}) {
            if (!q.has(f)) continue;
            String v = q.p(f);
            if ("name".equals(f) && v.trim().isEmpty()) return fail("商家名不能为空");
            if ("cityCode".equals(f) && st.find("cities", "code", v) == null) return fail("该城市尚未开通");
            if ("discount".equals(f) && !v.matches("\\d+")) return fail("定金折扣金额不正确");
            m.addProperty(f, v);
            changed++;
        }
        return changed == 0 ? fail("没有要修改的信息") : ok();
    }

    private Object submitCert(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        String cert = s(m, "certStatus");
        if ("1".equals(cert)) return fail("认证申请正在审核中，请勿重复提交");
        if ("2".equals(cert)) return fail("商家已认证");
        if (s(m, "logo").isEmpty() || s(m, "name").isEmpty() || s(m, "tel").isEmpty() || s(m, "cityCode").isEmpty()
                || strs(m, "brandIds").isEmpty() || objs(m, "typeConfigs").isEmpty() || st.where("addresses", "merchantId", s(m, "id")).isEmpty()) {
            return fail("资料未填写完整（LOGO、名称、品牌、主营品类、城市、地址、电话），不能申请认证");
        }
        m.addProperty("certStatus", "1");
        return ok();
    }

    /** newReqCnt: requests not yet offered on; newNotifCnt: those plus unread notices. */
    private Object stats(BackendServer.Req q) {
        String id = q.p("merchantId");
        if (merchant(id) == null) return fail("商家不存在");
        int req = 0, notices = 0;
        for (JsonObject o : st.where("offers", "merchantId", id)) if ("0".equals(s(o, "offerStatus"))) req++;
        for (JsonObject n : st.where("notices", "acctId", id)) if ("0".equals(s(n, "readFlag"))) notices++;
        return ok("newReqCnt", String.valueOf(req), "newNotifCnt", String.valueOf(req + notices));
    }

    // ---- addresses

    private List<JsonObject> addresses(String merchantId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : st.where("addresses", "merchantId", merchantId)) {
            JsonObject mall = st.find("malls", "id", s(a, "mallId"));
            out.add(obj("id", s(a, "id"), "address", s(a, "address"), "mallId", s(a, "mallId"), "mallName", s(mall, "name"),
                    "districtCode", s(mall, "districtCode"), "districtName", s(mall, "districtName")));
        }
        return out;
    }

    private Object addAddress(BackendServer.Req q) {
        if (merchant(q.p("merchantId")) == null) return fail("商家不存在");
        String check = checkAddress(q);
        if (check != null) return fail(check);
        String id = st.nextId();
        st.list("addresses").add(obj("id", id, "merchantId", q.p("merchantId"), "mallId", q.p("mallId"), "address", q.p("address")));
        return ok("id", id);
    }

    private Object updateAddress(BackendServer.Req q) {
        JsonObject a = st.find("addresses", "id", q.p("id"));
        if (a == null) return fail("地址不存在");
        String check = checkAddress(q);
        if (check != null) return fail(check);
        a.addProperty("mallId", q.p("mallId"));
        a.addProperty("address", q.p("address"));
        return ok();
    }

    /** An empty mallId means "not in a mall" (非卖场); any other must name a mall. */
    private String checkAddress(BackendServer.Req q) {
        if (q.p("address").trim().isEmpty()) return "请填写详细地址";
        if (!q.p("mallId").isEmpty() && st.find("malls", "id", q.p("mallId")) == null) return "所选卖场不存在";
        return null;
    }

    // ---- brands

    private List<JsonObject> brands(JsonObject m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : strs(m, "brandIds")) {
            JsonObject b = st.find("brands", "id", id);
            if (b != null) out.add(obj("id", id, "name", s(b, "name"), "logo", s(b, "logo")));
        }
        return out;
    }

    private Object addBrand(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        if (st.find("brands", "id", q.p("brandId")) == null) return fail("品牌不存在");
        if (strs(m, "brandIds").contains(q.p("brandId"))) return fail("该品牌已添加");
        array(m, "brandIds").add(q.p("brandId"));
        return ok();
    }

    private Object removeBrand(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        for (Iterator<JsonElement> it = array(m, "brandIds").iterator(); it.hasNext(); ) {
            if (it.next().getAsString().equals(q.p("brandId"))) {
                it.remove();
                return ok();
            }
        }
        return fail("该品牌不在您的经营品牌中");
    }

    /** keyword (any part of the name, no case), fromIndex = page index, pageSize. */
    private Object searchBrands(BackendServer.Req q) {
        String key = q.p("keyword").trim().toLowerCase();
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject b : st.list("brands")) {
            if (s(b, "name").toLowerCase().contains(key)) hits.add(obj("id", s(b, "id"), "name", s(b, "name"), "logo", s(b, "logo")));
        }
        return ok("result", obj("total", String.valueOf(hits.size()), "brands", page(hits, q.i("fromIndex", 0), q.i("pageSize", 10))));
    }

    /** id plus logo and/or name. */
    private Object updateBrand(BackendServer.Req q) {
        JsonObject b = st.find("brands", "id", q.p("id"));
        if (b == null) return fail("品牌不存在");
        if (q.has("name") && q.p("name").trim().isEmpty()) return fail("品牌名不能为空");
        if (q.has("name")) b.addProperty("name", q.p("name"));
        if (q.has("logo")) b.addProperty("logo", q.p("logo"));
        return q.has("name") || q.has("logo") ? ok() : fail("没有要修改的信息");
    }

    // ---- main material types

    /** parentId (a level-1 type): its level-2 types, each with its level-3 children. */
    private Object subTypes(BackendServer.Req q) {
        String parent = q.p("parentId");
        if (type(parent) == null) return fail("分类不存在");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject l2 : st.where("types", "parentId", parent)) {
            List<JsonObject> children = new ArrayList<JsonObject>();
            for (JsonObject l3 : st.where("types", "parentId", s(l2, "id"))) {
                children.add(obj("id", s(l3, "id"), "name", s(l3, "name"), "hasPushTags", l3.has("hasPushTags") && l3.get("hasPushTags").getAsBoolean()));
            }
            out.add(obj("id", s(l2, "id"), "name", s(l2, "name"), "children", children));
        }
        return ok("types", out);
    }

    /**
     * merchantId (l1TypeId: only configs under that level-1 type): the configs, with the chosen
     * tags both grouped by their group's title under "tags" (the config row shows "title:" and
     * the names) and as style/texture lists.
     */
    private Object configs(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : objs(m, "typeConfigs")) {
            JsonObject l3 = type(s(c, "l3TypeId"));
            if (!q.p("l1TypeId").isEmpty() && !q.p("l1TypeId").equals(s(type(s(l3, "parentId")), "parentId"))) continue;
            JsonObject tags = new JsonObject();
            for (String key : CONFIG_KEYS) tags.add(key, new JsonArray());
            for (String id : strs(c, "tags")) {
                JsonObject g = groupOfTag(id);
                if (g != null && tags.has(s(g, "key"))) tags.getAsJsonArray(s(g, "key")).add(obj("id", id, "name", s(tag(id), "name")));
            }
            out.add(obj("id", s(c, "id"), "l2TypeId", s(l3, "parentId"), "l3TypeId", s(l3, "id"), "l3Type", s(l3, "name"),
                    "style", tags.get("style"), "texture", tags.get("texture"), "tags", tagsByTitle(strs(c, "tags"))));
        }
        return ok("configs", out);
    }

    /** The merchant's level-3 types; with a groupId only the type of that group's request. */
    private Object configsSimple(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        String only = null;
        if (!q.p("groupId").isEmpty()) {
            JsonObject group = st.find("groups", "id", q.p("groupId"));
            if (group == null) return fail("群组不存在");
            only = s(st.find("requests", "id", s(group, "requestId")), "typeId");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : objs(m, "typeConfigs")) {
            if (only != null && !only.equals(s(c, "l3TypeId"))) continue;
            out.add(obj("l3TypeId", s(c, "l3TypeId"), "l3Type", s(type(s(c, "l3TypeId")), "name")));
        }
        if (only != null && out.isEmpty()) out.add(obj("l3TypeId", only, "l3Type", s(type(only), "name")));
        return ok("types", out);
    }

    /** For l3TypeId: each of its type/style/texture groups with every option, selected as configured. */
    private Object configTags(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        JsonObject l3 = type(q.p("l3TypeId"));
        if (m == null) return fail("商家不存在");
        if (l3 == null || !"3".equals(s(l3, "level"))) return fail("品类不存在");
        List<String> chosen = strs(config(m, s(l3, "id")), "tags");
        JsonObject tags = new JsonObject();
        for (String key : strs(l3, "tagKeys")) {
            if (!CONFIG_KEYS.contains(key)) continue;
            JsonObject g = tagGroup(key);
            List<JsonObject> options = new ArrayList<JsonObject>();
            for (JsonObject t : tagsFor(g, s(l3, "id"))) {
                options.add(obj("id", s(t, "id"), "name", s(t, "name"), "selected", chosen.contains(s(t, "id")) ? "1" : "0"));
            }
            tags.add(key, obj("name", s(g, "title"), "options", options));
        }
        return ok("tags", tags);
    }

    /** merchantId, l2TypeId, l3TypeId, tags (JSON array of tag ids). */
    private Object saveConfig(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        JsonObject l3 = type(q.p("l3TypeId"));
        if (m == null) return fail("商家不存在");
        if (l3 == null || !"3".equals(s(l3, "level"))) return fail("品类不存在");
        JsonArray tags = jsonArray(q.p("tags"));
        if (tags == null) return fail("标签格式错误");
        for (JsonElement t : tags) {
            JsonObject g = groupOfTag(t.getAsString());
            if (!CONFIG_KEYS.contains(s(g, "key")) || !appliesTo(tag(t.getAsString()), s(l3, "id"))) {
                return fail("标签不适用于该品类：" + t.getAsString());
            }
        }
        JsonObject c = config(m, s(l3, "id"));
        if (c == null) {
            c = obj("id", st.nextId(), "l3TypeId", s(l3, "id"));
            array(m, "typeConfigs").add(c);
        }
        c.add("tags", tags);
        return ok("id", s(c, "id"));
    }

    /** merchantId plus the config's id (or its l3TypeId). */
    private Object removeConfig(BackendServer.Req q) {
        JsonObject m = merchant(q.p("merchantId"));
        if (m == null) return fail("商家不存在");
        for (Iterator<JsonElement> it = array(m, "typeConfigs").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (s(c, "id").equals(q.p("id")) || s(c, "l3TypeId").equals(q.p("l3TypeId"))) {
                it.remove();
                return ok();
            }
        }
        return fail("主营品类不存在");
    }

    private static JsonObject config(JsonObject m, String l3TypeId) {
        for (JsonObject c : objs(m, "typeConfigs")) if (s(c, "l3TypeId").equals(l3TypeId)) return c;
        return null;
    }
}
