/*
 * Tests the pregnancy control screen: weight entries by week, the table that reloads them, the
 * chart with its computed series and its dialog, and the web page shown by the other
 * PregnancyControlActivity in the pregnancy package. Each test adds a pregnancy through
 * PregnancyTest, then opens control from its menu. Saving is asynchronous, so a success is checked
 * by waiting for the saved toast.
 */
package belrinia.mommychi.pregnancy.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.pregnancy.PregnancyTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PregnancyControlTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Activity control(Activity menu) throws Exception {
        menu.findViewById(R.id.controlButton).performClick();
        Activity control = Host.next(menu);
        TableLayout table = (TableLayout) control.findViewById(R.id.control_table);
        // The table is ready when it has 45 children: a header plus week rows 0 to 43, which is
        // why row reads child week + 1.
        Host.waitFor(() -> table.getChildCount() == 45);
        return control;
    }

    private static void enter(Activity control, String height, int week, String mom, String baby) {
        ((EditText) control.findViewById(R.id.text_height)).setText(height);
        ((Spinner) control.findViewById(R.id.text_week)).setSelection(week);
        // The loop lets the spinner's selection handling run before the weights are typed.
        Host.loop();
        ((EditText) control.findViewById(R.id.text_mom)).setText(mom);
        ((EditText) control.findViewById(R.id.text_baby)).setText(baby);
        // Clearing toasts means a later check sees only the message from this save.
        ShadowToast.reset();
        control.findViewById(R.id.save_button).performClick();
    }

    private static List<String> row(Activity control, int week) {
        TableRow row = (TableRow) ((TableLayout) control.findViewById(R.id.control_table)).getChildAt(week + 1);
        return List.of(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString(),
                ((TextView) row.getChildAt(2)).getText().toString());
    }

    @Test
    public void recordsWeeksAndShowsTableChartAndPage() throws Exception {
        Activity menu = PregnancyTest.add(PregnancyTest.list("kontrol1@example.com"), "1", false);
        Activity control = control(menu);
        enter(control, "160", 0, "55", "");
        Host.waitFor(() -> "Data berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        enter(control, "160", 10, "60", "300");
        Host.waitFor(() -> "Data berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening loads the data again from the server. Numbers come back as decimals, such as
        // 160.0, and an empty baby weight is shown as 0.
        control = control(menu);
        assertEquals("160.0", ((EditText) control.findViewById(R.id.text_height)).getText().toString());
        assertEquals(List.of("0", "55.0", "0"), row(control, 0));
        assertEquals(List.of("10", "60.0", "300.0"), row(control, 10));

        control.findViewById(R.id.seeChart).performClick();
        Activity chart = Host.next(control);
        assertTrue(Host.texts(chart).contains("Sumber berat ibu: Institute of Medicine"));
        // The chart's private dataset is read by reflection; the mother's series is third from
        // last, and the next one holds the baby values.
        XYMultipleSeriesDataset data = ReflectionHelpers.getField(chart, "mDataset");
        int mom = data.getSeriesCount() - 3;
        assertEquals(55, data.getSeriesAt(mom).getY(0), 0.001);
        // Week 5 lies between the two entries: 55 + 5 × (60 − 55) / 10 = 57.5.
        assertEquals(57.5, data.getSeriesAt(mom).getY(5), 0.001);
        assertEquals(60, data.getSeriesAt(mom).getY(10), 0.001);
        // The baby value at week 10 is 30 + 300 × 70 / 5000 = 34.2.
        assertEquals(30 + 300 * 70 / 5000.0, data.getSeriesAt(mom + 1).getY(10), 0.001);
        ((Spinner) chart.findViewById(R.id.spinner_week)).setSelection(10);
        chart.findViewById(R.id.preg_conc_button).performClick();
        Host.loop();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString();
        // 23.4 matches the week-10 weight and the height: 60 / 1.6² ≈ 23.44.
        assertTrue(text, text.contains("23.4") && text.contains("11kg - 16kg"));

        // This is the pregnancy package's PregnancyControlActivity, written out in full because
        // this package has a class of the same name; it gets the same child id as the menu.
        Intent page = new Intent(menu, belrinia.mommychi.pregnancy.PregnancyControlActivity.class).putExtra("child.id", menu.getIntent().getIntExtra("child.id", -1));
        Activity web = Host.start(page);
        WebView view = ReflectionHelpers.getField(web, "webView");
        Host.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // The test fetches the URL the page loaded and checks that the saved weights appear in the
        // HTML.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            assertTrue(html, html.contains("60.0") && html.contains("300.0") && html.contains("55.0"));
        }
    }

    @Test
    public void wrongInputGivesTheScreensMessages() throws Exception {
        Activity control = control(PregnancyTest.add(PregnancyTest.list("kontrol2@example.com"), "1", false));
        // An empty mother's weight is rejected, and so is week 12 with an empty baby weight. Week
        // 0 with an empty baby weight was accepted in the other test. Row 12 staying at zeros
        // shows that nothing was saved.
        enter(control, "160", 3, "", "");
        assertEquals("Periksa kembali input yang anda masukan", ShadowToast.getTextOfLatestToast());
        enter(control, "160", 12, "58", "");
        assertEquals("Periksa kembali input yang anda masukan", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("12", "0", "0"), row(control, 12));
        enter(control, "abc", 12, "58", "20");
        assertEquals("Tinggi badan tidak valid", ShadowToast.getTextOfLatestToast());
        ((EditText) control.findViewById(R.id.text_height)).setText("");
        // With an empty height the chart button shows the same invalid-height toast instead of
        // opening the chart.
        control.findViewById(R.id.seeChart).performClick();
        assertEquals("Tinggi badan tidak valid", ShadowToast.getTextOfLatestToast());

        enter(control, "160", 12, "58", "20");
        Host.waitFor(() -> "Data berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        control.findViewById(R.id.seeChart).performClick();
        Activity chart = Host.next(control);
        ((Spinner) chart.findViewById(R.id.spinner_week)).setSelection(5);
        chart.findViewById(R.id.preg_conc_button).performClick();
        // Week 5 has no saved entry, since only week 12 was saved, so the dialog is replaced by
        // the no-data toast.
        assertEquals("Data belum tersedia", ShadowToast.getTextOfLatestToast());
    }
}
