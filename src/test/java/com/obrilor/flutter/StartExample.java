/*
 * Prints a trace of a launch instead of asserting: the Dart side is replaced by a printer of each
 * Java-to-Dart call, and send prints each Dart call with its answer. The calls go in the home
 * screen's order, ServerList, initAPI, initUser, initHome and getRequestHeaders, waiting until
 * Init.ashx has reached the backend and until Config.s_isInitSucc turns true before the next call.
 */
package com.obrilor.flutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Starts the app as Android does and plays the home screen's launch calls from Dart:
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void launch() throws Exception {
        AppRun run = new AppRun(null);
        run.dart.setDartSide((channel, call) -> System.out.println("Java -> Dart  " + call.method + " " + call.arguments));
        System.out.println("MainActivity created; backend stand-in at " + run.backend.baseUrl());
        Map<String, Object> servers = run.backend.serverList();
        servers.put("IsAdvertising", "false");
        servers.put("IsShenCe", "true");
        servers.put("IsYouMeng", "false");
        // ServerList goes first so the later calls reach this backend.
        send(run, "ServerList", servers);
        send(run, "initAPI", Map.of());
        AppRun.waitFor("initAPI", () -> run.backend.received().stream().anyMatch(r -> r.path.endsWith("Init.ashx")));
        send(run, "initUser", Map.of("UserBean", "10001", "initToken", "1"));
        AppRun.waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        System.out.println("streaming SDK ready: " + Config.s_isInitSucc);
        send(run, "initHome", Map.of());
        send(run, "getRequestHeaders", Map.of());
        run.stop();
    }

    private static void send(AppRun run, String method, Map<String, Object> args) {
        System.out.println("Dart -> Java  " + method + " " + args);
        Object answer = run.call(method, args);
        System.out.println("          <-  " + answer);
    }
}
