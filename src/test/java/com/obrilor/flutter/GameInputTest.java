/*
 * Robolectric tests that drive the game screen with synthetic touch events and check what the
 * WhaleCloud singleton recorded as sent mouse, gamepad and keyboard status. Each test opens a game
 * by id through the AppRun started in setUp. It then sends touches through touch(), tap() and
 * finger(). It asserts on the last recorded entry, or on the entries after an index saved before
 * the action. Some timings are passed with a real Thread.sleep and others by idling the main
 * looper with advance(), so delayed sends and releases run before the checks.
 */
package com.obrilor.flutter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.JoystickView2;
import com.obrilor.flutter.Utils.KeyButton;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Input on the game screen: touch as mouse, the gamepad, the virtual keyboard. */
@RunWith(RobolectricTestRunner.class)
public class GameInputTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own run.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // The static settings are written before AppRun.start, so every test begins with English
        // strings and s_keyboard off.
        Config.languageToLoad = "en";
        Config.s_keyboard = false;
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        // Stops the run that setUp started.
        run.stop();
    }

    // ---- touch as mouse (game 102, keyboard and mouse) ----

    @Test
    public void touchpadMovesBySensitivityAndDragsAfterLongPress() throws Exception {
        // Game 102 has the keyboard-and-mouse input, so NetworkCursor acts as a touchpad; the seek
        // bar puts the sensitivity at 1.2.
        PlayGameActivity game = run.playGame("102");
        View pad = game.NetworkCursor;
        ((SeekBar) game.findViewById(R.id.sk_dpi)).setProgress(5);  // sensitivity 0.7 + 5 * 0.1

        // The first send comes from a timer after touch-down, so the count is saved first and the
        // test waits for it to grow.
        int before = mouse().size();
        touch(pad, ACTION_DOWN, 100, 100);
        AppRun.waitFor("the touch-down timer's send", () -> mouse().size() > before);
        touch(pad, ACTION_MOVE, 130, 110);  // within 500 ms: the cursor only moves
        touch(pad, ACTION_MOVE, 150, 120);
        // Traced with sensitivity 1.2: the first move (30, 10) scales to (36, 12) and the second
        // (20, 10) scales to (24, 12); the cursor totals (60, 24), and the relative part is the
        // last step, (24, 12).
        assertMouse(lastMouse(), 60, 24, 24, 12, false);
        // Count after the moves; the lift must add nothing, even after the looper has run 10 ms.
        int sent = mouse().size();
        touch(pad, ACTION_UP, 150, 120);
        advance(10);
        assertEquals(sent, mouse().size());  // no click after a move

        // held past 500 ms: the move presses the left button and drags from where the cursor stopped
        touch(pad, ACTION_DOWN, 100, 100);
        // A real sleep, not advance(), carries the hold past the 500 ms limit.
        Thread.sleep(550);
        touch(pad, ACTION_MOVE, 120, 100);
        // The first drag move, (20, 0) × 1.2, continues from (60, 24) to (84, 24) with the left
        // button down, yet reports zero relative motion.
        assertMouse(lastMouse(), 84, 24, 0, 0, true);
        touch(pad, ACTION_MOVE, 140, 110);
        // The next step (20, 10) scales to (24, 12), which takes the cursor to (108, 36) while the
        // button stays held.
        assertMouse(lastMouse(), 108, 36, 24, 12, true);
        touch(pad, ACTION_UP, 140, 110);
        advance(10);
        // After the lift and 10 ms of looper time, the last event has the left button released.
        assertFalse(lastMouse().isLeftButton());

        // a tap that jitters 3 px is still a click
        int beforeTap = mouse().size();
        // Same wait as above, now for the tap's own timer send.
        touch(pad, ACTION_DOWN, 100, 100);
        AppRun.waitFor("the touch-down timer's send", () -> mouse().size() > beforeTap);
        touch(pad, ACTION_MOVE, 103, 100);
        touch(pad, ACTION_UP, 103, 100);
        // The 3 px move stays under the move limit, so the lift still yields a left click.
        assertTrue(lastMouse().isLeftButton());
    }

    @Test
    public void touchpadClicksAndMultiFingerTaps() throws Exception {
        // A plain tap sends a left press at once; the release only comes once the looper has run.
        PlayGameActivity game = run.playGame("102");
        View pad = game.NetworkCursor;
        touch(pad, ACTION_DOWN, 200, 200);
        touch(pad, ACTION_UP, 200, 200);
        assertTrue(lastMouse().isLeftButton());
        advance(10);
        assertFalse(lastMouse().isLeftButton());

        assertTwoFingerTapIsOneRightClick(pad);

        // three fingers: the soft keyboard, the virtual keys hidden meanwhile; it stays open on the lift
        touch(pad, ACTION_DOWN, 200, 200);
        // Each extra finger is a POINTER_DOWN event for the new index that carries every pointer
        // now down.
        touch(pad, pointer(ACTION_POINTER_DOWN, 1), 200, 200, 300, 200);
        touch(pad, pointer(ACTION_POINTER_DOWN, 2), 200, 200, 300, 200, 400, 200);
        InputMethodManager input = game.getSystemService(InputMethodManager.class);
        // The soft keyboard opens asynchronously, so the test polls the shadow InputMethodManager.
        AppRun.waitFor("the soft keyboard", () -> shadowOf(input).isSoftInputVisible());
        assertEquals(View.GONE, game.NetworkKeyboard.getVisibility());
        touch(pad, pointer(ACTION_POINTER_UP, 2), 200, 200, 300, 200, 400, 200);
        touch(pad, pointer(ACTION_POINTER_UP, 1), 200, 200, 300, 200);
        touch(pad, ACTION_UP, 200, 200);
        // Lifting the three fingers one by one leaves the soft keyboard open.
        assertTrue(shadowOf(input).isSoftInputVisible());
        // the next tap closes it
        tap(pad);
        assertFalse(shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void absoluteModeSendsTheFingerPosition() throws Exception {
        PlayGameActivity game = run.playGame("102");
        View pad = game.NetworkCursor;
        // Children on NetworkKeyboard show that the input settings have loaded, so the handle3
        // click is not lost.
        AppRun.waitFor("the input settings", () -> game.NetworkKeyboard.getChildCount() > 0);
        // handle3 switches the touchpad to absolute mode, in which the sensitivity has no effect.
        game.handle3.performClick();
        ((SeekBar) game.findViewById(R.id.sk_dpi)).setProgress(5);  // not used in this mode
        assertTwoFingerTapIsOneRightClick(pad);

        touch(pad, ACTION_DOWN, 200, 150);
        touch(pad, ACTION_MOVE, 260, 190);
        // In absolute mode the position is the finger itself, (260, 190), and the relative part is
        // the offset from the down point: (260−200, 190−150) = (60, 40).
        assertMouse(lastMouse(), 260, 190, 60, 40, false);
        // The lift point, 2 px off on each axis, is within the 10 px limit, so the click is sent
        // at the last move point and not at the lift point.
        touch(pad, ACTION_UP, 262, 192);  // lifted within 10 px of the last point: a click there
        assertMouse(lastMouse(), 260, 190, 60, 40, true);
        advance(10);
        assertFalse(lastMouse().isLeftButton());
    }

    // ---- the gamepad (game 101) ----

    @Test
    public void gamepadButtonsTriggersAndDiagonalsSendTheirMasks() throws Exception {
        // Game 101 shows the on-screen gamepad in handleView.
        PlayGameActivity game = run.playGame("101");
        View gamepad = game.handleView;
        // Pairs of view id and expected button mask; a diagonal is the OR of its two directions,
        // so up-left = up 1 | left 4 = 5.
        int[][] masks = {{R.id.button_a, 0x1000}, {R.id.button_b, 0x2000}, {R.id.button_x, 0x4000},
                {R.id.button_y, 0x8000}, {R.id.dpad_up, 1}, {R.id.dpad_down, 2}, {R.id.dpad_left, 4},
                {R.id.dpad_right, 8}, {R.id.start, 16}, {R.id.back, 32}, {R.id.ls, 64}, {R.id.rs, 128},
                {R.id.lb, 256}, {R.id.rb, 512}, {R.id.dpad_up_left, 5}, {R.id.dpad_up_right, 9},
                {R.id.dpad_down_left, 6}, {R.id.dpad_down_right, 10}};
        for (int[] mask : masks) {
            View button = gamepad.findViewById(mask[0]);
            touch(button, ACTION_DOWN, 5, 5);
            // The entry name serves as the failure message. The short cast turns 0x8000 into
            // −32768, so Y's bit compares equal to a signed 16-bit value.
            assertEquals(game.getResources().getResourceEntryName(mask[0]), (short) mask[1], lastPad().buttons);
            touch(button, ACTION_UP, 5, 5);
            // Each release must clear the mask before the next button is pressed.
            assertEquals(0, lastPad().buttons);
        }
        touch(gamepad.findViewById(R.id.lt), ACTION_DOWN, 5, 5);
        // A pressed trigger reads −1.
        assertEquals(-1, lastPad().bLeftTrigger);
        touch(gamepad.findViewById(R.id.lt), ACTION_UP, 5, 5);
        touch(gamepad.findViewById(R.id.rt), ACTION_DOWN, 5, 5);
        // The right trigger's state shows the left trigger already back at 0.
        assertEquals(0, lastPad().bLeftTrigger);
        assertEquals(-1, lastPad().bRightTrigger);
        touch(gamepad.findViewById(R.id.rt), ACTION_UP, 5, 5);
        assertEquals(0, lastPad().bRightTrigger);
        assertEquals(0, lastPad().buttons);

        // vibration only once switched on in the settings (and stored)
        List<Integer> haptics = new ArrayList<>();
        // The probe view records each haptic constant in place of vibrating, so the test can count
        // the feedback calls.
        View probe = new View(game) {
            @Override
            public boolean performHapticFeedback(int feedback, int flags) {
                haptics.add(feedback);
                return true;
            }
        };
        View a = gamepad.findViewById(R.id.button_a);
        // Button A's listener is called directly with the probe as the view, so any feedback lands
        // on the probe.
        View.OnTouchListener buttonA = shadowOf(a).getOnTouchListener();
        // This press comes before vibration is switched on and must record nothing.
        buttonA.onTouch(probe, finger(ACTION_DOWN, 5, 5));
        game.findViewById(R.id.img_key_vibration).performClick();
        buttonA.onTouch(probe, finger(ACTION_DOWN, 5, 5));
        // Only the press made after the toggle gave feedback, a single LONG_PRESS.
        assertEquals(List.of(HapticFeedbackConstants.LONG_PRESS), haptics);
        // The toggle is also stored in the app config under isShock.
        assertEquals("1", AppConfigFileImpl.getStringParams(game, "isShock"));
    }

    @Test
    public void sticksAndSmallStickMoveTheGamepadAxes() throws Exception {
        PlayGameActivity game = run.playGame("101");
        JoystickView2 left = game.handleView.findViewById(R.id.joystick_left);
        // The stick's geometry depends on its laid-out size, so the test waits until it has a
        // width.
        AppRun.waitFor("the gamepad laid out", () -> left.getWidth() > 0);
        // Horizontally centred and a full height above the view, so the push is clamped at the rim
        // and reads straight up, (0, −1).
        touch(left, ACTION_DOWN, left.getWidth() / 2f, -left.getHeight());  // pushed up past the rim
        assertAxes(lastPad().leftX, lastPad().leftY, 0, -1);
        touch(left, ACTION_UP, 0, 0);
        assertAxes(lastPad().leftX, lastPad().leftY, 0, 0);
        JoystickView2 right = game.handleView.findViewById(R.id.joystick_right);
        // Twice the width to the right and vertically centred, which reads (1, 0).
        touch(right, ACTION_DOWN, 2 * right.getWidth(), right.getHeight() / 2f);
        assertAxes(lastPad().rightX, lastPad().rightY, 1, 0);
        touch(right, ACTION_UP, 0, 0);

        // the small stick gives the move's direction, scaled by the direction sensitivity
        View angle = game.handleView.findViewById(R.id.visual_angle);
        SeekBar direction = game.findViewById(R.id.sk_dpi2);
        // Progress 10 gives 100 % and progress 1 gives 55 %.
        direction.setProgress(10);  // 100 %
        touch(angle, ACTION_DOWN, 100, 100);
        touch(angle, ACTION_MOVE, 400, 500);
        // The move (300, 400) has length 500, so its direction is (0.6, 0.8) at 100 %.
        assertAxes(lastPad().rightX, lastPad().rightY, 0.6f, 0.8f);
        direction.setProgress(1);  // 55 %
        touch(angle, ACTION_MOVE, 403, 504);  // 5 px the same way
        // The 5 px step (3, 4) has the same direction, (0.6, 0.8), and × 0.55 gives (0.33, 0.44).
        assertAxes(lastPad().rightX, lastPad().rightY, 0.33f, 0.44f);
        touch(angle, ACTION_UP, 403, 504);
        assertAxes(lastPad().rightX, lastPad().rightY, 0, 0);

        // the stick area (LeftJoyStick 1) moves the left stick of the same state, A held meanwhile
        View area = game.findViewById(R.id.cvLeftJoyStick);
        // The area's listener is attached later than the activity, so the test waits until it
        // exists.
        AppRun.waitFor("the stick areas", () -> shadowOf(area).getOnTouchListener() != null);
        touch(game.handleView.findViewById(R.id.button_a), ACTION_DOWN, 5, 5);
        touch(area, ACTION_DOWN, 0, 0);
        // A quarter of the area's width to the right of the down point reads as 0.5 on the left
        // stick's x axis.
        touch(area, ACTION_MOVE, area.getWidth() / 4f, 0);
        // The stick area and the buttons share one gamepad state, so A stays in the mask during
        // the move.
        assertEquals(0x1000, lastPad().buttons);
        assertAxes(lastPad().leftX, lastPad().leftY, 0.5f, 0);
        touch(area, ACTION_UP, 0, 0);
        // Lifting the stick area leaves A pressed.
        assertEquals(0x1000, lastPad().buttons);
    }

    // ---- the virtual keyboard (game 102's keys in data.json) ----

    @Test
    public void keyboardKeysSendTheirKeyEvents() throws Exception {
        // Game 102's layout places the virtual keys from its data.json on NetworkKeyboard.
        PlayGameActivity game = keyboardGame();
        // Only key events sent from here on are compared.
        int start = WhaleCloud.getInstance().getSentKeyBoardStatus().size();
        tap(key(game, "Space"));  // "32"
        tap(key(game, "Shift"));  // "0xA0" = 160, a lock key: held
        tap(key(game, "Shift"));  // pressed again: released
        tap(key(game, "Save As"));  // "17+0xA0+83"
        tap(key(game, "Kbd"));  // 3333: the soft keyboard, nothing sent
        // Shift is a lock key: the first tap sends only a down, and the second sends another down
        // plus an up. A combination key presses its parts in order, then releases them in the same
        // order.
        assertEquals(List.of("down 32", "up 32", "down 160", "down 160", "up 160",
                "down 17", "down 160", "down 83", "up 17", "up 160", "up 83"), keysSince(start));
        // The Kbd key opens the soft keyboard and hides the virtual keys.
        assertTrue(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals(View.GONE, game.NetworkKeyboard.getVisibility());
    }

    @Test
    public void mouseKeysClickScrollAndDragTheCursor() throws Exception {
        PlayGameActivity game = keyboardGame();
        // The LMB key presses the left button on touch-down and drags the cursor while held.
        KeyButton leftButton = key(game, "LMB");  // "1", a drag key
        touch(leftButton, ACTION_DOWN, 10, 10);
        assertTrue(lastMouse().isLeftButton());
        touch(leftButton, ACTION_MOVE, 40, 30);
        touch(leftButton, ACTION_MOVE, 50, 45);
        // The cursor takes the finger's steps unscaled: (30, 20) then (10, 15) sum to (40, 35),
        // and the relative part is the last step.
        assertMouse(lastMouse(), 40, 35, 10, 15, true);
        touch(leftButton, ACTION_UP, 50, 45);
        assertFalse(lastMouse().isLeftButton());

        KeyButton rightButton = key(game, "RMB");  // "2", at the cursor
        touch(rightButton, ACTION_DOWN, 10, 10);
        // The right button is sent at the cursor's current spot, (40, 35), with no relative motion
        // and the left button up.
        assertMouse(lastMouse(), 40, 35, 0, 0, false);
        assertTrue(lastMouse().isRightButton());
        touch(rightButton, ACTION_UP, 10, 10);
        assertFalse(lastMouse().isRightButton());

        touch(key(game, "Wheel Up"), ACTION_DOWN, 10, 10);  // "-1"
        // Wheel Up scrolls +1 while held and goes back to 0 on release; Wheel Down scrolls −1.
        assertEquals(1, lastMouse().getScroll());
        touch(key(game, "Wheel Up"), ACTION_UP, 10, 10);
        assertEquals(0, lastMouse().getScroll());
        touch(key(game, "Wheel Down"), ACTION_DOWN, 10, 10);  // "-2"
        assertEquals(-1, lastMouse().getScroll());
    }

    @Test
    public void directionStickPressesAndReleasesItsKeys() throws Exception {
        PlayGameActivity game = keyboardGame();
        // keyboardGame waits for nine children, and the ninth, at index 8, is the direction stick.
        JoystickView2 stick = (JoystickView2) game.NetworkKeyboard.getChildAt(8);
        AppRun.waitFor("the stick laid out", () -> stick.getWidth() > 0);
        float centre = stick.getWidth() / 2f;
        float far = stick.getWidth() * 2f;
        int start = WhaleCloud.getInstance().getSentKeyBoardStatus().size();
        // Pushes up, down, left and right, each well past the rim and centred on the other axis.
        float[][] pushes = {{centre, -far}, {centre, far}, {-far, centre}, {far, centre}};
        for (float[] push : pushes) {
            touch(stick, ACTION_DOWN, push[0], push[1]);
            touch(stick, ACTION_UP, push[0], push[1]);
        }
        // Each push gives one down and one up of its own key, in the order of the pushes.
        assertEquals(List.of("down 87", "up 87", "down 83", "up 83", "down 65", "up 65", "down 68", "up 68"),
                keysSince(start));
    }

    // ---- helpers ----

    /** A two-finger tap gives one right click, released when the fingers lift. */
    private static void assertTwoFingerTapIsOneRightClick(View pad) throws InterruptedException {
        // The right press is sent asynchronously, so the helper polls until the last event has it.
        touch(pad, ACTION_DOWN, 200, 200);
        touch(pad, pointer(ACTION_POINTER_DOWN, 1), 200, 200, 300, 200);
        AppRun.waitFor("the right button", () -> !mouse().isEmpty() && lastMouse().isRightButton());
        // Count once the right press is in; the lift must add exactly one event, the release.
        int pressed = mouse().size();
        touch(pad, pointer(ACTION_POINTER_UP, 1), 200, 200, 300, 200);
        touch(pad, ACTION_UP, 200, 200);
        advance(10);
        assertEquals(1, mouse().size() - pressed);
        assertFalse(lastMouse().isRightButton());
    }

    /**
     * Game 102 with its virtual keys placed; nine children means the keys and the stick are all
     * present.
     */
    private PlayGameActivity keyboardGame() throws InterruptedException {
        PlayGameActivity game = run.playGame("102");
        AppRun.waitFor("the virtual keys", () -> game.NetworkKeyboard.getChildCount() == 9);
        return game;
    }

    /**
     * Finds a key by its label; contentEquals compares the CharSequence from getText. Throws
     * AssertionError when no key matches.
     */
    private static KeyButton key(PlayGameActivity game, String name) {
        for (int i = 0; i < game.NetworkKeyboard.getChildCount(); i++) {
            View key = game.NetworkKeyboard.getChildAt(i);
            if (key instanceof KeyButton && name.contentEquals(((KeyButton) key).getText())) {
                return (KeyButton) key;
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Finger pointers at x, y, x, y, ... */
    private static MotionEvent finger(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. After the pointer arrays come meta state, button
        // state, precisions of 1, and zero for device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The shift binds tighter than |, so POINTER_DOWN for index 1 is 5 | 1 << 8 = 261.
     */
    private static int pointer(int action, int index) {
        return action | index << ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Goes through dispatchTouchEvent, so a touch listener and the view's own onTouchEvent both
     * get a chance at the event.
     */
    private static void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(finger(action, xy));
    }

    /**
     * A down and an up at (10, 10), with no move between them.
     */
    private static void tap(View view) {
        touch(view, ACTION_DOWN, 10, 10);
        touch(view, ACTION_UP, 10, 10);
    }

    /**
     * Everything the engine recorded as sent mouse status in this run.
     */
    private static List<MouseEvent> mouse() {
        return WhaleCloud.getInstance().getSentMouseStatus();
    }

    /**
     * Throws if nothing has been sent yet; the two-finger helper checks isEmpty before calling it.
     */
    private static MouseEvent lastMouse() {
        return mouse().get(mouse().size() - 1);
    }

    private static tController lastPad() {
        List<tController> sent = WhaleCloud.getInstance().getSentGamepadStatus();
        return sent.get(sent.size() - 1);
    }

    /**
     * Formats each event sent at or after start; any action other than ACTION_DOWN is written as
     * up.
     */
    private static List<String> keysSince(int start) {
        List<String> keys = new ArrayList<>();
        List<KeyEvent> sent = WhaleCloud.getInstance().getSentKeyBoardStatus();
        for (KeyEvent event : sent.subList(start, sent.size())) {
            keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
        }
        return keys;
    }

    /**
     * Positions and relative values are floats, compared within 0.01.
     */
    private static void assertMouse(MouseEvent event, float x, float y, float xRel, float yRel, boolean left) {
        assertEquals(x, event.x, 0.01f);
        assertEquals(y, event.y, 0.01f);
        assertEquals(xRel, event.x_rel, 0.01f);
        assertEquals(yRel, event.y_rel, 0.01f);
        assertEquals(left, event.isLeftButton());
    }

    private static void assertAxes(float x, float y, float expectedX, float expectedY) {
        assertEquals(expectedX, x, 0.001f);
        assertEquals(expectedY, y, 0.001f);
    }

    /**
     * Runs the main looper's tasks due within the given simulated time; the wall clock does not
     * move.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
