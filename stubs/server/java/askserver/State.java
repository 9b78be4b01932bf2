// Part of the replacement for the app's backend (which can't be had): the in-memory state.
package askserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows, held in memory and loaded from seed.json at start. Public so that
 * test code may look at it and change it (give credit, mark a WeChat order paid, expire a token);
 * no endpoint does those things. Callers hold the lock of this object while they work on it.
 */
public final class State {

    // ---- entities (field names double as seed.json keys) ----

    public static class Img {
        public String id, small, big;
    }

    public static class User {
        public String id, uid, phone, name = "", avatar, role = "", describe = "", sex = "", level = "普通用户";
        public int userType = 1;          // 2 = teacher
        public boolean level1;            // may set a view price on published answers
        public double credit, balance, profit;
        public int authStatus = 1;        // 1 未认证, 2 重新认证 (submitted), 3 已认证, 4 认证失败
        public boolean wechatBound;
        public String inviterId, createTime;
        public String token;
        public long tokenExpiry;
        public boolean deleted;
        public List<Img> cardPics = new ArrayList<>();
        public Img otherCardPic;
        public String authRecName, authRecUrl;
        public long authRecTime;
        public Set<String> customised = new HashSet<>();   // curriculum ids
        public Set<String> paidAnswers = new HashSet<>();  // answers paid for with credits
        public Set<String> boughtBooks = new HashSet<>();  // books bought with WeChat Pay
        public double inviteIncome;                         // credits earned from invitations
    }

    public static class Field {
        public String id, name, picture;
        public List<String> banner = new ArrayList<>();
    }

    public static class Curriculum {
        public String id, name, description, code, fieldId;
    }

    public static class Book {
        public String id, curriculumId, name, code, pic, teacherId;
        public double price;    // money, WeChat Pay
        public double credit;   // question deposit in credits
        public int status = 1;  // 0 = cannot be subscribed
        public int pages = 100;
        public int purchaseAllSum;
    }

    public static class Media {
        public String content;                   // text form
        public String recName, recUrl;           // recording form
        public long recTime;                     // ms
        public String videoId;                   // video form: relation id
        public List<Img> pics = new ArrayList<>();
    }

    public static class Reply extends Media {
        public String id, answerId, teacherId, title, createTime;
        public boolean published;
        public double price;
    }

    public static class Answer extends Media {
        public String id, bookId, askerId, page, title, createTime;
        public int askType = 1;                  // 1 text, 2 recording, 3 video
        public double deposit;
        public String parentReplyId;             // set on a follow-up (追问)
        public Reply reply;
        public String repeatOf;                  // reply id when marked as a repeated question
        public int unread;                       // news for the asker not yet opened
        public int readCount;
        public Set<String> viewers = new HashSet<>();
    }

    public static class Metoo extends Media {
        public String id, replyId, userId, title, createTime;
        public int status;                       // 0 pending, 1 similar, 2 different
    }

    public static class SingleExp {
        public String id, userId, title, role, domainId, field, describe, createTime, number;
        public double fee;
        public int time;                         // minutes offered
        public List<String> convenientTime = new ArrayList<>();
        public List<Img> voucher = new ArrayList<>();
    }

    public static class ManyExp extends Media {
        public String id, userId, title, createTime, number;
        public Set<String> encourageUsers = new HashSet<>(), fightingUsers = new HashSet<>();
    }

    public static class Me2Request {
        public String id, fromExpId, toExpId, createTime;
        public int status;                       // 0 pending, 1 accepted, 2 refused, 3 read
    }

    public static class Call {
        public String id, code, callerId, calleeId, expId, channelId, createTime, recordingUrl;
        public int isTwo;                        // 0 single, 1 multi
        public int status;                       // 0 calling, 1 ended (unsettled), 2 settled
        public int minutes;
        public double payInAdvance, expFee, paid;
        public int expTime;
        public long answeredAt;                  // ms; 0 = not answered (signalling relay)
        public boolean endedByRelay;             // ended by a party's refuse or hang-up, before the caller's result
        public String payType = "余额支付";
    }

    public static class Bill {
        public String userId, type, createTime;
        public double amount;
        public boolean income;
    }

    public static class Msg {
        public String id, userId, title, newTitle, newFee, newSign, uid, createTime;
        public int status;                       // 0 pay, 1 collection, 2 call
        public int see;
    }

    public static class Order {
        public String id, userId, kind, bookId, prepayId, nonce, createTime;
        public double amount;
        public boolean paid;
    }

    public static class CreditPackage {
        public String id;
        public double balance, credit;
    }

    public static class Role {
        public String id, name;
    }

    public static class ExchangeLog {
        public String userId, title, createTime;
    }

    public static class Video {
        public String id, videoId, userId, title, fileName, uploadAuth, filePath, createTime;
        public long size;
        public double duration;                  // seconds
        public int status;                       // 0 created, 1 uploaded, 2 ok, 3 failed
        public boolean used;
    }

    public static class StoredFile {
        public byte[] data;
        public String contentType;
    }

    public static class Sms {
        public String code, type;
        public long expiry;
        public int failures;
    }

    public static class Config {
        public String registrationAgreement = "", privacyPolicy = "", invitationRule = "", creditAgreement = "", balanceRule = "";
        public String wechatName = "", wechatLogo = "", wechatImg = "";
        public String payAppId = "", payPartnerId = "", payKey = "";
        public double inviteRewardCredit = 10, manyCallFee = 10, prepayRate = 0.3, askerShare = 0.5;
        public int tokenDays = 30;
    }

    /** Shape of seed.json. */
    static class Seed {
        Config config;
        List<String> banners;
        List<Field> fields;
        List<Curriculum> curricula;
        List<Book> books;
        List<User> users;
        List<Answer> answers;
        List<CreditPackage> creditPackages;
        List<Role> roles;
        List<SingleExp> experiences;
        List<ManyExp> manyExperiences;
    }

    // ---- the state ----

    public Config config = new Config();
    public final List<String> banners = new ArrayList<>();
    public final Map<String, Field> fields = new LinkedHashMap<>();
    public final Map<String, Curriculum> curricula = new LinkedHashMap<>();
    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Answer> answers = new LinkedHashMap<>();
    public final Map<String, Metoo> metoos = new LinkedHashMap<>();
    public final Map<String, SingleExp> experiences = new LinkedHashMap<>();
    public final Map<String, ManyExp> manyExperiences = new LinkedHashMap<>();
    public final Map<String, Me2Request> me2Requests = new LinkedHashMap<>();
    public final Map<String, Call> calls = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, CreditPackage> creditPackages = new LinkedHashMap<>();
    public final List<Role> roles = new ArrayList<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final Map<String, Msg> msgs = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Bill> creditBills = new ArrayList<>();
    public final List<ExchangeLog> exchangeLogs = new ArrayList<>();
    public final Map<String, StoredFile> files = new HashMap<>();     // path (no leading /) -> file
    public final Map<String, Sms> smsCodes = new HashMap<>();          // phone -> last code
    public final Map<String, Long> verifiedPhones = new HashMap<>();   // phone -> proof valid until
    public final Map<String, String> wechatCodes = new HashMap<>();    // userId -> WeChat bind code

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    /** Log sink set by the server (SMS and WeChat stand-ins write to it). */
    java.util.function.Consumer<String> logger = System.out::println;

    // ---- seed ----

    static State fromSeed(File seed) {
        State s = new State();
        try (Reader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            Seed d = new Gson().fromJson(r, Seed.class);
            if (d.config != null) s.config = d.config;
            if (d.banners != null) s.banners.addAll(d.banners);
            if (d.fields != null) for (Field f : d.fields) s.fields.put(f.id, f);
            if (d.curricula != null) for (Curriculum c : d.curricula) s.curricula.put(c.id, c);
            if (d.books != null) for (Book b : d.books) s.books.put(b.id, b);
            if (d.users != null) for (User u : d.users) s.users.put(u.id, u);
            if (d.answers != null) for (Answer a : d.answers) {
                if (a.reply != null) a.reply.answerId = a.id;
                s.answers.put(a.id, a);
            }
            if (d.creditPackages != null) for (CreditPackage p : d.creditPackages) s.creditPackages.put(p.id, p);
            if (d.roles != null) s.roles.addAll(d.roles);
            if (d.experiences != null) for (SingleExp e : d.experiences) s.experiences.put(e.id, e);
            if (d.manyExperiences != null) for (ManyExp e : d.manyExperiences) s.manyExperiences.put(e.id, e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + seed + ": " + e, e);
        }
        for (User u : s.users.values()) if (u.createTime == null) u.createTime = s.now();
        return s;
    }

    /** seed.json: system property ask.server.seed, else stubs/server/seed.json found from the working directory or the class files upwards. */
    static File findSeed() {
        String p = System.getProperty("ask.server.seed");
        if (p != null) return new File(p);
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(State.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the working directory must do
        }
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File[] tries = {new File(d, "stubs/server/seed.json"), new File(d, "server/seed.json"), new File(d, "seed.json")};
                for (File f : tries) if (f.isFile()) return f;
            }
        }
        throw new IllegalStateException("seed.json not found (set -Dask.server.seed=PATH)");
    }

    // ---- helpers ----

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Money as shown: two decimals. */
    static String money(double v) {
        return String.format(Locale.US, "%.2f", round2(v));
    }

    /** Credits as shown: "5", "2.5" (a free item is exactly "0"). */
    static String num(double v) {
        double r = round2(v);
        if (r == Math.rint(r)) return String.valueOf((long) r);
        String s = String.format(Locale.US, "%.2f", r);
        return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (!u.deleted && phone.equals(u.phone)) return u;
        return null;
    }

    public User user(String id) {
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    /** Signs a user in: a new token, valid config.tokenDays days. */
    String issueToken(User u) {
        u.token = randomHex(16);
        u.tokenExpiry = System.currentTimeMillis() + config.tokenDays * 24L * 3600_000L;
        return u.token;
    }

    /** For tests: sign a user in directly (as login.php would after the SMS proof); returns the token. */
    public String signIn(String userId) {
        User u = user(userId);
        return u == null ? null : issueToken(u);
    }

    /** For tests: make the user's token expired. */
    public void expireToken(String userId) {
        User u = users.get(userId);
        if (u != null) u.tokenExpiry = System.currentTimeMillis() - 1;
    }

    public void addCredit(User u, double delta, String type) {
        u.credit = round2(u.credit + delta);
        Bill b = new Bill();
        b.userId = u.id;
        b.type = type;
        b.amount = Math.abs(delta);
        b.income = delta >= 0;
        b.createTime = now();
        creditBills.add(0, b);
    }

    public void addMoney(User u, double delta, String type) {
        u.balance = round2(u.balance + delta);
        bill(u, delta, type);
    }

    /** A money bill without a balance change (e.g. paid through WeChat). */
    void bill(User u, double delta, String type) {
        Bill b = new Bill();
        b.userId = u.id;
        b.type = type;
        b.amount = Math.abs(delta);
        b.income = delta >= 0;
        b.createTime = now();
        bills.add(0, b);
    }

    void message(User to, int status, String newTitle, String newFee, String newSign, User other, String title) {
        Msg m = new Msg();
        m.id = newId();
        m.userId = to.id;
        m.status = status;
        m.newTitle = newTitle;
        m.newFee = newFee;
        m.newSign = newSign;
        m.uid = other != null ? other.uid : to.uid;
        m.title = title;
        m.createTime = now();
        msgs.put(m.id, m);
    }

    /** The SMS gateway stand-in: sends nothing, logs the code it would send. */
    String sendSms(String phone, String type) {
        Sms s = new Sms();
        s.code = randomDigits(6);
        s.type = type;
        s.expiry = System.currentTimeMillis() + 10 * 60_000L;
        smsCodes.put(phone, s);
        logger.accept("SMS to " + phone + ": code " + s.code);
        return s.code;
    }

    /** The WeChat official-account stand-in: the code the account would show after "绑定微信". */
    public String issueWeChatBindCode(String userId) {
        String code = wechatCodes.get(userId);
        if (code == null) {
            code = randomDigits(6);
            wechatCodes.put(userId, code);
            logger.accept("WeChat bind code for user " + userId + ": code " + code);
        }
        return code;
    }

    /** For tests: the WeChat payment notice arrives for this order (no endpoint does this). */
    public void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return;
        User u = user(o.userId);
        if (u == null) return;
        o.paid = true;
        if ("book".equals(o.kind)) {
            Book b = books.get(o.bookId);
            if (b != null && u.boughtBooks.add(b.id)) b.purchaseAllSum++;
            bill(u, -o.amount, "订阅书籍" + (b != null ? "《" + b.name + "》" : ""));
            message(u, 0, "订阅支付成功", "-" + money(o.amount), "微信支付", null, b != null ? b.name : "");
        } else {
            addMoney(u, o.amount, "余额充值");
            message(u, 1, "充值成功", "+" + money(o.amount), "微信支付", null, "余额充值");
        }
    }

    /** For tests: the last WeChat order of a user (or null). */
    public Order lastOrder(String userId) {
        Order last = null;
        for (Order o : orders.values()) if (o.userId.equals(userId)) last = o;
        return last;
    }
}
