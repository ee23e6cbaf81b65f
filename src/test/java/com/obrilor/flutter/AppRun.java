package com.obrilor.flutter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * One run of the app as Android and Dart drive it: the backend stand-in on a free port,
 * MainActivity created by Robolectric, Dart played through the Flutter stand-in.
 */
class AppRun {
    static final String CHANNEL = "samples.flutter.dev/battery";
    /** A user of the backend's data file. */
    static final String USER = "10001";

    final Backend backend;
    final ActivityController<MainActivity> controller;
    final MainActivity main;
    final DartExecutor dart;
    /** Every invokeMethod that reached Dart, in order. */
    final List<MethodCall> toDart = new ArrayList<>();
    final List<ActivityController<PlayGameActivity>> games = new ArrayList<>();

    AppRun(Intent launch) throws Exception {
        // An installed app holds its manifest permissions; Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        backend = Backend.start();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        dart = main.getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, call) -> toDart.add(call));
        task(MainActivity.class);
    }

    /** The app's task as ActivityManager lists it, with this activity on top of MainActivity. */
    void task(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = new ComponentName(main, MainActivity.class);
        info.topActivity = new ComponentName(main, top);
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(List.of(info));
    }

    /** Dart signs the user in and starts a game of the backend's data; the game screen opens as Android opens it. */
    PlayGameActivity playGame(String gameId) throws InterruptedException {
        call("initUser", "UserBean", USER, "initToken", "1");
        waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        call("playgame", "GameId", gameId, "GameData", "{\"sc_id\":7001}", "GameTips", "", "isReconPlay", "1");
        ActivityController<PlayGameActivity> game =
                Robolectric.buildActivity(PlayGameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        games.add(game);
        task(PlayGameActivity.class);
        return game.get();
    }

    static AppRun start() throws Exception {
        AppRun run = new AppRun(null);
        Map<String, Object> servers = run.backend.serverList();
        servers.put("IsAdvertising", "true");
        servers.put("IsShenCe", "true");
        servers.put("IsYouMeng", "false");
        run.call("ServerList", servers);
        return run;
    }

    /** Dart calls a method with a map of arguments (key, value, key, value, ...). */
    Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return call(method, args);
    }

    Object call(String method, Map<String, Object> args) {
        Object answer = dart.invokeFromDart(CHANNEL, method, args);
        idle();
        return answer;
    }

    /** The last call of this name that reached Dart, or null. */
    MethodCall lastToDart(String method) {
        for (int i = toDart.size() - 1; i >= 0; i--) {
            if (toDart.get(i).method.equals(method)) {
                return toDart.get(i);
            }
        }
        return null;
    }

    /** How many calls of this name reached Dart. */
    long toDartCount(String method) {
        return toDart.stream().filter(call -> call.method.equals(method)).count();
    }

    /** The bodies of the requests the backend received at this endpoint, in order. */
    List<JSONObject> requests(String endpoint) {
        return backend.received().stream().filter(request -> request.path.endsWith("/" + endpoint))
                .map(request -> request.body).collect(Collectors.toList());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads and the backend answer, running the main looper, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until OkGo has no request running or queued, so its answers have been handled. */
    static void waitForOkGo(String what) throws InterruptedException {
        okhttp3.Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(what, () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    void stop() {
        for (ActivityController<PlayGameActivity> game : games) {
            if (!game.get().isDestroyed()) {
                game.pause().stop().destroy();
            }
        }
        controller.pause().stop().destroy();
        backend.stop();
    }
}
