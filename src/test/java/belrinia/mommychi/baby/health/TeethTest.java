/*
 * Records and reads back tooth dates for milk teeth and permanent teeth. teethMenu signs up a baby
 * and opens the teeth menu; item 0 opens the milk-teeth screen and item 1 the permanent one. tap
 * clicks a tooth found by its view tag and returns its dialog. saveDate picks a date in the date
 * dialog and taps save or delete, returning the toast. After reopening a screen, each tooth's look
 * is checked: its drawable or alpha follows which dates were saved.
 */
package belrinia.mommychi.baby.health;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeethTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void recordsTeethComingInAndFallingOut() throws Exception {
        Activity teethMenu = teethMenu("teeth1@example.com");
        Activity teeth = Babies.item(teethMenu, 0);
        assertEquals(BabyTeethActivity.class, teeth.getClass());
        Dialog detail = tap(teeth, "gigi_susu_3");
        // Before anything is saved, both the grow date and the fall-out date show -/-/-.
        assertEquals(Arrays.asList("Gigi taring atas", "Tumbuh setelah 16-22 bulan", "Tanggal setelah 10-12 tahun", "Tumbuh", "-/-/-", "Tanggal", "-/-/-"),
                ChildGrowthTest.texts(detail));
        assertEquals("data berhasil disimpan", saveDate(detail, R.id.dialog_button_edit_tumbuh, 2023, 2, 14, R.id.dialog_button_save));
        assertEquals("data berhasil disimpan", saveDate(tap(teeth, "gigi_susu_3"), R.id.dialog_button_edit_tanggal, 2025, 6, 1, R.id.dialog_button_save));
        assertEquals("data berhasil disimpan", saveDate(tap(teeth, "gigi_susu_12"), R.id.dialog_button_edit_tumbuh, 2023, 1, 5, R.id.dialog_button_save));

        Activity permanent = Babies.item(teethMenu, 1);
        assertEquals(BabyTeethPermanentActivity.class, permanent.getClass());
        Dialog date = tap(permanent, "gigi_permanen_5");
        assertEquals("Tumbuh antara 10-11 tahun", ChildGrowthTest.texts(date).get(1));
        // The permanent tooth's dialog holds the date spinners itself, so edit is 0.
        assertEquals("data berhasil disimpan", saveDate(date, 0, 2024, 3, 9, R.id.dialog_button_save));

        Activity again = Babies.item(teethMenu, 0);
        // A tooth with both a grow date and a fall-out date shows the gigi_susu_copot_3 drawable.
        assertEquals(R.drawable.gigi_susu_copot_3, shadowOf(tooth(again, "gigi_susu_3").getDrawable()).getCreatedFromResId());
        // A tooth with only a grow date has alpha 100; a tooth with no date, gigi_susu_5, has
        // alpha 0.3.
        assertEquals(100f, tooth(again, "gigi_susu_12").getAlpha(), 0);
        assertEquals(0.3f, tooth(again, "gigi_susu_5").getAlpha(), 0.001);
        List<String> shown = ChildGrowthTest.texts(tap(again, "gigi_susu_3"));
        // Dates are shown as day/month/year with no zero padding.
        assertEquals(Arrays.asList("14/2/2023", "1/6/2025"), Arrays.asList(shown.get(4), shown.get(6)));
        Activity permanentAgain = Babies.item(teethMenu, 1);
        assertEquals(100f, tooth(permanentAgain, "gigi_permanen_5").getAlpha(), 0);
        assertEquals(0.3f, tooth(permanentAgain, "gigi_permanen_3").getAlpha(), 0.001);
    }

    @Test
    public void deletingTheOnlyDateHidesTheTooth() throws Exception {
        Activity teethMenu = teethMenu("teeth2@example.com");
        Activity teeth = Babies.item(teethMenu, 0);
        saveDate(tap(teeth, "gigi_susu_7"), R.id.dialog_button_edit_tumbuh, 2024, 8, 20, R.id.dialog_button_save);
        assertEquals("data berhasil dihapus", saveDate(tap(teeth, "gigi_susu_7"), R.id.dialog_button_edit_tumbuh, 2024, 8, 20, R.id.dialog_button_delete));
        // Deleting the only date sets alpha to 0 at once on the open screen; the reopened screen
        // shows -/-/- again.
        assertEquals(0f, tooth(teeth, "gigi_susu_7").getAlpha(), 0);
        assertEquals("-/-/-", ChildGrowthTest.texts(tap(Babies.item(teethMenu, 0), "gigi_susu_7")).get(4));
    }

    static Activity teethMenu(String email) throws Exception {
        Babies.baby(email, "female", "2022-05-01");
        return Babies.item(Babies.click(Babies.menu(), R.id.healthButton), 0);
    }

    static ImageView tooth(Activity teeth, String tag) {
        // Waits until the progress dialog has closed, so that the teeth screen has finished
        // loading before the tooth is looked up by its tag.
        Babies.loaded(teeth);
        return teeth.getWindow().getDecorView().findViewWithTag(tag);
    }

    static Dialog tap(Activity teeth, String tag) {
        tooth(teeth, tag).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** From a tooth's dialog: opens the date dialog (edit button, or 0 where it is one dialog), picks the date, taps save or delete. */
    static String saveDate(Dialog dialog, int edit, int year, int month, int day, int button) {
        if (edit != 0) dialog.findViewById(edit).performClick();
        // The date dialog is the latest one, whether the edit button opened it or it is the
        // tooth's own dialog. The year spinner starts at 1970 and month and day count from 1, so
        // 2023-02-14 selects indexes 53, 1 and 13.
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.dialog_spinner_year)).setSelection(year - 1970);
        ((Spinner) d.findViewById(R.id.dialog_spinner_month)).setSelection(month - 1);
        // Year and month are processed before the day is picked.
        Host.loop();
        ((Spinner) d.findViewById(R.id.dialog_spinner_date)).setSelection(day - 1);
        Host.loop();
        // Toasts are cleared so that the wait ends only on this button's toast.
        ShadowToast.reset();
        d.findViewById(button).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
