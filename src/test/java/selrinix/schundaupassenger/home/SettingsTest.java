/*
 * Exercises the settings screen reached from the home menu: the version check against the stub's
 * published version, changing the password, sending feedback, and logging out. Three tests sign in
 * as the seeded passenger. The password test registers its own phone, since it changes the
 * password that later sign-ins would need. Stub state a test changes is set back in a finally
 * block.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selrinix.schundaupassenger.login.Accounts.click;
import static selrinix.schundaupassenger.login.Accounts.openFrom;
import static selrinix.schundaupassenger.login.Accounts.toast;
import static selrinix.schundaupassenger.login.Accounts.type;
import static start.AppHost.nextStarted;
import static start.AppHost.open;
import static start.AppHost.texts;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.login.Accounts;
import selrinix.schundaupassenger.login.ActivityLogin;
import selrinix.schundaupassenger.login.UpdateAppActivity;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the stored user before each test makes every test sign in through the login
        // screen itself.
        AppHost.startBackend();
        PreferenceUtils.clearUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void versionCheckSaysUpToDateOrOpensUpdate() throws Exception {
        ActivityHome home = Accounts.home("13800000000", "123456");
        Activity setting = openFrom(home, R.id.lv_activity_home_menu_setting);
        click(setting, R.id.tv_activity_setting_versions);
        // With the stub at its usual version, the first check finds nothing newer and only shows
        // the toast.
        assertTrue(toast("当前已经是最新版本"));
        // Raising the stub's version makes the same tap start the update screen instead.
        Passenger.post("/stub/appversion", "version", "1.0.1");
        try {
            click(setting, R.id.tv_activity_setting_versions);
            Intent update = nextStarted(10000);
            assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
            assertTrue(texts(open(update)).contains("1.0.1"));
        } finally {
            // Runs even when an assertion fails; otherwise later version checks would keep finding
            // an update.
            Passenger.post("/stub/appversion", "version", "1.0.0");
        }
    }

    @Test
    public void changePasswordChecksOldOneThenNewOneLogsIn() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc123");
        Activity setting = openFrom(Accounts.home(phone, "abc123"), R.id.lv_activity_home_menu_setting);
        Activity safety = openFrom(setting, R.id.tv_activity_setting_safety);
        // Only the old password is wrong (abc124 for abc123) and the new pair matches, so the
        // refusal can come only from the old-password check.
        type(safety, R.id.et_activity_safety_old_pwd, "abc124");
        type(safety, R.id.et_activity_safety_new_pwd, "xyz789");
        type(safety, R.id.et_activity_safety_affirm, "xyz789");
        click(safety, R.id.tv_activity_setting_save_pwd);
        assertTrue(toast("原密码错误"));
        // Only the old field is retyped; both new-password fields still hold xyz789.
        type(safety, R.id.et_activity_safety_old_pwd, "abc123");
        click(safety, R.id.tv_activity_setting_save_pwd);
        assertTrue(toast("密码修改成功"));
        // A successful change closes the screen.
        assertTrue(safety.isFinishing());
        // Logging in with xyz789 and reaching home proves the server stored the new password.
        assertEquals(ActivityHome.class.getName(), Accounts.login(phone, "xyz789").getComponent().getClassName());
    }

    @Test
    public void feedbackRefusesEmptyContentAndSendsText() throws Exception {
        Activity setting = openFrom(Accounts.home("13800000000", "123456"), R.id.lv_activity_home_menu_setting);
        Activity feedback = openFrom(setting, R.id.tv_activity_setting_feedback);
        // Whitespace-only content counts as empty and gets the same refusal.
        type(feedback, R.id.et_content, "  ");
        click(feedback, R.id.bt_enter);
        assertTrue(toast("请填写完整"));
        type(feedback, R.id.et_content, "司机很准时");
        click(feedback, R.id.bt_enter);
        assertTrue(toast("反馈成功"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logOutClearsUserAndOpensLogin() throws Exception {
        ActivityHome home = Accounts.home("13800000000", "123456");
        Activity setting = openFrom(home, R.id.lv_activity_home_menu_setting);
        click(setting, R.id.tv_activity_setting_out_login);
        // Logout clears both the stored user and the chat client's current user.
        assertNull(PreferenceUtils.getUser(setting));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(home.isFinishing() && setting.isFinishing());
        // Both screens are finishing, and the login screen is started within a second.
        assertEquals(ActivityLogin.class.getName(), nextStarted(1000).getComponent().getClassName());
    }
}
