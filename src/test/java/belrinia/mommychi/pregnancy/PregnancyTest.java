/*
 * Tests the pregnancy list, its add form, the per-pregnancy menu, editing and deleting, and the
 * form's required fields. The static helpers list, add and pickDate are also used by
 * PregnancyControlTest to reach a pregnancy's menu. The Config swaps in ProfileTest's image
 * decoder shadow for the photo step. Form results are handed back to the list or menu by hand,
 * because Robolectric does not deliver them.
 */
package belrinia.mommychi.pregnancy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.models.Child;
import app.models.dao.ChildDAO;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.ProfileTest;
import belrinia.mommychi.R;
import belrinia.mommychi.article.ArticleCategoryListActivity;
import belrinia.mommychi.baby.BabyFormActivity;
import belrinia.mommychi.gallery.AlbumListActivity;
import belrinia.mommychi.medicalrecord.MedicalRecordListActivity;
import belrinia.mommychi.pregnancy.control.PregnancyControlActivity;
import belrinia.mommychi.pregnancy.nameidea.NameMenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.FileImageDecoder.class)
public class PregnancyTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in, starts the app and opens the pregnancy list from the main screen. */
    public static Activity list(String email) throws Exception {
        Accounts.signIn(email);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.pregnancyButton).performClick();
        return Host.next(main);
    }

    /** Fills the form of the list's add button and saves it; returns the menu the list opens for it. */
    public static Activity add(Activity list, String hamilKe, boolean photo) throws Exception {
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // The last row of the list is the one that opens the add form.
        lv.getChildAt(lv.getChildCount() - 1).performClick();
        Intent request = Host.nextIntent(list);
        Activity form = Host.start(request);
        // Months count from 0, so this is 15 January 2026; the profile check later expects it in
        // that form.
        pickDate(form, 2026, 0, 15);
        ((EditText) form.findViewById(R.id.hamilKeEditText)).setText(hamilKe);
        if (photo) ProfileTest.pickPhoto(form);
        form.findViewById(R.id.saveButton).performClick();
        Host.waitFor(form::isFinishing);
        // Once the result is passed back, the list opens the menu for the new entry, which
        // Host.next returns.
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        return Host.next(list);
    }

    static void pickDate(Activity form, int year, int month, int day) {
        form.findViewById(R.id.lastMensEditText).performClick();
        // The loop lets the DatePickerDialog show before it is read as the latest dialog; the
        // second loop lets the chosen date reach the field.
        Host.loop();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
    }

    private static int id(Activity screen) {
        // A missing child id gives -1.
        return screen.getIntent().getIntExtra("child.id", -1);
    }

    @Test
    public void addsPregnanciesWithPhotoAndOpensEachArea() throws Exception {
        Activity list = list("hamil1@example.com");
        Activity menu = add(list, "1", true);
        assertEquals(PregnancyMenuActivity.class, menu.getClass());
        assertTrue(Host.texts(menu).contains("Kehamilan 1"));
        Child first = new ChildDAO(menu).findOne(id(menu));
        // A saved photo gives an image URL under the server's uploads path.
        assertTrue(first.getImageUrl().contains("/uploads/"));

        Activity second = add(list, "2", false);
        assertTrue(Host.texts(list).containsAll(List.of("Kehamilan 1", "Kehamilan 2")));
        second.findViewById(R.id.profileButton).performClick();
        List<String> profile = Host.texts(Host.next(second));
        assertTrue(profile.containsAll(List.of("Kehamilan 2", "15 Januari 2026", "2")));

        // The two arrays are parallel: button i must open screens[i], and the link button opens
        // the baby form.
        int[] buttons = {R.id.controlButton, R.id.babyNameButton, R.id.albumButton, R.id.medicalRecordButton,
                R.id.encyclopediaButton, R.id.linkButton};
        Class<?>[] screens = {PregnancyControlActivity.class, NameMenuActivity.class, AlbumListActivity.class,
                MedicalRecordListActivity.class, ArticleCategoryListActivity.class, BabyFormActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], Host.next(menu).getClass());
        }
    }

    @Test
    public void editsAndDeletesAPregnancy() throws Exception {
        Activity list = list("hamil2@example.com");
        Activity menu = add(list, "1", false);
        int id = id(menu);
        menu.findViewById(R.id.editButton).performClick();
        Intent request = Host.nextIntent(menu);
        Activity form = Host.start(request);
        assertEquals("1", ((EditText) form.findViewById(R.id.hamilKeEditText)).getText().toString());
        ((EditText) form.findViewById(R.id.hamilKeEditText)).setText("3");
        form.findViewById(R.id.saveButton).performClick();
        Host.waitFor(form::isFinishing);
        shadowOf(menu).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(Host.texts(menu).contains("Kehamilan 3"));
        // The edit changed the existing record, because the account still has exactly one fetus
        // record.
        assertEquals(1, new ChildDAO(menu).findByType("fetus").size());

        menu.findViewById(R.id.editButton).performClick();
        request = Host.nextIntent(menu);
        form = Host.start(request);
        form.findViewById(R.id.deleteButton).performClick();
        Host.loop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(form::isFinishing);
        shadowOf(menu).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // After the delete result the menu finishes, and the record can no longer be found by its
        // id.
        assertTrue(menu.isFinishing());
        assertNull(new ChildDAO(menu).findOne(id));
    }

    @Test
    public void emptyFormShowsRequiredAndSendsNothing() throws Exception {
        Activity list = list("hamil3@example.com");
        ListView lv = (ListView) list.findViewById(R.id.listView);
        lv.getChildAt(lv.getChildCount() - 1).performClick();
        Activity form = Host.next(list);
        form.findViewById(R.id.saveButton).performClick();
        Host.loop();
        // The first empty save flags the date field; after a date is picked, the next save flags
        // the pregnancy-number field.
        assertEquals("Wajib diisi", ((EditText) form.findViewById(R.id.lastMensEditText)).getError().toString());
        pickDate(form, 2026, 0, 15);
        form.findViewById(R.id.saveButton).performClick();
        Host.loop();
        assertEquals("Wajib diisi", ((EditText) form.findViewById(R.id.hamilKeEditText)).getError().toString());
        assertFalse(form.isFinishing());
        // Neither save finished the form or stored a record.
        assertTrue(new ChildDAO(form).findByType("fetus").isEmpty());
    }
}
