/*
 * Walks a newly registered passenger through the driver sign-up screens: driving licence (name,
 * number, photo), vehicle licence, then the review-status screen. Its button opens language
 * editing, and the chosen languages are saved, then read back on a second opening. A second test
 * checks that the vehicle screen's day list follows February when the screen's calendar sits on
 * the last day of its month. Photos come from a gallery answer given by hand with a small JPEG,
 * and delayed UI work is run by idling the main looper.
 */
package selrinix.schundaupassenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.home.Passenger;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityDrivingLicenceTest {

    /** Taps the photo, picks "from the gallery" and answers the gallery with a photo file. */
    private static void pickPhoto(Activity screen, int photo) throws Exception {
        screen.findViewById(photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_pic).performClick();
        // Advances the main looper a second so work posted after the popup choice runs and the
        // gallery intent gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = AppHost.nextStarted(1000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Both screens reuse this cache file name; each call writes the file afresh before
        // answering.
        File file = new File(screen.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The row view from the adapter is itself the CheckBox; a fresh view is built for each call.
     */
    private static CheckBox language(Activity screen, int grid, int row) {
        GridView view = (GridView) screen.findViewById(grid);
        return (CheckBox) view.getAdapter().getView(row, null, view);
    }

    private static Activity languages() throws Exception {
        Activity screen = AppHost.open(AppHost.nextStarted(1000));
        GridView grid = (GridView) screen.findViewById(R.id.gv_activity_language_edit_f);
        // The grid is filled from the server, so wait until its two entries are there.
        assertTrue(AppHost.waitFor(() -> grid.getCount() == 2, 5000));
        return screen;
    }

    @Test
    public void licencesReviewThenLanguagesLoadPickSave() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A passenger of the test's own, so the saved languages do not change the seeded
        // passenger.
        Passenger.signIn(Passenger.register());
        Activity driving = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDrivingLicence.class));
        driving.findViewById(R.id.tv_activity_driving_licence_next).performClick();
        // Checks run in order: with empty fields the name message comes first, then after name and
        // number are typed, the photo message.
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        type(driving, R.id.et_activity_driving_licence_name, "张三");
        type(driving, R.id.et_activity_driving_licence_number, "110101199001011234");
        driving.findViewById(R.id.tv_activity_driving_licence_next).performClick();
        assertEquals("请上传您的驾驶证照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(driving, R.id.iv_activity_driving_licence_photo);
        driving.findViewById(R.id.tv_activity_driving_licence_next).performClick();

        // With the photo in place, next opens the vehicle-licence screen.
        Activity vehicle = AppHost.open(AppHost.nextStarted(1000));
        type(vehicle, R.id.et_activity_xs_licence_car_number, "A12345");
        type(vehicle, R.id.et_activity_xs_licence_brand, "白色 大众");
        type(vehicle, R.id.et_activity_xs_licence_name, "张三");
        pickPhoto(vehicle, R.id.iv_activity_xs_licence_photo);
        vehicle.findViewById(R.id.tv_activity_xs_licence_submit).performClick();

        // Submitting the vehicle details opens the review-status screen.
        Activity review = AppHost.open(AppHost.nextStarted(1000));
        review.findViewById(R.id.tv_activity_review_status_go_home).performClick();
        Activity edit = languages();
        // One choice is ticked in each grid, c row 1 and f row 0, before saving.
        language(edit, R.id.gv_activity_language_edit_c, 1).performClick();
        language(edit, R.id.gv_activity_language_edit_f, 0).performClick();
        edit.findViewById(R.id.tv_base_title_right).performClick();
        assertTrue(AppHost.waitFor(edit::isFinishing, 5000));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // On success the edit screen sets result code 200 as well as finishing.
        assertEquals(200, shadowOf(edit).getResultCode());

        // Opening the editor again shows what the server now holds for this passenger.
        review.findViewById(R.id.tv_activity_review_status_go_home).performClick();
        Activity again = languages();
        assertEquals("粤语", language(again, R.id.gv_activity_language_edit_c, 1).getText().toString());
        assertTrue(language(again, R.id.gv_activity_language_edit_c, 1).isChecked());
        assertTrue(language(again, R.id.gv_activity_language_edit_f, 0).isChecked());
        // The unpicked row stays unticked, so only the saved choices came back.
        assertEquals(false, language(again, R.id.gv_activity_language_edit_c, 0).isChecked());
    }

    @Test
    public void theDayListFollowsTheChosenMonthOnAMonthsLastDay() throws Exception {
        ActivityXSLicence vehicle = Robolectric.buildActivity(ActivityXSLicence.class).setup().visible().get();
        Field today = ActivityXSLicence.class.getDeclaredField("calendar");
        today.setAccessible(true);
        Calendar calendar = (Calendar) today.get(vehicle);
        // Puts the screen's own calendar on its month's last day. If the day list were built from
        // that date moved into February, it would roll past February's end.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));   // as on a 31st
        int year = calendar.get(Calendar.YEAR);
        ((Spinner) vehicle.findViewById(R.id.sp_activity_xs_licence_month)).setSelection(1);   // 02月
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner days = (Spinner) vehicle.findViewById(R.id.sp_activity_xs_licence_day);
        // February's length for the calendar's year (28, or 29 in a leap year) must equal the
        // number of days offered.
        assertEquals(new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH),
                days.getAdapter().getCount());
    }
}
