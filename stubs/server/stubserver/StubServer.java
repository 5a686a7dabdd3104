// Stand-in for the app's HTTP JSON server (http://service.example/, and http://appcloudapi.example/
// for the library's feedback), which can't be had: written from the contract that the app's code
// sets out. Its content comes from data.json beside it; accounts, tokens,
// favourites, votes, feedback, avatars and SMS codes live in memory while it runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** The key and salt of the one-key login, as the app's OneKeyLoginManager gives them. */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String BASE = "http://service.example/";
    /** What the library's Config file (assets/config.ini) expects as a success message. */
    private static final String OK = "ok";

    private static HttpServer server;

    private final File dir;
    private final JSONObject data;
    private final Map<String, JSONObject> infos = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> favorites = new HashMap<>();
    private final Map<String, int[]> votes = new HashMap<>();
    private final HashSet<String> voted = new HashSet<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> smsOutbox = new HashMap<>();

    StubServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("infos");
        for (int i = 0; i < list.length(); i++) {
            JSONObject info = list.getJSONObject(i);
            infos.put(info.getString("Id"), info);
            votes.put(info.getString("Id"), new int[]{info.optInt("Good"), info.optInt("Bad")});
        }
    }

    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.err.println("port 80 is taken");
            System.exit(1);
        }
        System.out.println("stub server on 127.0.0.1:80");
    }

    /**
     * Starts the server on 127.0.0.1:80 from stubs/server (or the folder that stub.dir names);
     * true when it runs in this JVM, false when the port is taken, as by a stub already running.
     */
    public static synchronized boolean start() throws IOException, JSONException {
        if (server != null) {
            return true;
        }
        final StubServer stub = new StubServer(new File(System.getProperty("stub.dir", "stubs/server")));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (BindException e) {
            return false;
        }
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                stub.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return true;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/Images/")) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "placeholder.png").toPath()));
            return;
        }
        if (path.startsWith("/Avatar/")) {
            byte[] png = avatars.get(path.substring("/Avatar/".length()).replace(".png", ""));
            send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        if (path.startsWith("/Files/")) {
            send(ex, 200, "application/octet-stream", file(path.substring("/Files/".length())));
            return;
        }
        Object reply;
        synchronized (this) {
            reply = "/Snippet/DataInfos".equals(path) ? focus(intParam(p, "Count", 5)) : route(path, p);
        }
        if (reply == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            json(ex, 200, reply);
        }
    }

    /** The reply to one request, or null for an unknown path or id. */
    private JSONObject route(String path, Map<String, String> p) throws Exception {
        String user = tokens.get(p.getOrDefault("AccessToken", ""));
        switch (path) {
        case "/Tools/Check": {
            boolean newer = compareVersions(data.getString("appVersion"), p.getOrDefault("AppVersion", "0")) > 0;
            return new JSONObject().put("AppVersion", data.getString("appVersion")).put("NewApp", newer)
                    .put("AppUpdated", newer).put("AppUpdatePath", BASE + "Files/" + data.getString("updateFile"))
                    .put("UpdateFile", data.getString("updateFile")).put("CategoryVersion", data.getString("categoryVersion"))
                    .put("NewCategory", false).put("CategoryUpdated", false);
        }
        case "/Category/List":
            return new JSONObject().put("Version", data.getString("categoryVersion")).put("Items", categories());
        case "/Help/Paging": {
            String category = p.getOrDefault("CategoryId", "");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject info : infoList()) {
                if (category.isEmpty() || category.equals(info.getString("CategoryId"))) {
                    found.add(info);
                }
            }
            if ("true".equals(p.get("Hot"))) {
                found.sort((a, b) -> votes.get(b.optString("Id"))[0] - votes.get(a.optString("Id"))[0]);
            }
            return page(found, p, user);
        }
        case "/Help/Search": {
            String keyword = p.getOrDefault("Keyword", "").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject info : infoList()) {
                if (!keyword.isEmpty() && (info.getString("Title").contains(keyword) || info.getString("Summary").contains(keyword))) {
                    found.add(info);
                }
            }
            return page(found, p, user);
        }
        case "/Help/HelpSpecialPaging": {
            JSONArray all = data.getJSONArray("publishers");
            int size = intParam(p, "PageSize", 10), num = intParam(p, "PageNum", 1);
            JSONArray list = new JSONArray();
            for (int i = (num - 1) * size; i < Math.min(all.length(), num * size); i++) {
                JSONObject pub = new JSONObject(all.getJSONObject(i).toString());
                list.put(pub.put("Cover", BASE + "Images/" + pub.getString("Id") + ".png"));
            }
            int pages = (all.length() + size - 1) / size;
            return new JSONObject().put("PageListInfos", list).put("Module_Page", new JSONObject().put("PageCount", pages)
                    .put("PageNum", num).put("PageSize", size).put("AllCount", all.length()));
        }
        case "/Help/Detail": {
            JSONObject info = infos.get(p.getOrDefault("Id", ""));
            return info == null ? null : detail(info, user);
        }
        case "/Help/SetFavorite": {
            if (user == null) {
                return refuse("请先登录");
            }
            if (!infos.containsKey(p.getOrDefault("Id", ""))) {
                return null;
            }
            LinkedHashSet<String> set = favorites.computeIfAbsent(user, k -> new LinkedHashSet<>());
            boolean favorite = set.add(p.get("Id")) || !set.remove(p.get("Id"));
            return new JSONObject().put("State", true).put("Message", OK).put("Favorite", favorite);
        }
        case "/Help/FavoritePaging": {
            List<JSONObject> found = new ArrayList<>();
            for (String id : favorites.getOrDefault(user, new LinkedHashSet<>())) {
                found.add(infos.get(id));
            }
            return page(found, p, user).put("State", user != null).put("Message", user != null ? OK : "请先登录")
                    .put("AccessTokenValidatedResult", user != null).put("PageNum", intParam(p, "Page", 1))
                    .put("PageSize", intParam(p, "PageSize", 10));
        }
        case "/Help/Impression": {
            int[] count = votes.get(p.getOrDefault("Id", ""));
            if (count == null) {
                return null;
            }
            if (user == null) {
                return refuse("请先登录");
            }
            if (!voted.add(user + "#" + p.get("Id"))) {
                return refuse("您已经评价过了");
            }
            count["true".equals(p.get("Good")) ? 0 : 1]++;
            return new JSONObject().put("State", true).put("Message", OK);
        }
        case "/Passport/Login": {
            JSONObject u = users.get(p.getOrDefault("UserName", ""));
            if (u == null || !u.getString("Password").equals(p.get("Password"))) {
                return refuse("用户名或密码错误");
            }
            return tokenReply(u.getString("UserName"));
        }
        case "/Passport/Register":
            return register(p.get("UserName"), p.get("Password"), p.get("Email"));
        case "/Passport/RegisterByMobile":
            return register(p.get("Mobile"), p.get("Password"), null);
        case "/Passport/SetAvatar": {
            if (user == null) {
                return refuse("请先登录");
            }
            avatars.put(user, Base64.getMimeDecoder().decode(p.getOrDefault("Avatar", "")));
            String url = BASE + "Avatar/" + user + ".png";
            users.get(user).put("Avatar", url);
            return new JSONObject().put("State", true).put("Message", OK).put("Avatar", url);
        }
        case "/Passport/GetUserExpand":
            if (user == null) {
                return refuse("请先登录");
            }
            return new JSONObject().put("State", true).put("Avatar", users.get(user).optString("Avatar", ""));
        case "/Passport/SmsCode": {
            // The phone network's part: the code goes to the phone's SMS inbox, kept here in smsOutbox.
            String mobile = p.getOrDefault("Mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return refuse("手机号不正确");
            }
            String code = newCode(mobile, p.getOrDefault("PrivateKey", ""));
            smsOutbox.put(mobile, "【小助手】验证码：" + code);
            return new JSONObject().put("State", true).put("Message", OK).put("Code", 0);
        }
        case "/Passport/OneKeyLogin": {
            // The encrypted phone#key, signed as SmsCodeValidate checks it; the phone's SMS carries
            // the code encrypted as phone#key#code, after the content head of config.ini.
            String[] parts;
            try {
                parts = decrypt(p.getOrDefault("Content", "")).split("#");
            } catch (Exception e) {
                return refuse("验证失败");
            }
            if (parts.length != 2 || !parts[0].matches("1\\d{10}") || !sha1(String.join("#", parts) + SIGN_SALT).equals(p.get("Sign"))) {
                return refuse("验证失败");
            }
            String code = newCode(parts[0], parts[1]);
            smsOutbox.put(parts[0], "【小助手】" + encrypt(parts[0] + "#" + parts[1] + "#" + code));
            return new JSONObject().put("State", true).put("Message", OK).put("Code", 0);
        }
        case "/Passport/SmsCodeValidate": {
            String[] parts;
            try {
                parts = decrypt(p.getOrDefault("Content", "")).split("#");
            } catch (Exception e) {
                return refuse("验证失败");
            }
            String[] sent = parts.length == 3 ? smsCodes.get(parts[0]) : null;
            if (sent == null || !sha1(String.join("#", parts) + SIGN_SALT).equals(p.get("Sign"))
                    || !sent[0].equals(parts[1]) || !sent[1].equals(parts[2])) {
                return refuse("验证码错误");
            }
            smsCodes.remove(parts[0]);
            users.computeIfAbsent(parts[0], k -> new JSONObject(Map.of("UserName", k, "Password", "", "Mobile", k)));
            return tokenReply(parts[0]);
        }
        case "/Sms/Outbox":
            return smsOutbox.containsKey(p.get("Mobile")) ? new JSONObject().put("Body", smsOutbox.get(p.get("Mobile"))) : null;
        case "/Feedback/Current": {
            JSONObject q = data.getJSONObject("feedback");
            return new JSONObject().put("Id", q.getString("Id")).put("Title", q.getString("Title"))
                    .put("Description", q.getString("Description")).put("Config", new JSONObject().put("Items", q.getJSONArray("Items")));
        }
        case "/Feedback/Submit": {
            for (JSONObject f : feedback) {
                if (f.getString("FeedbackId").equals(p.getOrDefault("FeedbackId", "")) && f.getString("PostUser").equals(p.getOrDefault("PostUser", ""))) {
                    return refuse("您已经反馈过了");
                }
            }
            feedback.add(new JSONObject(p));
            return new JSONObject().put("State", true).put("Message", OK);
        }
        default:
            return null;
        }
    }

    /** The carousel: the first count infos, as a top-level array. */
    private JSONArray focus(int count) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject info : infoList().subList(0, Math.min(count, infos.size()))) {
            list.put(item(info, null));
        }
        return list;
    }

    private JSONObject register(String name, String password, String email) throws JSONException {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return refuse("用户名和密码不能为空");
        }
        if (users.containsKey(name)) {
            return refuse("用户名已被占用");
        }
        JSONObject u = new JSONObject().put("UserName", name).put("Password", password);
        if (email != null) {
            u.put("Email", email);
        }
        users.put(name, u);
        return new JSONObject().put("State", true).put("Message", "注册成功");
    }

    private JSONObject tokenReply(String user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return new JSONObject().put("State", true).put("Message", OK)
                .put("AccessToken", new JSONObject().put("AccessToken", token).put("ExpiresTime", "2099-12-31T00:00:00"));
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("State", false).put("Message", message);
    }

    private List<JSONObject> infoList() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("infos");
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    /** One page of items: {PageCount, Infos}. */
    private JSONObject page(List<JSONObject> found, Map<String, String> p, String user) throws JSONException {
        int size = intParam(p, "PageSize", 10), num = intParam(p, "Page", 1);
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(found.size(), num * size); i++) {
            list.put(item(found.get(i), user));
        }
        return new JSONObject().put("PageCount", (found.size() + size - 1) / size).put("Infos", list);
    }

    private JSONObject item(JSONObject info, String user) throws JSONException {
        String id = info.getString("Id");
        return new JSONObject().put("Id", id).put("Title", info.getString("Title")).put("Summary", info.getString("Summary"))
                .put("Cover", BASE + "Images/" + id + ".png").put("VideoUrl", video(info))
                .put("CategoryId", info.getString("CategoryId")).put("Author", info.optString("Author"))
                .put("PostUser", info.optString("PostUser")).put("CreateDate", info.getString("CreateDate"))
                .put("Favorite", user != null && favorites.getOrDefault(user, new LinkedHashSet<>()).contains(id));
    }

    private String video(JSONObject info) {
        return info.optString("Video").isEmpty() ? "" : BASE + "Files/" + info.optString("Video");
    }

    /** The detail of an info: the keys of both of the app's parsers. */
    private JSONObject detail(JSONObject info, String user) throws JSONException {
        String id = info.getString("Id");
        JSONObject d = item(info, user);
        JSONArray groups = new JSONArray(info.getJSONArray("StepGroups").toString());
        for (int g = 0; g < groups.length(); g++) {
            JSONArray steps = groups.getJSONObject(g).getJSONArray("Steps");
            for (int s = 0; s < steps.length(); s++) {
                steps.getJSONObject(s).put("AttachmentUrl", BASE + "Images/" + id + "-" + g + "-" + s + ".png");
            }
        }
        JSONObject config = new JSONObject().put("Material", info.getJSONObject("Material")).put("StepGroups", groups)
                .put("Notices", info.getJSONArray("Notices"));
        int[] count = votes.get(id);
        return d.put("Description", info.getString("Summary")).put("Original", info.optBoolean("Original"))
                .put("Good", count[0]).put("Bad", count[1]).put("Entry", false).put("Config", config)
                .put("Content", info.getString("Content")).put("AccessTokenValidatedResult", user != null);
    }

    private JSONArray categories() throws JSONException {
        JSONArray list = new JSONArray(data.getJSONArray("categories").toString());
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            c.put("Icon", BASE + "Images/category-" + c.getString("Id") + ".png");
        }
        return list;
    }

    private byte[] file(String name) {
        // The update file and videos: bytes enough for a download to show its progress.
        byte[] unit = ("SmallAssistant stub file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < 64 * 1024) {
            out.write(unit, 0, unit.length);
        }
        return out.toByteArray();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u - v;
            }
        }
        return 0;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A new SMS code for the phone, kept with the key that must come back with it. */
    private String newCode(String mobile, String key) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, key});
        return code;
    }

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    private static String decrypt(String text) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }
}
