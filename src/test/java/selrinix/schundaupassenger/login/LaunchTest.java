/*
 * Checks which screen the launch screen opens, and requires the launch screen to finish after
 * choosing. With no stored user, the guide comes first; its start button opens login and finishes
 * the guide. A later launch skips the guide and goes straight to login. With a stored user, launch
 * goes home, but after the stored password is overwritten it falls back to login.
 */
package selrinix.schundaupassenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppHost.nextStarted;
import static start.AppHost.open;
import static start.AppHost.waitFor;

import android.app.Activity;
import android.content.Intent;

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
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        PreferenceUtils.clearUser(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds ActivityLaunch and waits up to 10 s for the intent it starts, returning that intent
     * without opening it; the launch screen must also be finishing within 1 s.
     */
    private static Intent launch() {
        Activity launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        Intent next = nextStarted(10000);
        assertTrue(waitFor(launch::isFinishing, 1000));
        return next;
    }

    @Test
    public void withoutUserShowsGuideOnceThenLogin() throws Exception {
        Intent guideIntent = launch();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = open(guideIntent);
        guide.findViewById(R.id.tv_activity_guide_start).performClick();
        assertEquals(ActivityLogin.class.getName(), nextStarted(1000).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide is marked as seen by the first pass and setUp is not rerun, so this second
        // launch must skip the guide.
        assertEquals(ActivityLogin.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedUserGoesHomeAndRefusedPasswordToLogin() {
        // Logging in with the seeded account stores the user and password that the next launch
        // reads.
        assertEquals(ActivityHome.class.getName(), Accounts.login("13800000000", "123456").getComponent().getClassName());
        assertEquals(ActivityHome.class.getName(), launch().getComponent().getClassName());
        // Only the stored password changes; the launch check refuses it and sends the user to
        // login instead of home.
        PreferenceUtils.savePsw(RuntimeEnvironment.getApplication(), "654321");
        assertEquals(ActivityLogin.class.getName(), launch().getComponent().getClassName());
    }
}
