/*
 * Checks the app's bridges to outside services, each driven by one Dart call through run.call:
 * rewarded ads, Google sign-in with Firebase, APK install, in-app update, the store page and the
 * debug switches. There is no setUp: each test assigns run itself, through AppRun.start() or new
 * AppRun(null), and tearDown stops it. Results are read from Robolectric shadows (started
 * activities, toasts), from calls sent back to Dart, or from library state such as FirebaseAuth's
 * current user and the streaming SDK's decode type.
 */
package com.obrilor.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.auth.FirebaseAuth;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Ads, Google sign-in, APK install, in-app update, store page, debug switches. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void rewardedAdReportsItsTaskOnceAdsAreUp() throws Exception {
        run = new AppRun(null);
        serverList("false");
        // With advertising off, watching an ad is expected to give only a toast.
        watchAd();
        assertEquals(run.main.getString(R.string.The_advertisement), ShadowToast.getTextOfLatestToast());
        assertNull(run.lastToDart("ADSuccess"));

        serverList("true");
        watchAd();
        // With advertising on, ADSuccess echoes the three arguments of the call.
        assertEquals(Map.of("ADSuccess", "ADSuccess", "advertisementType", "advertisementTask", "adGameId", "101",
                "TaskId", "task-7"), run.lastToDart("ADSuccess").arguments);
    }

    @Test
    public void googleLoginReachesDartAndFirebaseAndLogoutSignsOut() throws Exception {
        run = AppRun.start();
        // Signing out first ensures the user found later comes from this login.
        FirebaseAuth.getInstance().signOut();
        run.call("googleLogin");
        // The sign-in screen is started for result with request code 666; its result is then fed
        // back through the same intent.
        ShadowActivity.IntentForResult signIn = shadowOf(run.main).getNextStartedActivityForResult();
        assertEquals(666, signIn.requestCode);
        Intent account = new Intent().putExtra("idToken", "id-token-ann").putExtra("email", "ann@example.com");
        shadowOf(run.main).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        AppRun.idle();
        // Dart gets the idToken extra as googleResult.
        assertEquals("id-token-ann", run.lastToDart("googleLogin").argument("googleResult"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        run.call("GoogleLoginOut");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void updateApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        run = AppRun.start();
        File apk = new File(run.main.getExternalFilesDir(null), "update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        run.call("UpdateApk", "FilePath", apk.getPath());
        Intent install = shadowOf(run.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.obrilor.flutter.provider/external_files/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A missing file shows the failure toast and starts nothing.
        run.call("UpdateApk", "FilePath", new File(apk.getParent(), "missing.apk").getPath());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(run.main).getNextStartedActivity());
    }

    @Test
    public void appUpdateStartsTheImmediateFlowOnlyWhenTheStoreHasANewerVersion() throws Exception {
        run = AppRun.start();
        run.call("AppUpdate");
        assertNull(shadowOf(run.main).getNextStartedActivity());

        // Reset in finally so later tests see no newer version, even if the call throws.
        AppUpdateManagerFactory.setAvailableVersionCode(2);
        try {
            run.call("AppUpdate");
        } finally {
            AppUpdateManagerFactory.setAvailableVersionCode(0);
        }
        ShadowActivity.IntentForResult update = shadowOf(run.main).getNextStartedActivityForResult();
        // The update screen is expected under request code 10086 with the immediate update type.
        assertEquals(10086, update.requestCode);
        assertEquals(AppUpdateType.IMMEDIATE, update.intent.getIntExtra("updateType", -1));
    }

    @Test
    public void googlePlayOpensThisAppsStorePage() throws Exception {
        run = AppRun.start();
        run.call("GooglePlay");
        // Read from the application's shadow, where the store intent is expected, not from the
        // activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obrilor.flutter", store.getDataString());
    }

    @Test
    public void gameDebugSetsTheDecodeTypeAndLogsToTheFile() throws Exception {
        run = AppRun.start();
        // With isSoftDecode and isDebug both true the decode type is 1, and with both false it is
        // 2; the first call also leaves a line in txt/obrilorLog.txt, polled because it may land
        // after the call returns.
        run.call("GameDebug", "isDebug", true, "isSoftDecode", true, "setGameGS", "");
        assertEquals(1, WhaleCloud.getInstance().getDecodeType());
        File log = new File(run.main.getExternalFilesDir(null), "txt/obrilorLog.txt");
        AppRun.waitFor("the log line", () -> text(log).startsWith("启动 "));

        run.call("GameDebug", "isDebug", false, "isSoftDecode", false, "setGameGS", "");
        assertEquals(2, WhaleCloud.getInstance().getDecodeType());
    }

    /**
     * Same as PurchaseTest's helper, but GameApiUrl stays on this backend and the test chooses the
     * advertising flag.
     */
    private void serverList(String isAdvertising) {
        Map<String, Object> servers = run.backend.serverList();
        servers.put("IsAdvertising", isAdvertising);
        servers.put("IsShenCe", "true");
        run.call("ServerList", servers);
    }

    private void watchAd() {
        run.call("AdvertisementReward", "advertisementType", "advertisementTask", "adGameId", "101", "TaskId", "task-7");
    }

    private static String text(File file) {
        try {
            // A missing file reads as empty, so the wait keeps polling.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
