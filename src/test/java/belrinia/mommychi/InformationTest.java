/*
 * Walks the landing page's information menu end to end; each click launches the next screen, which
 * the test then starts and inspects. The terms screen must show its agreement text and close when
 * the cancel button's parent is clicked. The about screen must show its string, and the web entry
 * must yield a view intent for the site's address.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belrinia.mommychi.landing.LandingPageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The information menu of the landing slider: about, terms and the web site. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void opensAboutTermsAndTheWebSite() throws Exception {
        Activity landing = Host.start(new Intent(App.getContext(), LandingPageActivity.class));
        landing.findViewById(R.id.informationButton).performClick();
        Activity info = Host.next(landing);
        assertEquals(InformationActivity.class, info.getClass());
        info.findViewById(R.id.information_term).performClick();
        Activity term = Host.next(info);
        assertEquals(InfoTermActivity.class, term.getClass());
        TextView terms = (TextView) term.findViewById(R.id.agreementTextView);
        assertTrue(terms.getText().toString().startsWith("Syarat dan Ketentuan Penggunaan Mommychi"));
        ((View) term.findViewById(R.id.cancelButton).getParent()).performClick();
        assertTrue(term.isFinishing());
        info.findViewById(R.id.information_about).performClick();
        Activity about = Host.next(info);
        assertEquals(InfoAboutActivity.class, about.getClass());
        assertTrue(Host.texts(about).contains(about.getString(R.string.activity_info_about)));
        // This entry opens an outside browser rather than one of the app's activities, so only the
        // intent is checked.
        info.findViewById(R.id.information_web).performClick();
        Intent web = Host.nextIntent(info);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.healthstore.example/", web.getDataString());
    }
}
