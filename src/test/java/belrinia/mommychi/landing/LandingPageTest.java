/*
 * Starts the landing slider directly by intent and checks that it has four pages. It shows the
 * first page's text, then the fourth page's text after moving to the last page. Its two buttons
 * must open login and registration.
 */
package belrinia.mommychi.landing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The landing slider; nothing in the app starts it, so an intent does. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void slidesThroughThePagesAndLeadsToLoginAndRegistration() throws Exception {
        Activity landing = Host.start(new Intent(App.getContext(), LandingPageActivity.class));
        ViewPager pager = (ViewPager) landing.findViewById(R.id.landing_page);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Host.texts(landing).contains(landing.getString(R.string.landing_page_1_desc)));
        // Index 3 is the last of the four pages; the loop lets the pager settle before the texts
        // are read.
        pager.setCurrentItem(3);
        Host.loop();
        assertTrue(Host.texts(landing).contains(landing.getString(R.string.landing_page_4_desc)));
        landing.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class, Host.next(landing).getClass());
        // Both buttons belong to the landing activity, so the second click is made on it again
        // after login has been started.
        landing.findViewById(R.id.registerButton).performClick();
        assertEquals(RegisterActivity.class, Host.next(landing).getClass());
    }
}
