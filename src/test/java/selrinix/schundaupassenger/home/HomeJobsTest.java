/*
 * Runs the home screen's jobs end to end against the backend that AppHost starts. Each test sets a
 * device location and gets a passenger to home through the launcher or the login screen. It then
 * plays clicks, server-side order changes and driver IM messages through HomeRun's helpers, and
 * checks what home shows. Screens started for a result hand their result code and intent back to
 * home by hand with receiveResult. HomeRun keeps the home controllers it opened in OPEN, and
 * leave() runs before and after each test, so no test starts with another's screens or stored
 * user.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrinix.schundaupassenger.home.HomeRun.*;
import static selrinix.schundaupassenger.home.Passenger.post;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.login.ActivityLogin;
import selrinix.schundaupassenger.login.ActivityWeb;
import selrinix.schundaupassenger.login.UpdateAppActivity;
import selrinix.schundaupassenger.tools.DialogTakingTaxi;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

/** The jobs of the home screen, each run from the launcher with a location set, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void signedOut() throws Exception {
        HomeRun.leave();   // also the screens earlier tests left open
    }

    /**
     * Leaving here as well as before each test stops this test's homes and upload threads from
     * hearing the next test's messages.
     */
    @After
    public void leave() throws Exception {
        HomeRun.leave();
    }

    @Test
    public void locationShowsPickUpPointAndCarsNearAndItsUploadEndsWithHome() throws Exception {
        // The threads alive before home opens are snapshotted, so that only threads home started
        // count as uploads below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityHome home = home();
        Set<Thread> uploads = new HashSet<>();
        // A thread counts as an upload when it is new and any frame on its stack belongs to a
        // class nested in ActivityHome (its name starts with "ActivityHome$").
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (!before.contains(t.getKey()) && frame.getClassName().startsWith(ActivityHome.class.getName() + "$")) {
                    uploads.add(t.getKey());
                }
            }
        }
        // At least one such thread must be running once home is reached.
        assertFalse(uploads.isEmpty());
        assertEquals("东湖商务中心", text(home, R.id.tv_activity_home_startaddress));
        View tip = infoWindow(home);
        assertEquals(View.VISIBLE, tip.findViewById(R.id.rl_car).getVisibility());
        // The server is asked for cars near the same point. The count must be above zero, and it
        // must equal both the info window's number and the number of map overlays, each of them a
        // Marker.
        int near = post("/main_vc/nearcar", "lat", "" + LAT, "lon", "" + LON).getJSONArray("driverList").length();
        assertTrue(near > 0);
        assertEquals("" + near, text(tip, R.id.textView2));
        assertEquals(Collections.nCopies(near, "Marker"), overlays(home));

        moveTo(31.2330, 121.4760);   // 静远大厦, Shanghai: no driver near
        home.findViewById(R.id.iv_activity_home_location).performClick();
        // This wait's result is not checked; the assertion after the pause is what counts.
        AppHost.waitFor(() -> text(home, R.id.tv_activity_home_startaddress).equals("静远大厦"), 3000);
        // The condition never holds, so waitFor only lets 500 ms pass for late answers to land
        // before the checks.
        AppHost.waitFor(() -> false, 500);
        assertEquals("静远大厦", text(home, R.id.tv_activity_home_startaddress));
        tip = infoWindow(home);
        // With no driver near, the info window hides the car row and shows the place row instead.
        assertEquals(View.GONE, tip.findViewById(R.id.rl_car).getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.text_item_latlng).getVisibility());

        closeAll();   // the upload sleeps 15 s between rounds, then sees the screen gone
        // The 20 s limit covers the 15 s sleep of a round, so every upload thread found above must
        // have ended.
        assertTrue(AppHost.waitFor(() -> uploads.stream().noneMatch(Thread::isAlive), 20000));
    }

    /**
     * seededPassenger logs in the account whose saved addresses include the ones checked below.
     */
    @Test
    public void startAndDestinationComeFromSavedAddressesAndCitySearch() throws Exception {
        ActivityHome home = seededPassenger();
        home.findViewById(R.id.tv_activity_home_startaddress).performClick();
        // The start was made with startActivityForResult, so its intent is kept to route the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Activity write = opened(started.intent);
        ListView list = write.findViewById(R.id.lv_activity_address_write);
        assertTrue(AppHost.texts(write).containsAll(List.of("上车点", "东湖商务中心", "松林公园")));
        // Row 1 is picked; the check after the result shows it is 松林公园.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The address screen's result code and intent are passed to home's result handling, which
        // fills in the start.
        shadowOf(home).receiveResult(started.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals("松林公园", text(home, R.id.tv_activity_home_startaddress));

        home.findViewById(R.id.tv_activity_home_endadress).performClick();
        started = shadowOf(home).getNextStartedActivityForResult();
        Activity end = opened(started.intent);
        // The destination screen shows the start just chosen, so the choice travelled in the
        // intent.
        assertEquals("松林公园", text(end, R.id.tv_activity_address_write_startaddress));
        ((EditText) end.findViewById(R.id.tv_activity_address_write_endadress)).setText("广场");
        ListView found = end.findViewById(R.id.lv_activity_address_write);
        AppHost.waitFor(() -> AppHost.texts(end).contains("银杏广场购物中心"), 3000);
        assertEquals(1, found.getCount());   // the one place of the city with that word
        found.performItemClick(found.getChildAt(0), 0, 0);
        shadowOf(home).receiveResult(started.intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
        assertEquals("银杏广场购物中心", text(home, R.id.tv_activity_home_endadress));
    }

    @Test
    public void bothEndsChosenShowTheServersEstimate() throws Exception {
        ActivityHome home = home();
        chooseDestination(home, "松林");
        // The route home computed between the two ends is read from its private field, and its
        // first line is used.
        DrivingRouteLine route = ((DrivingRouteResult)
                field(home, "mdrivingRouteResult")).getRouteLines().get(0);
        // The same request is sent with the distance in kilometres and the duration times 1000.
        // For example, 5230 m is sent as "5.23". Home's text must then carry exactly the fee the
        // server returns for it.
        JSONObject fee = post("/order_vc/cal_price", "distance", "" + route.getDistance() / 1000.0f,
                "time", "" + route.getDuration() * 1000, "type", "1", "isSameCounty", "-1");
        assertEquals("约 " + fee.getString("fee") + " 元,点击呼叫附近车辆", text(home, R.id.tv_activity_home_take_taxi_one));
        // Once an estimate is shown, the call button must accept clicks.
        assertTrue(home.findViewById(R.id.tv_activity_home_take_taxi_one).isClickable());
    }

    @Test
    public void callingWaitsCountsDownStopsGoesOnAndAnActiveOrderComesBack() throws Exception {
        ActivityHome home = home();
        String first = callCar(home);
        // The waiting dialog is the Dialog held inside the DialogTakingTaxi wrapper.
        Dialog waiting = (Dialog) field(dialog(home), "dialog");
        assertTrue(waiting.isShowing());
        assertEquals("正在通知附近的司机", text(waiting, R.id.tv_loading_dialog_loading_hint));
        // The countdown must reach 59 within 3 s, which proves it ticks.
        assertTrue(AppHost.waitFor(() -> text(waiting, R.id.tv_loading_dialog_loading).equals("59"), 3000));
        waiting.findViewById(R.id.tv_loading_dialog_loading_cancel).performClick();
        assertTrue(AppHost.waitFor(() -> "停止为您派单".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(waiting.isShowing());
        // After dispatch is stopped, the server must hold the first order at status "7", and home
        // clears the destination.
        assertEquals("7", order(first).getString("status"));
        assertEquals("", text(home, R.id.tv_activity_home_endadress));

        String second = callCar(home);
        DialogTakingTaxi again = dialog(home);
        Dialog view = (Dialog) field(again, "dialog");
        ((Handler) field(again, "handler")).sendEmptyMessage(0);   // the countdown's last tick
        // The pause lets the dialog handle the tick before its hint is read.
        AppHost.waitFor(() -> false, 500);
        assertEquals("附近暂时没有司机", text(view, R.id.tv_loading_dialog_loading_hint));
        // The row offering to stop or go on appears only after the countdown ends.
        assertTrue(view.findViewById(R.id.ll_loading_dialog_loading_over_or_continue).isShown());
        view.findViewById(R.id.tv_loading_dialog_loading_continue).performClick();
        assertTrue(AppHost.waitFor(() -> dialog(home) != null, 3000));
        // Going on makes a new order, so its id must differ from the second.
        String third = (String) field(field(home, "orderJXEntity"), "ordertempid");
        assertNotEquals(second, third);
        // The new order waits at status "0" on the server.
        assertEquals("0", order(third).getString("status"));

        // The order is moved on the server alone, with no IM message, so only a fresh launch can
        // learn of it.
        order(third, "status", "1", "driverid", "101");
        // A relaunch must rebuild the taken trip from the server's state: the driver's name, the
        // notice and the cancel button. The relaunched home holds no pending order entity.
        ActivityHome back = launch();
        assertEquals("王师傅", text(back, R.id.tv_activity_order_details_driver_name));
        assertEquals("司机已接单，请在上车点耐心等待", text(back, R.id.tv_activity_order_details_driver_notice));
        assertTrue(shown(back, R.id.tv_activity_home_qx));
        assertNull(field(back, "orderJXEntity"));
        say("{\"message_no\":\"804\"}");   // and the trip goes on from there
        assertEquals("正在前往您的目的地", text(back, R.id.tv_activity_order_details_driver_notice));
    }

    @Test
    public void driverEventsMoveTheTripOn() throws Exception {
        ActivityHome home = home();
        String taxi = callCar(home);
        // Order "20003" with type "2" is used here, not the car called above.
        say(m800("20003", "2"));   // a parcel order taken
        assertEquals("司机已接单，请耐心等待", text(home, R.id.tv_activity_order_details_driver_notice));
        assertNull(dialog(home));
        say("{\"message_no\":\"808\"}");
        assertEquals("送货订单，需要先支付费用", text(home, R.id.tv_activity_order_details_driver_notice));
        // The fare home shows must be the one the server reports for that order.
        String parcelFare = "支付费用：" + post("/order_vc/paygoods", "orderid", "20003").getString("lastpaymoney") + "元";
        assertTrue(AppHost.waitFor(() -> text(home, R.id.tv_activity_home_fy).equals(parcelFare), 3000));
        say("{\"message_no\":\"911\"}");
        // Message 911 shows the toast, hides the driver header and shows the address panel again.
        assertEquals("附近没有司机接单或司机已取消订单", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, R.id.ll_activity_home_head_sj));
        assertTrue(shown(home, R.id.ll_activity_home_address));

        // Driver 101's message 800 fills the header from its driver object: name, plate with car
        // colour and model, and credit "9.6".
        accepted(taxi);
        assertEquals("王师傅", text(home, R.id.tv_activity_order_details_driver_name));
        assertEquals("京A·T1234　白色 大众朗逸", text(home, R.id.tv_activity_order_details_driver_car));
        assertEquals("9.6", text(home, R.id.tv_activity_order_details));
        assertEquals("司机已接单，请在上车点耐心等待", text(home, R.id.tv_activity_order_details_driver_notice));
        assertTrue(shown(home, R.id.tv_activity_home_qx));
        assertTrue(overlays(home).contains("Polyline"));   // the way to the pick-up point
        say("{\"message_no\":\"805\"}");
        assertEquals("司机已到达您的位置", text(home, R.id.tv_activity_order_details_driver_notice));
        // The driver's position moves marker A. Its distance from the pick-up point is about 0.36
        // km north-south and 0.96 km east-west, which gives the 1.02 km shown.
        say("{\"message_no\":\"901\",\"lat\":\"39.9120\",\"lon\":\"116.4500\"}");
        assertEquals("司机距离上车点1.02公里处，请耐心等待", text(home, R.id.tv_distanceinfo));
        assertEquals(39.912, ((Marker) field(home, "mMarkerA")).getPosition().latitude, 1e-9);
        // The server status is moved first, so that message 804 finds the order already on its
        // way.
        order(taxi, "status", "2");
        say("{\"message_no\":\"804\"}");
        assertEquals("正在前往您的目的地", text(home, R.id.tv_activity_order_details_driver_notice));
        assertEquals("行程计费中", text(home, R.id.tv_fy_title));
        // Once the trip is under way, the cancel button is hidden.
        assertFalse(shown(home, R.id.tv_activity_home_qx));
        // Message 806 carries the running charge. Its sum, distance and minutes fill the three fee
        // fields.
        say("{\"message_no\":\"806\",\"orderCharge\":{\"ordersum\":\"15.5\",\"distance\":\"3.2\",\"timemin\":\"9\"}}");
        assertEquals(List.of("实时费用：15.5元", "3.2公里", "9分钟"), List.of(text(home, R.id.tv_activity_home_fy),
                text(home, R.id.tv_activity_home_jl), text(home, R.id.tv_activity_home_sj)));
        // After status 3 with money 23.5 and message 802, the title switches to settling the fare.
        // The fare to pay arrives a moment later, hence the wait.
        order(taxi, "status", "3", "money", "23.5");
        say("{\"message_no\":\"802\"}");
        assertEquals("已到达目的地，请支付费用", text(home, R.id.tv_activity_order_details_driver_notice));
        assertEquals("费用结算", text(home, R.id.tv_fy_title));
        assertTrue(AppHost.waitFor(() -> text(home, R.id.tv_activity_home_fy).equals("支付费用：23.5元"), 3000));
    }

    @Test
    public void cancellingNeedsAReasonAndResetsHome() throws Exception {
        ActivityHome home = home();
        String orderid = callCar(home);
        accepted(orderid);
        home.findViewById(R.id.tv_activity_home_qx).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Activity reason = AppHost.open(started.intent);
        // With no reason chosen, confirming only shows a toast.
        reason.findViewById(R.id.bt_cancelreason).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        ((RadioButton) reason.findViewById(R.id.rb_cancelreason_5)).setChecked(true);
        assertTrue(shown(reason, R.id.et_cancelreason));
        // The toast is reset so the next check sees a new toast, not the earlier identical one.
        ShadowToast.reset();
        reason.findViewById(R.id.bt_cancelreason).performClick();
        // Option 5 with the text left empty is still refused.
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_cancelreason)).setText("行程有变");
        reason.findViewById(R.id.bt_cancelreason).performClick();
        // A typed reason lets the screen finish, and the server holds the order at status "6".
        assertTrue(AppHost.waitFor(reason::isFinishing, 3000));
        assertEquals("6", order(orderid).getString("status"));
        // The cancel screen's result is handed to home, which shows the success toast and puts
        // home back to picking addresses.
        shadowOf(home).receiveResult(started.intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, R.id.ll_activity_home_head_sj));
        assertTrue(shown(home, R.id.ll_activity_home_address));
        assertFalse(shown(home, R.id.tv_activity_home_qx));
    }

    @Test
    public void payingOffersAlipayAndWechatUnpaidFailsPaidIsSent() throws Exception {
        ActivityHome home = home();
        String orderid = arrivedToPay(home, "23.5");
        // The attempts are Alipay, then WeChat twice. Attempts 0 and 1 must fail and attempt 2
        // must succeed, as the check at the end of the loop expects.
        int[] ways = {R.id.tv_popupwindow_pay_zfb, R.id.iv_popupwindow_pay_wx, R.id.iv_popupwindow_pay_wx};
        for (int i = 0; i < ways.length; i++) {
            if (i > 0) {   // the app is left and opened again: the unpaid trip comes back at its fare
                closeAll();
                home = launch();
                // home is reassigned inside the loop, so the lambda needs this effectively final
                // copy.
                ActivityHome again = home;
                assertTrue(AppHost.waitFor(() -> text(again, R.id.tv_activity_home_fy).equals("支付费用：23.5元"), 3000));
            }
            if (i == 2) {
                // Only the third attempt has a WeChat payment result set before it starts, and
                // that is the one expected to succeed.
                WXAPIFactory.setNextPayResult(0);
            }
            // The toast is cleared before each attempt, so the wait below ends on this attempt's
            // toast.
            ShadowToast.reset();
            home.findViewById(R.id.tv_activity_home_fy).performClick();
            // The popup with the pay choices is the latest one the application shows.
            PopupWindow choice = shadowOf(app()).getLatestPopupWindow();
            assertTrue(choice.isShowing());
            choice.getContentView().findViewById(ways[i]).performClick();
            // WeChat is paid through a screen that home starts; that screen is opened so it can
            // report the outcome.
            if (ways[i] == R.id.iv_popupwindow_pay_wx) {
                Intent wechat = AppHost.nextStarted(3000);
                AppHost.open(wechat);
            }
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
            // The attempt's index is in the message, so a failure names which try went wrong.
            assertEquals("attempt " + i, i < 2 ? "支付失败" : "支付成功", ShadowToast.getTextOfLatestToast());
        }
        // The paid order must reach status "4" on the server. An exception from the request counts
        // as "not yet" until 3 s pass.
        assertTrue(AppHost.waitFor(() -> {
            try {
                return "4".equals(order(orderid).getString("status"));
            } catch (Exception e) {
                return false;
            }
        }, 3000));
    }

    @Test
    public void theServersCouponIsShownUncheckingSendsNoneAndCheckingChoosesOne() throws Exception {
        device(LAT, LON);
        String me = newPassenger();
        post("/other_vc/search_discount", "userId", me, "code", "WELCOME5");   // 5 元 off, the best
        post("/other_vc/search_discount", "userId", me, "code", "TAXI2024");   // 8.5折
        ActivityHome home = launch();
        String orderid = arrivedToPay(home, "23.5");
        // The five-yuan coupon turns 23.5 into 18.5. The 85% coupon would give about 19.98, so the
        // checked box holds the five-yuan one.
        assertEquals("支付费用：18.5元", text(home, R.id.tv_activity_home_fy));
        CheckBox coupon = (CheckBox) home.findViewById(R.id.cb_activity_order_details_coupon);
        assertTrue(coupon.isChecked());
        assertNull(shadowOf(home).getNextStartedActivityForResult());   // nothing opens unasked

        coupon.performClick();
        assertTrue(AppHost.waitFor(() -> text(home, R.id.tv_activity_home_fy).equals("支付费用：23.5元"), 3000));
        // Unchecking sends no coupon, so the server's due amount carries discountid "0" and the
        // full fare returns.
        assertEquals("0", post("/order_vc/payuser", "orderid", orderid).getString("discountid"));

        // Checking again opens the coupon list for a choice rather than restoring the earlier
        // coupon.
        coupon.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityCoupon.class.getName(), started.intent.getComponent().getClassName());
        Activity coupons = AppHost.open(started.intent);
        ListView list = coupons.findViewById(R.id.lvfsv_activity_coupon);
        // Both coupons redeemed above must be listed before a row is picked.
        AppHost.waitFor(() -> list.getCount() == 2, 3000);
        // The second row's view is built from the adapter and clicked, which picks the other
        // coupon.
        list.getAdapter().getView(1, null, list).performClick();
        AppHost.waitFor(() -> !text(home, R.id.tv_activity_home_fy).equals("支付费用：23.5元"), 3000);
        JSONObject due = post("/order_vc/payuser", "orderid", orderid);
        // The fare must move away from both the full amount and the five-yuan one, and must match
        // what the server says is due.
        assertNotEquals("18.5", due.getString("lastpaymoney"));
        assertNotEquals("0", due.getString("discountid"));
        assertEquals("支付费用：" + due.getString("lastpaymoney") + "元", text(home, R.id.tv_activity_home_fy));
    }

    @Test
    public void aNewerServerVersionOpensUpdateWhichDownloadsAndAsksToInstall() throws Exception {
        // The backend must be running before the version is set, since device() starts it only
        // inside home().
        AppHost.startBackend();
        post("/stub/appversion", "version", "1.0.1");
        // The server version is raised only while home opens. The finally block restores 1.0.0,
        // even if home() throws, so later tests see no update.
        try {
            home();
        } finally {
            post("/stub/appversion", "version", "1.0.0");
        }
        Intent update = AppHost.nextStarted(3000);
        Activity screen = AppHost.open(update);
        assertEquals(UpdateAppActivity.class, screen.getClass());
        assertTrue(AppHost.texts(screen).contains("1.0.1"));
        // Confirming downloads the package and then starts the installer with the APK MIME type.
        screen.findViewById(R.id.tv_activity_update_app_qd).performClick();
        Intent install = AppHost.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(screen.getExternalCacheDir(), "app/qcjr.apk");
        // The saved file must be exactly as long as the one the server hands out, so the download
        // was complete.
        assertEquals(new File("stubs/server/update.apk").length(), saved.length());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndTheDotFollowsPushFlag() throws Exception {
        ActivityHome home = seededPassenger();   // pushFlag 1: unread notifications
        assertTrue(shown(home, R.id.iv_pot));
        home.findViewById(R.id.riv_activity_home_head).performClick();
        // Frames are drawn in 20 ms steps for 800 ms, so the drawer's slide animation ends before
        // its state is read.
        frames(home, 800);   // the drawer slides in
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout))
                .isDrawerOpen(home.findViewById(R.id.rl)));
        // entries and screens pair up by index: the click on entries[i] must open screens[i], so
        // both arrays keep the same order and length.
        int[] entries = {R.id.lv_activity_home_menu_order, R.id.lv_activity_home_menu_wallet,
                R.id.lv_activity_home_menu_service, R.id.lv_activity_home_menu_share, R.id.lv_activity_home_menu_jiaocheng,
                R.id.lv_activity_home_menu_setting, R.id.riv_activity_home_menu_head, R.id.iv_notification};
        Class<?>[] screens = {ActivityMyOrder.class, ActivityCoupon.class, ActivityService.class, ActivityShare.class,
                ActivityWeb.class, ActivitySetting.class, ActivityPersonalData.class,
                ActivityNotification.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Each click's started screen is opened so it runs, and it must stay open.
            Activity opened = AppHost.open(AppHost.nextStarted(1000));
            assertEquals(screens[i], opened.getClass());
            assertFalse(opened.isFinishing());
        }
        AppHost.waitFor(() -> false, 1000);   // the notifications are read
        // The first home opened is paused and resumed, so it checks the notifications again and
        // hides the dot.
        OPEN.get(0).pause().resume();
        assertFalse(shown(home, R.id.iv_pot));
    }

    @Test
    public void gpsTipPermissionReminderAndTheGuideShownOnce() throws Exception {
        device(LAT, LON);
        // device() grants this permission, so the denial must come after it.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        newPassenger();
        ActivityHome home = launch();
        assertFalse(shown(home, R.id.tv_gpstip));
        // Turning GPS off must show the tip, and clicking the tip opens the system location
        // settings.
        gps(false);
        assertTrue(shown(home, R.id.tv_gpstip));
        home.findViewById(R.id.tv_gpstip).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppHost.nextStarted(1000).getAction());
        gps(true);
        assertFalse(shown(home, R.id.tv_gpstip));

        // Home's last permission request is answered with the actual grant state of each
        // permission, so READ_PHONE_STATE comes back denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = home.checkSelfPermission(asked.requestedPermissions[i]);
        }
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertTrue(text(reminder, android.R.id.message).contains("没有这些权限应用将无法正常运行"));
        // The negative button of the reminder opens the app's details settings.
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent settings = AppHost.nextStarted(1000);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // The last controller opened is the home launched in this test.
        ActivityController<ActivityHome> c = OPEN.get(OPEN.size() - 1);
        c.windowFocusChanged(true);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The newbie guide is found by its tag once the window has focus. One click removes it,
        // and focus regained later does not bring it back.
        View guide = decor.findViewWithTag("newbie_guide_showed_1");
        assertNotNull(guide);
        guide.performClick();
        assertNull(decor.findViewWithTag("newbie_guide_showed_1"));
        c.windowFocusChanged(false).windowFocusChanged(true);
        assertNull(decor.findViewWithTag("newbie_guide_showed_1"));
    }

    /** The GPS provider is turned on or off in the system settings. */
    private static void gps(boolean on) {
        // The shadow flips the provider, and the change is announced on the providers-allowed
        // setting so home's observer reacts. The pause lets the tip update.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        app().getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), null);
        AppHost.waitFor(() -> false, 300);
    }

    /** The seeded passenger logs in through ActivityLogin and reaches home. */
    private static ActivityHome seededPassenger() throws Exception {
        device(LAT, LON);
        // The login screen is built on its own, and its login click is expected to start home,
        // which reach() picks up.
        Activity login = Robolectric.buildActivity(ActivityLogin.class)
                .setup().get();
        ((EditText) login.findViewById(R.id.et_activity_login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_activity_login_psw)).setText("123456");
        login.findViewById(R.id.tv_activity_login_login).performClick();
        return reach();
    }
}
