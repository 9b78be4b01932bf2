// Part of the replacement for the app's backend (which can't be had): what every endpoint group shares.
package askserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/** Base of the endpoint groups: registration, the token check, JSON and file helpers. */
abstract class Api {

    final AskServer server;
    final State s;

    Api(AskServer server) {
        this.server = server;
        this.s = server.state();
    }

    abstract void register();

    void list(String name, AskServer.Handler h) {
        server.endpoints.put(name, new AskServer.Endpoint(AskServer.Kind.LIST, h));
    }

    void obj(String name, AskServer.Handler h) {
        server.endpoints.put(name, new AskServer.Endpoint(AskServer.Kind.OBJECT, h));
    }

    void str(String name, AskServer.Handler h) {
        server.endpoints.put(name, new AskServer.Endpoint(AskServer.Kind.STRING, h));
    }

    // ---- session ----

    /** The signed-in user: token and userId must belong together and the token must not have expired. */
    State.User auth(Req r) {
        String token = r.str("token");
        State.User u = s.user(r.str("userId"));
        if (u == null || token == null || !token.equals(u.token) || u.tokenExpiry < System.currentTimeMillis()) {
            throw new Req.ApiError(403, AskServer.TOKEN_MESSAGE);
        }
        r.user = u;
        return u;
    }

    /** Like auth, but a request without a token is a guest (null). */
    State.User optionalAuth(Req r) {
        return r.str("token") == null ? null : auth(r);
    }

    static Req.ApiError fail(String message) {
        return new Req.ApiError(400, message);
    }

    static Req.ApiError fail(int code, String message) {
        return new Req.ApiError(code, message);
    }

    // ---- JSON ----

    static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    String url(String rel) {
        if (rel == null || rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return server.baseUrl() + rel;
    }

    Map<String, Object> img(State.Img i) {
        if (i == null) return null;
        return m("id", i.id, "small", url(i.small), "big", url(i.big));
    }

    List<Map<String, Object>> imgs(List<State.Img> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list != null) for (State.Img i : list) out.add(img(i));
        return out;
    }

    String firstPic(List<State.Img> list) {
        return list == null || list.isEmpty() ? "" : url(list.get(0).small);
    }

    /** UserInfoBean. */
    Map<String, Object> userInfo(State.User u) {
        int invited = 0;
        for (State.User x : s.users.values()) if (!x.deleted && u.id.equals(x.inviterId)) invited++;
        return m("userId", u.id, "uid", u.uid, "name", u.name, "userIcon", url(u.avatar), "phone", u.phone,
                "level", u.level, "userRole", u.role, "profit", State.money(u.profit), "balance", State.money(u.balance),
                "credit", State.num(u.credit), "sum", String.valueOf(invited), "status", u.authStatus);
    }

    /** Whether two users are linked by an accepted Me2 request (they may then call each other). */
    boolean linked(String userA, String userB) {
        for (State.Me2Request q : s.me2Requests.values()) {
            State.ManyExp f = s.manyExperiences.get(q.fromExpId), t = s.manyExperiences.get(q.toExpId);
            if (q.status != 1 || f == null || t == null) continue;
            if (f.userId.equals(userA) && t.userId.equals(userB) || f.userId.equals(userB) && t.userId.equals(userA)) return true;
        }
        return false;
    }

    // ---- WeChat Pay (orders are created here; the payment notice never arrives) ----

    State.Order newOrder(State.User u, String kind, String bookId, double amount) {
        State.Order o = new State.Order();
        o.id = s.newId();
        o.userId = u.id;
        o.kind = kind;
        o.bookId = bookId;
        o.amount = State.round2(amount);
        o.prepayId = "wx" + s.randomHex(14);
        o.nonce = s.randomHex(16);
        o.createTime = s.now();
        s.orders.put(o.id, o);
        return o;
    }

    /** WXPayBean: the fields the WeChat SDK's PayReq takes, signed like WeChat's app pay (MD5, key appended). */
    Map<String, Object> wxPay(State.Order o) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String text = "appid=" + s.config.payAppId + "&noncestr=" + o.nonce + "&package=Sign=WXPay&partnerid="
                + s.config.payPartnerId + "&prepayid=" + o.prepayId + "&timestamp=" + ts + "&key=" + s.config.payKey;
        String sign;
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x & 0xff));
            sign = b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return m("appId", s.config.payAppId, "partnerId", s.config.payPartnerId, "prepayId", o.prepayId,
                "nonceStr", o.nonce, "timeStamp", ts, "sign", sign);
    }

    // ---- files ----

    /** Stores an uploaded part; returns its path relative to the base URL. */
    String store(Req.Part p, String defaultType) {
        String rel = "files/" + s.newId() + "/" + AskServer.safeName(p.fileName == null || p.fileName.isEmpty() ? "file" : p.fileName);
        State.StoredFile f = new State.StoredFile();
        f.data = p.data;
        f.contentType = mime(rel, p.contentType, defaultType);
        s.files.put(rel, f);
        return rel;
    }

    /** The content type to serve a file with: the one sent unless it is vague, else from the extension. */
    static String mime(String name, String sent, String fallback) {
        if (sent != null && !sent.contains("*") && !sent.startsWith("multipart") && !sent.startsWith("application/octet")) return sent;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[][] known = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"mov", "video/quicktime"}, {"amr", "audio/amr"},
                {"aac", "audio/aac"}, {"m4a", "audio/mp4"}, {"mp3", "audio/mpeg"}, {"wav", "audio/wav"}, {"3gp", "audio/3gpp"}};
        for (String[] k : known) if (k[0].equals(ext)) return k[1];
        return fallback;
    }

    /** A stored picture; small and big differ (the app tells server pictures by big != small). */
    State.Img storeImage(Req.Part p) {
        State.Img i = new State.Img();
        i.id = s.newId();
        i.big = store(p, "image/jpeg");
        i.small = i.big + "?size=small";
        return i;
    }

    List<State.Img> storeImages(List<Req.Part> parts) {
        List<State.Img> out = new ArrayList<>();
        for (Req.Part p : parts) if (p.data.length > 0) out.add(storeImage(p));
        return out;
    }

    /**
     * Fills the text, recording or video form of a question, reply, metoo or experience from the
     * request: relation_id (an uploaded video of this user), else a "recording" part, else the
     * text field. Returns 1 text, 2 recording, 3 video.
     */
    int fillMedia(State.Media m, Req r, State.User u, String textField, boolean videoAllowed) {
        String relation = r.str("relation_id");
        Req.Part rec = r.file("recording");
        if (relation != null && videoAllowed) {
            State.Video v = s.videos.get(relation);
            if (v == null || !v.userId.equals(u.id)) throw fail("视频不存在");
            if (v.status != 2) throw fail("视频未上传完成");
            if (v.used) throw fail("该视频已被使用");
            v.used = true;
            m.videoId = v.id;
            return 3;
        }
        if (rec != null && rec.data.length > 0) {
            m.recUrl = store(rec, "application/octet-stream");
            m.recName = rec.fileName == null || rec.fileName.isEmpty() ? "recording" : rec.fileName;
            m.recTime = audioMillis(rec.data);
            return 2;
        }
        String text = r.str(textField);
        if (text == null) throw fail("请添加文字描述");
        m.content = text;
        return 1;
    }

    static double number(String v, String message) {
        try {
            double d = Double.parseDouble(v.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) throw fail(message);
            return d;
        } catch (NumberFormatException | NullPointerException e) {
            throw fail(message);
        }
    }

    /** Length of a recording in ms when the JDK can read its format (WAV, AU, AIFF), else 0. */
    static long audioMillis(byte[] data) {
        try {
            AudioFileFormat f = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
            if (f.getFrameLength() > 0 && f.getFormat().getFrameRate() > 0) {
                return (long) (f.getFrameLength() * 1000.0 / f.getFormat().getFrameRate());
            }
        } catch (Exception | LinkageError ignored) {
            // not a format the JDK knows (amr, m4a, mp3, ...)
        }
        return 0;
    }

    /** Length of an MP4/MOV in seconds from its mvhd box, else 0. */
    static double mp4Seconds(byte[] d) {
        int i = Multipart.indexOf(d, "mvhd".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0);
        if (i < 0 || i + 36 > d.length) return 0;
        boolean v1 = d[i + 4] == 1;
        long scale = v1 ? u32(d, i + 24) : u32(d, i + 16);
        long duration = v1 ? (u32(d, i + 28) << 32) | u32(d, i + 32) : u32(d, i + 20);
        return scale > 0 ? Math.round(duration * 100.0 / scale) / 100.0 : 0;
    }

    /** Whether an MP4/MOV's first track with a picture (tkhd box) is wider than high. */
    static boolean mp4Landscape(byte[] d) {
        byte[] tkhd = "tkhd".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        for (int i = Multipart.indexOf(d, tkhd, 0); i >= 0; i = Multipart.indexOf(d, tkhd, i + 4)) {
            int at = i + (d.length > i + 4 && d[i + 4] == 1 ? 92 : 80);
            if (at + 8 > d.length) break;
            long w = u32(d, at) >> 16, h = u32(d, at + 4) >> 16;
            if (w > 0 && h > 0) return w > h;
        }
        return false;
    }

    private static long u32(byte[] d, int i) {
        return ((d[i] & 0xffL) << 24) | ((d[i + 1] & 0xffL) << 16) | ((d[i + 2] & 0xffL) << 8) | (d[i + 3] & 0xffL);
    }
}
