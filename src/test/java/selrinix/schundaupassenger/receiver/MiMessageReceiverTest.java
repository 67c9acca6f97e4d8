/*
 * Checks two MiPushClient paths. A tapped push notification opens ActivityNotification for a
 * signed-in passenger and ActivityLogin once the stored user is cleared. A registration result
 * sets the push account to the passenger value.
 */
package selrinix.schundaupassenger.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import selrinix.schundaupassenger.home.ActivityNotification;
import selrinix.schundaupassenger.home.Passenger;
import selrinix.schundaupassenger.login.ActivityLogin;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {

    @Test
    public void tappedPushOpensNotificationsSignedInAndLoginSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Passenger.signIn(Passenger.SEEDED);
        MiPushClient.notificationClicked(app, "新的通知");
        assertEquals(ActivityNotification.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());

        // Clearing the stored user is the only change between the two taps, so it alone decides
        // the target screen.
        PreferenceUtils.clearUser(app);
        MiPushClient.notificationClicked(app, "新的通知");
        assertEquals(ActivityLogin.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void registerResultSetsUserAccount() throws Exception {
        // The static userAccount is reset through reflection so the assertion below can pass only
        // if a registration result sets it again.
        Field account = MiPushClient.class.getDeclaredField("userAccount");
        account.setAccessible(true);
        account.set(null, null);
        // the answer to the app's own registerPush (CustomApplication.onCreate) is still queued
        AppHost.waitFor(() -> MiPushClient.getUserAccount() != null, 1000);
        assertEquals("乘客", MiPushClient.getUserAccount());
    }
}
