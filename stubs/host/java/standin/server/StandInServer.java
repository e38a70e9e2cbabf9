/*
 * Stand-in for the two servers the app and its SDK talk to, neither of which can be had here:
 *  - the SDK's REST API v2, at <base>/api/v2/ (the paths of WaterIOApi), and
 *  - the Firebase realtime database REST API, at <base>/firebase/ (the paths of FirebaseApi).
 * One HTTP server on the loopback address. Written from the SDK's callers (what they send, the
 * headers, and the fields they read), not from either server.
 *
 * What it does:
 *  - Every REST call must carry an App-Token the server knows (settings.json), else 403.
 *  - Accounts (accounts.json): AppLogin checks e-mail and password and issues the user id and a new
 *    user token; AppRegister first adds an account (in memory), then answers as AppLogin; AppLogout
 *    ends that token. Every call but the public ones (PUBLIC) needs a live User-Token, else 401.
 *  - GetConfiguration and StartApp answer this server's own url_server and url_firebase, so the
 *    SDK, which stores them, keeps talking to this server.
 *  - IsValidApp answers the minimum build (settings.json, or setMinBuild).
 *  - FactoryConfig answers the limits of factory_config.json.
 *  - GetIdTokenFirebase issues a database id token valid for an hour, whatever becomes of the
 *    session; the database accepts only such a token as ?auth= (else 401, as the real one does).
 *  - InternalNotification and UploadLogFile (multipart, whose boundary is read from the body since
 *    the SDK's Content-Type header overrides the multipart one) are kept.
 *  - CapVersions/v3 and CapFirmware/{id} answer from the firmware files of firmware/index.json (see
 *    firmwares()); the files themselves are also served at <base>/firmware/{id} (the "link") and
 *    at <base>/cap-firmware-storage/caps-firmwares/{id} (where RestApi.DownloadFile fetches them).
 *  - <base>/ip answers the caller's address (the SDK's address lookup, GetIPAddress).
 *  - StoreDataItem keeps each item per user under its "name" (a later item of that name replaces
 *    it); GetStoredData answers as "body" the item kept under the name sent as "name_like", or an
 *    empty object when none is.
 *  - Every other endpoint of WaterIOApi is answered plainly: what is sent (JSON body and query
 *    parameters) is kept per user and path and answered as "body"; a GET answers what was kept at
 *    its path (GetProfilePhoto reads what SetProfilePhoto kept);
 *    a DELETE forgets it. Paths WaterIOApi doesn't name get 404.
 * Data lies in plain files under the data folder (default stubs/host/data, relative to the project):
 * server/settings.json, server/accounts.json, server/factory_config.json, firmware/index.json.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class StandInServer {

    private static final String API = "/api/v2/";
    private static final String FIREBASE = "/firebase/";
    private static final String FIRMWARE = "/firmware/";
    /** Where RestApi.DownloadFile fetches a firmware file (.gbl, the Silab bootloader) by id. */
    private static final String STORAGE = "/cap-firmware-storage/caps-firmwares/";

    /** Calls the SDK makes without a user (Unauthorized requests): a User-Token on them is ignored. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "GetConfiguration", "AppLogin", "AppRegister", "AppExternalLogin/v2", "AppForgotPassword",
            "IsValidApp", "InternalNotification", "EncouragementSentence", "PrivacyPolicy",
            "SystemConfigurations", "TermsAndConditions", "ServerAccess", "AppVersionsInfo"));

    /** The remaining paths of WaterIOApi ({} = a path parameter), answered plainly. */
    private static final Pattern PLAIN = Pattern.compile(String.join("|",
            "AppRegister", "AppExternalLogin/v2", "AppForgotPassword", "UpdateLogin", "ServerAccess",
            "external-api/oauth/exchange-token", "external-api/login", "User", "BuildUserHydrationProfile",
            "UserFcmToken", "HydrationDailyGoalDetails", "HydrationDailyGoals", "PrivacyPolicy",
            "TermsAndConditions", "SystemConfigurations", "AppVersionsInfo", "IsValidAppAuthorized",
            "UserScore", "CityAutoComplete", "WeatherCity", "EncouragementSentence", "DailyHydration",
            "CalendarDailyGoal", "FactoryLastResult", "Feed",
            "NotificationData", "RecoverUserData", "RestoreUserData", "RestoreUserData/SportActivities",
            "RestoreUserData/user-migration", "TutorialVideos", "NewPushFormat", "UserConfig",
            "ReminderTopic", "TimeRangeHydrationDay", "ManualDailyGoal", "NotificationReminder",
            "ExtraHydration", "MultiExtraHydration", "SportActivity", "SportActivity/[^/]+",
            "GetStreamGenerateToken", "AppShortcutsConfig", "getHolidays/[^/]+", "UpdateUserProfile",
            "GetProfilePhoto", "SetProfilePhoto", "GetUserExtendedInfo", "Leaderboard", "CreditCoupon",
            "ReferAFriendCoupon", "UnusedReferrals", "Badges", "CalibrationBottlesList", "CalibrationList",
            "VitaminsList", "LogicHydration", "UnreceivedChatMessages", "UpdateChatStatus",
            "SendChatDashboard", "AppConnected/Status", "AppConnected/[^/]+/User", "AlexaSettings",
            "GetCapLastLocation", "GetUserTotalGoalDays", "LeaderboardGroup", "LeaderboardUser"));

    /** A read answers what the write of another path kept. */
    private static final Map<String, String> READS_FROM = Map.of("GetProfilePhoto", "SetProfilePhoto");

    private final Path mDataDir;
    private final HttpServer mHttp;
    private final String mBaseUrl;

    private final Set<String> mAppTokens = new HashSet<>();
    private volatile int mMinBuild;
    private final JsonArray mAccounts;
    private final JsonArray mFactoryConfig;

    /** User token -> user id; database id token -> its expiry (ms). */
    private final Map<String, Integer> mUserTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> mIdTokens = new ConcurrentHashMap<>();
    /** "userId path" -> what was sent there. */
    private final Map<String, JsonElement> mKept = new ConcurrentHashMap<>();
    /** User id -> StoreDataItem's items by name. */
    private final Map<Integer, Map<String, JsonObject>> mStoredItems = new ConcurrentHashMap<>();
    private final List<JsonObject> mNotifications = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> mUploads = Collections.synchronizedList(new ArrayList<>());
    private final RealtimeDatabase mDatabase = new RealtimeDatabase();

    private final AtomicInteger mInFlight = new AtomicInteger();
    private volatile long mLastDone = 0;

    private StandInServer(Path dataDir) throws IOException {
        mDataDir = dataDir;
        JsonObject settings = read("server/settings.json").getAsJsonObject();
        for (JsonElement token : settings.getAsJsonArray("app_tokens")) mAppTokens.add(token.getAsString());
        mMinBuild = settings.get("android_min_build_number").getAsInt();
        mAccounts = read("server/accounts.json").getAsJsonArray();
        mFactoryConfig = read("server/factory_config.json").getAsJsonArray();

        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
        mBaseUrl = "http://" + mHttp.getAddress().getAddress().getHostAddress() + ":" + mHttp.getAddress().getPort() + "/";
    }

    /** Starts on a free loopback port with the data of dataDir. */
    public static StandInServer start(Path dataDir) throws IOException {
        return new StandInServer(dataDir);
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The REST API base, as the SDK stores it (url_server + "api/v2/"). */
    public String apiUrl() {
        return mBaseUrl + API.substring(1);
    }

    /** The database base, as the SDK stores it (the SDK appends its app type). */
    public String firebaseUrl() {
        return mBaseUrl + FIREBASE.substring(1);
    }

    public void setMinBuild(int minBuild) {
        mMinBuild = minBuild;
    }

    /** Ends every live token of the account, as a logout elsewhere would. */
    public void endSessions(String email) {
        int userId = account(email).get("user_id").getAsInt();
        mUserTokens.entrySet().removeIf(e -> e.getValue() == userId);
    }

    /** The log files uploaded so far (user_id, datetime, filename, content), oldest first. */
    public List<JsonObject> uploads() {
        synchronized (mUploads) {
            return new ArrayList<>(mUploads);
        }
    }

    /** The database node at the path ("a/b/c"), or null. */
    public JsonElement database(String path) {
        return mDatabase.get(segments(path));
    }

    /** True while a request is being answered or one ended less than quietMillis ago. */
    public boolean busy(long quietMillis) {
        return mInFlight.get() > 0 || System.currentTimeMillis() - mLastDone < quietMillis;
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        mInFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(STORAGE)) path = FIRMWARE + path.substring(STORAGE.length());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), body);
            } else if (path.startsWith(FIREBASE)) {
                firebase(ex, path.substring(FIREBASE.length()), body);
            } else if (path.equals("/ip")) {
                // the address lookup: the caller's own address
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json", ip.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(FIRMWARE) && ex.getRequestMethod().equals("GET")) {
                Path file = firmwareFile(path.substring(FIRMWARE.length()));
                if (file == null) reply(ex, 404, message("No such firmware"));
                else send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                reply(ex, 404, message("Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, message(String.valueOf(e)));
        } finally {
            System.out.println("[stand-in server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + ex.getResponseCode());
            ex.close();
            mLastDone = System.currentTimeMillis();
            mInFlight.decrementAndGet();
        }
    }

    private void api(HttpExchange ex, String path, byte[] raw) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (!mAppTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("App-Token")))) {
            reply(ex, 403, message("Unknown App-Token"));
            return;
        }
        String userToken = ex.getRequestHeaders().getFirst("User-Token");
        Integer userId = userToken == null ? null : mUserTokens.get(userToken);
        if (userId == null && !PUBLIC.contains(path)) {
            reply(ex, 401, message("Unauthorized"));
            return;
        }

        switch (path) {
            case "GetConfiguration":
                reply(ex, 200, body(configuration()));
                return;
            case "StartApp": {
                JsonObject config = configuration();
                config.addProperty("cap_valid", true);
                config.addProperty("is_new_chat_dashboard", false);
                config.addProperty("user_verified", true);
                config.addProperty("account_verify_by", "email");
                reply(ex, 200, body(config));
                return;
            }
            case "AppRegister":
                if (register(json(raw))) login(ex, json(raw));
                else reply(ex, 409, message("E-mail already registered"));
                return;
            case "AppLogin":
                login(ex, json(raw));
                return;
            case "AppLogout":
                mUserTokens.remove(userToken);
                reply(ex, 200, body(new JsonObject()));
                return;
            case "GetIdTokenFirebase": {
                String idToken = UUID.randomUUID().toString();
                long expired = System.currentTimeMillis() + 60 * 60 * 1000L;
                mIdTokens.put(idToken, expired);
                JsonObject token = new JsonObject();
                token.addProperty("id_token", idToken);
                token.addProperty("expired", expired);
                reply(ex, 200, body(token));
                return;
            }
            case "IsValidApp": {
                JsonObject valid = new JsonObject();
                valid.addProperty("android_min_build_number", mMinBuild);
                reply(ex, 200, body(valid));
                return;
            }
            case "FactoryConfig":
                reply(ex, 200, body(mFactoryConfig.deepCopy()));
                return;
            case "InternalNotification":
                mNotifications.add(json(raw).getAsJsonObject());
                reply(ex, 200, body(new JsonObject()));
                return;
            case "UploadLogFile":
                mUploads.add(upload(userId, query, raw));
                reply(ex, 200, body(new JsonObject()));
                return;
            case "StoreDataItem": {
                JsonElement sent = json(raw);
                JsonObject item = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
                String name = item.has("name") ? item.get("name").getAsString() : "";
                mStoredItems.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).put(name, item);
                reply(ex, 200, body(item.deepCopy()));
                return;
            }
            case "GetStoredData": {
                JsonElement sent = json(raw);
                JsonObject item = sent.isJsonObject() && sent.getAsJsonObject().has("name_like")
                        ? mStoredItems.getOrDefault(userId, Map.of()).get(sent.getAsJsonObject().get("name_like").getAsString()) : null;
                reply(ex, 200, body(item == null ? new JsonObject() : item.deepCopy()));
                return;
            }
            case "CapVersions/v3":
                reply(ex, 200, body(capVersions(query)));
                return;
        }
        if (path.startsWith("CapFirmware/") && method.equals("GET")) {
            capFirmware(ex, path.substring("CapFirmware/".length()));
        } else if (PLAIN.matcher(path).matches()) {
            plain(ex, method, path, userId == null ? 0 : userId, query, raw);
        } else {
            reply(ex, 404, message("No such endpoint: " + path));
        }
    }

    /** url_server without "api/v2/", which the SDK appends; url_firebase without the app type. */
    private JsonObject configuration() {
        JsonObject config = new JsonObject();
        config.addProperty("url_server", mBaseUrl);
        config.addProperty("url_firebase", firebaseUrl());
        config.addProperty("app_valid", true);
        return config;
    }

    private void login(HttpExchange ex, JsonElement sent) throws IOException {
        JsonObject credentials = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        JsonObject account = credentials.has("email") ? account(credentials.get("email").getAsString()) : null;
        if (account == null || !credentials.has("password")
                || !account.get("password").getAsString().equals(credentials.get("password").getAsString())) {
            reply(ex, 401, message("Wrong e-mail or password"));
            return;
        }
        String userToken = UUID.randomUUID().toString();
        mUserTokens.put(userToken, account.get("user_id").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("user_id", account.get("user_id").getAsString());
        user.addProperty("user_token", userToken);
        reply(ex, 200, body(user));
    }

    /** A new account for the e-mail and password sent, with the next user id; false if the e-mail is taken. */
    private synchronized boolean register(JsonElement sent) {
        JsonObject credentials = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        if (!credentials.has("email") || !credentials.has("password")
                || account(credentials.get("email").getAsString()) != null) return false;
        int userId = 1000;
        for (JsonElement a : mAccounts) userId = Math.max(userId, a.getAsJsonObject().get("user_id").getAsInt());
        JsonObject account = new JsonObject();
        account.addProperty("user_id", userId + 1);
        account.add("email", credentials.get("email"));
        account.add("password", credentials.get("password"));
        mAccounts.add(account);
        return true;
    }

    private JsonObject account(String email) {
        for (JsonElement account : mAccounts) {
            if (account.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The part named "file" of a multipart body, with its file name and the datetime parameter. */
    private static JsonObject upload(Integer userId, Map<String, String> query, byte[] raw) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", userId);
        upload.addProperty("datetime", query.get("datetime"));
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd > 0 && text.startsWith("--")) {
            String boundary = text.substring(0, lineEnd);
            for (String part : text.split(Pattern.quote("\r\n" + boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                if (headersEnd < 0 || !part.contains("name=\"file\"")) continue;
                java.util.regex.Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
                upload.addProperty("filename", name.find() ? name.group(1) : null);
                byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                upload.addProperty("content", new String(content, StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private void plain(HttpExchange ex, String method, String path, int userId,
                       Map<String, String> query, byte[] raw) throws IOException {
        String key = userId + " " + path;
        if (method.equals("GET") || READS_FROM.containsKey(path)) {
            JsonElement kept = mKept.get(userId + " " + READS_FROM.getOrDefault(path, path));
            JsonObject answer = body(kept == null ? new JsonObject() : kept.deepCopy());
            // GetProfilePhoto is read at the top level
            if (path.equals("GetProfilePhoto") && kept != null && kept.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : kept.getAsJsonObject().entrySet()) {
                    if (!answer.has(e.getKey())) answer.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            reply(ex, 200, answer);
        } else if (method.equals("DELETE")) {
            mKept.remove(key);
            reply(ex, 200, body(new JsonObject()));
        } else {
            JsonElement sent = json(raw);
            if (sent.isJsonNull()) sent = new JsonObject();
            if (sent.isJsonObject()) {
                for (Map.Entry<String, String> q : query.entrySet()) sent.getAsJsonObject().addProperty(q.getKey(), q.getValue());
            }
            mKept.put(key, sent);
            reply(ex, 200, body(sent.deepCopy()));
        }
    }

    // ------------------------------------------------------------------------------ firmware

    /**
     * firmware/index.json lists the firmware files this server holds, one object each:
     * {"id": 1202, "file": "name.ext", "version": "3.1", "hardware_version": "2", "is_prod": true,
     *  optional "cap_type", "bootloader"}. The file lies beside the index. Read at every request,
     * so files added while running are seen.
     */
    private JsonArray firmwares() throws IOException {
        Path index = mDataDir.resolve("firmware/index.json");
        return Files.exists(index) ? read("firmware/index.json").getAsJsonArray() : new JsonArray();
    }

    private JsonObject firmware(String id) throws IOException {
        for (JsonElement entry : firmwares()) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) return entry.getAsJsonObject();
        }
        return null;
    }

    private Path firmwareFile(String id) throws IOException {
        JsonObject entry = firmware(id);
        if (entry == null) return null;
        Path file = mDataDir.resolve("firmware").resolve(entry.get("file").getAsString());
        return Files.exists(file) ? file : null;
    }

    /**
     * The versions for the cap's hardware (and cap_type, when asked). Among those of the same
     * is_prod, the highest version is the newest.
     */
    private JsonObject capVersions(Map<String, String> query) throws IOException {
        String hardware = query.get("hardware_version");
        String capType = query.get("cap_type");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : firmwares()) {
            JsonObject entry = e.getAsJsonObject();
            if (!String.valueOf(hardware).equals(string(entry, "hardware_version"))) continue;
            if (capType != null && !capType.equals(string(entry, "cap_type"))) continue;
            matching.add(entry);
        }
        JsonArray versions = new JsonArray();
        for (JsonObject entry : matching) {
            boolean prod = entry.get("is_prod").getAsBoolean();
            boolean newest = true;
            for (JsonObject other : matching) {
                if (other.get("is_prod").getAsBoolean() == prod
                        && compareVersions(string(other, "version"), string(entry, "version")) > 0) {
                    newest = false;
                }
            }
            String file = entry.get("file").getAsString();
            JsonObject version = new JsonObject();
            version.addProperty("id", entry.get("id").getAsInt());
            version.addProperty("is_newest", newest);
            version.addProperty("is_prod", prod);
            version.addProperty("version", string(entry, "version"));
            version.addProperty("link", mBaseUrl + FIRMWARE.substring(1) + entry.get("id").getAsString());
            version.addProperty("file_extension", file.substring(file.lastIndexOf('.') + 1));
            versions.add(version);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cap_type", capType != null ? capType
                : matching.isEmpty() ? "" : String.valueOf(string(matching.get(0), "cap_type")));
        answer.addProperty("bootloader", matching.isEmpty() ? "" : String.valueOf(string(matching.get(0), "bootloader")));
        answer.add("available_versions", versions);
        return answer;
    }

    private void capFirmware(HttpExchange ex, String id) throws IOException {
        Path file = firmwareFile(id);
        if (file == null) {
            reply(ex, 404, message("No such firmware"));
            return;
        }
        JsonObject firmware = new JsonObject();
        firmware.addProperty("id", Integer.parseInt(id));
        firmware.addProperty("blob", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        reply(ex, 200, body(firmware));
    }

    /** Dotted numbers compare as numbers ("1.10" > "1.9"); anything else as text. */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    // ------------------------------------------------------------------------------ database

    private void firebase(HttpExchange ex, String path, byte[] raw) throws IOException {
        String auth = query(ex.getRequestURI().getRawQuery()).get("auth");
        Long expired = auth == null ? null : mIdTokens.get(auth);
        if (expired == null || expired < System.currentTimeMillis()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Permission denied");
            reply(ex, 401, error);
            return;
        }
        // the REST API names a node by its path with ".json" appended
        if (path.endsWith(".json")) path = path.substring(0, path.length() - ".json".length());
        List<String> node = segments(path);
        switch (ex.getRequestMethod()) {
            case "GET":
                reply(ex, 200, RealtimeDatabase.orNull(mDatabase.get(node)));
                return;
            case "PUT":
                mDatabase.set(node, json(raw));
                reply(ex, 200, json(raw));
                return;
            case "PATCH":
                mDatabase.update(node, json(raw).getAsJsonObject());
                reply(ex, 200, json(raw));
                return;
            case "POST": {
                JsonObject name = new JsonObject();
                name.addProperty("name", mDatabase.push(node, json(raw)));
                reply(ex, 200, name);
                return;
            }
            case "DELETE":
                mDatabase.set(node, JsonNull.INSTANCE);
                reply(ex, 200, JsonNull.INSTANCE);
                return;
            default:
                reply(ex, 405, message("Method not allowed"));
        }
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segments.add(s);
        return segments;
    }

    // ------------------------------------------------------------------------------- helpers

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(mDataDir.resolve(name)));
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonElement json(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
    }

    private static JsonObject body(JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.add("body", content);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void reply(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
