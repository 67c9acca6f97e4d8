/*
 * Checks the customer-service page opened from home's menu. The phone entry starts a tel: intent.
 * The pay-questions entry opens a web page titled 支付问题, whose WebView loads the url passed in the
 * intent.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrinix.schundaupassenger.R;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityServiceTest {

    @Test
    public void serviceOpensWebPageAndDialer() throws Exception {
        ActivityHome home = Passenger.home(Passenger.SEEDED);
        home.findViewById(R.id.lv_activity_home_menu_service).performClick();
        Activity service = AppHost.open(AppHost.nextStarted(1000));
        service.findViewById(R.id.tv_activity_service_phone).performClick();
        assertEquals("tel:000-0000000", AppHost.nextStarted(1000).getDataString());

        service.findViewById(R.id.tv_aboutpay).performClick();
        Intent next = AppHost.nextStarted(1000);
        Activity web = AppHost.open(next);
        assertEquals("支付问题", ((TextView) web.findViewById(R.id.tv_base_title)).getText().toString());
        WebView page = (WebView) web.findViewById(R.id.wb_activity_no_function_web);
        // Compares the WebView's loaded url with the intent's url extra, so the page must load
        // exactly what it was given.
        assertEquals(next.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
    }
}
