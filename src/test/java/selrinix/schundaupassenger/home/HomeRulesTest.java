/*
 * Checks two rules of home's answers by passing built answers straight to home's onSuccess instead
 * of asking the server. Fees are cut to at most two decimals without rounding. Only a server
 * version above the app's own starts the update screen, with that version in the intent.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selrinix.schundaupassenger.home.HomeRun.home;
import static selrinix.schundaupassenger.home.HomeRun.text;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.entity.AppVersionEntity;
import selrinix.schundaupassenger.entity.CalPriceEntity;
import selrinix.schundaupassenger.login.UpdateAppActivity;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

/** The rules of the home screen's answers: the estimate's decimals and the version comparison. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Before
    public void signedOut() throws Exception {
        HomeRun.leave();   // also the screens earlier tests left open
    }

    @After
    public void leave() throws Exception {
        HomeRun.leave();
    }

    @Test
    public void theEstimateIsCutToTwoDecimals() throws Exception {
        ActivityHome home = home();
        // 12.999 gives 12.99, not 13.00, so the fee is cut rather than rounded. 15.5 and 15 keep
        // their digits without added zeros.
        String[][] cases = {{"12.3456", "12.34"}, {"12.999", "12.99"}, {"15.5", "15.5"}, {"15", "15"}, {"0.125", "0.12"}};
        for (String[] c : cases) {
            CalPriceEntity answer = new CalPriceEntity();
            answer.fee = c[0];
            // The built answer goes into home's callback directly, so only home's formatting is
            // under test.
            home.onSuccess(answer, 32);
            assertEquals("约 " + c[1] + " 元,点击呼叫附近车辆", text(home, R.id.tv_activity_home_take_taxi_one));
        }
    }

    @Test
    public void onlyANewerServerVersionOpensTheUpdate() throws Exception {
        ActivityHome home = home();   // the app is 1.0.0, code 100
        // An equal or lower version must start nothing; any higher part must start the update.
        String[][] cases = {{"1.0.0", "no"}, {"0.9.9", "no"}, {"1.0.1", "yes"}, {"1.1.0", "yes"}, {"2.0.0", "yes"}};
        for (String[] c : cases) {
            AppVersionEntity answer = new AppVersionEntity();
            answer.versionid = c[0];
            home.onSuccess(answer, 20);
            // Within 200 ms nothing may start for the "no" cases. For the "yes" cases, the started
            // intent must carry the answer as its appVersionEntity extra.
            Intent started = AppHost.nextStarted(200);
            if (c[1].equals("no")) {
                assertNull(c[0], started);
            } else {
                assertEquals(c[0], UpdateAppActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(c[0], ((AppVersionEntity) started.getSerializableExtra("appVersionEntity")).versionid);
            }
        }
    }
}
