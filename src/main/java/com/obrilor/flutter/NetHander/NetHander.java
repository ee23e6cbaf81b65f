/*
 * Builds JSON request bodies from the static user, device and game identity and sends them to the
 * backend on one of three paths. Init uses a blocking OkHttp call. Requests that take a
 * DataResponseCallback go out as OkGo posts. The rest are queued on NetHanderClient, which later
 * hands the body to callBack. Every request reads the static URLs and identity fields when its
 * body is built, so getConfigs and the ServerList values must be set first; otherwise URLs start
 * with an empty base and fields go out as "".
 */
package com.obrilor.flutter.NetHander;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.obrilor.flutter.CocosMethods;
import com.obrilor.flutter.Config;
import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.OkGoUtil;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 后台接口 (the app's backend requests) and the server URLs and flags Dart sends.
 * Game requests go to GameServerUrl + "<Name>.ashx", order requests to newServerURL + "Order/<Name>.ashx",
 * logs to logServerUrl + "<Name>.ashx". Requests with a callback go through OkGo; the others are queued
 * on NetHanderClient, one NetHander per request.
 */
public class NetHander {
    private static final String TAG = "NetHander";
    /**
     * Every body is posted as UTF-8 JSON with this media type.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    // GameDebug
    public static boolean isDebug = false;
    public static boolean isSoftDecode = false;
    public static String setGameGS = "";
    // userData
    public static String userDiamondsNum = "0";
    // ServerList
    public static String GameServerUrl = "";
    public static String newServerURL = "";
    public static String logServerUrl = "";
    public static String gameFightURL = "";
    public static String IsAdvertising = "false";
    public static String IsShenCe = "false";
    public static String IsYouMeng = "false";
    // GameFigheart: 帮助图片地址
    public static String helpImage = "";
    // 最后一次点击的纵坐标，随支付埋点上报
    public static String B_Key_PageLowPosition = "";
    // 商品id -> 格式化价格
    public static HashMap<String, String> priceList = new HashMap<>();

    // A queued request (NetHanderClient reads these)
    String m_postUrl;
    /**
     * Package-private so that NetHanderClient, in the same package, can read the URL and body
     * directly; enqueue sets both once.
     */
    RequestBody m_RequestBody;
    /**
     * callBack calls this without a null check, so it must be set before the request reaches
     * NetHanderClient.
     */
    private CallBack m_CallBack;
    private boolean isClose = false;

    /**
     * 读取应用自身的信息 (MainActivity.onCreate, worker thread).
     */
    public static void getConfigs(Context context) {
        CocosMethods.appId = context.getString(R.string.app_id);
        CocosMethods.bossId = context.getString(R.string.boss_id);
        try {
            // Flag 0 requests no extra package data, since only versionCode is read. If
            // NameNotFoundException is thrown, portVersionCode keeps its previous value, "" on a
            // fresh process.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            CocosMethods.portVersionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first supported ABI is the device's preferred one, for example "arm64-v8a".
        CocosMethods.cpu = Build.SUPPORTED_ABIS[0];
        // Only a first value: a successful getInit replaces it with the address the server
        // reports.
        CocosMethods.ip = getIpAddress();
    }

    // 本机的IPv4地址，没有则为 127.0.0.1
    private static String getIpAddress() {
        try {
            // Returns the first IPv4 address of the first interface that is up and not loopback,
            // in the order the system lists them; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also the result when listing interfaces throws SocketException.
        return "127.0.0.1";
    }

    /**
     * 初始化接口 (Dart's "initAPI", worker thread): sends the app and device identity and keeps the
     * client address the backend sees.
     */
    public static void getInit(Context context) {
        // The JSONObject is ordered, so keys are sent as AppId, BossId, Version, CPU, Ip, then
        // PackageName.
        JSONObject json = device();
        json.put("PackageName", context.getPackageName());
        // execute() blocks, so this must run off the main thread. It posts to
        // CocosMethods.serverURL, not GameServerUrl, and try-with-resources closes the response.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(CocosMethods.serverURL + "Init.ashx")
                .post(body(json))
                .build()).execute()) {
            // Any failure here, such as a null body, non-JSON text, a null dao or missing Data,
            // ends in the catch and leaves CocosMethods.ip unchanged.
            ResponseDao dao = JSON.parseObject(response.body().string(), ResponseDao.class);
            if (dao.getCode() == 0 && dao.getResult() == 0) {
                // Data is serialised with toString and parsed again to read Ip; if the key is
                // missing, ip becomes null.
                CocosMethods.ip = JSON.parseObject(dao.getData().toString()).getString("Ip");
            } else {
                Log.w(TAG, "getInit: " + dao.getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- 订单 ----

    /**
     * 发货
     */
    public void CompleteOrder(String orderId, String purchaseToken, String isSupplement, String productId, boolean isSubscribe, DataResponseCallback<ResponseDao> callback) {
        JSONObject json = user();
        json.put("OrderCode", orderId);
        json.put("PurchaseToken", purchaseToken);
        json.put("IsSupplement", isSupplement);
        json.put("ProductId", productId);
        // Sent as a JSON boolean, while the other order fields are strings.
        json.put("IsSubscribe", isSubscribe);
        post(newServerURL + "Order/CompleteOrder.ashx", json, callback);
    }

    /**
     * 快捷支付订单进入第二阶段
     */
    public void GetOrderStage2(String orderId, String quickPayId) {
        JSONObject json = user();
        json.put("OrderCode", orderId);
        json.put("QuickPaymentId", quickPayId);
        // No callback is taken, so the outcome only reaches the log through enqueue.
        enqueue(newServerURL + "Order/GetOrderStage2.ashx", json);
    }

    /**
     * 游戏的快捷支付商品
     */
    public void getQuickPayList(String gameId, DataResponseCallback<ResponseDao> callback) {
        post(newServerURL + "Order/QuickPayList.ashx", game(gameId), callback);
    }

    /**
     * 为选中的快捷支付商品下单
     */
    public void createQuickPayOrder(String quickPayId, String productId, DataResponseCallback<ResponseDao> callback) {
        // The game id comes from Config.gamePara, not from a parameter, so the running game must
        // already be set.
        JSONObject json = game(Config.gamePara.my_GameId);
        json.put("QuickPaymentId", quickPayId);
        json.put("ProductId", productId);
        post(newServerURL + "Order/CreateQuickPayOrder.ashx", json, callback);
    }

    // ---- 日志 ----

    /**
     * 排队弹窗快捷购买打点
     */
    public void getLineUpPopupQuickLog(String productId) {
        JSONObject json = user();
        json.put("ProductId", productId);
        enqueue(logServerUrl + "LineUpPopupQuickLog.ashx", json);
    }

    /**
     * 登录日志
     */
    public void logLogin(int loginType, String uid) {
        // Starts from device() rather than user(), so login logs carry the app and device identity
        // as well as UserId.
        JSONObject json = device();
        json.put("UserId", CocosMethods.userId);
        json.put("LoginType", loginType);
        json.put("UID", uid);
        enqueue(logServerUrl + "LogLogin.ashx", json);
    }

    /**
     * 激活日志
     */
    public void logActivie() {
        JSONObject json = device();
        json.put("UID", CocosMethods.UID);
        enqueue(logServerUrl + "LogActivie.ashx", json);
    }

    /**
     * 错误日志
     */
    public void logErr(String errCode, String api, String source) {
        // Before any game is set, my_GameId is "" and the log goes out with an empty GameId.
        JSONObject json = game(Config.gamePara.my_GameId);
        json.put("ErrCode", errCode);
        json.put("Api", api);
        json.put("Source", source);
        enqueue(logServerUrl + "LogErr.ashx", json);
    }

    // ---- 游戏 ----

    /**
     * 云游戏SDK的token
     */
    public void getJyToken(DataResponseCallback<ResponseDao> callback) {
        post(GameServerUrl + "GetJyToken.ashx", user(), callback);
    }

    public void exitGame(String gameId, DataResponseCallback<ResponseDao> callback) {
        JSONObject json = game(gameId);
        // ScId always comes from Config.gamePara, whatever gameId is passed in.
        json.put("ScId", Config.gamePara.sc_id);
        post(GameServerUrl + "ExitGame.ashx", json, callback);
    }

    public void stopSession(String sc_id) {
        JSONObject json = user();
        json.put("ScId", sc_id);
        enqueue(GameServerUrl + "StopSession.ashx", json);
    }

    public void getGameLoadingImage(String gameId, DataResponseCallback<ResponseDao> callback) {
        post(GameServerUrl + "GameLoadingImage.ashx", game(gameId), callback);
    }

    /**
     * 当前游戏的键位布局
     */
    public void getGameSetting(DataResponseCallback<ResponseDao> callback) {
        post(GameServerUrl + "GameSetting.ashx", game(Config.gamePara.my_GameId), callback);
    }

    /**
     * 当前游戏的输入设置 (手柄/键鼠/引导)
     */
    public void getGameInputSetting(DataResponseCallback<ResponseDao> callback) {
        post(GameServerUrl + "GameInputSetting.ashx", game(Config.gamePara.my_GameId), callback);
    }

    /**
     * 当前游戏的虚拟键盘按键
     */
    public void getGameVirKeyboard(DataResponseCallback<ResponseDao> callback) {
        post(GameServerUrl + "GameVirKeyboard.ashx", game(Config.gamePara.my_GameId), callback);
    }

    /**
     * 上报游戏时长 (每分钟一次)
     */
    public void updatePlayTime(String gameId, DataResponseCallback<ResponseDao> callback) {
        JSONObject json = game(gameId);
        json.put("ScId", Config.gamePara.sc_id);
        post(GameServerUrl + "UpdatePlayTime.ashx", json, callback);
    }

    /**
     * 切换画质
     */
    public void displayGrade(String sc_id, int level, DataResponseCallback<ResponseDao> callback) {
        // Only UserId, ScId and Level are sent, with no GameId; Level is a JSON number.
        JSONObject json = user();
        json.put("ScId", sc_id);
        json.put("Level", level);
        post(GameServerUrl + "DisplayGrade.ashx", json, callback);
    }

    // ---- NetHanderClient ----

    public boolean getIsClose() {
        return isClose;
    }

    /**
     * NetHanderClient hands over the response body, or the exception text when the request failed
     * (then the code is "-1").
     */
    public void callBack(String r) {
        // Defaults to "-1", so exception text or a non-JSON body still reaches the callback with a
        // failure code; a null parse result also falls into the catch.
        String netCode = "-1";
        try {
            netCode = String.valueOf(JSON.parseObject(r, ResponseDao.class).getCode());
        } catch (Exception ignored) {
        }
        m_CallBack.call(netCode, r);
    }

    // ---- 请求 ----

    private static JSONObject user() {
        // true makes fastjson keep insertion order, so UserId is always the first key.
        JSONObject json = new JSONObject(true);
        json.put("UserId", CocosMethods.userId);
        return json;
    }

    private static JSONObject game(String gameId) {
        JSONObject json = user();
        json.put("GameId", gameId);
        return json;
    }

    private static JSONObject device() {
        JSONObject json = new JSONObject(true);
        json.put("AppId", CocosMethods.appId);
        json.put("BossId", CocosMethods.bossId);
        json.put("Version", CocosMethods.portVersionCode);
        json.put("CPU", CocosMethods.cpu);
        json.put("Ip", CocosMethods.ip);
        return json;
    }

    private static RequestBody body(JSONObject json) {
        // Serialised with the insertion order kept; the charset in JSON_TYPE makes the encoding
        // UTF-8.
        return RequestBody.create(JSON_TYPE, json.toJSONString());
    }

    // 带回调的请求
    private void post(String url, JSONObject json, DataResponseCallback<ResponseDao> callback) {
        // The callback travels with the OkGo call, and this instance keeps no state for it, so one
        // NetHander can issue several posts.
        OkGoUtil.post(url, body(json), callback);
    }

    // 不需要回调的请求：排进 NetHanderClient 的队列，结果只记日志
    private void enqueue(String url, JSONObject json) {
        // Each queued request is a fresh NetHander holding its own URL, body and callback, so the
        // caller's instance is never changed.
        NetHander request = new NetHander();
        request.m_postUrl = url;
        request.m_RequestBody = body(json);
        // The lambda captures url for the log line. Only "0" counts as success; any other code,
        // including "-1" from callBack, is logged as a warning.
        request.m_CallBack = (netCode, r) -> {
            if ("0".equals(netCode)) {
                Log.d(TAG, url + " -> " + r);
            } else {
                Log.w(TAG, url + " failed (" + netCode + "): " + r);
            }
        };
        NetHanderClient.getInstance().doPost(request);
    }
}
