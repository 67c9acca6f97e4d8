/*
 * Drives My orders, opened from home's menu. A new passenger first sees the empty state. After
 * eleven orders are placed, a pull-down reload shows a first page of ten and a pull-up loads the
 * eleventh. Tapping row 0 opens details with the newest order's id. Once the stub server moves
 * every order to status 6, a reload empties the list. pull fakes the drags with synthetic touch
 * events on the PullToRefreshScrollView.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyOrderTest {

    /** Drags the list down (1) or up (-1) past the refresh point and lets go. */
    static void pull(PullToRefreshScrollView view, int direction) {
        // A pull-up only starts from the bottom, so the view is first scrolled far past its end;
        // ScrollView.scrollTo clamps this to the real bottom.
        if (direction < 0) {
            view.getRefreshableView().scrollTo(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Eight moves of 40 px each make a 320 px drag, ending where ACTION_UP lands; direction
        // gives the drag its sign.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 400 + direction * 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 100, 400 + direction * 320, 0));
    }

    @Test
    public void firstPageReloadNextPageAndDetails() throws Exception {
        ActivityHome home = Passenger.home(Passenger.register());
        home.findViewById(R.id.lv_activity_home_menu_order).performClick();
        ActivityMyOrder orders = (ActivityMyOrder) AppHost.open(AppHost.nextStarted(1000));
        View nothing = orders.findViewById(R.id.ll_nothing);
        assertTrue(AppHost.waitFor(() -> nothing.getVisibility() == View.VISIBLE, 5000));
        String newest = null;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            newest = Passenger.order("5");
            ids.add(newest);
            // A 2 ms gap between orders gives each one a later creation time than the one before.
            Thread.sleep(2);
        }
        ListView list = (ListView) orders.findViewById(R.id.lvfsv_activity_my_order_underway);
        PullToRefreshScrollView ptr = (PullToRefreshScrollView) orders.findViewById(R.id.ptrlv_activity_my_order);
        pull(ptr, 1);
        // A page holds ten orders, so the reload stops at 10 of the 11.
        assertTrue(AppHost.waitFor(() -> list.getCount() == 10, 5000));
        assertEquals(View.GONE, nothing.getVisibility());
        pull(ptr, -1);
        assertTrue(AppHost.waitFor(() -> list.getCount() == 11, 5000));
        // Row 0 is the most recently placed order.
        shadowOf(list).performItemClick(0);
        Intent details = AppHost.nextStarted(1000);
        assertEquals(ActivityOrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(newest, details.getStringExtra("orderid"));

        for (String id : ids) {   // the orders leave the list: a reload shows none of them
            Passenger.post("/stub/order_state", "orderid", id, "status", "6");
        }
        // The earlier pull-up left the view at its bottom, and a pull-down only starts from the
        // top, so the view scrolls back first.
        ptr.getRefreshableView().scrollTo(0, 0);
        pull(ptr, 1);
        assertTrue(AppHost.waitFor(() -> nothing.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, list.getCount());
    }
}
