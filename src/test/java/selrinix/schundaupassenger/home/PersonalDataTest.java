/*
 * Drives the personal-data screen against the stub backend: a freshly registered passenger renames
 * themselves, then sets a head picture chosen from the gallery and cropped. The screen is reached
 * through the shared account helpers (register, sign in, tap the menu head). Gallery and crop
 * answers are fed back by hand with Robolectric's activity-result calls, since no such apps run.
 * Each step is confirmed by a toast, by the user stored in preferences, or by the drawable on the
 * head view, waiting a few seconds where the server's answer arrives later.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrinix.schundaupassenger.login.Accounts.openFrom;
import static selrinix.schundaupassenger.login.Accounts.toast;
import static selrinix.schundaupassenger.login.Accounts.type;
import static start.AppHost.nextStarted;
import static start.AppHost.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.login.Accounts;
import selrinix.schundaupassenger.tools.ImageManager;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The backend must run before any screen talks to the server, and clearing the stored user
        // keeps one test's sign-in from carrying into the next.
        AppHost.startBackend();
        PreferenceUtils.clearUser(app);
    }

    @Test
    public void savesNewNameAndUploadsGalleryPicture() throws Exception {
        // A phone of its own, so the rename and new picture never touch the seeded passenger or an
        // earlier run's accounts.
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc123");
        Activity data = openFrom(Accounts.home(phone, "abc123"), R.id.riv_activity_home_menu_head);
        type(data, R.id.et_activity_personal_data_username, "李乘客");
        data.findViewById(R.id.tv_base_title_right).performClick();
        assertTrue(toast("资料更新成功"));
        // saving blanks the stored name; it comes back only with the server's answer to the reload
        assertTrue(waitFor(() -> "李乘客".equals(PreferenceUtils.getUser(app).userName), 5000));

        // Without a mounted state the external storage directory cannot be written, and the
        // picture file below could not be made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/avatar.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 2×2 PNG is enough here: its content is never looked at, only whether the app can
            // reach the file.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = gallery(data);
        // a gallery answer that names no file the app can read is refused, and asks for no crop
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(toast("照片读取失败"));
        // nextStarted returns null when nothing starts within 500 ms, so no crop request followed
        // the refused answer.
        assertNull(nextStarted(500));
        // an answer that reaches the screen after it was made anew (its picker is gone) is dropped
        Activity remade = Robolectric.buildActivity(ActivityPersonalData.class).setup().get();
        // The request code is the one a gallery pick uses, but this new screen never opened a
        // picker itself.
        shadowOf(remade).callOnActivityResult(ImageManager.Intent_Flag_From_Gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertNull(nextStarted(500));

        // A fresh gallery request, answered this time with a file URI the app can read, so the
        // crop step follows.
        shadowOf(data).receiveResult(gallery(data), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStarted(2000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A single strong colour lets the picture shown later be told apart from whatever the head
        // held before.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.MAGENTA);
        // The cropped bitmap goes back in the "data" extra, the way the crop action returns it.
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView head = data.findViewById(R.id.riv_activity_personal_data_head);
        // Kept so the wait below can see that the drawable was replaced, not just redrawn.
        Drawable picked = head.getDrawable();
        data.findViewById(R.id.tv_base_title_right).performClick();
        assertTrue(toast("资料更新成功"));
        // A stored image path under /stub/avatar/ shows the stub server took the upload and the
        // reload saved its answer.
        assertTrue(waitFor(() -> PreferenceUtils.getUser(app).userImage.contains("/stub/avatar/"), 5000));
        // shown back: the head now holds the server's copy of the magenta crop
        assertTrue(waitFor(() -> head.getDrawable() != picked && head.getDrawable() instanceof BitmapDrawable
                && isMagenta(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10)), 5000));
    }

    /** Taps the head and picks "from the gallery"; returns the gallery request. */
    private Intent gallery(Activity data) {
        // Tapping the head opens the popup that offers camera or gallery.
        data.findViewById(R.id.ll_activity_personal_data_head).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.choose_pic).performClick();
        // Robolectric draws no frames: run the closing animation to its end as drawing would.
        Animation closing = popup.findViewById(R.id.ll_head_img_popupwindow_1).getAnimation();
        closing.getTransformation(0, new Transformation());
        // The first call at time 0 starts the animation; a time past its duration ends it. Only
        // after that is the gallery intent expected.
        closing.getTransformation(closing.getDuration() + 1, new Transformation());
        Intent pick = nextStarted(2000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    private static boolean isMagenta(int pixel) {
        // The bounds leave room for small colour changes in the copy the server sends back, rather
        // than requiring exact 255/0/255.
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) > 200;
    }
}
