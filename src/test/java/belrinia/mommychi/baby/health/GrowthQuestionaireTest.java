/*
 * Runs the six-month developmental questionnaire from start to finish. A baby born six months and
 * three days ago is signed up, the intro screen is opened with its child id, and the test steps
 * through four question sections, answering No once. The resulting verdict and its advice are
 * checked, the result is saved, and the test looks for it on the growth journal page fetched
 * through BabyWebPagesTest.page.
 */
package belrinia.mommychi.baby.health;

import android.app.Activity;
import android.content.Intent;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.models.Child;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class GrowthQuestionaireTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void answersGiveTheResultAndGoToTheJournal() throws Exception {
        // This birth date makes the intro screen offer the six-month questionnaire, and its title
        // is checked next.
        Child c = Babies.baby("kpsp1@example.com", "female", LocalDate.now().minusMonths(6).minusDays(3).toString());
        Host.next(Host.launch());
        Activity intro = Host.start(new Intent(App.getContext(), ChildGrowthQuestionaireActivity.class).putExtra("child.id", c.getId()));
        assertEquals("KPSP 6 Bulan", Host.texts(intro).get(0));
        // Next is tapped only after the screen has filled its questions field through reflection.
        Host.waitFor(() -> getField(intro, "questions") != null);
        Activity q = Babies.click(intro, R.id.nextQ);
        for (String title : new String[] {"Gerak Kasar", "Gerak Halus", "Bicara dan Bahasa", "Sosialisasi dan Kemandirian"}) {
            assertEquals(title, Host.texts(q).get(0));
            // Only in the language section is one answer set to No; all other answers are left as
            // they stand, and this gives Meragukan.
            if (title.equals("Bicara dan Bahasa")) q.findViewById(R.id.radio_no).performClick();
            q = Babies.click(q, R.id.nextQ);
        }
        Activity result = q;
        // The result text appears asynchronously, so the checks wait for it.
        Host.waitFor(() -> Host.texts(result).contains("Meragukan"));
        assertEquals(Arrays.asList("Hasil Tes", "Interpretasi", "Meragukan", "Tindak lanjut",
                "Berikan stimulasi lebih sering pada kemampuan yang belum dikuasai.\nUlangi tes KPSP 2 minggu lagi.", "Perkembangan anak meragukan."),
                Host.texts(result).subList(0, 6));
        // On the result screen the same next button saves the test result.
        result.findViewById(R.id.nextQ).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Hasil tes berhasil disimpan", ShadowToast.getTextOfLatestToast());

        String journal = BabyWebPagesTest.page(Host.start(new Intent(App.getContext(), ChildGrowthActivity.class).putExtra("child.id", c.getId())));
        // The saved result shows up as a row of the growth journal page.
        assertTrue(journal, journal.contains("<td>6 bulan</td><td>3</td><td>Meragukan</td>"));
    }
}
