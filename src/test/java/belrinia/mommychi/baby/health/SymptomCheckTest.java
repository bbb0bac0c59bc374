/*
 * Walks the symptom checker from the health menu. The symptom list is read, then two question
 * paths are followed: fever through two questions, and diarrhea through one No answer. Each path
 * is checked against its result screen's interpretation and follow-up text.
 */
package belrinia.mommychi.baby.health;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SymptomCheckTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void eachAnswerLeadsToTheNextQuestionAndTheResult() throws Exception {
        Babies.baby("symptom1@example.com", "male", "2024-02-01");
        // Health menu item 1 opens the symptom list, and loaded waits until its progress dialog
        // has closed before the texts are read.
        Activity list = Babies.loaded(Babies.item(Babies.click(Babies.menu(), R.id.healthButton), 1));
        assertEquals(Arrays.asList("Cek Gejala", "Demam", "Diare", "Mommychi"), Host.texts(list));

        Activity q1 = Babies.item(list, 0);
        assertEquals(Arrays.asList("Demam", "1.", "Apakah suhu tubuh anak 38 derajat Celsius atau lebih?", "Ya", "Tidak"), Host.texts(q1).subList(0, 5));
        // Going on without touching the radios moves from question 1 to question 2.
        Activity q2 = Babies.click(q1, R.id.nextQ);
        assertEquals(Arrays.asList("2.", "Apakah anak berusia di bawah 3 bulan?"), Host.texts(q2).subList(1, 3));
        q2.findViewById(R.id.radio_no).performClick();
        // No to the under-three-months question leads to the mild-fever result.
        assertEquals(Arrays.asList("Demam", "Interpretasi", "Kemungkinan demam ringan.", "Tindak lanjut",
                "Kompres hangat, berikan cukup cairan, dan periksakan ke dokter bila demam lebih dari 3 hari."),
                Host.texts(Babies.click(q2, R.id.nextQ)).subList(0, 5));

        Activity diarrhea = Babies.item(list, 1);
        // For diarrhea, No to the first question goes straight to the result.
        diarrhea.findViewById(R.id.radio_no).performClick();
        assertEquals(Arrays.asList("Diare", "Interpretasi", "Belum termasuk diare.", "Tindak lanjut", "Perhatikan pola buang air besar anak."),
                Host.texts(Babies.click(diarrhea, R.id.nextQ)).subList(0, 5));
    }
}
