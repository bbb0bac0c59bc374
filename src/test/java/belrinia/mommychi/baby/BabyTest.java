/*
 * Covers the baby list, the add, edit and delete form, the baby menu, and linking a baby to a
 * pregnancy against the test server. Children are seeded with the app's own PostChild and read
 * back with GetChildren, so tests can check what the screens show and what was stored remotely;
 * ChildDAO shows the local copy. loginToList logs out and signs in through the login screen, which
 * caches the children, before opening the list; openList only relaunches with the current session.
 * When a test needs activity results, it starts screens from captured intents and passes each
 * result back with receiveResult, form to menu before menu to list.
 */
package belrinia.mommychi.baby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildren;
import app.webservices.endpoints.PostChild;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.ProfileTest;
import belrinia.mommychi.R;
import belrinia.mommychi.article.ArticleCategoryListActivity;
import belrinia.mommychi.baby.health.ChildGrowthNativeActivity;
import belrinia.mommychi.baby.health.HealthCheckActivity;
import belrinia.mommychi.baby.immunization.ImmunizationMenuActivity;
import belrinia.mommychi.baby.immunization.ImmunizationTest;
import belrinia.mommychi.baby.nutrition.NutritionIntroActivity;
import belrinia.mommychi.gallery.AlbumListActivity;
import belrinia.mommychi.kpsp.KPSPIntroActivity;
import belrinia.mommychi.medicalrecord.MedicalRecordListActivity;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Stores a child on the API replacement through the app's own PostChild. */
    static Child post(SessionLib.Credential cred, String type, String name, String date) {
        // The nickname "Dik " plus the name, the Bandung birthplace and the 08:15:00 time are the
        // values the profile and edit tests expect later; the day of birth is posted empty.
        Child c = new Child();
        c.setChildType(type);
        c.setName(name);
        c.setNickname("Dik " + name);
        c.setGender("male");
        c.setBirthDate(date);
        c.setDayOfBirth("");
        c.setTimeOfBirth("08:15:00");
        c.setPlaceOfBirth("Bandung");
        c.setLastMensDate(date);
        // The child returned by send is the stored one, and its id is what later tests compare
        // against intent extras and DAO rows.
        return Accounts.send(h -> new PostChild(cred, c, null, h));
    }

    static List<Child> serverChildren(SessionLib.Credential cred) {
        // Without a type argument, only children of type "baby" are fetched.
        return serverChildren(cred, "baby");
    }

    static List<Child> serverChildren(SessionLib.Credential cred, String type) {
        // The list lets the anonymous handler pass its result out of the callback; the first list
        // delivered is returned.
        final List<List<Child>> done = new ArrayList<>();
        new GetChildren(cred, type, new MommychiRequest.Handler<ArrayList<Child>>(null) {
            public void onSuccess(ArrayList<Child> items) { done.add(items); }
            // A failed request throws an AssertionError from the callback.
            public void onFailure(String m) { throw new AssertionError(m); }
        }).send();
        // Waits until onSuccess has added the fetched list.
        Host.waitFor(() -> !done.isEmpty());
        return done.get(0);
    }

    /** Logs the mother in through the login screen (which caches her children), then opens the baby list from the main screen. */
    static BabyListActivity loginToList(String email) throws Exception {
        // Logging out first makes the launch open the login screen even though signIn already
        // stored a session.
        App.logout(App.getContext());
        Activity login = Host.next(Host.launch());
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        // The screen opened after login is not used; openList starts again from a fresh launch.
        Host.next(login);
        return openList();
    }

    public static BabyListActivity openList() throws Exception {
        // Relaunching needs a stored session so that launch reaches the main screen.
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.babyButton).performClick();
        return (BabyListActivity) Host.next(main);
    }

    public static Activity openMenu(BabyListActivity list, int pos) throws Exception {
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(pos);
        return Host.next(list);
    }

    public static Activity openNewForm() throws Exception {
        BabyListActivity list = openList();
        ListView lv = list.findViewById(R.id.listView);
        // The last row of the list is the add entry; clicking it opens an empty form.
        lv.getChildAt(lv.getChildCount() - 1).performClick();
        return Host.next(list);
    }

    public static void pickGender(Activity form, int pos) {
        form.findViewById(R.id.childGenderEditText).performClick();
        Host.loop();
        // Gender is picked from an alert dialog list; in the add test, position 1 is stored as
        // "female".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pos);
    }

    /**
     * Months are zero-based as in DatePicker, so 2024, 2, 15 becomes 2024-03-15.
     */
    public static void pickDate(Activity form, int y, int m, int d) {
        form.findViewById(R.id.childBirthdateEditText).performClick();
        Host.loop();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(y, m, d);
        // Pressing the positive button writes the date, and the form also fills the weekday field
        // from it.
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
    }

    @Test
    public void listShowsServerBabiesAndOpensTheirMenu() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("list7@example.com");
        post(cred, "baby", "Ani", "2023-01-05");
        post(cred, "baby", "Budi", "2024-02-10");
        post(cred, "fetus", "Janin", "2025-01-01");
        BabyListActivity list = loginToList("list7@example.com");
        List<String> texts = Host.texts(list);
        // The fetus Janin was posted too, but the baby list must not show it.
        assertTrue(texts.containsAll(Arrays.asList("Ani", "Budi")));
        assertFalse(texts.contains("Janin"));
        // Row 1 must be Budi, and the first text on his menu is his name.
        assertEquals(Arrays.asList("Budi"), Host.texts(openMenu(list, 1)).subList(0, 1));
    }

    @Test
    public void addBabyReturnsToTheListAndIsStored() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("add7@example.com");
        Activity form = openNewForm();
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Citra");
        pickGender(form, 1);
        // 2024-03-15 is a Friday, stored as "jumat".
        pickDate(form, 2024, 2, 15);
        form.findViewById(R.id.childTimeofbirthEditText).performClick();
        Host.loop();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:30 in the picker is stored as "07:30:00".
        tp.updateTime(7, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.saveButton).performClick();
        // Saving leads to a calendar choice for the reminder; once it is answered, the form
        // finishes with RESULT_OK and shows the reminder-added toast.
        ImmunizationTest.chooseCalendar();
        Host.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(form.getString(R.string.remarks_reminder_added), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(openList()).contains("Citra"));
        // The account has only Citra, so index 0 is the new child.
        Child c = serverChildren(cred).get(0);
        assertEquals(Arrays.asList("Citra", "female", "2024-03-15", "07:30:00", "jumat"),
                Arrays.asList(c.getName(), c.getGender(), c.getBirthDate(), c.getTimeOfBirth(), c.getDayOfBirth()));
    }

    @Test
    public void pickersThatRotationRecreatedCloseAndTheFieldsStillTakeAPick() throws Exception {
        Accounts.signIn("rotate7@example.com");
        // The form is rebuilt from its own intent with an ActivityController, so it can be
        // recreated as a rotation would.
        ActivityController<BabyFormActivity> c = Robolectric.buildActivity(BabyFormActivity.class, openNewForm().getIntent()).setup();
        for (int field : new int[] {R.id.childBirthdateEditText, R.id.childTimeofbirthEditText}) {
            c.get().findViewById(field).performClick();
            Host.loop();
            // The activity is recreated while the picker opened by the click is still up.
            c.recreate();
            Host.loop();
            // After recreation no picker fragment may remain under its tag, "timePicker" for the
            // time field or "datePicker" for the date field, and the last dialog must be closed.
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag(field == R.id.childTimeofbirthEditText ? "timePicker" : "datePicker"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // After both cycles the date field still opens a picker that works; 2024-03-15 fills the
        // weekday field with "Jumat".
        pickDate(c.get(), 2024, 2, 15);
        assertEquals("Jumat", ((EditText) c.get().findViewById(R.id.childDayofbirthEditText)).getText().toString());
    }

    @Test
    public void emptyNameOrDateGivesRequiredMessage() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("valid7@example.com");
        Activity form = openNewForm();
        String required = form.getString(R.string.validation_required);
        EditText name = form.findViewById(R.id.nameEditText);
        EditText date = form.findViewById(R.id.childBirthdateEditText);
        // Saving an empty form marks the name as required first.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(required, String.valueOf(name.getError()));
        name.setText("Dodi");
        pickGender(form, 0);
        // With a name and gender set, the birth date is the next required field.
        form.findViewById(R.id.saveButton).performClick();
        Host.loop();
        assertEquals(required, String.valueOf(date.getError()));
        pickDate(form, 2024, 0, 1);
        // Picking a date clears the date field's error.
        assertNull(date.getError());
        // No save ever passed validation, so the server holds no child.
        assertTrue(serverChildren(cred).isEmpty());
    }

    @Test
    public void deleteBabyFromFormLeavesList() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("del7@example.com");
        post(cred, "baby", "Ani", "2023-01-05");
        post(cred, "baby", "Budi", "2024-02-10");
        BabyListActivity list = loginToList("del7@example.com");
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        // The menu and the form are started from captured intents, so their results can later be
        // handed back by hand.
        Intent toMenu = Host.nextIntent(list);
        Activity menu = Host.start(toMenu);
        menu.findViewById(R.id.editButton).performClick();
        Intent toForm = Host.nextIntent(menu);
        Activity form = Host.start(toForm);
        form.findViewById(R.id.deleteButton).performClick();
        Host.loop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(form::isFinishing);
        // Passing the form's delete result to the menu must make the menu finish as well.
        shadowOf(menu).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(menu.isFinishing());
        // Passing the menu's result on to the list refreshes it without Ani.
        shadowOf(list).receiveResult(toMenu, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertEquals(Arrays.asList("Budi"), names(serverChildren(cred)));
        assertFalse(Host.texts(list).contains("Ani"));
        assertTrue(Host.texts(list).contains("Budi"));
    }

    @Test
    public void menuOpensEachAreaAndProfileShowsBaby() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("menu7@example.com");
        Child ani = post(cred, "baby", "Ani", "2023-01-05");
        Activity menu = openMenu(loginToList("menu7@example.com"), 0);
        // Each menu button is paired with the activity class it must start, and every such intent
        // must carry the baby's id as "child.id".
        Object[][] areas = {{R.id.medicalRecordButton, MedicalRecordListActivity.class}, {R.id.albumButton, AlbumListActivity.class},
                {R.id.immunizationButton, ImmunizationMenuActivity.class}, {R.id.calculatorButton, NutritionIntroActivity.class},
                {R.id.healthButton, HealthCheckActivity.class}, {R.id.denverButton, KPSPIntroActivity.class},
                {R.id.kmsButton, ChildGrowthNativeActivity.class}, {R.id.linkButton, LinkToPregnancyActivity.class},
                {R.id.editButton, BabyFormActivity.class}, {R.id.profileButton, BabyProfileActivity.class}};
        for (Object[] a : areas) {
            menu.findViewById((Integer) a[0]).performClick();
            Intent i = Host.nextIntent(menu);
            assertEquals(((Class<?>) a[1]).getName(), i.getComponent().getClassName());
            assertEquals(ani.getId(), i.getIntExtra("child.id", -1));
        }
        // The encyclopedia button is checked on its own, for its target class only.
        menu.findViewById(R.id.encyclopediaButton).performClick();
        assertEquals(ArticleCategoryListActivity.class.getName(), Host.nextIntent(menu).getComponent().getClassName());
        menu.findViewById(R.id.profileButton).performClick();
        Activity profile = Host.next(menu);
        // The profile shows the nickname, "Laki-laki" for male, the long date, the weekday Kamis
        // and the birthplace, even though the day was posted empty.
        assertTrue(Host.texts(profile).containsAll(Arrays.asList("Ani", "Dik Ani", "Laki-laki", "05 Januari 2023", "Kamis", "Bandung")));
        ((ViewGroup) profile.findViewById(R.id.footer)).getChildAt(0).performClick();
        Activity form = Host.next(profile);
        assertEquals("Ani", ((EditText) form.findViewById(R.id.nameEditText)).getText().toString());
    }

    /** Opens the link screen from the baby's menu and waits for the pregnancies. */
    static Activity openLink(Activity menu) throws Exception {
        menu.findViewById(R.id.linkButton).performClick();
        Activity link = Host.next(menu);
        // The pregnancies load asynchronously, so this waits until the list has rows.
        Host.waitFor(() -> ((ListView) link.findViewById(R.id.listView)).getCount() > 0);
        return link;
    }

    static void linkRow(Activity link, int pos) {
        // The chosen row is saved with the footer's first child, and the helper waits until the
        // screen finishes.
        shadowOf((ListView) link.findViewById(R.id.listView)).performItemClick(pos);
        ((ViewGroup) link.findViewById(R.id.footer)).getChildAt(0).performClick();
        Host.waitFor(link::isFinishing);
    }

    @Test
    public void linkBabyToPregnancy() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("link7@example.com");
        Child ani = post(cred, "baby", "Ani", "2023-01-05");
        post(cred, "fetus", "Janin Satu", "2022-04-01");
        Child second = post(cred, "fetus", "Janin Dua", "2022-05-01");
        Activity menu = openMenu(loginToList("link7@example.com"), 0);
        Activity link = openLink(menu);
        assertTrue(Host.texts(link).containsAll(Arrays.asList("Janin Satu", "Janin Dua")));
        // Row 1 is Janin Dua, the second fetus posted.
        linkRow(link, 1);
        assertEquals(second.getId(), serverChildren(cred).get(0).getId_fetus());
        // After linking, the fetus list shows Janin Satu and then "Ani"; the locally stored fetus
        // record is likewise renamed to Ani and flagged as linked.
        assertEquals(Arrays.asList("Janin Satu", "Ani"), names(serverChildren(cred, "fetus")));
        ChildDAO dao = new ChildDAO(link);
        assertEquals(second.getId(), dao.findOne(ani.getId()).getId_fetus());
        assertTrue(dao.findOne(second.getId()).isTautkan_anak());
        assertEquals("Ani", dao.findOne(second.getId()).getName());
    }

    @Test
    public void savingNoPregnancyForAnUnlinkedBabyLeavesItUnlinked() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("nolink7@example.com");
        Child ani = post(cred, "baby", "Ani", "2023-01-05");
        Child janin = post(cred, "fetus", "Janin Satu", "2022-04-01");
        Activity menu = openMenu(loginToList("nolink7@example.com"), 0);
        // Saving twice without choosing a row must leave the baby and the pregnancy unlinked, both
        // locally and on the server.
        for (int i = 0; i < 2; i++) {
            Activity link = openLink(menu);
            ((ViewGroup) link.findViewById(R.id.footer)).getChildAt(0).performClick();
            Host.waitFor(link::isFinishing);
        }
        ChildDAO dao = new ChildDAO(menu);
        // An id_fetus of -1 means the baby is linked to no pregnancy.
        assertEquals(-1, dao.findOne(ani.getId()).getId_fetus());
        assertFalse(dao.findOne(janin.getId()).isTautkan_anak());
        assertEquals(-1, serverChildren(cred).get(0).getId_fetus());
    }

    @Test
    public void movingTheLinkUnmarksTheOldPregnancyAndClosesTheMenu() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("relink7@example.com");
        Child ani = post(cred, "baby", "Ani", "2023-01-05");
        Child first = post(cred, "fetus", "Janin Satu", "2022-04-01");
        Child second = post(cred, "fetus", "Janin Dua", "2022-05-01");
        Activity menu = openMenu(loginToList("relink7@example.com"), 0);
        // The baby is first linked to row 1, Janin Dua, and then moved to row 0, Janin Satu.
        linkRow(openLink(menu), 1);
        menu.findViewById(R.id.linkButton).performClick();
        // The intent is captured so the link screen's result can be passed back to the menu.
        Intent toLink = Host.nextIntent(menu);
        Activity link = Host.start(toLink);
        Host.waitFor(() -> ((ListView) link.findViewById(R.id.listView)).getCount() > 0);
        linkRow(link, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        shadowOf(menu).receiveResult(toLink, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        // A RESULT_OK from a changed link makes the menu finish.
        assertTrue(menu.isFinishing());
        ChildDAO dao = new ChildDAO(link);
        assertEquals(first.getId(), dao.findOne(ani.getId()).getId_fetus());
        // Moving the link clears the flag on the old pregnancy and sets it on the new one.
        assertFalse(dao.findOne(second.getId()).isTautkan_anak());
        assertTrue(dao.findOne(first.getId()).isTautkan_anak());
        assertEquals(first.getId(), serverChildren(cred).get(0).getId_fetus());
    }

    @Test
    public void editBabyKeepsItsRecord() throws Exception {
        SessionLib.Credential cred = Accounts.signIn("edit7@example.com");
        Child ani = post(cred, "baby", "Ani", "2023-01-05");
        Activity menu = openMenu(loginToList("edit7@example.com"), 0);
        menu.findViewById(R.id.editButton).performClick();
        Activity form = Host.next(menu);
        EditText name = form.findViewById(R.id.nameEditText);
        assertEquals("Ani", name.getText().toString());
        name.setText("Anisa");
        // A photo is picked, and onResume is then called directly, as on returning from the
        // picker; the typed name must survive it.
        ProfileTest.pickPhoto(form);
        new Instrumentation().callActivityOnResume(form);
        assertEquals("Anisa", name.getText().toString());
        form.findViewById(R.id.saveButton).performClick();
        ImmunizationTest.chooseCalendar();
        // After saving, the screen opened from the form is the baby menu, which shows the new name
        // first.
        Activity menu2 = Host.next(form);
        assertEquals("Anisa", Host.texts(menu2).get(0));
        Child c = serverChildren(cred).get(0);
        // Only the name changes on the server; the id, birth date, gender and time of birth stay
        // as posted.
        assertEquals(Arrays.asList(ani.getId(), "Anisa", "2023-01-05", "male", "08:15:00"),
                Arrays.asList(c.getId(), c.getName(), c.getBirthDate(), c.getGender(), c.getTimeOfBirth()));
    }

    private static List<String> names(List<Child> children) {
        List<String> l = new ArrayList<>();
        for (Child c : children) l.add(c.getName());
        return l;
    }
}
