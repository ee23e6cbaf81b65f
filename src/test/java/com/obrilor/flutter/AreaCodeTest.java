/*
 * Tests the area-code picker that Dart opens with "AreaCode". open() makes the channel call with
 * +86 中国 as the current area, builds the picker from the intent MainActivity started, and waits
 * for its list to fill. The tests check three things: the current area's row is highlighted and a
 * tapped row reaches Dart as AreaCode and AreaName; backing out sends nothing and leaves
 * MainActivity running; and English names load and a side-bar letter jumps to its section. Each
 * test has its own AppRun, stopped in tearDown.
 */
package com.obrilor.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obrilor.flutter.Area.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The area-code picker opened by Dart's "AreaCode", its result, and the picker itself. */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeTest {
    private AppRun run;
    /**
     * The intent-for-result MainActivity launched. Its intent both creates the picker and carries
     * the picker's result back to MainActivity.
     */
    private ShadowActivity.IntentForResult started;
    private AreaCodeListActivity picker;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(null);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void pickerMarksTheCurrentAreaAndAPickReachesDart() throws Exception {
        open("zh");
        // The request code MainActivity started the picker with.
        assertEquals(10087, started.requestCode);
        // row 1 is the first of "常用": 中国 +86, the current area
        assertEquals("中国 +86", title(1));
        // Only the current area's row gets the grey background. Row 5 is a row that is not the
        // current area and stays white.
        assertEquals(Color.parseColor("#F4F4F4"), background(1));
        assertEquals(Color.WHITE, background(5));

        assertEquals("美国 +1", title(5));
        // Row 0 is the "常用" header, so visible row 5 is the fifth entry under it. The click has to
        // finish the picker for a result to exist.
        list.performItemClick(list.getChildAt(5), 5, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself. The picker's result code and
        // intent are handed to MainActivity against the started intent, and the looper is idled so
        // the Dart call runs.
        shadowOf(run.main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        assertEquals(Map.of("AreaCode", "+1", "AreaName", "美国"), run.lastToDart("AreaCode").arguments);
    }

    @Test
    public void backingOutOfThePickerReturnsToTheAppWithNothingSent() throws Exception {
        open("zh");
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        shadowOf(run.main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        // A cancelled result sends no AreaCode call to Dart.
        assertNull(run.lastToDart("AreaCode"));
        // the app is not exited: nothing started after the picker (no home screen), MainActivity stays
        assertEquals(started.intent, shadowOf(run.main).getNextStartedActivity());
        assertNull(shadowOf(run.main).getNextStartedActivity());
        assertFalse(run.main.isFinishing());
    }

    @Test
    public void englishNamesAndTheSideLetterJumpsToItsSection() throws Exception {
        open("en");
        assertEquals("Commonly used", ((TextView) list.getChildAt(0).findViewById(R.id.catalog)).getText().toString());
        assertEquals("China +86", title(1));

        SideBar sideBar = picker.findViewById(R.id.side_bar);
        // y is the middle of M's slot: (index + 0.5) × height / number of letters. For example,
        // with 26 letters on a 520-pixel bar, index 12 gives 12.5 × 20 = 250.
        float y = (SideBar.letters.indexOf("M") + 0.5f) * sideBar.getHeight() / SideBar.letters.size();
        // A single ACTION_DOWN inside the bar is enough to select a letter.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        AppRun.idle();
        assertEquals("M", ((TextView) picker.findViewById(R.id.side_bar_dialog)).getText().toString());
        // After the jump the list's first visible row is the M section header, so row 1 is M's
        // first entry.
        assertEquals("M", ((TextView) list.getChildAt(0).findViewById(R.id.catalog)).getText().toString());
        assertEquals("Macau (China) +853", title(1));
    }

    /** Dart asks for the picker with +86 中国 as the current area; Android opens it. */
    private void open(String locale) throws InterruptedException {
        run.call("AreaCode", "AreaCode", "+86", "AreaName", "中国", "Locale", locale);
        started = shadowOf(run.main).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(AreaCodeListActivity.class, started.intent).setup().get();
        list = picker.findViewById(R.id.area_code_list);
        // The list can fill after setup. The wait ends once all 25 groups are present and at least
        // six rows exist, which title(5) and background(5) need.
        AppRun.waitFor("the area list", () -> list.getExpandableListAdapter().getGroupCount() == 25 && list.getChildCount() > 5);
    }

    private String title(int row) {
        // row is a visible child index, not an adapter position, so after a jump it counts from
        // the new top of the list.
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private int background(int row) {
        View allBackground = list.getChildAt(row).findViewById(R.id.all_bg);
        // Casting assumes the row background is a ColorDrawable; any other drawable would fail
        // here.
        return ((ColorDrawable) allBackground.getBackground()).getColor();
    }
}
