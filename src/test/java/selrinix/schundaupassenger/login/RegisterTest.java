/*
 * Covers registration from the login screen. A code request shows a success message and starts a
 * countdown that makes the code button unclickable. A wrong code is refused. The right code
 * registers the phone, opens login and finishes the register screen. Registering the same phone a
 * second time is refused by the server, and that register screen stays open.
 */
package selrinix.schundaupassenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selrinix.schundaupassenger.login.Accounts.click;
import static selrinix.schundaupassenger.login.Accounts.openFrom;
import static selrinix.schundaupassenger.login.Accounts.smsCode;
import static selrinix.schundaupassenger.login.Accounts.toast;
import static selrinix.schundaupassenger.login.Accounts.type;
import static start.AppHost.nextStarted;
import static start.AppHost.waitFor;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        PreferenceUtils.clearUser(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the register screen from a fresh login screen, fills in the phone and a fixed
     * password, and requests a code; typing the code is left to the caller.
     */
    private static Activity registerScreen(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Activity register = openFrom(login, R.id.tv_activity_login_go_register);
        type(register, R.id.et_activity_register_phone, phone);
        type(register, R.id.et_activity_register_psw, "abc123");
        click(register, R.id.tv_activity_register_code);
        return register;
    }

    @Test
    public void codeCountsDownWrongCodeRefusedThenRegistersOnce() throws Exception {
        String phone = Accounts.newPhone();
        Activity register = registerScreen(phone);
        String code = smsCode(register);
        assertTrue(toast("验证码发送成功"));
        TextView codeButton = register.findViewById(R.id.tv_activity_register_code);
        // Either 60 or 59 seconds is accepted, because the countdown may already have ticked once
        // when the text is first checked.
        assertTrue(waitFor(() -> codeButton.getText().toString().matches("(60|59)秒"), 3000));
        assertFalse(codeButton.isClickable());
        // Appending a digit guarantees a code different from the one sent.
        type(register, R.id.et_activity_register_code, code + "0");
        click(register, R.id.tv_activity_register_register);
        assertTrue(toast("验证码错误"));
        type(register, R.id.et_activity_register_code, code);
        click(register, R.id.tv_activity_register_register);
        assertTrue(toast("注册成功"));
        assertEquals(ActivityLogin.class.getName(), nextStarted(1000).getComponent().getClassName());
        assertTrue(register.isFinishing());

        // A new screen and a freshly sent, valid code isolate the refusal to the duplicate phone
        // number.
        Activity again = registerScreen(phone);
        type(again, R.id.et_activity_register_code, smsCode(again));
        click(again, R.id.tv_activity_register_register);
        assertTrue(toast("该手机号已注册"));
        assertFalse(again.isFinishing());
    }
}
