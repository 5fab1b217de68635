/*
 * Stands in for the app's backend and its IM service, which can't be had: a small JDK HTTP server that
 * answers GET/POST {host}/appapi/?service=Module.action from an in-memory store (Store, seeded from
 * stubs/api/seed.json), serves the HTML pages {host}/appapi/page/<name> and placeholder images
 * {host}/static/<name>.png. Answers: {"ret":200,"msg":"","data":{"code":0,"msg":"...","info":[...]}}.
 */
package com.pelbelia.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final int PAGE_SIZE = 20;
    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("privacy", "隐私政策");
        PAGES.put("service", "服务协议");
        PAGES.put("invite", "邀请好友");
        PAGES.put("vip_pay", "开通会员");
        PAGES.put("coin_pay", "充值");
    }

    /** A refused call: answered with this code and message. */
    private static class Refusal extends RuntimeException {
        final int mCode;

        Refusal(int code, String msg) {
            super(msg);
            mCode = code;
        }
    }

    private final HttpServer mServer;
    private final Store mStore;
    /** The success message of the call being answered. */
    private String mMsg;

    private ApiServer(HttpServer server, Store store) {
        mServer = server;
        mStore = store;
    }

    public static ApiServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer api = new ApiServer(server, Store.load());
            server.createContext("/appapi/", api::handleApi);
            server.createContext("/static/", api::handleStatic);
            server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public Store getStore() {
        return mStore;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("pelbelia api stub serving at http://127.0.0.1:" + api.getPort() + "/appapi/");
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/appapi/page/")) {
            String title = PAGES.get(path.substring("/appapi/page/".length()));
            if (title == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + "<h2>" + title + "</h2><p>" + title + "页面（测试服务器）。</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        try {
            List<Object> info;
            String msg;
            synchronized (mStore) {
                mMsg = "";
                info = call(String.valueOf(params.get("service")), params);
                msg = mMsg;
            }
            data.put("code", 0);
            data.put("msg", msg);
            data.put("info", withHost(new JSONArray(info), "http://" + ex.getRequestHeaders().getFirst("Host")));
        } catch (Refusal r) {
            data.put("code", r.mCode);
            data.put("msg", r.getMessage());
            data.put("info", new JSONArray());
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("ret", 200);
        answer.put("msg", "");
        answer.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one service; a success message may be left in mMsg. */
    private List<Object> call(String service, Map<String, String> p) {
        Store s = mStore;
        JSONObject me = null;
        String uid = p.get("uid");
        if (!service.startsWith("Login.") && uid != null && !uid.isEmpty()) {
            me = s.signedIn(uid, p.get("token"));
            if (me == null) {
                throw new Refusal(700, "请先登录");
            }
        }
        String meId = me == null ? null : me.getString("id");
        List<Object> info = new ArrayList<>();
        switch (service) {
            case "Login.userReg": {
                if (s.findUserByLogin(str(p, "user_login")) != null) {
                    throw new Refusal(1002, "该账号已被注册");
                }
                JSONObject u = s.addUser(str(p, "user_login"), str(p, "user_pass"), p.get("user_nicename"));
                info.add(obj("id", u.getString("id")));
                mMsg = "注册成功";
                break;
            }
            case "Login.userLogin": {
                JSONObject u = s.findUserByLogin(str(p, "user_login"));
                if (u == null || !s.checkPass(u, str(p, "user_pass"))) {
                    throw new Refusal(1001, "账号或密码错误");
                }
                String token = s.newToken(u.getString("id"));
                int logins = u.getIntValue("logins");
                u.put("logins", logins + 1);
                info.add(obj("id", u.getString("id"), "token", token, "isreg", logins == 0 ? 1 : 0,
                        "issexrecommend", 0, "usersig", token));
                mMsg = "登录成功";
                break;
            }
            case "User.getBaseInfo": {
                JSONObject o = s.userOut(need(me), meId);
                o.put("isstate", me.getIntValue("isstate"));
                o.put("teenagerType", me.getIntValue("teenagerType"));
                info.add(o);
                break;
            }
            case "Home.getConfig":
                info.add(s.mConfig);
                break;
            case "User.getBalance": {
                JSONObject o = obj("coin", need(me).getString("coin"), "paylist", s.mPaylist, "rules", s.mRules);
                for (String k : new String[]{"aliapp_partner", "aliapp_seller_id", "aliapp_key_android", "wx_appid"}) {
                    o.put(k, s.mSettings.getString(k));
                }
                info.add(o);
                break;
            }
            case "User.setAttent":
                need(me);
                info.add(obj("isattent", s.toggleFollow(meId, user(str(p, "touid")).getString("id"))));
                break;
            case "User.updateFields": {
                JSONObject fields = JSON.parseObject(str(p, "fields"));
                fields.remove("id");
                need(me).putAll(fields);
                info.add(s.userOut(me, meId));
                mMsg = "修改成功";
                break;
            }
            case "User.getUserHome": {
                JSONObject u = user(str(p, "touid"));
                JSONObject o = s.userOut(u, meId);
                o.put("audio", u.getString("audio") == null ? "" : u.getString("audio"));
                o.put("audio_length", u.getString("audio_length") == null ? "0" : u.getString("audio_length"));
                o.put("islive", s.findLive(u.getString("id")) != null ? 1 : 0);
                info.add(o);
                break;
            }
            case "User.search": {
                String key = str(p, "key");
                List<Object> found = new ArrayList<>();
                for (JSONObject u : s.mUsers.values()) {
                    if (!key.isEmpty() && (u.getString("userNiceName").contains(key) || u.getString("id").contains(key))) {
                        found.add(s.userOut(u, meId));
                    }
                }
                info.addAll(page(found, p));
                break;
            }
            case "User.getAlbum": {
                JSONArray album = user(str(p, "touid")).getJSONArray("album");
                for (int i = 0; album != null && i < album.size(); i++) {
                    info.add(obj("id", String.valueOf(i + 1), "thumb", album.getString(i)));
                }
                break;
            }
            case "User.cancelAccount":
                s.deleteUser(need(me).getString("id"));
                mMsg = "注销成功";
                break;
            case "Home.getHot": {
                List<Object> lives = new ArrayList<>();
                for (JSONObject l : s.mLives) {
                    lives.add(s.liveOut(l, meId));
                }
                info.add(obj("list", page(lives, p)));
                break;
            }
            case "Home.getClassLive": {
                List<Object> lives = new ArrayList<>();
                for (JSONObject l : s.mLives) {
                    if (l.getString("liveclassid").equals(str(p, "liveclassid"))) {
                        lives.add(s.liveOut(l, meId));
                    }
                }
                info.addAll(page(lives, p));
                break;
            }
            case "Home.getFollow": {
                need(me);
                List<Object> followed = new ArrayList<>();
                for (JSONObject u : s.mUsers.values()) {
                    if (s.isFollowing(meId, u.getString("id"))) {
                        followed.add(Store.chatLiveOut(u));
                    }
                }
                info.addAll(page(followed, p));
                break;
            }
            case "Home.getSlide":
                info.add(obj("slide", s.mSlides));
                break;
            case "Live.checkLive": {
                JSONObject l = s.findLive(str(p, "liveuid"));
                if (l == null) {
                    throw new Refusal(1005, "直播已结束");
                }
                JSONObject o = s.liveOut(l, meId);
                info.add(obj("uid", o.getString("uid"), "userNiceName", o.getString("userNiceName"),
                        "title", o.getString("title"), "pull", o.getString("pull")));
                break;
            }
            case "Chat.audToAncStart": {
                need(me);
                JSONObject anchor = user(str(p, "liveuid"));
                String type = str(p, "type");
                String price = anchor.getString("2".equals(type) ? "voicePrice" : "videoPrice");
                if (Double.parseDouble(me.getString("coin")) < Double.parseDouble(price)) {
                    throw new Refusal(1008, "余额不足");
                }
                info.add(obj("liveuid", anchor.getString("id"), "type", type, "price", price));
                break;
            }
            case "Video.getHomeVideo":
            case "Video.getUserVideo": {
                boolean own = service.equals("Video.getUserVideo");
                List<Object> videos = new ArrayList<>();
                for (JSONObject v : s.mVideos) {
                    if (!own || v.getString("uid").equals(str(p, "touid"))) {
                        videos.add(s.videoOut(v, meId));
                    }
                }
                info.addAll(page(videos, p));
                break;
            }
            case "Video.addView": {
                need(me);
                JSONObject v = s.findVideo(str(p, "videoid"));
                if (v == null) {
                    throw new Refusal(1, "视频不存在");
                }
                LinkedList<String> history = s.mHistory.computeIfAbsent(meId, k -> new LinkedList<>());
                history.remove(v.getString("id"));
                history.addFirst(v.getString("id"));
                break;
            }
            case "Video.getHistory": {
                need(me);
                List<Object> videos = new ArrayList<>();
                for (String id : s.mHistory.getOrDefault(meId, new LinkedList<>())) {
                    JSONObject v = s.findVideo(id);
                    if (v != null) {
                        videos.add(s.videoOut(v, meId));
                    }
                }
                info.addAll(page(videos, p));
                break;
            }
            case "Dynamic.getUserDynamic": {
                List<Object> posts = new ArrayList<>();
                for (JSONObject d : s.mDynamics) {
                    if (d.getString("uid").equals(str(p, "touid"))) {
                        posts.add(0, d);
                    }
                }
                info.addAll(page(posts, p));
                break;
            }
            case "Dynamic.setDynamic": {
                need(me);
                JSONObject d = obj("id", String.valueOf(s.mDynamics.size() + 1), "uid", meId, "title", str(p, "title"),
                        "video", str(p, "video"), "addtime", String.valueOf(System.currentTimeMillis() / 1000));
                s.mDynamics.add(d);
                info.add(obj("id", d.getString("id")));
                mMsg = "发布成功";
                break;
            }
            case "Im.getImUserInfo":
                for (String id : str(p, "uids").split(",")) {
                    JSONObject u = s.mUsers.get(id.trim());
                    if (u != null) {
                        info.add(s.userOut(u, meId));
                    }
                }
                break;
            case "Im.getConversations": {
                need(me);
                Map<String, JSONObject> convs = new LinkedHashMap<>();
                for (JSONObject m : s.mMessages) {
                    boolean mine = m.getString("from").equals(meId);
                    String peer = mine ? m.getString("to") : m.getString("from");
                    if (!mine && !m.getString("to").equals(meId) || s.mHidden.contains(meId + ">" + peer)) {
                        continue;
                    }
                    JSONObject c = convs.remove(peer); // re-put: the map keeps the order of the last messages
                    if (c == null) {
                        c = obj("uid", peer, "unReadCount", 0);
                    }
                    convs.put(peer, c);
                    c.put("lastMessage", m.getString("content"));
                    c.put("lastTimeStamp", m.getLongValue("time"));
                    if (!mine && !m.getBooleanValue("read")) {
                        c.put("unReadCount", c.getIntValue("unReadCount") + 1);
                    }
                }
                List<Object> list = new ArrayList<>(convs.values());
                Collections.reverse(list); // newest conversation first
                info.addAll(list);
                break;
            }
            case "Im.getMessages": {
                need(me);
                String peer = str(p, "touid");
                for (JSONObject m : s.mMessages) {
                    if (m.getString("from").equals(meId) && m.getString("to").equals(peer)
                            || m.getString("from").equals(peer) && m.getString("to").equals(meId)) {
                        info.add(obj("from", m.getString("from"), "to", m.getString("to"),
                                "content", m.getString("content"), "time", m.getLongValue("time")));
                    }
                }
                s.markRead(meId, peer);
                break;
            }
            case "Im.sendMessage": {
                need(me);
                JSONObject m = s.addMessage(meId, user(str(p, "touid")).getString("id"), str(p, "content"));
                info.add(obj("from", m.getString("from"), "to", m.getString("to"),
                        "content", m.getString("content"), "time", m.getLongValue("time")));
                break;
            }
            case "Im.markRead":
                need(me);
                s.markRead(meId, str(p, "touid"));
                break;
            case "Im.removeConversation":
                need(me);
                s.mHidden.add(meId + ">" + str(p, "touid"));
                break;
            default:
                throw new Refusal(1, "未知接口");
        }
        return info;
    }

    private static JSONObject need(JSONObject me) {
        if (me == null) {
            throw new Refusal(700, "请先登录");
        }
        return me;
    }

    private JSONObject user(String id) {
        JSONObject u = mStore.mUsers.get(id);
        if (u == null) {
            throw new Refusal(1, "用户不存在");
        }
        return u;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Page p (from 1, default 1) of the list, PAGE_SIZE a page. */
    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int page = str(p, "p").isEmpty() ? 1 : Math.max(1, Integer.parseInt(str(p, "p")));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** A copy of o in which the server's own paths ("/static/...", "/appapi/...") become URLs on base. */
    private static Object withHost(Object o, String base) {
        if (o instanceof Map) {
            JSONObject c = new JSONObject(new LinkedHashMap<>());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                c.put(String.valueOf(e.getKey()), withHost(e.getValue(), base));
            }
            return c;
        }
        if (o instanceof List) {
            JSONArray c = new JSONArray();
            for (Object x : (List<?>) o) {
                c.add(withHost(x, base));
            }
            return c;
        }
        if (o instanceof String && (((String) o).startsWith("/static/") || ((String) o).startsWith("/appapi/"))) {
            return base + o;
        }
        return o;
    }

    /** /static/<name>.png: a solid-colour PNG, the colour from the name's hash. */
    private void handleStatic(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/static/".length());
        if (!name.endsWith(".png")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
