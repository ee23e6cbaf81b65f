/*
 * Plays Dart's side of the method channel against a real MainActivity and a local backend, one
 * AppRun per test, and checks what each call leads to. The calls cover request headers, init and
 * server lists, the streaming SDK token, opening and stopping the game screen, game-screen text,
 * share links and analytics events. It also checks that EventBus "game" events are forwarded to
 * Dart only while MainActivity runs. setUp resets SensorsData statics and the static CocosMethods
 * and Config values, so each test starts the same way. tearDown stops the run only when a test
 * made one. Helpers read backend requests, SensorsData uploads, game-screen views and clipboard
 * links.
 */
package com.obrilor.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.NetHander.NetHanderClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.TrackTaskManager;
import com.sensorsdata.analytics.android.sdk.data.persistent.PersistentLoader;
import com.zjrx.jyengine.JyConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Flutter channel calls as Dart makes them, and the game screen's "game" events
 * as MainActivity forwards them to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * sc_id 7001 comes back later as Config.gamePara.sc_id and as StopSession's ScId.
     */
    private static final String GAME_DATA = "{\"sc_id\":7001}";
    /**
     * The query names are spelled as the app reads them. UserId differs from AppRun.USER, so this
     * is not the user's own link. Tests swap RoomId or UserId to make the other cases.
     */
    private static final String LINK = "obrilor://share?Source=2&GameId=101&RoomId=r1&UserId=10002"
            + "&RoomPassword=pw&GameName=Star%20Racer&GameIocn=icon.png&OnlineHelpeImage=help.png";

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // SensorsData keeps statics bound to the first Application (an instance map whose first
        // entry sharedInstance() hands out, the stored "installation tracked" flag) and one task
        // queue that the thread of every instance started so far takes from, so that tasks of
        // this test's instance ran side by side and a first insert into its new database could
        // be closed under it: this test's Application starts it afresh, with a queue of its own
        Field instances = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
        // sInstanceMap is declared on SensorsDataAPI's superclass, so it is reached through
        // getSuperclass(). setAccessible lets the private statics be changed.
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        Field stored = PersistentLoader.class.getDeclaredField("INSTANCE");
        stored.setAccessible(true);
        stored.set(null, null);
        Field tasks = TrackTaskManager.class.getDeclaredField("trackTaskManager");
        tasks.setAccessible(true);
        tasks.set(null, null);
        // Statics outlive a test in the same JVM. English makes the game-screen text checks match
        // English strings. userId and an empty loginUserId make headers and requests carry
        // AppRun.USER.
        Config.languageToLoad = "en";
        CocosMethods.userId = AppRun.USER;
        CocosMethods.loginUserId = "";
    }

    @After
    public void tearDown() {
        if (run != null) {
            run.stop();
        }
    }

    @Test
    public void getRequestHeadersAnswersEveryValue() throws Exception {
        run = AppRun.start();
        // ip is filled off the main thread after ServerList. Waiting makes the header compare
        // against the filled value.
        AppRun.waitFor("the app's own configs", () -> !CocosMethods.ip.isEmpty());
        Map<?, ?> headers = (Map<?, ?>) run.call("getRequestHeaders");
        assertEquals("1024", headers.get("AppId"));
        assertEquals("3", headers.get("BossId"));
        assertEquals(AppRun.USER, headers.get("UserId"));
        assertEquals("1", headers.get("Version"));
        assertEquals(Build.SUPPORTED_ABIS[0], headers.get("CPU"));
        assertEquals("", headers.get("imsi")); // no SIM
        assertEquals(CocosMethods.ip, headers.get("ip"));
        assertTrue(((String) headers.get("timeZone")).matches("GMT[+-]\\d\\d:\\d\\d"));
        assertEquals(24, headers.get("statusHeight"));

        // A non-empty loginUserId takes over the UserId header. The finally block puts "" back
        // even if the check fails, so later tests are unaffected.
        CocosMethods.loginUserId = "10002";
        try {
            assertEquals("10002", ((Map<?, ?>) run.call("getRequestHeaders")).get("UserId"));
        } finally {
            CocosMethods.loginUserId = "";
        }
    }

    @Test
    public void initApiReachesInitAndKeepsTheAddressSeen() throws Exception {
        CocosMethods.serverURL = "";
        run = new AppRun(null);
        // A fixed ANDROID_ID gives the device id something to be read from. UID is cleared so its
        // becoming non-empty shows initAPI's worker got that far.
        Settings.Secure.putString(run.main.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d1e2b4a67");
        CocosMethods.UID = "";
        // before ServerList: the bad request is caught on its worker thread, which goes on to the device id
        run.call("initAPI");
        AppRun.waitFor("the device id", () -> !CocosMethods.UID.isEmpty());
        Map<String, Object> servers = run.backend.serverList();
        servers.put("IsAdvertising", "false");
        run.call("ServerList", servers);
        // Both values are cleared so the second initAPI is seen filling them again, this time
        // after a good request.
        CocosMethods.ip = "";
        CocosMethods.UID = "";
        run.call("initAPI");
        AppRun.waitFor("the device id", () -> !CocosMethods.UID.isEmpty());
        assertEquals("1024", run.requests("Init.ashx").get(0).getString("AppId"));
        // The backend runs on loopback, so the address kept is 127.0.0.1.
        assertEquals("127.0.0.1", CocosMethods.ip);
    }

    @Test
    public void serverListStartsAnalyticsAdsAndLogsActivation() throws Exception {
        run = AppRun.start();
        // Both URLs are built from the server list's base URL plus a fixed path.
        assertEquals(run.backend.baseUrl() + "api/PlayGame/", NetHander.GameServerUrl);
        assertEquals(run.backend.baseUrl() + "log/sa", SensorsDataAPI.sharedInstance().getServerUrl());
        // start() sent IsAdvertising "true", which reaches Dart as a boolean true.
        assertEquals(true, ((Map<?, ?>) run.lastToDart("Advertising_ready").arguments).get("isAdvertisement"));
        // a fire-and-forget post, through NetHanderClient's queue
        AppRun.waitFor("LogActivie", () -> !run.requests("LogActivie.ashx").isEmpty());
        assertEquals("1024", run.requests("LogActivie.ashx").get(0).getString("AppId"));
    }

    @Test
    public void closedPostQueueLeavesOneWorkerForTheNextPosts() throws Exception {
        run = AppRun.start();
        AppRun.waitFor("LogActivie", () -> !run.requests("LogActivie.ashx").isEmpty());
        int sent = run.requests("LogActivie.ashx").size();
        // Counted before the loop, so the final wait shows each closed worker ended and none was
        // left over.
        long workers = postWorkers();
        // each post comes within the closed worker's sleep
        for (int i = 0; i < 3; i++) {
            NetHanderClient.getInstance().close();
            new NetHander().logActivie();
        }
        AppRun.waitFor("the posts", () -> run.requests("LogActivie.ashx").size() == sent + 3);
        AppRun.waitFor("the closed workers to end", () -> postWorkers() == workers);
    }

    @Test
    public void initUserWithInitTokenReadiesTheSdkAndLogsTheLogin() throws Exception {
        run = AppRun.start();
        // Forced false so the wait below shows the initToken "1" call is what readies the SDK.
        Config.s_isInitSucc = false;
        // initToken "0" goes first; the counts of 1 below show it sent no token or login request.
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "0");
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "1");
        AppRun.waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        AppRun.waitFor("LogLogin", () -> !run.requests("LogLogin.ashx").isEmpty());
        assertEquals(AppRun.USER, run.requests("GetJyToken.ashx").get(0).getString("UserId"));
        assertEquals(AppRun.USER, run.requests("LogLogin.ashx").get(0).getString("UserId"));
        // initToken "0" asked for nothing
        assertEquals(1, run.requests("GetJyToken.ashx").size());
        assertEquals(1, run.requests("LogLogin.ashx").size());
        // $AppInstall is sent only because setUp cleared the stored installation flag.
        assertNotNull(tracked("$AppInstall"));
    }

    @Test
    public void playgameOpensTheGameScreenOnceTheSdkIsReady() throws Exception {
        run = AppRun.start();
        // With the SDK not ready, playgame shows a toast and starts nothing, but still sends a
        // token request.
        Config.s_isInitSucc = false;
        run.call("playgame", "GameId", "101", "GameData", GAME_DATA, "GameTips", "", "isReconPlay", "1");
        assertEquals("游戏初始化失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(run.main).getNextStartedActivity());
        // the new token request readies the SDK for the next try
        AppRun.waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        assertEquals(1, run.requests("GetJyToken.ashx").size());

        run.call("playgame", "GameId", "101", "GameData", GAME_DATA, "GameTips", "", "isReconPlay", "1");
        Intent started = shadowOf(run.main).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GAME_DATA, started.getStringExtra("GameData"));
        // isReconPlay "1" maps to GAME_MODE_NORMAL, and "2" below maps to GAME_MODE_RECONNECT.
        assertEquals(JyConfig.START_GAME_MODE.GAME_MODE_NORMAL, started.getSerializableExtra("start_game_mode"));
        // sc_id is read out of the GameData JSON into Config.gamePara, together with the game id.
        assertEquals("7001", Config.gamePara.sc_id);
        assertEquals("101", Config.gamePara.my_GameId);

        run.call("playgame", "GameId", "101", "GameData", GAME_DATA, "GameTips", "", "isReconPlay", "2");
        assertEquals(JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT,
                shadowOf(run.main).getNextStartedActivity().getSerializableExtra("start_game_mode"));

        // A non-numeric sc_id leads to no game screen being started.
        run.call("playgame", "GameId", "101", "GameData", "{\"sc_id\":\"none\"}", "GameTips", "", "isReconPlay", "1");
        assertNull(shadowOf(run.main).getNextStartedActivity());
    }

    @Test
    public void gameScreenIsBroughtForwardAndStopped() throws Exception {
        run = AppRun.start();
        PlayGameActivity game = run.playGame("101");
        // With a game screen already open, this call brings it forward with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        run.call("PlayGameActivity");
        Intent forward = shadowOf(run.main).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        run.call("StopGameActivity");
        // Finishing the game screen sends ExitGame and StopSession. They carry the game id and the
        // sc_id taken from GAME_DATA.
        AppRun.waitFor("the game screen to close", game::isFinishing);
        AppRun.waitFor("ExitGame and StopSession", () -> !run.requests("ExitGame.ashx").isEmpty() && !run.requests("StopSession.ashx").isEmpty());
        assertEquals("101", run.requests("ExitGame.ashx").get(0).getString("GameId"));
        assertEquals("7001", run.requests("StopSession.ashx").get(0).getString("ScId"));
    }

    @Test
    public void userDataRefreshesVipAndDiamonds() throws Exception {
        run = AppRun.start();
        PlayGameActivity game = run.playGame("101");
        // VipType arrives as the int 2 and shows as "VIP2". The diamond count is shown as given.
        run.call("userData", "VipType", 2, "userDiamondsNum", "350");
        assertEquals("VIP2", text(game, R.id.vip_type));
        assertEquals("350", text(game, R.id.tv_diamond_num));
    }

    @Test
    public void languageSwitchSetsTheGameScreenLanguage() throws Exception {
        run = AppRun.start();
        // LanguageSw sets Config.languageToLoad. Each language is checked on a newly opened game
        // screen.
        run.call("LanguageSw", "languageCode", "zh");
        assertEquals("zh", Config.languageToLoad);
        assertEquals("退出游戏", text(run.playGame("101"), R.id.tv_close_game));
        run.call("LanguageSw", "languageCode", "en");
        assertEquals("Exit game", text(run.playGame("101"), R.id.tv_close_game));
    }

    @Test
    public void gameFigheartShowsPartnerStatusTipsAndChat() throws Exception {
        run = AppRun.start();
        PlayGameActivity game = run.playGame("101");
        // A non-empty partner id shows the status button as Online. The chat line is added as the
        // partner's name, a full-width colon, then the text.
        figheart("10002", "hi");
        assertEquals("Online", text(game, R.id.bt_online_status));
        assertEquals(View.VISIBLE, game.findViewById(R.id.bt_online_status).getVisibility());
        assertEquals(List.of("Bob：hi"), chat(game));

        // An empty partner id turns the status to Offline with the left tip. The partner's return
        // shows the joined tip, and an empty chat line adds no row.
        figheart("", "");
        assertEquals("Offline", text(game, R.id.bt_online_status));
        assertEquals("The other player has left.", text(game, R.id.tv_online_tip));
        figheart("10002", "");
        assertEquals("A new player has joined.", text(game, R.id.tv_online_tip));
        assertEquals(List.of("Bob：hi"), chat(game));
    }

    @Test
    public void shareLinksReachDartOnceEach() throws Exception {
        // The link arrives on the launch intent. The analytics and ads flags are all off so only
        // the link handling runs.
        run = new AppRun(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        Map<String, Object> servers = run.backend.serverList();
        servers.put("IsAdvertising", "false");
        servers.put("IsShenCe", "false");
        servers.put("IsYouMeng", "false");
        run.call("ServerList", servers);
        // Before initHome the link is held back and not pushed.
        assertNull(run.lastToDart("currencyPush"));
        run.call("initHome");
        Map<String, String> expected = new HashMap<>(Map.of("Source", "2", "GameId", "101", "RoomId", "r1",
                "UserId", "10002", "RoomPassword", "pw", "GameName", "Star Racer"));
        expected.put("GameIocn", "icon.png");
        expected.put("OnlineHelpeImage", "help.png");
        // Every query parameter is pushed, URL-decoded, so "%20" becomes a space.
        assertEquals(expected, run.lastToDart("currencyPush").arguments);
        // the same room again, and the user's own link: dropped
        run.call("initHome");
        // Both dropped cases leave the push count at 1: initHome again with the same room, and a
        // clipboard link carrying AppRun.USER.
        clipboard(LINK.replace("r1", "r2").replace("10002", AppRun.USER));
        assertEquals(1, run.toDartCount("currencyPush"));

        clipboard(LINK.replace("r1", "r3"));
        assertEquals(2, run.toDartCount("currencyPush"));
        assertEquals("r3", pushedRoom());
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Once a link is taken from the clipboard, the clipboard is set to empty text so the same
        // link is not read twice.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // off the home page a link waits for the next initHome
        run.call("exitHome");
        clipboard(LINK.replace("r1", "r4"));
        assertEquals(2, run.toDartCount("currencyPush"));
        run.call("initHome");
        assertEquals("r4", pushedRoom());
    }

    @Test
    public void analyticsCallsAreTrackedWithTheirProperties() throws Exception {
        run = AppRun.start();
        // Some keys are renamed in the tracked properties: gameName becomes game_name, gameId
        // becomes game_id, and AcceleratorCardLevel becomes G_Key_QueueLevel.
        run.call("cancelQueue", "gameName", "Star Racer", "G_Key_QueueType", "normal", "gameId", "101", "AcceleratorCardLevel", "2");
        run.call("QueueSuccess", "gameName", "Star Racer", "gameId", "101", "AcceleratorCardLevel", "2");
        run.call("QueueStart", "gameName", "Star Racer", "G_Key_QueueType", "fast", "gameId", "101", "AcceleratorCardLevel", "3");
        run.call("Um_Event_GameStart", "G_Key_game_developer", "Obrilor", "G_Key_game_id", "101", "G_Key_game_score", "9", "page_name", "home");
        run.call("Um_Event_SwitchRecharge", "B_Key_Chrecharge", "diamonds");
        // Payment_pop is tracked as Um_Event_ShowRecharge, with Front_page set to "".
        run.call("Payment_pop", "type", "1", "gameId", "101");

        JSONObject exitQueue = tracked("Um_Event_GExitQueue");
        assertEquals("Star Racer", exitQueue.getString("game_name"));
        assertEquals("normal", exitQueue.getString("G_Key_QueueType"));
        assertEquals("101", exitQueue.getString("game_id"));
        assertEquals("2", exitQueue.getString("G_Key_QueueLevel"));
        assertEquals("2", tracked("Um_Event_GQueueWin").getString("G_Key_QueueLevel"));
        assertEquals("fast", tracked("Um_Event_GQueueStart").getString("G_Key_QueueType"));
        JSONObject gameStart = tracked("GameStart");
        assertEquals("Obrilor", gameStart.getString("game_developer"));
        assertEquals("9", gameStart.getString("game_score"));
        assertEquals("home", gameStart.getString("page_name"));
        assertEquals("diamonds", tracked("Um_Event_SwitchRecharge").getString("B_Key_Chrecharge"));
        assertEquals("", tracked("Um_Event_ShowRecharge").getString("Front_page"));
    }

    @Test
    public void gameEventsReachDartOnlyWhileMainActivityRuns() throws Exception {
        run = AppRun.start();
        run.call("playgame", "GameId", "101", "GameData", GAME_DATA, "GameUrl", "https://games.example/101");
        // Clears the started game screen so later checks see only what the events start.
        shadowOf(run.main).clearNextStartedActivities();
        gameEvent("tag", "ExitGame");
        assertEquals(Map.of("GameUrl", "https://games.example/101"), run.lastToDart("ExitGame").arguments);
        gameEvent("tag", "returnApp");
        assertEquals(Map.of("GameUrl", "https://games.example/101"), run.lastToDart("returnApp").arguments);
        gameEvent("tag", "chat", "contextText", "gg");
        // A "chat" event reaches Dart as sendInformation, carrying contextText.
        assertEquals(Map.of("contextText", "gg"), run.lastToDart("sendInformation").arguments);

        gameEvent("tag", "ExitGameOnlineDialog", "PopupType", "1", "GameId", "101");
        assertEquals("101", ((Map<?, ?>) run.lastToDart("ExitGameOnlineDialog").arguments).get("gameId"));
        // Without "time", the exit dialog starts no activity.
        assertNull(shadowOf(run.main).getNextStartedActivity());
        // a timed exit asks for a store review
        gameEvent("tag", "ExitGameOnlineDialog", "PopupType", "1", "GameId", "101", "time", "12");
        assertEquals("12", ((Map<?, ?>) run.lastToDart("ExitGameOnlineDialog").arguments).get("time"));
        // With "time" present, the review flow is started as an intent with this action.
        assertEquals("com.google.android.play.core.review.STAND_IN_REVIEW",
                shadowOf(run.main).getNextStartedActivity().getAction());

        ActivityManager activityManager = (ActivityManager) run.main.getSystemService(Context.ACTIVITY_SERVICE);
        // With the task list empty, MainActivity is not the running task, so the event is dropped
        // and toDart does not grow.
        shadowOf(activityManager).setTasks(List.of());
        int calls = run.toDart.size();
        gameEvent("tag", "chat", "contextText", "gg");
        assertEquals(calls, run.toDart.size());
    }

    @Test
    public void tokenRequestToADownServerLeavesTheSdkNotReady() throws Exception {
        run = AppRun.start();
        int closedPort;
        // A port is taken and closed again, so the server list below points at a port where
        // nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Map<String, Object> servers = run.backend.serverList();
        servers.put("GameApiUrl", "http://127.0.0.1:" + closedPort + "/api/");
        servers.put("IsAdvertising", "false");
        servers.put("IsShenCe", "false");
        servers.put("IsYouMeng", "false");
        run.call("ServerList", servers);
        Config.s_isInitSucc = false;
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "1");
        // Waits for OkGo to finish the failed call, then idles so its main-thread callback runs
        // before the check.
        AppRun.waitForOkGo("the failed token request");
        AppRun.idle();
        assertFalse(Config.s_isInitSucc);
        // The token request went to the closed port, so the recording backend never saw it.
        assertEquals(0, run.requests("GetJyToken.ashx").size());
    }

    // ---- helpers ----

    /** The live threads that run NetHanderClient's post loop. */
    private static long postWorkers() {
        // Counts live threads whose current stack passes through NetHanderClient's NetHanderRun.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("NetHanderClient$NetHanderRun"))).count();
    }

    /** The properties of the SensorsData event of this name, once SensorsData has sent it. */
    private JSONObject tracked(String event) throws InterruptedException {
        // A one-element array lets the lambda hand its result out.
        JSONObject[] found = new JSONObject[1];
        AppRun.waitFor(event + " at SensorsData", () -> {
            // flushSync runs on its own thread and is joined, so the upload has finished before
            // the backend's events are read.
            Thread flush = new Thread(() -> SensorsDataAPI.sharedInstance().flushSync());
            flush.start();
            try {
                flush.join();
            } catch (InterruptedException e) {
                // An interrupted flush counts as not found, and waitFor tries again.
                return false;
            }
            // No break: when an event was sent more than once, the last match wins.
            for (JSONObject sent : run.backend.sensorsEvents()) {
                if (event.equals(sent.optString("event"))) {
                    found[0] = sent.optJSONObject("properties");
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(PlayGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The lines of the game screen's chat list, as its adapter binds them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> chat(PlayGameActivity game) {
        // A fresh holder is created and bound for each position instead of reading laid-out rows,
        // so every line is read even if the list has not been laid out.
        RecyclerView list = game.findViewById(R.id.re_chat_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> lines = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView.findViewById(R.id.chat_content)).getText().toString());
        }
        return lines;
    }

    private void figheart(String partner, String chatLine) {
        // The user's own id and name are fixed. Only the partner id and the chat line vary between
        // calls.
        run.call("GameFigheart", "UserId", AppRun.USER, "Name", "Ann", "TUserId", partner, "TName", "Bob",
                "contentText", chatLine, "IsHost", "1", "HelpImg", "");
    }

    /** Copies text to the clipboard, leaves and returns to the app, and lets the one-second read run. */
    private void clipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        // Pausing and resuming acts as leaving and returning to the app. Idling one second then
        // runs the delayed clipboard read.
        run.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Object pushedRoom() {
        return ((Map<?, ?>) run.lastToDart("currencyPush").arguments).get("RoomId");
    }

    /** The game screen posts to MainActivity over EventBus "game" (key, value, ...). */
    private void gameEvent(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        // Posted under the "game" tag. The looper is idled so MainActivity's handler has run
        // before the test checks Dart's calls.
        EventBus.getDefault().post(map, "game");
        AppRun.idle();
    }
}
