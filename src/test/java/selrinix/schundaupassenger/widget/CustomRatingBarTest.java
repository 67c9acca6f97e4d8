/*
 * Checks how CustomRatingBar turns a touch x position, measured in star widths, into progress.
 * Touches do nothing until the bar is made selectable. After that, down and move give fractional
 * progress capped at five stars, and only a touch up calls the listener. In integer mode, a touch
 * anywhere inside a star counts that whole star.
 */
package selrinix.schundaupassenger.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.R;

@RunWith(RobolectricTestRunner.class)
public class CustomRatingBarTest {

    /**
     * Builds an event at x with y 5, stamped with the current time, and delivers it straight to
     * onTouchEvent with no layout pass.
     */
    private static void touch(CustomRatingBar bar, int action, float x) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
    }

    @Test
    public void progressFromTouch() {
        Application app = RuntimeEnvironment.getApplication();
        // The star width is taken from the decoded bitmap, so the positions scale with the
        // resource's density.
        float star = BitmapFactory.decodeResource(app.getResources(), R.mipmap.star_gray).getWidth();
        CustomRatingBar bar = new CustomRatingBar(app);
        int[] finished = new int[1];
        bar.setOnRatingBarListening(() -> finished[0]++);

        touch(bar, MotionEvent.ACTION_DOWN, star * 2.5f);
        assertEquals("not selectable", 0f, bar.getProgress(), 0f);

        bar.setIsSelect(true);
        touch(bar, MotionEvent.ACTION_DOWN, star * 2.5f);
        assertEquals(2.5f, bar.getProgress(), 0.001f);
        touch(bar, MotionEvent.ACTION_MOVE, star * 9);
        // Nine star widths lie beyond the last star, so progress caps at 5.
        assertEquals("past the last star", 5f, bar.getProgress(), 0f);
        assertEquals(0, finished[0]);

        bar.setIsInteger(true);
        touch(bar, MotionEvent.ACTION_UP, star * 2.2f);
        // 2.2 lies inside the third star, so it rounds up to 3.
        assertEquals("a touched star counts whole", 3f, bar.getProgress(), 0f);
        assertEquals(1, finished[0]);
    }
}
