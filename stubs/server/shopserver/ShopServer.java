// Stand-in replacement of the shop server and of the SMS gateway, for running the app here: the
// shop API the app calls, on data kept in memory while it runs, seeded from seed.json
// (stubs/server-data, on the class path or under the working directory). Mails and SMS are not
// sent: they are printed, kept in outbox() and appended to outbox.txt.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    /** A mail or SMS the replacement "sent". */
    public static class Sent {
        public final String kind, to, code;

        Sent(String kind, String to, String code) {
            this.kind = kind;
            this.to = to;
            this.code = code;
        }

        @Override
        public String toString() {
            return kind + " to " + to + ": code " + code;
        }
    }

    private static final int PAGE_SIZE = 10;
    private static final String COOKIE = "PHPSESSID";
    private static final Set<String> SESSION_CALLS = Set.of("user/getuser", "user/editavatar",
            "product/add", "product/edit", "want/add", "want/edit", "live/add");
    private static final Pattern SMS_PATH = Pattern.compile("/2013-12-26/Accounts/([^/]+)/SMS/TemplateSMS");

    private final HttpServer http;
    private final URL seedUrl;
    private final JsonArray areas, brands, firsts, seconds, styles;
    private final List<JsonObject> users, products, materials, wants, lives, pairs = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Sent> outbox = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws IOException {
        URL url = ShopServer.class.getResource("/seed.json");
        seedUrl = url != null ? url : new File("stubs/server-data/seed.json").toURI().toURL();
        JsonObject seed;
        try (InputStream in = seedUrl.openStream()) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        areas = seed.getAsJsonArray("areas");
        brands = seed.getAsJsonArray("brands");
        firsts = seed.getAsJsonArray("first_class_category");
        seconds = seed.getAsJsonArray("second_class_category");
        styles = seed.getAsJsonArray("styles");
        users = objects(seed, "users");
        products = objects(seed, "products");
        materials = objects(seed, "materials");
        wants = objects(seed, "wants");
        lives = objects(seed, "lives");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server and SMS gateway at " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public List<Sent> outbox() {
        return Collections.unmodifiableList(outbox);
    }

    private String prefix() {
        return baseUrl() + "res";
    }

    // ---- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            Matcher sms = SMS_PATH.matcher(path);
            if (path.startsWith("/res/")) {
                file(ex, path.substring(5));
            } else if (sms.matches() && ex.getRequestMethod().equals("POST")) {
                reply(ex, 200, "application/json;charset=utf-8", sms(ex, sms.group(1)).toString());
            } else if (path.equals("/")) {
                Form form = Form.read(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = shop(ex, form);
                }
                reply(ex, 200, "application/json; charset=utf-8", answer.toString());
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Seed pictures (res/ beside seed.json) and uploads. */
    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data == null && name.matches("[\\w.-]+")) {
            try (InputStream in = new URL(seedUrl, "res/" + name).openStream()) {
                data = in.readAllBytes();
            } catch (IOException e) {
                data = null;
            }
        }
        if (data == null) {
            reply(ex, 404, "text/plain", "no such file");
        } else {
            reply(ex, 200, name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    // ---- SMS gateway

    private JsonObject sms(HttpExchange ex, String sid) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String decoded = "";
        try {
            decoded = auth == null ? "" : new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            decoded = "";
        }
        JsonObject answer = new JsonObject();
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonArray datas = body.has("datas") && body.get("datas").isJsonArray() ? body.getAsJsonArray("datas") : new JsonArray();
        String to = body.has("to") ? body.get("to").getAsString() : "";
        // Only the shape of the credentials is checked: sig must be 32 upper-case hex digits, and
        // the Authorization value, once Base64-decoded, must be the account id from the path, a
        // colon and 14 digits. No account key is held here, so no signature is computed or
        // compared and any such values pass, whereas a gateway that signs its requests rejects a
        // signature that does not match.
        if (query == null || !query.matches("sig=[0-9A-F]{32}") || !decoded.matches(Pattern.quote(sid) + ":\\d{14}")) {
            answer.addProperty("statusCode", "111000");
        } else if (!body.has("appId") || !body.has("templateId") || datas.size() == 0) {
            answer.addProperty("statusCode", "160000");
        } else if (!to.matches("\\d{11}")) {
            answer.addProperty("statusCode", "160042");
        } else {
            // Nothing is delivered to the phone: only the first entry of datas is recorded, as the
            // code, and any further template data is dropped.
            send("sms", to, datas.get(0).getAsString());
            JsonObject sms = new JsonObject();
            sms.addProperty("smsMessageSid", token(16));
            sms.addProperty("dateCreated", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            answer.addProperty("statusCode", "000000");
            answer.add("TemplateSMS", sms);
        }
        return answer;
    }

    private void send(String kind, String to, String code) {
        Sent sent = new Sent(kind, to, code);
        outbox.add(sent);
        System.out.println("[shopserver] " + sent);
        File file = new File(new File("target").isDirectory() ? "target" : ".", "outbox.txt");
        try (Writer w = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            w.write(now() + " " + sent + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- shop API

    private JsonObject shop(HttpExchange ex, Form f) {
        String key = f.text("mod") + "/" + f.text("act");
        JsonObject me = find("id", sessions.get(cookie(ex)));
        boolean binding = key.equals("user/updatefield") && (f.text("field").equals("tel") || f.text("field").equals("email"));
        if ((SESSION_CALLS.contains(key) || binding) && me == null) {
            return answer(0, "010030", null);
        }
        switch (key) {
            case "user/register": return register(ex, f);
            case "user/login": return login(ex, f);
            case "user/thirdlogin": return thirdLogin(ex, f);
            case "user/getuser": {
                JsonObject result = new JsonObject();
                result.add("user-list", view(me));
                result.addProperty("resource_prefix", prefix());
                JsonObject answer = answer(1, "010031", result);
                answer.add("update_number", counts(me));
                return answer;
            }
            case "user/updatefield": return updateField(f, me);
            case "user/editavatar": {
                Form.Upload avatar = f.files.get("avatar");
                if (avatar == null) {
                    return answer(0, "010028", null);
                }
                me.addProperty("avatar", store(avatar));
                return answer(1, "010027", me.get("avatar"));
            }
            case "message/send_email_validate_code": {
                boolean ok = f.text("toemail").contains("@");
                if (ok) {
                    send("mail", f.text("toemail"), f.text("code"));
                }
                return answer(ok ? 1 : 0, ok ? "050001" : "050002", success(ok));
            }
            case "product/getlist_area": return names("getlist_area", areas, null);
            case "product/getlist_style": return names("getlist_style", styles, null);
            case "product/getlist_brand": {
                JsonObject category = byId(seconds, f.get("categoryid"));
                List<String> ids = category == null ? null : Arrays.asList(category.get("brandlist").getAsString().split(","));
                return names("getlist_brand", brands, f.get("categoryid") == null ? null : ids == null ? List.of() : ids);
            }
            case "product/getlist_category": {
                JsonArray list = new JsonArray();
                for (JsonElement c : seconds) {
                    List<String> ids = Arrays.asList(c.getAsJsonObject().get("brandlist").getAsString().split(","));
                    if (f.get("brandid") == null || ids.contains(f.get("brandid"))) {
                        list.add(c);
                    }
                }
                return names("getlist_category", list, null);
            }
            case "product/category": {
                JsonObject result = new JsonObject();
                result.add("first_class_category", firsts);
                result.add("second_class_category", seconds);
                result.add("third_class_category", new JsonArray());
                result.addProperty("resource_prefix", prefix());
                return answer(1, "020001", result);
            }
            case "product/list": return list(f);
            case "product/getmaterial": {
                JsonArray mlist = new JsonArray();
                for (JsonObject m : materials) {
                    if (m.get("productid").getAsString().equals(f.text("productid"))) {
                        mlist.add(m);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("mlist", mlist);
                return withPrefix(answer(1, "020001", result));
            }
            case "product/add":
            case "product/edit": return save(f, me, products, f.text("act").equals("edit") ? f.text("productid") : null,
                    5, "pname", "price", "amount", "description", "areaid", "brandid", "categoryid");
            case "product/detail": return detail(f);
            case "want/add":
            case "want/edit": return save(f, me, wants, f.text("act").equals("edit") ? f.text("wantid") : null,
                    3, "wname", "description", "brandid", "categoryid", "rewardmin", "rewardmax", "begintime", "endtime");
            case "want/detail": {
                JsonObject want = byId(wants, f.get("wantid"));
                if (want == null) {
                    return answer(0, "030002", null);
                }
                want = want.deepCopy();
                want.addProperty("reprefix", prefix());
                return answer(1, "030001", want);
            }
            case "live/add": {
                JsonObject live = record(me.get("id").getAsString());
                live.addProperty("description", f.text("description"));
                for (int i = 0; f.files.containsKey("imagepath" + i); i++) {
                    live.addProperty("imagepath" + i, store(f.files.get("imagepath" + i)));
                }
                lives.add(live);
                return answer(1, "060001", live.get("id"));
            }
            case "pair/addpair": return addPair(f);
            // The charge is built here from the form's own fields with a random id, and no payment
            // service is asked, so it has none of the fields such a service adds (such as a
            // credential for the channel), and neither the amount nor the channel is checked.
            case "pay/getpaycharge": {
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_" + token(12));
                charge.addProperty("object", "charge");
                charge.addProperty("order_no", f.text("order_no"));
                charge.add("amount", f.text("amount").matches("\\d+") ? new JsonPrimitive(Long.parseLong(f.text("amount"))) : new JsonPrimitive(f.text("amount")));
                charge.addProperty("channel", f.text("channel"));
                charge.addProperty("subject", f.text("subject"));
                charge.addProperty("body", f.text("body"));
                charge.addProperty("created", System.currentTimeMillis() / 1000);
                return charge;
            }
            default: return answer(0, "000404", null);
        }
    }

    private JsonObject register(HttpExchange ex, Form f) {
        String field = f.text("tel").isEmpty() ? "email" : "tel";
        if (f.text(field).isEmpty() || f.text("password").isEmpty()) {
            return answer(0, "010005", null);
        }
        if (find(field, f.text(field)) != null) {
            return answer(0, "010006", null);
        }
        JsonObject user = newUser(f.text("nickname"), "avatar.png", f.text("ltype"));
        user.addProperty(field, f.text(field));
        user.addProperty("password", f.text("password"));
        user.addProperty("nation", f.text("nation"));
        return session(ex, user, "010021");
    }

    private JsonObject login(HttpExchange ex, Form f) {
        String field = f.text("tel").isEmpty() ? "email" : "tel";
        JsonObject user = find(field, f.text(field));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(f.get("password"))) {
            return answer(0, "010013", null);
        }
        return session(ex, user, "010012");
    }

    private JsonObject thirdLogin(HttpExchange ex, Form f) {
        if (f.text("platform").isEmpty() || f.text("openid").isEmpty()) {
            return answer(0, "010023", null);
        }
        String third = f.text("platform") + ":" + f.text("openid");
        JsonObject user = find("third", third);
        if (user == null) {
            user = newUser(f.text("nickname"), f.text("avatar").isEmpty() ? "avatar.png" : f.text("avatar"), f.text("ltype"));
            user.addProperty("third", third);
        }
        return session(ex, user, "010022");
    }

    private JsonObject newUser(String nickname, String avatar, String ltype) {
        JsonObject user = record(null);
        String id = user.get("id").getAsString();
        user.addProperty("nickname", nickname);
        user.addProperty("usertype", "0");
        user.addProperty("avatar", avatar);
        JsonObject huanxin = new JsonObject();
        huanxin.addProperty("id", "hx" + id);
        huanxin.addProperty("password", token(8));
        user.add("huanxin", huanxin);
        user.addProperty("ltype", ltype);
        user.addProperty("status", "1");
        users.add(user);
        return user;
    }

    private JsonObject session(HttpExchange ex, JsonObject user, String code) {
        String sid = token(16);
        sessions.put(sid, user.get("id").getAsString());
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; path=/");
        JsonObject result = new JsonObject();
        result.add("user-list", view(user));
        result.addProperty("sid", sid);
        result.addProperty("resource_prefix", prefix());
        return answer(1, code, result);
    }

    private JsonObject updateField(Form f, JsonObject me) {
        String field = f.text("field");
        if (field.equals("tel") || field.equals("email")) {
            JsonObject other = find(field, f.text(field));
            if (f.text(field).isEmpty() || other != null && other != me) {
                return answer(0, "010057", null);
            }
            me.addProperty(field, f.text(field));
            return answer(1, "010056", null);
        }
        if (field.equals("password") || field.equals("forget")) {
            JsonObject user = find(f.text("useridtype"), f.text("useridvalue"));
            if (user == null || f.text("newpwd").isEmpty()) {
                return answer(0, "010052", success(false));
            }
            user.addProperty("password", f.text("newpwd"));
            return answer(1, "010051", success(true));
        }
        return answer(0, "010050", null);
    }

    private JsonObject list(Form f) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products) {
            String category = p.has("categoryid") ? p.get("categoryid").getAsString() : "";
            JsonObject second = byId(seconds, category);
            String first = second == null ? "" : second.get("grandparentid").getAsString();
            if (f.text("category_id").equals(f.text("categorylevel").equals("1") ? first : category)) {
                found.add(p);
            }
        }
        int page = f.text("pnpn").matches("\\d+") ? Math.max(1, Integer.parseInt(f.text("pnpn"))) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return withPrefix(answer(1, "020001", result));
    }

    private JsonObject detail(Form f) {
        JsonObject p = byId(products, f.get("productid"));
        if (p == null) {
            return answer(0, "020004", null);
        }
        JsonObject d = p.deepCopy();
        for (int i = 0; i < 5; i++) {
            if (d.has("imagepath" + i)) {
                d.addProperty("imagepath" + i, prefix() + "/" + d.get("imagepath" + i).getAsString());
            }
        }
        d.add("area", idName(byId(areas, text(p, "areaid"))));
        d.add("brand", idName(byId(brands, text(p, "brandid"))));
        JsonObject category = byId(seconds, text(p, "categoryid"));
        d.add("category", idName(category));
        if (category != null) {
            d.add("parentcategoryid", category.get("parentid"));
            d.add("grandparentcategoryid", category.get("grandparentid"));
        }
        JsonObject owner = find("id", text(p, "userid"));
        if (owner != null) {
            d.add("unickname", owner.get("nickname"));
        }
        d.addProperty("resource_prefix", prefix());
        return answer(1, "020001", d);
    }

    /** add (id null) or edit (the owner's record with that id) of goods or a mission. */
    private JsonObject save(Form f, JsonObject me, List<JsonObject> store, String id, int pictures, String... keys) {
        JsonObject item = id == null ? record(me.get("id").getAsString()) : byId(store, id);
        if (item == null || !text(item, "userid").equals(me.get("id").getAsString())) {
            return answer(0, "020003", null);
        }
        for (String key : keys) {
            if (f.get(key) != null) {
                item.addProperty(key, f.get(key));
            }
        }
        boolean sent = false;
        for (int i = 0; i < pictures; i++) {
            sent |= f.files.containsKey("imagepath" + i) || f.get("imagepath" + i) != null;
        }
        for (int i = 0; sent && i < pictures; i++) {
            String name = f.text("imagepath" + i);
            if (f.files.containsKey("imagepath" + i)) {
                item.addProperty("imagepath" + i, store(f.files.get("imagepath" + i)));
            } else if (!name.isEmpty()) {
                item.addProperty("imagepath" + i, name.substring(name.lastIndexOf('/') + 1));
            } else {
                item.remove("imagepath" + i);
            }
        }
        item.addProperty("updatetime", now());
        if (id == null) {
            item.addProperty("state", "1");
            store.add(item);
        }
        return answer(1, "020002", item.get("id"));
    }

    private JsonObject addPair(Form f) {
        JsonObject pair = record(f.text("uid"));
        pair.addProperty("title", f.text("title"));
        pair.addProperty("brandid", f.text("brandid"));
        pair.addProperty("styleid", f.text("styleid"));
        if (f.files.containsKey("preview")) {
            pair.addProperty("preview", store(f.files.get("preview")));
        }
        JsonArray items = new JsonArray();
        for (int i = 0; f.get("products[" + i + "][productid]") != null; i++) {
            JsonObject item = new JsonObject();
            for (String k : new String[] {"productid", "elements", "filename"}) {
                item.addProperty(k, f.text("products[" + i + "][" + k + "]"));
            }
            items.add(item);
        }
        pair.add("products", items);
        pairs.add(pair);
        return answer(1, "040001", pair.get("id"));
    }

    // ---- helpers

    private static JsonObject answer(int status, String code, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        JsonObject srcode = new JsonObject();
        srcode.addProperty("statuscode", code);
        srcode.addProperty("resultcode", String.valueOf(status));
        answer.add("srcode", srcode);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private JsonObject withPrefix(JsonObject answer) {
        answer.addProperty("resource_prefix", prefix());
        return answer;
    }

    private static JsonObject success(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("issuccess", ok ? 1 : 0);
        return result;
    }

    /** {"name": [{"id", "iname", "engname"}]} of the entries, those with an id in ids only when ids is given. */
    private static JsonObject names(String name, JsonArray entries, List<String> ids) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject(), entry = idName(o);
            if (ids == null || ids.contains(o.get("id").getAsString())) {
                entry.add("engname", o.get("engname"));
                list.add(entry);
            }
        }
        JsonObject result = new JsonObject();
        result.add(name, list);
        return answer(1, "020001", result);
    }

    private static JsonObject idName(JsonObject o) {
        if (o == null) {
            return null;
        }
        JsonObject copy = new JsonObject();
        copy.add("id", o.get("id"));
        copy.add("iname", o.get("iname"));
        return copy;
    }

    /** The user as answered: without password, counts and platform link. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("counts");
        copy.remove("third");
        return copy;
    }

    private JsonObject counts(JsonObject user) {
        JsonObject counts = user.has("counts") ? user.getAsJsonObject("counts").deepCopy() : new JsonObject();
        String id = user.get("id").getAsString();
        counts.addProperty("live_count", lives.stream().filter(l -> text(l, "userid").equals(id)).count());
        counts.addProperty("want_count", wants.stream().filter(w -> text(w, "userid").equals(id)).count());
        return counts;
    }

    /** The user whose tel, email, platform link or id is value. */
    private JsonObject find(String field, String value) {
        if (value == null || value.isEmpty() || !Set.of("tel", "email", "third", "id").contains(field)) {
            return null;
        }
        for (JsonObject user : users) {
            if (value.equals(text(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject byId(Iterable<? extends JsonElement> list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject record(String userid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextId++));
        if (userid != null) {
            o.addProperty("userid", userid);
        }
        o.addProperty("inserttime", now());
        return o;
    }

    private String store(Form.Upload upload) {
        Matcher ext = Pattern.compile("\\.\\w{1,5}$").matcher(upload.filename);
        String name = "up" + (nextId++) + (ext.find() ? ext.group() : ".jpg");
        uploads.put(name, upload.data);
        return name;
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
