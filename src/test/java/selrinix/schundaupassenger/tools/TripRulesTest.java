/*
 * Runs the TrackUtils geometry on plain LatLng values and drives DialogTakingTaxi and
 * LoadingDialog on a real activity. Angles are in degrees, with 0 for north, 180 for south and
 * negative values toward east. The countdown test reaches the dialog's private handler and dialog
 * through reflection and posts messages whose what is the number of seconds left. Pauses are
 * written as waitFor(() -> false, ms), which lets the main looper run the posted messages before
 * the checks.
 */
package selrinix.schundaupassenger.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.home.ActivityCancelReason;
import start.AppHost;

/** The rules the trip rests on: the driver marker's angles and steps, the waiting dialog's countdown. */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {
    /**
     * Every test point is built from this origin by at(), which adds offsets in degrees.
     */
    private static final LatLng O = new LatLng(39.9, 116.4);

    private static LatLng at(double dLat, double dLon) {
        return new LatLng(O.latitude + dLat, O.longitude + dLon);
    }

    @Test
    public void markerAnglesFaceTheWayAndStepsFollowTheLine() {
        assertEquals(0, TrackUtils.getAngle(O, at(0.001, 0)), 1e-9);       // north
        assertEquals(180, TrackUtils.getAngle(O, at(-0.001, 0)), 1e-9);    // south
        assertEquals(-45, TrackUtils.getAngle(O, at(0.001, 0.001)), 1e-6);  // north-east, turned clockwise
        assertEquals(45, TrackUtils.getAngle(O, at(0.001, -0.001)), 1e-6);  // north-west
        assertEquals(135, TrackUtils.getAngle(O, at(-0.001, -0.001)), 1e-6);
        assertEquals(-135, TrackUtils.getAngle(O, at(-0.001, 0.001)), 1e-6);
        assertEquals(-90, TrackUtils.getAngle(O, at(0, 0.001)), 1e-9);      // east
        // With null and 0, the overload returns 180.
        assertEquals(180, TrackUtils.getAngle(null, 0), 1e-9);              // no line yet

        // A near-vertical slope, meaning a north–south line, steps the full 0.00002 of latitude,
        // and slope 0 steps nothing.
        assertEquals(0.00002, TrackUtils.getXMoveDistance(Double.MAX_VALUE), 1e-12);
        assertEquals(0, TrackUtils.getXMoveDistance(0), 1e-12);
        // the marker's walk from O to the north-east, as ActivityHome steps it: on the line, to the end
        LatLng end = at(0.0001, 0.0002);
        // Here slope = 0.0001 / 0.0002 = 0.5, as latitude over longitude, and b is the latitude
        // intercept, so lat = slope * lon + b.
        double slope = TrackUtils.getSlope(O, end), b = TrackUtils.getInterception(slope, O);
        double step = TrackUtils.getXMoveDistance(slope);
        // For slope 0.5 the direction (lon 2, lat 1) has length √5, so the latitude share is
        // 0.00002/√5 ≈ 8.94e-6.
        assertEquals(0.00002 / Math.sqrt(5), step, 1e-12);   // the latitude share of 0.00002 along the line
        List<LatLng> walk = new ArrayList<>();
        // Latitude advances by one step, and longitude is solved from the line; the loop stops
        // once j passes the end.
        for (double j = O.latitude; !(j > end.latitude); j = j + step) {
            walk.add(new LatLng(j, (j - b) / slope));
        }
        // 0.0001 / 8.94e-6 ≈ 11.18, so the steps 0 to 11 give 12 points.
        assertEquals(12, walk.size());
        for (LatLng p : walk) {
            assertEquals(p.latitude, slope * p.longitude + b, 1e-9);
        }
        // The walk stops less than one step short of the end; it never lands on it exactly.
        assertTrue(end.latitude - walk.get(walk.size() - 1).latitude < step);
    }

    @Test
    public void countdownTicksThenOffersToEndOrGoOnAndCancelStopsIt() throws Exception {
        // The dialog needs a live BaseActivity to show on.
        BaseActivity screen = Robolectric.buildActivity(ActivityCancelReason.class).setup().get();
        List<Integer> heard = new ArrayList<>();
        DialogTakingTaxi waiting = new DialogTakingTaxi(screen);
        waiting.setOnDialogTakingTaxiListening(heard::add);
        Dialog shown = (Dialog) field(waiting, "dialog");
        assertTrue(AppHost.waitFor(() -> text(shown, R.id.tv_loading_dialog_loading).equals("60"), 2000));
        Handler ticks = (Handler) field(waiting, "handler");
        // A message with what 30 shows 30 seconds left, and the cancel button stays visible while
        // counting.
        ticks.sendEmptyMessage(30);
        AppHost.waitFor(() -> false, 100);
        assertEquals("30", text(shown, R.id.tv_loading_dialog_loading));
        assertTrue(shown.findViewById(R.id.tv_loading_dialog_loading_cancel).isShown());
        // Zero hides the count and the cancel button, shows the no-driver hint and the
        // end-or-continue row, and reports nothing yet.
        ticks.sendEmptyMessage(0);
        AppHost.waitFor(() -> false, 100);
        assertEquals("附近暂时没有司机", text(shown, R.id.tv_loading_dialog_loading_hint));
        assertFalse(shown.findViewById(R.id.tv_loading_dialog_loading_cancel).isShown());
        assertFalse(shown.findViewById(R.id.tv_loading_dialog_loading).isShown());
        assertTrue(shown.findViewById(R.id.ll_loading_dialog_loading_over_or_continue).isShown());
        assertEquals(List.of(), heard);   // zero leaves the choice to the user
        // Continue reports 1 and dismisses the dialog.
        shown.findViewById(R.id.tv_loading_dialog_loading_continue).performClick();
        assertEquals(List.of(1), heard);
        assertFalse(shown.isShowing());

        heard.clear();
        DialogTakingTaxi ended = new DialogTakingTaxi(screen);
        ended.setOnDialogTakingTaxiListening(heard::add);
        ((Handler) field(ended, "handler")).sendEmptyMessage(0);
        AppHost.waitFor(() -> false, 100);
        ((Dialog) field(ended, "dialog")).findViewById(R.id.tv_loading_dialog_loading_over).performClick();
        assertEquals(List.of(0), heard);

        heard.clear();
        DialogTakingTaxi cancelled = new DialogTakingTaxi(screen);
        cancelled.setOnDialogTakingTaxiListening(heard::add);
        Dialog c = (Dialog) field(cancelled, "dialog");
        AppHost.waitFor(() -> text(c, R.id.tv_loading_dialog_loading).equals("59"), 3000);
        // Cancelling mid-countdown reports 0 once and dismisses the dialog; the text read after a
        // pause must not change 2 s later.
        c.findViewById(R.id.tv_loading_dialog_loading_cancel).performClick();
        assertEquals(List.of(0), heard);
        assertFalse(c.isShowing());
        AppHost.waitFor(() -> false, 1500);
        String after = text(c, R.id.tv_loading_dialog_loading);
        AppHost.waitFor(() -> false, 2000);
        assertEquals(after, text(c, R.id.tv_loading_dialog_loading));   // the countdown stopped
        assertEquals(List.of(0), heard);
    }

    @Test
    public void aLongWaitCancelledWithBackLeavesTheNextScreenItsOwnDialog() throws Exception {
        BaseActivity first = Robolectric.buildActivity(ActivityCancelReason.class).setup().get();
        // A long wait dismissed the way back does, followed by its activity finishing, must not
        // leave that dialog to be reused: the next screen's waiting dialog has to be a new one
        // that is showing.
        LoadingDialog.StartLongWaitingDialog(first);
        Dialog waited = ShadowDialog.getLatestDialog();
        waited.cancel();   // what back does
        first.finish();
        BaseActivity next = Robolectric.buildActivity(ActivityCancelReason.class).setup().get();
        LoadingDialog.StartWaitingDialog(next);
        assertNotSame(waited, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismisses the dialog this test left showing.
        LoadingDialog.stop_WaitingDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by its declared name on the runtime class, so renaming "dialog" or
     * "handler" breaks these tests.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
