/*
 * Tests the due-date, ovulation and child-height calculators, reached from the main screen's
 * calculator menu. Dates are entered through the date-picker dialog and numbers through text
 * fields, and the results are read from the texts of the screen the calculate button opens. The
 * second test checks that missing or out-of-order input only shows the fill-in-everything toast
 * and opens no result screen.
 */
package belrinia.mommychi.calculator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Activity menu(String email) throws Exception {
        Accounts.signIn(email);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.calculatorButton).performClick();
        return Host.next(main);
    }

    private static Activity open(Activity menu, int button) throws Exception {
        menu.findViewById(button).performClick();
        return Host.next(menu);
    }

    /**
     * Month is zero-based as in Calendar, so (2026, 0, 1) is 1 January 2026; the dialog is read
     * only after Host.loop, and Host.loop runs again after the positive button is clicked.
     */
    private static void pick(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        Host.loop();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
    }

    private static List<String> result(Activity calculator) throws Exception {
        calculator.findViewById(R.id.calc).performClick();
        return Host.texts(Host.next(calculator));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void computesDueDateOvulationAndHeight() throws Exception {
        Activity menu = menu("hitung1@example.com");
        Activity due = open(menu, R.id.duedate_button);
        pick(due, R.id.calc_text_lastperiod, 2026, 0, 1);
        pick(due, R.id.calc_text_today, 2026, 2, 12);
        // 1 January to 12 March 2026 is 31 + 28 + 11 = 70 days, or 10 weeks, and 8 October 2026 is
        // 280 days after 1 January, exactly 40 weeks later and so on a Thursday (Kamis).
        assertTrue(result(due).containsAll(List.of("10 minggu", "Kamis, 8 Oktober 2026")));

        Activity ovulation = open(menu, R.id.ovulation_button);
        pick(ovulation, R.id.calc_text_lastperiod, 2026, 0, 20);
        type(ovulation, R.id.calc_text_cycle, "28");
        assertTrue(result(ovulation).containsAll(List.of("30 Januari 2026", "05 Februari 2026")));
        type(ovulation, R.id.calc_text_cycle, "35");
        // Raising the cycle from 28 to 35 days moves both expected dates seven days later:
        // counting from 20 January, 30 January and 5 February become 6 and 12 February.
        assertTrue(result(ovulation).containsAll(List.of("06 Februari 2026", "12 Februari 2026")));

        Activity height = open(menu, R.id.height_button);
        type(height, R.id.calc_text_fheight, "170");
        type(height, R.id.calc_text_mheight, "160");
        // Expected before the girl button is pressed: (170 + 160 + 13) / 2 = 171.5 ± 8.5, giving
        // 163.0 to 180.0 cm; for a girl, (170 + 160 − 13) / 2 = 158.5 ± 8.5, giving 150.0 to 167.0
        // cm.
        assertTrue(result(height).containsAll(List.of("163.0 cm", "180.0 cm")));
        height.findViewById(R.id.buttonGirl).performClick();
        assertTrue(result(height).containsAll(List.of("150.0 cm", "167.0 cm")));

        // The calendar result screen is started directly, with no extras, and must still show its
        // title.
        Activity calendar = Host.start(new Intent(menu, CalculatorResultCalendarActivity.class));
        assertTrue(Host.texts(calendar).contains("Hasil Perhitungan"));
    }

    @Test
    public void incompleteInputGivesItsMessage() throws Exception {
        Activity menu = menu("hitung2@example.com");
        Activity due = open(menu, R.id.duedate_button);
        due.findViewById(R.id.calc).performClick();
        assertEquals("Lengkapi semua isian terlebih dahulu", ShadowToast.getTextOfLatestToast());
        pick(due, R.id.calc_text_lastperiod, 2026, 5, 1);
        // Setting today a month before the last period also counts as incomplete input.
        pick(due, R.id.calc_text_today, 2026, 4, 1);
        // Clearing the recorded toasts first means the assertion below can only pass on a toast
        // shown by this click.
        ShadowToast.reset();
        due.findViewById(R.id.calc).performClick();
        assertEquals("Lengkapi semua isian terlebih dahulu", ShadowToast.getTextOfLatestToast());

        Activity ovulation = open(menu, R.id.ovulation_button);
        pick(ovulation, R.id.calc_text_lastperiod, 2026, 0, 20);
        ShadowToast.reset();
        ovulation.findViewById(R.id.calc).performClick();
        assertEquals("Lengkapi semua isian terlebih dahulu", ShadowToast.getTextOfLatestToast());

        Activity height = open(menu, R.id.height_button);
        type(height, R.id.calc_text_fheight, "170");
        ShadowToast.reset();
        height.findViewById(R.id.calc).performClick();
        assertEquals("Lengkapi semua isian terlebih dahulu", ShadowToast.getTextOfLatestToast());
        // No result screen may be started while the mother's height is missing.
        assertNull(Host.nextIntent(height));
    }
}
