package com.obrilor.flutter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * One run of the app as Android and Dart drive it: the backend stand-in on a free port,
 * MainActivity created by Robolectric, Dart played through the Flutter stand-in.
 */
class AppRun {
    static final String CHANNEL = "samples.flutter.dev/battery";

    final Backend backend;
    final ActivityController<MainActivity> controller;
    final MainActivity main;
    final DartExecutor dart;
    /** Every invokeMethod that reached Dart, in order. */
    final List<MethodCall> toDart = new ArrayList<>();

    AppRun(Intent launch) throws Exception {
        // An installed app holds its manifest permissions; Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        backend = Backend.start();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        dart = main.getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, call) -> toDart.add(call));
    }

    static AppRun start() throws Exception {
        AppRun run = new AppRun(null);
        run.call("ServerList", run.backend.serverList());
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

    void stop() {
        controller.pause().stop().destroy();
        backend.stop();
    }
}
