package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.login.Accounts;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import start.AppHost;

/**
 * Test support: signs a passenger in through the login screen, and makes a passenger of a test's own
 * (with own orders) on the stub server, so that no test consumes the seeded passenger's data.
 */
public final class Passenger {
    /**
     * The seeded passenger every test may sign in as; a test that creates or changes data uses
     * register() for a passenger of its own instead.
     */
    public static final String SEEDED = "13800000000";
    private static final String PSW = "123456";
    /**
     * Added to the clock so that two registrations in the same millisecond still get different
     * phones.
     */
    private static int count;

    private Passenger() {
    }

    /** Types phone and password into ActivityLogin and logs in; returns the screen it starts. */
    public static Intent signIn(String phone) throws Exception {
        AppHost.startBackend();
        AppHost.closeAll();
        // Starts from no stored user, so the login below is the only session.
        PreferenceUtils.clearUser(RuntimeEnvironment.getApplication());
        // A waiting dialog an earlier test left open belongs to a window that test's end tore down.
        Field dialog = LoadingDialog.class.getDeclaredField("nDialog");
        dialog.setAccessible(true);
        // A null target works only because nDialog is static; the next waiting dialog is then made
        // anew on the current window.
        dialog.set(null, null);
        Intent next = pastSystemScreens(Accounts.login(phone, PSW));
        // A failed login fails here, at the sign-in, rather than in some later step of the test.
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app's own next screen: the started intent, or after the system screens (permission requests) started first. */
    static Intent pastSystemScreens(Intent next) {
        // An intent with no component is a system screen; the loop stops at the app's own screen,
        // or at null when nothing more starts within 10 s.
        while (next != null && next.getComponent() == null) {
            next = AppHost.nextStarted(10000);
        }
        return next;
    }

    /** Signs in and opens the home screen. */
    public static ActivityHome home(String phone) throws Exception {
        return (ActivityHome) AppHost.open(signIn(phone));
    }

    /** Registers a new passenger on the server; returns its phone. */
    public static String register() throws Exception {
        AppHost.startBackend();
        // Always 11 digits: clock 1700000001234 with count 0 gives 1234, so "19100001234"; the
        // numbers repeat every 10,000,000 ms.
        String phone = String.format("1910%07d", (System.currentTimeMillis() + count++) % 10_000_000L);
        // The code is taken from the server's answer, where a user would get it by SMS.
        String code = post("/register_vc/postcode", "phone", phone).getString("valiCode");
        // The password is sent through Utils.getnewsPsw, not as PSW itself.
        post("/register_vc/new_register_passenger", "phone", phone, "password", Utils.getnewsPsw(PSW), "valiCode", code);
        return phone;
    }

    /**
     * A taxi order of the signed-in passenger, moved to the status by the driver side; called in Tianjin
     * (driver 104), as the Beijing drivers may be on other tests' trips.
     */
    public static String order(String status) throws Exception {
        // Needs a signed-in passenger: the id is read from the stored user.
        String id = post("/order_vc/callcar", "passengerid", PreferenceUtils.getUser(RuntimeEnvironment.getApplication()).id,
                "startlat", "39.1256", "startlon", "117.1909", "startaddress", "天津站",
                "endlat", "39.0851", "endlon", "117.1994", "endaddress", "天津文化中心", "distance", "5.2", "timemin", "18")
                .getString("ordertempid");
        post("/stub/order_state", "orderid", id, "status", status, "driverid", "104");
        return id;
    }

    /** Posts a form to the stub server and returns its answer; fails unless err_no is "0". */
    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // Only values are URL-encoded, keys are written as given.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.base_url) + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw before err_no is checked.
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The whole answer is the failure message, so a failed call shows what the server said.
        assertEquals(answer.toString(), "0", answer.getString("err_no"));
        return answer;
    }
}
