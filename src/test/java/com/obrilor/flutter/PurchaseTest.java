/*
 * Drives the purchase path of the running app: setUp starts an app through AppRun and initialises
 * its user, each test sends Dart's calls through run.call, and paid hands a Purchase straight to
 * googlePayUtils.onPurchasesUpdated as Google Play's billing client would. Tests then check the
 * calls sent back to Dart, the requests the local backend recorded, and the orderList queue, a
 * JSON array the app keeps through AppConfigFileImpl. Delivery finishes after the calls return, so
 * checks first wait with AppRun.waitFor on a request or a Dart call count.
 */
package com.obrilor.flutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obrilor.flutter.Utils.AppConfigFileImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Play Billing purchases, the stored order queue, delivery and retries. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // The CompleteOrder bodies below expect this user back as UserId 10001.
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "0");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void productIdListSendsTheCataloguePricesToDart() {
        // Subscription prices come back under hyphenated keys: vip_monthly gives vip-monthly and
        // vip-monthly-first, while vip_yearly gives only vip-yearly.
        run.call("ProductIdList", "ProductIdList", List.of("diamond_100", "diamond_500"),
                "SUBSProductIdList", List.of("vip_monthly", "vip_yearly"));
        assertEquals(Map.of("diamond_100", "$0.99", "diamond_500", "$4.99", "vip-monthly", "$9.99",
                "vip-monthly-first", "$4.99", "vip-yearly", "$79.99"), run.lastToDart("getProductIdList").arguments);
    }

    @Test
    public void googlePayWithTheBillingStandInEndsUnpaid() {
        googlePay("O1", "diamond_100", "QuickPaymentId", "0");
        assertEquals(run.main.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(run.lastToDart("googlePay_result"));
        // An empty string, not "[]": when nothing is paid the queue is never written, while a
        // delivery leaves "[]".
        assertEquals("", AppConfigFileImpl.getStringParams(run.main, "orderList"));
        assertEquals(List.of(), run.requests("CompleteOrder.ashx"));
    }

    @Test
    public void paidQuickPurchaseIsQueuedDeliveredAndReported() throws Exception {
        // qp1 marks a quick purchase; the tests pass the literal QuickPaymentId for an ordinary
        // one, which sends no GetOrderStage2.
        googlePay("O2", "diamond_100", "qp1", "0");
        // The purchase's product, mogu_60, differs from the diamond_100 given to googlePay;
        // CompleteOrder and the Dart result are expected to carry mogu_60.
        paid("tok-2", "mogu_60");
        AppRun.waitFor("GetOrderStage2", () -> run.requests("GetOrderStage2.ashx").size() == 1);
        JSONObject order = run.requests("CompleteOrder.ashx").get(0);
        assertEquals("10001 O2 tok-2 mogu_60 false false", order.getString("UserId") + " " + order.getString("OrderCode") + " " + order.getString("PurchaseToken")
                + " " + order.getString("ProductId") + " " + order.getString("IsSupplement") + " " + order.getBoolean("IsSubscribe"));
        // written, then emptied by the delivery
        assertEquals("[]", AppConfigFileImpl.getStringParams(run.main, "orderList"));
        assertEquals(Map.of("OrderCode", "O2", "Token", "tok-2", "IsSupplement", "false", "ProductId", "mogu_60",
                "type", "2", "IsSubscribe", "false"), run.lastToDart("googlePay_result").arguments);
        JSONObject stage2 = run.requests("GetOrderStage2.ashx").get(0);
        assertEquals("O2 qp1", stage2.getString("OrderCode") + " " + stage2.getString("QuickPaymentId"));

        // a later ordinary purchase updates no order stage; the next quick one does
        googlePay("O5", "diamond_100", "QuickPaymentId", "0");
        paid("tok-5", "mogu_60");
        // An ordinary purchase sends no stage request to wait on, so the wait counts
        // googlePay_result calls instead.
        AppRun.waitFor("the ordinary delivery", () -> run.toDartCount("googlePay_result") == 2);
        googlePay("O6", "diamond_100", "qp1", "0");
        paid("tok-6", "mogu_60");
        AppRun.waitFor("the second GetOrderStage2", () -> run.requests("GetOrderStage2.ashx").size() == 2);
        assertEquals("O6", run.requests("GetOrderStage2.ashx").get(1).getString("OrderCode"));
    }

    @Test
    public void undeliveredOrdersStayQueuedAndTheTenSecondTickRetriesTheHead() throws Exception {
        // Binds a free port and closes it at once, so deliveries to a GameApiUrl on that port
        // fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        gameApiUrl("http://127.0.0.1:" + closedPort + "/api/");
        googlePay("O3", "diamond_100", "QuickPaymentId", "0");
        paid("tok-a", "mogu_60");
        // A failed delivery still reaches Dart as a googlePay_result, which is what the count
        // waits on.
        AppRun.waitFor("the failed delivery", () -> run.toDartCount("googlePay_result") == 1);
        // each purchase gets its own time, the entry's identity
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5));
        paid("tok-b", "mogu_330");
        AppRun.waitFor("the second failed delivery", () -> run.toDartCount("googlePay_result") == 2);
        // Both failed purchases stay queued, oldest first.
        assertEquals(List.of("tok-a", "tok-b"), queuedTokens());

        gameApiUrl(run.backend.baseUrl() + "api/");
        // Ten seconds on the main looper fire the retry tick, which is expected to deliver only
        // the head, tok-a.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.waitFor("the retried head", () -> queuedTokens().equals(List.of("tok-b")));
        // One CompleteOrder in all: the failed attempts never reached this backend.
        assertEquals(1, run.requests("CompleteOrder.ashx").size());
        assertEquals("tok-a", run.requests("CompleteOrder.ashx").get(0).getString("PurchaseToken"));
        assertEquals("tok-a", run.lastToDart("googlePay_result").argument("Token"));

        // a delivered purchase removes only its own entry
        paid("tok-c", "mogu_60");
        // Four results: two failures, the retry and this delivery.
        AppRun.waitFor("the third delivery", () -> run.toDartCount("googlePay_result") == 4);
        assertEquals(List.of("tok-b"), queuedTokens());
        // O3 was ordinary, so no delivery here touched the order stage.
        assertEquals(List.of(), run.requests("GetOrderStage2.ashx"));
    }

    @Test
    public void gameSidePurchaseStartsAnInappPurchaseForItsOrder() throws Exception {
        // a subscription chosen on the home screen before
        googlePay("O4", "vip_monthly", "QuickPaymentId", "1");
        // Counted first so the check below proves the game's start adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        HashMap<String, String> start = new HashMap<>();
        start.put("tag", "googlePay_start");
        start.put("orderId", "QP100010001");
        start.put("productId", "diamond_100");
        start.put("QuickPaymentId", "qp1");
        start.put("type", "1");
        // The game side's request arrives as an EventBus event tagged game, with its own order
        // code and quick-payment id.
        EventBus.getDefault().post(start, "game");
        AppRun.idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(run.main.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());

        paid("tok-game", "mogu_60");
        AppRun.waitFor("GetOrderStage2", () -> run.requests("GetOrderStage2.ashx").size() == 1);
        JSONObject order = run.requests("CompleteOrder.ashx").get(0);
        // consumed as a one-time product
        assertEquals("QP100010001 false", order.getString("OrderCode") + " " + order.getBoolean("IsSubscribe"));
        // qp1 comes from the event, not from the earlier googlePay.
        assertEquals("qp1", run.requests("GetOrderStage2.ashx").get(0).getString("QuickPaymentId"));
        AppRun.waitFor("the queue-popup log", () -> run.requests("LineUpPopupQuickLog.ashx").size() == 1);
    }

    /**
     * Only the order code, product, quick-payment id and category vary; the amount, type 2 and
     * page are fixed.
     */
    private void googlePay(String orderCode, String productId, String quickPaymentId, String category) {
        run.call("googlePay", "OrderCode", orderCode, "ProductId", productId, "payMoney", "0.99", "name", "r60",
                "type", "2", "pageName", "home", "QuickPaymentId", quickPaymentId, "category", category, "OldToken", "");
    }

    /** Play reports a purchase the user paid for. */
    private void paid(String token, String productId) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":1}", "signature");
        // Calls the app's billing listener directly with an OK result, then idles so the app's
        // reaction runs.
        run.main.googlePayUtils.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        AppRun.idle();
    }

    private void gameApiUrl(String url) {
        // The backend's ServerList with GameApiUrl replaced, plus the IsAdvertising and IsShenCe
        // flags that serverList() leaves out.
        Map<String, Object> servers = run.backend.serverList();
        servers.put("GameApiUrl", url);
        servers.put("IsAdvertising", "false");
        servers.put("IsShenCe", "true");
        run.call("ServerList", servers);
    }

    private List<String> queuedTokens() {
        List<String> tokens = new ArrayList<>();
        try {
            // A stored value that is not a JSON array fails the test with an AssertionError.
            JSONArray queue = new JSONArray(AppConfigFileImpl.getStringParams(run.main, "orderList"));
            for (int i = 0; i < queue.length(); i++) {
                tokens.add(queue.getJSONObject(i).getString("purchaseToken"));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return tokens;
    }
}
