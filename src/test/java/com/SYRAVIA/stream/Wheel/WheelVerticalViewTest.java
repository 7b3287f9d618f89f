/*
 * Tests the cyclic WheelVerticalView by opening a PackageFlowWindow on a plain activity, sending
 * synthetic touch gestures to one wheel and reading back which item sits in its middle row. open
 * shows the window, stores whatever the window's change listener reports in confirmed, and logs
 * each scroll start and end with the current item in scrollEvents; confirm clicks the confirm row
 * and returns that reported value. drag builds one down-move-up gesture that is either held still
 * before lifting or released while moving, which makes a fling. After idling the looper,
 * centreItem finds the child that covers the wheel's vertical middle, and assertCentreAligned
 * checks that this child is exactly centred.
 */
package com.SYRAVIA.stream.Wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Setting.ClassSpace;
import com.SYRAVIA.stream.Setting.PackageFlowWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The wheel as the settings use it: the flow package window (PackageFlowWindow), whose FlowPicker
 * has two cyclic WheelVerticalViews, GB 0-49 and hundredths 00-95, moved by touch and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelVerticalViewTest {
    private Activity activity;
    private PackageFlowWindow window;
    /**
     * Null until the confirm row is clicked; the listener set in open overwrites it each time.
     */
    private ClassSpace confirmed;
    /**
     * JUnit makes a new instance for every test, so this log starts empty in each one.
     */
    private final List<String> scrollEvents = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dragOfThreeItemsSelectsTheThirdGbOnOnceItSettles() {
        // Starting at GB 2 and hundredths 4 means a three-item drag on this wheel should land on 5
        // while the other wheel keeps 4.
        WheelVerticalView wheelGB = open(new ClassSpace(2, 4), R.id.wheel_gb);
        assertEquals("02", centreText(wheelGB));

        // a quarter item more than three: the wheel settles back onto the third item on
        drag(wheelGB, -(3 * itemHeight(wheelGB) + itemHeight(wheelGB) / 4), 5, 100, false);
        // Read before idling: the current item is already 5 when the finger lifts, before the
        // settle animation has run.
        assertEquals(5, wheelGB.getCurrentItem());
        idle(1000);

        assertEquals("05", centreText(wheelGB));
        assertCentreAligned(wheelGB);
        // Exactly one start at the first item and one end at the last; no events are logged for
        // the items passed along the way.
        assertEquals(List.of("start 2", "end 5"), scrollEvents);
        ClassSpace result = confirm();
        assertEquals(5, result.m_nGB);
        assertEquals(4, result.m_nMB);
    }

    @Test
    public void hundredthsWheelWrapsRoundFromItsFirstItemsToItsLast() {
        WheelVerticalView wheelMB = open(new ClassSpace(2, 4), R.id.wheel_mb);

        // A positive dy moves the finger down and steps the wheel back six items: with the 96
        // items 00-95, item 4 minus 6 is -2, which wraps round to 94.
        drag(wheelMB, 6 * itemHeight(wheelMB), 6, 100, false);
        idle(1000);

        assertEquals("94", centreText(wheelMB));
        assertCentreAligned(wheelMB);
        ClassSpace result = confirm();
        assertEquals(2, result.m_nGB);
        assertEquals(94, result.m_nMB);
    }

    @Test
    public void flingRunsOnPastTheDragAndReportsOnlyWhereItSettles() {
        WheelVerticalView wheelGB = open(new ClassSpace(2, 4), R.id.wheel_gb);

        // Eight-millisecond steps over 1.25 items give a fast release, and with fling set the
        // finger lifts while still moving, so the wheel goes on scrolling after ACTION_UP.
        drag(wheelGB, -(itemHeight(wheelGB) + itemHeight(wheelGB) / 4), 5, 8, true);
        // At release the current item reflects only the dragged distance, 2 + 1 = 3, and no end
        // event has been logged yet because scrolling continues.
        assertEquals(3, wheelGB.getCurrentItem());
        assertEquals(List.of("start 2"), scrollEvents);

        // Five seconds of looper time outlasts the fling; where it stops depends on the computed
        // speed, so the checks that follow use whatever item it reached.
        idle(5000);
        int current = wheelGB.getCurrentItem();
        assertTrue("the fling went on past the dragged item: " + current, current > 3);
        // The centre row shows the current index as two digits, for example 7 as 07.
        assertEquals(String.format("%02d", current), centreText(wheelGB));
        assertCentreAligned(wheelGB);
        assertEquals(List.of("start 2", "end " + current), scrollEvents);
        assertEquals(current, confirm().m_nGB);
    }

    /** Shows the window as SettingFragment does and returns one of its wheels, listened to. */
    private WheelVerticalView open(ClassSpace start, int wheelId) {
        window = new PackageFlowWindow(activity, start);
        window.setFlowSetChangedListener(new PackageFlowWindow.onFlowSetChanged() {
            @Override
            public void onFlowSetChanged(ClassSpace theSpace, String theString) {
                confirmed = theSpace;
            }
        });
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Idling after showAtLocation lets the popup lay out, so item heights and positions are
        // real before any drag measures them.
        idle(0);
        // Looked up in the window's menu view, not in the activity, because the window holds its
        // own view tree.
        WheelVerticalView wheel = (WheelVerticalView) window.GetMenuView().findViewById(wheelId);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel w) {
                scrollEvents.add("start " + w.getCurrentItem());
            }

            @Override
            public void onScrollingFinished(AbstractWheel w) {
                scrollEvents.add("end " + w.getCurrentItem());
            }
        });
        return wheel;
    }

    private ClassSpace confirm() {
        window.GetMenuView().findViewById(R.id.line_make_sure).performClick();
        return confirmed;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int itemHeight(WheelVerticalView wheel) {
        // Child 0's height stands for every row, so drag distances count whole items only while
        // all rows share one height.
        return wheel.getChildAt(0).getHeight();
    }

    /**
     * A finger put down in the wheel's middle and moved by dy in steps, stepMillis apart; unless it
     * flings, it is held still for 200 ms before it is lifted.
     */
    private static void drag(View wheel, int dy, int steps, long stepMillis, boolean fling) {
        long downTime = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Every event carries the same downTime, so the wheel sees a single gesture; x stays at
        // the centre and only y changes.
        wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        long time = downTime;
        for (int i = 1; i <= steps; i++) {
            time += stepMillis;
            // Each step adds an equal share of dy, so the last step ends exactly at y + dy.
            wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
        }
        if (!fling) {
            // Two more moves at the same point, 100 ms apart, leave no recent velocity, so lifting
            // the finger does not start a fling.
            for (int i = 0; i < 2; i++) {
                time += 100;
                wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            }
        }
        // The lift carries the time of the last move, so there is no pause between the last move
        // and the release.
        wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The trimmed text of the item view in the wheel's middle row. */
    private static String centreText(WheelVerticalView wheel) {
        return ((TextView) centreItem(wheel).findViewById(R.id.wheel_text)).getText().toString().trim();
    }

    private static View centreItem(WheelVerticalView wheel) {
        int y = wheel.getHeight() / 2;
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            // The top is inclusive and the bottom exclusive, so a midpoint on a row boundary
            // belongs to exactly one child.
            if (child.getTop() <= y && y < child.getBottom()) {
                return child;
            }
        }
        throw new AssertionError("no item in the middle row");
    }

    private static void assertCentreAligned(WheelVerticalView wheel) {
        // A settled wheel puts the centre item's top halfway into the space left over by one item;
        // for example, a 200 px wheel with 40 px items gives (200 - 40) / 2 = 80.
        assertEquals((wheel.getHeight() - itemHeight(wheel)) / 2, centreItem(wheel).getTop());
    }
}
