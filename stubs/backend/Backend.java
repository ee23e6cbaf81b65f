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
    // Codes of an answer (Result is always 0)
    static final int CODE_OK = 0;
    static final int CODE_LOGIN = 1;        // unknown or empty user: log in again
    static final int CODE_TIME_UP = 1;      // UpdatePlayTime: no play time left
    static final int CODE_NO_GAME = 2;      // unknown game
    static final int CODE_BAD = 3;          // unknown app, product, order, level or missing value
    static final int CODE_DELIVERED = 4;    // CompleteOrder: this purchase was delivered before

    /**
     * A request the server received: its path and its JSON body.
     */
    public static class Received {
        public final String path;
        public final JSONObject body;

        Received(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    // A request the server turns down: answered with this code and description
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    // answers the Data of a request, or throws Refused
    private interface Endpoint {
        Object handle(JSONObject request, HttpExchange exchange) throws JSONException, Refused;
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
    // OrderCode -> UserId|QuickPaymentId of a quick-pay order
    private final Map<String, String> orders = new HashMap<>();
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

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
                JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
                JSONObject answer;
                synchronized (this) {
                    received.add(new Received(path, request));
                    try {
                        answer = answer(CODE_OK, "OK", endpoint.handle(request, exchange));
                    } catch (Refused e) {
                        // Data is "" so callers that print or parse it don't meet null
                        answer = answer(e.code, e.getMessage(), "");
                    }
                }
                send(exchange, 200, answer.toString());
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            }
        });
    }

    private static JSONObject answer(int code, String description, Object data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("Result", 0);
        answer.put("Code", code);
        answer.put("Description", description);
        answer.put("Data", data);
        return answer;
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
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- data ----

    private JSONObject user(JSONObject request) throws JSONException, Refused {
        JSONObject user = find(data.getJSONArray("Users"), "UserId", request.optString("UserId"));
        if (user == null) {
            throw new Refused(CODE_LOGIN, "Unknown user, please log in");
        }
        return user;
    }

    private JSONObject game(JSONObject request) throws JSONException, Refused {
        JSONObject game = find(data.getJSONArray("Games"), "GameId", request.optString("GameId"));
        if (game == null) {
            throw new Refused(CODE_NO_GAME, "Unknown game " + request.optString("GameId"));
        }
        return game;
    }

    private JSONObject product(String key, String value) throws JSONException {
        return find(data.getJSONArray("Products"), key, value);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    // a path of the data file as a URL on this server ("" stays "": no image or page)
    private String url(String path) {
        return path.isEmpty() ? "" : baseUrl() + path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- endpoints ----

    // Init: the app's identity; answers the client address seen
    private Object init(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        JSONArray appIds = data.getJSONArray("AppIds");
        for (int i = 0; i < appIds.length(); i++) {
            if (appIds.getString(i).equals(request.optString("AppId"))) {
                return new JSONObject().put("Ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        }
        throw new Refused(CODE_BAD, "Unknown app " + request.optString("AppId"));
    }

    // one token per user, kept for later requests
    private Object getJyToken(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        String token = tokens.computeIfAbsent(user(request).getString("UserId"), id -> UUID.randomUUID().toString());
        return new JSONObject().put("Token", token);
    }

    private Object gameLoadingImage(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        JSONObject game = game(request);
        JSONObject result = new JSONObject();
        result.put("LoadBgImage", new JSONObject().put("Url", url(game.getString("LoadBgImage"))).toString());
        result.put("IconImage", new JSONObject().put("Url", url(game.getString("IconImage"))).toString());
        result.put("GameLoadTime", game.getInt("GameLoadTime"));
        return result;
    }

    // key layout: GameSetting is a JSON string, its JoyKeysJson a string of an array whose
    // element i is a string holding [ {key i} ]
    private Object gameSetting(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        JSONObject setting = game(request).getJSONObject("Setting");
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
        return new JSONObject().put("GameSetting", gameSetting.toString());
    }

    private Object gameInputSetting(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        return game(request).getJSONObject("Input");
    }

    private Object gameVirKeyboard(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        JSONArray keys = new JSONArray(game(request).getJSONArray("VirtualKeys").toString());
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            for (String image : new String[]{"image", "selectedImage"}) {
                JSONObject imageObject = key.optJSONObject(image);
                if (imageObject != null) {
                    imageObject.put("url", url(imageObject.optString("url")));
                }
            }
        }
        return new JSONObject().put("list", keys);
    }

    // each report is one minute played; PlayableTime is what is left of the game's minutes
    private Object updatePlayTime(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        JSONObject user = user(request);
        JSONObject game = game(request);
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
            throw new Refused(CODE_TIME_UP, "Your play time for " + game.getString("Name") + " is used up");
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
        return result;
    }

    // Data is a JSON string: praise popup, pay guide when time runs low, achievements, website
    private Object exitGame(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        JSONObject user = user(request);
        JSONObject game = game(request);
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
        return exit.toString();
    }

    // a session is stopped once
    private Object stopSession(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        String scId = request.optString("ScId");
        if (scId.isEmpty()) {
            throw new Refused(CODE_BAD, "No session id");
        }
        if (!stoppedSessions.add(scId)) {
            throw new Refused(CODE_BAD, "Session " + scId + " was stopped before");
        }
        return "";
    }

    // JyData is a JSON string whose level_config (a string) goes to WhaleCloud.setServiceLevel
    private Object displayGrade(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        int level = request.optInt("Level");
        JSONObject grade = data.getJSONObject("Grades").optJSONObject(String.valueOf(level));
        if (grade == null) {
            throw new Refused(CODE_BAD, "Unknown display grade " + level);
        }
        JSONObject levelConfig = new JSONObject(grade.toString()).put("level", level);
        JSONObject jyData = new JSONObject().put("level_config", levelConfig.toString());
        return new JSONObject().put("JyData", jyData.toString());
    }

    // a purchase (token) is delivered once
    private Object completeOrder(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        String token = request.optString("PurchaseToken");
        if (token.isEmpty()) {
            throw new Refused(CODE_BAD, "No purchase token");
        }
        if (product("ProductId", request.optString("ProductId")) == null) {
            throw new Refused(CODE_BAD, "Unknown product " + request.optString("ProductId"));
        }
        if (!deliveredTokens.add(token)) {
            throw new Refused(CODE_DELIVERED, "This purchase was delivered before");
        }
        return "";
    }

    // only the user's own quick-pay order, with its quick-pay product
    private Object getOrderStage2(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        String order = user(request).getString("UserId") + "|" + request.optString("QuickPaymentId");
        String orderCode = request.optString("OrderCode");
        if (!order.equals(orders.get(orderCode))) {
            throw new Refused(CODE_BAD, "Unknown order " + orderCode);
        }
        return "";
    }

    private Object quickPayList(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        user(request);
        JSONArray list = new JSONArray();
        JSONArray ids = game(request).getJSONArray("QuickPay");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject product = product("QuickPaymentId", ids.getString(i));
            JSONObject item = new JSONObject();
            for (String field : new String[]{"QuickPaymentId", "ProductId", "Name", "PayMoney", "RechargeId"}) {
                item.put(field, product.getString(field));
            }
            list.put(item);
        }
        return list;
    }

    private Object createQuickPayOrder(JSONObject request, HttpExchange exchange) throws JSONException, Refused {
        JSONObject user = user(request);
        JSONObject product = product("QuickPaymentId", request.optString("QuickPaymentId"));
        if (product == null || !product.getString("ProductId").equals(request.optString("ProductId"))) {
            throw new Refused(CODE_BAD, "Unknown quick-pay product " + request.optString("QuickPaymentId"));
        }
        String orderCode = String.format(Locale.US, "QP%s%04d", user.getString("UserId"), ++orderSeq);
        orders.put(orderCode, user.getString("UserId") + "|" + product.getString("QuickPaymentId"));
        return new JSONObject().put("OrderCode", orderCode);
    }

    // LogLogin, LogActivie, LogErr, LineUpPopupQuickLog: kept in received()
    private Object log(JSONObject request, HttpExchange exchange) {
        return "";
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
                json = readAll(new GZIPInputStream(new ByteArrayInputStream(gzipped)));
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
