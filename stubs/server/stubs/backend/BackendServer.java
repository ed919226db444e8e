/*
 * Replacement of the driving-school backend (mobileRest, the school device server and the video
 * address service), which cannot be had here. A small HTTP server on this machine that answers the
 * app's calls from the data it holds (stubs/data/seed.json and what the app uploads).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP calls on a loopback port the system picks. handle answers 503 while down
 * is set, sends GETs to get for images, files and stream addresses, and parses other bodies as
 * JSON for post, which picks a reply method by path. Accounts, students, lines, vehicles and
 * versions are rebuilt from the seed by reset and changed by the calls, so a run can be put back
 * to the seed. start must come before base, and so before any reply holding a URL. Most replies
 * are a head (resultCode, resultMsg) with an optional body; the training upload answers in XML and
 * deduct as {code, msg, data}.
 */
public class BackendServer {
    /** Result codes the app handles. */
    public static final int OK = 0, NOT_LOGGED_IN = 1001, BAD_REQUEST = 1002, WRONG_CODE = 1004,
            CODE_TOO_FREQUENT = 1005, CODE_TOO_MANY = 1006, NO_ACCOUNT = 2001, WRONG_PASSWORD = 2002,
            NOT_FOUND = 3001, NAME_TAKEN = 3002;
    /**
     * Minimum gap between two codes to one account: a second request 59 s after the first gets
     * CODE_TOO_FREQUENT.
     */
    private static final long CODE_INTERVAL_MS = 60_000;
    /**
     * Codes per account per calendar day (yyyyMMdd in the default time zone); the sixth request on
     * one day gets CODE_TOO_MANY.
     */
    private static final int CODES_PER_DAY = 5;

    /**
     * Source of login tokens, check-code ids, the codes themselves and picture-code ids.
     */
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /**
     * Null until start, so stop and base throw NullPointerException before it.
     */
    private HttpServer http;
    /**
     * Never replaced; reset rebuilds all state from it and several replies read the school,
     * deductions and profiles from it directly.
     */
    private JsonObject seed;

    // state, rebuilt from the seed by reset()
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /**
     * Keyed by studentId in seed order; only reset writes it, the handlers only read.
     */
    public final Map<String, JsonObject> students = new LinkedHashMap<>();
    /**
     * Keyed by lineId; holds the seed lines and every accepted upload.
     */
    public final Map<String, Line> lines = new ConcurrentHashMap<>();
    /**
     * Bodies of accepted training uploads only; rejected ones are not kept.
     */
    public final List<JsonObject> trainingUploads = new CopyOnWriteArrayList<>();
    /**
     * Whole requests of snap uploads and the bodies of avatar uploads, in arrival order.
     */
    public final List<JsonObject> snapUploads = new CopyOnWriteArrayList<>();
    /**
     * Keyed by vehicleCode; decides which stream requests get an address.
     */
    public final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    /**
     * Compared part by part through compareVersions; an app below forceBelow is told to update by
     * force.
     */
    public volatile String latestAppVersion, forceBelow, latestH5Version;
    /**
     * File name to text; served one by one under /Release_Package/emp_vue/ and zipped whole by
     * h5Zip, and replaced as a whole map by reset.
     */
    public volatile Map<String, String> h5Files;
    /**
     * Length of the generated download; 0 gives an empty body.
     */
    public volatile int apkSize;
    /** The UDP peer the login reply names (the bus peer replacement). */
    public volatile int udpPort;
    /** While true every call fails with 503, as a server that is down. */
    public volatile boolean down;

    /**
     * A phone login; token stays null until a successful login, and session treats such an account
     * as logged out.
     */
    public static class Account {
        /**
         * passwordMd5 is lower-case hex and is compared with the MD5 of the password a login
         * sends.
         */
        public String phoneNo, passwordMd5, token, time, avatarUrl;
        public JsonObject profile;
        /**
         * Reported by heartBeat and set to 0 by clearEvent.
         */
        public int pendingEvents, pendingReminders;
        /**
         * Rate-limit state of checkCode, read and changed only while holding the account's lock.
         */
        long lastCodeAt;
        int codesToday;
        String codeDay, lastCode;
        /**
         * checkCodeId to code; a code stays until updatePassword uses it once.
         */
        final Map<String, String> codes = new ConcurrentHashMap<>();
    }

    /**
     * stops hold busLine objects as lineInfo sends them; routeFile holds the bytes served under
     * /files/lines/.
     */
    public static class Line {
        public String lineId, employeeId, lineName;
        public JsonArray stops = new JsonArray();
        public byte[] routeFile;
    }

    /**
     * reset runs here, so the state is ready before start.
     */
    public BackendServer(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        accounts.clear();
        students.clear();
        lines.clear();
        trainingUploads.clear();
        snapUploads.clear();
        down = false;
        vehicles.clear();
        JsonObject app = seed.getAsJsonObject("app");
        latestAppVersion = app.get("latestVersion").getAsString();
        forceBelow = app.get("forceBelow").getAsString();
        apkSize = app.get("apkSize").getAsInt();
        JsonObject h5 = seed.getAsJsonObject("h5");
        latestH5Version = h5.get("version").getAsString();
        Map<String, String> files = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : h5.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString());
        }
        h5Files = files;
        // The seed holds plain passwords; they are stored as MD5 hex so login can compare against
        // md5 of what it receives.
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.phoneNo = o.get("phoneNo").getAsString();
            a.passwordMd5 = md5(o.get("password").getAsString());
            // The whole seed object is kept; login reads coachId, employeeId, IM credentials and
            // barItems from it.
            a.profile = o;
            accounts.put(a.phoneNo, a);
        }
        for (JsonElement e : seed.getAsJsonArray("students")) {
            students.put(e.getAsJsonObject().get("studentId").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            vehicles.put(e.getAsJsonObject().get("vehicleCode").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("lines")) {
            JsonObject o = e.getAsJsonObject();
            Line line = new Line();
            line.lineId = o.get("lineId").getAsString();
            line.employeeId = o.get("employeeId").getAsString();
            line.lineName = o.get("lineName").getAsString();
            // Each stop becomes a busLine entry carrying the line's id, with latitude and
            // longitude as strings.
            for (JsonElement s : o.getAsJsonArray("stops")) {
                JsonObject stop = s.getAsJsonObject();
                JsonObject busLine = new JsonObject();
                busLine.addProperty("busLineId", line.lineId);
                busLine.addProperty("lineName", stop.get("name").getAsString());
                busLine.addProperty("latitude", stop.get("latitude").getAsString());
                busLine.addProperty("longitude", stop.get("longitude").getAsString());
                line.stops.add(busLine);
            }
            JsonArray points = o.getAsJsonArray("points");
            // schoolId and employeeId must be numeric, or Long.parseLong throws and reset fails.
            line.routeFile = routeFile(Long.parseLong(schoolId()), Long.parseLong(line.employeeId), points);
            lines.put(line.lineId, line);
        }
    }

    public JsonObject seed() {
        return seed;
    }

    public String schoolId() {
        return seed.getAsJsonObject("school").get("schoolId").getAsString();
    }

    /** A route file as the app writes it: the 14-byte head, then 8 bytes a point (lat, lng x 1e6). */
    static byte[] routeFile(long schoolNo, long employeeId, JsonArray points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeInt(out, schoolNo);
        writeInt(out, employeeId);
        out.write(8);
        writeInt(out, points.size());
        for (JsonElement p : points) {
            // Index 0 is latitude and index 1 longitude, each scaled by a million and rounded, so
            // 31.2304 is written as 31230400.
            writeInt(out, Math.round(p.getAsJsonArray().get(0).getAsDouble() * 1e6));
            writeInt(out, Math.round(p.getAsJsonArray().get(1).getAsDouble() * 1e6));
        }
        return out.toByteArray();
    }

    /**
     * Big-endian low 32 bits of v: 1000 becomes 00 00 03 E8; higher bits are dropped and negatives
     * come out in two's complement.
     */
    private static void writeInt(ByteArrayOutputStream out, long v) {
        out.write((int) (v >> 24));
        out.write((int) (v >> 16));
        out.write((int) (v >> 8));
        out.write((int) v);
    }

    /**
     * Port 0 lets the system pick a free port; one context on "/" takes every path, and with no
     * executor set the requests run one at a time on the server's own thread.
     */
    public synchronized BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /**
     * Delay 0 stops at once without waiting for open exchanges.
     */
    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port, the value of the emp.baseHost setting. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        // Any RuntimeException from parsing or a reply method becomes a 500 whose body is the
        // exception text; IOException is passed on.
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read in full before any answer, also when down or for GET.
            byte[] requestBytes = readAll(ex.getRequestBody());
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            // An empty body becomes an empty object, so post sees an empty head and body;
            // malformed JSON or a JSON array throws and gives 500.
            JsonObject req = requestBytes.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(requestBytes, StandardCharsets.UTF_8)).getAsJsonObject();
            // post gives null for an unknown path (404), a String for XML, or a JSON element.
            Object reply = post(path, req);
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (reply instanceof String) {
                send(ex, 200, "application/xml; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Stops at the first read that returns 0 or -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells the server there is no body; a length of 0 would mean a chunked body instead.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        // Any name is served with a generated image whose colour follows the file name's hash, so
        // the same name always gives the same picture.
        if (path.startsWith("/icons/") || path.startsWith("/photos/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            send(ex, 200, "image/png", png(name.hashCode()));
        } else if (path.equals("/download/app.apk")) {
            // The bytes run 0, 1, ..., 255, 0, ... up to apkSize.
            byte[] apk = new byte[apkSize];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/Release_Package/emp_vue.zip")) {
            send(ex, 200, "application/zip", h5Zip());
        } else if (path.startsWith("/Release_Package/emp_vue/") && h5Files.containsKey(path.substring(25))) {
            send(ex, 200, "text/html; charset=utf-8", h5Files.get(path.substring(25)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/lines/")) {
            Line line = lines.get(path.substring(13).split("_")[0]);
            if (line == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/octet-stream", line.routeFile);
            }
        } else if (path.startsWith("/api/video/startRealTime/")) {
            // 25 strips "/api/video/startRealTime/", leaving the vehicleCode.
            String key = path.substring(25);
            JsonObject o = new JsonObject();
            if (vehicles.containsKey(key)) {
                // result travels as a string: "0" with a URL, or NOT_FOUND as text.
                o.addProperty("result", "0");
                o.addProperty("message", "ok");
                o.addProperty("url", "rtmp://127.0.0.1/live/" + key);
            } else {
                o.addProperty("result", String.valueOf(NOT_FOUND));
                o.addProperty("message", "无此车辆");
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A small solid PNG whose colour follows the name. */
    static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        // Each channel is 40 plus 7 bits of the seed, so 40 to 167: seed 0x00010203 gives red 43,
        // green 42, blue 41; negative hash codes work because of the masks.
        int rgb = new Color(40 + (seed & 0x7f), 40 + ((seed >> 8) & 0x7f), 40 + ((seed >> 16) & 0x7f)).getRGB();
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The latest H5 bundle as a zip: version.txt, index.html and the rest at its root. */
    public byte[] h5Zip() {
        // Entries are written in h5Files order with their names as given, so names without a
        // folder land at the zip's root.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : h5Files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- replies

    private static JsonObject head(int code, String msg) {
        JsonObject head = new JsonObject();
        head.addProperty("resultCode", code);
        head.addProperty("resultMsg", msg);
        return head;
    }

    private static JsonObject reply(JsonObject head, JsonElement body) {
        JsonObject o = new JsonObject();
        o.add("head", head);
        // A null body leaves the member out, as error replies have it.
        if (body != null) {
            o.add("body", body);
        }
        return o;
    }

    private static JsonObject error(int code, String msg) {
        return reply(head(code, msg), null);
    }

    private static String str(JsonObject o, String member) {
        // A null object, a missing member or JSON null all give null; an object or array member
        // throws and gives 500.
        JsonElement e = o == null ? null : o.get(member);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String member) {
        JsonElement e = o.get(member);
        // A missing or non-object member gives a fresh empty object, so the reply methods never
        // get a null head or body.
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String now() {
        // Local time as 14 digits, used for the login and heartbeat time.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lower-case hex digits, 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static int compareVersions(String a, String b) {
        // Null counts as "0"; parts are compared as numbers and missing parts as 0, so "1.10" is
        // above "1.9" and "2.0" equals "2".
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // A part that is not a number counts as 0, so "1.x" equals "1.0".
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object post(String path, JsonObject req) {
        JsonObject head = obj(req, "head"), body = obj(req, "body");
        switch (path) {
            case "/mobileRest/common/checkVersion.ws":
                return checkVersion(body);
            case "/mobileRest/common/getH5VersionCode.ws": {
                JsonObject b = new JsonObject();
                b.addProperty("h5VersionCode", latestH5Version);
                return reply(head(OK, "成功"), b);
            }
            case "/mobileRest/employee/login.ws":
                return login(head, body);
            case "/mobileRest/common/heartBeat.ws":
                return heartBeat(head);
            case "/mobileRest/common/getCheckCode.ws":
                return checkCode(head);
            case "/mobileRest/common/getCheckCodePic.ws":
                return checkCodePic(head);
            case "/mobileRest/employee/updatePsw.ws":
                return updatePassword(head, body);
            case "/mobileRest/employee/clearEvent.ws":
                return clearEvent(head);
            case "/mobileRest/employee/returnImgUrl.ws":
                return returnImgUrl(head, body);
            case "/mobileRest/training/getEnclosureConfigureInfo.ws":
                return fence(body);
            case "/mobileRest/training/uploadTrainingDataFile.ws":
                return uploadTraining(body);
            case "/mobileRest/training/uploadSnapData.ws":
                // Unlike the other uploads, the whole request with its head is kept.
                snapUploads.add(req);
                return reply(head(OK, "成功"), null);
            case "/mobileRest/training/uploadDriverLineData.ws":
                return uploadLine(body);
            case "/mobileRest/training/getDriverLineInfo.ws":
                return lineInfo(body);
            case "/mobileRest/training/getStudentInfo.ws":
            // Both paths answer with the same student reply.
            case "/mobileRest/coachRobot/getRobotStudentInfo.do":
                return studentInfo(body);
            case "/mobileRest/robot/getDeduct.do":
                // deduct gets the whole request because it reads user_id at the top level, not in
                // body.
                return deduct(req);
            default:
                return null;
        }
    }

    private JsonObject checkVersion(JsonObject body) {
        String appVersion = str(body, "appVersion");
        // With latest 2.1 and forceBelow 2.0, app 1.9 is told to update by force and app 2.0 to
        // update freely.
        boolean needApp = compareVersions(appVersion, latestAppVersion) < 0;
        // A missing h5Version counts as "0", so any later H5 version is offered.
        boolean needH5 = compareVersions(str(body, "h5Version"), latestH5Version) < 0;
        JsonObject b = new JsonObject();
        b.addProperty("isNeedUpdate", needApp ? "1" : "0");
        b.addProperty("isForceUpdate", needApp && compareVersions(appVersion, forceBelow) < 0 ? "1" : "0");
        b.addProperty("updateUrl", base() + "/download/app.apk");
        b.addProperty("isNeedUpdateH5", needH5 ? "1" : "0");
        b.addProperty("updateUrlH5", base() + "/Release_Package/emp_vue.zip");
        return reply(head(OK, "成功"), b);
    }

    private JsonObject login(JsonObject head, JsonObject body) {
        // String.valueOf turns a missing phoneNo into the key "null", which finds no account
        // rather than throwing in the concurrent map.
        Account a = accounts.get(String.valueOf(str(head, "phoneNo")));
        if (a == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        String password = str(body, "password");
        // updatePassword stores newPsw as given, so later logins must send a password whose MD5
        // equals it.
        if (password == null || !md5(password).equals(a.passwordMd5)) {
            return error(WRONG_PASSWORD, "密码错误");
        }
        // Each login replaces the token, and the head carries it back with the time.
        a.token = newToken();
        a.time = now();
        JsonObject h = head(OK, "登录成功");
        h.addProperty("phoneNo", a.phoneNo);
        h.addProperty("time", a.time);
        h.addProperty("token", a.token);
        JsonObject school = seed.getAsJsonObject("school");
        JsonObject b = new JsonObject();
        b.addProperty("coachId", str(a.profile, "coachId"));
        b.addProperty("employeeId", str(a.profile, "employeeId"));
        b.addProperty("schoolCode", str(school, "schoolCode"));
        b.addProperty("schoolId", str(school, "schoolId"));
        // All school addresses point at this server.
        b.addProperty("schoolUrl", base());
        b.addProperty("h5SchoolUrl", base());
        b.addProperty("schoolDeviceUrl", base());
        b.addProperty("isWanRong", "0");
        b.addProperty("isAppTrain", "1");
        b.addProperty("udpIp", "127.0.0.1");
        // All three UDP ports name the same peer.
        b.addProperty("udpMsgPort", String.valueOf(udpPort));
        b.addProperty("udpDataPort", String.valueOf(udpPort));
        b.addProperty("udpVoicPort", String.valueOf(udpPort));
        b.addProperty("imUserName", str(a.profile, "imUserName"));
        b.addProperty("imPassword", str(a.profile, "imPassword"));
        JsonArray bar = new JsonArray();
        // The profile must hold barItems, or this throws and the login answers 500; each icon has
        // a plain and an "_s" variant URL.
        for (JsonElement e : a.profile.getAsJsonArray("barItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("name", str(item, "name"));
            tab.addProperty("url", str(item, "url"));
            tab.addProperty("iconData", base() + "/icons/" + str(item, "icon") + ".png");
            tab.addProperty("chooseIconData", base() + "/icons/" + str(item, "icon") + "_s.png");
            bar.add(tab);
        }
        b.add("barItems", bar);
        return reply(h, b);
    }

    private Account session(JsonObject head) {
        Account a = accounts.get(String.valueOf(str(head, "phoneNo")));
        // Only needs a token to exist; the token in the request is not compared.
        return a == null || a.token == null ? null : a;
    }

    private JsonObject heartBeat(JsonObject head) {
        Account a = session(head);
        if (a == null) {
            return error(NOT_LOGGED_IN, "未登录");
        }
        // The heartbeat moves the account's time forward and returns it in the head.
        a.time = now();
        JsonObject h = head(OK, "成功");
        h.addProperty("time", a.time);
        h.addProperty("phoneNo", a.phoneNo);
        JsonObject b = new JsonObject();
        // The pending counts travel as strings.
        b.addProperty("eventId", String.valueOf(a.pendingEvents));
        b.addProperty("remindId", String.valueOf(a.pendingReminders));
        return reply(h, b);
    }

    private JsonObject clearEvent(JsonObject head) {
        Account a = session(head);
        if (a == null) {
            return error(NOT_LOGGED_IN, "未登录");
        }
        a.pendingEvents = 0;
        a.pendingReminders = 0;
        return reply(head(OK, "成功"), new JsonObject());
    }

    /** Issues a 4-digit code, at most one a minute and five a day per account; logs it. */
    private JsonObject checkCode(JsonObject head) {
        Account a = accounts.get(String.valueOf(str(head, "phoneNo")));
        if (a == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        // The lock makes the read and update of the rate fields one step when two requests for one
        // phone overlap.
        synchronized (a) {
            long now = System.currentTimeMillis();
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
            // A new day resets the daily count, but lastCodeAt is kept, so the minute rule still
            // holds across midnight.
            if (!today.equals(a.codeDay)) {
                a.codeDay = today;
                a.codesToday = 0;
            }
            // The minute rule is checked before the daily limit, so a fast sixth request gets
            // CODE_TOO_FREQUENT.
            if (now - a.lastCodeAt < CODE_INTERVAL_MS) {
                return error(CODE_TOO_FREQUENT, "获取验证码太频繁");
            }
            if (a.codesToday >= CODES_PER_DAY) {
                return error(CODE_TOO_MANY, "今日获取验证码已超过5次");
            }
            a.lastCodeAt = now;
            a.codesToday++;
            // The id has 6 digits (100000 to 999999) and the code 4 with leading zeros, e.g.
            // "0042"; a repeated id replaces the older code.
            String id = String.valueOf(100000 + random.nextInt(900000));
            String code = String.format("%04d", random.nextInt(10_000));
            a.codes.put(id, code);
            a.lastCode = code;
            // Shared by all accounts: the newest code anywhere.
            latestCode = code;
            System.out.println("[backend] check code for " + a.phoneNo + ": " + code);
            JsonObject b = new JsonObject();
            b.addProperty("checkCodeId", id);
            return reply(head(OK, "验证码已发送"), b);
        }
    }

    /** The code issued under checkCodeId, as the text message would show it. */
    public String lastCode(String phone, String checkCodeId) {
        // An unknown phone throws NullPointerException; an unknown id gives null.
        return accounts.get(phone).codes.get(checkCodeId);
    }

    private volatile String latestCode;

    /** The code sent last, to any account: the latest text message. */
    public String latestCode() {
        return latestCode;
    }

    /** The code issued last to phone. */
    public String lastIssuedCode(String phone) {
        return accounts.get(phone).lastCode;
    }

    /** Lets the minute between two codes pass. */
    public void minutePassed(String phone) {
        // Clearing lastCodeAt lets the next request pass the minute rule; the daily count is
        // unchanged.
        accounts.get(phone).lastCodeAt = 0;
    }

    private JsonObject checkCodePic(JsonObject head) {
        // The id is stored nowhere and no account is looked up; the picture only follows the id's
        // hash.
        String id = String.valueOf(100000 + random.nextInt(900000));
        JsonObject b = new JsonObject();
        b.addProperty("checkCodeId", id);
        b.addProperty("checkCodePic", Base64.getEncoder().encodeToString(png(id.hashCode())));
        return reply(head(OK, "成功"), b);
    }

    private JsonObject updatePassword(JsonObject head, JsonObject body) {
        Account a = accounts.get(String.valueOf(str(head, "phoneNo")));
        if (a == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        String id = str(body, "checkCodeId"), code = str(body, "checkCode"), newPsw = str(body, "newPsw");
        // The code must match the one issued under that id; a wrong code leaves it, and a right
        // one is removed below, so each code works once.
        if (id == null || code == null || !code.equals(a.codes.get(id))) {
            return error(WRONG_CODE, "验证码错误");
        }
        // The new password must already be 32 lower-case hex digits.
        if (newPsw == null || !newPsw.matches("[0-9a-f]{32}")) {
            return error(BAD_REQUEST, "新密码格式错误");
        }
        a.codes.remove(id);
        a.passwordMd5 = newPsw;
        return reply(head(OK, "密码修改成功"), null);
    }

    private JsonObject returnImgUrl(JsonObject head, JsonObject body) {
        String photo = str(body, "photoData");
        if (photo == null || photo.isEmpty()) {
            return error(BAD_REQUEST, "没有照片");
        }
        // The name comes from the first 8 hex digits of the photo's MD5, so the same photo gets
        // the same URL; get serves a generated image, not the upload.
        String name = "avatar_" + md5(photo).substring(0, 8) + ".png";
        snapUploads.add(body);
        JsonObject b = new JsonObject();
        b.addProperty("avatarurl", base() + "/photos/" + name);
        return reply(head(OK, "成功"), b);
    }

    private JsonObject fence(JsonObject body) {
        // Only the seed's schoolId is known; the fence points go out in seed order as Lat and Lng
        // attributes.
        if (!schoolId().equals(str(body, "schoolId"))) {
            return error(NOT_FOUND, "无此驾校");
        }
        StringBuilder xml = new StringBuilder("<Points>");
        for (JsonElement p : seed.getAsJsonObject("school").getAsJsonArray("fence")) {
            xml.append("<Point Lat=\"").append(p.getAsJsonArray().get(0).getAsString())
                    .append("\" Lng=\"").append(p.getAsJsonArray().get(1).getAsString()).append("\"/>");
        }
        JsonObject b = new JsonObject();
        b.addProperty("xml", xml.append("</Points>").toString());
        return reply(head(OK, "成功"), b);
    }

    /** The training upload answers in XML: resultCode 0 once the data is stored. */
    private String uploadTraining(JsonObject body) {
        // The reply is a String, so handle sends it as XML.
        String data = str(body, "trainingData");
        int code = OK;
        try {
            if (!schoolId().equals(str(body, "schoolId"))) {
                code = NOT_FOUND;
            } else if (data == null || Base64.getMimeDecoder().decode(data).length == 0) {
                code = BAD_REQUEST;
            }
        } catch (IllegalArgumentException e) {
            code = BAD_REQUEST;
        }
        if (code == OK) {
            trainingUploads.add(body);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>" + code + "</resultCode></response>";
    }

    private JsonObject uploadLine(JsonObject body) {
        String name = str(body, "lineName"), data = str(body, "lineData");
        if (name == null || name.trim().isEmpty() || data == null) {
            return error(BAD_REQUEST, "线路数据为空");
        }
        // Names must be unique by exact match across seed and uploaded lines.
        for (Line l : lines.values()) {
            if (l.lineName.equals(name)) {
                return error(NAME_TAKEN, "线路名称已存在");
            }
        }
        // Bad Base64 here throws out of the method and handle answers 500.
        byte[] file = Base64.getMimeDecoder().decode(data);
        // The file must be the 14-byte head plus whole 8-byte points: 30 bytes pass, 29 fail; the
        // contents are not read further.
        if (file.length < 14 || (file.length - 14) % 8 != 0) {
            return error(BAD_REQUEST, "线路数据格式错误");
        }
        Line line = new Line();
        line.lineId = String.valueOf(lines.size() + 1);
        while (lines.containsKey(line.lineId)) {
            line.lineId = String.valueOf(Integer.parseInt(line.lineId) + 1);
        }
        // Uploaded lines keep the sender's employeeId, possibly null, and no stops.
        line.employeeId = str(body, "employeeId");
        line.lineName = name;
        line.routeFile = file;
        lines.put(line.lineId, line);
        return reply(head(OK, "上传成功"), null);
    }

    private JsonObject lineInfo(JsonObject body) {
        Line line = lines.get(String.valueOf(str(body, "lineId")));
        if (line == null) {
            return error(NOT_FOUND, "线路不存在");
        }
        JsonObject driverLine = new JsonObject();
        driverLine.addProperty("lineName", line.lineName);
        // The 6 MD5 digits only decorate the name; get serves by the lineId before the underscore.
        driverLine.addProperty("linePath", base() + "/files/lines/" + line.lineId + "_" + md5(line.lineName).substring(0, 6) + ".dat");
        JsonObject b = new JsonObject();
        // The line's own stops array goes into the reply; uploaded lines send an empty one.
        b.add("busLine", line.stops);
        b.add("driverLine", driverLine);
        return reply(head(OK, "成功"), b);
    }

    private JsonObject studentInfo(JsonObject body) {
        JsonObject s = students.get(String.valueOf(str(body, "studentId")));
        if (s == null) {
            return error(NOT_FOUND, "学员不存在");
        }
        // The copy keeps photoUrl out of the seed-held object.
        JsonObject student = s.deepCopy();
        student.addProperty("photoUrl", base() + "/photos/" + str(s, "studentId") + ".png");
        JsonObject b = new JsonObject();
        b.add("student", student);
        return reply(head(OK, "成功"), b);
    }

    /** The deductions of a student: the seed's deduction codes, Gson style {code, msg, data}. */
    private JsonObject deduct(JsonObject req) {
        JsonObject o = new JsonObject();
        // Here code "0" means failure and "1" success, the other way round from resultCode.
        if (!students.containsKey(String.valueOf(str(req, "user_id")))) {
            o.addProperty("code", "0");
            o.addProperty("msg", "学员不存在");
            return o;
        }
        JsonObject data = new JsonObject();
        // Every known student gets the same copy of the seed's deductions and an empty causes
        // list.
        data.add("deducts", seed.getAsJsonArray("deductions").deepCopy());
        data.add("causes", new JsonArray());
        o.addProperty("code", "1");
        o.addProperty("msg", "成功");
        o.add("data", data);
        return o;
    }
}
