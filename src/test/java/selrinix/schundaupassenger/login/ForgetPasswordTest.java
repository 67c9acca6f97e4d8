/*
 * Drives the forgot-password screen end to end against the backend that AppHost starts. A fresh
 * phone number is registered, the reset screen is opened from the login screen, and an SMS code is
 * requested and typed in. A reset with two differing passwords must be refused before a matching
 * pair is accepted. The reset screen must then finish, and a login with the new password must
 * reach ActivityHome, which proves the server took the new password.
 */
package selrinix.schundaupassenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static selrinix.schundaupassenger.login.Accounts.click;
import static selrinix.schundaupassenger.login.Accounts.openFrom;
import static selrinix.schundaupassenger.login.Accounts.smsCode;
import static selrinix.schundaupassenger.login.Accounts.toast;
import static selrinix.schundaupassenger.login.Accounts.type;
import static start.AppHost.waitFor;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.home.ActivityHome;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a running backend and no stored user, so a login left over from an
        // earlier test cannot change which screen opens.
        AppHost.startBackend();
        PreferenceUtils.clearUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mismatchRefusedThenResetPasswordLogsIn() throws Exception {
        String phone = Accounts.newPhone();
        // The account must exist under the old password before a reset can apply to it.
        Accounts.register(phone, "abc123");
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Activity forget = openFrom(login, R.id.tv_activity_login_forget_password);
        type(forget, R.id.et_activity_forget_password_phone, phone);
        click(forget, R.id.tv_activity_forget_password_code);
        // The code is read only after the send-code click above, so smsCode has something to
        // return.
        type(forget, R.id.et_activity_forget_password_code, smsCode(forget));
        type(forget, R.id.et_activity_forget_password_psw, "new456");
        // This differs from the password in its last character only, so the mismatch check is the
        // only thing that can stop this reset.
        type(forget, R.id.et_activity_forget_password_affirm_psw, "new457");
        click(forget, R.id.tv_activity_forget_password_reset);
        assertTrue(toast("两次密码输入不一致"));
        // Only the confirm field is retyped; the phone, code and new password keep their earlier
        // values for the second attempt.
        type(forget, R.id.et_activity_forget_password_affirm_psw, "new456");
        click(forget, R.id.tv_activity_forget_password_reset);
        assertTrue(toast("密码重置成功"));
        assertTrue(waitFor(forget::isFinishing, 1000));
        assertEquals(ActivityHome.class.getName(), Accounts.login(phone, "new456").getComponent().getClassName());
    }
}
