/*
 * Hosts the Flutter UI and bridges it to native services over one MethodChannel. Dart calls arrive
 * in the handler set in configureFlutterEngine, which stores values in the static holders Config,
 * CocosMethods and NetHander, starts Google Play purchases, opens the game screen or sends
 * analytics events. Native results go back to Dart through invokeMethod on the same channel. Each
 * completed purchase is written to an "orderList" queue in app config storage before the server is
 * asked to deliver it. A one-second timer resubmits the head of that queue every ten ticks, and
 * EventBus subscribers tagged "push" and "game" feed deep links and game-screen events into the
 * same channel.
 */
package com.obrilor.flutter;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.GsonJsonUtil;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.AppFileUtil;
import com.obrilor.flutter.Utils.AppPermissionUtil;
import com.obrilor.flutter.Utils.AppUtil;
import com.obrilor.flutter.Utils.JsonUtil;
import com.obrilor.flutter.Utils.MacInfo;
import com.obrilor.flutter.Utils.ThreadUtil;
import com.obrilor.flutter.Utils.time.SubscribeTimeManage;
import com.obrilor.flutter.billing.GoogleLoginManager;
import com.obrilor.flutter.billing.GooglePayUtils;
import com.obrilor.flutter.entity.OrderListBean;
import com.obrilor.flutter.entity.TokenBean;
import com.obrilor.flutter.threadPool.ThreadPoolProxyFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";

    /**
     * 地区代码
     */
    private static String AreaCode;

    /**
     * 地区名称
     */
    private static String AreaName;
    /**
     * Channel name shared by both directions; the Dart side must open a MethodChannel with exactly
     * this name, or neither its calls nor the native invokeMethod messages are matched.
     */
    private static final String CHANNEL = "samples.flutter.dev/battery";
    private static final int REQUEST_CODE_CONTACT = 101;
    /**
     * Request code of the in-app update flow. A RESULT_CANCELED returned under it reaches the
     * exit branch in onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 10086;

    private FlutterEngine flutterEngine;
    /**
     * Created in configureFlutterEngine. Every native-to-Dart message in this class goes through
     * it, so any callback that fires before the engine is configured would find it null.
     */
    private MethodChannel nativeChannel;

    /**
     * A deep link waiting for the home page. It is filled from the launch intent in
     * googlePayResult or from the clipboard in onResume while initHome is not "1". The "initHome"
     * call replays it through Push.
     */
    private String webOpenAppUri;

    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created in onCreate and reused by the "ExitGameOnlineDialog" branch of Ev to launch the
     * review flow.
     */
    private ReviewManager manager;
    /**
     * Filled asynchronously by the request made in onCreate and stays null if that request fails.
     * While it is null the review flow after a finished game session is skipped.
     */
    private ReviewInfo reviewInfo;

    GooglePayUtils googlePayUtils;

    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    private HashMap<String, String> map = new HashMap<>();

    /**
     * A per-activity instance used for order delivery, token fetching and the log calls. Static
     * server settings such as NetHander.GameServerUrl are set separately by the "ServerList" call.
     */
    NetHander netHander = new NetHander();

    /**
     * Set by "AdvertisementReward" and echoed back unchanged in the "ADSuccess" message when a
     * rewarded video pays out.
     */
    private String TaskId;

    /**
     * Purchase context written by the "googlePay" call. The success callback in googlePayResult
     * and its analytics events read whatever values the most recent call stored, not values tied
     * to the purchase being reported.
     */
    private String orderId = "", productId = "", payMoney = "", name = "", type = "", pageName = "";

    /**
     * Quick-payment state. The "googlePay" call sets or clears both fields. The "googlePay_start"
     * event sets isQuickId to true. quickPayId is copied into each queued order so retries keep
     * it.
     */
    private String quickPayId = "";
    private boolean isQuickId = false;

    //时间倒计时
    private int nounTime = 0;

    /**
     * Label for the analytics "recharge_type" property, chosen from type by the switch in the
     * "googlePay" case. A type code the switch does not list leaves the previous label in place.
     */
    String rechargeType = "";


    /**
     * super.onCreate must come first: FlutterActivity attaches its engine there and calls
     * configureFlutterEngine, which creates nativeChannel before googlePayResult registers
     * callbacks that send on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. Without this registration the @Subscriber
        // methods Push and Ev receive no events.
        EventBus.getDefault().register(this);

        WhaleCloud.getInstance().isShowLog(false);

        // Fetches remote configuration on a ThreadUtil worker so the network request does not
        // block the main thread during startup.
        ThreadUtil.INST.excute(() -> {
            NetHander.getConfigs(MainActivity.this);
        });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //获取firebase实例
        mAuth = FirebaseAuth.getInstance();

        // Builds the purchase helper, asks for product prices and captures the launch URI. It must
        // stay after super.onCreate because its callbacks send on nativeChannel.
        googlePayResult();

        //谷歌请求商店好评
        manager = ReviewManagerFactory.create(App.getInstance());
        // Requests review info ahead of time so it is ready the moment a game session ends. Only a
        // successful result is stored, so reviewInfo stays null on failure.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                Log.d(TAG, "GameEndSen: reviewErrorCode==");
            }
        });

    }

    /**
     * Only calls super. Data carried by an intent delivered to a running instance is not copied
     * into webOpenAppUri here; only the launch intent read in googlePayResult is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //google支付所有回调
    private void googlePayResult() {
        // The listener maps purchase events to Dart messages. onLoading and onCloseLoading send
        // the plain string "map" as the argument, so the Dart handlers receive a string, not a
        // map.
        googlePayUtils = new GooglePayUtils(this, new GooglePayUtils.MyListener() {
            @Override
            public void onLoading() {
                //googlePay_loading
                nativeChannel.invokeMethod("googlePay_loading", "map");
            }

            @Override
            public void onCloseLoading() {
                nativeChannel.invokeMethod("googlePay_close_loading", "map");
            }

            @Override
            public void onSuccess(String purchaseToken, String orderId, boolean IsSupplement, String ProductId, boolean IsSubscribe) {
                Log.d("googlePay", "purchaseToken=3=" + purchaseToken);

                // This local map hides the field of the same name. Posted under the "main" tag, it
                // asks a subscriber elsewhere to close its dialog.
                HashMap<String, String> map = new HashMap<>();
                map.put("tag", "closeDialog");
                EventBus.getDefault().post(map, "main");

                // The millisecond timestamp is the entry's identity in the queue. Both removal
                // loops match on getTime, not on the purchase token or order id.
                String time = System.currentTimeMillis() + "";

                try {
                    // 保存订单日志 订单号，谷歌token，是否补单，是否订阅
                    String stringParams = AppConfigFileImpl.getStringParams(getApplicationContext(), "orderList");
                    List<OrderListBean> beanList = JsonUtil.getBeanList(stringParams, OrderListBean.class);
                    // Both branches build the same entry. The else branch starts a fresh list when
                    // storage is empty or parsing yields null or no items. New entries go to the
                    // end, and orderList always retries index 0, so the queue is first in, first
                    // out.
                    if (beanList != null && beanList.size() > 0) {
                        OrderListBean o = new OrderListBean();
                        o.setOrderId(orderId);
                        o.setPurchaseToken(purchaseToken);
                        o.setIsSupplement(IsSupplement + "");
                        o.setProductId(ProductId);
                        // type and quickPayId come from the activity fields set by the latest
                        // purchase request, not from the callback arguments.
                        o.setType(type);
                        o.setQuickPayId(quickPayId);
                        o.setTime(time);
                        o.setSubscribe(IsSubscribe);

                        beanList.add(o);

                        saveLog("添加队列 " + purchaseToken);
                    } else {
                        beanList = new ArrayList<>();
                        OrderListBean o = new OrderListBean();
                        o.setOrderId(orderId);
                        o.setPurchaseToken(purchaseToken);
                        o.setIsSupplement(IsSupplement + "");
                        o.setProductId(ProductId);
                        o.setType(type);
                        o.setQuickPayId(quickPayId);
                        o.setTime(time);
                        o.setSubscribe(IsSubscribe);
                        beanList.add(o);
                        saveLog("创建队列 ");
                        saveLog("添加队列 " + purchaseToken);
                    }
                    // The whole list is written back as one JSON string under "orderList". Writing
                    // it before CompleteOrder means a delivery cut short by a crash or a failed
                    // request is still in storage for the ten-second retry.
                    String s = GsonJsonUtil.stringToJsonString(beanList);

                    saveLog("队列 " + s);

                    AppConfigFileImpl.saveParams(getApplicationContext(), "orderList", s);

                    saveLog("发货 CompleteOrder " + purchaseToken);
                    //发货
                    netHander.CompleteOrder(orderId, purchaseToken, IsSupplement + "", ProductId, IsSubscribe, new DataResponseCallback<ResponseDao>() {
                        @Override
                        public void onResponseSuccess(ResponseDao dao) {
                            saveLog("发货成功" + purchaseToken);
                            try {
                                // Storage is read again instead of reusing beanList, because the
                                // timer may have changed the queue while the request was in
                                // flight.
                                String np = AppConfigFileImpl.getStringParams(MainActivity.this, "orderList");
                                saveLog("待清除队列" + np);
                                List<OrderListBean> beanList1 = JsonUtil.getBeanList(np, OrderListBean.class);

                                // Removes the first entry whose time matches and stops. The break
                                // prevents the loop from continuing over indices that shifted
                                // after remove.
                                if (beanList1.size() > 0) {
                                    for (int i = 0; i < beanList1.size(); i++) {
                                        if (beanList1.get(i).getTime().equals(time)) {
                                            saveLog("清除队列 " + purchaseToken);
                                            beanList1.remove(i);
                                            String s1 = GsonJsonUtil.stringToJsonString(beanList1);
                                            saveLog("清除完毕后 " + s1);
                                            AppConfigFileImpl.saveParams(MainActivity.this, "orderList", s1);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // If parsing or saving fails here, the delivered entry stays
                                // queued and the timer submits it again later.
                                saveLog("发货成功清除队列失败" + e.toString());
                                e.printStackTrace();
                            }

                            // Dart receives the same six keys on success and on failure (compare
                            // the onResponseFail branch). The message carries no outcome flag.
                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderId);
                            map.put("Token", purchaseToken);
                            map.put("IsSupplement", IsSupplement + "");
                            map.put("ProductId", ProductId);
                            map.put("type", type);
                            map.put("IsSubscribe", IsSubscribe + "");
                            Log.d("googlePay", "OrderCode=5=" + orderId);
                            Log.d("googlePay", "purchaseToken=3=" + "44");

                            // MethodChannel calls must be made on the platform main thread, and
                            // this response callback may arrive on another thread, so the send is
                            // posted with runOnUiThread.
                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);
                                Log.d("googlePay", "purchaseToken=3=" + "googlePay_result");
                            });

                            //快捷支付成功弹出的购买打点
                            if (type.equals("1")) {
                                netHander.getLineUpPopupQuickLog(ProductId);
                            }

                            //更新订单状态(快捷支付窗口上的购买)
                            if (isQuickId) {
                                netHander.GetOrderStage2(orderId, quickPayId);
                            }

                            saveLog("Um_Event_AppRechargeBuy");
                            // These properties read productId, payMoney, name, rechargeType and
                            // pageName from the fields. For a purchase started by
                            // "googlePay_start", which does not set them, they still hold the
                            // previous "googlePay" call's values.
                            JSONObject properties;//自定义属性
                            try {
                                properties = new JSONObject();
                                properties.put("item_id", productId);//必需
                                properties.put("item_price", payMoney);//必需
                                properties.put("order_id", orderId);
                                properties.put("recharge_id", name);//必需
                                properties.put("recharge_mode", "谷歌");
                                properties.put("recharge_num", payMoney);
                                properties.put("recharge_type", rechargeType);
                                properties.put("Front_page", pageName);
                                SensorsDataAPI.sharedInstance().track("RechargeBuyFE", properties);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The Firebase event repeats the recharge id, item id, amount and
                            // order id of the Sensors event under the name "RechargeBuy".
                            final Bundle params = new Bundle();
                            params.putString("recharge_id", name);//必需
                            params.putString("item_id", productId);//必需
                            params.putString("recharge_num", payMoney);
                            params.putString("order_id", orderId);//必需
                            mFirebaseAnalytics.logEvent("RechargeBuy", params);

                        }

                        @Override
                        public void onResponseFail(String s) {
                            saveLog("发货失败" + purchaseToken);
                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderId);
                            map.put("Token", purchaseToken);
                            map.put("IsSupplement", IsSupplement + "");
                            map.put("ProductId", ProductId);
                            map.put("type", type);
                            map.put("IsSubscribe", IsSubscribe + "");
                            Log.d("googlePay", "OrderCode=5=" + orderId);
                            Log.d("googlePay", "purchaseToken=3=" + "44");

                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);

                                Log.d("googlePay", "purchaseToken=3=" + "googlePay_result");

                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });

        // The price lookup answers asynchronously. Each result map is forwarded to Dart as
        // "getProductIdList" on the main thread. The same callback also serves queries started
        // later by the "ProductIdList" call.
        googlePayUtils.getProductPriceList(map -> {
            runOnUiThread(() -> {
                nativeChannel.invokeMethod("getProductIdList", map);
                Log.d("googlePay", "getProductIdList==" + map);
            });
        });


        // getIntent here is the launch intent, because onNewIntent does not replace it. Its URI is
        // held until Dart reports "initHome".
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                webOpenAppUri = uri.toString();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick listener is registered on every resume. It is removed only in onDestroy, not in
        // onPause.
        startTime();//开启时间秒监听

        // The same call the timer repeats every sixty ticks.
        googlePayUtils.pay2();

        // Paired with IronSource.onPause in onPause so the ad SDK follows the activity lifecycle.
        IronSource.onResume(this);

        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so the clipboard check runs on the main thread one second after each resume.
        new Handler().postDelayed(() -> {
            try {
                String text = getClipboardContent(this);
                if (!TextUtils.isEmpty(text)) {
                    Uri uri = Uri.parse(text);
                    String userId = uri.getQueryParameter("UserId");
                    if (!TextUtils.isEmpty(userId)) {
                        Log.w(TAG, "currencyPush 00");
                        // Once the home page is up the link is pushed at once; otherwise it is
                        // stored for the "initHome" call. The clipboard is cleared on both paths
                        // so the same link is not picked up on the next resume.
                        if (!TextUtils.isEmpty(initHome) && "1".equals(initHome)) {
                            Push(text);
                        } else {
                            webOpenAppUri = text;
                        }

                        //清掉剪切板信息
                        clearFirstClipboard(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches IronSource.onResume in onResume.
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tick listener first, then removes the EventBus subscriptions registered in
        // onCreate.
        stopTime();//停止时间秒监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开启用时计时
     */
    private void startTime() {
        // Registers the shared listener object below, so stopTime can remove the same instance.
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    /**
     * nounTime counts ticks since creation and is never reset. Every tenth tick retries the queue
     * head and every sixtieth repeats pay2. For example, tick 30 only runs orderList, while tick
     * 60 runs both. The isFinishing check skips ticks during teardown, before onDestroy
     * unregisters the listener.
     */
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            if (isFinishing()) {
                return;
            }
            nounTime++;
            if (nounTime % 60 == 0) {
                Log.d("googlePay", "60s查询补单");
                googlePayUtils.pay2();
            }

            //每十秒查一次
            if (nounTime % 10 == 0) {
                orderList();
            }
        }
    };

    /**
     * 每十秒查询一次订单列表
     */
    public void orderList() {
        // Retries only the head entry on each call. A queue of three entries therefore needs at
        // least three successful rounds, about thirty seconds, and a head that keeps failing holds
        // back the entries behind it.
        try {
            String stringParams = AppConfigFileImpl.getStringParams(MainActivity.this, "orderList");
            saveLog("10s查询本地队列" + stringParams);
            // An empty string, which is also what the catch below writes, means there is nothing
            // to retry.
            if (!TextUtils.isEmpty(stringParams)) {
                List<OrderListBean> beanList = JsonUtil.getBeanList(stringParams, OrderListBean.class);
                if (beanList != null && beanList.size() > 0) {
                    OrderListBean orderListBean = beanList.get(0);
                    saveLog("补货查询 CompleteOrder " + orderListBean.getPurchaseToken());
                    // Uses the fields stored in the entry, not the activity fields, so a retry
                    // delivers the original purchase's data even after newer purchases have
                    // changed orderId, type or quickPayId.
                    netHander.CompleteOrder(orderListBean.getOrderId(), orderListBean.getPurchaseToken(), orderListBean.getIsSupplement() + "", orderListBean.getProductId(), orderListBean.isSubscribe(), new DataResponseCallback<ResponseDao>() {
                        @Override
                        public void onResponseSuccess(ResponseDao dao) {
                            saveLog("补货成功" + orderListBean.getPurchaseToken());
                            try {
                                // Storage is re-read because onSuccess in googlePayResult may have
                                // added or removed entries since the head was taken. The match is
                                // on the stored timestamp.
                                List<OrderListBean> beanList2 = JsonUtil.getBeanList(AppConfigFileImpl.getStringParams(MainActivity.this, "orderList"), OrderListBean.class);
                                if (beanList2 != null && beanList2.size() > 0) {
                                    for (int i = 0; i < beanList2.size(); i++) {
                                        if (beanList2.get(i).getTime().equals(orderListBean.getTime())) {
                                            beanList2.remove(i);
                                            saveLog("清除队列 " + orderListBean.getPurchaseToken());
                                            String s1 = GsonJsonUtil.stringToJsonString(beanList2);
                                            AppConfigFileImpl.saveParams(MainActivity.this, "orderList", s1);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderListBean.getOrderId());
                            map.put("Token", orderListBean.getPurchaseToken());
                            map.put("IsSupplement", orderListBean.getIsSupplement() + "");
                            map.put("ProductId", orderListBean.getProductId());
                            map.put("type", orderListBean.getType());
                            map.put("IsSubscribe", orderListBean.isSubscribe() + "");
                            // A retried delivery reports to Dart under the same "googlePay_result"
                            // method and keys as a direct one.
                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);
                            });

                            //更新订单状态(快捷支付窗口上的购买)
                            // Gated on the stored entry: only a quick purchase stored a
                            // quick-payment id.
                            if (!TextUtils.isEmpty(orderListBean.getQuickPayId())) {
                                netHander.GetOrderStage2(orderListBean.getOrderId(), orderListBean.getQuickPayId());
                            }

                        }

                        @Override
                        public void onResponseFail(String s) {
                            // The entry stays at the head and is sent again on the next ten-second
                            // tick.
                            saveLog("补货失败");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception here, including unparseable stored JSON, clears the entire queue, so
            // every pending entry is dropped, not just the one being retried.
            AppConfigFileImpl.saveParams(MainActivity.this, "orderList", "");
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板内容
     *
     * @param context 上下文对象
     * @return 剪切板内容所对应的字符串
     */
    public static String getClipboardContent(Context context) {
        // Returns null at each missing step: no clipboard service, no clip, no items, a null item
        // or no text. coerceToText turns a URI or intent item into text, so such clips are
        // returned as strings too.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return null;
        }
        ClipData clip = cmb.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            return null;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item == null) {
            return null;
        }
        CharSequence str = item.coerceToText(context);
        if (str == null) {
            return null;
        }
        return str.toString();
    }


    /**
     * 清除剪贴板内容
     *
     * @param context 上下文对象
     */
    public static void clearFirstClipboard(Context context) {
        try {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clip.getPrimaryClip();
            if (null != clipData && clipData.getItemCount() > 0) {
                // Replaces the clip with an empty plain-text clip, and only when one with at least
                // one item exists. onResume relies on this so a handled link is not read again.
                clip.setPrimaryClip(ClipData.newPlainText(null, ""));
                //按照如下方法进行验证是否清空
                if (clip.hasPrimaryClip()) {
                    CharSequence addedText = clip.getPrimaryClip().getItemAt(0).getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "push")
    public void Push(String text) {
        Log.w(TAG, "currencyPush 0");
        try {
            if (!TextUtils.isEmpty(text)) {
                Uri uri = Uri.parse(text);
                String userId = uri.getQueryParameter("UserId");
                if (!CocosMethods.userId.equals(userId)) {
                    String RoomId = uri.getQueryParameter("RoomId");
                    if (!this.RoomId.equals(RoomId)) {
                        if (RoomId != null) {
                            this.RoomId = RoomId;
                        }
                        String Source = uri.getQueryParameter("Source");
                        String GameId = uri.getQueryParameter("GameId");
                        String RoomPassword = uri.getQueryParameter("RoomPassword");
                        String GameName = uri.getQueryParameter("GameName");
                        // The keys "GameIocn" and "OnlineHelpeImage" are read and forwarded with
                        // these exact spellings, so links and the Dart handler must use them as
                        // written.
                        String GameIcon = uri.getQueryParameter("GameIocn");
                        String OnlineHelpImage = uri.getQueryParameter("OnlineHelpeImage");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("Source", Source);
                        map.put("GameId", GameId);
                        map.put("RoomId", this.RoomId);
                        map.put("UserId", userId);
                        map.put("RoomPassword", RoomPassword);
                        map.put("GameName", GameName);
                        map.put("GameIocn", GameIcon);
                        map.put("OnlineHelpeImage", OnlineHelpImage);
                        nativeChannel.invokeMethod("currencyPush", map);
                        Log.w(TAG, "currencyPush 1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initHome is null until Dart sends "initHome" ("1") or "exitHome" ("0"). onResume pushes
     * clipboard links at once only while it is "1". RoomId holds the last room pushed to Dart.
     */
    private String initHome, RoomId = "";

    @Subscriber(tag = "game")
    public void Ev(HashMap<String, String> map) {
        //判断当前app前台是否活跃
        if (isMainActivityAlive(this, this.getClass().getName())) {
            if (map != null) {

                String tag = map.get("tag");
                if (!TextUtils.isEmpty(tag)) {

                    // Sends back the GameUrl stored by the last "playgame" call and clears RoomId,
                    // so a link to the same room can be pushed again.
                    if ("ExitGame".equals(tag)) {
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("GameUrl", GameUrl);
                        nativeChannel.invokeMethod("ExitGame", map2);
                        RoomId = "";

                    } else if ("returnApp".equals(tag)) {
                        Log.d(TAG, "returnApp=222=" + "");
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("GameUrl", GameUrl);
                        nativeChannel.invokeMethod("returnApp", map2);

                    } else if ("googlePay_start".equals(tag)) {
                        Log.d(TAG, "Ev: googlePay_start=222=" + "122323");

                        //判断是快捷支付还是普通内购
                        type = map.get("type");

                        quickPayId = map.get("QuickPaymentId");
                        isQuickId = true;

                        googlePayUtils.setPurchaseType("inapp", "");
                        googlePay(map.get("orderId"), map.get("productId"));

                    } else if ("ExitGameOnlineDialog".equals(tag)) {
                        String popupType = map.get("PopupType");
                        String gameId = map.get("GameId");
                        String gameName = map.get("GameName");
                        String toUserId = map.get("ToUserId");
                        String time = map.get("time");
                        String productId1 = map.get("productId1");
                        String ImageUrl = map.get("ImageUrl");
                        String isSubscribe = map.get("isSub");

                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("popupType", popupType);
                        map1.put("gameId", gameId);
                        map1.put("gameName", gameName);
                        map1.put("toUserId", toUserId);
                        map1.put("time", time);
                        map1.put("productId1", productId1);
                        map1.put("ImageUrl", ImageUrl);
                        map1.put("isSub", isSubscribe);
                        map1.put("achievementList", map.get("achievementList"));
                        map1.put("achievementImageUrl", map.get("achievementImageUrl"));
                        map1.put("achievementSpeed", map.get("achievementSpeed"));
                        map1.put("achievementSpeedCount", map.get("achievementSpeedCount"));
                        map1.put("achievementTitle", map.get("achievementTitle"));
                        map1.put("achievementConditions", map.get("achievementConditions"));
                        map1.put("achievementReward", map.get("achievementReward"));
                        map1.put("achievementSuccessDateTime", map.get("achievementSuccessDateTime"));
                        map1.put("achievementAchievementId", map.get("achievementAchievementId"));
                        map1.put("isShowWebsite", map.get("isShowWebsite"));
                        map1.put("webUrl", map.get("webUrl"));

                        nativeChannel.invokeMethod("ExitGameOnlineDialog", map1);

                        //退出游戏成功，调用弹出商店评论回调
                        if (time != null && !time.equals("") && reviewInfo != null) {
                            Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                            flow.addOnCompleteListener(task1 -> {
                            });
                        }

                    } else if ("chat".equals(tag)) {
                        // Chat text is forwarded to Dart under the method name "sendInformation".
                        String contextText = map.get("contextText");

                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("contextText", contextText);
                        nativeChannel.invokeMethod("sendInformation", map2);

                    }
                }
            }
        }
    }

    /**
     * Looks through up to 100 running tasks and returns true when className is the top or base
     * activity of any of them. Any exception, such as a task with a null activity, is logged and
     * gives false, which makes Ev drop its event.
     */
    private boolean isMainActivityAlive(Context context, String className) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager
                    .getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getClassName().equals(className) || info.baseActivity.getClassName().equals(className)) {
                    Log.i(TAG, info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        nativeChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL, StandardMethodCodec.INSTANCE);
        nativeChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        switch (call.method) {
                            case "getRequestHeaders":
                                // UserId is loginUserId when that is non-empty, otherwise userId.
                                // For example, loginUserId "" and userId "u1" send "u1". The
                                // status bar height is sent in dip, not pixels.
                                Map<String, Object> map = new HashMap<>();
                                map.put("AppId", CocosMethods.appId);
                                map.put("BossId", CocosMethods.bossId);
                                if (CocosMethods.loginUserId.equals("")) {
                                    map.put("UserId", CocosMethods.userId);
                                } else {
                                    map.put("UserId", CocosMethods.loginUserId);
                                }
                                map.put("Version", CocosMethods.portVersionCode);
                                map.put("CPU", CocosMethods.cpu);
                                // The operator value is read again on every call, and a null
                                // result is sent as an empty string.
                                MacInfo.imsi = MacInfo.getSubscriptionOperatorType();
                                map.put("imsi", MacInfo.imsi != null ? MacInfo.imsi : "");
                                map.put("ip", CocosMethods.ip);
                                map.put("timeZone", AppUtil.getTimeZone());
                                map.put("statusHeight", AppUtil.px2dip(App.getInstance(), AppUtil.getStatusBarHeight(App.getInstance())));
                                result.success(map);
                                break;
                            case "StopGameActivity":
                                // Asks a "main" subscriber elsewhere to close the game screen.
                                // Nothing is sent back to Dart.
                                HashMap<String, String> map3 = new HashMap<>();
                                map3.put("tag", "closeGame");
                                EventBus.getDefault().post(map3, "main");
                                break;
                            case "playgame":
                                try {
                                    // GameData must be JSON with an integer "sc_id"; if it is
                                    // missing, the JSONException is caught and no game starts. The
                                    // cloud SDK must already be initialized: Config.s_isInitSucc
                                    // is set only by the initSdk success callback. Otherwise the
                                    // user sees a toast and getToken starts initialization, so a
                                    // later "playgame" can succeed.
                                    String GameId = call.argument("GameId");
                                    String GameData = call.argument("GameData");
                                    String GameTips = call.argument("GameTips");
                                    //用这个来判断
                                    String isReconPlay = call.argument("isReconPlay");

                                    //游戏url
                                    GameUrl = call.argument("GameUrl");

                                    JSONObject jsonObject = new JSONObject(GameData);
                                    Config.sc_id = jsonObject.getInt("sc_id") + "";
                                    Config.gamePara.sc_id = Config.sc_id;

                                    if (Config.s_isInitSucc) {
                                        // Order matters: reset clears queue and play state,
                                        // playGame fills Config.gamePara, and only then does
                                        // startGame open the game screen.
                                        reset();
                                        playGame(GameId);
                                        // isReconPlay "2" starts in reconnect mode; any other
                                        // value, including null, starts normally.
                                        if ("2".equals(isReconPlay)) {
                                            startGame(GameData, JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT);
                                        } else {
                                            startGame(GameData, JyConfig.START_GAME_MODE.GAME_MODE_NORMAL);
                                        }
                                    } else {
                                        showToast("游戏初始化失败，请稍后再试");
                                        getToken();
                                    }

                                    // The tip is shown whether or not the game started.
                                    if (GameTips != null && !GameTips.equals("")) {
                                        showToast(GameTips);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "initUser":
                                // userId must be stored before getToken, which copies it into
                                // Config.sn and Config.client_sid. Only initToken "1" starts the
                                // token fetch, install tracking and login log.
                                CocosMethods.userId = call.argument("UserBean");
                                String initToken = call.argument("initToken");
                                if (!TextUtils.isEmpty(initToken) && "1".equals(initToken)) {
                                    getToken();
                                    trackAppInstall();
                                    netHander.logLogin(2, CocosMethods.UID);
                                }
                                break;
                            case "UpdateApk":
                                // Opens the system installer for the file at FilePath, or shows a
                                // toast if the file does not exist.
                                String filePath = call.argument("FilePath");
                                installAPK(MainActivity.this, filePath);
                                break;
                            case "AppUpdate":
                                Log.d(TAG, "onMethodCall: AppUpdate");
                                AppUpdate();
                                break;
                            case "userData":
                                Config.vipType = call.argument("VipType");
                                NetHander.userDiamondsNum = call.argument("userDiamondsNum");

                                Log.d(TAG, "onMethodCall: VipType==" + Config.vipType);

                                HashMap<String, String> map4 = new HashMap<>();
                                map4.put("tag", "userDataRefresh");
                                EventBus.getDefault().post(map4, "main");
                                break;
                            case "googleLogin":
                                String CustomFutureServerId = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";
                                // The request code 666 must match the one onActivityResult passes
                                // to GoogleLoginManager, or the sign-in result is not picked up.
                                GoogleLoginManager.initGoogle(MainActivity.this, CustomFutureServerId, 666);
                                break;
                            case "GoogleLoginOut":
                                String CustomFutureServerId1 = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";
                                GoogleLoginManager.GoogleSingOut(MainActivity.this, CustomFutureServerId1, new GoogleLoginManager.OnGoogleSignOutListener() {
                                    @Override
                                    public void onSignOutSuccess() {
                                        Log.i(TAG, "onSignOutSuccess: 退出成功");
                                    }
                                });
                                break;
                            case "googlePay":
                                // Stores the purchase context in fields for the success callback
                                // and analytics, then starts the purchase. category "1" buys a
                                // subscription, passing OldToken; any other value buys a one-time
                                // product. A null category leaves the helper's previous purchase
                                // type in place.
                                saveLog("googlePay");
                                //发起google内购，传参：商品id，订单号，商品id
                                orderId = call.argument("OrderCode");
                                productId = call.argument("ProductId");
                                payMoney = call.argument("payMoney");
                                name = call.argument("name");
                                type = call.argument("type");
                                pageName = call.argument("pageName");
                                //快捷支付id
                                String QuickPaymentId = call.argument("QuickPaymentId");
                                String category = call.argument("category");
                                String oldToken = call.argument("OldToken");

                                // The literal "QuickPaymentId" means "no quick payment". Any other
                                // value is stored and turns isQuickId on; the literal clears both.
                                if (!QuickPaymentId.equals("QuickPaymentId")) {
                                    quickPayId = QuickPaymentId;
                                    isQuickId = true;
                                } else {
                                    quickPayId = "";
                                    isQuickId = false;
                                }
                                Log.d(TAG, "onMethodCall: category==" + category);
                                if (category != null) {
                                    if (category.equals("1")) {
                                        googlePayUtils.setPurchaseType("subs", oldToken);
                                    } else {
                                        googlePayUtils.setPurchaseType("inapp", "");
                                    }
                                }

                                // The purchase starts before the analytics label is chosen.
                                // rechargeType is still set in time for the success callback
                                // because payment completes asynchronously.
                                googlePay(orderId, productId);

                                saveLog("Um_Event_SendRechargeOrder");
                                JSONObject properties;//自定义属性
                                // Maps the numeric type code to an analytics label, for example
                                // "2" to the third label. Codes outside 0 to 11 keep the label
                                // from the previous purchase.
                                switch (type) {
                                    case "0":
                                        rechargeType = "钻石加油包";
                                        break;
                                    case "1":
                                        rechargeType = "加速卡";
                                        break;
                                    case "2":
                                        rechargeType = "快捷支付";
                                        break;
                                    case "3":
                                        rechargeType = "一日订阅体验";
                                        break;
                                    case "4":
                                        rechargeType = "一美分新用户礼包";
                                        break;
                                    case "5":
                                        rechargeType = "一美分服务器";
                                        break;
                                    case "6":
                                        rechargeType = "退出游戏弹框";
                                        break;
                                    case "7":
                                        rechargeType = "订阅";
                                        break;
                                    case "8":
                                        rechargeType = "活动";
                                        break;
                                    case "9":
                                        rechargeType = "悬浮球";
                                        break;
                                    case "10":
                                        rechargeType = "游戏免费游玩";
                                        break;
                                    case "11":
                                        rechargeType = "首页单点购买";
                                        break;
                                }
                                try {
                                    properties = new JSONObject();
                                    properties.put("item_id", productId);//必需
                                    properties.put("item_price", payMoney);//必需
                                    properties.put("order_id", orderId);
                                    properties.put("recharge_id", name);//必需
                                    properties.put("recharge_mode", "谷歌支付");
                                    properties.put("recharge_type", rechargeType);
                                    properties.put("Front_page", pageName);
                                    SensorsDataAPI.sharedInstance().track("SendRechargeOrderFE", properties);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case "ProductIdList":
                                // Passes one-time and subscription ids to the purchase helper.
                                // Prices come back through the getProductPriceList callback set in
                                // googlePayResult as "getProductIdList".
                                List<String> productIdList = call.argument("ProductIdList");
                                List<String> subscribeProductIdList = call.argument("SUBSProductIdList");

                                googlePayUtils.queryCommodity(productIdList, subscribeProductIdList);
                                //获取对应的商品id和商品详情（详情中包含商品名称、价格等）
                                break;
                            case "LanguageSw":
                                //切换语言
                                Config.languageToLoad = call.argument("languageCode");
                                break;
                            case "ServerList":
                                // GameServerUrl is GameApiUrl with "PlayGame/" appended, so
                                // "base/" becomes "base/PlayGame/". The flags arrive as strings,
                                // and ads start only when IsAdvertising is exactly "true".
                                // initSensorsDataAPI runs after all flags above are stored.
                                CocosMethods.serverURL = call.argument("SjApiUrl");
                                NetHander.GameServerUrl = call.argument("GameApiUrl") + "PlayGame/";
                                NetHander.newServerURL = call.argument("GameApiUrl");
                                NetHander.logServerUrl = call.argument("MoguExtUrl");
                                NetHander.gameFightURL = call.argument("GameFightUrl");
                                Config.BsUrl = call.argument("JYBSUrl");
                                Config.channel_id = call.argument("JYChannelId");
                                NetHander.IsAdvertising = call.argument("IsAdvertising");
                                NetHander.IsShenCe = call.argument("IsShenCe");
                                NetHander.IsYouMeng = call.argument("IsYouMeng");

                                App.getInstance().initSensorsDataAPI();

                                if (NetHander.IsAdvertising.equals("true")) {
                                    //初始化ironSource广告
                                    startIronSourceInit();
                                }

                                netHander.logActivie();
                                break;
                            case "GameFigheart":
                                String UserId = call.argument("UserId");
                                String Url = call.argument("Url");
                                String name = call.argument("Name");
                                String TUserId = call.argument("TUserId");
                                String TUrl = call.argument("TUrl");
                                String TName = call.argument("TName");
                                String contentText = call.argument("contentText");
                                //帮助图片地址
                                NetHander.helpImage = call.argument("HelpImg");

                                String IsHost = call.argument("IsHost");
                                Log.d(TAG, "onMethodCall: IsHost==" + IsHost);
                                Log.d(TAG, "onMethodCall: contentText==" + contentText);
                                // The players' ids, names, host flag and text are forwarded to a
                                // "main" subscriber under the tag "GameFigheart".
                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("tag", "GameFigheart");

                                map1.put("UserId", UserId);
                                map1.put("TUserId", TUserId);
                                map1.put("IsHost", IsHost);
                                map1.put("TName", TName);
                                map1.put("Name", name);
                                map1.put("contentText", contentText);

                                EventBus.getDefault().post(map1, "main");

                                break;
                            case "cancelQueue"://取消排队
                                saveLog("Um_Event_GExitQueue");
                                JSONObject properties1;//自定义属性
                                try {
                                    properties1 = new JSONObject();
                                    properties1.put("game_name", call.argument("gameName"));//必需
                                    properties1.put("G_Key_QueueType", call.argument("G_Key_QueueType"));//必需
                                    properties1.put("game_id", call.argument("gameId"));//必需
                                    // The Dart argument AcceleratorCardLevel is sent under the
                                    // property name G_Key_QueueLevel, the same as in the two queue
                                    // cases below.
                                    properties1.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));//必需
                                    SensorsDataAPI.sharedInstance().track("Um_Event_GExitQueue", properties1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "QueueSuccess"://排队成功（从排队到游戏开始）
                                saveLog("Um_Event_GQueueWin");
                                JSONObject properties2;//自定义属性
                                try {
                                    properties2 = new JSONObject();
                                    properties2.put("game_name", call.argument("gameName"));//必需
                                    properties2.put("game_id", call.argument("gameId"));//必需
                                    properties2.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));//必需
                                    SensorsDataAPI.sharedInstance().track("Um_Event_GQueueWin", properties2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "QueueStart"://进入游戏排队
                                JSONObject properties3;//自定义属性
                                try {
                                    properties3 = new JSONObject();
                                    properties3.put("G_Key_QueueType", call.argument("G_Key_QueueType"));//必需
                                    properties3.put("game_name", call.argument("gameName"));//必需
                                    properties3.put("game_id", call.argument("gameId"));//必需
                                    properties3.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));//必需
                                    SensorsDataAPI.sharedInstance().track("Um_Event_GQueueStart", properties3);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "initAPI":
                                // Runs getInit on a worker thread. CocosMethods.UID is assigned
                                // there after getInit returns, so code reading UID before then
                                // sees its previous value.
                                ThreadUtil.INST.excute(() -> {
                                    NetHander.getInit(MainActivity.this);
                                    CocosMethods.UID = MacInfo.getMac(MainActivity.this);
                                });
                                break;
                            case "GooglePlay":
                                AppUtil.googleAppDetail(App.getInstance().getPackageName());
                                break;
                            case "GameDebug"://调试日志开关
                                NetHander.isDebug = call.argument("isDebug");
                                NetHander.isSoftDecode = call.argument("isSoftDecode");
                                NetHander.setGameGS = call.argument("setGameGS");

                                // Soft decoding maps to decode type 1 and anything else to 2 in
                                // the cloud game SDK.
                                if (NetHander.isSoftDecode) {
                                    WhaleCloud.getInstance().setDecodeType(1);
                                } else {
                                    WhaleCloud.getInstance().setDecodeType(2);
                                }

                                saveLog("启动");

                                break;
                            case "PlayGameActivity"://开始游戏跳转游戏界面
                                Intent intent1 = new Intent(MainActivity.this, PlayGameActivity.class);
                                // REORDER_TO_FRONT brings an existing game screen to the front
                                // instead of stacking a second one.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent1);
                                break;
                            case "AdvertisementReward": //广告奖励
                                // Stores the reward context, which onRewardedVideoAdClosed echoes
                                // back to Dart, then tries to show a rewarded video.
                                advertisementType = call.argument("advertisementType");
                                adGameId = call.argument("adGameId");
                                TaskId = call.argument("TaskId");

                                showAdvertisement();

                                break;
                            case "AreaCode"://区号
                                runOnUiThread(() -> {

                                    // Opens the picker with the current code, name and locale. The
                                    // chosen area comes back to Dart from onActivityResult, not as
                                    // a reply to this call.
                                    AreaCode = call.argument("AreaCode");
                                    AreaName = call.argument("AreaName");

                                    String code = call.argument("Locale");

                                    Intent intent = new Intent(MainActivity.this, AreaCodeListActivity.class);
                                    intent.putExtra("selected", AreaCode);
                                    intent.putExtra("name", AreaName);
                                    intent.putExtra("code", code);
                                    // The picker has its own request code, 10087. Finishing it
                                    // with resultCode 10012 returns the chosen area; cancelling it
                                    // leaves the update's exit branch alone.
                                    startActivityForResult(intent, 10087);
                                });

                                break;

                            case "initHome"://初始化一些必要的数据
                                // A link stored before the home page existed, from the launch
                                // intent or the clipboard, is replayed here once, then cleared,
                                // so a later "initHome" does not push it again.
                                initHome = "1";

                                if (!TextUtils.isEmpty(webOpenAppUri)) {
                                    Push(webOpenAppUri);
                                    webOpenAppUri = null;
                                }

                                break;

                            case "exitHome"://退出初始化页面
                                initHome = "0";
                                break;
                            case "Um_Event_GameStart":
                                // The game attributes are stored statically in CocosMethods before
                                // the GameStart event is sent, so later code can read them. WUID
                                // is the device id.
                                CocosMethods.G_Key_game_developer = call.argument("G_Key_game_developer");
                                CocosMethods.G_Key_game_labels = call.argument("G_Key_game_labels");
                                CocosMethods.G_Key_game_id = call.argument("G_Key_game_id");
                                CocosMethods.G_Key_game_score = call.argument("G_Key_game_score");
                                CocosMethods.G_Key_game_types = call.argument("G_Key_game_types");

                                try {
                                    JSONObject properties4;//自定义属性
                                    properties4 = new JSONObject();
                                    properties4.put("game_developer", CocosMethods.G_Key_game_developer);
                                    properties4.put("game_id", CocosMethods.G_Key_game_id);
                                    properties4.put("game_score", CocosMethods.G_Key_game_score);
                                    properties4.put("page_name", call.argument("page_name"));
                                    properties4.put("WUID", AppUtil.getDeviceId(App.getInstance()));
                                    SensorsDataAPI.sharedInstance().track("GameStart", properties4);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                saveLog("Um_Event_GameStart");
                                Log.i(TAG, "onMethodCall: Um_Event_GameStart");
                                break;
                            case "Um_Event_AppRegister"://注册
                                // These three events are only logged locally through saveLog or
                                // logcat.
                                saveLog("Um_Event_AppRegister");
                                Log.i(TAG, "onMethodCall: Um_Event_AppRegister");
                                break;
                            case "Um_Event_Login"://登录
                                saveLog("Um_Event_Login");
                                Log.i(TAG, "onMethodCall: Um_Event_Login");
                                break;
                            case "Um_Event_AppStart"://启动

                                Log.i(TAG, "onMethodCall: Um_Event_AppStart");
                                break;
                            case "Um_Event_SwitchRecharge"://切换充值
                                JSONObject properties4;//自定义属性
                                try {
                                    properties4 = new JSONObject();
                                    properties4.put("B_Key_Chrecharge", call.argument("B_Key_Chrecharge"));
                                    SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRecharge", properties4);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "Payment_pop"://付费弹窗
                                // The Um_Event_ShowRecharge event uses the pageName field from the
                                // last "googlePay" call, not an argument of this call.
                                String playId = call.argument("type");
                                String gameId = call.argument("gameId");

                                saveLog("Um_Event_ShowRecharge");
                                JSONObject properties5;//自定义属性
                                try {
                                    properties5 = new JSONObject();
                                    properties5.put("Front_page", pageName);//必需
                                    SensorsDataAPI.sharedInstance().track("Um_Event_ShowRecharge", properties5);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            default:
                                break;
                        }
                    }

                });
    }

    /**
     * advertisementType selects the ad_place label in onRewardedVideoAdClosed. advertisementType
     * and adGameId are echoed in the ADSuccess message.
     */
    private String advertisementType = "", adGameId;//广告类型

    private void setLanguage(String language) {
        // Builds a Locale from the language code and writes it into this activity's resource
        // configuration. Views already inflated keep the text they were created with.
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    private void showAdvertisement() {
        // isComplete is cleared first so a reward from an earlier video cannot mark this one as
        // finished. isAdvertisement reflects the last availability callback; if it is false, only
        // a toast is shown.
        isComplete = false;
        if (isAdvertisement) {
            //显示激励视频
            IronSource.showRewardedVideo();

            saveLog("Um_Event_ADStart");
        } else {
            Toast.makeText(MainActivity.this, R.string.The_advertisement, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取token
     */
    void getToken() {
        // Uses the user id as both session ids and fixes the IP at loopback before asking for a
        // cloud game token. Initialization proceeds only when code and result are 0 and the token
        // is non-empty. Failures are ignored here.
        Config.sn = CocosMethods.userId;
        Config.client_sid = CocosMethods.userId;
        Config.ip = "127.0.0.1";

        netHander.getJyToken(new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {
                try {
                    TokenBean tokenBean = GsonJsonUtil.stringToObject(dao.getData().toString(), TokenBean.class);
                    if (dao.getCode() == 0 && dao.getResult() == 0 && tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                        initSdk(Config.BsUrl, Config.channel_id, tokenBean
                                .getToken(), CocosMethods.userId);
                    } else {
                        Log.w(TAG, "获取token失败|" + dao);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String s) {

            }
        });
    }

    /**
     * SDK初始化必要参数
     *
     * @param url   服务地址
     * @param scId  渠道id
     * @param token token
     * @param devId 玩家id
     */
    void initSdk(String url, String scId, String token, String devId) {
        // Only the success callback sets Config.s_isInitSucc, which "playgame" checks. A failure
        // leaves the flag as it was and shows a toast.
        if (getApplication() == null) {
            return;
        }

        WhaleCloud.getInstance().sdkLoading(getApplication(), scId, url, token, devId,
                new WhaleCloud.OnSdkListener() {
                    @Override
                    public void onSdkFail(int errorCode, String errorMsg) {
                        showToast("网络连接失败，请重试");
                    }

                    @Override
                    public void onSdkSucc() {
                        Config.s_isInitSucc = true;
                    }
                });
    }

    /**
     * 配置游戏参数
     *
     * @param gamekey 游戏key
     */
    public void playGame(String gamekey) {
        // Fills Config.gamePara with fixed settings: 720P start, grade 2, recording time 5, and
        // the game key used as key, id and server name.
        Config.controllMode = "0";

        LogUtil.d("codec:" + "H264");

        Config.gamePara.pageName = "游戏详情";
        Config.gamePara.game_key = gamekey;
        Config.gamePara.my_GameId = gamekey;
        Config.gamePara.record_game_time = 5;

        Config.gamePara.room_name = "";
        Config.gamePara.start_resolution = "720P";
        Config.gamePara.gs_name = gamekey;
        try {
            Config.gamePara.display_grade = 2;
        } catch (NumberFormatException nfe) {
            Config.gamePara.display_grade = 1;
            nfe.printStackTrace();
        }
    }

    /**
     * GameUrl is set by "playgame" and sent back to Dart with "ExitGame" and "returnApp". GameType
     * is cleared by startGame.
     */
    static String GameType, GameUrl;

    /**
     * 开始游戏
     *
     * @param gameData   游戏数据
     * @param game_model 游戏模式
     */
    public void startGame(String gameData, JyConfig.START_GAME_MODE game_model) {
        // Marks a session as playing. The "start_game_mode" extra is an enum and reaches the game
        // screen as a serializable extra.
        GameType = "";
        getIntent().putExtra("GameType", GameType);
        Config.is_Playing = true;

        Intent intent1 = new Intent(MainActivity.this, PlayGameActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        //游戏解析数据
        intent1.putExtra("GameData", gameData);
        //启动游戏方式
        intent1.putExtra("start_game_mode", game_model);

        startActivity(intent1);
    }

    public void showToast(String msg) {
        // Posts to the main thread, so callers on network or SDK threads can use it.
        runOnUiThread(() -> Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to AppPermissionUtil. Request code 100 additionally triggers install
        // tracking.
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求结束
        if (requestCode == 100) {
            trackAppInstall();
        }
    }

    /**
     * 写入文本文件日志
     *
     * @param log 日志
     */
    public void saveLog(String log) {
        try {
            // In debug mode, lines go to getExternalFilesDir/txt/obrilorLog.txt on a pool thread
            // with a timestamp appended. Otherwise they go to logcat at warn level.
            if (NetHander.isDebug) {
                Runnable saveLogTask = () -> AppFileUtil.writeTxtToFile(log + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), getExternalFilesDir(null) + "/txt/", "obrilorLog.txt");
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(saveLogTask);
            } else {
                Log.w(TAG, log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 神策访问数据
     */
    private void trackAppInstall() {
        try {
            JSONObject properties = new JSONObject();
            // Sends the install event with an empty property set.
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置参数
     */
    public void reset() {
        // Clears the queue and play state left by a previous session, and restores the queue
        // countdown to 30.
        Config.is_abnomal = false;
        Config.queue_States = 0;
        Config.queue_pos = 0;
        Config.m_QueueCountDown = 30;
        Config.is_Playing = false;
        Config.keyEvent_time = 0;
    }

    //接收返回的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 10012 is checked before requestCode, so any screen finishing with it is
        // treated as the area picker, and data must not be null then. A cancelled in-app update
        // (MY_REQUEST_CODE) exits the app.
        if (resultCode == 10012) {
            AreaCode = data.getStringExtra("areaCode");
            AreaName = data.getStringExtra("name");

            Map<String, String> map = new HashMap<>();
            map.put("AreaCode", AreaCode);
            map.put("AreaName", AreaName);

            runOnUiThread(() -> {
                nativeChannel.invokeMethod("AreaCode", map);
            });

        } else if (requestCode == MY_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            //取消更新时退出应用
            MainActivity.exit(App.getInstance());
        }

        // Runs for every result. The 666 here must match the code used in the "googleLogin" call.
        GoogleLoginManager.onActivityResult(requestCode, data, 666, new GoogleLoginManager.OnLoginSuccessListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d(TAG, "666onSuccessResult: result received");
                Map<String, String> map1 = new HashMap<>();
                map1.put("googleResult", result);
                nativeChannel.invokeMethod("googleLogin", map1);


                // The result string is used as the Google ID token for Firebase sign-in. Dart has
                // already received it, whatever the Firebase outcome.
                if (result != null) {
                    AuthCredential credential = GoogleAuthProvider.getCredential(result, null);
                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "signInWithCredential:success");
                                        mAuth.getCurrentUser();
                                    } else {
                                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                                    }
                                }
                            });
                }
            }
        });
    }

    public static void exit(Context context) {
        // 退出应用程序
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        // Goes to the home screen in a new task, then ends the process. Pending purchases survive
        // because the order queue is in storage, not in memory.
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void googlePay(String orderCode, String productId) {
        // Does nothing if the purchase helper has not been built in onCreate yet.
        if (googlePayUtils != null) {
            googlePayUtils.pay(orderCode, productId);
        }
    }

    /**
     * 安装新版本应用
     *
     * @param context  上下文
     * @param FilePath App存放的地方
     */
    private void installAPK(Context context, String FilePath) {
        File newFile = new File(FilePath);

        // Missing files get a toast instead of an installer.
        if (newFile.exists()) {//如果存在
            openFile(newFile, context);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void openFile(File file, Context context) {
        // 跳转到新版本应用安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上版本通过FileProvider安装
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    public String getMIMEType(File file) {
        String fName = file.getName();
        /* 获取文件的后缀名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }


    //初始化ironSource广告
    private void startIronSourceInit() {
        // 验证集成
        IntegrationHelper.validateIntegration(this);

        // Runs only when "ServerList" reports IsAdvertising "true". The rewarded and interstitial
        // listeners are set after the init call, and an interstitial is loaded once init
        // completes.
        IronSource.getAdvertiserId(this);

        // 通知我们是否允许跟踪网络连接。
        IronSource.shouldTrackNetworkState(this, true);

        IronSource.init(this, APP_KEY,
                new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Log.d(TAG, "onInitializationComplete: 广告初始化完成");
                        IronSource.loadInterstitial();
                    }
                });

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened: ");
                saveLog("Um_Event_ADPlay");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed: ");
                // ADSuccess is sent only when onRewardedVideoAdRewarded set isComplete before the
                // close; a video closed early sends nothing. The watch event is tracked in both
                // cases.
                if (isComplete) {
                    Map<String, String> map = new HashMap<>();
                    map.put("ADSuccess", "ADSuccess");
                    map.put("advertisementType", advertisementType);
                    map.put("adGameId", adGameId);
                    map.put("TaskId", TaskId);
                    nativeChannel.invokeMethod("ADSuccess", map);
                }
                //广告观看率
                try {
                    JSONObject properties4 = new JSONObject();
                    // Three known ad types get their own label; any other value, including "", is
                    // recorded under the last label.
                    if ("advertisementSignIn".equals(advertisementType)) {
                        properties4.put("ad_place", "签到");
                    } else if ("advertisementQueue".equals(advertisementType)) {
                        properties4.put("ad_place", "排队加速");
                    } else if ("advertisementTask".equals(advertisementType)) {
                        properties4.put("ad_place", "任务中心");
                    } else {
                        properties4.put("ad_place", "新用户");
                    }
                    SensorsDataAPI.sharedInstance().track("ClickWatchVideo", properties4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
                // Keeps the availability flag that showAdvertisement checks and tells Dart on the
                // main thread as "Advertising_ready".
                isAdvertisement = b;

                runOnUiThread(() -> {
                    Map<String, Boolean> map = new HashMap<>();
                    map.put("isAdvertisement", isAdvertisement);
                    nativeChannel.invokeMethod("Advertising_ready", map);
                });

                Log.d(TAG, "onRewardedVideoAvailabilityChanged: b==" + b);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(TAG, "onRewardedVideoAdStarted: ");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(TAG, "onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Marks the reward so the close callback sends ADSuccess.
                isComplete = true;
                Log.d(TAG, "onRewardedVideoAdRewarded: placement==" + placement);
                saveLog("Um_Event_ADSuccess");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdShowFailed: ironSourceError===" + ironSourceError);
                saveLog("Um_Event_ADFail");
                // A failed show goes back through showAdvertisement, which clears isComplete and,
                // if availability is still true, tries again.
                showAdvertisement();
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdClicked: ");
            }
        });
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.d(TAG, "onInterstitialAdReady: ");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdLoadFailed: ironSourceError==" + ironSourceError);
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d(TAG, "onInterstitialAdOpened: ");
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d(TAG, "onInterstitialAdClosed: ");

                // An interstitial close always sends ADSuccess, without the type, game or task
                // fields that the rewarded path includes.
                Map<String, String> map = new HashMap<>();
                map.put("ADSuccess", "ADSuccess");
                nativeChannel.invokeMethod("ADSuccess", map);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(TAG, "onInterstitialAdShowSucceeded: ");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdShowFailed: ironSourceError==" + ironSourceError);
            }

            @Override
            public void onInterstitialAdClicked() {
                Log.d(TAG, "onInterstitialAdClicked: ");
            }
        });

    }

    /**
     * isAdvertisement mirrors the last availability callback. isComplete is set by the reward
     * callback and cleared by each showAdvertisement.
     */
    private boolean isAdvertisement = false, isComplete = false;//是否有广告，告诉广告播放结束


    /**
     * 强制更新app
     */
    public void AppUpdate() {
        // Starts only an immediate update, and only when one is available and allowed. If the user
        // cancels, onActivityResult receives RESULT_CANCELED under MY_REQUEST_CODE.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // IMMEDIATE：完全更新，需要全部下载完成才能进入应用。
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a view reach this method. getAction includes pointer-index
        // bits, so multi-touch actions fall to default. On ACTION_UP the y coordinate is stored as
        // text in NetHander.B_Key_PageLowPosition.
        int action = event.getAction(); //获取触摸事件类型

        switch (action) {
            case MotionEvent.ACTION_DOWN://按下
                Log.d(TAG, "起始位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_MOVE://移动
                Log.d(TAG, "实时位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_UP://抬起
                Log.d(TAG, "结束位置：(" + event.getX() + "," + event.getY());
                NetHander.B_Key_PageLowPosition = event.getY() + "";
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
