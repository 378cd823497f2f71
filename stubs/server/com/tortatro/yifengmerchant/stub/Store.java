/*
 * Stand-in backend (see BackendServer): the in-memory data. Every collection of seed.json
 * (merchants, materials, offerMaterials, orders, notices, articles, wallets, transRecords, bills,
 * brands, addresses, cities, malls, types, tagGroups, requests, offers, groups, users, ...) is a
 * list of JSON objects that the routes read and change; plus the login state (captchas, SMS
 * codes), uploaded images and the last parameters seen per path.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private final File seed;
    JsonObject app;
    final Map<String, List<JsonObject>> collections = new HashMap<String, List<JsonObject>>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    String lastCaptchaClient;
    private long seq;

    Store(File seed) throws IOException {
        this.seed = seed;
        load();
    }

    /** (Re)loads every collection from the seed file and forgets all session state. */
    synchronized void load() throws IOException {
        JsonObject root;
        try (Reader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        collections.clear();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
            collections.put(e.getKey(), list);
        }
        app = root.getAsJsonObject("app");
        captchas.clear();
        smsCodes.clear();
        lastSms.clear();
        uploads.clear();
        lastParams.clear();
        lastCaptchaClient = null;
        seq = 100000;
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = collections.get(name);
        if (l == null) collections.put(name, l = new ArrayList<JsonObject>());
        return l;
    }

    /** The first object of the collection whose field equals the value, or null. */
    JsonObject find(String name, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list(name)) if (value.equals(Routes.s(o, field))) return o;
        return null;
    }

    /** Every object of the collection whose field equals the value (a copy of the list). */
    List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list(name)) if (Routes.s(o, field).equals(value)) out.add(o);
        return out;
    }

    /** A fresh id, unique in this store. */
    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
