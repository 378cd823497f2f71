/*
 * Stand-in backend (see BackendServer): materials (the merchant's library), offer materials (sent
 * to a customer, a group or a request) and order materials: templates by category, create, read,
 * update field by field, delete, lists with paging and filters, publish, send and keep.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MaterialRoutes extends Routes {
    private static final String[][] DIMENSIONS = {{"length", "长"}, {"width", "宽"}, {"height", "高"}};
    /** Fields an update may set as sent (images, tags, descs and brandId are checked first). */
    private static final String[] PLAIN_FIELDS = {"name", "price", "originPrice", "length", "width", "height", "model", "desc", "postSales"};

    MaterialRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/material/main/getTemplateByType", q -> {
            JsonObject l3 = type(q.p("l3TypeId"));
            if (l3 == null || !"3".equals(s(l3, "level"))) return fail("品类不存在");
            JsonObject t = template(l3);
            return ok("attributes", t.get("attributes"), "tags", t.get("tags"));
        });
        r.put("/material/main/addMaterial", this::addMaterial);
        r.put("/material/main/getMaterialById", q -> detail(q, st.find("materials", "id", q.p("id"))));
        r.put("/material/main/getOfferMaterialById", q -> detail(q, st.find("offerMaterials", "id", q.p("id"))));
        r.put("/material/tuan/getOrderMaterialById", q -> detail(q, orderMaterial(q.p("id"))));
        r.put("/material/main/updateMaterial", q -> update(q, st.find("materials", "id", q.p("id"))));
        r.put("/material/main/updateOfferMaterial", q -> update(q, st.find("offerMaterials", "id", q.p("id"))));
        r.put("/material/main/deleteMaterial", q -> st.list("materials").remove(st.find("materials", "id", q.p("id")))
                ? ok() : fail("商品不存在"));
        r.put("/material/main/deleteOfferMaterial", q -> st.list("offerMaterials").remove(st.find("offerMaterials", "id", q.p("id")))
                ? ok() : fail("报价商品不存在"));
        r.put("/material/main/setMaterialCover", this::setCover);
        r.put("/material/main/getMaterialsByMerchantAndGroup", this::materialList);
        r.put("/material/main/getMaterialsByMerchant", this::materialList);
        r.put("/material/merchant/publishMaterial", q -> publish(q, "1"));
        r.put("/material/merchant/unpublishMaterial", q -> publish(q, "0"));
        r.put("/material/main/submitOfferMaterial", this::submitOffer);
        r.put("/material/main/getOfferMaterialsByMerchant", this::offerList);
        r.put("/material/main/sendNewOfferMaterial", this::newOffer);
        r.put("/material/main/sendOfferMaterialByMaterialId", this::offerFromLibrary);
        r.put("/material/main/addOfferMaterial2Lib", this::offerToLibrary);
        r.put("/material/main/getSimpleOfferMaterialById", q -> {
            JsonObject o = st.find("offerMaterials", "id", q.p("id"));
            return o == null ? fail("报价商品不存在") : ok("material", simple(o));
        });
        r.put("/material/main/getMerchantL3TypesByGroupId", q -> {
            JsonObject request = requestOfGroup(q.p("groupId"));
            if (request == null) return fail("群组不存在");
            return ok("types", Arrays.asList(obj("l3TypeId", s(request, "typeId"), "l3Type", s(type(s(request, "typeId")), "name"))));
        });
    }

    // ---- JSON forms

    /** The form template of a level-3 type: size dimensions and its tag groups. */
    private JsonObject template(JsonObject l3) {
        List<JsonObject> dims = new ArrayList<JsonObject>();
        for (String[] d : DIMENSIONS) if (strs(l3, "dims").contains(d[0])) dims.add(obj("key", d[0], "name", d[1]));
        List<JsonObject> tags = new ArrayList<JsonObject>();
        for (String key : strs(l3, "tagKeys")) {
            JsonObject g = tagGroup(key);
            tags.add(obj("key", key, "title", s(g, "title"), "visible", true, "multiple", false, "tagData", tagsFor(g, s(l3, "id"))));
        }
        return obj("attributes", obj("size", obj("title", "尺寸", "visible", !dims.isEmpty(), "attributes", dims)), "tags", tags);
    }

    private static List<JsonObject> images(JsonObject m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<String> urls = strs(m, "images");
        for (int i = 0; i < urls.size(); i++) out.add(obj("id", s(m, "id") + "_" + (i + 1), "url", urls.get(i)));
        return out;
    }

    private static String logo(JsonObject m) {
        List<String> urls = strs(m, "images");
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /** A row of a list. */
    private JsonObject row(JsonObject m) {
        return obj("id", s(m, "id"), "name", s(m, "name"), "brandName", s(st.find("brands", "id", s(m, "brandId")), "name"),
                "price", s(m, "price"), "originPrice", s(m, "originPrice"), "l1TypeId", s(m, "l1TypeId"), "l2TypeId", s(m, "l2TypeId"),
                "l3TypeId", s(m, "l3TypeId"), "l4TypeId", s(m, "l4TypeId"), "l3Type", s(type(s(m, "l3TypeId")), "name"), "logo", logo(m),
                "published", s(m, "published"), "groupon", s(m, "groupon"), "orderStarted", s(m, "orderStarted"),
                "favorite", s(m, "favorite"), "materialId", s(m, "materialId"), "status", s(m, "status"), "images", images(m));
    }

    /** Everything about one material; tags keyed by their group's title. */
    private JsonObject full(JsonObject m) {
        JsonObject o = row(m);
        StringBuilder size = new StringBuilder();
        for (String[] d : DIMENSIONS) if (!s(m, d[0]).isEmpty()) size.append(d[1]).append(':').append(s(m, d[0])).append("mm ");
        for (String f : new String[]{"brandId", "merchantId", "length", "width", "height", "model", "desc", "postSales"}) o.addProperty(f, s(m, f));
        for (int i = 1; i <= 4; i++) o.addProperty("l" + i + "Type", s(type(s(m, "l" + i + "TypeId")), "name"));
        o.addProperty("size", size.toString().trim());
        o.add("tags", tagsByTitle(strs(m, "tags")));
        List<JsonObject> descs = new ArrayList<JsonObject>();
        JsonArray stored = array(m, "descs");
        for (int i = 0; i < stored.size(); i++) {
            JsonArray d = stored.get(i).getAsJsonArray();
            descs.add(obj("id", s(m, "id") + "_d" + (i + 1), "materialId", s(m, "id"), "url", d.get(0).getAsString(),
                    "text", d.get(1).getAsString(), "width", d.get(2).getAsString(), "length", d.get(3).getAsString()));
        }
        o.add("descs", el(descs));
        for (String key : new String[]{"style", "texture", "deliveryInstall"}) {
            StringBuilder names = new StringBuilder();
            for (String id : strs(m, "tags")) {
                if (key.equals(s(groupOfTag(id), "key"))) names.append(names.length() > 0 ? " " : "").append(s(tag(id), "name"));
            }
            o.addProperty(key, names.toString());
        }
        return o;
    }

    private static JsonObject simple(JsonObject m) {
        return obj("id", s(m, "id"), "l2TypeId", s(m, "l2TypeId"), "l3TypeId", s(m, "l3TypeId"), "images", images(m));
    }

    /** material{...}; withMerchant=1 adds the merchant, withDictData=1 the category template. */
    private Object detail(BackendServer.Req q, JsonObject m) {
        if (m == null) return fail("商品不存在");
        JsonObject material = full(m);
        if ("1".equals(q.p("withMerchant"))) {
            JsonObject merchant = merchant(s(m, "merchantId"));
            List<JsonObject> addresses = new ArrayList<JsonObject>();
            for (JsonObject a : st.where("addresses", "merchantId", s(m, "merchantId"))) {
                addresses.add(obj("address", s(a, "address"), "mallId", s(a, "mallId"), "mallName", s(st.find("malls", "id", s(a, "mallId")), "name")));
            }
            material.add("merchant", obj("id", s(merchant, "id"), "name", s(merchant, "name"), "logo", s(merchant, "logo"),
                    "tel", s(merchant, "tel"), "addresses", addresses));
        }
        JsonObject reply = ok("material", material);
        JsonObject l3 = type(s(m, "l3TypeId"));
        if ("1".equals(q.p("withDictData")) && l3 != null) {
            JsonObject t = template(l3);
            reply.add("attributes", t.get("attributes"));
            reply.add("tags", t.get("tags"));
        }
        return reply;
    }

    // ---- library materials

    /** l3TypeId (l2TypeId may be missing), merchantId: a new, empty material. */
    private Object addMaterial(BackendServer.Req q) {
        if (merchant(q.p("merchantId")) == null) return fail("商家不存在");
        JsonObject l3 = type(q.p("l3TypeId"));
        if (l3 == null || !"3".equals(s(l3, "level"))) return fail("品类不存在");
        JsonObject m = blank(st.nextId(), q.p("merchantId"), l3);
        st.list("materials").add(m);
        return ok("id", s(m, "id"));
    }

    private JsonObject blank(String id, String merchantId, JsonObject l3) {
        JsonObject m = obj("id", id, "merchantId", merchantId, "name", "", "brandId", "", "price", "", "originPrice", "",
                "length", "", "width", "", "height", "", "model", "", "desc", "", "postSales", "",
                "images", new JsonArray(), "tags", new JsonArray(), "descs", new JsonArray(),
                "published", "0", "groupon", "0", "orderStarted", "0", "crtTime", Store.now());
        setTypes(m, l3);
        return m;
    }

    /** id plus any of the plain fields, brandId, images / tags (JSON arrays) or descs ([[url,text,w,l],...]). */
    private Object update(BackendServer.Req q, JsonObject m) {
        if (m == null) return fail("商品不存在");
        int changed = 0;
        if (q.has("brandId")) {
            if (st.find("brands", "id", q.p("brandId")) == null) return fail("品牌不存在");
            m.addProperty("brandId", q.p("brandId"));
            changed++;
        }
        for (String f : new String[]{"images", "tags", "descs"}) {
            if (!q.has(f)) continue;
            JsonArray a = jsonArray(q.p(f));
            if (a == null) return fail("参数格式错误：" + f);
            for (JsonElement e : a) {
                if ("tags".equals(f) && !appliesTo(tag(e.getAsString()), s(m, "l3TypeId"))) return fail("标签不适用于该商品：" + e.getAsString());
                if ("descs".equals(f) && (!e.isJsonArray() || e.getAsJsonArray().size() < 4)) return fail("参数格式错误：descs");
            }
            m.add(f, a);
            changed++;
        }
        for (String f : PLAIN_FIELDS) {
            if (!q.has(f)) continue;
            if ("name".equals(f) && q.p(f).trim().isEmpty()) return fail("商品名称不能为空");
            m.addProperty(f, q.p(f));
            changed++;
        }
        return changed == 0 ? fail("没有要修改的信息") : ok();
    }

    private Object setCover(BackendServer.Req q) {
        JsonObject m = st.find("materials", "id", q.p("id"));
        if (m == null) return fail("商品不存在");
        if (q.p("logo").isEmpty()) return fail("请选择封面图片");
        List<String> urls = strs(m, "images");
        urls.remove(q.p("logo"));
        urls.add(0, q.p("logo"));
        m.add("images", el(urls));
        return ok();
    }

    /** Named, priced (both prices), branded and with an image: what an offer or the shelf needs. */
    private static boolean complete(JsonObject m) {
        return !s(m, "name").isEmpty() && !s(m, "price").isEmpty() && !s(m, "originPrice").isEmpty()
                && !s(m, "brandId").isEmpty() && !strs(m, "images").isEmpty();
    }

    /**
     * merchantId, fromIndex (page index), pageSize; filters: l3TypeId ("12_34_"), completeCheck "1"
     * (complete ones only), published "1", groupId (the type of the group's request). Materials
     * still without a name are not listed.
     */
    private Object materialList(BackendServer.Req q) {
        Set<String> types = new HashSet<String>();
        for (String t : q.p("l3TypeId").split("_")) if (!t.isEmpty()) types.add(t);
        if (!q.p("groupId").isEmpty()) {
            JsonObject request = requestOfGroup(q.p("groupId"));
            if (request == null) return fail("群组不存在");
            types.add(s(request, "typeId"));
        }
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject m : st.where("materials", "merchantId", q.p("merchantId"))) {
            if (s(m, "name").isEmpty()) continue;
            if (!types.isEmpty() && !types.contains(s(m, "l3TypeId"))) continue;
            if ("1".equals(q.p("completeCheck")) && !complete(m)) continue;
            if ("1".equals(q.p("published")) && !"1".equals(s(m, "published"))) continue;
            hits.add(m);
        }
        newestFirst(hits, "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : page(hits, q.i("fromIndex", 0), q.i("pageSize", 10))) rows.add(row(m));
        return ok("result", obj("total", String.valueOf(hits.size()), "materials", rows));
    }

    /** ids (comma separated); putting on the shelf needs a complete material. */
    private Object publish(BackendServer.Req q, String published) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String id : q.p("ids").split(",")) {
            JsonObject m = st.find("materials", "id", id.trim());
            if (m == null) return fail("商品不存在");
            if ("1".equals(published) && !complete(m)) return fail("商品信息不完整（名称、价格、品牌、图片），不能上架");
            list.add(m);
        }
        for (JsonObject m : list) m.addProperty("published", published);
        return ok();
    }

    // ---- offer materials

    private JsonObject requestOfGroup(String groupId) {
        return st.find("requests", "id", s(st.find("groups", "id", groupId), "requestId"));
    }

    /** Links an offer material to its request (and the merchant's offer on it) when it has one. */
    private void attach(JsonObject o) {
        if (s(o, "requestId").isEmpty() && !s(o, "groupId").isEmpty()) o.addProperty("requestId", s(requestOfGroup(s(o, "groupId")), "id"));
        String requestId = s(o, "requestId");
        if (requestId.isEmpty()) return;
        for (JsonObject offer : st.where("offers", "requestId", requestId)) if (s(offer, "merchantId").equals(s(o, "merchantId"))) return;
        st.list("offers").add(obj("offerId", st.nextId(), "requestId", requestId, "merchantId", s(o, "merchantId"),
                "offerStatus", "0", "crtTime", Store.now()));
    }

    /**
     * Sending needs both prices; the material then shows to its customer. (The app saves the name
     * in a request of its own sent at the same time, so the name is not checked here.)
     */
    private Object submitOffer(BackendServer.Req q) {
        JsonObject o = st.find("offerMaterials", "id", q.p("id"));
        if (o == null) return fail("报价商品不存在");
        if (s(o, "price").isEmpty() || s(o, "originPrice").isEmpty()) return fail("请填写商品价格");
        o.addProperty("status", "1");
        o.addProperty("crtTime", Store.now());
        return ok();
    }

    /** Sent offer materials of the merchant to groupId, or else to ownerId; fromIndex = page index. */
    private Object offerList(BackendServer.Req q) {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject o : st.where("offerMaterials", "merchantId", q.p("merchantId"))) {
            if (!"1".equals(s(o, "status"))) continue;
            if (!q.p("groupId").isEmpty() ? !q.p("groupId").equals(s(o, "groupId"))
                    : !q.p("ownerId").isEmpty() && !q.p("ownerId").equals(s(o, "ownerId"))) continue;
            hits.add(o);
        }
        newestFirst(hits, "crtTime");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : page(hits, q.i("fromIndex", 0), q.i("pageSize", 10))) rows.add(row(o));
        return ok("items", rows);
    }

    /** merchantId, l3TypeId, ownerId / groupId / requestId, tags: a new draft offer material. */
    private Object newOffer(BackendServer.Req q) {
        if (merchant(q.p("merchantId")) == null) return fail("商家不存在");
        JsonObject l3 = type(q.p("l3TypeId"));
        if (l3 == null || !"3".equals(s(l3, "level"))) return fail("品类不存在");
        if (!q.p("groupId").isEmpty() && requestOfGroup(q.p("groupId")) == null) return fail("群组不存在");
        JsonObject o = blank(st.nextId(), q.p("merchantId"), l3);
        JsonArray tags = jsonArray(q.p("tags"));
        if (tags != null) for (JsonElement t : tags) if (t.isJsonPrimitive() && tag(t.getAsString()) != null) o.getAsJsonArray("tags").add(t);
        for (String f : new String[]{"ownerId", "groupId", "requestId"}) o.addProperty(f, q.p(f));
        o.addProperty("materialId", "");
        o.addProperty("favorite", "0");
        o.addProperty("status", "0");
        st.list("offerMaterials").add(o);
        attach(o);
        return ok("id", s(o, "id"));
    }

    /** merchantId, materialIds (comma separated), status, ownerId: offer copies of library materials. */
    private Object offerFromLibrary(BackendServer.Req q) {
        JsonObject first = null;
        for (String id : q.p("materialIds").split(",")) {
            JsonObject m = st.find("materials", "id", id.trim());
            if (m == null || !s(m, "merchantId").equals(q.p("merchantId"))) return fail("商品不存在");
            JsonObject o = m.deepCopy();
            o.addProperty("id", st.nextId());
            o.addProperty("materialId", s(m, "id"));
            o.addProperty("favorite", "1");
            o.addProperty("status", "1".equals(q.p("status")) ? "1" : "0");
            o.addProperty("crtTime", Store.now());
            for (String f : new String[]{"ownerId", "groupId", "requestId"}) o.addProperty(f, q.p(f));
            st.list("offerMaterials").add(o);
            attach(o);
            if (first == null) first = o;
        }
        return ok("material", simple(first));
    }

    /** merchantId, ids: keeps offer materials not yet in the library as new library materials. */
    private Object offerToLibrary(BackendServer.Req q) {
        int kept = 0;
        for (String id : q.p("ids").split(",")) {
            JsonObject o = st.find("offerMaterials", "id", id.trim());
            if (o == null) return fail("报价商品不存在");
            if (!s(o, "materialId").isEmpty() && !"0".equals(s(o, "materialId"))) continue;
            JsonObject m = o.deepCopy();
            for (String f : new String[]{"ownerId", "groupId", "requestId", "status", "favorite", "materialId"}) m.remove(f);
            m.addProperty("id", st.nextId());
            m.addProperty("merchantId", q.p("merchantId").isEmpty() ? s(o, "merchantId") : q.p("merchantId"));
            m.addProperty("published", "0");
            m.addProperty("crtTime", Store.now());
            st.list("materials").add(m);
            o.addProperty("materialId", s(m, "id"));
            o.addProperty("favorite", "1");
            kept++;
        }
        return kept == 0 ? fail("已在商品库中") : ok();
    }

    private JsonObject orderMaterial(String id) {
        for (JsonObject order : st.list("orders")) for (JsonObject m : objs(order, "materials")) if (s(m, "id").equals(id)) return m;
        return null;
    }
}
