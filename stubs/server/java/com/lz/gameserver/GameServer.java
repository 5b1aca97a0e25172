// Stand-in for the game's server (test sources): a plain HTTP
// server on 127.0.0.1 that answers the app's form posts by `action`, state kept in memory.
package com.lz.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServer {
    private static final int MAX_WRONG_TIMES = 3;
    private static final int MAX_TIPS_TIMES = 3;

    private static class User {
        String userid;
        String token;
        String code;
        int number;
        boolean vip;
        int adCount;
        Map<String, Set<Integer>> passed = new HashMap<>();
        /** Daily challenge: date -> best time of this user. */
        Map<String, Long> mrtzTimes = new HashMap<>();
    }

    private final HttpServer mServer;
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, User> mUsersByCode = new HashMap<>();
    /** Best time of all players, keyed "mode#level" and "mrtz#date". */
    private final Map<String, Long> mBestTimes = new HashMap<>();
    private int mIntUserCount;
    private int mIntAnonymousAdCount;
    private String mStringVersionName = "1.0.0";
    private String mStringVersionNote = "修复已知问题";
    private final byte[] mBytesApk = new byte[64 * 1024];
    private byte[] mBytesHead;

    private GameServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        // The download body is a generated 64 KiB byte pattern that only begins with the zip
        // signature PK. It is not an installable package like a real release download, so it
        // serves for trying the app's whole and ranged downloads only.
        for (int i = 0; i < mBytesApk.length; i++) {
            mBytesApk[i] = (byte) (i * 31 + i / 256);
        }
        mBytesApk[0] = 'P';
        mBytesApk[1] = 'K';
    }

    public static GameServer start(int port) {
        try {
            GameServer server = new GameServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void setPublishedVersion(String name, String note) {
        mStringVersionName = name;
        mStringVersionNote = note;
    }

    public synchronized void setVip(String userid, boolean vip) {
        User user = mUsers.get(userid);
        if (user != null) {
            user.vip = vip;
        }
    }

    /** Ad reports received for a user id (null or "" = not logged in). */
    public synchronized int getAdCount(String userid) {
        User user = userid == null ? null : mUsers.get(userid);
        return user != null ? user.adCount : mIntAnonymousAdCount;
    }

    public static void main(String[] args) {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method)) {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                JsonObject answer;
                synchronized (this) {
                    answer = answer(form);
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/download/")) {
                sendRange(exchange, mBytesApk);
            } else if ("GET".equals(method) && path.equals("/head.png")) {
                send(exchange, 200, "image/png", headPng());
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Map<String, String> form) {
        String action = form.get("action");
        User user = mUsers.get(form.get("userid"));
        if (user != null && !user.token.equals(form.get("token"))) {
            user = null;
        }
        JsonObject ans = new JsonObject();
        ans.addProperty("status", 0);
        if (action == null) {
            return fail("缺少操作");
        }
        switch (action) {
            case "versionCheck":
                ans.addProperty("versionname", mStringVersionName);
                ans.addProperty("forceupdate", "0");
                ans.addProperty("note", mStringVersionNote);
                ans.addProperty("url", getBaseUrl() + "/download/sssd.apk");
                ans.addProperty("dloadtype", "1");
                return ans;
            case "wxLogin": {
                String code = form.get("code");
                if (code == null || code.isEmpty()) {
                    return fail("登录失败");
                }
                // Any non-empty code signs in. The first use of a code makes a user, and later
                // uses of it return that same user. The code is never exchanged with WeChat, an
                // exchange a real WeChat sign-in requires of the server.
                User found = mUsersByCode.get(code);
                if (found == null) {
                    found = new User();
                    found.number = ++mIntUserCount;
                    found.userid = String.valueOf(10000 + found.number);
                    found.token = UUID.randomUUID().toString().replace("-", "");
                    found.code = code;
                    mUsers.put(found.userid, found);
                    mUsersByCode.put(code, found);
                }
                ans.addProperty("userid", found.userid);
                ans.addProperty("token", found.token);
                ans.addProperty("nickname", nickname(found));
                ans.addProperty("headurl", headUrl());
                return ans;
            }
            case "getUserInfo":
                if (user == null) {
                    return fail("请先登录");
                }
                ans.addProperty("headurl", headUrl());
                ans.addProperty("nickname", nickname(user));
                ans.addProperty("bindwx", "1");
                return ans;
            case "getUserVipInfo":
                if (user == null) {
                    return fail("请先登录");
                }
                ans.addProperty("isvip", user.vip ? "1" : "0");
                // VIP status here comes only from setVip, never from a purchase, and a VIP's
                // expiry date is always one year from the day of the request.
                ans.addProperty("expire_date", user.vip ? LocalDate.now().plusYears(1).toString() : "");
                return ans;
            case "WriteOff":
                if (user == null) {
                    return fail("请先登录");
                }
                mUsers.remove(user.userid);
                mUsersByCode.remove(user.code);
                return ans;
            case "queryLevelsList": {
                String mtype = form.get("mtype");
                if (!Arrays.asList(KillerLevels.LIST_MODES).contains(mtype)) {
                    return fail("参数错误");
                }
                Set<Integer> passed = passed(user, mtype);
                int firstOpen = 1;
                while (passed.contains(firstOpen)) {
                    firstOpen++;
                }
                JsonArray items = new JsonArray();
                for (int lv = 1; lv <= KillerLevels.LEVEL_COUNT; lv++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("lv", String.valueOf(lv));
                    item.addProperty("islock", lv > firstOpen ? "1" : "0");
                    items.add(item);
                }
                ans.add("items", items);
                return ans;
            }
            case "queryLevelConfig": {
                String mtype = form.get("mtype");
                int level = parseInt(form.get("level"));
                if (!Arrays.asList(KillerLevels.LIST_MODES).contains(mtype) || level < 1 || level > KillerLevels.LEVEL_COUNT) {
                    return fail("关卡不存在");
                }
                ans.addProperty("level", level);
                ans.addProperty("maxWrongTimes", MAX_WRONG_TIMES);
                ans.addProperty("levelMaxTipsTimes", MAX_TIPS_TIMES);
                ans.add("levelData", KillerLevels.levelData(mtype, level));
                return ans;
            }
            case "updateUserLevel": {
                String mtype = form.get("mtype");
                int level = parseInt(form.get("level"));
                long timesec = parseInt(form.get("timesec"));
                if (!Arrays.asList(KillerLevels.LIST_MODES).contains(mtype) || level < 1 || level > KillerLevels.LEVEL_COUNT || timesec < 0) {
                    return fail("参数错误");
                }
                if (user != null) {
                    passed(user, mtype).add(level);
                }
                ans.addProperty("best_time", String.valueOf(recordBest(mtype + "#" + level, timesec)));
                return ans;
            }
            case "queryMrtzToday": {
                String today = today();
                Long best = mBestTimes.get("mrtz#" + today);
                ans.addProperty("tz_success", user != null && user.mrtzTimes.containsKey(today) ? "1" : "0");
                ans.addProperty("best_time", String.valueOf(best == null ? 0 : best));
                ans.addProperty("lv", today);
                ans.addProperty("maxWrongTimes", MAX_WRONG_TIMES);
                ans.add("levelData", KillerLevels.levelData("mrtz", Integer.parseInt(today)));
                return ans;
            }
            case "updateMrtzSuccess": {
                long timesec = parseInt(form.get("timesec"));
                if (timesec < 0) {
                    return fail("参数错误");
                }
                String today = today();
                if (user != null) {
                    Long old = user.mrtzTimes.get(today);
                    user.mrtzTimes.put(today, old == null ? timesec : Math.min(old, timesec));
                }
                ans.addProperty("best_time", String.valueOf(recordBest("mrtz#" + today, timesec)));
                return ans;
            }
            case "queryMrtzRanking": {
                String today = today();
                List<User> ranked = new ArrayList<>();
                for (User one : mUsers.values()) {
                    if (one.mrtzTimes.containsKey(today)) {
                        ranked.add(one);
                    }
                }
                ranked.sort((a, b) -> a.mrtzTimes.get(today).equals(b.mrtzTimes.get(today))
                        ? a.number - b.number : Long.compare(a.mrtzTimes.get(today), b.mrtzTimes.get(today)));
                JsonArray items = new JsonArray();
                for (int i = 0; i < ranked.size() && i < 100; i++) {
                    User one = ranked.get(i);
                    JsonObject item = new JsonObject();
                    item.addProperty("rank", String.valueOf(i + 1));
                    item.addProperty("headurl", headUrl());
                    item.addProperty("nickname", nickname(one));
                    item.addProperty("timesec", String.valueOf(one.mrtzTimes.get(today)));
                    items.add(item);
                }
                JsonObject myinfo = new JsonObject();
                int myRank = user == null ? 0 : ranked.indexOf(user) + 1;
                myinfo.addProperty("user_rank", String.valueOf(myRank));
                myinfo.addProperty("headurl", user == null ? "" : headUrl());
                myinfo.addProperty("nickname", user == null ? "" : nickname(user));
                myinfo.addProperty("user_timesec", myRank == 0 ? "" : String.valueOf(user.mrtzTimes.get(today)));
                ans.add("items", items);
                ans.add("myinfo", myinfo);
                return ans;
            }
            case "submitAdAction":
                if (user != null) {
                    user.adCount++;
                } else {
                    mIntAnonymousAdCount++;
                }
                return ans;
            default:
                return fail("未知操作");
        }
    }

    private static JsonObject fail(String msg) {
        JsonObject ans = new JsonObject();
        ans.addProperty("status", 1);
        ans.addProperty("msg", msg);
        return ans;
    }

    private static Set<Integer> passed(User user, String mtype) {
        if (user == null) {
            return new HashSet<>();
        }
        return user.passed.computeIfAbsent(mtype, k -> new HashSet<>());
    }

    private long recordBest(String key, long timesec) {
        Long old = mBestTimes.get(key);
        long best = old == null ? timesec : Math.min(old, timesec);
        mBestTimes.put(key, best);
        return best;
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "玩家<n>" with \\uXXXX escapes, URL-encoded. */
    private static String nickname(User user) {
        // Each user gets a generated name built from their sign-up number, in place of their
        // WeChat nickname.
        return enc("\\u73a9\\u5bb6" + user.number);
    }

    private String headUrl() {
        // Every user, in every answer, gets this same locally drawn avatar instead of their own
        // WeChat picture.
        return enc(getBaseUrl() + "/head.png");
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers a whole file, or the part a "Range: bytes=a-[b]" header asks for. */
    private static void sendRange(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Math.max(0, parseInt(parts[0]));
            if (parts.length > 1 && !parts[1].isEmpty()) {
                to = Math.min(to, parseInt(parts[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, range == null ? 200 : 206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, to + 1));
    }

    /** A plain 64x64 avatar, made on first use. */
    private synchronized byte[] headPng() throws IOException {
        if (mBytesHead == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, 0x55aa99);
            image.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            mBytesHead = out.toByteArray();
        }
        return mBytesHead;
    }
}
