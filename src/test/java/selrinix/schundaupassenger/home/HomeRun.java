package selrinix.schundaupassenger.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.login.ActivityLaunch;
import selrinix.schundaupassenger.tools.DialogTakingTaxi;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import start.AppHost;

/**
 * Brings a passenger to the home screen as the app does (device location set, stored user through
 * ActivityLaunch), walks the steps a trip shares, plays driver messages and reads what the map shows.
 */
final class HomeRun {
    static final double LAT = 39.9088, LON = 116.4612;   // 东湖商务中心: drivers 101 and 103 near
    static final List<ActivityController<ActivityHome>> OPEN = new ArrayList<>();
    /**
     * Phone numbers start from the clock so that runs do not reuse them. For example, 1234567890 s
     * gives 567890, times 10 is 5678900, so the phone is 13705678900. Seeds stay below eight
     * digits.
     */
    private static int next = (int) (System.currentTimeMillis() / 1000 % 1000000) * 10;

    private HomeRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the home screen's permissions, turns GPS on and sets the device's location. */
    static void device(double lat, double lon) throws Exception {
        AppHost.startBackend();
        // Permissions are granted before launch, as home asks for them on start.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        moveTo(lat, lon);
    }

    static void moveTo(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled before the fix is set, so the last known location is there to be
        // read.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Registers a new passenger on the server and stores it as a login does; returns its id. */
    static String newPassenger() throws Exception {
        // Eight zero-padded digits after 137 make an eleven-digit phone.
        String phone = "137" + String.format("%08d", next++);
        String code = Passenger.post("/register_vc/postcode", "phone", phone).getString("valiCode");
        JSONObject user = Passenger.post("/register_vc/new_register_passenger", "phone", phone,
                "password", Utils.getnewsPsw("pw1234"), "valiCode", code);
        PreferenceUtils.saveUser(app(), user.toString());
        PreferenceUtils.savePsw(app(), "pw1234");
        PreferenceUtils.getUser(app());
        return user.getJSONObject("user").getString("id");
    }

    /** A new passenger at the place with drivers near, on home. */
    static ActivityHome home() throws Exception {
        device(LAT, LON);
        newPassenger();
        return launch();
    }

    /** Launches the app from ActivityLaunch (stored user) and opens the home screen it starts. */
    static ActivityHome launch() throws Exception {
        // setup runs the launch screen, which starts the next screen from the stored user.
        Robolectric.buildActivity(ActivityLaunch.class).setup();
        return reach();
    }

    /** Opens the home screen the app started; waits for the pick-up point and the first answers. */
    static ActivityHome reach() {
        Intent intent = AppHost.nextStarted(5000);
        // Starts of other screens are skipped; home is built from its own intent.
        while (intent != null && !ActivityHome.class.getName().equals(intent.getComponent().getClassName())) {
            intent = AppHost.nextStarted(5000);
        }
        ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class, intent).setup();
        OPEN.add(c);
        ActivityHome home = c.get();
        // The pick-up address is the sign that the location was read; a second pause lets the
        // first answers land.
        AppHost.waitFor(() -> text(home, R.id.tv_activity_home_startaddress).length() > 0, 5000);
        AppHost.waitFor(() -> false, 300);
        return home;
    }

    /** Closes every home screen opened (as leaving the app does) so none hears later messages. */
    static void closeAll() throws Exception {
        for (ActivityController<ActivityHome> c : OPEN) {
            // A showing taxi dialog is hidden before its screen is destroyed.
            DialogTakingTaxi dialog = (DialogTakingTaxi) field(c.get(), "dialogTakingTaxi");
            if (dialog != null) {
                dialog.hide();
            }
            c.pause().stop().destroy();
        }
        // Cleared so that later calls never touch destroyed screens.
        OPEN.clear();
        AppHost.closeAll();
    }

    /** Ends a test: homes closed, no user stored (their location upload threads read it till they end). */
    static void leave() throws Exception {
        closeAll();
        PreferenceUtils.clearUser(app());
    }

    /** Picks a place found by keyword as destination in ActivityAddressWrite; waits for the estimate. */
    static void chooseDestination(ActivityHome home, String keyword) throws Exception {
        home.findViewById(R.id.tv_activity_home_endadress).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Activity write = opened(started.intent);
        ((EditText) write.findViewById(R.id.tv_activity_address_write_endadress)).setText(keyword);
        ListView list = write.findViewById(R.id.lv_activity_address_write);
        AppHost.waitFor(() -> list.getCount() > 0, 3000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(home).receiveResult(started.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        shadowOf(app()).clearNextStartedActivities();   // the address screen's start is read
        AppHost.waitFor(() -> text(home, R.id.tv_activity_home_take_taxi_one).startsWith("约"), 5000);
    }

    /** Opens ActivityAddressWrite and waits for its saved addresses, as a user looks before typing. */
    static Activity opened(Intent intent) throws Exception {
        Activity write = AppHost.open(intent);
        // The saved addresses replace infos with a new object, so the wait compares identity, not
        // content.
        Object before = field(write, "infos");
        AppHost.waitFor(() -> field(write, "infos") != before, 3000);
        AppHost.waitFor(() -> false, 100);
        return write;
    }

    /** Chooses a destination and calls a car; returns the order the server made. */
    static String callCar(ActivityHome home) throws Exception {
        chooseDestination(home, "松林");
        home.findViewById(R.id.tv_activity_home_take_taxi_one).performClick();
        AppHost.waitFor(() -> dialog(home) != null, 5000);
        return (String) field(field(home, "orderJXEntity"), "ordertempid");
    }

    static DialogTakingTaxi dialog(ActivityHome home) {
        return (DialogTakingTaxi) field(home, "dialogTakingTaxi");
    }

    /** The server moves the order (driver side); with no status given it only answers the order's state. */
    static JSONObject order(String orderid, String... kv) throws Exception {
        // orderid goes first, then the given key-value pairs in order.
        String[] all = new String[kv.length + 2];
        all[0] = "orderid";
        all[1] = orderid;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return Passenger.post("/stub/order_state", all);
    }

    /** Driver 101 accepts the order on the server and its IM message 800 arrives. */
    static void accepted(String orderid) throws Exception {
        order(orderid, "status", "1", "driverid", "101");
        say(m800(orderid, "1"));
    }

    /** Message 800 (driver 101 took the order) as the driver side sends it. */
    static String m800(String orderid, String orderType) {
        return ("{\"message_no\":\"800\",\"orderid\":\"" + orderid + "\",\"orderType\":\"" + orderType + "\","
                + "\"driver\":{\"id\":\"101\",\"userName\":\"王师傅\",\"phone\":\"13900000001\",\"credit\":\"9.6\","
                + "\"headImageUrl\":\"\",\"lat\":\"39.9160\",\"lon\":\"116.4380\",\"carnum\":\"京A·T1234\","
                + "\"license_drivercarnamecolor\":\"白色 大众朗逸\"}}");
    }

    /** A called car taken by driver 101, driven to the destination: the fare to pay is on screen. */
    static String arrivedToPay(ActivityHome home, String money) throws Exception {
        String orderid = callCar(home);
        accepted(orderid);
        order(orderid, "status", "3", "money", money);
        say("{\"message_no\":\"802\"}");
        AppHost.waitFor(() -> field(home, "quHuoEntity") != null, 3000);   // the fare to pay is in
        return orderid;
    }

    /** A text message from the driver side arrives through the IM stand-in. */
    static void say(String json) throws Exception {
        // join waits until the message is delivered; the pause lets the screen handle it.
        EMClient.getInstance().chatManager().receiveTextMessage("d13900000001", json).join();
        AppHost.waitFor(() -> false, 300);
    }

    /** The text of a view found by id in a screen, a dialog or a view. */
    /** Lets the clock run while the screen is drawn frame by frame, as animations need. */
    static void frames(Activity a, int millis) {
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // 20 ms steps, each drawn. For example, 800 ms gives 40 frames.
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The view of the info window the map shows, or null. */
    static View infoWindow(Activity home) throws Exception {
        Object window = field(((MapView) home.findViewById(R.id.bmapView)).getMap(), "infoWindow");
        return window == null ? null : (View) field(window, "view");
    }

    /** The kinds of overlay on the map, e.g. [Marker, Marker, Polyline]. */
    static List<String> overlays(Activity home) throws Exception {
        List<String> kinds = new ArrayList<>();
        for (Object o : (List<?>) field(((MapView) home.findViewById(R.id.bmapView)).getMap(), "overlays")) {
            kinds.add(o.getClass().getSimpleName());
        }
        return kinds;
    }

    static Object field(Object o, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
