/*
 * Stand-in backend (see BackendServer): login (captcha image, SMS code, authenticate), the update
 * check, image upload and every image URL, and the branch list.
 */
package com.tortatro.yifengmerchant.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class CoreRoutes extends Routes {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private final Random random = new SecureRandom();

    CoreRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("/vcode", this::captcha);
        r.put("/sms1/sendSmsCodeForLogin", this::sendSmsCode);
        r.put("/account/authenticate", this::authenticate);
        r.put("/app/merchant/checkUpdate", q -> ok("versionCode", st.app.get("versionCode").getAsInt(),
                "versionName", s(st.app, "versionName"), "apkUrl", s(st.app, "apkUrl"), "desc", s(st.app, "desc")));
        r.put("/app/merchant/yifengmerchant.apk", q -> new BackendServer.Reply(200, "application/vnd.android.package-archive",
                ("stand-in package, version " + s(st.app, "versionName")).getBytes(StandardCharsets.UTF_8)));
        r.put("/post/upload", this::upload);
        r.put("/img/*", this::image);
        r.put("/material/im/photoByEaseId/*", this::image);
        r.put("/home_page/get3kjBranches", q -> ok("branches", st.list("branches")));
    }

    /** GET /vcode?clientid=&num=4&width=60&height=30: a PNG showing the characters it remembers. */
    private Object captcha(BackendServer.Req q) throws IOException {
        int n = Math.min(Math.max(q.i("num", 4), 1), 8);
        int w = Math.min(Math.max(q.i("width", 60), 20), 400);
        int h = Math.min(Math.max(q.i("height", 30), 10), 200);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        st.captchas.put(q.p("clientid"), text.toString());
        st.lastCaptchaClient = q.p("clientid");

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(236, 240, 245));
        g.fillRect(0, 0, w, h);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 7 / 10));
        int step = w / (n + 1);
        for (int i = 0; i < n; i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), step / 2 + i * step + random.nextInt(Math.max(step / 3, 1)), h * 3 / 4);
        }
        g.dispose();
        return BackendServer.Reply.png(png(img));
    }

    /** The captcha must match the one shown to the client; the phone must be a merchant's. */
    private Object sendSmsCode(BackendServer.Req q) {
        String clientId = q.p("clientid"), phone = q.p("mobile_num");
        String shown = st.captchas.get(clientId);
        if (shown == null || !shown.equalsIgnoreCase(q.p("vcode"))) return fail("图形验证码错误，请重新输入");
        if (!phone.matches("^1[3-9]\\d{9}$")) return fail("手机号码格式不正确");
        if (st.find("merchants", "mobile", phone) == null) return fail("该手机号尚未开通商家账号");
        st.captchas.remove(clientId);
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(phone, code);
        st.lastSms.put(phone, code);
        return ok();
    }

    /** The "password" is the SMS code last issued for the phone; it can be used once. */
    private Object authenticate(BackendServer.Req q) {
        String phone = q.p("usermobile");
        JsonObject m = st.find("merchants", "mobile", phone);
        if (m == null || !"merchant".equals(q.p("usertype"))) return obj("status", "1", "acctStatus", "1", "errmsg", "账号不存在");
        String code = st.smsCodes.get(phone);
        if (code == null || !code.equals(q.p("password"))) return obj("status", "1", "acctStatus", "1", "errmsg", "验证码错误或已失效");
        st.smsCodes.remove(phone);
        JsonArray usertype = new JsonArray();
        usertype.add(obj("type", "merchant", "id", s(m, "id")));
        return ok("acctStatus", "0", "id", s(m, "accountId"), "token", UUID.randomUUID().toString().replace("-", ""),
                "name", s(m, "name"), "photo", s(m, "logo"), "unionid", "", "mobile", phone, "usertype", usertype.toString());
    }

    /** imagedata is Base64 (line breaks allowed); the stored image is served as a PNG at imgURL. */
    private Object upload(BackendServer.Req q) throws IOException {
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(q.p("imagedata"));
        } catch (IllegalArgumentException e) {
            return fail("图片数据格式错误");
        }
        if (raw.length == 0) return fail("图片数据为空");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(raw));
        String path = "/img/upload/" + st.nextId() + ".png";
        st.uploads.put(path, img != null ? png(img) : placeholder(path));
        return ok("imgURL", HOST + path);
    }

    /** An uploaded image, or for any other image path a small PNG of a colour taken from the path. */
    private Object image(BackendServer.Req q) throws IOException {
        byte[] b = st.uploads.get(q.path);
        return BackendServer.Reply.png(b != null ? b : placeholder(q.path));
    }

    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int c = path.hashCode();
        g.setColor(new Color(96 + (c & 0x7f), 96 + ((c >> 8) & 0x7f), 96 + ((c >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.drawRect(8, 8, 47, 47);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
