/*
 * Opens PlayGameActivity as the Dart "playgame" call does and checks what happens before play
 * begins. It covers the loading overlay and its progress, the key layout, joysticks and guide of a
 * pad game, the virtual keys and mouse mode of a keyboard game, and the redirect of an unknown
 * user to login. setUp starts AppRun in English and tearDown stops it. Loading timing is driven by
 * advancing the main looper's clock rather than by waiting in real time.
 */
package com.obrilor.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.KeyButton;
import com.obrilor.flutter.Utils.TipsDialog;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The game screen as a "playgame" opens it: loading and the game's settings. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // English strings make the toast assertions match.
        Config.languageToLoad = "en";
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void loadingRunsForGameLoadTimeAndEndsOnFirstFrame() throws Exception {
        ShadowChoreographer.setPaused(true);  // frames (layout, animation) run when the test advances the clock
        // initUser starts the streaming SDK, and its init flag must be set before a game opens.
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "1");
        AppRun.waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        PlayGameActivity game;
        synchronized (run.backend) {  // the backend answers only after this block
            game = run.playGame("101");
            // the stand-in's 54000 at start: progress 100 at once, the overlay goes 1 s later with the tip
            assertEquals("100", text(game, R.id.fadenum));
            assertEquals(View.VISIBLE, game.findViewById(R.id.loadingCL).getVisibility());
            // One second of looper time hides the loading overlay.
            advance(1000);
            assertEquals(View.GONE, game.findViewById(R.id.loadingCL).getVisibility());
            assertEquals(game.getString(R.string.game_tip), ShadowToast.getTextOfLatestToast());
        }

        // then GameLoadingImage: GameLoadTime 8, so the progress runs 0..100 over 8 + 2 s
        for (int i = 0; i < 300 && !"0".equals(text(game, R.id.fadenum)); i++) {
            Thread.sleep(10);
            advance(16);
        }
        assertEquals("0", text(game, R.id.fadenum));
        ProgressBar bar = game.findViewById(R.id.progressbar1);
        advance(17);  // the next vsync: the animation's first frame
        advance(5000);
        // 5 s of the 8 + 2 = 10 s is about half, within 2.
        assertEquals(50, bar.getProgress(), 2);
        assertEquals(String.valueOf(bar.getProgress()), text(game, R.id.fadenum));
        // 5000 + 5100 ms passes the 10 s, so the progress reaches 100 and the tip shows.
        advance(5100);
        assertEquals("100", text(game, R.id.fadenum));
        assertEquals(game.getString(R.string.Tip_If), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void padGameGetsKeyLayoutSticksGamepadAndGuideOnce() throws Exception {
        PlayGameActivity game = run.playGame("101");
        ViewGroup keys = game.findViewById(R.id.constraintLayout);
        // Key views are tagged by index and stay hidden until the layout answer applies to them.
        AppRun.waitFor("the key layout", () -> keys.findViewWithTag("0").getVisibility() == View.VISIBLE);
        assertKey(keys, "0", 160, 160, 0.08f, 0.7f);
        assertKey(keys, "5", 120, 60, 0.5f, 0.95f);
        assertEquals(View.GONE, keys.findViewWithTag("4").getVisibility());  // IsVisible false
        assertEquals(View.GONE, keys.findViewWithTag("6").getVisibility());  // not configured

        // LeftJoyStick 1 and RightJoyStick 2: half the area's width is a full deflection
        View left = game.findViewById(R.id.cvLeftJoyStick);
        // A quarter of the width is half of the half-width full deflection, so 0.5.
        drag(left, left.getWidth() / 4f);
        assertEquals(0.5f, lastPad().leftX, 0.001f);
        View right = game.findViewById(R.id.cvRightJoyStick);
        // Half the width to the left is a full deflection, so -1.
        drag(right, -right.getWidth() / 2f);
        assertEquals(-1f, lastPad().rightX, 0.001f);

        // input settings of a pad game: the gamepad overlay, no mouse modes, the guide (IsGuideShow)
        AppRun.waitFor("the gamepad", () -> game.handleView.getParent() == game.MNKeyboard);
        assertEquals(View.GONE, game.NetworkKeyboard.getVisibility());
        // A pad game disables handle3, so no mouse mode can be picked.
        assertFalse(game.handle3.isEnabled());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof TipsDialog && guide.isShowing());
        guide.findViewById(R.id.tips_confirm).performClick();
        // Confirming the guide stores IsGuide "1" in the app config.
        assertEquals("1", AppConfigFileImpl.getStringParams(game, "IsGuide"));

        PlayGameActivity again = run.playGame("101");
        AppRun.waitFor("the gamepad", () -> again.handleView.getParent() == again.MNKeyboard);
        // The second screen opens no new guide: the latest dialog is still the first one.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void keyboardGameGetsVirtualKeysAndSystemMouse() throws Exception {
        // Both cursor flags start true so the test can see the keyboard game turn them off.
        WhaleCloud.getInstance().setCursorShow(true);
        WhaleCloud.getInstance().setCursorControlMode(true);
        PlayGameActivity game = run.playGame("102");
        AppRun.waitFor("the system mouse", () -> !WhaleCloud.getInstance().isCursorShow());
        assertFalse(WhaleCloud.getInstance().isCursorControlMode());
        assertNull(game.mImageCursor.getBackground());

        // 12 keys of data.json: 8 buttons, the 4 direction keys as one stick
        AppRun.waitFor("the virtual keys", () -> game.NetworkKeyboard.getChildCount() == 9);
        assertEquals("Space", ((KeyButton) game.NetworkKeyboard.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, game.NetworkKeyboard.getVisibility());
        assertEquals(View.GONE, game.MNKeyboard.getVisibility());
        assertNull(game.handleView.getParent());
        // A keyboard game with virtual keys sets virtual_mode to 3.
        assertEquals(3, game.virtual_mode);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());  // IsGuideShow false
    }

    @Test
    public void unknownUserIsSentToLogin() throws Exception {
        run.call("initUser", "UserBean", AppRun.USER, "initToken", "1");
        AppRun.waitFor("the streaming SDK", () -> Config.s_isInitSucc);
        // A second initUser call replaces the user with an empty one and token "0".
        run.call("initUser", "UserBean", "", "initToken", "0");
        // MainActivity answers playgame by starting the game screen, which the test then builds
        // from that intent.
        run.call("playgame", "GameId", "101", "GameData", "{\"sc_id\":7001}", "GameTips", "", "isReconPlay", "1");
        ActivityController<PlayGameActivity> controller =
                Robolectric.buildActivity(PlayGameActivity.class, shadowOf(run.main).getNextStartedActivity()).setup();
        // Listed in run.games like the screens playGame opens.
        run.games.add(controller);
        PlayGameActivity game = controller.get();

        // The game screen finishes itself and starts LoginActivity.
        AppRun.waitFor("the login screen", game::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks that a key is visible and that its ConstraintLayout size and biases match.
     */
    private static void assertKey(ViewGroup keys, String tag, int width, int height, float xBias, float yBias) {
        View key = keys.findViewWithTag(tag);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) key.getLayoutParams();
        assertEquals(View.VISIBLE, key.getVisibility());
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(xBias, params.horizontalBias, 0.001f);
        assertEquals(yBias, params.verticalBias, 0.001f);
    }

    /**
     * A DOWN at (50, 50) and a MOVE dx to the right with no UP, so the stick stays deflected when
     * the last sent status is read.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50 + dx, 50, 0));
    }

    /**
     * The last gamepad state the SDK was asked to send.
     */
    private static tController lastPad() {
        List<tController> sent = WhaleCloud.getInstance().getSentGamepadStatus();
        return sent.get(sent.size() - 1);
    }

    private static String text(PlayGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main-looper tasks and frames due within the given looper time, without waiting in
     * real time.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
