/*
 * Checks where the splash screen leads. With no stored session it opens login and finishes itself.
 * After a sign-in it goes straight to the main screen.
 */
package belrinia.mommychi;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void freshInstallReachesLogin() throws Exception {
        Activity splash = Host.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        Activity screen = Host.next(splash);
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionReachesMain() throws Exception {
        Accounts.signIn("start@example.com");
        assertEquals(MainActivity.class, Host.next(Host.launch()).getClass());
    }
}
