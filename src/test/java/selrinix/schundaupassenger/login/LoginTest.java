/*
 * Walks the login screen through its checks in the order they apply: missing phone, missing
 * password, a password that is too short, a wrong password refused by the server, and then the
 * right one. Every field keeps its value between clicks, so each click shows the message for the
 * first check still failing. A successful login opens ActivityHome and stores both the phone and
 * the password in preferences.
 */
package selrinix.schundaupassenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static selrinix.schundaupassenger.login.Accounts.click;
import static selrinix.schundaupassenger.login.Accounts.toast;
import static selrinix.schundaupassenger.login.Accounts.type;
import static start.AppHost.nextStarted;
import static start.AppHost.open;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.home.ActivityHome;
import selrinix.schundaupassenger.tools.PrefUtils;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        PreferenceUtils.clearUser(app);
    }

    @Test
    public void checksFieldsThenLogsInOrShowsServerRefusal() throws Exception {
        // Marking the guide as already shown makes the launch screen open login rather than the
        // guide.
        PrefUtils.setBoolean(app, "is_user_guide_showed", true);
        Robolectric.buildActivity(ActivityLaunch.class).setup();
        Activity login = open(nextStarted(10000));
        click(login, R.id.tv_activity_login_login);
        assertTrue(toast("请输入手机号码"));
        type(login, R.id.et_activity_login_phone, "13800000000");
        click(login, R.id.tv_activity_login_login);
        assertTrue(toast("请输入登录密码"));
        // Five characters fail the local length check, so no request reaches the server.
        type(login, R.id.et_activity_login_psw, "12345");
        click(login, R.id.tv_activity_login_login);
        assertTrue(toast("登录密码输入不正确"));
        // Seven characters pass the local check, so this refusal is the server's answer for a
        // wrong password.
        type(login, R.id.et_activity_login_psw, "1234567");
        click(login, R.id.tv_activity_login_login);
        assertTrue(toast("密码错误"));
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        assertEquals(ActivityHome.class.getName(), nextStarted(10000).getComponent().getClassName());
        // Both the user and the password are read back from preferences, which is what a later
        // launch relies on.
        assertEquals("13800000000", PreferenceUtils.getUser(app).phone);
        assertEquals("123456", PreferenceUtils.getPsw(app));
    }
}
