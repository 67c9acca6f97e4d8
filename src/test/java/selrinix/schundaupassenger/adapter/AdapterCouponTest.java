/*
 * Checks the money text AdapterCoupon shows for each discount type. Type 1 shows the rate in
 * tenths, so "0.85" becomes "8.5折". Type 2 shows a fixed amount, so "5" becomes "5元". Type 3 shows
 * a threshold, so overmoney "30" and overmoneyDiscount "8" become "满30抵8元".
 */
package selrinix.schundaupassenger.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.entity.CouponEntity;
import selrinix.schundaupassenger.home.ActivityCoupon;

@RunWith(RobolectricTestRunner.class)
public class AdapterCouponTest {

    /**
     * Builds a coupon through the same initWithJson path that server replies take.
     */
    private static CouponEntity coupon(String json) throws Exception {
        CouponEntity coupon = new CouponEntity();
        coupon.initWithJson(new JSONObject(json));
        return coupon;
    }

    @Test
    public void rateAmountAndThresholdForms() throws Exception {
        // get() without setup() gives a created but unstarted activity; it serves only as the
        // adapter's host and context.
        ActivityCoupon host = Robolectric.buildActivity(ActivityCoupon.class).get();
        List<CouponEntity> coupons = new ArrayList<>();
        coupons.add(coupon("{\"discounttype\":\"1\",\"discountrate\":\"0.85\",\"discountmoney\":\"0\"}"));
        coupons.add(coupon("{\"discounttype\":\"2\",\"discountrate\":\"0\",\"discountmoney\":\"5\"}"));
        coupons.add(coupon("{\"discounttype\":\"3\",\"overmoney\":\"30\",\"overmoneyDiscount\":\"8\",\"discountmoney\":\"0\"}"));
        AdapterCoupon adapter = new AdapterCoupon(host, coupons, "GET_COUPON");
        FrameLayout parent = new FrameLayout(host);
        String[] forms = {"8.5折", "5元", "满30抵8元"};
        for (int i = 0; i < forms.length; i++) {
            // A null convertView makes each row inflate fresh, so no row inherits text from
            // another.
            View row = adapter.getView(i, null, parent);
            assertEquals(forms[i], ((TextView) row.findViewById(R.id.tv_item_adapter_coupon_money)).getText().toString());
        }
    }
}
