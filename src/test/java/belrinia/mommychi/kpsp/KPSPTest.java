/*
 * Exercises the KPSP developmental test for a baby. It covers the master-data sync on entry, the
 * premature question that corrects age, taking and retaking the month's test, and which months may
 * be taken. It also checks the conclusion and stimulation screens, the history table with its help
 * legend, a local trial run, the weekly reminder alarm and notification, and the growth chart
 * started by intent. The helpers chain together: intro creates a child born a given number of
 * months ago and opens the KPSP intro, list goes on to the month list for a 5-month baby born at
 * term, and takeTest answers every question and returns the conclusion. Results are read both from
 * the screens and from the local tables. child is static and is overwritten by each intro call, so
 * the helpers always read the current test's child.
 */
package belrinia.mommychi.kpsp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.models.Child;
import app.models.db.DM_GugusTugas;
import app.models.db.DM_GugusTugasBulan;
import app.models.db.LogLastUpdateStatic;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseChartActivity;
import belrinia.mommychi.kpsp.reminder.ReminderNotifService;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KPSPTest {
    /**
     * The last-update value that each of the four master-data keys must hold once the intro's sync
     * has finished.
     */
    private static final String STAMP = "2015-05-01 08:00:00";
    /**
     * Set by intro and read by scoreOfMonth5 and by the log and reminder checks, so it is valid
     * only after the current test's intro.
     */
    private static Child child;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in, adds a baby born months ago (usia -1: not asked yet) on the server and locally, and opens KPSP from its menu. */
    private static Activity intro(String email, int months, int usia) throws Exception {
        SessionLib.Credential cred = Accounts.signIn(email);
        Child c = new Child();
        c.setChildType("baby");
        c.setName("Adik");
        c.setGender("male");
        Calendar cal = Calendar.getInstance();
        // Counting back from today makes the age in months equal the argument: 5 gives a list at
        // month 5, and 3 gives a reminder for 3 months.
        cal.add(Calendar.MONTH, -months);
        c.setBirthDate(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(cal.getTime()));
        c.setDayOfBirth("senin");
        // 0 marks a birth at term; -1 sends the test button to the premature screen, as the first
        // two tests show.
        c.setUsia_kehamilan(usia);
        child = Accounts.addChild(cred, c);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.babyButton).performClick();
        Activity list = Host.next(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Position 0 is the only child, the one added just above.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Activity menu = Host.next(list);
        menu.findViewById(R.id.denverButton).performClick();
        return Host.next(menu);
    }

    /** A child of 5 months born at term: the test button leads to the list of month 5. */
    private static Activity list(String email) throws Exception {
        Activity intro = intro(email, 5, 0);
        intro.findViewById(R.id.gugusButton).performClick();
        return Host.next(intro);
    }

    /** Takes the test from the list's take or repeat button, answering "no" to the first question when no is set, and returns the conclusion. */
    private static Activity takeTest(Activity list, int button, boolean no) throws Exception {
        list.findViewById(button).performClick();
        Activity test = Host.next(list);
        ViewGroup qs = (ViewGroup) test.findViewById(R.id.test_question_container);
        // Only KPSPQuestionItem children are questions; any other views in the container are
        // skipped.
        for (int i = 0; i < qs.getChildCount(); i++)
            if (qs.getChildAt(i) instanceof KPSPQuestionItem) {
                qs.getChildAt(i).findViewById(no ? R.id.radio_no : R.id.radio_yes).performClick();
                // Clearing no after the first question gives at most one "no" answer; in the
                // retake test one no sums to 3 for month 5, and all yes sums to 0.
                no = false;
            }
        test.findViewById(R.id.nextQ).performClick();
        return Host.next(test);
    }

    /** The child's month-5 result: the sum of its four categories' scores. */
    private static int scoreOfMonth5() throws Exception {
        int sum = 0;
        // Categories 0 to 3 must each have a month-5 row; their getMaxScore values are added.
        for (int jenis = 0; jenis < 4; jenis++) sum += UD_ChildDenver.getChildDenver(child.getId(), 5, jenis).getMaxScore();
        return sum;
    }

    private static String toast() {
        // Host.loop runs first, so the toast posted by the preceding click is the latest one.
        Host.loop();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void introSyncsMasterDataAndPrematureSendsPregnancyAge() throws Exception {
        Activity intro = intro("kpsp-start@example.com", 6, -1);
        // All four keys must reach STAMP before any table is queried, so the asserts below never
        // read a half-synced database.
        Host.waitFor(() -> STAMP.equals(LogLastUpdateStatic.getLastUpdate(LogLastUpdateStatic.KEY_DM_GUGUS_TUGAS))
                && STAMP.equals(LogLastUpdateStatic.getLastUpdate(LogLastUpdateStatic.KEY_DM_GUGUS_TUGAS_BULAN))
                && STAMP.equals(LogLastUpdateStatic.getLastUpdate(LogLastUpdateStatic.KEY_DM_DENVER_SCORE_REMARKS))
                && STAMP.equals(LogLastUpdateStatic.getLastUpdate(LogLastUpdateStatic.KEY_DM_DENVER_STIMULASI)));
        assertEquals("Mengangkat kepala saat tengkurap", DM_GugusTugas.getGugusTugas(1).nama);
        assertEquals("Berjalan jinjit", DM_GugusTugas.getGugusTugas(37).nama);
        List<Integer> month1 = DM_GugusTugasBulan.getListGugusTugas(1);
        Collections.sort(month1);
        // Sorting removes any dependence on storage order; month 1 must hold tasks 1 to 4.
        assertEquals("[1, 2, 3, 4]", month1.toString());

        intro.findViewById(R.id.gugusButton).performClick();
        Activity premature = Host.next(intro);
        assertEquals(KPSPPrematureActivity.class, premature.getClass());
        premature.findViewById(R.id.radio_premature).performClick();
        ((EditText) premature.findViewById(R.id.input_week)).setText("36");
        premature.findViewById(R.id.nextQ).performClick();
        Activity list = Host.next(premature);
        assertEquals(36, UD_Child.getChild(child.getId()).usiaKehamilan);
        assertTrue(Host.texts(list).contains("Usia (koreksi)"));
        // A 6-month child born at 36 weeks lands on month 5, one below its calendar age, and the
        // list shows the corrected-age label.
        assertEquals("5", ((Spinner) list.findViewById(R.id.spinner_month)).getSelectedItem());
    }

    @Test
    public void prematureAgeOutsideRangeIsRefused() throws Exception {
        Activity intro = intro("kpsp-premature@example.com", 2, -1);
        intro.findViewById(R.id.gugusButton).performClick();
        Activity premature = Host.next(intro);
        premature.findViewById(R.id.radio_premature).performClick();
        // An empty week field is refused first with a general message; 14, one below the lower
        // bound, then hits the range message.
        premature.findViewById(R.id.nextQ).performClick();
        assertEquals("Periksa kembali input yang anda masukan", toast());
        ((EditText) premature.findViewById(R.id.input_week)).setText("14");
        premature.findViewById(R.id.nextQ).performClick();
        assertEquals("Usia kehamilan harus dalam rentang 15 - 37", toast());
        // Nothing was started and usiaKehamilan stays at -1, so a refused entry saves nothing.
        assertEquals(null, Host.nextIntent(premature));
        assertEquals(-1, UD_Child.getChild(child.getId()).usiaKehamilan);
    }

    @Test
    public void testAnswersAreSavedListedAndRetaken() throws Exception {
        Activity list = list("kpsp-test@example.com");
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty_container).getVisibility());
        Activity conclusion = takeTest(list, R.id.take_button, true);
        // One row per category, four in all, for month 5.
        assertEquals(4, UD_ChildDenver.getChildDenver(child.getId(), 5).size());
        assertEquals(3, scoreOfMonth5());

        conclusion.findViewById(R.id.gugusButton).performClick();
        Activity again = Host.next(conclusion);
        assertEquals(View.VISIBLE, again.findViewById(R.id.list_container).getVisibility());
        assertEquals(4, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(again.findViewById(R.id.repeat_button).isShown());

        Activity retaken = takeTest(again, R.id.repeat_button, false);
        // The retake replaces the four rows for month 5 instead of adding four more.
        assertEquals(4, UD_ChildDenver.getChildDenver(child.getId(), 5).size());
        assertEquals(0, scoreOfMonth5());
        assertTrue(Host.texts(retaken).contains("Wajar-baik"));
        retaken.findViewById(R.id.logButton).performClick();
        Activity log = Host.next(retaken);
        // The log shows day, month and year on three lines in upper case, so the pattern must
        // match that exactly to find entries.
        String today = new SimpleDateFormat("dd\nMMM\nyyyy", Locale.getDefault()).format(new Date()).toUpperCase();
        Host.waitFor(() -> Host.texts(log).contains(today));
        // Two entries for today: the first test and the retake.
        assertEquals(2, Collections.frequency(Host.texts(log), today));
    }

    @Test
    public void otherMonthsCannotBeTaken() throws Exception {
        Activity list = list("kpsp-months@example.com");
        Spinner months = (Spinner) list.findViewById(R.id.spinner_month);
        // Position 5 gives the message for a month that is not yet open and disables the take
        // button; position 3 gives the message for a month that has passed and hides repeat.
        months.setSelection(5);
        // Looping lets the spinner's selection listener update the views before they are read.
        Host.loop();
        assertTrue(((TextView) list.findViewById(R.id.label_empty)).getText().toString().startsWith("Tes bulan ini dapat diambil pada "));
        assertFalse(list.findViewById(R.id.take_button).isEnabled());
        months.setSelection(3);
        Host.loop();
        assertEquals("Masa tes untuk bulan ini sudah lewat.", ((TextView) list.findViewById(R.id.label_empty)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.repeat_button).getVisibility());
    }

    @Test
    public void conclusionAndStimulationFollowTheAnswers() throws Exception {
        // Exactly one "no" answer produces the conclusion texts that are checked below.
        Activity conclusion = takeTest(list("kpsp-conclusion@example.com"), R.id.take_button, true);
        List<String> texts = Host.texts(conclusion);
        assertTrue(texts.contains("Kesimpulan Keseluruhan"));
        assertTrue(texts.contains("Wajar-perhatian"));
        assertTrue(texts.contains("Wajar (perlu perhatian)"));
        assertTrue(texts.contains("Sebagian besar anak seumurnya sudah bisa. Perhatikan dan berikan stimulasi setiap hari."));

        conclusion.findViewById(R.id.suggestion_button).performClick();
        Activity all = Host.next(conclusion);
        // The stimulation screen shows the band that covers the 5-month child; its gugus button
        // moves on to the next band, which must not repeat the earlier suggestion.
        assertTrue(Host.texts(all).contains("Saran Stimulasi 3-6 bulan"));
        all.findViewById(R.id.container_mhalus).performClick();
        Activity one = Host.next(all);
        assertTrue(Host.texts(one).contains("Berikan mainan untuk digenggam."));
        one.findViewById(R.id.gugusButton).performClick();
        Activity next = Host.next(one);
        assertTrue(Host.texts(next).contains("Saran Stimulasi 6-9 bulan"));
        assertFalse(Host.texts(next).contains("Berikan mainan untuk digenggam."));
    }

    @Test
    public void historyHelpAndHeaders() throws Exception {
        // All yes answers here, so the history shows at least one task row.
        Activity conclusion = takeTest(list("kpsp-log@example.com"), R.id.take_button, false);
        conclusion.findViewById(R.id.logButton).performClick();
        Activity log = Host.next(conclusion);
        String today = new SimpleDateFormat("dd\nMMM\nyyyy", Locale.getDefault()).format(new Date()).toUpperCase();
        Host.waitFor(() -> Host.texts(log).contains(today));
        List<String> texts = Host.texts(log);
        assertTrue(texts.contains(child.getFormattedName()));
        assertTrue(texts.contains("Berguling dari telentang ke tengkurap"));

        List<View> blocks = new ArrayList<>();
        // The table's blocks have no ids, so clickable views are gathered by walking the tree; the
        // first one opens the help legend.
        collectClickable(log.findViewById(R.id.kpsp_table), blocks);
        blocks.get(0).performClick();
        Activity help = Host.next(log);
        ListView legend = (ListView) help.findViewById(R.id.listView);
        // Six legend entries; the last, at index 5, is checked by its title.
        assertEquals(6, legend.getAdapter().getCount());
        assertTrue(Host.texts(help).contains("Wajar-baik"));
        assertEquals("Tidak wajar", ((KPSPHelpItem) legend.getAdapter().getItem(5)).title);
    }

    /**
     * Depth-first and parent before children, so index 0 in out is the first clickable view in
     * layout order.
     */
    private static void collectClickable(View v, List<View> out) {
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectClickable(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void trialRunIsStoredLocallyAndNeedsEveryAnswer() throws Exception {
        // The intro's log button opens the trial list for an 8-month child, and that list starts
        // at month 1 rather than at the child's age.
        Activity intro = intro("kpsp-trial@example.com", 8, 0);
        intro.findViewById(R.id.logButton).performClick();
        Activity list = Host.next(intro);
        assertTrue(Host.texts(list).contains(list.getString(R.string.kpsp_try_title)));
        assertEquals("1", ((Spinner) list.findViewById(R.id.spinner_month)).getSelectedItem());
        list.findViewById(R.id.take_button).performClick();
        Activity test = Host.next(list);
        // Submitting with no answers is refused with a toast and starts nothing.
        test.findViewById(R.id.nextQ).performClick();
        assertEquals("Semua pertanyaan harus diisi", toast());
        assertEquals(null, Host.nextIntent(test));

        ViewGroup qs = (ViewGroup) test.findViewById(R.id.test_question_container);
        for (int i = 0; i < qs.getChildCount(); i++)
            if (qs.getChildAt(i) instanceof KPSPQuestionItem) qs.getChildAt(i).findViewById(R.id.radio_no).performClick();
        test.findViewById(R.id.nextQ).performClick();
        Activity conclusion = Host.next(test);
        // The trial answers are stored under child id -99, while the real child's rows stay empty.
        assertEquals(4, UD_ChildDenver.getChildDenver(-99, 1).size());
        assertTrue(UD_ChildDenver.isEmpty(child.getId()));
        // A trial hides the next-test section.
        assertEquals(View.GONE, conclusion.findViewById(R.id.next_test_container).getVisibility());
        assertTrue(Host.texts(conclusion).contains("Wajar (belum bisa)"));
    }

    @Test
    public void reminderNotificationOpensTheChildsList() throws Exception {
        Activity intro = intro("kpsp-reminder@example.com", 3, 0);
        intro.findViewById(R.id.gugusButton).performClick();
        Host.next(intro);
        // The shadow exposes the alarm that was scheduled when the list opened.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        Calendar birth = Calendar.getInstance();
        birth.setTime(child.getBirthdateObject());
        // The reminder is set for 18:00 on the weekday of the child's birth, and it lies in the
        // future.
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(birth.get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent is delivered to the service by hand, in place of the alarm
        // firing.
        Robolectric.buildService(ReminderNotifService.class, fired).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is keyed by the child's id, so each child has its own.
        Notification n = shadowOf(nm).getNotification(child.getId());
        assertEquals("Jangan lupa uji perkembangan " + child.getFormattedName() + " usia 3 bulan",
                shadowOf(n).getContentText().toString());
        // Opening the notification's intent shows the list at month 3, the child's age, and leaves
        // no notification showing.
        Activity list = Host.start(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(KPSPListActivity.class, list.getClass());
        assertEquals("3", ((Spinner) list.findViewById(R.id.spinner_month)).getSelectedItem());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void chartStartedByIntentDrawsItsDataAndConclusions() throws Exception {
        Intent intent = new Intent(App.getContext(), KPSPChartActivity.class);
        intent.putExtra("gender", "female");
        // Four measurements, one for each month from 0 onward; the month spinner picks one of
        // them.
        intent.putExtra("weightData", new double[] {3.2, 4.2, 5.1, 5.8});
        intent.putExtra("heightData", new double[] {49, 54, 57, 60});
        intent.putExtra("headData", new double[] {34, 36, 38, 39});
        Activity chart = Host.start(intent);
        // mDataset is private in BaseChartActivity, so it is read by reflection.
        Field f = BaseChartActivity.class.getDeclaredField("mDataset");
        f.setAccessible(true);
        XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) f.get(chart);
        // Of the 36 series, index 32 holds the weights as given (4.2 at x index 1), and index 33
        // holds the heights divided by 4 (57 becomes 14.25 at index 2).
        assertEquals(36, data.getSeriesCount());
        assertEquals(4.2, data.getSeriesAt(32).getY(1), 0.001);
        assertEquals(57 / 4.0, data.getSeriesAt(33).getY(2), 0.001);

        ((Spinner) chart.findViewById(R.id.spinner_month)).setSelection(2);
        chart.findViewById(R.id.see_conc_button).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String desc = ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString();
        // Month position 2 is the third measurement, 5.1 kg and 57 cm, and both values appear in
        // the dialog text.
        assertTrue(desc, desc.contains("2bl") && desc.contains("5.1kg") && desc.contains("57cm"));
        assertEquals(chart.getString(R.string.bmi_conclusion_nutrition_good),
                ((TextView) dialog.findViewById(R.id.dialog_text_gizi)).getText().toString());

        ((Spinner) chart.findViewById(R.id.spinner_year)).setSelection(1);
        chart.findViewById(R.id.see_conc_button).performClick();
        // Year position 1 has no data, so the button shows a toast instead of a dialog.
        assertEquals("Data belum tersedia", toast());
    }
}
