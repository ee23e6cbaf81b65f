// Stand-in for the app's backend (not to be had here) and for SensorsData's receiving server: an
// HTTP server on 127.0.0.1 with one handler per endpoint NetHander posts to, answering
// {"Result","Code","Description","Data"} computed from the request and data.json (users, games,
// products), and keeping what it was sent for tests.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class Backend {
    // Codes of an answer (Result stays 0 for any request the server could read)
    static final int CODE_OK = 0;
    static final int CODE_LOGIN = 1;        // unknown or empty user: log in again
    static final int CODE_TIME_UP = 1;      // UpdatePlayTime: no play time left
    static final int CODE_NO_GAME = 2;      // unknown game
    static final int CODE_BAD = 3;          // unknown app, product, order, level or missing value
    static final int CODE_DELIVERED = 4;    // CompleteOrder: this purchase was delivered before

    /**
     * A request the server received: its path and its JSON body (null when the body was not JSON).
     */
    public static class Received {
        public final String path;
        public final JSONObject body;

        Received(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private interface Endpoint {
        JSONObject handle(JSONObject request, HttpExchange exchange) throws JSONException;
    }

    private final HttpServer server;
    private final JSONObject data;

    private final List<Received> received = new ArrayList<>();
    private final List<JSONObject> sensorsEvents = new ArrayList<>();

    // userId -> streaming SDK token
    private final Map<String, String> tokens = new HashMap<>();
    // userId|gameId -> minutes reported by UpdatePlayTime
    private final Map<String, Integer> playedMinutes = new HashMap<>();
    // userId|gameId|achievementId -> when it was reached
    private final Map<String, String> achieved = new HashMap<>();
    // sessions that have reported play time / were stopped
    private final Set<String> sessions = new HashSet<>();
    private final Set<String> stoppedSessions = new HashSet<>();
    // OrderCode -> {UserId, QuickPaymentId, ProductId, Stage, Delivered}
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> deliveredTokens = new HashSet<>();
    private int orderSeq = 0;

    private Backend() throws IOException, JSONException {
        data = new JSONObject(readAll(Backend.class.getResourceAsStream("data.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

        route("/sj/Init.ashx", this::init);

        route("/api/PlayGame/GetJyToken.ashx", this::getJyToken);
        route("/api/PlayGame/GameLoadingImage.ashx", this::gameLoadingImage);
        route("/api/PlayGame/GameSetting.ashx", this::gameSetting);
        route("/api/PlayGame/GameInputSetting.ashx", this::gameInputSetting);
        route("/api/PlayGame/GameVirKeyboard.ashx", this::gameVirKeyboard);
        route("/api/PlayGame/UpdatePlayTime.ashx", this::updatePlayTime);
        route("/api/PlayGame/ExitGame.ashx", this::exitGame);
        route("/api/PlayGame/StopSession.ashx", this::stopSession);
        route("/api/PlayGame/DisplayGrade.ashx", this::displayGrade);

        route("/api/Order/CompleteOrder.ashx", this::completeOrder);
        route("/api/Order/GetOrderStage2.ashx", this::getOrderStage2);
        route("/api/Order/QuickPayList.ashx", this::quickPayList);
        route("/api/Order/CreateQuickPayOrder.ashx", this::createQuickPayOrder);

        route("/log/LogLogin.ashx", this::log);
        route("/log/LogActivie.ashx", this::log);
        route("/log/LogErr.ashx", this::log);
        route("/log/LineUpPopupQuickLog.ashx", this::log);

        server.createContext("/log/sa", this::sensorsData);
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static Backend start() throws IOException {
        Backend backend;
        try {
            backend = new Backend();
        } catch (JSONException e) {
            throw new IOException("backend/data.json: " + e.getMessage(), e);
        }
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The "ServerList" arguments that point the app at this server (as Dart sends them).
     */
    public Map<String, Object> serverList() {
        Map<String, Object> map = new HashMap<>();
        map.put("SjApiUrl", baseUrl() + "sj/");
        map.put("GameApiUrl", baseUrl() + "api/");
        map.put("MoguExtUrl", baseUrl() + "log/");
        map.put("GameFightUrl", baseUrl() + "fight/");
        map.put("JYBSUrl", baseUrl() + "bs/");
        map.put("JYChannelId", data.optString("ChannelId"));
        return map;
    }

    /**
     * What reached the backend so far, in order.
     */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /**
     * The SensorsData events received so far, in order.
     */
    public synchronized List<JSONObject> sensorsEvents() {
        return new ArrayList<>(sensorsEvents);
    }

    // ---- dispatch ----

    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                JSONObject request;
                try {
                    request = new JSONObject(readAll(exchange.getRequestBody()));
                } catch (JSONException e) {
                    request = null;
                }
                JSONObject answer;
                synchronized (this) {
                    received.add(new Received(path, request));
                    if (request == null) {
                        answer = answer(1, CODE_BAD, "Request body is not JSON", "");
                    } else {
                        answer = endpoint.handle(request, exchange);
                    }
                }
                send(exchange, 200, answer.toString());
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            }
        });
    }

    private static JSONObject answer(int result, int code, String description, Object data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("Result", result);
        answer.put("Code", code);
        answer.put("Description", description);
        answer.put("Data", data);
        return answer;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return answer(0, CODE_OK, "OK", data);
    }

    // Data is "" so callers that print or parse it don't meet null
    private static JSONObject fail(int code, String description) throws JSONException {
        return answer(0, code, description, "");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- data ----

    private JSONObject user(JSONObject request) throws JSONException {
        return find(data.getJSONArray("Users"), "UserId", request.optString("UserId"));
    }

    private JSONObject game(JSONObject request) throws JSONException {
        return find(data.getJSONArray("Games"), "GameId", request.optString("GameId"));
    }

    private JSONObject product(String key, String value) throws JSONException {
        return find(data.getJSONArray("Products"), key, value);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        if (value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    // a path of the data file as a URL on this server
    private String url(String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return baseUrl() + path;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- endpoints ----

    // Init: the app's identity; answers the client address seen
    private JSONObject init(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONArray appIds = data.getJSONArray("AppIds");
        for (int i = 0; i < appIds.length(); i++) {
            if (appIds.getString(i).equals(request.optString("AppId"))) {
                JSONObject result = new JSONObject();
                result.put("Ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                return ok(result);
            }
        }
        return fail(CODE_BAD, "Unknown app " + request.optString("AppId"));
    }

    // one token per user, kept for later requests
    private JSONObject getJyToken(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        String token = tokens.computeIfAbsent(user.getString("UserId"), id -> UUID.randomUUID().toString());
        JSONObject result = new JSONObject();
        result.put("Token", token);
        return ok(result);
    }

    private JSONObject gameLoadingImage(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        JSONObject result = new JSONObject();
        result.put("LoadBgImage", new JSONObject().put("Url", url(game.getString("LoadBgImage"))).toString());
        result.put("IconImage", new JSONObject().put("Url", url(game.getString("IconImage"))).toString());
        result.put("GameLoadTime", game.getInt("GameLoadTime"));
        return ok(result);
    }

    // key layout: GameSetting is a JSON string, its JoyKeysJson a string of an array whose
    // element i is a string holding [ {key i} ]
    private JSONObject gameSetting(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        JSONObject setting = game.getJSONObject("Setting");
        JSONArray joyKeys = setting.getJSONArray("JoyKeys");
        JSONArray joyKeysJson = new JSONArray();
        for (int i = 0; i < joyKeys.length(); i++) {
            joyKeysJson.put(new JSONArray().put(joyKeys.getJSONObject(i)).toString());
        }
        JSONObject gameSetting = new JSONObject();
        gameSetting.put("JoyKeysJson", joyKeysJson.toString());
        gameSetting.put("LeftJoyStick", setting.getInt("LeftJoyStick"));
        gameSetting.put("RightJoyStick", setting.getInt("RightJoyStick"));
        gameSetting.put("IsMouse", setting.getBoolean("IsMouse"));
        JSONObject result = new JSONObject();
        result.put("GameSetting", gameSetting.toString());
        return ok(result);
    }

    private JSONObject gameInputSetting(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        return ok(copy(game.getJSONObject("Input")));
    }

    private JSONObject gameVirKeyboard(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        JSONArray keys = new JSONArray(game.getJSONArray("VirtualKeys").toString());
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            for (String image : new String[]{"image", "selectedImage"}) {
                JSONObject imageObject = key.optJSONObject(image);
                if (imageObject != null) {
                    imageObject.put("url", url(imageObject.optString("url")));
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", keys);
        return ok(result);
    }

    // each report is one minute played; PlayableTime is what is left of the game's minutes
    private JSONObject updatePlayTime(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        String key = user.getString("UserId") + "|" + game.getString("GameId");
        int played = playedMinutes.merge(key, 1, Integer::sum);
        JSONArray achievements = game.getJSONArray("Achievements");
        for (int i = 0; i < achievements.length(); i++) {
            JSONObject achievement = achievements.getJSONObject(i);
            if (achievement.getInt("Minutes") == played) {
                achieved.put(key + "|" + achievement.getString("AchievementId"), now());
            }
        }
        int playable = game.getInt("PlayableTime") - played;
        if (playable <= 0) {
            return fail(CODE_TIME_UP, "Your play time for " + game.getString("Name") + " is used up");
        }
        // tips come with a session's first report
        boolean firstReport = sessions.add(request.optString("ScId"));
        JSONObject result = new JSONObject();
        result.put("IsStopGameServer", game.getBoolean("IsStopGameServer"));
        result.put("StopServerText", game.getString("StopServerText"));
        result.put("Tips", (firstReport ? game.getJSONArray("Tips") : new JSONArray()).toString());
        result.put("PlayableTime", playable);
        result.put("CountDownTime", game.getInt("CountDownTime"));
        result.put("IsFree", game.getBoolean("IsFree"));
        result.put("MoguNum", user.getInt("MoguNum"));
        return ok(result);
    }

    // Data is a JSON string: praise popup, pay guide when time runs low, achievements, website
    private JSONObject exitGame(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        String key = user.getString("UserId") + "|" + game.getString("GameId");
        int played = playedMinutes.getOrDefault(key, 0);
        int playable = game.getInt("PlayableTime") - played;

        JSONObject exit = new JSONObject();
        exit.put("popupPraise", played >= game.getInt("PraiseMinutes") ? 1 : 0);
        exit.put("OnlineShowPopupType", game.getInt("OnlineShowPopupType"));
        if (playable <= game.getInt("CountDownTime")) {
            JSONObject payGuide = game.getJSONObject("PayGuide");
            JSONObject product = product("QuickPaymentId", payGuide.getString("QuickPaymentId"));
            JSONObject popup = new JSONObject();
            popup.put("PlayTime", String.valueOf(played));
            popup.put("IsSub", product.getInt("IsSub"));
            popup.put("ProductId", product.getString("ProductId"));
            popup.put("ImageUrl", url(payGuide.getString("ImageUrl")));
            exit.put("PayGuidePopup", popup);
        }
        JSONArray list = new JSONArray();
        JSONObject latest = null;
        JSONArray achievements = game.getJSONArray("Achievements");
        for (int i = 0; i < achievements.length(); i++) {
            JSONObject achievement = achievements.getJSONObject(i);
            int minutes = achievement.getInt("Minutes");
            JSONObject item = new JSONObject();
            item.put("AchievementId", achievement.getString("AchievementId"));
            item.put("Title", achievement.getString("Title"));
            item.put("Conditions", achievement.getString("Conditions"));
            item.put("Reward", achievement.getString("Reward"));
            item.put("ImageUrl", url(achievement.getString("ImageUrl")));
            item.put("Speed", Math.min(played, minutes));
            item.put("SpeedCount", minutes);
            String reached = achieved.get(key + "|" + achievement.getString("AchievementId"));
            item.put("SuccessDateTime", reached != null ? reached : "");
            list.put(item);
            if (reached != null && (latest == null || minutes > latest.getInt("SpeedCount"))) {
                latest = item;
            }
        }
        exit.put("AchievementList", list);
        if (latest != null) {
            exit.put("Achievement", latest);
        }
        JSONObject website = game.getJSONObject("Website");
        JSONObject websiteInfo = new JSONObject();
        websiteInfo.put("IsShowWebsite", website.getBoolean("IsShowWebsite"));
        websiteInfo.put("Url", url(website.getString("Url")));
        exit.put("WebsiteInfo", websiteInfo);
        return ok(exit.toString());
    }

    private JSONObject stopSession(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        String scId = request.optString("ScId");
        if (scId.isEmpty()) {
            return fail(CODE_BAD, "No session id");
        }
        if (!stoppedSessions.add(scId)) {
            return fail(CODE_BAD, "Session " + scId + " was stopped before");
        }
        JSONObject result = new JSONObject();
        result.put("ScId", scId);
        return ok(result);
    }

    // JyData is a JSON string whose level_config (a string) goes to WhaleCloud.setServiceLevel
    private JSONObject displayGrade(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        int level = request.optInt("Level");
        JSONObject grade = data.getJSONObject("Grades").optJSONObject(String.valueOf(level));
        if (grade == null) {
            return fail(CODE_BAD, "Unknown display grade " + level);
        }
        JSONObject levelConfig = copy(grade);
        levelConfig.put("level", level);
        JSONObject jyData = new JSONObject();
        jyData.put("sc_id", request.optString("ScId"));
        jyData.put("level_config", levelConfig.toString());
        JSONObject result = new JSONObject();
        result.put("JyData", jyData.toString());
        return ok(result);
    }

    // a purchase (token) is delivered once
    private JSONObject completeOrder(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        String token = request.optString("PurchaseToken");
        if (token.isEmpty()) {
            return fail(CODE_BAD, "No purchase token");
        }
        if (product("ProductId", request.optString("ProductId")) == null) {
            return fail(CODE_BAD, "Unknown product " + request.optString("ProductId"));
        }
        if (!deliveredTokens.add(token)) {
            return fail(CODE_DELIVERED, "This purchase was delivered before");
        }
        String orderCode = request.optString("OrderCode");
        JSONObject order = orders.get(orderCode);
        if (order != null) {
            order.put("Delivered", true);
        }
        JSONObject result = new JSONObject();
        result.put("OrderCode", orderCode);
        result.put("ProductId", request.optString("ProductId"));
        return ok(result);
    }

    private JSONObject getOrderStage2(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        String orderCode = request.optString("OrderCode");
        JSONObject order = orders.get(orderCode);
        if (order == null || !order.getString("UserId").equals(user.getString("UserId"))
                || !order.getString("QuickPaymentId").equals(request.optString("QuickPaymentId"))) {
            return fail(CODE_BAD, "Unknown order " + orderCode);
        }
        order.put("Stage", 2);
        JSONObject result = new JSONObject();
        result.put("OrderCode", orderCode);
        result.put("Stage", 2);
        return ok(result);
    }

    private JSONObject quickPayList(JSONObject request, HttpExchange exchange) throws JSONException {
        if (user(request) == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject game = game(request);
        if (game == null) {
            return fail(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        JSONArray list = new JSONArray();
        JSONArray ids = game.getJSONArray("QuickPay");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject product = product("QuickPaymentId", ids.getString(i));
            JSONObject item = new JSONObject();
            for (String field : new String[]{"QuickPaymentId", "ProductId", "Name", "PayMoney", "RechargeId"}) {
                item.put(field, product.getString(field));
            }
            list.put(item);
        }
        return ok(list);
    }

    private JSONObject createQuickPayOrder(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return fail(CODE_LOGIN, "Unknown user, please log in");
        }
        JSONObject product = product("QuickPaymentId", request.optString("QuickPaymentId"));
        if (product == null || !product.getString("ProductId").equals(request.optString("ProductId"))) {
            return fail(CODE_BAD, "Unknown quick-pay product " + request.optString("QuickPaymentId"));
        }
        String orderCode = String.format(Locale.US, "QP%s%04d", user.getString("UserId"), ++orderSeq);
        JSONObject order = new JSONObject();
        order.put("UserId", user.getString("UserId"));
        order.put("QuickPaymentId", product.getString("QuickPaymentId"));
        order.put("ProductId", product.getString("ProductId"));
        order.put("Stage", 1);
        order.put("Delivered", false);
        orders.put(orderCode, order);
        JSONObject result = new JSONObject();
        result.put("OrderCode", orderCode);
        return ok(result);
    }

    // LogLogin, LogActivie, LogErr, LineUpPopupQuickLog: kept in received()
    private JSONObject log(JSONObject request, HttpExchange exchange) throws JSONException {
        return ok("");
    }

    // SensorsData: form data_list=<base64 of gzip of a JSON array> (gzip=1) or the plain array
    private void sensorsData(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : readAll(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String dataList = form.getOrDefault("data_list", "");
        try {
            String json = dataList;
            if ("1".equals(form.get("gzip"))) {
                byte[] gzipped = Base64.getMimeDecoder().decode(dataList);
                json = new String(readBytes(new GZIPInputStream(new ByteArrayInputStream(gzipped))), StandardCharsets.UTF_8);
            }
            JSONArray events = new JSONArray(json);
            synchronized (this) {
                for (int i = 0; i < events.length(); i++) {
                    sensorsEvents.add(events.getJSONObject(i));
                }
            }
            exchange.sendResponseHeaders(200, -1);
        } catch (JSONException | IOException | IllegalArgumentException e) {
            send(exchange, 400, String.valueOf(e));
        }
        exchange.close();
    }
}
