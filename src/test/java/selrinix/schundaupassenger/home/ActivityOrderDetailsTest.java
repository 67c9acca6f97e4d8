/*
 * Drives ActivityOrderDetails through the states of an order. Seeded orders 20005, 20004, 20002
 * and 20001 show the trip, pay, rate and rated layouts. A new passenger's own order in status 3 is
 * paid through a stubbed WeChat answer, and one in status 4 is rated with stars, tags and text.
 * Report and phone are checked as well, with report tapped before the details load. load treats a
 * shown driver name as the sign that the details are filled in.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.widget.CustomRatingBar;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrderDetailsTest {

    private static Activity load(Intent intent) throws Exception {
        Activity details = AppHost.open(intent);
        assertTrue(AppHost.waitFor(() -> !text(details, R.id.tv_activity_order_details_driver_name).isEmpty(), 5000));
        return details;
    }

    /** Opens an order's details as ActivityOrderDetails.launchActivity does. */
    private static Activity details(String orderid) throws Exception {
        return load(new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetails.class)
                .putExtra("orderid", orderid).putExtra("ordertempType", "1"));
    }

    /** A new passenger's one order, moved to the status and opened from home's menu, My orders, its row. */
    private static Activity ownOrder(String status) throws Exception {
        // Registers a new passenger, places one order in the given status, then reaches it through
        // the real menu and list path.
        ActivityHome home = Passenger.home(Passenger.register());
        Passenger.order(status);
        home.findViewById(R.id.lv_activity_home_menu_order).performClick();
        Activity orders = AppHost.open(AppHost.nextStarted(1000));
        ListView list = (ListView) orders.findViewById(R.id.lvfsv_activity_my_order_underway);
        assertTrue(AppHost.waitFor(() -> list.getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        return load(AppHost.nextStarted(1000));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void partsShownForEachStatus() throws Exception {
        Passenger.signIn(Passenger.SEEDED);
        // 20005 is under way: the pay button shows the trip time, and neither rating nor coupon
        // parts show.
        Activity underWay = details("20005");
        assertEquals("行程(24)分钟，进入行程", text(underWay, R.id.tv_activity_order_details_pay));
        assertEquals(View.GONE, shown(underWay, R.id.ll_activity_order_details_evaluate));
        assertEquals(View.GONE, shown(underWay, R.id.cb_activity_order_details_coupon));

        // 20004 awaits payment: a coupon is ticked by default, and its 8 yuan shows as the
        // discount.
        Activity toPay = details("20004");
        assertEquals("支付费用", text(toPay, R.id.tv_activity_order_details_pay));
        assertEquals(View.VISIBLE, shown(toPay, R.id.tv_activity_order_details_pay));
        assertTrue(((CheckBox) toPay.findViewById(R.id.cb_activity_order_details_coupon)).isChecked());
        assertEquals("-8 元", text(toPay, R.id.tv_activity_order_details_zhekou));
        assertEquals(View.GONE, shown(toPay, R.id.ll_activity_order_details_evaluate));

        // 20002 is paid but unrated: the rating block and submit button show, and pay is hidden.
        Activity toRate = details("20002");
        assertEquals(View.VISIBLE, shown(toRate, R.id.ll_activity_order_details_evaluate));
        assertEquals("待评价", text(toRate, R.id.tv_activity_order_details_evaluate));
        assertEquals(View.GONE, shown(toRate, R.id.tv_activity_order_details_pay));
        assertEquals(View.VISIBLE, shown(toRate, R.id.bt_order_comment));

        // 20001 is already rated: its stored tags 1 and 2, text and five stars are shown, and
        // there is no submit button.
        Activity done = details("20001");
        assertEquals("感谢您的评价", text(done, R.id.tv_activity_order_details_evaluate));
        assertEquals(View.GONE, shown(done, R.id.bt_order_comment));
        assertTrue(((CheckBox) done.findViewById(R.id.bt_1)).isChecked());
        assertTrue(((CheckBox) done.findViewById(R.id.bt_2)).isChecked());
        assertFalse(((CheckBox) done.findViewById(R.id.bt_3)).isChecked());
        assertEquals("师傅很好", text(done, R.id.et_order_details));
        assertEquals(5f, ((CustomRatingBar) done.findViewById(R.id.crb_activity_order_details_evaluate)).getProgress(), 0f);
    }

    @Test
    public void payWithWechatWithHomeBeneath() throws Exception {
        Activity details = ownOrder("3");
        // Makes the stubbed SDK answer the next payment with errCode 0, the success code.
        WXAPIFactory.setNextPayResult(0);
        details.findViewById(R.id.tv_activity_order_details_pay).performClick();
        // The payment choice opens in a PopupWindow, found through the application's shadow.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_popupwindow_pay_wx).performClick();
        // Opening the next started intent passes the answer through WXPayEntryActivity, whose
        // broadcast the details page receives.
        AppHost.open(Passenger.pastSystemScreens(AppHost.nextStarted(5000)));   // WeChat answers through WXPayEntryActivity
        assertTrue(AppHost.waitFor(() -> shown(details, R.id.ll_activity_order_details_evaluate) == View.VISIBLE, 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(details, R.id.tv_activity_order_details_pay));
        // After payment the page has set result code 200 for its caller.
        assertEquals(200, shadowOf(details).getResultCode());
    }

    @Test
    public void rateWithTagsAndText() throws Exception {
        Activity details = ownOrder("4");
        CustomRatingBar stars = (CustomRatingBar) details.findViewById(R.id.crb_activity_order_details_evaluate);
        long t = SystemClock.uptimeMillis();
        // A tap at 60% of the bar's width sets a partial rating. Only rated > 0 is asserted, then
        // compared after submitting.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.6f, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, stars.getWidth() * 0.6f, 5, 0));
        float rated = stars.getProgress();
        assertTrue(rated > 0);
        // Tags 1 and 3 are toggled on; after submitting, tag 3 stays checked and tag 2 unchecked.
        details.findViewById(R.id.bt_1).performClick();
        details.findViewById(R.id.bt_3).performClick();
        ((EditText) details.findViewById(R.id.et_order_details)).setText("一路顺利");
        details.findViewById(R.id.bt_order_comment).performClick();
        assertTrue(AppHost.waitFor(() -> "感谢您的评价".equals(text(details, R.id.tv_activity_order_details_evaluate)), 5000));
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(details, R.id.bt_order_comment));
        assertTrue(((CheckBox) details.findViewById(R.id.bt_3)).isChecked());
        assertFalse(((CheckBox) details.findViewById(R.id.bt_2)).isChecked());
        assertEquals("一路顺利", text(details, R.id.et_order_details));
        assertEquals(rated, stars.getProgress(), 0f);
    }

    @Test
    public void complaintOpensWithOrderAndSends() throws Exception {
        Passenger.signIn(Passenger.SEEDED);
        // tapped before the order's details are in: pay waits for them, report needs only the order
        Activity details = Robolectric.buildActivity(ActivityOrderDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityOrderDetails.class).putExtra("orderid", "20001").putExtra("ordertempType", "1")).create().get();
        details.findViewById(R.id.tv_activity_order_details_pay).performClick();
        details.findViewById(R.id.tv_base_title_right).performClick();
        // The report page gets the order id from the intent extra, which is known before the
        // details arrive.
        Intent next = AppHost.nextStarted(1000);
        assertEquals("20001", next.getStringExtra("orderid"));
        Activity complaint = AppHost.open(next);
        ((EditText) complaint.findViewById(R.id.et_content)).setText("绕路了");
        complaint.findViewById(R.id.bt_enter).performClick();
        assertTrue(AppHost.waitFor(complaint::isFinishing, 5000));
        assertEquals("已提交投诉", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneOpensDialer() throws Exception {
        Passenger.signIn(Passenger.SEEDED);
        Activity details = details("20001");
        details.findViewById(R.id.iv_activity_order_details_driver_phoen).performClick();
        Intent dial = AppHost.nextStarted(1000);
        // The driver's number is dialled through an ACTION_VIEW intent with a tel: uri.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }
}
