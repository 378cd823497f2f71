/*
 * Stand-in backend (see BackendServer): what every group of routes shares: the route type, the
 * reply and JSON builders, paging, amounts and the small HTML page frame (with window.getTitle for
 * the app's web view bridge "threespaceweb").
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class Routes {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Host of the links the stand-in hands out (images, pages); any named host would do. */
    static final String HOST = "https://api.merchant-service.example";

    interface Route {
        /** A JsonObject (sent as JSON) or a BackendServer.Reply. */
        Object handle(BackendServer.Req q) throws Exception;
    }

    final Store st;

    Routes(Store st) {
        this.st = st;
    }

    abstract void register(Map<String, Route> r);

    // ---- replies

    /** {"status":"0", k1:v1, ...} */
    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        JsonObject out = obj("status", "0");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    static JsonObject fail(String msg) {
        return obj("status", "1", "errmsg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) a.add(el(item));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    // ---- reading stored objects

    /** The field as text ("" when absent). */
    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a list of strings (empty when absent). */
    static List<String> strs(JsonObject o, String field) {
        List<String> out = new ArrayList<String>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** The field as a list of objects (empty when absent). */
    static List<JsonObject> objs(JsonObject o, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    /** The field's array, created empty when absent. */
    static JsonArray array(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    /** Parses a JSON array parameter, or returns null when it is not one. */
    static JsonArray jsonArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- shared look-ups

    JsonObject merchant(String id) {
        return st.find("merchants", "id", id);
    }

    JsonObject type(String id) {
        return st.find("types", "id", id);
    }

    /** The tag group (type, style, texture, deliveryInstall) holding the tag id, or null. */
    JsonObject groupOfTag(String tagId) {
        for (JsonObject g : st.list("tagGroups")) for (JsonObject t : objs(g, "tags")) if (s(t, "id").equals(tagId)) return g;
        return null;
    }

    JsonObject tag(String tagId) {
        JsonObject g = groupOfTag(tagId);
        for (JsonObject t : objs(g, "tags")) if (s(t, "id").equals(tagId)) return t;
        return null;
    }

    JsonObject tagGroup(String key) {
        return st.find("tagGroups", "key", key);
    }

    /** A tag with "types" applies to those level-3 types only, one without to all. */
    static boolean appliesTo(JsonObject tag, String l3TypeId) {
        return tag != null && (!tag.has("types") || strs(tag, "types").contains(l3TypeId));
    }

    /** The group's tags that apply to the level-3 type, as {id,name,code}. */
    static List<JsonObject> tagsFor(JsonObject group, String l3TypeId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : objs(group, "tags")) {
            if (appliesTo(t, l3TypeId)) out.add(obj("id", s(t, "id"), "name", s(t, "name"), "code", s(t, "code")));
        }
        return out;
    }

    /** The tag ids as {"<group title>":[{"id","name"}], ...}, the form the app reads tags in. */
    JsonObject tagsByTitle(List<String> tagIds) {
        JsonObject out = new JsonObject();
        for (String id : tagIds) {
            JsonObject g = groupOfTag(id);
            if (g == null) continue;
            array(out, s(g, "title")).add(obj("id", id, "name", s(tag(id), "name")));
        }
        return out;
    }

    /** Sets l1/l2/l3 type ids on a new material-like object from its level-3 type. */
    void setTypes(JsonObject o, JsonObject l3) {
        JsonObject l2 = type(s(l3, "parentId"));
        o.addProperty("l3TypeId", s(l3, "id"));
        o.addProperty("l2TypeId", s(l2, "id"));
        o.addProperty("l1TypeId", s(l2, "parentId"));
        o.addProperty("l4TypeId", "");
    }

    // ---- lists

    /** One page of the list: page index from 0. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 10;
        int from = Math.max(page, 0) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Sorts newest first by a time or numeric-id field. */
    static void newestFirst(List<JsonObject> l, final String field) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = s(a, field), y = s(b, field);
                if (x.length() != y.length() && x.matches("\\d+") && y.matches("\\d+")) return y.length() - x.length();
                return y.compareTo(x);
            }
        });
    }

    // ---- amounts

    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    /** The first number in the text ("268元/平米" gives 268), or null. */
    static BigDecimal num(String text) {
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        return m.find() ? new BigDecimal(m.group()) : null;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- pages

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A small page; window.getTitle hands the title to the app's bridge (ShowWebUrlActivity). */
    static BackendServer.Reply page(String title, String body) {
        return BackendServer.Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>\n<script>window.getTitle = function () {"
                + " if (window.threespaceweb) threespaceweb.setTitle(document.title); };</script>\n"
                + "</head><body>\n<h3>" + esc(title) + "</h3>\n" + body + "\n</body></html>\n");
    }
}
