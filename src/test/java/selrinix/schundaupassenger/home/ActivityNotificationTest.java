/*
 * Checks notifications. Once the stub server sets a passenger's push flag, home shows the unread
 * dot. Opening the list clears UserEntity.pushFlag to "0". The first row opens a detail page that
 * loads its title and content. A fresh sign-in afterwards still reads "0".
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.entity.UserEntity;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationTest {

    @Test
    public void listClearsUnreadFlagAndRowOpensDetail() throws Exception {
        String phone = Passenger.register();
        // Sets the passenger's push flag on the stub server, so the following sign-in reads it as
        // unread.
        Passenger.post("/stub/push_flag", "phone", phone);
        ActivityHome home = Passenger.home(phone);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_pot).getVisibility());
        home.findViewById(R.id.iv_notification).performClick();
        Activity notifications = AppHost.open(AppHost.nextStarted(1000));
        ListView list = (ListView) notifications.findViewById(R.id.lvfsv_activity_notification);
        assertTrue(AppHost.waitFor(() -> list.getCount() >= 3, 5000));
        // Loading the list resets the static flag.
        assertEquals("0", UserEntity.pushFlag);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("优惠活动", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        Activity detail = AppHost.open(AppHost.nextStarted(1000));
        TextView content = (TextView) detail.findViewById(R.id.tv_content);
        assertTrue(AppHost.waitFor(() -> content.getText().length() > 0, 5000));
        assertEquals("优惠活动", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("输入兑换码 TAXI2024 即可领取八五折打车券。", content.getText().toString());

        Passenger.signIn(phone);
        // Signing in parses pushFlag again from the reply, so "0" here shows the cleared flag held
        // beyond the local field.
        assertEquals("0", UserEntity.pushFlag);
    }
}
