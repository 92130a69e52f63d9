/*
 * Answers the app's API calls from in-memory state. call maps a path to a handler, and each
 * handler reads its string parameters through opt, req and intReq, then returns the payload object
 * or throws ApiError with one of the code constants. Catalogue content comes from the Data object,
 * and what users create lives in the collections here. Each new user, comment, follow or favourite
 * record and message takes the next value of the shared seq counter, so newer items have larger
 * ids; pageById relies on this by sorting by id descending and treating lid as the last id already
 * shown. The constructor seeds the comments and their replies before any call, and user() turns a
 * missing or unknown token into 20001 while optUser lets anonymous calls through with null.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's backend: the endpoints' work and the in-memory state
 * (users, tokens, captchas, comments, favourites, follows, likes, messages, uploads).
 * The caller holds this object's lock around every call.
 */
final class Backend {

    /** An answer other than success; code is one of the app's RspModel.CodeEnum codes. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int SYSTEM_ERROR = 10001;
    static final int ILLEGAL_REQUEST = 10003;
    static final int API_NOT_FOUND = 10005;
    static final int METHOD_NOT_SUPPORTED = 10006;
    static final int NULL_PARAMETER = 10012;
    static final int UPLOAD_FILE_ERROR = 10013;
    static final int PARAMETER_VALIDATION_ERROR = 10016;
    static final int PARAMETER_TYPE_ERROR = 10017;
    static final int CAPTCHA_INCORRECT = 11300;
    static final int CAPTCHA_EXPIRED = 11301;
    static final int CAPTCHA_NOT_EXIST = 11302;
    static final int TOKEN_NOT_EXIST = 20001;
    static final int MOBILE_EXIST = 20003;
    static final int LOGIN_ERROR = 20005;
    static final int MOBILE_BIND_ERROR = 20012;
    static final int UNBIND_ERROR = 20014;
    static final int EMAIL_ERROR = 20016;
    static final int WECHAT_EXIST = 20022;
    static final int WEIBO_EXIST = 20025;
    static final int NOT_EXIST = 30001;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int CAPTCHA_SECONDS = 300;
    private static final String UPLOAD_SECRET = "stand-in-upload-secret";

    private static final class User {
        String id;
        String deviceId;
        boolean visitor;
        int type;
        int gender = 3;
        String pwHash;
        String mobile = "", wechat = "", weibo = "", nick = "", avatar = "", name = "", email = "",
                birthday = "", sign = "", address = "", company = "", vocation = "", job = "",
                provinceId = "", cityId = "", summary = "", cid = "";
    }

    private static final class Captcha {
        final String code;
        final long expires;

        Captcha(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** type is the commented object's kind (1 article, 3 quick news); parent 0 is a top-level comment. */
    private static final class Comment {
        int id, type, target, parent, baseLikes;
        String userId, content, toName = "";
        long time;
    }

    /** A favourite (kind 1 article, 3 quick news) or a follow (kind 1 author, 3 tag, 4 column). */
    private static final class Rec {
        int id, kind, objectId;
        String userId;
        long time;
    }

    private static final class Msg {
        int id, type, objectType, objectId;
        String userId, title, content;
        boolean read;
        long time;
    }

    private final Data data;
    private final String base;
    private final long startSec = now();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Set<String> commentLikes = new HashSet<>();
    private final List<Rec> collects = new ArrayList<>();
    private final List<Rec> follows = new ArrayList<>();
    private final Map<String, Map<Integer, Long>> videoLikes = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, Integer> articleViews = new HashMap<>();
    private final Map<Integer, Integer> videoViews = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    Backend(Data data, String baseUrl) {
        this.data = data;
        this.base = baseUrl;
        for (Data.SeedComment s : data.seed_comments) {
            Comment top = seedComment(s, s.type, s.target, 0, "");
            if (s.replies != null) {
                for (Data.SeedComment r : s.replies) {
                    seedComment(r, s.type, s.target, top.id, personNick(s.by));
                }
            }
        }
    }

    private String personNick(String id) {
        Data.Person person = find(data.people, x -> x.id.equals(id));
        return person == null ? "" : person.nick;
    }

    private Comment seedComment(Data.SeedComment s, int type, int target, int parent, String toName) {
        Comment c = new Comment();
        c.id = ++seq;
        c.type = type;
        c.target = target;
        c.parent = parent;
        c.baseLikes = s.likes;
        c.userId = s.by;
        c.content = s.content;
        c.toName = toName;
        c.time = startSec - s.hours_ago * 3600L;
        comments.add(c);
        return c;
    }

    // ============================== dispatch ==============================

    Object call(String path, Map<String, String> p) {
        switch (path) {
            case "register": return register(p);
            case "code": return captcha(p);
            case "user/info": return account(user(p), p.get("token"));
            case "user/edit": return userEdit(user(p), p);
            case "user/bind": return userBind(user(p), p);
            case "user/unbind": return userUnbind(user(p), p);
            case "user/getui": user(p).cid = req(p, "cid"); return none();
            case "qiniu": user(p); return uploadToken();
            case "job": return lookup(p);
            case "address": return data.provinces;
            case "base": return appInfo();
            case "version/check": return versionCheck(p);
            case "feedback": return saveFeedback(p);
            case "help": return data.faq;
            case "comment/explain": return m("title", data.comment_explain.title, "content", data.comment_explain.content);
            case "channel": return data.channels;
            case "article/list": return articleList(p);
            case "article/hot": return hotArticles(p);
            case "article/detail": return articleDetail(p);
            case "article/correlation": return correlation(p);
            case "article/search": return search(p);
            case "author/list": return authorList(p);
            case "author/detail": return authorDetail(p);
            case "author/article": return authorArticles(p);
            case "special/list": return specialList(p);
            case "special/detail": return specialDetail(p);
            case "special/article": return specialArticles(p);
            case "label/list": return labelList(p);
            case "label/detail": return labelDetail(p);
            case "label/article": return labelArticles(p);
            case "follow": return follow(p);
            case "follow/mine": return followMine(p);
            case "collect": return collect(p);
            case "collect/list": return collectList(p);
            case "comment": return commentList(p);
            case "comment/create": return commentCreate(p);
            case "comment/good": return commentGood(p);
            case "comment/delete": return commentDelete(p);
            case "comment/report": return commentReport(p);
            case "flash": return flashList(p);
            case "flash/detail": return flashDetail(p);
            case "flash/look": flash(intReq(p, "id")); return none();
            case "movie/index": return videoList(p);
            case "movie/like": return videoLike(p);
            case "movie/look": return videoLook(p);
            case "movie/getlike": return videoLikedList(p);
            case "keyword": return data.keywords.getOrDefault(req(p, "type"), List.of());
            case "message": return messageList(p);
            case "message/look": return messageLook(p);
            case "message/delete": return messageDelete(p);
            case "message/unread": return m("count", unread(user(p)));
            default: throw new ApiError(API_NOT_FOUND, "no such api: " + path);
        }
    }

    // ============================== accounts ==============================

    private Object register(Map<String, String> p) {
        String uid = opt(p, "uid");
        String openid = opt(p, "openid");
        String mobile = opt(p, "mobile");
        String device = opt(p, "device_id");
        User u;
        if (uid != null) {
            req(p, "accessToken");
            u = findUser(x -> uid.equals(x.weibo));
            if (u == null) {
                u = newUser(false);
                u.weibo = uid;
                u.nick = orElse(opt(p, "nickname"), "Weibo user " + tail(uid));
                u.avatar = orElse(opt(p, "avatar"), u.avatar);
            }
        } else if (openid != null) {
            req(p, "access_token");
            u = findUser(x -> openid.equals(x.wechat));
            if (u == null) {
                u = newUser(false);
                u.wechat = openid;
                u.nick = orElse(opt(p, "nickname"), "WeChat user " + tail(openid));
                u.avatar = orElse(opt(p, "avatar"), u.avatar);
            }
        } else if (mobile != null) {
            checkMobile(mobile);
            String code = opt(p, "code");
            String password = opt(p, "password");
            u = findUser(x -> mobile.equals(x.mobile));
            if (code != null) {
                verifyCaptcha(mobile, code);
            } else if (password != null) {
                checkPassword(password);
                if (u != null && (u.pwHash == null || !u.pwHash.equals(hash(password)))) {
                    throw new ApiError(LOGIN_ERROR, "wrong mobile or password");
                }
            } else {
                throw new ApiError(NULL_PARAMETER, "missing field: code or password");
            }
            if (u == null) {
                u = newUser(false);
                u.mobile = mobile;
                u.nick = "User " + tail(mobile);
                if (password != null) u.pwHash = hash(password);
            }
        } else if (device != null) {
            u = findUser(x -> x.visitor && device.equals(x.deviceId));
            if (u == null) {
                u = newUser(true);
                u.deviceId = device;
                u.nick = "Visitor " + tail(u.id);
            }
        } else {
            throw new ApiError(NULL_PARAMETER, "missing field: device_id");
        }
        String cid = opt(p, "cid");
        if (cid != null) u.cid = cid;
        String token = hex(16);
        tokens.put(token, u.id);
        return account(u, token);
    }

    private User newUser(boolean visitor) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.visitor = visitor;
        u.type = visitor ? 4 : 1;
        u.avatar = abs("/img/avatar-" + u.id + ".png");
        users.put(u.id, u);
        addMessage(u, 1, data.welcome.title, data.welcome.content, 1, 0, now());
        List<Data.Push> pushes = new ArrayList<>(data.pushes);
        pushes.sort(Comparator.comparingInt((Data.Push x) -> x.hours_ago).reversed());
        for (Data.Push push : pushes) {
            addMessage(u, 3, push.title, push.content, push.object_type, push.object_id, now() - push.hours_ago * 3600L);
        }
        return u;
    }

    private Map<String, Object> account(User u, String token) {
        return m("mobile", u.mobile, "email", u.email, "nick_name", u.nick, "user_id", u.id,
                "address", u.address, "gender", u.gender, "avatar", u.avatar, "type", u.type,
                "company_name", u.company, "birthday", u.birthday, "sign", u.sign,
                "weixin_open_id", u.wechat, "weibo_uid", u.weibo, "vocation", u.vocation,
                "is_visitor", u.visitor ? 1 : 0, "job", u.job, "vip_start_time", 0, "vip_end_time", 0,
                "is_push", 1, "province_id", u.provinceId, "city_id", u.cityId, "summary", u.summary,
                "name", u.name, "call_name", "", "cover", "", "token", token == null ? "" : token);
    }

    private Object captcha(Map<String, String> p) {
        String mobile = req(p, "mobile");
        checkMobile(mobile);
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(mobile, new Captcha(code, now() + CAPTCHA_SECONDS));
        StubServer.CAPTCHAS.put(mobile, code);
        StubServer.log("captcha for " + mobile + ": " + code);
        return "sent to " + mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private void verifyCaptcha(String mobile, String code) {
        Captcha c = captchas.get(mobile);
        if (c == null) throw new ApiError(CAPTCHA_NOT_EXIST, "request a captcha first");
        if (c.expires < now()) {
            captchas.remove(mobile);
            throw new ApiError(CAPTCHA_EXPIRED, "captcha expired");
        }
        if (!c.code.equals(code.trim())) throw new ApiError(CAPTCHA_INCORRECT, "wrong captcha");
        captchas.remove(mobile);
    }

    private Object userEdit(User u, Map<String, String> p) {
        String gender = p.get("gender");
        if (gender != null && !List.of("1", "2", "3").contains(gender.trim())) {
            throw new ApiError(PARAMETER_VALIDATION_ERROR, "gender must be 1, 2 or 3");
        }
        String birthday = p.get("birthday");
        if (birthday != null && !birthday.trim().matches("-?\\d+")) {
            throw new ApiError(PARAMETER_TYPE_ERROR, "birthday must be epoch seconds");
        }
        String email = p.get("email");
        if (email != null && !EMAIL.matcher(email.trim()).matches()) throw new ApiError(EMAIL_ERROR, "invalid email");
        if (p.containsKey("nick_name")) req(p, "nick_name");
        String province = null, city = null;
        if (p.containsKey("province_id") || p.containsKey("city_id")) {
            province = req(p, "province_id");
            city = req(p, "city_id");
            String provinceCode = province, cityCode = city;
            Data.Province pr = find(data.provinces, x -> x.code.equals(provinceCode));
            if (pr == null || find(pr.list, x -> x.code.equals(cityCode)) == null) {
                throw new ApiError(PARAMETER_VALIDATION_ERROR, "unknown province or city");
            }
        }
        String avatar = null;
        if (p.containsKey("avatar")) {
            String key = req(p, "avatar");
            if (key.startsWith("http://") || key.startsWith("https://")) avatar = key;
            else if (uploads.containsKey(key)) avatar = base + "files/" + key;
            else throw new ApiError(UPLOAD_FILE_ERROR, "no uploaded file with key " + key);
        }
        String password = null;
        if (p.containsKey("password") || p.containsKey("code")) {
            password = req(p, "password");
            String code = req(p, "code");
            checkPassword(password);
            if (!MOBILE.matcher(u.mobile).matches()) throw new ApiError(MOBILE_BIND_ERROR, "bind a mobile first");
            verifyCaptcha(u.mobile, code);
        }
        boolean changed = false;
        String[][] fields = {{"nick_name"}, {"name"}, {"summary"}, {"sign"}, {"address"}, {"company_name"},
                {"job"}, {"vocation"}, {"email"}, {"gender"}, {"birthday"}};
        for (String[] f : fields) {
            String v = p.get(f[0]);
            if (v == null) continue;
            v = v.trim();
            changed = true;
            switch (f[0]) {
                case "nick_name": u.nick = v; break;
                case "name": u.name = v; break;
                case "summary": u.summary = v; break;
                case "sign": u.sign = v; break;
                case "address": u.address = v; break;
                case "company_name": u.company = v; break;
                case "job": u.job = v; break;
                case "vocation": u.vocation = v; break;
                case "email": u.email = v; break;
                case "gender": u.gender = Integer.parseInt(v); break;
                default: u.birthday = v; break;
            }
        }
        if (province != null) {
            u.provinceId = province;
            u.cityId = city;
            changed = true;
        }
        if (avatar != null) {
            u.avatar = avatar;
            changed = true;
        }
        if (password != null) {
            u.pwHash = hash(password);
            changed = true;
        }
        if (!changed) throw new ApiError(NULL_PARAMETER, "nothing to change");
        return none();
    }

    private Object userBind(User u, Map<String, String> p) {
        String uid = opt(p, "uid");
        String openid = opt(p, "openid");
        String mobile = opt(p, "mobile");
        if (uid != null) {
            User other = findUser(x -> uid.equals(x.weibo));
            if (other != null && other != u) throw new ApiError(WEIBO_EXIST, "this Weibo account is bound to another user");
            u.weibo = uid;
        } else if (openid != null) {
            req(p, "access_token");
            User other = findUser(x -> openid.equals(x.wechat));
            if (other != null && other != u) throw new ApiError(WECHAT_EXIST, "this WeChat account is bound to another user");
            u.wechat = openid;
        } else if (mobile != null) {
            checkMobile(mobile);
            String code = req(p, "code");
            User other = findUser(x -> mobile.equals(x.mobile));
            if (other != null && other != u) throw new ApiError(MOBILE_EXIST, "this mobile is bound to another user");
            verifyCaptcha(mobile, code);
            u.mobile = mobile;
        } else {
            throw new ApiError(NULL_PARAMETER, "missing field: mobile, openid or uid");
        }
        return none();
    }

    private Object userUnbind(User u, Map<String, String> p) {
        String openid = opt(p, "openid");
        String uid = opt(p, "uid");
        if (openid == null && uid == null) throw new ApiError(NULL_PARAMETER, "missing field: openid or uid");
        boolean wechat = openid != null;
        String bound = wechat ? u.wechat : u.weibo;
        if (bound.isEmpty() || !bound.equals(wechat ? openid : uid)) {
            throw new ApiError(UNBIND_ERROR, "that account is not bound");
        }
        if (u.mobile.isEmpty() && (wechat ? u.weibo : u.wechat).isEmpty()) {
            throw new ApiError(UNBIND_ERROR, "cannot unbind the only way to log in");
        }
        if (wechat) u.wechat = "";
        else u.weibo = "";
        return none();
    }

    private Object lookup(Map<String, String> p) {
        String type = req(p, "type");
        if (type.equals("1")) return data.vocations;
        if (type.equals("2")) return data.jobs;
        throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1 or 2");
    }

    // ============================== app ==============================

    private Object appInfo() {
        Data.Splash s = data.splash;
        return m("index_id", s.index_id, "img_url", abs(s.img_url),
                "open", m("title", s.open.name, "url", ruleValue(s.open), "img", abs(s.open.img), "url_type", s.open.url_type),
                "version", s.version, "map_version", s.map_version, "android_version", s.android_version,
                "ios_version", s.ios_version, "android_force", s.android_force, "ios_force", s.ios_force,
                "down_url", abs(s.down_url), "update_summary", s.update_summary);
    }

    private Object versionCheck(Map<String, String> p) {
        String current = req(p, "versionName");
        intOpt(p, "appName", 2);
        Data.Version v = data.version;
        int update = compareVersions(current, v.min) < 0 ? 2 : compareVersions(current, v.latest) < 0 ? 1 : 0;
        return m("version_num", v.latest, "type", "android", "is_update", update, "url", abs(v.url), "msg", v.msg);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? leadingInt(x[i]) : 0, i < y.length ? leadingInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int leadingInt(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
    }

    private Object saveFeedback(Map<String, String> p) {
        String content = req(p, "content");
        if (content.length() > 1000) throw new ApiError(PARAMETER_VALIDATION_ERROR, "feedback is too long");
        User u = optUser(p);
        StubServer.log("feedback from " + (u == null ? "anonymous" : u.id) + ": " + content);
        return none();
    }

    // ============================== articles ==============================

    private Object articleList(Map<String, String> p) {
        String channel = orElse(opt(p, "channel_id"), "0");
        String lid = p.get("lid");
        int size = size(p);
        if (channel.equals("1")) {
            User u = user(p);
            List<Data.Article> focus = articlesWhere(a -> followsArticle(u, a));
            return m("items", newsList(pageById(focus, a -> a.id, lid, size), u));
        }
        User u = optUser(p);
        boolean all = channel.equals("0") || channel.equals("2");
        if (!all && find(data.channels, c -> c.id.equals(channel)) == null) {
            throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such channel: " + channel);
        }
        List<Data.Article> list = articlesWhere(a -> all || a.channel.equals(channel));
        boolean first = isFirstPage(lid) && channel.equals("2");
        List<Object> ads = new ArrayList<>();
        List<Object> banners = new ArrayList<>();
        if (first) {
            for (Data.Banner b : data.feed_ads) ads.add(ad(b));
            for (Data.Banner b : data.banners) {
                banners.add(m("url", ruleValue(b), "name", b.name, "img", abs(b.img), "url_type", b.url_type,
                        "start_time", (int) (startSec - 86400), "end_time", (int) (startSec + 30 * 86400L)));
            }
        }
        return m("count", list.size(), "items", newsList(pageById(list, a -> a.id, lid, size), u),
                "ad", ads, "banner", banners,
                "adSetting", m("number", data.feed_ads.size(), "begin", data.feed_ads.isEmpty() ? 0 : data.feed_ads.get(0).offset));
    }

    private boolean followsArticle(User u, Data.Article a) {
        for (int id : a.authors) if (follows(u, 1, id)) return true;
        for (int id : a.labels) if (follows(u, 3, id)) return true;
        return a.special > 0 && follows(u, 4, a.special);
    }

    private Object hotArticles(Map<String, String> p) {
        int size = intOpt(p, "size", 4);
        int days = intOpt(p, "time", 7);
        long since = now() - days * 86400L;
        List<Object> out = new ArrayList<>();
        data.articles.stream().filter(a -> published(a) >= since)
                .sorted(Comparator.comparingInt((Data.Article a) -> views(a)).reversed())
                .limit(Math.max(size, 0))
                .forEach(a -> out.add(m("id", a.id, "name", a.name, "img", abs(a.img), "look_number", views(a),
                        "collection_number", collectCount(1, a.id), "comment_number", commentCount(1, a.id),
                        "edit", a.edit, "start_time", time(published(a)), "url", abs("/page/article/" + a.id))));
        return out;
    }

    private Object articleDetail(Map<String, String> p) {
        User u = optUser(p);
        Data.Article a = article(intReq(p, "id"));
        articleViews.merge(a.id, 1, Integer::sum);
        List<Object> authors = new ArrayList<>();
        for (int id : a.authors) {
            Data.Author au = author(id);
            authors.add(m("id", au.id, "name", au.name, "avatar", abs(au.avatar), "sign", au.sign, "type", au.type,
                    "is_follow", followFlag(u, 1, au.id)));
        }
        List<Object> labels = new ArrayList<>();
        for (int id : a.labels) labels.add(m("id", id, "name", label(id).name));
        Object special = null;
        if (a.special > 0) {
            Data.Special s = special(a.special);
            special = m("id", s.id, "img", abs(s.img), "avatar", abs(s.avatar), "summary", s.summary, "name", s.name,
                    "is_follow", followFlag(u, 4, s.id));
        }
        return m("name", a.name, "id", a.id, "collect", collected(u, 1, a.id) ? 1 : 2, "edit", a.edit,
                "img", abs(a.img), "cover", a.cover == null ? null : abs(a.cover), "content", html(a.body),
                "start_time", time(published(a)), "summary", a.summary, "special_id", a.special,
                "url", abs("/page/article/" + a.id), "authorInfo", authors, "label", labels, "specialInfo", special,
                "ad", data.detail_ad == null ? null : ad(data.detail_ad), "meeting", null);
    }

    private Object correlation(Map<String, String> p) {
        Data.Article a = article(intReq(p, "id"));
        Set<Integer> labels = new HashSet<>();
        for (int id : a.labels) labels.add(id);
        ToIntFunction<Data.Article> shared = o -> {
            int n = 0;
            for (int id : o.labels) if (labels.contains(id)) n += 2;
            return o.channel.equals(a.channel) ? n + 1 : n;
        };
        List<Data.Article> related = data.articles.stream()
                .filter(o -> o.id != a.id && shared.applyAsInt(o) > 0)
                .sorted(Comparator.comparingInt(shared).reversed().thenComparing(Comparator.comparingInt((Data.Article o) -> o.id).reversed()))
                .limit(4).collect(Collectors.toList());
        return newsList(related, optUser(p));
    }

    private Object search(Map<String, String> p) {
        String key = req(p, "key").toLowerCase(Locale.ROOT);
        List<Data.Article> hits = articlesWhere(a -> {
            if (a.name.toLowerCase(Locale.ROOT).contains(key) || a.summary.toLowerCase(Locale.ROOT).contains(key)
                    || a.body.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
            for (int id : a.labels) if (label(id).name.toLowerCase(Locale.ROOT).contains(key)) return true;
            return false;
        });
        return newsList(pageById(hits, a -> a.id, p.get("lid"), size(p)), optUser(p));
    }

    private List<Data.Article> articlesWhere(Predicate<Data.Article> filter) {
        return data.articles.stream().filter(filter)
                .sorted(Comparator.comparingInt((Data.Article a) -> a.id).reversed()).collect(Collectors.toList());
    }

    private List<Object> newsList(List<Data.Article> list, User u) {
        List<Object> out = new ArrayList<>();
        for (Data.Article a : list) {
            Data.Label first = a.labels.length == 0 ? null : label(a.labels[0]);
            Data.Channel ch = find(data.channels, c -> c.id.equals(a.channel));
            out.add(m("id", a.id, "url", abs("/page/article/" + a.id), "name", a.name, "look_number", views(a),
                    "collection_number", collectCount(1, a.id), "img", abs(a.img), "start_time", time(published(a)),
                    "comment_number", commentCount(1, a.id), "channel", ch == null ? "" : ch.name, "edit", a.edit,
                    "summary", a.summary, "follow_type", 0, "follow_id", 0,
                    "label", first == null ? null : m("id", first.id, "name", first.name),
                    "follow_name", "", "isShow", false));
        }
        return out;
    }

    private Map<String, Object> ad(Data.Banner b) {
        return m("url", ruleValue(b), "offset", b.offset, "name", b.name, "url_type", b.url_type, "img", abs(b.img),
                "expand", null);
    }

    // ============================== authors, columns, tags, follows ==============================

    private Object authorList(Map<String, String> p) {
        User u = optUser(p);
        List<Object> items = new ArrayList<>();
        List<Integer> signed = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        data.authors.stream().sorted(Comparator.comparingInt(a -> a.sort)).forEach(a -> {
            int flag = followFlag(u, 1, a.id);
            items.add(m("id", a.id, "name", a.name, "type", a.type, "sort", a.sort, "avatar", abs(a.avatar),
                    "sign", a.sign, "follow", flag));
            if (flag == 1) {
                if (a.type == 2) signed.add(a.id);
                else plain.add(String.valueOf(a.id));
            }
        });
        return m("items", items, "follow", m("signature", signed, "author", plain));
    }

    private Object authorDetail(Map<String, String> p) {
        Data.Author a = author(intReq(p, "id"));
        return m("id", String.valueOf(a.id), "name", a.name, "follow_num", a.followers + followCount(1, a.id),
                "avatar", abs(a.avatar), "cover", abs(a.cover), "sign", a.sign, "summary", a.summary,
                "is_follow", followFlag(optUser(p), 1, a.id));
    }

    private Object authorArticles(Map<String, String> p) {
        Data.Author au = author(intReq(p, "id"));
        List<Data.Article> list = articlesWhere(a -> contains(a.authors, au.id));
        List<Object> out = new ArrayList<>();
        for (Data.Article a : pageById(list, a -> a.id, p.get("lid"), size(p))) {
            Data.Channel ch = find(data.channels, c -> c.id.equals(a.channel));
            out.add(m("id", a.id, "url", abs("/page/article/" + a.id), "name", a.name, "look_number", views(a),
                    "collection_number", collectCount(1, a.id), "img", abs(a.img), "start_time", time(published(a)),
                    "comment_number", commentCount(1, a.id), "cname", ch == null ? "" : ch.name, "edit", a.edit));
        }
        return out;
    }

    private Object specialList(Map<String, String> p) {
        User u = optUser(p);
        List<Object> items = new ArrayList<>();
        List<String> followed = new ArrayList<>();
        data.specials.stream().filter(s -> s.kind.equals("column")).sorted(Comparator.comparingInt(s -> s.sort)).forEach(s -> {
            int flag = followFlag(u, 4, s.id);
            items.add(m("id", s.id, "name", s.name, "summary", s.summary, "img", abs(s.img),
                    "article_number", specialArticleCount(s.id), "sort", s.sort, "follow", flag, "avatar", abs(s.avatar)));
            if (flag == 1) followed.add(String.valueOf(s.id));
        });
        return m("items", items, "follow", followed);
    }

    private Object specialDetail(Map<String, String> p) {
        Data.Special s = special(intReq(p, "id"));
        return m("id", s.id, "img", abs(s.img), "avatar", abs(s.avatar), "name", s.name,
                "is_follow", followFlag(optUser(p), 4, s.id), "follow_num", s.followers + followCount(4, s.id),
                "summary", s.summary, "article_number", specialArticleCount(s.id));
    }

    private Object specialArticles(Map<String, String> p) {
        Data.Special s = special(intReq(p, "id"));
        List<Data.Article> list = articlesWhere(a -> a.special == s.id);
        return newsList(pageById(list, a -> a.id, p.get("lid"), size(p)), optUser(p));
    }

    private Object labelList(Map<String, String> p) {
        User u = optUser(p);
        List<Object> items = new ArrayList<>();
        List<String> followed = new ArrayList<>();
        data.labels.stream().sorted(Comparator.comparingInt(l -> l.sort)).forEach(l -> {
            int flag = followFlag(u, 3, l.id);
            items.add(m("id", l.id, "name", l.name, "sort", l.sort, "follow", flag));
            if (flag == 1) followed.add(String.valueOf(l.id));
        });
        return m("items", items, "follow", followed);
    }

    private Object labelDetail(Map<String, String> p) {
        Data.Label l = label(intReq(p, "id"));
        return m("id", l.id, "img", abs(l.img), "name", l.name, "is_follow", followFlag(optUser(p), 3, l.id),
                "follow_num", l.followers + followCount(3, l.id),
                "follow_article_num", articlesWhere(a -> contains(a.labels, l.id)).size());
    }

    private Object labelArticles(Map<String, String> p) {
        Data.Label l = label(intReq(p, "id"));
        List<Data.Article> list = articlesWhere(a -> contains(a.labels, l.id));
        return newsList(pageById(list, a -> a.id, p.get("lid"), size(p)), optUser(p));
    }

    /** type 1 or 2 is an author (of that author type), 3 a tag, 4 a column; stype 1 follows, 2 unfollows. */
    private Object follow(Map<String, String> p) {
        User u = user(p);
        int type = intReq(p, "type");
        int id = intReq(p, "id");
        int kind = type == 2 ? 1 : type;
        if (kind == 1) author(id);
        else if (kind == 3) label(id);
        else if (kind == 4) special(id);
        else throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1, 2, 3 or 4");
        toggle(follows, u, kind, id, p.get("stype"));
        return none();
    }

    private Object followMine(Map<String, String> p) {
        User u = user(p);
        int type = intReq(p, "type");
        int kind = type == 2 ? 1 : type;
        if (kind != 1 && kind != 3 && kind != 4) throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1, 3 or 4");
        List<Object> out = new ArrayList<>();
        for (Rec r : recordsOf(follows, u, kind)) {
            if (kind == 1) {
                Data.Author a = author(r.objectId);
                out.add(m("name", a.name, "avatar", abs(a.avatar), "sign", a.sign,
                        "number", articlesWhere(x -> contains(x.authors, a.id)).size(), "type", a.type, "id", r.id, "object_id", a.id));
            } else if (kind == 3) {
                Data.Label l = label(r.objectId);
                out.add(m("name", l.name, "avatar", abs(l.img), "sign", "",
                        "number", articlesWhere(x -> contains(x.labels, l.id)).size(), "type", 3, "id", r.id, "object_id", l.id));
            } else {
                Data.Special s = special(r.objectId);
                out.add(m("name", s.name, "avatar", abs(s.avatar), "sign", s.summary,
                        "number", specialArticleCount(s.id), "type", 4, "id", r.id, "object_id", s.id));
            }
        }
        return out;
    }

    // ============================== favourites ==============================

    /** type 1 article, 3 quick news; id may list several ids joined by ','; stype 1 adds, 2 removes. */
    private Object collect(Map<String, String> p) {
        User u = user(p);
        int type = intReq(p, "type");
        if (type != 1 && type != 3) throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1 or 3");
        List<Integer> ids = idList(req(p, "id"));
        String stype = p.get("stype");
        if (!"2".equals(stype)) {
            for (int id : ids) {
                if (type == 1) article(id);
                else flash(id);
            }
        }
        for (int id : ids) toggle(collects, u, type, id, stype);
        return none();
    }

    private Object collectList(Map<String, String> p) {
        User u = user(p);
        int type = intReq(p, "type");
        if (type != 1 && type != 3) throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1 or 3");
        List<Object> out = new ArrayList<>();
        for (Rec r : pageById(recordsOf(collects, u, type), r -> r.id, p.get("lid"), size(p))) {
            if (type == 1) {
                Data.Article a = article(r.objectId);
                Data.Channel ch = find(data.channels, c -> c.id.equals(a.channel));
                out.add(m("id", a.id, "name", a.name, "img", abs(a.img), "start_time", time(published(a)),
                        "look_number", views(a), "channel", ch == null ? "" : ch.name, "cid", r.id, "isChecked", false));
            } else {
                Data.Flash f = flash(r.objectId);
                out.add(m("id", f.id, "name", f.name, "push_time", String.valueOf(pushed(f)), "cid", r.id, "isChecked", false));
            }
        }
        return out;
    }

    private void toggle(List<Rec> store, User u, int kind, int id, String stype) {
        if (stype != null && !stype.equals("1") && !stype.equals("2")) {
            throw new ApiError(PARAMETER_VALIDATION_ERROR, "stype must be 1 or 2");
        }
        Rec existing = find(store, r -> r.userId.equals(u.id) && r.kind == kind && r.objectId == id);
        boolean add = stype == null ? existing == null : stype.equals("1");
        if (add && existing == null) {
            Rec r = new Rec();
            r.id = ++seq;
            r.userId = u.id;
            r.kind = kind;
            r.objectId = id;
            r.time = now();
            store.add(r);
        } else if (!add && existing != null) {
            store.remove(existing);
        }
    }

    private List<Rec> recordsOf(List<Rec> store, User u, int kind) {
        return store.stream().filter(r -> r.userId.equals(u.id) && r.kind == kind)
                .sorted(Comparator.comparingInt((Rec r) -> r.id).reversed()).collect(Collectors.toList());
    }

    // ============================== comments ==============================

    private Object commentList(Map<String, String> p) {
        User u = optUser(p);
        int type = commentTarget(p);
        int target = intReq(p, "id");
        List<Comment> top = comments.stream().filter(c -> c.type == type && c.target == target && c.parent == 0)
                .sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        for (Comment c : pageById(top, c -> c.id, p.get("lid"), size(p))) {
            List<Object> replies = new ArrayList<>();
            comments.stream().filter(r -> r.parent == c.id).sorted(Comparator.comparingInt(r -> r.id))
                    .forEach(r -> replies.add(comment(r, u, new ArrayList<>())));
            items.add(comment(c, u, replies));
        }
        return m("items", items, "total", commentCount(type, target));
    }

    private Map<String, Object> comment(Comment c, User u, List<Object> replies) {
        User author = users.get(c.userId);
        Data.Person person = author == null ? find(data.people, x -> x.id.equals(c.userId)) : null;
        return m("id", c.id, "content", c.content, "good_number", c.baseLikes + likeCount(c), "user_id", c.userId,
                "create_time", time(c.time), "nick_name", author != null ? author.nick : person != null ? person.nick : "",
                "avatar", author != null ? author.avatar : person != null ? abs(person.avatar) : "",
                "type", c.parent == 0 ? 1 : 2, "good", u != null && commentLikes.contains(u.id + ":" + c.id) ? 1 : 0,
                "to_name", c.toName, "items", replies);
    }

    private Object commentCreate(Map<String, String> p) {
        User u = user(p);
        int type = commentTarget(p);
        int target = intReq(p, "id");
        String content = req(p, "content");
        if (content.length() > 500) throw new ApiError(PARAMETER_VALIDATION_ERROR, "comment is too long");
        Comment parent = null, to = null;
        if (opt(p, "pid") != null) {
            int pid = intReq(p, "pid");
            parent = find(comments, c -> c.id == pid && c.parent == 0 && c.type == type && c.target == target);
            if (parent == null) throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such comment: " + pid);
            to = parent;
            if (opt(p, "to_id") != null) {
                int toId = intReq(p, "to_id");
                to = find(comments, c -> c.id == toId && (c.id == pid || c.parent == pid));
                if (to == null) throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such reply: " + toId);
            }
        }
        Comment c = new Comment();
        c.id = ++seq;
        c.type = type;
        c.target = target;
        c.parent = parent == null ? 0 : parent.id;
        c.userId = u.id;
        c.content = content;
        c.time = now();
        if (to != null) {
            String toId = to.userId;
            User toUser = users.get(toId);
            Data.Person person = find(data.people, x -> x.id.equals(toId));
            c.toName = toUser != null ? toUser.nick : person != null ? person.nick : "";
            if (toUser != null && toUser != u) {
                addMessage(toUser, 2, "New reply", u.nick + " replied: " + content, type == 1 ? 3 : 5, target, c.time);
            }
        }
        comments.add(c);
        return none();
    }

    private Object commentGood(Map<String, String> p) {
        User u = user(p);
        Comment c = existingComment(intReq(p, "id"));
        String good = p.get("good");
        String key = u.id + ":" + c.id;
        boolean like = good == null ? !commentLikes.contains(key) : good.trim().equals("1");
        if (good != null && !good.trim().equals("0") && !good.trim().equals("1")) {
            throw new ApiError(PARAMETER_VALIDATION_ERROR, "good must be 0 or 1");
        }
        if (like) commentLikes.add(key);
        else commentLikes.remove(key);
        return none();
    }

    private Object commentDelete(Map<String, String> p) {
        User u = user(p);
        Comment c = existingComment(intReq(p, "id"));
        String owner = opt(p, "user_id");
        if (!c.userId.equals(u.id) || (owner != null && !owner.equals(u.id))) {
            throw new ApiError(ILLEGAL_REQUEST, "only the author may delete a comment");
        }
        comments.removeIf(x -> x.id == c.id || x.parent == c.id);
        commentLikes.removeIf(k -> k.endsWith(":" + c.id));
        return none();
    }

    private Object commentReport(Map<String, String> p) {
        Comment c = existingComment(intReq(p, "id"));
        String content = req(p, "content");
        StubServer.log("report on comment " + c.id + ": " + content);
        return null;
    }

    private int commentTarget(Map<String, String> p) {
        int type = intReq(p, "type");
        int id = intReq(p, "id");
        if (type == 1) article(id);
        else if (type == 3) flash(id);
        else throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1 or 3");
        return type;
    }

    private Comment existingComment(int id) {
        Comment c = find(comments, x -> x.id == id);
        if (c == null) throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such comment: " + id);
        return c;
    }

    private int likeCount(Comment c) {
        String suffix = ":" + c.id;
        return (int) commentLikes.stream().filter(k -> k.endsWith(suffix)).count();
    }

    private int commentCount(int type, int target) {
        return (int) comments.stream().filter(c -> c.type == type && c.target == target).count();
    }

    // ============================== quick news ==============================

    private Object flashList(Map<String, String> p) {
        User u = optUser(p);
        List<Data.Flash> list = data.flashes.stream().sorted(Comparator.comparingInt((Data.Flash f) -> f.id).reversed())
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Data.Flash f : pageById(list, f -> f.id, p.get("lid"), size(p))) out.add(flashMap(f, u, false));
        return out;
    }

    private Object flashDetail(Map<String, String> p) {
        return flashMap(flash(intReq(p, "id")), optUser(p), true);
    }

    private Map<String, Object> flashMap(Data.Flash f, User u, boolean detail) {
        List<Object> imgs = new ArrayList<>();
        for (int i = 1; i <= f.imgs; i++) {
            imgs.add(m("u", abs("/img/flash-" + f.id + "-" + i + ".png"), "w", "400", "h", "300", "s", "1"));
        }
        String infoUrl = f.info_url == null ? "" : f.info_type == 4 ? abs(f.info_url) : f.info_url;
        Map<String, Object> out = m("id", f.id, "name", f.name, "from", f.from, "comment_number", commentCount(3, f.id),
                "content", f.content, "url", abs("/page/flash/" + f.id),
                "red", f.red, "info_type", f.info_type, "info_url", infoUrl, "imgs", imgs);
        if (detail) {
            // The detail page shows push_time as it comes; the timeline formats its own seconds.
            out.put("push_time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(pushed(f) * 1000)));
            out.put("collect", collected(u, 3, f.id) ? 1 : 2);
        } else {
            out.put("push_time", String.valueOf(pushed(f)));
            out.put("flash_url", abs("/page/flash/" + f.id));
            out.put("isShow", false);
        }
        return out;
    }

    // ============================== videos ==============================

    private Object videoList(Map<String, String> p) {
        User u = optUser(p);
        String title = orElse(opt(p, "title"), "").toLowerCase(Locale.ROOT);
        List<Data.Video> list = data.videos.stream()
                .filter(v -> v.title.toLowerCase(Locale.ROOT).contains(title)
                        || author(v.author).name.toLowerCase(Locale.ROOT).contains(title))
                .sorted(Comparator.comparingInt((Data.Video v) -> v.id).reversed()).collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        for (Data.Video v : pageByNumber(list, p)) items.add(video(v, u));
        return m("items", items);
    }

    private Object videoLikedList(Map<String, String> p) {
        User u = user(p);
        Map<Integer, Long> liked = videoLikes.getOrDefault(u.id, Map.of());
        String title = orElse(opt(p, "title"), "").toLowerCase(Locale.ROOT);
        List<Data.Video> list = data.videos.stream()
                .filter(v -> liked.containsKey(v.id) && v.title.toLowerCase(Locale.ROOT).contains(title))
                .sorted(Comparator.comparingLong((Data.Video v) -> liked.get(v.id)).reversed()
                        .thenComparing(Comparator.comparingInt((Data.Video v) -> v.id).reversed()))
                .collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        for (Data.Video v : pageByNumber(list, p)) {
            Map<String, Object> item = video(v, u);
            item.put("isChecked", false);
            item.put("time", liked.get(v.id));
            items.add(item);
        }
        return m("items", items);
    }

    private Map<String, Object> video(Data.Video v, User u) {
        Data.Author a = author(v.author);
        int likers = (int) videoLikes.values().stream().filter(x -> x.containsKey(v.id)).count();
        boolean liked = u != null && videoLikes.getOrDefault(u.id, Map.of()).containsKey(v.id);
        return m("id", v.id, "title", v.title, "img", abs("/img/video-" + v.id + ".png"),
                "address", abs("/media/video-" + v.id + ".mp4"), "like_number", v.likes + likers,
                "author_id", String.valueOf(a.id), "look_num", String.valueOf(v.views + videoViews.getOrDefault(v.id, 0)),
                "movie_url", abs("/page/video/" + v.id), "avatar", abs(a.avatar), "author", a.name, "is_like", liked ? 1 : 0);
    }

    /** Toggles the user's like on each id ("3" or "3,7"); a liked video is in the user's favourites. */
    private Object videoLike(Map<String, String> p) {
        User u = user(p);
        List<Integer> ids = idList(req(p, "id"));
        for (int id : ids) video(id);
        Map<Integer, Long> liked = videoLikes.computeIfAbsent(u.id, k -> new HashMap<>());
        for (int id : ids) {
            if (liked.remove(id) == null) liked.put(id, now());
        }
        return none();
    }

    private Object videoLook(Map<String, String> p) {
        Data.Video v = video(intReq(p, "id"));
        int views = videoViews.merge(v.id, 1, Integer::sum);
        return m("look_num", String.valueOf(v.views + views));
    }

    private <T> List<T> pageByNumber(List<T> list, Map<String, String> p) {
        int size = size(p);
        int page = Math.max(1, intOpt(p, "page", 1));
        int from = (int) Math.min((long) (page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    // ============================== messages ==============================

    private void addMessage(User u, int type, String title, String content, int objectType, int objectId, long time) {
        Msg m = new Msg();
        m.id = ++seq;
        m.userId = u.id;
        m.type = type;
        m.title = title;
        m.content = content;
        m.objectType = objectType;
        m.objectId = objectId;
        m.time = time;
        messages.add(m);
    }

    private Object messageList(Map<String, String> p) {
        User u = user(p);
        int type = intReq(p, "type");
        if (type < 1 || type > 3) throw new ApiError(PARAMETER_VALIDATION_ERROR, "type must be 1, 2 or 3");
        List<Msg> list = messages.stream().filter(x -> x.userId.equals(u.id) && x.type == type)
                .sorted(Comparator.comparingInt((Msg x) -> x.id).reversed()).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Msg x : pageById(list, x -> x.id, p.get("lid"), size(p))) {
            out.add(m("id", x.id, "type", x.type, "is_look", x.read ? 2 : 1, "create_time", x.time,
                    "content", x.content, "title", x.title, "object_type", x.objectType, "object_id", x.objectId,
                    "isChecked", false));
        }
        return out;
    }

    private Object messageLook(Map<String, String> p) {
        User u = user(p);
        int id = intReq(p, "id");
        Msg x = find(messages, m -> m.id == id && m.userId.equals(u.id));
        if (x == null) throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such message: " + id);
        x.read = true;
        return none();
    }

    /** id lists the messages joined by ',' (a trailing ',' is allowed). */
    private Object messageDelete(Map<String, String> p) {
        User u = user(p);
        List<Integer> ids = idList(req(p, "id"));
        for (int id : ids) {
            if (find(messages, m -> m.id == id && m.userId.equals(u.id)) == null) {
                throw new ApiError(PARAMETER_VALIDATION_ERROR, "no such message: " + id);
            }
        }
        messages.removeIf(m -> m.userId.equals(u.id) && ids.contains(m.id));
        return none();
    }

    private int unread(User u) {
        return (int) messages.stream().filter(m -> m.userId.equals(u.id) && !m.read).count();
    }

    // ============================== uploads and pages ==============================

    /** A Qiniu-style upload token: access key, signature and url-safe base64 of the put policy. */
    private String uploadToken() {
        long deadline = now() + 3600;
        String policy = b64("{\"scope\":\"avatars\",\"deadline\":" + deadline + "}");
        String token = "stand-in-ak:" + b64(hmac(policy)) + ":" + policy;
        uploadTokens.put(token, deadline);
        return token;
    }

    /** Stores a form upload and answers {hash, key} as the Qiniu SDK expects; null for a bad token. */
    Map<String, Object> upload(String token, String key, byte[] bytes) {
        Long deadline = token == null ? null : uploadTokens.get(token);
        if (deadline == null || deadline < now()) return null;
        String hash = etag(bytes);
        String k = key == null || key.isEmpty() ? hash : key;
        uploads.put(k, bytes);
        StubServer.log("stored upload " + k + " (" + bytes.length + " bytes)");
        return m("hash", hash, "key", k);
    }

    byte[] uploaded(String key) {
        return uploads.get(key);
    }

    /** The Weibo profile for users/show.json, derived from the uid. */
    Map<String, Object> weiboUser(String uid) {
        // Only five profile fields are given here, far fewer than Weibo's users/show.json returns.
        return m("id", uid, "idstr", uid, "name", "Weibo " + tail(uid), "screen_name", "Weibo " + tail(uid),
                "profile_image_url", abs("/img/weibo-" + uid.replaceAll("[^A-Za-z0-9]", "") + ".png"));
    }

    /** A small HTML page for the share and link URLs this server hands out. */
    String page(String path) {
        String[] parts = path.split("/");
        String title = parts.length > 0 ? parts[parts.length - 1] : "page";
        String body = "";
        try {
            if (parts.length == 3 && parts[1].equals("article")) {
                Data.Article a = article(Integer.parseInt(parts[2]));
                title = a.name;
                body = html(a.body);
            } else if (parts.length == 3 && parts[1].equals("flash")) {
                Data.Flash f = flash(Integer.parseInt(parts[2]));
                title = f.name;
                body = "<p>" + esc(f.content) + "</p>";
            } else if (parts.length == 3 && parts[1].equals("video")) {
                Data.Video v = video(Integer.parseInt(parts[2]));
                title = v.title;
                body = "<p><img src=\"" + abs("/img/video-" + v.id + ".png") + "\"></p>";
            }
        } catch (NumberFormatException | ApiError e) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ============================== lookups ==============================

    private Data.Article article(int id) {
        Data.Article a = find(data.articles, x -> x.id == id);
        if (a == null) throw new ApiError(NOT_EXIST, "no such article: " + id);
        return a;
    }

    private Data.Flash flash(int id) {
        Data.Flash f = find(data.flashes, x -> x.id == id);
        if (f == null) throw new ApiError(NOT_EXIST, "no such quick news: " + id);
        return f;
    }

    private Data.Video video(int id) {
        Data.Video v = find(data.videos, x -> x.id == id);
        if (v == null) throw new ApiError(NOT_EXIST, "no such video: " + id);
        return v;
    }

    private Data.Author author(int id) {
        Data.Author a = find(data.authors, x -> x.id == id);
        if (a == null) throw new ApiError(NOT_EXIST, "no such author: " + id);
        return a;
    }

    private Data.Label label(int id) {
        Data.Label l = find(data.labels, x -> x.id == id);
        if (l == null) throw new ApiError(NOT_EXIST, "no such tag: " + id);
        return l;
    }

    private Data.Special special(int id) {
        Data.Special s = find(data.specials, x -> x.id == id);
        if (s == null) throw new ApiError(NOT_EXIST, "no such column: " + id);
        return s;
    }

    private int specialArticleCount(int id) {
        return (int) data.articles.stream().filter(a -> a.special == id).count();
    }

    private int views(Data.Article a) {
        return a.views + articleViews.getOrDefault(a.id, 0);
    }

    private long published(Data.Article a) {
        return startSec - a.hours_ago * 3600L;
    }

    private long pushed(Data.Flash f) {
        return startSec - f.minutes_ago * 60L;
    }

    private boolean follows(User u, int kind, int id) {
        return u != null && find(follows, r -> r.userId.equals(u.id) && r.kind == kind && r.objectId == id) != null;
    }

    /** 1 followed, 2 not followed, as the app reads it. */
    private int followFlag(User u, int kind, int id) {
        return follows(u, kind, id) ? 1 : 2;
    }

    private int followCount(int kind, int id) {
        return (int) follows.stream().filter(r -> r.kind == kind && r.objectId == id).count();
    }

    private boolean collected(User u, int kind, int id) {
        return u != null && find(collects, r -> r.userId.equals(u.id) && r.kind == kind && r.objectId == id) != null;
    }

    private int collectCount(int kind, int id) {
        return (int) collects.stream().filter(r -> r.kind == kind && r.objectId == id).count();
    }

    private User findUser(Predicate<User> test) {
        return find(users.values(), test);
    }

    /** The user the token names; 20001 when the token is missing or unknown. */
    private User user(Map<String, String> p) {
        String token = p.get("token");
        User u = token == null ? null : users.get(tokens.get(token));
        if (u == null) throw new ApiError(TOKEN_NOT_EXIST, "please log in again");
        return u;
    }

    private User optUser(Map<String, String> p) {
        String token = p.get("token");
        return token == null ? null : users.get(tokens.get(token));
    }

    // ============================== helpers ==============================

    private static Object none() {
        return new ArrayList<>();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static <T> T find(Iterable<T> items, Predicate<T> test) {
        for (T t : items) if (test.test(t)) return t;
        return null;
    }

    private static boolean contains(int[] ids, int id) {
        for (int x : ids) if (x == id) return true;
        return false;
    }

    /** Cursor paging over a list sorted by id descending: items after lid; "null" means past the end. */
    private static <T> List<T> pageById(List<T> sortedDesc, ToIntFunction<T> id, String lid, int size) {
        String cursor = lid == null ? "" : lid.trim();
        if (cursor.equals("null")) return new ArrayList<>();
        int after = Integer.MAX_VALUE;
        if (!cursor.isEmpty() && !cursor.equals("0")) after = parseInt("lid", cursor);
        int limit = after;
        return sortedDesc.stream().filter(t -> id.applyAsInt(t) < limit).limit(size).collect(Collectors.toList());
    }

    private static boolean isFirstPage(String lid) {
        return lid == null || lid.trim().isEmpty() || lid.trim().equals("0");
    }

    private static int size(Map<String, String> p) {
        int size = intOpt(p, "size", 10);
        return size <= 0 ? 10 : Math.min(size, 50);
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String req(Map<String, String> p, String key) {
        String v = opt(p, key);
        if (v == null) throw new ApiError(NULL_PARAMETER, "missing field: " + key);
        return v;
    }

    private static int intReq(Map<String, String> p, String key) {
        return parseInt(key, req(p, key));
    }

    private static int intOpt(Map<String, String> p, String key, int fallback) {
        String v = opt(p, key);
        return v == null ? fallback : parseInt(key, v);
    }

    private static int parseInt(String key, String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(PARAMETER_TYPE_ERROR, key + " must be a number");
        }
    }

    private static List<Integer> idList(String joined) {
        List<Integer> ids = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) ids.add(parseInt("id", s));
        }
        if (ids.isEmpty()) throw new ApiError(NULL_PARAMETER, "missing field: id");
        return ids;
    }

    private static void checkMobile(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) throw new ApiError(PARAMETER_VALIDATION_ERROR, "invalid mobile number");
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError(PARAMETER_VALIDATION_ERROR, "password must have 6 to 20 characters");
        }
    }

    private static String orElse(String v, String fallback) {
        return v == null ? fallback : v;
    }

    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? base + path.substring(1) : path;
    }

    /** A Rule value: web pages (type 5) become absolute URLs, other types keep the object id. */
    private String ruleValue(Data.Banner b) {
        return b.url_type == 5 ? abs(b.url) : b.url;
    }

    private String html(String body) {
        return body.replace("src=\"/", "src=\"" + base);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String hash(String password) {
        return b64(digest("SHA-256", ("stand-in:" + password).getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag for files up to 4 MB: 0x16 followed by the SHA-1, url-safe base64. */
    private static String etag(byte[] data) {
        // In this stub, files of every size take this single-digest form; Qiniu itself hashes
        // files over 4 MB in 4 MB blocks and uses 0x96 with a SHA-1 of the block digests.
        byte[] sha = digest("SHA-1", data);
        byte[] out = new byte[sha.length + 1];
        out[0] = 0x16;
        System.arraycopy(sha, 0, out, 1, sha.length);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(UPLOAD_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return b64(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
