package belrinia.mommychi;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would (README: the start command): the launcher activity, then the
 * screen it hands over to, printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        Activity screen = Host.next(splash);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Host.texts(screen)) System.out.println("  " + text);
    }
}
