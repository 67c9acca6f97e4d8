package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import selrinix.schundaupassenger.login.ActivityLaunch;

/**
 * The start command (see README): starts the stub backend, launches the app's launcher screen
 * under Robolectric, follows the screens it opens, prints the texts of the screen it reaches and
 * saves that screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        Activity launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        Activity reached = AppHost.follow(launch, 3000);
        System.out.println("screen: " + reached.getClass().getName());
        for (String text : AppHost.texts(reached)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        AppHost.savePng(reached, png);
        System.out.println("saved " + png.getAbsolutePath());
    }
}
