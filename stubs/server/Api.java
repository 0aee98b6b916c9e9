// Stand-in for the app's server: the API calls and the state they read and change, kept in memory.
// Written from the app's callers; seed data comes from data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Api {
    private static final String NEED_LOGIN = "请先登录";

    private final KubaServer mServer;
    private final JSONObject mData;
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> mSessions = new HashMap<String, String>();
    private final Map<String, String> mVerify = new HashMap<String, String>();
    /** {follower uid, followed uid} */
    private final List<String[]> mFollows = new ArrayList<String[]>();
    private final Map<String, JSONObject> mWorks = new LinkedHashMap<String, JSONObject>();
    /** {uid, weibo_id}, oldest first */
    private final List<String[]> mCollects = new ArrayList<String[]>();
    private final List<JSONObject> mComments = new ArrayList<JSONObject>();
    private final List<JSONObject> mGiftRecords = new ArrayList<JSONObject>();
    private final List<JSONObject> mMessages = new ArrayList<JSONObject>();
    /** {uid, weibo_id, day number} */
    private final List<String[]> mVotes = new ArrayList<String[]>();
    private final List<JSONObject> mFeedback = new ArrayList<JSONObject>();
    private final Set<String> mTrades = new HashSet<String>();
    private final Random mRandom = new Random();
    private int mNextId = 1000;
    private KubaServer.Req mReq;

    Api(KubaServer server) {
        mServer = server;
        mData = JSON.parseObject(readData(), Feature.OrderedField);
        placeFiles(mData);
        long now = now();
        for (Object o : mData.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            mUsers.put(u.getString("uid"), u);
        }
        for (Object o : mData.getJSONArray("follows")) {
            JSONArray f = (JSONArray) o;
            mFollows.add(new String[]{f.getString(0), f.getString(1)});
        }
        for (Object o : mData.getJSONArray("works")) {
            JSONObject w = (JSONObject) o;
            w.put("create_time", now - w.getIntValue("days_ago") * 86400L);
            mWorks.put(w.getString("id"), w);
        }
        for (Object o : mData.getJSONArray("events")) {
            JSONObject e = (JSONObject) o;
            e.put("sTime", String.valueOf(now + e.getIntValue("start_days") * 86400L));
            e.put("eTime", String.valueOf(now + e.getIntValue("end_days") * 86400L));
        }
        for (Object o : mData.getJSONArray("sysmsgs")) {
            JSONObject m = (JSONObject) o;
            m.put("sendtime", now - m.getIntValue("days_ago") * 86400L);
        }
        List<String> lines = mData.getJSONArray("srt").toJavaList(String.class);
        for (Object o : mData.getJSONArray("materials")) {
            JSONObject m = (JSONObject) o;
            String path = "/files/sucai/" + m.getString("sucai_id") + ".zip";
            m.put("zipurl", mServer.putFile(path, Media.materialZip("0".equals(m.getString("differ")), lines)));
        }
    }

    private static String readData() {
        try {
            InputStream in = Api.class.getResourceAsStream("/server/data.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/data.json"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("server/data.json not found", e);
        }
    }

    /** Every seed string naming a /files/ path becomes a placeholder file and its full URL. */
    private void placeFiles(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(placeFile((String) e.getValue()));
                } else {
                    placeFiles(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof String) {
                    a.set(i, placeFile(a.getString(i)));
                } else {
                    placeFiles(a.get(i));
                }
            }
        }
    }

    private String placeFile(String value) {
        if (!value.startsWith("/files/")) {
            return value;
        }
        String p = value.toLowerCase(Locale.US);
        byte[] data;
        if (p.endsWith(".png") || p.endsWith(".jpg")) {
            data = Media.png(value);
        } else if (p.endsWith(".mp3")) {
            data = Media.mp3();
        } else if (p.endsWith(".mp4")) {
            data = Media.mp4();
        } else {
            data = Media.zip(new String[]{"placeholder.txt"}, new byte[][]{"placeholder".getBytes(StandardCharsets.UTF_8)});
        }
        return mServer.putFile(value, data);
    }

    String call(KubaServer.Req req) {
        synchronized (this) {
            mReq = req;
            Object out;
            try {
                out = dispatch(req.controller + "/" + req.action);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = fail("服务器错误");
            }
            if (out instanceof String) {
                return (String) out;
            }
            return JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    private Object dispatch(String name) {
        switch (name) {
            case "public/login": return login();
            case "public/thirdpartylogin": return thirdPartyLogin();
            case "public/sendverify": return sendVerify();
            case "public/register": return register();
            case "public/resetpassword": return resetPassword();
            case "public/checktoken": return me() != null ? ok() : fail("登录已失效，请重新登录");
            case "public/getadv": return getAdv();
            case "public/versionupdate": return versionUpdate();
            case "public/getvideocategory":
            case "public/getvideocategory2": return categories();
            case "user/getprofile": return getProfile();
            case "user/setprofile": return setProfile();
            case "user/bindmobile": return bindMobile();
            case "user/uploadavatar": return uploadAvatar();
            case "user/uplocoverimg": return uploadCover();
            case "user/follow": return follow();
            case "user/unfollow": return unfollow();
            case "user/collecting": return collecting();
            case "user/applist": return appList();
            case "user/collectinglist": return collectingList();
            case "user/getfollowing": return followList(true);
            case "user/getfans": return followList(false);
            case "user/mystufflist": return myStuffList();
            case "user/getaccount": return getAccount();
            case "user/getrank": return getRank();
            case "user/youmayknow": return youMayKnow();
            case "user/zfbcallback": return zfbCallback();
            case "weibo/listallweibo": return listAllWeibo();
            case "weibo/listrecommendproct": return listRecommendProct();
            case "weibo/listrecommendfocus": return listRecommendFocus();
            case "weibo/getsearch": return getSearch();
            case "weibo/matesearch": return mateSearch();
            case "weibo/setkeywords": return keywords();
            case "weibo/stufflist": return stuffList();
            case "weibo/stuffdetail": return stuffDetail();
            case "weibo/uploadweibo": return uploadWeibo();
            case "weibo/sendweibo2tmpfile": return sendWeibo();
            case "weibo/updateweibo": return updateWeibo();
            case "weibo/deleteweibo": return deleteWeibo();
            case "weibo/listcomment": return listComment();
            case "weibo/addcomment": return addComment();
            case "weibo/timestoplay": return timesToPlay();
            case "weibo/getweibodetail": return weiboDetail();
            case "weibo/getadiafeedback": return feedback();
            case "weibo/grade": return html("等级说明", "发布作品可以获得积分，积分越高等级越高：Lv1 初学乍练 … Lv9 配神。");
            case "event/listevent": return listEvent();
            case "event/listvideo": return listVideo();
            case "event/listeventstuff": return listEventStuff();
            case "event/voteforevent": return vote();
            case "gift/giftlist": return ok(mData.getJSONArray("gifts"));
            case "gift/toplist": return giftTopList();
            case "gift/sendgift": return sendGift();
            case "msg/personalmsglist": return personalMessages();
            case "msg/sysmsglist": return systemMessages();
            case "msg/delmsg": return deleteMessage();
            case "msg/msgsend": return sendMessage();
            case "share/view": return shareView();
            case "share/download": return html("配吧", "下载配吧，一起来配音：<a href=\"" + mData.getJSONObject("version").getString("dwurl") + "\">下载</a>");
            default:
                if ("weibo".equals(mReq.controller) && mReq.action.length() > 0) {
                    return homeList();
                }
                return fail("未知接口");
        }
    }

    // ---- public ----

    private Object login() {
        JSONObject u = userByName(p("username"));
        if (u == null || !u.getString("password").equals(p("password"))) {
            return fail("用户名或密码错误");
        }
        return session(u);
    }

    private JSONObject session(JSONObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sid, u.getString("uid"));
        JSONObject o = ok();
        o.put("uid", u.getString("uid"));
        o.put("session_id", sid);
        return o;
    }

    private Object thirdPartyLogin() {
        String openid = p("openid");
        String type = p("type");
        if (openid.length() == 0 || type.length() == 0) {
            return fail("登录失败，请重试");
        }
        JSONObject found = null;
        for (JSONObject u : mUsers.values()) {
            if (type.equals(u.getString("type")) && openid.equals(u.getString("openid"))) {
                found = u;
            }
        }
        if (found == null) {
            found = newUser("", "");
            found.put("type", type);
            found.put("openid", openid);
            if (p("nickname").length() > 0) {
                found.put("nickname", p("nickname"));
            }
            String avatar = p("figureurl_qq_2").length() > 0 ? p("figureurl_qq_2") : p("figureurl_qq_1");
            if (avatar.length() > 0) {
                found.put("avatar", avatar);
            }
        }
        return session(found);
    }

    private Object sendVerify() {
        String mobile = p("mobile");
        if (mobile.length() == 0) {
            return fail("请输入手机号");
        }
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mVerify.put(mobile, code);
        JSONObject o = ok();
        o.put("verify", code);
        o.put("message", "验证码已发送");
        return o;
    }

    private Object register() {
        String name = p("username");
        if (name.length() == 0 || p("password").length() == 0) {
            return fail("请输入手机号和密码");
        }
        if (userByName(name) != null) {
            return fail("该手机号已注册");
        }
        JSONObject u = newUser(name, p("password"));
        JSONObject o = ok();
        o.put("uid", u.getString("uid"));
        o.put("message", "注册成功");
        return o;
    }

    private JSONObject newUser(String mobile, String password) {
        JSONObject u = new JSONObject(true);
        String uid = String.valueOf(mNextId++);
        u.put("uid", uid);
        u.put("username", mobile);
        u.put("password", password);
        u.put("mobile", mobile);
        u.put("nickname", mobile.length() >= 4 ? "配友" + mobile.substring(mobile.length() - 4) : "配友" + uid);
        u.put("sex", "m");
        u.put("signature", "");
        u.put("video_district", "");
        u.put("avatar", mData.getString("default_avatar"));
        u.put("imgurl", "");
        u.put("score", 0);
        u.put("tb", 0);
        u.put("meili", 0);
        u.put("birthday", "");
        u.put("email", "");
        mUsers.put(uid, u);
        return u;
    }

    private Object resetPassword() {
        JSONObject u = userByName(p("username"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (p("new_password").length() == 0) {
            return fail("请输入新密码");
        }
        u.put("password", p("new_password"));
        return okMessage("密码修改成功");
    }

    private Object getAdv() {
        JSONObject data = new JSONObject(true);
        data.put("adv", mData.getJSONArray("adv"));
        return ok(data);
    }

    private Object versionUpdate() {
        JSONObject version = mData.getJSONObject("version");
        JSONObject o = ok();
        if (newer(version.getString("number"), p("number"))) {
            o.put("dwurl", version.getString("dwurl"));
            o.put("message", "发现新版本 " + version.getString("number"));
        } else {
            o.put("dwurl", "");
            o.put("message", version.getString("message"));
        }
        return o;
    }

    private static boolean newer(String server, String app) {
        String[] a = server.split("\\.");
        String[] b = app.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i], 0) : 0;
            int y = i < b.length ? toInt(b[i], 0) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private Object categories() {
        String differ = p("differ");
        JSONArray recom = new JSONArray();
        JSONArray normal = new JSONArray();
        for (Object o : mData.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            if (differ.length() > 0 && !differ.equals(c.getString("differ"))) {
                continue;
            }
            if ("1".equals(c.getString("recom"))) {
                recom.add(category(c));
            }
            if ("0".equals(c.getString("pid"))) {
                normal.add(category(c));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("recom", recom);
        data.put("nomal", normal);
        return ok(data);
    }

    private JSONObject category(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        JSONArray child = new JSONArray();
        for (Object x : mData.getJSONArray("categories")) {
            if (c.getString("id").equals(((JSONObject) x).getString("pid"))) {
                child.add(category((JSONObject) x));
            }
        }
        o.put("child", child);
        return o;
    }

    // ---- user ----

    private Object getProfile() {
        JSONObject u = mUsers.get(p("uid").trim());
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject me = me();
        JSONObject o = ok();
        o.put("uid", u.getString("uid"));
        o.put("avatar_url", u.getString("avatar"));
        o.put("imgurl", s(u, "imgurl"));
        o.put("username", s(u, "username"));
        o.put("nickname", s(u, "nickname"));
        o.put("sex", s(u, "sex"));
        o.put("score", s(u, "score"));
        o.put("tb", s(u, "tb"));
        o.put("email", s(u, "email"));
        o.put("mobile", s(u, "mobile"));
        o.put("meili", u.getIntValue("meili"));
        o.put("birthday", s(u, "birthday"));
        o.put("title", title(u));
        o.put("signature", s(u, "signature"));
        o.put("fans", String.valueOf(fans(u)));
        o.put("following", String.valueOf(following(u)));
        o.put("weibocount", String.valueOf(worksOf(u.getString("uid")).size()));
        o.put("collecting_num", String.valueOf(collected(u.getString("uid")).size()));
        o.put("stuff_num", String.valueOf(stuffOf(u.getString("uid")).size()));
        o.put("followed", me != null && isFollowing(me.getString("uid"), u.getString("uid")) ? "1" : "0");
        o.put("video_district", s(u, "video_district"));
        return o;
    }

    private Object setProfile() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        boolean changed = false;
        for (String key : new String[]{"nickname", "signature", "sex", "video_district", "birthday", "email"}) {
            if (mReq.params.containsKey(key)) {
                me.put(key, p(key));
                changed = true;
            }
        }
        return changed ? okMessage("修改成功") : fail("没有要修改的内容");
    }

    private Object bindMobile() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        if (p("mobile").length() == 0) {
            return fail("请输入手机号");
        }
        JSONObject other = userByName(p("mobile"));
        if (other != null && other != me) {
            return fail("该手机号已被绑定");
        }
        me.put("mobile", p("mobile"));
        return okMessage("绑定成功");
    }

    private Object uploadAvatar() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String url = keep("avatar", ".png");
        if (url == null) {
            return fail("头像修改失败");
        }
        me.put("avatar", url);
        JSONObject o = ok();
        o.put("new_avatar", url);
        return o;
    }

    private Object uploadCover() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String url = keep("usercover", ".jpg");
        if (url == null) {
            return fail("封面修改失败");
        }
        me.put("imgurl", url);
        JSONObject o = ok();
        o.put("imgurl", url);
        o.put("message", "封面修改成功");
        return o;
    }

    /** Keeps the request's first uploaded file under /files/dir/ and returns its URL. */
    private String keep(String dir, String ext) {
        if (mReq.files.isEmpty()) {
            return null;
        }
        KubaServer.Part part = mReq.files.values().iterator().next();
        String name = part.filename;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && ext == null) {
            ext = name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        return mServer.putFile("/files/" + dir + "/" + (mNextId++) + (ext == null ? "" : ext), part.data);
    }

    private Object follow() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        JSONObject target = mUsers.get(p("uid").trim());
        if (target == null) {
            return fail("用户不存在");
        }
        if (target == me) {
            return fail("不能关注自己");
        }
        if (isFollowing(me.getString("uid"), target.getString("uid"))) {
            return fail("你已关注此人");
        }
        mFollows.add(new String[]{me.getString("uid"), target.getString("uid")});
        return okMessage("关注成功");
    }

    private Object unfollow() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        for (Iterator<String[]> it = mFollows.iterator(); it.hasNext(); ) {
            String[] f = it.next();
            if (f[0].equals(me.getString("uid")) && f[1].equals(p("uid").trim())) {
                it.remove();
                return okMessage("已取消关注");
            }
        }
        return fail("你还没有关注此人");
    }

    private Object collecting() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String wid = p("weibo_id").trim();
        String uid = me.getString("uid");
        if ("del".equals(p("type"))) {
            for (Iterator<String[]> it = mCollects.iterator(); it.hasNext(); ) {
                String[] c = it.next();
                if (c[0].equals(uid) && c[1].equals(wid)) {
                    it.remove();
                    return okMessage("已取消收藏");
                }
            }
            return fail("你还没有收藏该作品");
        }
        if (!mWorks.containsKey(wid)) {
            return fail("作品不存在");
        }
        for (String[] c : mCollects) {
            if (c[0].equals(uid) && c[1].equals(wid)) {
                return fail("你已收藏过该作品");
            }
        }
        mCollects.add(new String[]{uid, wid});
        return okMessage("收藏成功");
    }

    private Object appList() {
        return ok(works(page(newest(worksOf(p("uid").trim())), false)));
    }

    private Object collectingList() {
        List<JSONObject> list = collected(p("uid").trim());
        Collections.reverse(list);
        return ok(works(page(list, false)));
    }

    private Object followList(boolean following) {
        String uid = p("uid").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = mFollows.size() - 1; i >= 0; i--) {
            String[] f = mFollows.get(i);
            if (f[following ? 0 : 1].equals(uid)) {
                JSONObject o = new JSONObject(true);
                o.put("user", user(mUsers.get(f[following ? 1 : 0])));
                o.put("who_follow", f[0]);
                list.add(o);
            }
        }
        return ok(page(list, false));
    }

    private Object myStuffList() {
        return ok(materials(page(stuffOf(p("uid").trim()), false)));
    }

    private Object getAccount() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        JSONObject data = new JSONObject(true);
        data.put("username", s(me, "username"));
        data.put("password", s(me, "password"));
        return ok(data);
    }

    private Object getRank() {
        List<JSONObject> all = new ArrayList<JSONObject>(mUsers.values());
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = b.getIntValue("meili") - a.getIntValue("meili");
                return c != 0 ? c : b.getIntValue("score") - a.getIntValue("score");
            }
        });
        List<JSONObject> page = page(all, false);
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < page.size(); i++) {
            data.put(String.valueOf(i), rank(page.get(i), all));
        }
        JSONObject me = me();
        if (me != null) {
            data.put("yourself", rank(me, all));
        }
        return ok(data);
    }

    private JSONObject rank(JSONObject u, List<JSONObject> sorted) {
        JSONObject o = user(u);
        o.put("score", s(u, "score"));
        o.put("tb", s(u, "tb"));
        o.put("meili", u.getIntValue("meili"));
        o.put("ranking", sorted.indexOf(u) + 1);
        return o;
    }

    private Object youMayKnow() {
        JSONObject me = me();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String key : p("mobile").split(",")) {
            key = key.replaceAll("[^0-9A-Za-z]", "");
            if (key.length() == 0) {
                continue;
            }
            for (JSONObject u : mUsers.values()) {
                boolean match = key.equals(s(u, "mobile")) || key.equals(s(u, "openid"));
                if (match && u != me && !list.contains(u)) {
                    list.add(u);
                }
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject u : list) {
            out.add(user(u));
        }
        return ok(out);
    }

    private Object zfbCallback() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        int tb = toInt(p("tb"), 0);
        if (tb <= 0 || p("trade_no").length() == 0) {
            return fail("充值失败");
        }
        if (!mTrades.add(p("trade_no"))) {
            return fail("该订单已处理");
        }
        me.put("tb", me.getIntValue("tb") + tb);
        return okMessage("充值成功");
    }

    // ---- weibo: lists ----

    /** Home tabs: weibo/<any other action>; actions naming meili / fuhao list users instead. */
    private Object homeList() {
        String action = mReq.action;
        if (action.contains("meili") || action.contains("charm") || action.contains("fuhao") || action.contains("rich")) {
            final boolean byCharm = action.contains("meili") || action.contains("charm");
            List<JSONObject> all = new ArrayList<JSONObject>(mUsers.values());
            Collections.sort(all, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return byCharm ? b.getIntValue("meili") - a.getIntValue("meili") : spent(b) - spent(a);
                }
            });
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject u : page(all, false)) {
                JSONObject o = user(u);
                o.put("imgurl", s(u, "imgurl").length() > 0 ? s(u, "imgurl") : u.getString("avatar"));
                out.add(o);
            }
            return ok(out);
        }
        String differ = p("differ");
        String district = p("video_district");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorks.values()) {
            if (differ.length() > 0 && !differ.equals(w.getString("differ"))) {
                continue;
            }
            if (district.length() > 0 && !"全国".equals(district) && !sameDistrict(district, s(w, "video_district"))) {
                continue;
            }
            list.add(w);
        }
        return ok(works(page(hottest(list), false)));
    }

    private static boolean sameDistrict(String a, String b) {
        return b.length() > 0 && (a.contains(b) || b.contains(a));
    }

    private Object listAllWeibo() {
        String category = p("categoryid").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorks.values()) {
            if (category.length() == 0 || "0".equals(category) || category.equals(w.getString("categoryid"))) {
                list.add(w);
            }
        }
        return ok(works(page(ordered(list), false)));
    }

    private Object listRecommendProct() {
        return ok(works(page(ordered(new ArrayList<JSONObject>(mWorks.values())), false)));
    }

    private List<JSONObject> ordered(List<JSONObject> list) {
        return "hot".equals(p("orderby")) ? hottest(list) : newest(list);
    }

    private Object listRecommendFocus() {
        JSONObject me = me();
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject u : mUsers.values()) {
            if (u != me) {
                all.add(u);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return fans(b) - fans(a);
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject u : page(all, false)) {
            JSONObject o = user(u);
            o.put("focus", me != null && isFollowing(me.getString("uid"), u.getString("uid")) ? 1 : 0);
            out.add(o);
        }
        return ok(out);
    }

    private Object getSearch() {
        String key = p("keywords").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorks.values()) {
            if (key.length() > 0 && (s(w, "content").contains(key)
                    || s(mUsers.get(w.getString("uid")), "nickname").contains(key))) {
                list.add(w);
            }
        }
        return ok(works(page(newest(list), false)));
    }

    private Object mateSearch() {
        String key = p("keywords").trim();
        String differ = p("differ");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : mData.getJSONArray("materials")) {
            JSONObject m = (JSONObject) o;
            boolean match = key.length() > 0 && (s(m, "title").contains(key) || s(m, "source").contains(key)
                    || s(m, "author").contains(key));
            if (match && (differ.length() == 0 || differ.equals(m.getString("differ")))) {
                list.add(m);
            }
        }
        return ok(materials(page(list, false)));
    }

    private Object keywords() {
        JSONArray out = new JSONArray();
        for (Object k : mData.getJSONArray("keywords")) {
            JSONObject o = new JSONObject(true);
            o.put("keywords", k);
            out.add(o);
        }
        return ok(out);
    }

    private Object stuffList() {
        String category = p("categoryid").trim();
        String differ = p("differ");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : mData.getJSONArray("materials")) {
            JSONObject m = (JSONObject) o;
            JSONObject c = categoryOf(m.getString("categoryid"));
            boolean inCategory = category.equals(m.getString("categoryid"))
                    || (c != null && category.equals(c.getString("pid")));
            if (inCategory && (differ.length() == 0 || differ.equals(m.getString("differ")))) {
                list.add(m);
            }
        }
        return ok(materials(page(list, false)));
    }

    private Object stuffDetail() {
        JSONObject m = material(p("id").trim());
        if (m == null) {
            return fail("配音资源不存在");
        }
        return ok(material(m));
    }

    // ---- weibo: works ----

    private Object uploadWeibo() {
        if (me() == null) {
            return fail(NEED_LOGIN);
        }
        String url = keep("upload", null);
        if (url == null) {
            return fail("上传失败，没有收到文件");
        }
        JSONObject o = ok();
        o.put("tmpurl", url);
        return o;
    }

    private Object sendWeibo() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String tmpurl = p("tmpurl").trim();
        if (tmpurl.length() == 0) {
            return fail("请先上传作品文件");
        }
        if (p("content").trim().length() == 0) {
            return fail("请输入作品标题");
        }
        String vid = p("vid").trim();
        String eventid = p("eventid").trim();
        JSONObject m = material(vid);
        JSONObject w = new JSONObject(true);
        String id = String.valueOf(mNextId++);
        w.put("id", id);
        w.put("uid", me.getString("uid"));
        w.put("vid", vid.length() > 0 ? vid : "0");
        w.put("differ", "0".equals(p("differ")) ? "0" : "1");
        w.put("content", p("content").trim());
        w.put("categoryid", p("categoryid").trim());
        w.put("eventid", eventid.length() > 0 ? eventid : "0");
        w.put("furl", tmpurl);
        w.put("cover", m != null ? m.getString("cover") : mData.getString("default_cover"));
        w.put("create_time", now());
        w.put("ttp", 0);
        w.put("st", 0);
        w.put("video_district", s(me, "video_district"));
        mWorks.put(id, w);
        me.put("score", me.getIntValue("score") + 10);
        JSONObject o = okMessage("上传成功");
        o.put("weibo_id", id);
        return o;
    }

    private Object updateWeibo() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        JSONObject w = mWorks.get(p("id").trim());
        if (w == null || !w.getString("uid").equals(me.getString("uid"))) {
            return fail("修改失败");
        }
        if (p("content").trim().length() == 0) {
            return fail("请输入作品标题");
        }
        w.put("content", p("content").trim());
        return okMessage("修改成功");
    }

    private Object deleteWeibo() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String wid = p("weibo_id").trim();
        JSONObject w = mWorks.get(wid);
        if (w == null || !w.getString("uid").equals(me.getString("uid"))) {
            return fail("删除失败");
        }
        mWorks.remove(wid);
        for (Iterator<String[]> it = mCollects.iterator(); it.hasNext(); ) {
            if (it.next()[1].equals(wid)) {
                it.remove();
            }
        }
        for (Iterator<JSONObject> it = mComments.iterator(); it.hasNext(); ) {
            if (it.next().getString("weibo_id").equals(wid)) {
                it.remove();
            }
        }
        return okMessage("删除成功");
    }

    private Object listComment() {
        String wid = p("weibo_id").trim();
        JSONObject me = me();
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (int i = mComments.size() - 1; i >= 0; i--) {
            JSONObject c = mComments.get(i);
            if (c.getString("weibo_id").equals(wid) && "0".equals(c.getString("root"))) {
                top.add(c);
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : page(top, false)) {
            JSONObject o = comment(c, me);
            for (JSONObject r : mComments) {
                if (r.getString("root").equals(c.getString("id"))) {
                    o.getJSONArray("child_comments").add(comment(r, me));
                }
            }
            out.add(o);
        }
        return ok(out);
    }

    private Object addComment() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String wid = p("weibo_id").trim();
        if (!mWorks.containsKey(wid)) {
            return fail("作品不存在");
        }
        if (p("content").trim().length() == 0) {
            return fail("请输入评论内容");
        }
        String pid = p("pid").trim();
        String root = "0";
        if (pid.length() > 0 && !"0".equals(pid)) {
            JSONObject parent = null;
            for (JSONObject c : mComments) {
                if (c.getString("id").equals(pid) && c.getString("weibo_id").equals(wid)) {
                    parent = c;
                }
            }
            if (parent == null) {
                return fail("该评论已被删除");
            }
            root = "0".equals(parent.getString("root")) ? pid : parent.getString("root");
        } else {
            pid = "0";
        }
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(mNextId++));
        c.put("weibo_id", wid);
        c.put("pid", pid);
        c.put("root", root);
        c.put("uid", me.getString("uid"));
        c.put("content", p("content").trim());
        c.put("create_time", now());
        mComments.add(c);
        String owner = mWorks.get(wid).getString("uid");
        if (!owner.equals(me.getString("uid"))) {
            mMessages.add(message(me, owner, "评论了你的作品：" + c.getString("content"), "1", wid));
        }
        me.put("score", me.getIntValue("score") + 2);
        return ok(comment(c, me));
    }

    private Object timesToPlay() {
        JSONObject w = mWorks.get(p("weibo_id").trim());
        if (w == null) {
            return fail("作品不存在");
        }
        w.put("ttp", w.getIntValue("ttp") + 1);
        return ok();
    }

    private Object weiboDetail() {
        JSONObject w = mWorks.get(p("weibo_id").trim());
        if (w == null) {
            return fail("作品不存在");
        }
        JSONObject o = ok();
        o.put("weibo", work(w, me()));
        return o;
    }

    private Object feedback() {
        if (p("content").trim().length() == 0) {
            return fail("请输入反馈内容");
        }
        JSONObject f = new JSONObject(true);
        JSONObject me = me();
        f.put("uid", me == null ? "0" : me.getString("uid"));
        f.put("content", p("content"));
        f.put("email", p("email"));
        f.put("qq", p("qq"));
        f.put("create_time", now());
        mFeedback.add(f);
        return okMessage("感谢您的反馈");
    }

    // ---- event ----

    private Object listEvent() {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : mData.getJSONArray("events")) {
            all.add((JSONObject) o);
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("sTime"), a.getLongValue("sTime"));
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : page(all, true)) {
            out.add(event(e));
        }
        return ok(out);
    }

    private JSONObject event(JSONObject e) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"id", "title", "explain", "sTime", "eTime", "award", "joinus", "cover"}) {
            o.put(key, e.getString(key));
        }
        o.put("ending", ended(e) ? 1 : 0);
        int count = 0;
        for (JSONObject w : mWorks.values()) {
            if (e.getString("id").equals(w.getString("eventid"))) {
                count++;
            }
        }
        o.put("signCount", count);
        return o;
    }

    private boolean ended(JSONObject e) {
        return e.getLongValue("eTime") < now();
    }

    private Object listVideo() {
        String eventid = p("eventid").trim();
        final String type = p("type");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorks.values()) {
            if (eventid.equals(w.getString("eventid"))) {
                list.add(w);
            }
        }
        list = newest(list);
        if ("today".equals(type) || "total".equals(type)) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    boolean today = "today".equals(type);
                    return votes(b.getString("id"), today) - votes(a.getString("id"), today);
                }
            });
        }
        return ok(works(page(list, false)));
    }

    private Object listEventStuff() {
        String eventid = p("eventid").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : mData.getJSONArray("materials")) {
            if (eventid.equals(((JSONObject) o).getString("eventid"))) {
                list.add((JSONObject) o);
            }
        }
        return ok(materials(page(list, false)));
    }

    private Object vote() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        String wid = p("weibo_id").trim();
        JSONObject w = mWorks.get(wid);
        JSONObject e = eventOf(p("eventid").trim());
        if (w == null || e == null || !e.getString("id").equals(w.getString("eventid"))) {
            return fail("该作品没有参加这个活动");
        }
        if (ended(e)) {
            return fail("活动已结束");
        }
        String day = String.valueOf(today());
        for (String[] v : mVotes) {
            if (v[0].equals(me.getString("uid")) && v[1].equals(wid) && v[2].equals(day)) {
                return fail("今天已经投过票了，明天再来吧");
            }
        }
        mVotes.add(new String[]{me.getString("uid"), wid, day});
        return okMessage("投票成功");
    }

    // ---- gift ----

    private Object giftTopList() {
        String wid = p("weibo_id").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = mGiftRecords.size() - 1; i >= 0; i--) {
            JSONObject r = mGiftRecords.get(i);
            if (r.getString("vid").equals(wid)) {
                JSONObject sender = mUsers.get(r.getString("uid"));
                JSONObject o = new JSONObject(true);
                o.putAll(r);
                o.put("nickname", s(sender, "nickname"));
                o.put("avatar", s(sender, "avatar"));
                list.add(o);
            }
        }
        return ok(page(list, false));
    }

    private Object sendGift() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        JSONObject w = mWorks.get(p("weibo_id").trim());
        if (w == null) {
            return fail("作品不存在");
        }
        JSONObject gift = null;
        for (Object o : mData.getJSONArray("gifts")) {
            if (((JSONObject) o).getString("id").equals(p("giftid").trim())) {
                gift = (JSONObject) o;
            }
        }
        int num = toInt(p("num"), 0);
        if (gift == null || num <= 0) {
            return fail("礼物不存在");
        }
        int total = gift.getIntValue("price") * num;
        if (me.getIntValue("tb") < total) {
            return fail("酷币不足，请先充值");
        }
        me.put("tb", me.getIntValue("tb") - total);
        w.put("tb", w.getIntValue("tb") + total);
        JSONObject owner = mUsers.get(w.getString("uid"));
        owner.put("meili", owner.getIntValue("meili") + total);
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(mNextId++));
        r.put("uid", me.getString("uid"));
        r.put("vid", w.getString("id"));
        r.put("giftid", gift.getString("id"));
        r.put("num", String.valueOf(num));
        r.put("create_time", String.valueOf(now()));
        r.put("total_price", String.valueOf(total));
        r.put("gift", gift.getString("imgurl"));
        mGiftRecords.add(r);
        JSONObject data = new JSONObject(true);
        data.put("total_price", total);
        data.put("tb", me.getIntValue("tb"));
        JSONObject o = ok(data);
        o.put("message", "赠送成功");
        return o;
    }

    // ---- msg ----

    private Object personalMessages() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            if (mMessages.get(i).getString("receiverid").equals(me.getString("uid"))) {
                list.add(mMessages.get(i));
            }
        }
        return ok(page(list, false));
    }

    private Object systemMessages() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = mData.getJSONArray("sysmsgs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", m.getString("id"));
            o.put("avatar", m.getString("avatar"));
            o.put("senderid", "0");
            o.put("receiverid", "0");
            o.put("sender", m.getString("sender"));
            o.put("content", m.getString("content"));
            o.put("status", "1");
            o.put("readflag", "0");
            o.put("sendtime", m.getLongValue("sendtime"));
            o.put("msg_type", "2");
            o.put("msg_content_id", "0");
            list.add(o);
        }
        return ok(page(list, false));
    }

    private Object deleteMessage() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        for (Iterator<JSONObject> it = mMessages.iterator(); it.hasNext(); ) {
            JSONObject m = it.next();
            if (m.getString("id").equals(p("id").trim()) && m.getString("receiverid").equals(me.getString("uid"))) {
                it.remove();
                return okMessage("删除成功");
            }
        }
        return fail("消息不存在");
    }

    private Object sendMessage() {
        JSONObject me = me();
        if (me == null) {
            return fail(NEED_LOGIN);
        }
        JSONObject to = mUsers.get(p("fid").trim());
        if (to == null) {
            return fail("用户不存在");
        }
        if (p("msgcontent").trim().length() == 0) {
            return fail("请输入私信内容");
        }
        mMessages.add(message(me, to.getString("uid"), p("msgcontent").trim(), "0", "0"));
        return okMessage("私信发送成功");
    }

    /** A private message (type "0") or a notice about a work (type "1", contentId = weibo_id). */
    private JSONObject message(JSONObject from, String toUid, String content, String type, String contentId) {
        JSONObject m = new JSONObject(true);
        m.put("id", String.valueOf(mNextId++));
        m.put("avatar", from.getString("avatar"));
        m.put("senderid", from.getString("uid"));
        m.put("receiverid", toUid);
        m.put("sender", s(from, "nickname"));
        m.put("content", content);
        m.put("status", "1");
        m.put("readflag", "0");
        m.put("sendtime", now());
        m.put("msg_type", type);
        m.put("msg_content_id", contentId);
        return m;
    }

    // ---- share ----

    private Object shareView() {
        JSONObject w = mWorks.get(p("id").trim());
        if (w == null) {
            return html("配吧", "作品不存在或已被删除。");
        }
        return html(escape(w.getString("content")), "<p>" + escape(s(mUsers.get(w.getString("uid")), "nickname"))
                + "</p><video controls poster=\"" + w.getString("cover") + "\" src=\"" + w.getString("furl") + "\"></video>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- output forms ----

    /** A user as lists embed it (also the ranking, fans and people-you-may-know rows). */
    private JSONObject user(JSONObject u) {
        JSONObject o = new JSONObject(true);
        String uid = u.getString("uid");
        o.put("uid", uid);
        o.put("nickname", s(u, "nickname"));
        o.put("avatar", u.getString("avatar"));
        o.put("avatar32", u.getString("avatar"));
        o.put("sex", s(u, "sex"));
        o.put("signature", s(u, "signature"));
        o.put("title", title(u));
        o.put("fans", String.valueOf(fans(u)));
        o.put("following", String.valueOf(following(u)));
        o.put("weibocount", String.valueOf(worksOf(uid).size()));
        o.put("fuhao_tb", String.valueOf(spent(u)));
        o.put("meili_tb", String.valueOf(u.getIntValue("meili")));
        return o;
    }

    private List<JSONObject> works(List<JSONObject> list) {
        JSONObject me = me();
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject w : list) {
            out.add(work(w, me));
        }
        return out;
    }

    private JSONObject work(JSONObject w, JSONObject me) {
        JSONObject o = new JSONObject(true);
        String id = w.getString("id");
        JSONObject author = mUsers.get(w.getString("uid"));
        int comments = 0;
        for (JSONObject c : mComments) {
            if (c.getString("weibo_id").equals(id)) {
                comments++;
            }
        }
        o.put("id", id);
        o.put("weibo_id", id);
        o.put("uid", w.getString("uid"));
        o.put("vid", w.getString("vid"));
        o.put("durl", w.getString("furl"));
        o.put("furl", w.getString("furl"));
        o.put("cover", w.getString("cover"));
        o.put("content", w.getString("content"));
        o.put("create_time", w.getLongValue("create_time"));
        o.put("comment_count", comments);
        o.put("comment_num", comments);
        o.put("status", "1");
        o.put("is_top", "0");
        o.put("categoryid", s(w, "categoryid"));
        o.put("tb", String.valueOf(w.getIntValue("tb")));
        o.put("ttp", String.valueOf(w.getIntValue("ttp")));
        o.put("st", String.valueOf(w.getIntValue("st")));
        o.put("recommend", "0");
        o.put("video_district", s(w, "video_district"));
        o.put("differ", w.getString("differ"));
        o.put("can_delete", me != null && me.getString("uid").equals(w.getString("uid")) ? "1" : "0");
        o.put("collecting_num", collectors(id));
        o.put("use_num", useNum(w.getString("vid")));
        o.put("eventid", w.getString("eventid"));
        o.put("vote", votes(id, false));
        o.put("daily_vote", votes(id, true));
        o.put("weibocount", worksOf(author.getString("uid")).size());
        o.put("nickname", s(author, "nickname"));
        o.put("signature", s(author, "signature"));
        o.put("sex", s(author, "sex"));
        o.put("focus", me != null && isFollowing(me.getString("uid"), author.getString("uid")) ? 1 : 0);
        o.put("avatar", author.getString("avatar"));
        o.put("avatar32", author.getString("avatar"));
        o.put("user", user(author));
        return o;
    }

    private JSONObject comment(JSONObject c, JSONObject me) {
        JSONObject o = new JSONObject(true);
        JSONObject w = mWorks.get(c.getString("weibo_id"));
        boolean mine = me != null && (me.getString("uid").equals(c.getString("uid"))
                || me.getString("uid").equals(w.getString("uid")));
        o.put("id", c.getString("id"));
        o.put("pid", c.getString("pid"));
        o.put("content", c.getString("content"));
        o.put("create_time", String.valueOf(c.getLongValue("create_time")));
        o.put("can_delete", mine);
        o.put("user", user(mUsers.get(c.getString("uid"))));
        o.put("child_comments", new JSONArray());
        return o;
    }

    private List<JSONObject> materials(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : list) {
            out.add(material(m));
        }
        return out;
    }

    private JSONObject material(JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.putAll(m);
        o.put("nou", String.valueOf(toInt(m.getString("nou"), 0) + useNum(m.getString("sucai_id"))));
        return o;
    }

    // ---- state reads ----

    private String p(String key) {
        String v = mReq.params.get(key);
        return v == null ? "" : v;
    }

    private JSONObject me() {
        String uid = mSessions.get(p("session_id").trim());
        return uid == null ? null : mUsers.get(uid);
    }

    private JSONObject userByName(String name) {
        if (name.trim().length() == 0) {
            return null;
        }
        for (JSONObject u : mUsers.values()) {
            if (name.trim().equals(s(u, "username")) || name.trim().equals(s(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    private String title(JSONObject u) {
        JSONArray levels = mData.getJSONArray("levels");
        int level = 1;
        for (int i = 0; i < levels.size(); i++) {
            if (u.getIntValue("score") >= levels.getJSONArray(i).getIntValue(0)) {
                level = i + 1;
            }
        }
        return "Lv" + level + levels.getJSONArray(level - 1).getString(1);
    }

    private int fans(JSONObject u) {
        int n = 0;
        for (String[] f : mFollows) {
            if (f[1].equals(u.getString("uid"))) {
                n++;
            }
        }
        return n;
    }

    private int following(JSONObject u) {
        int n = 0;
        for (String[] f : mFollows) {
            if (f[0].equals(u.getString("uid"))) {
                n++;
            }
        }
        return n;
    }

    private boolean isFollowing(String uid, String target) {
        for (String[] f : mFollows) {
            if (f[0].equals(uid) && f[1].equals(target)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> worksOf(String uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorks.values()) {
            if (w.getString("uid").equals(uid)) {
                list.add(w);
            }
        }
        return list;
    }

    /** Works a user collected, oldest collection first. */
    private List<JSONObject> collected(String uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String[] c : mCollects) {
            if (c[0].equals(uid) && mWorks.containsKey(c[1])) {
                list.add(mWorks.get(c[1]));
            }
        }
        return list;
    }

    private int collectors(String wid) {
        int n = 0;
        for (String[] c : mCollects) {
            if (c[1].equals(wid)) {
                n++;
            }
        }
        return n;
    }

    private List<JSONObject> stuffOf(String uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : mData.getJSONArray("materials")) {
            if (uid.equals(((JSONObject) o).getString("uid"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private JSONObject material(String id) {
        for (Object o : mData.getJSONArray("materials")) {
            if (((JSONObject) o).getString("sucai_id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject categoryOf(String id) {
        for (Object o : mData.getJSONArray("categories")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject eventOf(String id) {
        for (Object o : mData.getJSONArray("events")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Works made with the same material (none for "0" or a local video's timestamp). */
    private int useNum(String vid) {
        if (material(vid) == null) {
            return 0;
        }
        int n = 0;
        for (JSONObject w : mWorks.values()) {
            if (vid.equals(w.getString("vid"))) {
                n++;
            }
        }
        return n;
    }

    private int votes(String wid, boolean todayOnly) {
        String day = String.valueOf(today());
        int n = 0;
        for (String[] v : mVotes) {
            if (v[1].equals(wid) && (!todayOnly || v[2].equals(day))) {
                n++;
            }
        }
        return n;
    }

    /** Coins a user gave away in gifts. */
    private int spent(JSONObject u) {
        int n = 0;
        for (JSONObject r : mGiftRecords) {
            if (r.getString("uid").equals(u.getString("uid"))) {
                n += r.getIntValue("total_price");
            }
        }
        return n;
    }

    private int hot(JSONObject w) {
        String id = w.getString("id");
        int comments = 0;
        for (JSONObject c : mComments) {
            if (c.getString("weibo_id").equals(id)) {
                comments++;
            }
        }
        return w.getIntValue("ttp") + 5 * (comments + collectors(id)) + 3 * votes(id, false) + w.getIntValue("tb");
    }

    private List<JSONObject> newest(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<JSONObject>(list);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"));
                return c != 0 ? c : toInt(b.getString("id"), 0) - toInt(a.getString("id"), 0);
            }
        });
        return out;
    }

    private List<JSONObject> hottest(List<JSONObject> list) {
        List<JSONObject> out = newest(list);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return hot(b) - hot(a);
            }
        });
        return out;
    }

    /** page/count paging: pages start at 1 (0 counts as 1), or at 0 where fromZero; no page: all. */
    private <T> List<T> page(List<T> all, boolean fromZero) {
        if (!mReq.params.containsKey("page")) {
            return all;
        }
        int count = toInt(p("count"), 10);
        if (count <= 0) {
            count = 10;
        }
        int page = toInt(p("page"), fromZero ? 0 : 1);
        int from = (fromZero ? Math.max(page, 0) : Math.max(page - 1, 0)) * count;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static String s(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long today() {
        return (now() + 8 * 3600) / 86400;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("success", 1);
        return o;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    private static JSONObject okMessage(String message) {
        JSONObject o = ok();
        o.put("message", message);
        return o;
    }

    private static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", 0);
        o.put("error_code", "1");
        o.put("message", message);
        return o;
    }
}
