/*
 * Robolectric tests for the game screen's side panel: picture quality, aspect, input mode,
 * settings tabs, switches, key visibility, the custom button layout and chat phrases. Each test
 * opens a game by id through AppRun and keeps it in game, which the view helpers read. Actions are
 * performCick calls by view id, or touch sequences through drag() for floating buttons. Results
 * are read from view state, values stored by AppConfigFileImpl, requests recorded by the run's
 * backend, calls sent to Dart in run.toDart, and WhaleCloud's service level.
 */
package com.obrilor.flutter;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.zjrx.jyengine.WhaleCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The game screen's settings panel, custom button layout and chat. */
@RunWith(RobolectricTestRunner.class)
public class GamePanelTest {
    private AppRun run;
    /**
     * Set by each test to the activity under test, and read by view(), text(), click() and the
     * assertions.
     */
    private PlayGameActivity game;

    @Before
    public void setUp() throws Exception {
        Config.languageToLoad = "en";
        Config.s_keyboard = false;
        // Written before the run starts, like the language and the keyboard flag.
        Config.is_immersion = false;
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void pictureQualityLevelsGoToTheServiceLevelWithinTheVipRule() throws Exception {
        // VIP type 2 with zero diamonds is in place before the game opens, so every level may be
        // chosen.
        run.call("userData", "VipType", 2, "userDiamondsNum", "0");
        game = run.playGame("101");
        // speed1 to speed5 stand for levels 6 to 10, found as 6 + index.
        int[] speeds = {R.id.speed1, R.id.speed2, R.id.speed3, R.id.speed4, R.id.speed5};
        for (int i = 0; i < speeds.length; i++) {
            int level = 6 + i;
            click(speeds[i]);
            // Each click must add one DisplayGrade request and change the service level. For
            // example, speed3 gives level 8, the third request.
            AppRun.waitFor("level " + level, () -> grades().size() == level - 5 && serviceLevel().contains("\"level\":" + level));
        }
        // the backend's level_config of level 10
        assertEquals("{\"resolution\":\"1080P\",\"bitrate\":12000,\"fps\":60,\"level\":10}", serviceLevel());
        // The colour that marks the chosen button; it must stay on speed5 after a refusal.
        int chosen = game.getColor(R.color.picture_quality_r);
        assertEquals(chosen, text(R.id.speed5).getCurrentTextColor());

        // below VIP2 levels 8 and up are refused and nothing is sent
        run.call("userData", "VipType", 1, "userDiamondsNum", "0");
        // speed3 asks for level 8, which below VIP2 only shows a toast.
        click(R.id.speed3);
        assertEquals(game.getString(R.string.be_a_VIP2), ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, text(R.id.speed5).getCurrentTextColor());
        click(R.id.speed2);
        AppRun.waitFor("level 7", () -> serviceLevel().contains("\"level\":7"));
        // Six requests in all: the five from before plus level 7; the refused level 8 sent none.
        assertEquals(6, grades().size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w900dp-h400dp-land-mdpi")
    public void aspectButtonsSizeTheRenderView() throws Exception {
        // The qualifiers make the screen 900 × 400 px at mdpi.
        game = run.playGame("101");
        // wider than 16:9: clamped to 400 / 0.5625 = 711
        assertEquals("711x400", size(game.mVideoView));
        click(R.id.proportion2);
        AppRun.idle();
        // proportion2 stretches both the render view and the touch surface to the full 900 × 400,
        // while ZOOM_WIDTH stays at the clamped 711.
        assertEquals("900x400 900x400 711", size(game.mVideoView) + " " + size(game.NetworkCursor) + " " + game.ZOOM_WIDTH);
        click(R.id.proportion1);
        AppRun.idle();
        // proportion1 also fills the screen but sets ZOOM_WIDTH to the full 900, and its text
        // takes the highlight colour.
        assertEquals("900x400 900", size(game.mVideoView) + " " + game.ZOOM_WIDTH);
        assertEquals(game.getColor(R.color.picture_quality_r), text(R.id.proportion1).getCurrentTextColor());
    }

    @Test
    public void inputModeButtonsSwitchBetweenPadAndKeyboard() throws Exception {
        // game 103 has both the pad and the keyboard/mouse module
        game = run.playGame("103");
        // The input settings are ready once handleView is attached.
        AppRun.waitFor("the input settings", () -> game.handleView.getParent() != null);
        click(R.id.handle2);
        // Mode 2 shows the virtual keyboard and hides the pad and the rocker button; handle2 and
        // the key setting are then disabled.
        assertModes(2, VISIBLE, GONE);
        assertFalse(game.handle2.isEnabled() || view(R.id.img_key_setting).isEnabled());
        click(R.id.handle1);
        assertModes(1, GONE, VISIBLE);
        assertTrue(view(R.id.img_key_setting).isEnabled());
        click(R.id.img_text_input);
        // Opening and closing the text input in pad mode must not bring the virtual keys back.
        click(R.id.img_text_input);
        assertModes(1, GONE, VISIBLE);  // the virtual keys stay off over the pad
        click(R.id.handle3);
        // handle3 and handle4 choose the mouse mode, 1 and 2.
        assertEquals(1, game.shubiao_mode);
        click(R.id.handle4);
        assertEquals(2, game.shubiao_mode);

        // btSwitchKeyHandle is a floating button that reacts to touch events, so it is tapped with
        // tap() and not clicked; each tap flips both Ismode and virtual_mode.
        tap(game.btSwitchKeyHandle);
        assertModes(2, VISIBLE, GONE);
        assertEquals(3, game.virtual_mode);
        tap(game.btSwitchKeyHandle);
        assertModes(1, GONE, VISIBLE);
        assertEquals(1, game.virtual_mode);
    }

    @Test
    public void settingsTabsAndSwitches() throws Exception {
        game = run.playGame("101");
        click(R.id.menu_setting);
        assertEquals(VISIBLE, view(R.id.seting).getVisibility());
        // The panel opens on the seting_g2 tab.
        assertTab(R.id.seting_g2);
        click(R.id.set_help);
        assertTab(R.id.seting_g3);
        click(R.id.set_frame);
        assertTab(R.id.seting_g1);
        click(R.id.close_set);
        assertEquals(GONE, view(R.id.seting).getVisibility());

        click(R.id.img_key_vibration);
        // The vibration switch stores "1" when on and an empty string when off.
        assertEquals("1", AppConfigFileImpl.getStringParams(game, "isShock"));
        click(R.id.img_key_vibration);
        assertEquals("", AppConfigFileImpl.getStringParams(game, "isShock"));

        InputMethodManager imm = game.getSystemService(InputMethodManager.class);
        click(R.id.img_text_input);
        // The text input opens the soft keyboard and hides MNKeyboard; a second click reverses
        // both.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(GONE, game.MNKeyboard.getVisibility());
        click(R.id.img_text_input);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(VISIBLE, game.MNKeyboard.getVisibility());

        click(R.id.img_right_rocker);
        // Switching the right rocker off hides it and relabels custom_button_yg; clicking that
        // button shows it again and clears btn_right_close.
        assertEquals(GONE, game.yaogan_right.getVisibility());
        assertEquals(game.getString(R.string.Right_rocker_off), game.custom_button_yg.getText().toString());
        game.custom_button_yg.performClick();
        assertEquals(VISIBLE, game.yaogan_right.getVisibility());
        assertFalse(game.btn_right_close);
    }

    @Test
    public void keysAreHiddenAndShownFromAllThreePlaces() throws Exception {
        game = run.playGame("103");
        AppRun.waitFor("the input settings", () -> game.handleView.getParent() != null);
        // The pad's key container, whose visibility each control below toggles.
        View pad = game.handleView.findViewById(R.id.HandleCL);
        TextView showHide = text(R.id.Move_show_hide);
        click(R.id.img_virtual_show_hide);
        assertEquals(GONE, pad.getVisibility());
        assertEquals(game.getString(R.string.Key_show), showHide.getText().toString());
        // Move_show_hide is a floating button, so it is tapped with touch events.
        tap(showHide);
        assertEquals(VISIBLE, pad.getVisibility());
        assertEquals(game.getString(R.string.Key_hide), showHide.getText().toString());
        click(R.id.menu_yincanganjian);
        assertEquals(GONE, pad.getVisibility());
        // The pad's own select button also brings the keys back.
        game.handleView.findViewById(R.id.select).performClick();
        assertEquals(VISIBLE, pad.getVisibility());

        // in keyboard mode the menu hides the virtual keyboard instead
        click(R.id.handle2);
        click(R.id.menu_yincanganjian);
        assertEquals(GONE, game.NetworkKeyboard.getVisibility());
        click(R.id.menu_yincanganjian);
        assertEquals(VISIBLE, game.NetworkKeyboard.getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void customLayoutIsDraggedResetSavedAndRestored() throws Exception {
        game = run.playGame("101");
        AppRun.waitFor("the pad", () -> game.handleView.getParent() != null);
        // Runs 100 ms of looper time so the pad's buttons are placed before editing begins.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The key setting enters edit mode: s_keyboard is turned on and the editing bar shows.
        click(R.id.img_key_setting);
        assertTrue(Config.s_keyboard);
        assertEquals(VISIBLE, view(R.id.custom_button).getVisibility());

        float x = game.Move_a.getX(), y = game.Move_a.getY();
        // In edit mode a drag moves the button by exactly the finger's offset.
        drag(game.Move_a, -40, -30);
        assertEquals(x - 40, game.Move_a.getX(), 0.01);
        assertEquals(y - 30, game.Move_a.getY(), 0.01);

        click(R.id.custom_button_default);
        // Default places Move_a at (1520, 817) scaled by the landscape factors.
        assertEquals(1520 * Globe.landscapeScaleWidht, game.Move_a.getX(), 0.01);
        assertEquals(817 * Globe.landscapeScaleHeight, game.Move_a.getY(), 0.01);

        drag(game.Move_a, -20, -10);
        float savedX = game.Move_a.getX(), savedY = game.Move_a.getY();
        // Closing leaves edit mode and stores CustomButtonMap as JSON under CustomButton, which
        // holds Move_a's entry.
        click(R.id.custom_button_close);
        assertFalse(Config.s_keyboard);
        assertEquals(GONE, view(R.id.custom_button).getVisibility());
        assertEquals(game.CustomButtonMap.get("Move_a"),
                new JSONObject(AppConfigFileImpl.getStringParams(game, "CustomButton")).getString("Move_a"));

        // A new game reads the stored layout, so Move_a comes back where it was saved.
        PlayGameActivity next = run.playGame("101");
        assertEquals(savedX, next.Move_a.getX(), 0.01);
        assertEquals(savedY, next.Move_a.getY(), 0.01);
    }

    @Test
    public void chatPhraseIsSentOncePerThreeSecondsAndLinesExpire() throws Exception {
        game = run.playGame("101");
        // Robolectric's clock runs the loading animation's frames at once (10 s, whenever its
        // answer comes), so the one-second ticks are counted only after that answer
        AppRun.waitFor("the loading answer", () -> view(R.id.loading).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
        String start = game.getString(R.string.Please_start), gg = game.getString(R.string.GG);
        String refused = game.getString(R.string.once_every_seconds);
        long clicked = SystemClock.uptimeMillis();  // the click's own frame moves the clock on
        // The first phrase goes to Dart at once and adds one chat line.
        click(R.id.tv_please_start);
        assertEquals(List.of(start), sentPhrases());
        assertEquals(1, chatLines());

        // Within the three seconds a second phrase is refused with a toast.
        click(R.id.tv_gg);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        idleUntil(clicked + 2000);
        // At two seconds the line is still shown.
        assertEquals(1, chatLines());
        // Cleared so the next assertion sees a fresh toast, not the earlier one.
        ShadowToast.reset();
        click(R.id.tv_gg);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // the third tick removes the line and lifts the gate (a frame or two may delay it)
        idleUntil(clicked + 3100);
        assertEquals(0, chatLines());
        // With the gate lifted the phrase is sent, and both phrases are in order.
        click(R.id.tv_gg);
        assertEquals(List.of(start, gg), sentPhrases());
    }

    /**
     * Idles the main looper for the time left until the given absolute uptime.
     */
    private static void idleUntil(long uptime) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    private View view(int id) {
        return game.findViewById(id);
    }

    private TextView text(int id) {
        return game.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * The chat list's item count is the number of lines now shown.
     */
    private int chatLines() {
        return game.<RecyclerView>findViewById(R.id.re_chat_list).getAdapter().getItemCount();
    }

    /**
     * The contextText of each sendInformation call sent to Dart, in order.
     */
    private List<Object> sentPhrases() {
        return run.toDart.stream().filter(call -> call.method.equals("sendInformation"))
                .map(call -> call.argument("contextText")).collect(Collectors.toList());
    }

    /**
     * The Level from each DisplayGrade request the backend received; JSONObject.optInt gives 0
     * where it is missing.
     */
    private List<Integer> grades() {
        return run.backend.received().stream().filter(request -> request.path.endsWith("/DisplayGrade.ashx"))
                .map(request -> request.body.optInt("Level")).collect(Collectors.toList());
    }

    /**
     * String.valueOf gives "null" when no level is set, so contains() checks can run before the
     * first answer.
     */
    private static String serviceLevel() {
        return String.valueOf(WhaleCloud.getInstance().getServiceLevel());
    }

    /**
     * Pad visibility governs both MNKeyboard and the right rocker button; the keyboard's is
     * checked separately.
     */
    private void assertModes(int mode, int keyboard, int pad) {
        assertEquals(mode, game.Ismode);
        assertEquals(keyboard, game.NetworkKeyboard.getVisibility());
        assertEquals(pad, game.MNKeyboard.getVisibility());
        assertEquals(pad, game.custom_button_yg.getVisibility());
    }

    /**
     * Exactly one of the three groups is visible: the one named by shown.
     */
    private void assertTab(int shown) {
        for (int group : new int[]{R.id.seting_g1, R.id.seting_g2, R.id.seting_g3}) {
            assertEquals(group == shown ? VISIBLE : GONE, view(group).getVisibility());
        }
    }

    /**
     * Reads the layout parameters, not the measured size, as set by the aspect buttons.
     */
    private static String size(View view) {
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    /** A tap on a floating MyButton: down and up on the spot. */
    private static void tap(View button) {
        // A drag with zero offset, so the button sees a press and a release on the spot.
        drag(button, 0, 0);
    }

    /**
     * A single pointer goes down at (100, 100), moves by (dx, dy) and lifts there, at event times
     * 0, 10 and 20 ms after a down time of 0.
     */
    private static void drag(View view, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }
}
