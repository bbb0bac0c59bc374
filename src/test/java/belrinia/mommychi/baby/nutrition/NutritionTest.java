/*
 * Robolectric tests of the baby nutrition screens, run against a test server started once for the
 * class. Each test signs in and creates a baby of a chosen age in months, may store food records
 * on the server through the app's own endpoints, and then walks from the app's start through the
 * intro to the main screen. From there it adds, edits, deletes, creates and gives foods, saves and
 * applies menu templates, and checks the texts shown and the local tables. `cred` and `baby` are
 * set by `baby()` and then used by `eaten()`, `main()` and `give()`, so `baby()` must be called
 * first in every test. Asynchronous loads are awaited with `Host.waitFor`, or driven by `settle()`
 * and `Host.loop()`.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.models.Child;
import app.models.ListFoodEaten;
import app.models.ListFoodEatenMenu;
import app.models.db.DM_NutriTag;
import app.models.db.DM_NutriTagName;
import app.models.db.DM_NutriTarget;
import app.models.db.DM_NutrisiInfo;
import app.models.db.LogLastUpdateStatic;
import app.models.db.LogLastUpdateUser;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_FoodEatenTarget;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;
import app.models.db.UD_MomNutrisiInfo;
import app.webservices.endpoints.PostGiveFoodEaten;
import app.webservices.endpoints.PostUDFoodEaten;
import app.webservices.endpoints.PostUDFoodEatenMenu;
import app.webservices.endpoints.PostUDMomNutrisi;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NutritionTest {
    /**
     * Formatted with `Locale.UK` so the digits stay ASCII under any default locale; the value is
     * computed once, when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
    SessionLib.Credential cred;
    Child baby;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in and adds a baby of the given age in months through the app's own calls. */
    void baby(String email, int months) {
        // The credential is kept for the later server calls.
        cred = Accounts.signIn(email);
        Calendar c = Calendar.getInstance();
        // Going back the given number of months and one more day makes the baby at least that many
        // full months old; for example, with today 2024-06-10 and 7 months, this gives 2023-11-10
        // and then 2023-11-09.
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Gson reads this lenient form, with unquoted keys and single-quoted values.
        Child b = new com.google.gson.Gson().fromJson("{type:'baby',name:'Bayi',nickname:'Bi',gender:'female',dayofbirth:'Senin',"
                + "placeofbirth:'Bandung',birthdate:'" + new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(c.getTime()) + "'}", Child.class);
        // The child returned by the server carries the id that every later call uses.
        baby = Accounts.addChild(cred, b);
    }

    /** Stores the day's foods on the server through the app's own call: {id_food, porsi, jam} each. */
    List<UD_FoodEaten> eaten(String menu, Object[]... foods) {
        // Each food is written as one JSON object; the first opens the array and later ones are
        // joined with commas.
        StringBuilder json = new StringBuilder();
        for (Object[] f : foods)
            json.append(json.length() == 0 ? "[" : ",").append(String.format("{\"id_child\":\"%d\",\"date\":\"%s\",\"satuan\":\"2\",\"porsi\":\"%s\",\"jam\":\"%s\",\"%s\":\"%s\",\"is_deleted\":\"false\"}",
                    baby.getId(), TODAY, f[1], f[2], f[0] instanceof String ? "id_food_user" : "id_food", f[0]));
        String j = json + "]";
        // Without a menu name the foods are stored for the day alone; with one, they are stored
        // under that named menu.
        if (menu == null) return Accounts.<ListFoodEaten>send(h -> new PostUDFoodEaten(cred, baby.getId(), j, "id", h)).list;
        return Accounts.<ListFoodEatenMenu>send(h -> new PostUDFoodEatenMenu(cred, baby.getId(), menu, j, "id", h)).list;
    }

    /** From the app's start: main screen, baby list, the baby's menu, the nutrition intro. */
    Activity intro() throws Exception {
        // The launch screen comes first and leads on to the main screen.
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.babyButton).performClick();
        Activity list = Host.next(main);
        ListView lv = list.findViewById(R.id.listView);
        // Row 0 is the only baby.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Activity menu = Host.next(list);
        menu.findViewById(R.id.calculatorButton).performClick();
        return Host.next(menu);
    }

    Activity main() throws Exception {
        Activity intro = intro();
        intro.findViewById(R.id.nextQ).performClick();
        Activity main = Host.next(intro);
        // The main screen is ready only once the baby's targets are stored and the user update
        // stamps 4, 7, 8 and 9 are set.
        Host.waitFor(() -> !UD_FoodEatenTarget.isEmpty(baby.getId()) && LogLastUpdateUser.getLastUpdate(4, baby.getId()) != null
                && LogLastUpdateUser.getLastUpdate(7, baby.getId()) != null
                && LogLastUpdateUser.getLastUpdate(8, baby.getId()) != null && LogLastUpdateUser.getLastUpdate(9, baby.getId()) != null);
        // Lets any loads still running post their results before the test reads the screen.
        settle();
        return main;
    }

    /** The main screen's add button and its tips dialog, to the day's food list. */
    static Activity menuAdd(Activity main) throws Exception {
        main.findViewById(R.id.button_add).performClick();
        // Confirms the tips dialog that the add button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        return Host.next(main);
    }

    /** Types into the food search and picks its first suggestion. */
    static Activity search(Activity choose, String text) throws Exception {
        // Marks the window focused through its `ViewRootImpl` before the search field is typed
        // into and its dropdown used.
        Object root = ReflectionHelpers.callInstanceMethod(choose.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Host.loop();
        AutoCompleteTextView search = choose.findViewById(R.id.text_search);
        search.requestFocus();
        search.setText(text);
        // Gives the suggestion filter time to run before the dropdown is shown.
        settle();
        search.showDropDown();
        Host.loop();
        search.setListSelection(0);
        // Selecting row 0 and completing stands in for a tap on the first suggestion.
        search.performCompletion();
        return Host.next(choose);
    }

    static Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Host.next(a);
    }

    static Activity clickRow(Activity a, int list, int row, int button) throws Exception {
        ((ListView) a.findViewById(list)).getChildAt(row).findViewById(button).performClick();
        return Host.next(a);
    }

    /** Taps the check button of a row of the day's list and waits until the server's answer is stored. */
    void give(Activity add, int list, String date, int given) {
        ((ListView) add.findViewById(list)).getChildAt(0).findViewById(R.id.checkImageView).performClick();
        Host.waitFor(() -> UD_FoodEaten.getFoodGiven(baby.getId(), date).size() == given);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the text key by key, as the field's keyboard lets it through. */
    static void keys(Activity a, int id, String text) {
        // Dispatching key events runs the field's own key handling, which `setText` would bypass.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            a.findViewById(id).dispatchKeyEvent(e);
    }

    static void settle() throws Exception {
        // Five rounds of 100 ms sleep followed by a looper run, about half a second, give
        // background threads time to post back.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            Host.loop();
        }
    }

    static void pickDate(Activity a, Date d) {
        a.findViewById(R.id.text_date).performClick();
        Host.loop();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both `Calendar` and `DatePickerDialog` count months from zero, so the fields pass
        // through unchanged.
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
    }

    static List<String> texts(Activity a) throws Exception {
        settle();
        return Host.texts(a);
    }

    @Test
    public void introStoresServerMasterDataOverTheAssets() throws Exception {
        baby("nutri-intro@example.com", 7);
        Activity intro = intro();
        assertEquals(NutritionIntroActivity.class, intro.getClass());
        // Waits until static update stamps 6 and 7 hold the server's time; the checks that follow
        // compare against the server's master data.
        Host.waitFor(() -> "2015-05-01 08:00:00".equals(LogLastUpdateStatic.getLastUpdate(6))
                && "2015-05-01 08:00:00".equals(LogLastUpdateStatic.getLastUpdate(7)));
        assertEquals("Hati ayam", DM_NutrisiInfo.getNutrisiInfo(4).name);
        assertEquals(6, DM_NutriTarget.getNutriTargetByAge(60).idServer);
        assertEquals(11, DM_NutriTag.getAllNutriTag().size());
        assertEquals("Sayur", DM_NutriTagName.getAllNutriTagName().get(5).tag);
    }

    @Test
    public void mainShowsTheDayAgainstItsTargetAndChangesDay() throws Exception {
        baby("nutri-main@example.com", 7);
        UD_MomNutrisiInfo own = new UD_MomNutrisiInfo();
        own.name = "Puding susu";
        own.satKhusus = "cup";
        own.idMom = cred.getIdMom();
        own.energi = 120;
        // A food of the mother's own is created on the server first; its id is then passed as a
        // string, so it is stored as `id_food_user`.
        UD_MomNutrisiInfo made = Accounts.send(h -> new PostUDMomNutrisi(own, cred.getAppToken(), "id", h));
        // Rice (two portions at 07:00) and the own pudding (one at 10:00) are stored under the
        // menu "Sarapan", and each is then marked given.
        for (UD_FoodEaten e : eaten("Sarapan", new Object[]{1, 2, "07:00:00"}, new Object[]{"" + made.idServer, 1, "10:00"}))
            Accounts.<UD_FoodEaten>send(h -> new PostGiveFoodEaten(e, cred, baby.getId(), "id", h));

        Activity main = main();
        List<String> t = texts(main);
        // In the texts, the target follows the "Energi" label and the amount given comes after
        // that.
        assertEquals("725 cal", t.get(t.indexOf("Energi") + 1));
        assertEquals("480", t.get(t.indexOf("Energi") + 2));
        assertEquals("Sarapan", UD_MomMenu.getMomMenu(cred.getIdMom()).get(0).nama);
        assertEquals(2, UD_MomMenuItems.getMenuItems(cred.getIdMom(), (int) UD_MomMenu.getMomMenu(cred.getIdMom()).get(0).idServer).size());
        main.findViewById(R.id.tab_makanan).performClick();
        t = texts(main);
        assertTrue(t.toString(), t.contains("2 centong Nasi putih") && t.contains("07:00") && t.contains("1 cup Puding susu"));

        // On a day 40 days after birth, no food is logged, the tab shows the breast-milk message,
        // and the targets change to 550 with 0 given.
        pickDate(main, new Date(baby.getBirthdateObject().getTime() + 40L * 86400000));
        t = texts(main);
        assertTrue(t.contains("Berikan Air Susu Ibu kepada buah hati Anda"));
        assertFalse(t.contains("2 centong Nasi putih"));
        main.findViewById(R.id.tab_kebutuhan).performClick();
        t = texts(main);
        assertEquals("550 cal", t.get(t.indexOf("Energi") + 1));
        assertEquals("0", t.get(t.indexOf("Energi") + 2));
    }

    @Test
    public void foodAndBreastMilkAddedAndGivenShowInTheDayTotals() throws Exception {
        baby("nutri-add@example.com", 7);
        Activity main = main();
        Activity add = menuAdd(main);
        // Two add screens lead to the food search, where "Prot" suggests Telur ayam first.
        Activity food = search(click(click(add, R.id.button_add), R.id.button_add), "Prot");
        assertEquals("Telur ayam", ((TextView) food.findViewById(R.id.label_name)).getText().toString());
        food.findViewById(R.id.nextQ).performClick();
        assertEquals("Porsi belum diisi", ShadowToast.getTextOfLatestToast());
        // A lone point counts as an empty portion; resetting the toast makes the second check see
        // a new toast rather than the earlier one.
        type(food, R.id.text_portion, ".");
        ShadowToast.reset();
        food.findViewById(R.id.nextQ).performClick();
        assertEquals("Porsi belum diisi", ShadowToast.getTextOfLatestToast());
        type(food, R.id.text_portion, "2");
        food.findViewById(R.id.text_time).performClick();
        Host.loop();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8 hours 30 minutes later shows as "08:30" on the day's list.
        tp.updateTime(8, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity tpl = click(food, R.id.nextQ);
        assertTrue(texts(tpl).contains("2 butir Telur ayam"));
        add = click(tpl, R.id.logButton);

        Activity asi = click(add, R.id.button_tambah_small);
        type(asi, R.id.text_portion, "100");
        add = click(asi, R.id.nextQ);
        List<String> t = texts(add);
        assertTrue(t.toString(), t.contains("100 ml ASI") && t.contains("2 butir Telur ayam") && t.contains("08:30"));
        // The breast-milk row is given first (one given food), then the food row (two).
        give(add, R.id.listViewAsi, TODAY, 1);
        give(add, R.id.listView, TODAY, 2);

        // A fresh main screen from the same intent reloads the day's totals.
        t = texts(Host.start(main.getIntent()));
        assertEquals("100", t.get(t.indexOf("ASI") + 2));
        assertEquals("255", t.get(t.indexOf("Energi") + 2));
    }

    @Test
    public void editedFoodKeepsItsEntryAndRecentFoodIsOffered() throws Exception {
        baby("nutri-edit@example.com", 10);
        eaten(null, new Object[]{1, 2, "07:00"});
        Activity tpl = click(menuAdd(main()), R.id.button_edit);
        Activity edit = clickRow(tpl, R.id.list, 0, R.id.editButton);
        assertEquals("2", ((EditText) edit.findViewById(R.id.text_portion)).getText().toString());
        type(edit, R.id.text_portion, "3");
        // After the edit is saved, the add screens open the food choice, where the recent list
        // shows only rice once update stamp 6 is set.
        Activity choose = click(click(edit, R.id.nextQ), R.id.button_add);
        ListView recent = choose.findViewById(R.id.listView);
        Host.waitFor(() -> LogLastUpdateUser.getLastUpdate(6, baby.getId()) != null);
        assertEquals(1, recent.getAdapter().getCount());
        recent.performItemClick(recent.getChildAt(0), 0, recent.getAdapter().getItemId(0));
        Activity food = Host.next(choose);
        assertEquals("Nasi putih", ((TextView) food.findViewById(R.id.label_name)).getText().toString());
        type(food, R.id.text_portion, "1");
        Activity add = click(click(food, R.id.nextQ), R.id.logButton);
        // The edited entry (3 portions) and the new one (1 portion) both stay, instead of one
        // replacing the other.
        assertEquals(2, ((ListView) add.findViewById(R.id.listView)).getAdapter().getCount());
        List<String> t = texts(add);
        assertTrue(t.toString(), t.contains("3 centong Nasi putih") && t.contains("1 centong Nasi putih"));
    }

    @Test
    public void fractionalPortionEditsUnderACommaLocaleAndALonePointIsRefused() throws Exception {
        baby("nutri-point@example.com", 10);
        eaten(null, new Object[]{1, "1.5", "07:00"});
        Locale locale = Locale.getDefault();
        // Under the Indonesian locale, the stored "1.5" must still show as "1.5", and a lone point
        // must still be refused.
        Locale.setDefault(new Locale("in"));
        try {
            Activity edit = clickRow(click(menuAdd(main()), R.id.button_edit), R.id.list, 0, R.id.editButton);
            assertEquals("1.5", ((EditText) edit.findViewById(R.id.text_portion)).getText().toString());
            type(edit, R.id.text_portion, ".");
            edit.findViewById(R.id.nextQ).performClick();
            assertEquals("Porsi belum diisi", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the default locale keeps later tests from running under Indonesian.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void createdFoodIsSavedAndUsedForTheDay() throws Exception {
        baby("nutri-create@example.com", 9);
        Activity choose = click(click(menuAdd(main()), R.id.button_add), R.id.button_add);
        choose.findViewById(R.id.button_search).performClick();
        // Searching with an empty field only shows a toast.
        assertEquals("Masukkan nama makanan yang dicari", ShadowToast.getTextOfLatestToast());
        // For a name with no known food, the first suggestion opens the screen that creates one.
        Activity create = search(choose, "Puding");
        assertEquals(NutritionFoodCreateActivity.class, create.getClass());
        create.findViewById(R.id.nextQ).performClick();
        assertEquals("Nama belum diisi", ShadowToast.getTextOfLatestToast());
        type(create, R.id.text_nama, "Puding susu");
        create.findViewById(R.id.nextQ).performClick();
        assertEquals("Ukuran saji belum diisi", ShadowToast.getTextOfLatestToast());
        assertEquals("Satuan saji (mis. mangkok, cup)", ((TextView) create.findViewById(R.id.label_saji)).getText().toString());
        // The unit is typed key by key so that the field's key handling applies.
        keys(create, R.id.text_saji, "cup");
        ((EditText) create.getWindow().getDecorView().findViewWithTag("Kalori")).setText("120");
        Activity food = click(create, R.id.nextQ);
        assertEquals(1, ((android.widget.Spinner) food.findViewById(R.id.spinner_satuan)).getCount());
        type(food, R.id.text_portion, "2");
        // A created food has a single serving unit, and two portions of 120 give "240.00 cal".
        assertTrue(texts(food).contains("240.00 cal"));
        Activity add = click(click(food, R.id.nextQ), R.id.logButton);
        assertTrue(texts(add).contains("2 cup Puding susu"));
        assertEquals("Puding susu", UD_MomNutrisiInfo.getAllNustrisiInfo().get(0).name);
    }

    @Test
    public void savedMenuTemplateIsAppliedToAnotherDay() throws Exception {
        baby("nutri-menu@example.com", 10);
        Activity main = main();
        Activity food = search(click(click(menuAdd(main), R.id.button_add), R.id.button_add), "Buah");
        type(food, R.id.text_portion, "1");
        // `gugusButton` leads to saving the day's foods as a named menu, and the name is required.
        Activity save = click(click(food, R.id.nextQ), R.id.gugusButton);
        save.findViewById(R.id.nextQ).performClick();
        assertEquals("Nama belum diisi", ShadowToast.getTextOfLatestToast());
        type(save, R.id.text_name, "Sarapan");
        assertTrue(texts(click(save, R.id.nextQ)).contains("1 buah Pisang"));

        // "Yesterday" is simply 24 hours before now, formatted the same way as `TODAY` when it is
        // checked.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        main = Host.start(main.getIntent());
        pickDate(main, yesterday);
        Activity templates = click(menuAdd(main), R.id.button_template);
        assertTrue(texts(templates).contains("Sarapan"));
        ListView l = templates.findViewById(R.id.listView);
        l.performItemClick(l.getChildAt(0), 0, l.getAdapter().getItemId(0));
        Activity tpl = Host.next(templates);
        assertTrue(texts(tpl).contains("1 buah Pisang"));
        Activity add = click(tpl, R.id.logButton);
        assertTrue(texts(add).contains("1 buah Pisang"));
        // Giving the applied menu's food is stored under yesterday's date.
        give(add, R.id.listView, new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(yesterday), 1);
        // `EXTRA_DATE` opens the main screen directly on that day.
        Activity day = Host.start(new Intent(main.getIntent()).putExtra(NutritionMainActivity.EXTRA_DATE, yesterday.getTime()));
        day.findViewById(R.id.tab_makanan).performClick();
        assertTrue(texts(day).contains("1 buah Pisang"));
    }

    @Test
    public void obsoleteMainShowsTheBabyAndLeadsToMenus() throws Exception {
        baby("nutri-old@example.com", 10);
        eaten("Makan siang", new Object[]{1, 2, "12:00"});
        // The app is started normally first; then the obsolete screen is opened with the baby's id
        // under the "child.id" key.
        Host.next(Host.launch());
        Activity old = Host.start(new Intent(App.getContext(), NutritionMainObsoleteActivity.class).putExtra("child.id", baby.getId()));
        assertTrue(texts(old).contains("Bayi"));
        Activity menu = click(old, R.id.gugusButton);
        assertTrue(texts(menu).contains("Belum ada menu untuk tanggal ini"));
        Calendar day = Calendar.getInstance();
        // Only the date is set, so the time of day stays at the current one.
        day.set(2020, Calendar.MARCH, 15);
        pickDate(menu, day.getTime());
        assertTrue(((TextView) menu.findViewById(R.id.text_date)).getText().toString().contains("15 Maret 2020"));
        Activity templates = click(menu, R.id.nextQ);
        // The saved menus appear once update stamp 7 is set.
        Host.waitFor(() -> LogLastUpdateUser.getLastUpdate(7, baby.getId()) != null);
        assertTrue(texts(templates).contains("Makan siang"));
    }

    @Test
    public void solidFoodBeforeSixMonthsNeedsTwoConfirmations() throws Exception {
        // A three-month-old is under six months, so adding food asks first.
        baby("nutri-asi@example.com", 3);
        Activity add = menuAdd(main());
        add.findViewById(R.id.button_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.dialog_label_content)).getText().toString().startsWith("Apakah Ibu yakin"));
        d.findViewById(R.id.dialog_button_no).performClick();
        settle();
        // Answering no starts no screen.
        assertNull(Host.nextIntent(add));
        add.findViewById(R.id.button_add).performClick();
        // The first yes changes the question inside the same dialog rather than closing it; only
        // the second yes opens the add screen.
        d.findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.dialog_label_content)).getText().toString().startsWith("Pastikan Ibu"));
        d.findViewById(R.id.dialog_button_yes).performClick();
        assertEquals(NutritionTemplateAddActivity.class, Host.next(add).getClass());
    }

    @Test
    public void unsavedDeletionAsksAndSaves() throws Exception {
        baby("nutri-del@example.com", 10);
        eaten(null, new Object[]{1, 2, "07:00"});
        Activity tpl = click(menuAdd(main()), R.id.button_edit);
        ((ListView) tpl.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals("Nasi putih dihapus", ShadowToast.getTextOfLatestToast());
        tpl.onBackPressed();
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Perubahan belum tersimpan. Apakah Anda ingin menyimpan perubahan tersebut?",
                org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(texts(Host.next(tpl)).contains("Belum ada makanan yang dicatat"));
        assertTrue(UD_FoodEaten.getFoodEaten(baby.getId(), TODAY).isEmpty());
    }

    @Test
    public void childOverTwoYearsGetsFoodWithoutBreastMilk() throws Exception {
        // At 30 months, breast milk no longer appears on the main screen or the add screen.
        baby("nutri-big@example.com", 30);
        Activity main = main();
        List<String> t = texts(main);
        assertFalse(t.contains("ASI"));
        assertEquals("1125 cal", t.get(t.indexOf("Energi") + 1));
        main.findViewById(R.id.tab_makanan).performClick();
        assertTrue(texts(main).contains("Berikan makanan kepada buah hati Anda"));
        Activity add = menuAdd(main);
        assertEquals(android.view.View.GONE, add.findViewById(R.id.asi_container).getVisibility());
        assertTrue(texts(add).contains("Tambahkan Menu Makanan untuk buah hati Anda"));
    }
}
