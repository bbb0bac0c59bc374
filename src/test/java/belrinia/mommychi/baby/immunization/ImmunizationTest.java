/*
 * Robolectric tests that drive the immunization screens from the app's start against a test
 * server, which is started once for the class. They cover the dose list grouped by age, the detail
 * screen that marks a dose given and moves its date, the schedule grid, the vaccine explanation,
 * syncing dose dates into the device calendar provider, the offline case, the schedule web page
 * and the sync service. Helpers sign in, add babies, walk the screens through `Host.next`, read
 * list rows through the adapter and query the `CalendarContract` tables through the content
 * resolver. Before each test, `EventDAO`'s static instance is cleared so that no context carries
 * over between tests.
 */
package belrinia.mommychi.baby.immunization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.models.Child;
import app.models.dao.EventDAO;
import app.sync.Sync;
import app.sync.SyncService;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.baby.BabyTest;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImmunizationTest {
    /**
     * Number of calendar events one baby's schedule produces, as the calendar tests count them;
     * two babies give `2 * DOSES` rows, and deleting one brings the count back to `DOSES`.
     */
    private static final int DOSES = 38;

    @BeforeClass
    public static void server() {
        // Every test signs in and loads data through this server, so it must be running before any
        // test.
        Host.startServer();
    }

    /** A fresh process: EventDAO's shared instance keeps its first context. */
    @Before
    public void process() throws Exception {
        // Throws if the field is renamed; the value `null` passed as receiver is ignored because
        // the field is static.
        Field shared = EventDAO.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /** A baby born 2024-01-15, saved for the signed-in mother through the app's own call. */
    private static void addBaby(String name) {
        // The fixed birth date keeps every dose date stable: the second Hepatitis B dose, two
        // months on, shows as "15 Maret 2024".
        Child c = new Child();
        c.setChildType("baby");
        c.setName(name);
        c.setGender("male");
        c.setBirthDate("2024-01-15");
        c.setDayOfBirth("Senin");
        c.setPlaceOfBirth("Bandung");
        c.setTimeOfBirth("08:00:00");
        // `addChild` takes the session's credential, so a mother must already be signed in.
        Accounts.addChild(SessionLib.getCredential(App.getContext()), c);
    }

    /** A signed-in mother with a baby "Budi", then the app's immunization menu. */
    private static Activity menu(String email) throws Exception {
        Accounts.signIn(email);
        addBaby("Budi");
        // Budi is the only baby, so he is row 0.
        return menu(0);
    }

    /** From the app's start to the immunization menu of the baby in row pos of the baby list. */
    private static Activity menu(int pos) throws Exception {
        Activity baby = BabyTest.openMenu(BabyTest.openList(), pos);
        baby.findViewById(R.id.immunizationButton).performClick();
        // `Host.next` hands back the screen that the button click opened; here that is the
        // immunization menu.
        return Host.next(baby);
    }

    private static Activity open(Activity menu, int row) throws Exception {
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, row, row);
        return Host.next(menu);
    }

    private static Activity list(String email) throws Exception {
        return list(menu(email));
    }

    private static Activity list(Activity menu) throws Exception {
        Activity list = open(menu, 0);
        // The list fills from a background load, so this waits until at least one age group is
        // present.
        Host.waitFor(() -> adapter(list).getGroupCount() > 0);
        return list;
    }

    private static ExpandableListAdapter adapter(Activity list) {
        return ((ExpandableListView) list.findViewById(R.id.listView)).getExpandableListAdapter();
    }

    /** A group's title and rows as the list shows them, given doses marked with "*". */
    private static String group(Activity list, int g) {
        ExpandableListAdapter a = adapter(list);
        StringBuilder s = new StringBuilder(a.getGroup(g) + ":");
        for (int c = 0; c < a.getChildrenCount(g); c++) {
            // Passing null for the convert view and the parent makes the adapter build a fresh row
            // each time, so nothing is recycled between calls.
            View row = a.getChildView(g, c, false, null, null);
            s.append(" ").append(((TextView) row.findViewById(R.id.labelTextView)).getText())
                    .append(row.findViewById(R.id.checkboxImageView).isSelected() ? "*" : "");
        }
        return s.toString();
    }

    private static Activity detail(Activity list, int g, int c) throws Exception {
        ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.listView);
        // The group must be expanded for its child to have a flat position; for example, with only
        // group 1 expanded, child 0 of group 1 sits at flat position 2, after the headers of
        // groups 0 and 1.
        elv.expandGroup(g);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        return Host.next(list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the date in the detail screen's date picker; the reply reloads the schedules. */
    private static void pickDate(Activity detail, int year, int month, int day) {
        detail.findViewById(R.id.immunizationDateButton).performClick();
        // Runs the looper so the date picker is actually shown before it is fetched as the latest
        // dialog.
        Host.loop();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May; the screens then show "20 Mei 2024".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The first sync finds no calendar chosen: the app lists the device's calendars, and the user picks the first. Gives the names listed. */
    public static List<String> chooseCalendar() {
        // Matching the title as well skips any other alert dialog that happens to be the latest
        // one.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Pilih kalender".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> names = new ArrayList<>();
        // The names are read before the click, while the dialog's list is still showing.
        for (int i = 0; i < lv.getCount(); i++) names.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        lv.performItemClick(null, 0, 0);
        return names;
    }

    /** Leaves a screen opened for a result, handing its result to the screen below. */
    private static void back(Activity from, Activity to) {
        from.finish();
        // Robolectric does not hand a finished screen's result back on its own; the intent that
        // started `from` identifies the request, and no data intent is passed.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
    }

    private static List<String> rows(String table, String column, String where, String... args) {
        List<String> l = new ArrayList<>();
        // Sorting by `_id` lets two lists be compared position by position, as the reminder check
        // does; `getString` returns numeric columns as text.
        Cursor c = App.getContext().getContentResolver().query(uri(table), null, where, args, "_id");
        while (c.moveToNext()) l.add(c.getString(c.getColumnIndexOrThrow(column)));
        c.close();
        return l;
    }

    /** A column of the calendar event of the second Hepatitis B dose. */
    private static String hepB2(String column) {
        // `get(0)` throws while no such event exists yet; callers therefore use it only after the
        // events have appeared.
        return rows("events", column, Events.TITLE + " = ?", "Imunisasi Hepatitis B (2)").get(0);
    }

    private static android.net.Uri uri(String table) {
        return android.net.Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + table);
    }

    private static long eightOClock(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // `clear` zeroes the seconds and milliseconds, so the result matches a stored start time
        // exactly; the value is in the default time zone.
        cal.clear();
        cal.set(year, month, day, 8, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void listGroupsTheDosesByTheBabysAge() throws Exception {
        Activity list = list("imun-list@example.com");
        assertTrue(Host.texts(list).contains("Pengingat Imunisasi"));
        assertEquals("0 Bulan: Hepatitis B (1) Polio (1)", group(list, 0));
        assertEquals("2 Bulan: Hepatitis B (2) Polio (2) BCG (1) DTP (1) Hib (1) PCV (1) Rotavirus (1)", group(list, 1));
        assertEquals("1 Tahun 0 Bulan: PCV (4) Varisela (1)", group(list, 6));
        // Sixteen age groups in all; groups 0 and 1 are the 0- and 2-month groups, and group 6 is
        // one year.
        assertEquals(16, adapter(list).getGroupCount());
    }

    @Test
    public void detailMarksGivenAndMovesTheDateAndTheListFollows() throws Exception {
        Activity list = list("imun-detail@example.com");
        // Group 1, child 0 is Hepatitis B (2), due two months after the 15 January birth.
        Activity detail = detail(list, 1, 0);
        assertEquals("Hepatitis B", text(detail, R.id.immunizationTypeTextView));
        assertEquals("15 Maret 2024", text(detail, R.id.immunizationDateTextView));
        View check = detail.findViewById(R.id.bigCheck);
        check.performClick();
        // Saving goes through the server, so the check state changes asynchronously.
        Host.waitFor(check::isSelected);
        pickDate(detail, 2024, 4, 20);
        Host.waitFor(() -> text(detail, R.id.immunizationDateTextView).equals("20 Mei 2024"));
        back(detail, list);
        // Moved to 20 May, about four months after birth, the dose leaves the 2-month group and is
        // appended, marked given, to the 4-month group (group 3).
        Host.waitFor(() -> adapter(list).getGroupCount() > 0 && group(list, 3).contains("Hepatitis B (2)*"));
        assertEquals("2 Bulan: Polio (2) BCG (1) DTP (1) Hib (1) PCV (1) Rotavirus (1)", group(list, 1));
        assertEquals("4 Bulan: Hepatitis B (4) Polio (4) DTP (3) Hib (3) PCV (2) Rotavirus (2) Hepatitis B (2)*", group(list, 3));
    }

    @Test
    public void scheduleMarksEachDoseCellAndOpensItsDetail() throws Exception {
        Activity schedule = open(menu("imun-schedule@example.com"), 1);
        // Each grid cell is tagged "vaccine;dose number"; once a content description is set, the
        // cell is taken to have been filled.
        ImageView bcg = (ImageView) schedule.getWindow().getDecorView().findViewWithTag("bcg;1");
        Host.waitFor(() -> bcg.getContentDescription() != null);
        String[] tags = {"hepatitis b;4", "dtp;5", "campak;3", "hpv;3", "bcg;1"};
        for (String tag : tags) {
            ImageView cell = (ImageView) schedule.getWindow().getDecorView().findViewWithTag(tag);
            assertEquals(R.drawable.immunization_give_circle, shadowOf(cell.getDrawable()).getCreatedFromResId());
        }
        bcg.performClick();
        Activity detail = Host.next(schedule);
        assertEquals("BCG", text(detail, R.id.immunizationTypeTextView));
        detail.findViewById(R.id.bigCheck).performClick();
        Host.waitFor(() -> detail.findViewById(R.id.bigCheck).isSelected());
        back(detail, schedule);
        // After the result comes back, only the BCG cell turns into a check; the DTP cell keeps
        // its circle.
        Host.waitFor(() -> shadowOf(bcg.getDrawable()).getCreatedFromResId() == R.drawable.immunization_give_check);
        ImageView dtp = (ImageView) schedule.getWindow().getDecorView().findViewWithTag("dtp;1");
        assertEquals(R.drawable.immunization_give_circle, shadowOf(dtp.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsTheVaccinesExplanation() throws Exception {
        Activity list = list("imun-about@example.com");
        // Group 0 holds two doses, Hepatitis B first and Polio second, which fixes the expected
        // name for each pass.
        for (int c = 0; c < 2; c++) {
            Activity detail = detail(list, 0, c);
            detail.findViewById(R.id.immunizationAboutButton).performClick();
            Activity about = Host.next(detail);
            Host.waitFor(() -> text(about, R.id.contentTextView).length() > 0);
            String name = c == 0 ? "Hepatitis B" : "Polio";
            assertTrue(Host.texts(about).contains(name));
            assertTrue(text(about, R.id.contentTextView).toLowerCase().startsWith("vaksin " + name.toLowerCase()));
        }
    }

    @Test
    public void dateChangesOnTwoBabiesGoIntoTheDeviceCalendarAndDeletingABabyRemovesItsEvents() throws Exception {
        Activity list = list("imun-calendar@example.com");
        // Ani is added after Budi's list is open, so she becomes row 1 of the baby list.
        addBaby("Ani");
        // The first date change starts a sync, and that sync asks for a calendar.
        pickDate(detail(list, 1, 0), 2024, 4, 20);
        // No calendar chosen yet: the app offers the device's own, and syncs into the one chosen.
        assertEquals(List.of("Kalender"), chooseCalendar());
        Host.waitFor(() -> rows("events", Events.TITLE, null).size() == DOSES);
        assertEquals("Jadwal imunisasi Hepatitis B ke-2 untuk Budi", hepB2(Events.DESCRIPTION));
        // Events start at 08:00 on the picked date, stored as milliseconds.
        assertEquals(String.valueOf(eightOClock(2024, 4, 20)), hepB2(Events.DTSTART));
        // The event lies in the device's only calendar, the one picked.
        assertEquals(rows("calendars", Calendars._ID, null), List.of(hepB2(Events.CALENDAR_ID)));
        pickDate(detail(list(menu(1)), 1, 0), 2024, 4, 21);
        Host.waitFor(() -> rows("events", Events.TITLE, null).size() == 2 * DOSES);
        // Each event has exactly one reminder, in the same order as the events.
        assertEquals(rows("events", Events._ID, null), rows("reminders", Reminders.EVENT_ID, null));
        assertEquals(DOSES, rows("events", Events.TITLE, Events.DESCRIPTION + " LIKE ?", "% untuk Ani").size());

        // Ani, in row 1, is deleted through her edit form; after confirming, her events go and
        // only Budi's remain.
        Activity baby = BabyTest.openMenu(BabyTest.openList(), 1);
        baby.findViewById(R.id.editButton).performClick();
        Activity form = Host.next(baby);
        form.findViewById(R.id.deleteButton).performClick();
        Host.loop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> rows("events", Events.TITLE, null).size() == DOSES);
        assertEquals(DOSES, rows("events", Events.TITLE, Events.DESCRIPTION + " LIKE ?", "% untuk Budi").size());
    }

    @Test
    public void aLaterDateChangeUpdatesTheBabysEvents() throws Exception {
        Activity detail = detail(list("imun-calendar2@example.com"), 1, 0);
        pickDate(detail, 2024, 4, 20);
        chooseCalendar();
        Host.waitFor(() -> rows("events", Events.TITLE, null).size() == DOSES);
        pickDate(detail, 2024, 5, 1);
        Host.waitFor(() -> hepB2(Events.DTSTART).equals(String.valueOf(eightOClock(2024, 5, 1))));
        // The second change moves the existing event; the count stays at `DOSES` rather than
        // doubling.
        assertEquals(DOSES, rows("events", Events.TITLE, null).size());
    }

    @Test
    public void withoutAConnectionTheListSaysItAndCloses() throws Exception {
        Activity menu = menu("imun-offline@example.com");
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the list screen treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // As on the device, a screen that finishes in onCreate is not started further.
        Activity list = Robolectric.buildActivity(ImmunizationListActivity.class, Host.nextIntent(menu)).create().get();
        assertTrue(list.isFinishing());
        assertEquals(App.getContext().getString(R.string.msg_no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleTableShowsTheServersSchedulePage() throws Exception {
        Accounts.signIn("imun-table@example.com");
        // The page address comes from the signed-in session's server, so the sign-in must come
        // first.
        Activity table = Host.start(new Intent(App.getContext(), ImmunizationScheduleTableActivity.class));
        ShadowWebView web = shadowOf((android.webkit.WebView) table.findViewById(R.id.webView));
        Host.waitFor(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl().endsWith("webview/jadwalImunisasi?type=mobile&lang=id"));
    }

    @Test
    public void syncServiceHandsTheHostTheAdapterThatRebuildsTheAppCalendar() throws Exception {
        list("imun-sync@example.com");
        Context ctx = App.getContext();
        // Registers the sync account and requests one sync, as the shadow's status shows.
        Sync.perform(ctx);
        Account account = new Account(Sync.ACCOUNT_NAME, Sync.ACCOUNT_TYPE);
        assertEquals(account, AccountManager.get(ctx).getAccountsByType(Sync.ACCOUNT_TYPE)[0]);
        assertEquals(1, ShadowContentResolver.getStatus(account, Sync.AUTHORITY).syncRequests);

        Intent bind = new Intent("android.content.SyncAdapter").setPackage(ctx.getPackageName());
        // The `android.content.SyncAdapter` action must resolve to `SyncService` within the app's
        // own package.
        assertEquals(SyncService.class.getName(), ctx.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // Binder calls from here report the system uid, the caller a real sync host would have.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
        // Syncing twice lets the final checks show that a repeat rebuilds the calendar: one
        // calendar with `DOSES` events, not two copies.
        for (int run = 0; run < 2; run++) {
            // A one-element array lets the anonymous callback hand its result out.
            final SyncResult[] done = new SyncResult[1];
            adapter.startSync(new ISyncContext.Stub() {
                public void sendHeartbeat() {
                }

                public void onFinished(SyncResult result) {
                    done[0] = result;
                }
            }, Sync.AUTHORITY, account, new Bundle());
            Host.waitFor(() -> done[0] != null);
            assertFalse(done[0].hasError());
        }
        // Filtering on the account type leaves out the device's own calendar and keeps only the
        // one the app created.
        List<String> calendars = rows("calendars", Calendars._ID, "account_type = ?", Sync.ACCOUNT_TYPE);
        assertEquals(1, calendars.size());
        assertEquals(DOSES, rows("events", Events.TITLE, "calendar_id = ?", calendars.get(0)).size());
    }
}
