/*
 * Checks the language switch and the about screen in Robolectric, starting from a signed-in main
 * screen. The settings helper opens settings from drawer item 3 of the current screen and checks
 * the prompt. It then presses OK or Cancel and hands the finished activity's result code back to
 * the calling screen by hand. A confirmed switch shows up as the caller finishing and a new copy
 * starting with translated titles and drawer items. The server is started once for the class,
 * before any test runs.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * The header title is the tests' marker for which language a screen was built in.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Opens settings from the drawer of the screen, presses the button and returns the result to it. */
    private static Activity settings(Activity from, int button, String label) throws Exception {
        ((ListView) from.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        // The intent is kept because receiveResult below must be given the same intent the caller
        // used to start settings.
        Intent intent = Host.nextIntent(from);
        Activity setting = Host.start(intent);
        // Text 1 of the settings screen is the confirmation question, so this also shows which
        // language is active before the button is pressed.
        assertEquals(label, Host.texts(setting).get(1));
        setting.findViewById(button).performClick();
        assertTrue(setting.isFinishing());
        // Robolectric does not deliver activity results by itself, so the settings result code is
        // passed back here with no data intent, and the looper runs so the caller can react.
        shadowOf(from).receiveResult(intent, shadowOf(setting).getResultCode(), null);
        Host.loop();
        return setting;
    }

    @Test
    public void switchesToEnglishAndBack() throws Exception {
        Accounts.signIn("lang1@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.facilityButton).performClick();
        Activity facility = Host.next(main);
        assertEquals("Fasilitas Kesehatan", title(facility));
        // Confirming from the Indonesian facility screen must finish it and start the same screen
        // in English.
        settings(facility, R.id.okButton, "Ganti bahasa aplikasi ke bahasa Inggris?");
        Activity english = Host.next(facility);
        assertTrue(facility.isFinishing());
        assertEquals("Health Facilities", title(english));
        assertEquals("Home", ((ListView) english.findViewById(R.id.left_drawer)).getItemAtPosition(0));
        english.findViewById(R.id.doctorButton).performClick();
        assertEquals("Doctors", title(Host.next(english)));
        // The main screen is started directly, not reached by navigation, to show that a screen
        // created after the switch also comes up in English.
        List<String> home = Host.texts(Host.start(new Intent(english, MainActivity.class)));
        assertTrue(home.toString(), home.contains("Calculator"));

        // Switching back uses the same drawer entry, whose prompt now offers Indonesian.
        settings(english, R.id.okButton, "Switch the app language to Indonesian?");
        assertEquals("Fasilitas Kesehatan", title(Host.next(english)));
    }

    @Test
    public void cancelKeepsTheLanguage() throws Exception {
        Accounts.signIn("lang2@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.calculatorButton).performClick();
        Activity calculator = Host.next(main);
        settings(calculator, R.id.cancelButton, "Ganti bahasa aplikasi ke bahasa Inggris?");
        // Cancel must not restart the calling screen, so no intent follows the result.
        assertNull(Host.nextIntent(calculator));
        assertEquals("Kalkulator", title(Host.start(new Intent(main, belrinia.mommychi.calculator.CalculatorMainActivity.class))));
    }

    @Test
    public void aboutShowsItsTextAndTheFooterCloses() throws Exception {
        Accounts.signIn("about@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.aboutButton).performClick();
        Activity about = Host.next(main);
        assertEquals("Tentang", title(about));
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.aboutTextView)).getText().toString());
        ((android.view.ViewGroup) about.findViewById(R.id.footer)).getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }
}
