package selrinix.schundaupassenger.login;

import static org.robolectric.Shadows.shadowOf;
import static start.AppHost.nextStarted;
import static start.AppHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.entity.CodeEntity;
import selrinix.schundaupassenger.home.ActivityHome;
import start.AppHost;

/** Account steps the tests share, taken through the app's own screens. */
public final class Accounts {
    /**
     * Keeps phones made in the same second apart.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private Accounts() {
    }

    /** A phone number not registered yet in this run. */
    public static String newPhone() {
        // "15" + 5 digits of seconds + a 4-digit serial: second 1700000123 and serial 1 give
        // "15001230001". Past serial 9999 the number grows beyond 11 digits.
        return String.format("15%05d%04d", System.currentTimeMillis() / 1000 % 100000, SERIAL.incrementAndGet());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static boolean toast(String text) {
        // Passes at once if the latest toast already shows the same text, even one shown earlier.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The code the server sent for the screen's last code request (what the SMS would tell the user). */
    public static String smsCode(Activity screen) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so codeEntity must be declared
        // there.
        Field field = screen.getClass().getDeclaredField("codeEntity");
        field.setAccessible(true);
        // Waits up to 10 s for the server's answer to be stored in codeEntity.
        waitFor(() -> {
            try {
                return field.get(screen) != null;
            } catch (IllegalAccessException e) {
                // The lambda may not throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        }, 10000);
        return ((CodeEntity) field.get(screen)).valiCode;
    }

    /** Registers the phone through the register screen. */
    public static void register(String phone, String password) throws ReflectiveOperationException {
        ActivityRegister screen = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(screen, R.id.et_activity_register_phone, phone);
        click(screen, R.id.tv_activity_register_code);
        type(screen, R.id.et_activity_register_code, smsCode(screen));
        type(screen, R.id.et_activity_register_psw, password);
        click(screen, R.id.tv_activity_register_register);
        // A finishing screen counts as registered; otherwise the latest toast gives the reason.
        if (!waitFor(screen::isFinishing, 10000)) {
            throw new IllegalStateException("not registered: " + ShadowToast.getTextOfLatestToast());
        }
        // Takes the screen the register screen started, so a later nextStarted does not return it.
        nextStarted(100);
    }

    /** Logs in and opens home, with the permissions it asks for already granted. */
    public static ActivityHome home(String phone, String password) throws ClassNotFoundException {
        // Granted before login, so home starts with no permission request in front of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        return (ActivityHome) AppHost.open(login(phone, password));
    }

    /** Opens the screen that the click on the view starts. */
    public static Activity openFrom(Activity screen, int id) throws ClassNotFoundException {
        screen.findViewById(id).performClick();
        return AppHost.open(nextStarted(5000));
    }

    /** Logs in on a new login screen; the screen the app starts next (home when it succeeds). */
    public static Intent login(String phone, String password) {
        // Closes the screens left open, so the new login screen is the one answering.
        AppHost.closeAll();
        ActivityLogin screen = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(screen, R.id.et_activity_login_phone, phone);
        type(screen, R.id.et_activity_login_psw, password);
        click(screen, R.id.tv_activity_login_login);
        // Null when nothing starts within 10 s.
        return nextStarted(10000);
    }
}
