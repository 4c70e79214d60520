/*
 * Stand-in for the identity backend, which can't be had here. It serves on loopback the calls
 * the app makes (../shared/PROJECT.md) and does their work on its own data, seeded from
 * stubs/backend/data/seed.json; the SMS gateway is a log line. Compiled for the tests and the
 * start only. Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.welvanex.identity.stub.BackendStub
 */
package com.welvanex.identity.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class BackendStub {
    static final Path DATA = Paths.get("stubs/backend/data");

    public static class User {
        public String id, username, infoName, phone, password, isDefault;
    }

    public static class Person {
        public String infoid, name, phone, idNum, rzTime = "";
        public int status; // 0 pending, 1 failed, 2 verified, 3 signed
        public byte[] photo, sign;
    }

    public static class Application {
        public String rzid, userId, company, usage, usageId, createTime, groupId, needSign;
        public final List<Person> persons = new ArrayList<>();
    }

    public static class Version {
        public int versionCode;
        public String versionName, url;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Application> applications = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>(); // user id -> SMS code
    public Version version;
    public final List<String> pictures = new ArrayList<>();
    private final String comment;
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendStub() throws IOException {
        JsonObject seed = gson.fromJson(Files.readString(DATA.resolve("seed.json")), JsonObject.class);
        version = gson.fromJson(seed.get("version"), Version.class);
        for (JsonElement url : seed.getAsJsonArray("pictures")) pictures.add(url.getAsString());
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(u, User.class);
            users.put(user.id, user);
        }
        comment = seed.get("comment").getAsString();
        JsonArray companies = seed.getAsJsonArray("companies"), usages = seed.getAsJsonArray("usages");
        JsonArray persons = seed.getAsJsonArray("persons"), apps = seed.getAsJsonArray("applications");
        for (int i = 0; i < apps.size(); i++) {
            Application app = new Application();
            app.rzid = String.valueOf(101 + i);
            app.userId = seed.get("owner").getAsString();
            app.company = companies.get(i % companies.size()).getAsString();
            app.usageId = String.valueOf(i % usages.size() + 1);
            app.usage = usages.get(i % usages.size()).getAsString();
            app.createTime = String.format("2026-11-%02d 09:30", i + 1);
            app.groupId = "g" + app.rzid;
            app.needSign = i % 2 == 0 ? "0" : "1";
            JsonArray statuses = apps.get(i).getAsJsonArray();
            for (int k = 0; k < statuses.size(); k++) {
                Person person = gson.fromJson(persons.get(k), Person.class);
                person.infoid = app.rzid + "0" + (k + 1);
                person.status = statuses.get(k).getAsInt();
                if (person.status >= 2) person.rzTime = app.createTime;
                app.persons.add(person);
            }
            applications.add(app);
        }
    }

    /** Starts on a free loopback port; returns the address for Const.APP_URL_HTTP. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in at " + new BackendStub().start());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        Object answer;
        if (path.startsWith("/images/") && Files.isRegularFile(DATA.resolve(path.substring(8)))) {
            send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve(path.substring(8))));
            return;
        }
        switch (path) {
            case "/identity/app/getPictures": answer = pictures(); break;
            case "/identity/app/getVersion": answer = version; break;
            case "/identity/app/login": answer = login(p.get("username"), p.get("password")); break;
            case "/identity/app/findpwd": answer = findPwd(p.get("username"), p.get("phone")); break;
            case "/identity/app/setNewPwd": answer = setNewPwd(p); break;
            case "/identity/user/updateappuser": answer = updateUser(p.get("id"), p.get("password"), p.get("oldpassword")); break;
            case "/identity/app/changephone": answer = changePhone(p.get("userid"), p.get("phone"), p.get("pwd")); break;
            case "/identity/app/applicationList": answer = list(p.get("userid"), p.get("pageNum"), p.get("pageSize")); break;
            case "/identity/app/getApplicationById":
                answer = p.containsKey("rzid") ? detail(p.get("rzid")) : info(p.get("id")); break;
            case "/identity/app/getApplicationInfoByRzid":
                answer = p.containsKey("rzid") ? persons(p.get("rzid")) : group(p.get("groupId")); break;
            case "/identity/application/activedApp": answer = actived(p.get("id"), p.get("PicBase64")); break;
            case "/identity/application/saveSign": answer = saveSign(p.get("id"), p.get("signBase64")); break;
            default: answer = null;
        }
        System.out.println("[backend] " + path + " " + (answer == null ? 404 : 200));
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Object> pictures() {
        List<Object> list = new ArrayList<>();
        for (String url : pictures) list.add(map("url", url));
        return list;
    }

    private Object login(String username, String password) {
        User user = byUsername(username);
        if (user == null) return refuse("user_not_exist");
        if (!user.password.equals(password)) return refuse("password_error");
        return map("resultCode", "1", "data",
                map("id", user.id, "username", user.username, "infoName", user.infoName, "isDefault", user.isDefault));
    }

    private Object findPwd(String username, String phone) {
        User user = byUsername(username);
        if (user == null) return refuse("用户不存在");
        if (!user.phone.equals(phone)) return refuse("手机号与账号不匹配");
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(user.id, code);
        System.out.println("[短信] " + user.phone + " 验证码: " + code);
        return map("resultCode", "1", "msg", "验证码已发送");
    }

    private Object setNewPwd(Map<String, String> p) {
        User user = byUsername(p.get("username"));
        if (user == null || !user.phone.equals(p.get("phone"))) return refuse("用户不存在");
        if (p.get("msgcode") == null || !p.get("msgcode").equals(codes.get(user.id))) return refuse("验证码错误");
        codes.remove(user.id);
        user.password = p.get("newpwd");
        return map("resultCode", "1", "msg", "密码已重置");
    }

    private Object updateUser(String id, String password, String oldPassword) {
        User user = users.get(id);
        if (user == null) return refuse("用户不存在");
        if (!user.password.equals(oldPassword)) return refuse("原密码错误");
        user.password = password;
        user.isDefault = "0";
        return map("resultCode", "1", "msg", "密码已修改");
    }

    private Object changePhone(String id, String phone, String pwd) {
        User user = users.get(id);
        if (user == null) return refuse("用户不存在");
        if (!user.password.equals(pwd)) return refuse("密码错误");
        user.phone = phone;
        return map("resultCode", "1", "msg", "手机号已修改");
    }

    private Object list(String userId, String pageNum, String pageSize) {
        List<Application> mine = new ArrayList<>();
        for (Application app : applications) if (app.userId.equals(userId)) mine.add(app);
        int page = Integer.parseInt(pageNum), size = Integer.parseInt(pageSize);
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
            Application app = mine.get(i);
            StringBuilder finishs = new StringBuilder();
            boolean done = true;
            for (Person person : app.persons) {
                finishs.append(finishs.length() > 0 ? "," : "").append(person.status >= 2 ? "1" : "0");
                done &= person.status >= 2;
            }
            rows.add(map("infoid", app.persons.get(0).infoid, "rzid", app.rzid, "companyname", app.company,
                    "create_time", app.createTime, "is_finished", done ? 1 : 0, "finishs", finishs.toString(),
                    "groupId", app.groupId, "content", app.usage, "state", done ? 1 : 0));
        }
        return map("total", (mine.size() + size - 1) / size, "page", page, "rows", rows);
    }

    private Object detail(String rzid) {
        Application app = application(rzid);
        if (app == null) return refuse("申请不存在");
        return map("create_time", app.createTime, "admin_id", app.userId, "company_name", app.company,
                "application_usage_id", app.usageId, "comment", comment, "rzid", app.rzid,
                "org_name", app.company, "usageName", app.usage);
    }

    private Object info(String infoid) {
        Person person = person(infoid);
        if (person == null) return refuse("认证信息不存在");
        return map("applicationInfo", map("id", person.infoid, "name", person.name, "idNum", person.idNum,
                "phone", person.phone), "usage", map("content", applicationOf(person).usage), "comment", comment);
    }

    private Object persons(String rzid) {
        List<Object> list = new ArrayList<>();
        Application app = application(rzid);
        for (Person person : app == null ? new ArrayList<Person>() : app.persons) {
            list.add(map("infoid", person.infoid, "name", person.name, "phone", person.phone, "id_num", person.idNum,
                    "rz_time", person.rzTime, "image", person.status >= 2 ? "/images/avatar.png" : null,
                    "is_finished", person.status));
        }
        return list;
    }

    private Object group(String groupId) {
        List<Object> data = new ArrayList<>();
        for (Application app : applications) {
            if (app.groupId.equals(groupId)) {
                for (Person person : app.persons) data.add(map("name", person.name, "isFinished", person.status >= 2));
            }
        }
        return map("data", data);
    }

    private Object actived(String infoid, String picBase64) {
        Person person = person(infoid);
        if (person == null) return refuse("认证信息不存在");
        byte[] photo = image(picBase64);
        if (photo == null) {
            person.status = 1;
            return refuse("照片无法识别，请重新认证");
        }
        person.photo = photo;
        person.status = 2;
        person.rzTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return map("resultCode", "1", "msg", "认证通过", "if_needsign", applicationOf(person).needSign);
    }

    private Object saveSign(String infoid, String signBase64) {
        Person person = person(infoid);
        if (person == null) return refuse("认证信息不存在");
        byte[] sign = image(signBase64);
        if (sign == null) return refuse("签名无法识别，请重新签名");
        person.sign = sign;
        person.status = 3;
        return map("resultCode", "1", "msg", "签名已保存");
    }

    private User byUsername(String username) {
        for (User user : users.values()) if (user.username.equals(username)) return user;
        return null;
    }

    private Application application(String rzid) {
        for (Application app : applications) if (app.rzid.equals(rzid)) return app;
        return null;
    }

    public Person person(String infoid) {
        for (Application app : applications) for (Person person : app.persons) if (person.infoid.equals(infoid)) return person;
        return null;
    }

    private Application applicationOf(Person person) {
        for (Application app : applications) if (app.persons.contains(person)) return app;
        return null;
    }

    /** The bytes, when the base64 text decodes to a picture; else null. */
    private static byte[] image(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null ? bytes : null;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static Map<String, Object> refuse(String msg) {
        return map("resultCode", "0", "msg", msg);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
