/*
 * Stand-in backend (see BackendServer): notices (overview by category, list, read; read_notif as
 * a page when a web view GETs it) and articles (list, read, share report, the article page).
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class NoticeRoutes extends Routes {
    private final ImRoutes im;

    NoticeRoutes(Store st, ImRoutes im) {
        super(st);
        this.im = im;
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/notif/cgi/get_latest_notif", this::overview);
        r.put("/notif/cgi/get_notif_list", this::notices);
        r.put("/notif/cgi/read_notif", this::read);
        r.put("/blog/article/get_article_list", this::articles);
        r.put("/blog/article/read_article", this::readArticle);
        r.put("/blog/article/share_article", this::share);
        r.put("/blog/article/view/*", this::articlePage);
    }

    // ---- notices

    private List<JsonObject> notices(String acctId, String category) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject n : st.where("notices", "acctId", acctId)) if (s(n, "category").equals(category)) l.add(n);
        newestFirst(l, "crtTime");
        return l;
    }

    private static JsonObject noticeJson(JsonObject n) {
        return obj("Deco_Notif_Id", s(n, "id"), "Deco_Notif_APP", "merchant", "Deco_Notif_MsgType", s(n, "msgType"),
                "Deco_Notif_Category", s(n, "category"), "Deco_Notif_Subject", s(n, "subject"), "Deco_Notif_Digest", s(n, "digest"),
                "Deco_Notif_PicUrl", s(n, "picUrl"), "Deco_Notif_Action", s(n, "action"), "Deco_Notif_CrtTime", s(n, "crtTime"),
                "Deco_Notif_ReadFlag", s(n, "readFlag"));
    }

    /** acctId: per category its name, unread count and latest notice. */
    private Object overview(BackendServer.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : st.list("noticeCategories")) {
            List<JsonObject> l = notices(q.p("acctId"), s(c, "category"));
            int unread = 0;
            for (JsonObject n : l) if ("0".equals(s(n, "readFlag"))) unread++;
            JsonObject row = obj("category", c.get("category").getAsInt(), "categoryName", s(c, "name"), "unread", String.valueOf(unread));
            if (!l.isEmpty()) {
                JsonObject n = l.get(0);
                row.add("latestNotif", obj("NUM", String.valueOf(l.size()), "Deco_Notif_Category", s(n, "category"),
                        "Deco_Notif_Subject", s(n, "subject"), "Deco_Notif_Digest", s(n, "digest"),
                        "Deco_Notif_ReadFlag", s(n, "readFlag"), "Deco_Notif_CrtTime", s(n, "crtTime")));
            }
            out.add(row);
        }
        return ok("data", out);
    }

    /** acctId, category, pageNum (from 1), pageSize. */
    private Object notices(BackendServer.Req q) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : page(notices(q.p("acctId"), q.p("category")), q.i("pageNum", 1) - 1, q.i("pageSize", 10))) rows.add(noticeJson(n));
        return ok("data", obj("list", rows));
    }

    /**
     * notifId, acctId: marks the notice read; a POST gets its content (and the offer's detail when
     * the notice is about one), a GET (web view) a page.
     */
    private Object read(BackendServer.Req q) {
        JsonObject n = st.find("notices", "id", q.p("notifId"));
        if (n == null || !s(n, "acctId").equals(q.p("acctId"))) {
            return "GET".equals(q.method) ? page("消息", "<p>消息不存在。</p>") : fail("消息不存在");
        }
        n.addProperty("readFlag", "1");
        if ("GET".equals(q.method)) {
            return page(s(n, "subject"), "<p>" + esc(s(n, "crtTime")) + "</p><p>" + esc(s(n, "content")) + "</p>");
        }
        JsonObject reply = ok("content", s(n, "content"), "subject", s(n, "subject"), "crtTime", s(n, "crtTime"));
        JsonObject offer = st.find("offers", "offerId", s(n, "offerId"));
        return offer == null ? reply : im.offerDetail(reply, offer);
    }

    // ---- articles

    private static JsonObject articleJson(JsonObject a, String acctId) {
        return obj("Blog_Article_Id", s(a, "id"), "Blog_Article_Author", s(a, "author"), "Blog_Article_PostTime", s(a, "postTime"),
                "Blog_Article_Title", s(a, "title"), "Blog_Article_Digest", s(a, "digest"), "Blog_Article_Thumb", s(a, "thumb"),
                "Blog_Article_SourceUrl", "https://api.merchant-backend.example/blog/article/view/" + s(a, "id"),
                "Blog_Article_ReadFlag", strs(a, "readBy").contains(acctId) ? "1" : "0");
    }

    /** acctId, pageNum (from 1), pageSize: newest first, read flag per account. */
    private Object articles(BackendServer.Req q) {
        List<JsonObject> all = new ArrayList<JsonObject>(st.list("articles"));
        newestFirst(all, "postTime");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : page(all, q.i("pageNum", 1) - 1, q.i("pageSize", 10))) rows.add(articleJson(a, q.p("acctId")));
        return ok("data", obj("articleList", rows));
    }

    private Object readArticle(BackendServer.Req q) {
        JsonObject a = st.find("articles", "id", q.p("articleId"));
        if (a == null) return fail("文章不存在");
        if (!q.p("acctId").isEmpty() && !strs(a, "readBy").contains(q.p("acctId"))) array(a, "readBy").add(q.p("acctId"));
        return ok("data", obj("articleList", Arrays.asList(articleJson(a, q.p("acctId")))));
    }

    /** acctId, acctType, articleId, channel, code: the share is recorded on the article. */
    private Object share(BackendServer.Req q) {
        JsonObject a = st.find("articles", "id", q.p("articleId"));
        if (a == null) return fail("文章不存在");
        if (q.p("channel").isEmpty()) return fail("分享渠道不能为空");
        array(a, "shares").add(obj("acctId", q.p("acctId"), "channel", q.p("channel"), "code", q.p("code"), "time", Store.now()));
        return ok("shareCount", String.valueOf(array(a, "shares").size()));
    }

    private Object articlePage(BackendServer.Req q) {
        JsonObject a = st.find("articles", "id", q.path.substring(q.path.lastIndexOf('/') + 1));
        if (a == null) return page("文章", "<p>文章不存在。</p>");
        return page(s(a, "title"), "<p>" + esc(s(a, "author")) + " " + esc(s(a, "postTime")) + "</p><img src=\"" + esc(s(a, "thumb"))
                + "\" width=\"100%\"><p>" + esc(s(a, "content")) + "</p>");
    }
}
