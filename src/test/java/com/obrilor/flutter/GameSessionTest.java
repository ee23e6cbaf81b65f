/*
 * Drives a running PlayGameActivity under Robolectric to check how it reacts to stream quality
 * reports, timers, key presses, menu clicks and streaming-SDK events. setUp starts a fresh AppRun
 * in English with debug off, and tearDown stops it. play() opens a game screen and keeps the SDK
 * status listener, through which tests inject QoS maps, events, cursor feedback and errors.
 * Results are read from views, toasts, dialogs, the requests AppRun's backend recorded and the
 * method calls sent to Dart. Much of the work finishes on other threads, so tests poll with
 * AppRun.waitFor instead of asserting at once.
 */
package com.obrilor.flutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.flutter.NetHander.NetHander;
import com.sun.net.httpserver.HttpServer;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.WhaleCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The game screen's play time, idle timeout, exit, return to app, dialogs and SDK events. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    /**
     * The harness of the current test; it records backend requests and the calls made to Dart.
     */
    private AppRun run;
    private PlayGameActivity game;
    /**
     * The listener the current game screen registered with WhaleCloud; play() replaces it for each
     * new screen.
     */
    private JyGameStatusListener stream;

    @Before
    public void setUp() throws Exception {
        // A fixed language lets the English toast and string assertions match.
        Config.languageToLoad = "en";
        // pingColoursAveragesAndDebugText switches debug on, so it is reset here and again in
        // tearDown to keep the static flag from leaking between tests.
        NetHander.isDebug = false;
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
        NetHander.isDebug = false;
    }

    @Test
    public void playTimeIsReportedOnceAMinuteFromQos() throws Exception {
        play("101");
        // The first QoS sample is always due, so it sends a play-time report; that answer's tip
        // then shows as a toast.
        stream.onGameQos(qos("50", "60"));
        AppRun.waitFor("the first report's tip", () -> "Hold RT to boost".equals(ShadowToast.getTextOfLatestToast()));
        // A sample right after the first sends nothing, because less than a minute has passed
        // since last_Time.
        stream.onGameQos(qos("50", "60"));
        // Moving last_Time a minute back makes the next sample due, so exactly two UpdatePlayTime
        // requests exist.
        game.last_Time -= 60_000;
        stream.onGameQos(qos("50", "60"));
        AppRun.waitFor("the second report", () -> run.requests("UpdatePlayTime.ashx").size() == 2);
        // The report carries the session id from the QoS map's sc_id.
        assertEquals("7001", run.requests("UpdatePlayTime.ashx").get(1).getString("ScId"));
        // 28 minutes left: no countdown
        assertEquals(View.GONE, view(R.id.con_diamonds).getVisibility());
    }

    @Test
    public void countdownStartsWhenPlayTimeRunsLowAndClosesTheGameAtZero() throws Exception {
        play("103");
        stream.onGameQos(qos("50", "60"));
        // 3 minutes, one reported: 2 left, the countdown time
        AppRun.waitFor("the countdown", () -> view(R.id.con_diamonds).getVisibility() == View.VISIBLE);
        assertEquals("Servers restart at 04:00", ShadowToast.getTextOfLatestToast());
        // Runs the pending main-looper tasks so the countdown text is set before it is read.
        AppRun.idle();
        assertEquals("2:0", text(R.id.tv_count_down).getText().toString());
        // After 61 s of looper time the two minutes have dropped to 59 s, and no exit request has
        // gone out yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0:59", text(R.id.tv_count_down).getText().toString());
        assertEquals(0, run.requests("ExitGame.ashx").size());
        // 61 + 59 = 120 s, the full two minutes, so the countdown reaches zero and the game exits.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        AppRun.waitFor("the exit dialog", () -> run.lastToDart("ExitGameOnlineDialog") != null);
        assertEquals(1, run.requests("ExitGame.ashx").size());
        MethodCall dialog = run.lastToDart("ExitGameOnlineDialog");
        // the pay guide of a game left with little time
        assertEquals("1 vip_monthly 1", dialog.argument("time") + " " + dialog.argument("productId1") + " " + dialog.argument("isSub"));
    }

    @Test
    public void usedUpTimeAndOtherAnswerCodesCloseTheGame() throws Exception {
        play("103");
        // Three due samples in a row each get an answer whose code the activity acts on.
        for (int reports = 1; reports <= 3; reports++) {
            int toasts = ShadowToast.shownToastCount();
            // With last_Time at 0, every sample counts as a minute past the last report.
            game.last_Time = 0;
            stream.onGameQos(qos("50", "60"));
            // each answer shows a toast: the stop-server text, or the used-up description
            AppRun.waitFor("answer " + reports, () -> ShadowToast.shownToastCount() > toasts);
        }
        // the exit answered: its store review starts now, not after the next game screen (AppRun takes the latest)
        AppRun.waitFor("the exit", () -> run.lastToDart("ExitGameOnlineDialog") != null);
        // Three answers lead to only one exit request.
        assertEquals(1, run.requests("ExitGame.ashx").size());
        assertTrue(ShadowToast.showedToast("Your play time for Dragon Duel is used up"));

        // an unknown game: code 2
        play("104");
        stream.onGameQos(qos("50", "60"));
        AppRun.waitFor("the second exit", () -> run.requests("ExitGame.ashx").size() == 2);
        assertEquals("104", run.requests("ExitGame.ashx").get(1).getString("GameId"));
    }

    @Test
    public void twoEmptyPlayTimeAnswersInARowCloseTheGame() throws Exception {
        play("101");
        // Port 0 lets the system pick a free port for the local server.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);  // no body: a callback gets a null result
            exchange.close();
        });
        empty.start();
        // From here on, every request the app sends gets an empty 200 answer.
        NetHander.GameServerUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        stream.onGameQos(qos("50", "60"));
        // UpdatePlayTimeOverTimeCount counts empty answers, and one alone does not close the game.
        AppRun.waitFor("the first empty answer", () -> game.UpdatePlayTimeOverTimeCount == 1);
        assertEquals(0, run.toDartCount("ExitGame"));
        // Makes the second sample due at once, so a second empty answer follows.
        game.last_Time = 0;
        stream.onGameQos(qos("50", "60"));
        AppRun.waitFor("the exit", () -> run.toDartCount("ExitGame") == 1);
        // the exit request's empty answer is handled too
        AppRun.waitForOkGo("the exit answer");
        AppRun.idle();
        // Stops the server without a grace period.
        empty.stop(0);
    }

    @Test
    public void pingColoursAveragesAndDebugText() throws Exception {
        play("101");
        TextView wifi = text(R.id.wifi);
        // Each row pairs an Rtt with the colour the ping text should take.
        String[][] bands = {{"50", "#90FF7E"}, {"100", "#FF9431"}, {"200", "#FF2020"}};
        for (String[] band : bands) {
            stream.onGameQos(qos(band[0], "60"));
            assertEquals(band[0] + "ms", wifi.getText().toString());
            assertEquals(Color.parseColor(band[1]), wifi.getCurrentTextColor());
        }
        // averages start with the eleventh sample
        Config.FPS_Average = -1;
        // Together with the three samples above, this makes ten samples, and the average must
        // still be untouched.
        for (int i = 3; i < 10; i++) {
            stream.onGameQos(qos("50", "60"));
        }
        assertEquals(-1, Config.FPS_Average, 0);
        stream.onGameQos(qos("100", "60"));
        stream.onGameQos(qos("50", "30"));
        // Only the eleventh and twelfth samples count: FPS (60 + 30) / 2 = 45 and delay (100 + 50)
        // / 2 = 75.
        assertEquals("45.0 75.0", Config.FPS_Average + " " + Config.NetworkDelay_Average);

        // In debug mode the QoS text view lists the session id and the delay.
        NetHander.isDebug = true;
        stream.onGameQos(qos("80", "60"));
        String qosText = text(R.id.qosTextView).getText().toString();
        assertTrue(qosText, qosText.contains("会话ID: 7001\n") && qosText.contains("网络延迟: 80ms\n"));
        // a fractional Rtt is truncated, as outside debug
        stream.onGameQos(qos("23.5", "60"));
        assertEquals("23ms", wifi.getText().toString());
    }

    @Test
    public void idleWarningAtPrealarmCloseAtMaxAndInputResetsTheCount() throws Exception {
        play("101");
        // The idle counter is only adjusted once the activity has started its timer.
        AppRun.waitFor("the idle timer", () -> game.keyEventTimer != null);
        // Two below the prealarm value, the timer reaches the warning within a few ticks.
        Config.keyEvent_time = Config.time_out_prealarm - 2;
        AppRun.waitFor("the warning", () -> game.getString(R.string.because).equals(ShadowToast.getTextOfLatestToast()));

        Config.keyEvent_time = Config.time_out_max_second - 1;
        // A key press just before the maximum must reset the idle count.
        game.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // Real time passes while the looper runs, so the timer keeps ticking.
        sleep(1500);
        // At most 2 after 1.5 s shows the count restarted from zero, and no exit was sent.
        assertTrue(Config.keyEvent_time <= 2);
        assertEquals(0, run.requests("ExitGame.ashx").size());

        // With no input this time, the count passes the maximum and the game exits, reported to
        // the backend and to Dart.
        Config.keyEvent_time = Config.time_out_max_second - 1;
        AppRun.waitFor("the idle exit", () -> run.requests("ExitGame.ashx").size() == 1);
        AppRun.waitFor("ExitGame to Dart", () -> run.lastToDart("ExitGame") != null);
    }

    @Test
    public void exitDialogsOfBackKeyCloseButtonAndMenu() throws Exception {
        play("101");
        view(R.id.menu_exit).performClick();
        // Giving up in the menu's exit dialog keeps the game running.
        dialogClick(R.id.base_alert_give_up);
        assertFalse(game.isFinishing());
        View decor = game.getWindow().getDecorView();
        // Clearing the UI flags lets the test see that cancelling the back-key dialog restores
        // immersive fullscreen.
        decor.setSystemUiVisibility(0);
        backKey();
        assertEquals(game.getString(R.string.Exit_the_game), ((TextView) dialog().findViewById(R.id.base_alert_title)).getText().toString());
        dialog().cancel();
        AppRun.idle();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decor.getSystemUiVisibility());
        backKey();
        // Giving up in the back-key dialog, unlike in the menu's, sends returnApp to Dart.
        dialogClick(R.id.base_alert_give_up);
        assertEquals(1, run.toDartCount("returnApp"));

        // the close button unbinds the render view and finishes
        view(R.id.tv_close_game).performClick();
        dialogClick(R.id.base_alert_goto);
        assertTrue(game.isFinishing());
        assertNull(WhaleCloud.getInstance().getVideoView());
        // Takes the finished first screen through pause, stop and destroy before the next game
        // screen opens.
        run.games.get(0).pause().stop().destroy();

        // the next game's exit is reported once
        play("101");
        backKey();
        dialogClick(R.id.base_alert_goto);
        AppRun.waitFor("the exit dialog", () -> run.lastToDart("ExitGameOnlineDialog") != null);
        // The session stop request carries session id 7001.
        AppRun.waitFor("the session stop", () -> run.requests("StopSession.ashx").size() == 1);
        assertEquals("7001", run.requests("StopSession.ashx").get(0).getString("ScId"));
        // One exit request and one ExitGame call: the exit is not sent twice.
        assertEquals("1 1", run.requests("ExitGame.ashx").size() + " " + run.toDartCount("ExitGame"));
        MethodCall exit = run.lastToDart("ExitGameOnlineDialog");
        // For an ordinary exit, time is null, unlike the 1 of a game closed by the countdown.
        assertEquals("0 101 false null", exit.argument("popupType") + " " + exit.argument("gameId") + " "
                + exit.argument("isShowWebsite") + " " + exit.argument("time"));
        assertTrue(exit.<String>argument("achievementList").contains("First Lap"));
    }

    @Test
    public void returnToAppUnlessOnline() throws Exception {
        play("101");
        view(R.id.tv_return_app).performClick();
        // Returning brings the existing MainActivity forward with REORDER_TO_FRONT.
        Intent main = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertFalse(WhaleCloud.getInstance().isMuted());
        assertEquals(1, run.toDartCount("returnApp"));

        // After Dart reports an online game, return is refused: the online-mode toast shows, no
        // activity starts and returnApp stays at one call.
        online("");
        view(R.id.menu_return).performClick();
        assertEquals(game.getString(R.string.Online_mode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, run.toDartCount("returnApp"));
    }

    @Test
    public void purchaseDialogStartsBillingAndHelpDialogShowsTheImage() throws Exception {
        play("101");
        view(R.id.bt_recharge).performClick();
        Dialog buy = dialog();  // the pad's guide may open later, when its answer comes
        LinearLayout products = buy.findViewById(R.id.game_buy_list);
        // The product rows are added only when the quick-pay answer arrives.
        AppRun.waitFor("the quick-pay products", () -> products.getChildCount() == 2);
        products.getChildAt(0).performClick();
        // The pay_cancel toast shows that the billing flow ran and came back.
        AppRun.waitFor("the billing flow", () -> game.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The order request carries the ids of the first product clicked.
        JSONObject order = run.requests("CreateQuickPayOrder.ashx").get(0);
        assertEquals("qp1 mogu_60", order.getString("QuickPaymentId") + " " + order.getString("ProductId"));
        assertFalse(buy.isShowing());

        // The help image is served by the test backend.
        String help = run.backend.baseUrl() + "img/help.png";
        online(help);
        view(R.id.bt_online_status).performClick();
        assertTrue(dialog().isShowing());
        View image = dialog().findViewById(R.id.online_help_image);
        // Glide keeps its request on the view under its custom target tag; the model URL shows
        // that the help image was requested.
        assertTrue(String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("model=" + help));
    }

    @Test
    public void sdkEventsFeedbackAndErrors() throws Exception {
        play("101");
        int shown = ShadowToast.shownToastCount();
        // A failure message with NoSuchKey shows no toast, unlike the same code with another
        // message.
        stream.onEvent(30002, "NoSuchKey: no save yet");
        assertEquals(shown, ShadowToast.shownToastCount());
        // Each row pairs an event code with the toast it should give for a failure message.
        Object[][] events = {{30002, game.getString(R.string.Archive_acquisition_failed)},
                {30003, "该游戏存档修改失败，如有疑问请反馈给客服，代码30003。"}, {30004, "该游戏没有新的游戏进度哦，存档未更新。"},
                {54101, game.getString(R.string.Modified_successfully)}, {44101, "服务等级切换失败"}};
        for (Object[] event : events) {
            stream.onEvent((Integer) event[0], "failed");
            assertEquals(event[1], ShadowToast.getTextOfLatestToast());
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG that BitmapFactory can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Type 6 feedback carries a cursor image, which becomes the cursor view's background.
        stream.onGameFeedBack(new JyFeedBackEvent(6, png.toByteArray(), (byte) 0, (byte) 0));
        assertEquals(4, ((BitmapDrawable) game.mImageCursor.getBackground()).getBitmap().getWidth());
        // Now the three bytes fail to decode, and the cursor falls back to a GradientDrawable.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        stream.onGameFeedBack(new JyFeedBackEvent(6, new byte[]{1, 2, 3}, (byte) 0, (byte) 0));
        assertTrue(game.mImageCursor.getBackground() instanceof GradientDrawable);
        // Type 8 feedback opens the soft keyboard and hides MNKeyboard.
        stream.onGameFeedBack(new JyFeedBackEvent(8, null, (byte) 0, (byte) 0));
        assertTrue(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals(View.GONE, game.MNKeyboard.getVisibility());

        // Error 43001 stores the exit reason and the abnormal flag, then exits the game through
        // the backend and Dart.
        stream.onError(43001, "session lost");
        assertEquals("43001 true", Config.AbnormalGameExitReason + " " + Config.is_abnomal);
        AppRun.waitFor("the exit", () -> run.requests("ExitGame.ashx").size() == 1 && run.toDartCount("ExitGame") == 1);
    }

    /**
     * The listener is read after the screen opens, so it is the one this screen registered.
     */
    private void play(String gameId) throws InterruptedException {
        game = run.playGame(gameId);
        stream = WhaleCloud.getInstance().getGameStatusListener();
    }

    private View view(int id) {
        return game.findViewById(id);
    }

    private TextView text(int id) {
        return game.findViewById(id);
    }

    private void backKey() {
        // Fails unless onKeyDown consumes the back key.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /**
     * Always the most recently shown dialog, so a helper call acts on whichever dialog opened
     * last.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
    }

    /** Dart reports an online game with a partner, this user being host. */
    private void online(String helpImage) {
        // HelpImg sets the image the online-status help dialog loads; an empty string is passed
        // when no test opens that dialog.
        run.call("GameFigheart", "UserId", AppRun.USER, "TUserId", "10002", "IsHost", "1", "Name", "Ann",
                "TName", "Bob", "contentText", "", "HelpImg", helpImage);
    }

    /**
     * Every sample has session 7001 and fixed decode, bandwidth and loss values; only Rtt and
     * FrameRateOutput vary.
     */
    private static Map<String, String> qos(String rtt, String fps) {
        return Map.of("sc_id", "7001", "Rtt", rtt, "FrameRateOutput", fps, "DecodeMs", "4", "ESBW_kBps", "900",
                "packetsLost", "3", "packetsReceived", "1000");
    }

    /**
     * Waits in 10 ms steps and idles the main looper between them, so posted tasks and timers run
     * while real time passes.
     */
    private static void sleep(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            AppRun.idle();
        }
    }

}
