/*
 * Checks the two outcomes of the share screen opened from home's drawer. With WeChat set as the
 * next share result, sharing shows the five-yuan coupon toast. The second button then shows the
 * cancelled toast.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selrinix.schundaupassenger.R;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {

    @Test
    public void sharedBringsCouponCancelledShowsToast() throws Exception {
        ActivityHome home = Passenger.home(Passenger.register());
        home.findViewById(R.id.lv_activity_home_menu_share).performClick();
        // The screen home started from the drawer entry is fetched and opened here, because
        // clicking only records the start.
        Activity share = AppHost.open(AppHost.nextStarted(1000));
        // This is set before the click, so the share started by that click takes WeChat as its
        // result.
        ShareAction.setNextResult(SHARE_MEDIA.WEIXIN);
        share.findViewById(R.id.tv_activity_share).performClick();
        assertTrue(AppHost.waitFor(() -> "分享成功，获得五元立减券".equals(ShadowToast.getTextOfLatestToast()), 5000));
        share.findViewById(R.id.tv_activity_login_go_share).performClick();
        assertTrue(AppHost.waitFor(() -> "分享取消了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
