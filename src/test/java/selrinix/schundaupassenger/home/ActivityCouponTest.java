/*
 * Drives ActivityCoupon end to end against the app's stub server. Opened from home's wallet, it
 * lists the seeded coupons in their display forms and refuses an empty code. Opened with action
 * GET_COUPON by a new passenger, it redeems a code only once. Opened with USE_COUPON, it reports
 * the tapped coupon's id through KeywithValueUtil and finishes. The lists fill asynchronously, so
 * each check polls with AppHost.waitFor.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.tools.KeywithValueUtil;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityCouponTest {

    private static ListView list(Activity coupons) {
        return (ListView) coupons.findViewById(R.id.lvfsv_activity_coupon);
    }

    /**
     * Starts the activity straight from an intent carrying the action extra, bypassing home.
     */
    private static Activity open(String action) throws Exception {
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivityCoupon.class).putExtra("action", action));
    }

    /**
     * Types the code, then taps the redeem button; passing "" exercises the empty-code refusal.
     */
    private static void redeem(Activity coupons, String code) {
        ((EditText) coupons.findViewById(R.id.et_activity_coupon_cdkey)).setText(code);
        coupons.findViewById(R.id.tv_activity_coupon_cdkey).performClick();
    }

    @Test
    public void walletListsFormsAndRefusesEmptyCode() throws Exception {
        // The SEEDED passenger already owns coupons, so the list reaches at least two rows.
        ActivityHome home = Passenger.home(Passenger.SEEDED);
        home.findViewById(R.id.lv_activity_home_menu_wallet).performClick();
        Activity coupons = AppHost.open(AppHost.nextStarted(1000));
        assertTrue(AppHost.waitFor(() -> list(coupons).getCount() >= 2, 5000));
        List<String> texts = AppHost.texts(coupons);
        assertTrue(texts.toString(), texts.contains("5元") && texts.contains("满30抵8元"));
        redeem(coupons, "");
        assertEquals("请输入优惠券兑换码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeRedeemsOnce() throws Exception {
        // A newly registered passenger has no coupons, so the empty-state view shows before any
        // redemption.
        Passenger.signIn(Passenger.register());
        Activity coupons = open("GET_COUPON");
        View nothing = coupons.findViewById(R.id.ll_nothing);
        assertTrue(AppHost.waitFor(() -> nothing.getVisibility() == View.VISIBLE, 5000));
        redeem(coupons, "TAXI2024");
        assertTrue(AppHost.waitFor(() -> list(coupons).getCount() == 1, 5000));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(coupons).contains("8.5折"));
        // Redeeming the same code a second time is refused with a toast, and the count stays at 1.
        redeem(coupons, "TAXI2024");
        assertTrue(AppHost.waitFor(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, list(coupons).getCount());
    }

    @Test
    public void couponChosenForTripHandsItsIdBack() throws Exception {
        Passenger.signIn(Passenger.SEEDED);
        String[] chosen = new String[2];
        // The array lets the lambda record the key and value the activity reports.
        KeywithValueUtil.setKeywithValueInterface((key, value) -> {
            chosen[0] = key;
            chosen[1] = value;
        });
        Activity coupons = open("USE_COUPON");
        ListView list = list(coupons);
        assertTrue(AppHost.waitFor(() -> list.getCount() >= 2, 5000));
        // Building row 0 and clicking it fires the row's own click listener, not the ListView's
        // item click.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("COUPON", chosen[0]);
        // The first seeded coupon has id "1".
        assertEquals("1", chosen[1]);
        assertTrue(coupons.isFinishing());
    }
}
