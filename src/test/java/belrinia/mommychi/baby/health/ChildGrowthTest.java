/*
 * Drives the growth screen through its table, chart and conclusion dialog. growthScreen signs up a
 * baby born 2023-01-10 and opens its growth table. save picks a year and a month, fills weight,
 * length and head, and returns the toast. row and conclusion read texts back through collect,
 * which walks the visible views depth first, so cells and dialog lines come in screen order. The
 * chart test reads the chart's datasets and renderer by reflection.
 */
package belrinia.mommychi.baby.health;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class ChildGrowthTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void recordsGrowthAndReadsItBack() throws Exception {
        Activity growth = growthScreen("growth1@example.com", "male");
        // Year index 0 with month 3 is age month 3, and year 1 with month 0 is age month 12; the
        // table rows for those months are checked below.
        assertEquals("Data berhasil disimpan", save(growth, 0, 3, "6.5", "61", "40"));
        assertEquals("Data berhasil disimpan", save(growth, 1, 0, "9.8", "75.5", "46"));
        assertEquals("Data berhasil disimpan", save(growth, 5, 6, "18", "110", "50"));
        Activity again = Babies.click(Babies.menu(), R.id.kmsButton);
        // The reopened screen loads its records anew, so rows are read only once the table has all
        // 62 children.
        Host.waitFor(() -> table(again).getChildCount() == 62);
        // Stored values come back with one decimal and a unit, so 61 becomes 61.0 cm.
        assertEquals(Arrays.asList("3", "6.5 kg", "61.0 cm", "40.0 cm"), row(again, 3));
        assertEquals(Arrays.asList("12", "9.8 kg", "75.5 cm", "46.0 cm"), row(again, 12));
        // A month with no record shows zeros with no decimals.
        assertEquals(Arrays.asList("4", "0 kg", "0 cm", "0 cm"), row(again, 4));
    }

    @Test
    public void emptyFieldGivesMessageAndSavesNothing() throws Exception {
        Activity growth = growthScreen("growth2@example.com", "female");
        // An empty length and a lone dot as weight are both refused with the same message.
        assertEquals("Periksa kembali input yang anda masukan", save(growth, 0, 2, "5.1", "", "38"));
        assertEquals("Periksa kembali input yang anda masukan", save(growth, 0, 2, ".", "61", "38"));
        // Month 2 stays empty, both on this screen and after reopening it, so nothing was stored.
        assertEquals(Arrays.asList("2", "0 kg", "0 cm", "0 cm"), row(growth, 2));
        Activity again = Babies.click(Babies.menu(), R.id.kmsButton);
        Host.waitFor(() -> table(again).getChildCount() == 62);
        assertEquals(Arrays.asList("2", "0 kg", "0 cm", "0 cm"), row(again, 2));
    }

    @Test
    public void chartPlotsRecordsAgainstCurvesAndConcludes() throws Exception {
        Activity growth = growthScreen("chart1@example.com", "male");
        save(growth, 0, 3, "6.5", "61", "40");
        save(growth, 1, 0, "9.8", "75.5", "46");
        Activity chart = Babies.click(growth, R.id.seeChart);
        XYMultipleSeriesDataset data = getField(chart, "mDataset");
        // The series are picked by their position in the dataset: 21 for weight, 27 for length, 33
        // for head.
        XYSeries weight = data.getSeriesAt(21), length = data.getSeriesAt(27), head = data.getSeriesAt(33);
        assertEquals(6.5, weight.getY(3), 1e-9);
        // Month 9 has no record and gets the point on the line between month 3 (6.5) and month 12
        // (9.8): 6.5 + 3.3 × 6/9 = 8.7.
        assertEquals(8.7, weight.getY(9), 1e-9);
        assertEquals(9.8, weight.getY(12), 1e-9);
        // After the last record the series holds Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, weight.getY(13), 0);
        // Length and head are stored scaled: length divided by 4, so 75.5 gives 18.875, and head
        // halved plus 10, so 46 gives 33.
        assertEquals(75.5 / 4, length.getY(12), 1e-9);
        assertEquals(46 / 2.0 + 10, head.getY(12), 1e-9);
        assertEquals(9.608, data.getSeriesAt(18).getY(12), 1e-9);
        XYMultipleSeriesDataset bmi = getField(chart, "nutritionDataset");
        // The last nutrition series is weight over length in metres squared: 9.8 / 0.755² ≈ 17.19.
        assertEquals(9.8 / (0.755 * 0.755), bmi.getSeriesAt(bmi.getSeriesCount() - 1).getY(12), 1e-9);
        assertEquals(16.820, bmi.getSeriesAt(6).getY(12), 1e-9);

        XYMultipleSeriesRenderer renderer = getField(chart, "mRenderer");
        // Zoom in lowers the top of the first Y axis from 40 to 37.5, and zoom out puts it back to
        // 40.
        chart.findViewById(R.id.buttonZoomIn).performClick();
        assertEquals(37.5, renderer.getSetting("YAxisMax@0"));
        chart.findViewById(R.id.buttonZoomOut).performClick();
        assertEquals(40.0, renderer.getSetting("YAxisMax@0"));
        chart.findViewById(R.id.nutrition_button).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.nutrition_chart).getVisibility());
        assertEquals("Kecukupan Gizi", ((TextView) chart.findViewById(R.id.baby_chart_title)).getText().toString());

        // Year 1, month 0 is age 12, so the dialog sums up the month-12 record and then gives the
        // posture, nutrition and growth verdicts.
        assertEquals(Arrays.asList("Kesimpulan", "Usia: 12bl | BB: 9.8kg | TB: 75.5cm", "Postur", "tinggi normal, normal",
                "Status gizi", "gizi baik", "Pertumbuhan", "Pertumbuhan baik"), conclusion(chart, 1, 0));
    }

    @Test
    public void conclusionFollowsLowWeightAndNeedsData() throws Exception {
        Activity growth = growthScreen("chart2@example.com", "male");
        save(growth, 0, 0, "3.3", "50", "35");
        save(growth, 0, 1, "3.0", "55", "37");
        Activity chart = Babies.click(growth, R.id.seeChart);
        // Weight falls from 3.3 kg at month 0 to 3.0 kg at month 1, shown as 3kg. The month-1
        // conclusion reports the falling weight and adds the line advising a doctor.
        assertEquals(Arrays.asList("Kesimpulan", "Usia: 1bl | BB: 3kg | TB: 55cm", "Postur", "tinggi normal, sangat kurus",
                "Status gizi", "gizi buruk", "Pertumbuhan", "Pertumbuhan kurang, berat badan turun",
                "Segera konsultasikan dengan dokter atau tenaga kesehatan."), conclusion(chart, 0, 1));
        // Toasts are cleared so that the check below sees only the toast from this tap.
        ShadowToast.reset();
        ((Spinner) chart.findViewById(R.id.spinner_month)).setSelection(2);
        chart.findViewById(R.id.see_conc_button).performClick();
        assertEquals("Data belum tersedia", ShadowToast.getTextOfLatestToast());
    }

    static Activity growthScreen(String email, String gender) throws Exception {
        Babies.baby(email, gender, "2023-01-10");
        Activity growth = Babies.click(Babies.menu(), R.id.kmsButton);
        Host.waitFor(() -> table(growth).getChildCount() == 62);
        return growth;
    }

    static TableLayout table(Activity growth) {
        return growth.findViewById(R.id.control_table);
    }

    static List<String> row(Activity growth, int month) {
        List<String> t = new ArrayList<>();
        // The row for month m is child m + 1 of the table, one past its first child, so month 12
        // is child 13.
        collect(table(growth).getChildAt(month + 1), t);
        return t;
    }

    /** Picks the age, fills the three fields, taps save and answers the toast it shows. */
    static String save(Activity growth, int year, int month, String w, String h, String head) {
        ((Spinner) growth.findViewById(R.id.spinner_year)).setSelection(year);
        // The year's selection is processed before the month is set.
        Host.loop();
        ((Spinner) growth.findViewById(R.id.spinner_month)).setSelection(month);
        Host.loop();
        ((EditText) growth.findViewById(R.id.text_weight)).setText(w);
        ((EditText) growth.findViewById(R.id.text_height)).setText(h);
        ((EditText) growth.findViewById(R.id.text_head)).setText(head);
        // Toasts are cleared so that the wait below ends only on this save's own toast.
        ShadowToast.reset();
        growth.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> conclusion(Activity chart, int year, int month) {
        ((Spinner) chart.findViewById(R.id.spinner_year)).setSelection(year);
        ((Spinner) chart.findViewById(R.id.spinner_month)).setSelection(month);
        Host.loop();
        chart.findViewById(R.id.see_conc_button).performClick();
        // Pending work runs so the conclusion dialog exists before the latest dialog is read.
        Host.loop();
        return texts(ShadowDialog.getLatestDialog());
    }

    static List<String> texts(Dialog d) {
        List<String> t = new ArrayList<>();
        collect(d.getWindow().getDecorView(), t);
        return t;
    }

    static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
