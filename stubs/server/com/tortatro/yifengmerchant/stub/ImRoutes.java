/*
 * Stand-in backend (see BackendServer): IM and customer requests: the IM account handed to a
 * merchant, chat groups (the request behind a group, its merchants and their roles), customers'
 * nick and photo, the merchant's request lists (new / offered), an offer's detail and submitting
 * an offer.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ImRoutes extends Routes {
    private final SecureRandom random = new SecureRandom();

    ImRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/material/im/getEaseAccount", this::easeAccount);
        r.put("/material/main/getRequestByGroupId", this::groupRequest);
        r.put("/material/main/getRequestByGroupIdV2", this::groupRequest);
        r.put("/material/im/getGroupMerchants", this::groupMerchants);
        r.put("/material/im/setMerchantRole", this::setRole);
        r.put("/material/main/getUserNickAndPhoto", q -> {
            JsonObject u = st.find("users", "id", q.p("id"));
            return u == null ? fail("用户不存在") : ok("user", obj("Deco_Owner_Name", s(u, "name"), "Deco_Owner_AvatarImg", s(u, "avatar")));
        });
        r.put("/material/im/getUserAvatarAndNick", this::avatars);
        r.put("/material/main/getRequestsByMerchant", this::requests);
        r.put("/material/main/getOfferDetail", q -> {
            JsonObject offer = st.find("offers", "offerId", q.p("offerId"));
            return offer == null ? fail("报价不存在") : offerDetail(ok(), offer);
        });
        r.put("/material/main/submitOffer", this::submitOffer);
    }

    /** userType=merchant, accountId: the merchant's IM account, made on first request. */
    private Object easeAccount(BackendServer.Req q) {
        JsonObject m = merchant(q.p("accountId"));
        if (!"merchant".equals(q.p("userType")) || m == null) return fail("账号不存在");
        if (!m.has("easeAccountId")) {
            m.addProperty("easeAccountId", "merchant_" + s(m, "id"));
            m.addProperty("easePassword", Long.toString(Math.abs(random.nextLong()), 36));
        }
        return ok("account", obj("easeAccountId", s(m, "easeAccountId"), "easePassword", s(m, "easePassword")));
    }

    /** easeIds (comma separated, "user_<id>" or "merchant_<id>"): users[{easeId, nick, avatar}]. */
    private Object avatars(BackendServer.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String easeId : q.p("easeIds").split(",")) {
            String id = easeId.substring(easeId.lastIndexOf('_') + 1);
            if (easeId.startsWith("user_") && st.find("users", "id", id) != null) {
                JsonObject u = st.find("users", "id", id);
                out.add(obj("easeId", easeId, "nick", s(u, "name"), "avatar", s(u, "avatar")));
            } else if (easeId.startsWith("merchant_") && merchant(id) != null) {
                out.add(obj("easeId", easeId, "nick", s(merchant(id), "name"), "avatar", s(merchant(id), "logo")));
            }
        }
        return out.isEmpty() ? fail("用户不存在") : ok("users", out);
    }

    private JsonObject group(String id) {
        return st.find("groups", "id", id);
    }

    private Object groupRequest(BackendServer.Req q) {
        JsonObject g = group(q.p("groupId"));
        JsonObject r = st.find("requests", "id", s(g, "requestId"));
        if (r == null) return fail("需求不存在");
        JsonObject u = st.find("users", "id", s(r, "ownerId"));
        JsonObject type = type(s(r, "typeId"));
        List<JsonObject> cats = new ArrayList<JsonObject>();
        for (String id : strs(r, "tags")) cats.add(obj("cat", s(groupOfTag(id), "title"), "val", s(tag(id), "name")));
        return ok("request", obj("id", s(r, "id"), "typeId", s(r, "typeId"), "type", s(type, "name"),
                "l3TypeId", s(r, "typeId"), "l3Type", s(type, "name"), "tagType", s(r, "tagType"),
                "owner", s(u, "name"), "ownerId", s(u, "id"), "ownerPhoto", s(u, "avatar"), "ownerPhone", s(u, "mobile"),
                "tagsArr", r.get("tags").toString(), "tagsStr", cats));
    }

    /** groupId, role ("" for every role), keyword (part of the name). */
    private Object groupMerchants(BackendServer.Req q) {
        JsonObject g = group(q.p("groupId"));
        if (g == null) return fail("群组不存在");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject member : objs(g, "merchants")) {
            JsonObject m = merchant(s(member, "merchantId"));
            if (!q.p("role").isEmpty() && !q.p("role").equals(s(member, "role"))) continue;
            if (!s(m, "name").contains(q.p("keyword").trim())) continue;
            out.add(obj("merchantId", s(m, "id"), "id", "merchant_" + s(m, "id"), "name", s(m, "name"), "logo", s(m, "logo"),
                    "role", s(member, "role"), "blocked", s(member, "blocked"), "muted", s(member, "muted")));
        }
        return ok("merchants", out);
    }

    /** groupId, merchantId, role "1" or "2". */
    private Object setRole(BackendServer.Req q) {
        JsonObject g = group(q.p("groupId"));
        if (g == null) return fail("群组不存在");
        if (!q.p("role").matches("[12]")) return fail("角色不正确");
        for (JsonObject member : objs(g, "merchants")) {
            if (s(member, "merchantId").equals(q.p("merchantId"))) {
                member.addProperty("role", q.p("role"));
                return ok();
            }
        }
        return fail("该商家不在群组中");
    }

    /** The merchant's offer materials on the offer's request. */
    private List<JsonObject> items(JsonObject offer) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : st.where("offerMaterials", "requestId", s(offer, "requestId"))) {
            if (s(o, "merchantId").equals(s(offer, "merchantId"))) out.add(o);
        }
        return out;
    }

    private static String logo(JsonObject m) {
        List<String> urls = strs(m, "images");
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /**
     * status 0 (not yet offered) or 1 (offered), merchantId, fromIndex (page index), pageSize; read
     * with Gson (StatusEntity / AlreadyOfferEntity): pageSize, fromIndex and unsubmitCount are numbers.
     */
    private Object requests(BackendServer.Req q) {
        if (merchant(q.p("merchantId")) == null) return fail("商家不存在");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject offer : st.where("offers", "merchantId", q.p("merchantId"))) {
            if (s(offer, "offerStatus").equals(q.p("status").isEmpty() ? "0" : q.p("status"))) hits.add(offer);
        }
        newestFirst(hits, "crtTime");
        int pageSize = q.i("pageSize", 10), fromIndex = q.i("fromIndex", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject offer : page(hits, fromIndex, pageSize)) {
            JsonObject r = st.find("requests", "id", s(offer, "requestId"));
            JsonObject u = st.find("users", "id", s(r, "ownerId"));
            List<JsonObject> items = new ArrayList<JsonObject>();
            int unsubmitted = 0;
            for (JsonObject o : items(offer)) {
                if (!"1".equals(s(o, "status"))) unsubmitted++;
                items.add(obj("id", s(o, "id"), "name", s(o, "name"), "imageURL", logo(o), "discount", s(o, "price"),
                        "price", s(o, "originPrice"), "status", s(o, "status")));
            }
            JsonObject row = obj("requestId", s(r, "id"), "offerId", s(offer, "offerId"), "imageURL", attachment(r),
                    "crtTime", s(r, "crtTime"), "owner", s(u, "name"), "mobile", s(u, "mobile"), "unsubmitCount", unsubmitted, "offerItems", items);
            addTypes(row, s(r, "typeId"));
            rows.add(row);
        }
        return ok("result", obj("total", String.valueOf(hits.size()), "pageSize", pageSize, "fromIndex", fromIndex, "requests", rows));
    }

    private static String attachment(JsonObject r) {
        List<JsonObject> a = objs(r, "attachments");
        return a.isEmpty() ? "" : s(a.get(0), "url");
    }

    private void addTypes(JsonObject row, String l3TypeId) {
        JsonObject l3 = type(l3TypeId), l2 = type(s(l3, "parentId")), l1 = type(s(l2, "parentId"));
        JsonObject[] levels = {l1, l2, l3};
        for (int i = 0; i < 3; i++) {
            row.addProperty("l" + (i + 1) + "TypeId", s(levels[i], "id"));
            row.addProperty("l" + (i + 1) + "Type", s(levels[i], "name"));
        }
    }

    /** Adds an offer's detail (offer, requestTags, requestAttachments, offerItems) to the reply. */
    JsonObject offerDetail(JsonObject reply, JsonObject offer) {
        JsonObject r = st.find("requests", "id", s(offer, "requestId"));
        JsonObject u = st.find("users", "id", s(r, "ownerId"));
        JsonObject o = obj("offerId", s(offer, "offerId"), "offerStatus", s(offer, "offerStatus"), "requestId", s(r, "id"),
                "requestStatus", s(r, "status"), "owner", s(u, "name"), "ownerMobile", s(u, "mobile"), "imageURL", attachment(r),
                "size", r.has("size") ? r.get("size") : obj("title", "", "value", ""));
        for (String f : new String[]{"comment", "crtTime", "districtCode", "districtName", "expectTimeCode", "expectTimeName", "priceFrom", "priceTo"}) {
            o.addProperty(f, s(r, f));
        }
        addTypes(o, s(r, "typeId"));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject m : items(offer)) {
            List<JsonObject> images = new ArrayList<JsonObject>();
            List<String> urls = strs(m, "images");
            for (int i = 0; i < urls.size(); i++) images.add(obj("id", s(m, "id") + "_" + (i + 1), "url", urls.get(i)));
            items.add(obj("id", s(m, "id"), "name", s(m, "name"), "model", s(m, "model"), "discount", s(m, "price"),
                    "price", s(m, "originPrice"), "imageURL", logo(m), "materialId", s(m, "materialId"), "status", s(m, "status"), "images", images));
        }
        reply.add("offer", o);
        reply.add("requestTags", tagsByTitle(strs(r, "tags")));
        reply.add("requestAttachments", el(objs(r, "attachments")));
        reply.add("offerItems", el(items));
        return reply;
    }

    /** GET ?offerId=: sends every item of the offer; an offer needs at least one. */
    private Object submitOffer(BackendServer.Req q) {
        JsonObject offer = st.find("offers", "offerId", q.p("offerId"));
        if (offer == null) return fail("报价不存在");
        List<JsonObject> items = items(offer);
        if (items.isEmpty()) return fail("请先添加报价商品");
        for (JsonObject o : items) o.addProperty("status", "1");
        offer.addProperty("offerStatus", "1");
        return ok();
    }
}
