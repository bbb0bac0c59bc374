/*
 * Drives a child's medical records: records seeds one record on the server, opens the list from
 * the child's menu and waits until it is shown. The first test adds a record with a picked date
 * and two photos, checks the stored date and image count, and opens its detail. From there it
 * deletes one photo, edits the diagnosis, and deletes the record. The second test removes a photo
 * from the form before saving and checks that an empty date blocks saving. stored reads back from
 * the server after each step, and child is static state that records sets and stored reads.
 */
package belrinia.mommychi.medicalrecord;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.models.Child;
import app.models.MedicalRecord;
import app.webservices.endpoints.GetMedicalRecords;
import app.webservices.endpoints.PostMedicalRecords;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.gallery.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MedicalRecordTest {
    private static Child child;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in with a child that has one record, "Imunisasi", and opens its records from the child's menu. */
    private static Activity records(String email, String type) throws Exception {
        child = Media.child(email, type);
        MedicalRecord mr = new MedicalRecord();
        mr.setJudul("Imunisasi");
        mr.setDate("2024-01-10");
        // Posted with no images, so the list starts with exactly this one entry.
        Accounts.<MedicalRecord>send(h -> new PostMedicalRecords(App.getContext(), Media.cred, child.getId(), mr, null, h));
        Activity menu = Media.menu(child);
        menu.findViewById(R.id.medicalRecordButton).performClick();
        Activity list = Host.next(menu);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        Host.waitFor(() -> lv.getAdapter().getCount() == 1);
        return list;
    }

    private static ArrayList<MedicalRecord> stored() {
        // The tests read index 1 of this list as the record added after the seeded one.
        return Accounts.send(h -> new GetMedicalRecords(Media.cred.getAppToken(), Media.cred.getIdMom(), child.getId(), h));
    }

    private static void resume(Activity a) {
        // The test calls onResume and loops, so the list reloads after a child screen closes; the
        // callers then wait for the new count.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        Host.loop();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void recordIsAddedWithImagesShownEditedAndDeleted() throws Exception {
        Activity list = records("medrec@example.com", "baby");
        // The title depends on the child type: a baby here, a fetus in the other test.
        assertTrue(Host.texts(list).contains("Rekam Medis Bayi"));
        assertTrue(Host.texts(list).contains("Imunisasi"));

        Media.footer(list).performClick();
        Activity form = Host.next(list);
        type(form, R.id.judulEditText, "Demam");
        form.findViewById(R.id.dateEditText).performClick();
        Host.loop();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so MARCH (2) is stored as month 03 in the saved date.
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.locationEditText, "Puskesmas");
        type(form, R.id.doctorEditText, "dr. Sari");
        type(form, R.id.diagnosisEditText, "Flu");
        type(form, R.id.treatmentEditText, "Istirahat");
        type(form, R.id.medicineEditText, "Parasetamol");
        // Each pass clicks add and runs the camera flow, so the strip ends with two items.
        for (int i = 0; i < 2; i++) {
            form.findViewById(R.id.addPhotoButton).performClick();
            Media.takePhoto(form);
        }
        AdapterView<?> strip = (AdapterView<?>) form.findViewById(R.id.photoListView);
        assertEquals(2, strip.getAdapter().getCount());
        form.findViewById(R.id.saveButton).performClick();
        Media.back(form, list);
        assertEquals("Jurnal tersimpan", ShadowToast.getTextOfLatestToast());
        resume(list);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        Host.waitFor(() -> lv.getAdapter().getCount() == 2);
        MedicalRecord saved = stored().get(1);
        assertEquals("2024-03-05", saved.getDate());
        assertEquals(2, saved.getImages().size());

        lv.performItemClick(lv.getChildAt(1), 1, lv.getAdapter().getItemId(1));
        Activity detail = Host.next(list);
        // The detail screen's date is built from the date_format resource with the Indonesian
        // locale, so the expected day string must be formatted the same way.
        String day = new SimpleDateFormat(detail.getString(R.string.date_format), new Locale("in")).format(saved.getDateObject());
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("Demam", day, "Puskesmas", "dr. Sari", "Flu", "Parasetamol")));
        AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.photoListView);
        // Waits until both thumbnails are laid out before clicking the first.
        Host.waitFor(() -> photos.getChildCount() == 2);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Activity photo = Host.next(detail);
        photo.findViewById(R.id.deleteButton).performClick();
        Media.back(photo, detail);
        assertEquals("Foto terhapus", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos.getAdapter().getCount());
        // The photo deleted on its own screen disappears from both the adapter and the server
        // record.
        assertEquals(1, stored().get(1).getImages().size());

        detail.findViewById(R.id.updateButton).performClick();
        Activity edit = Host.next(detail);
        assertEquals("Flu", ((TextView) edit.findViewById(R.id.diagnosisEditText)).getText().toString());
        type(edit, R.id.diagnosisEditText, "Radang");
        edit.findViewById(R.id.saveButton).performClick();
        Media.back(edit, detail);
        assertTrue(Host.texts(detail).contains("Radang"));
        assertEquals("Radang", stored().get(1).getDiagnosis());
        // Editing only the diagnosis keeps the date that was picked earlier.
        assertEquals("2024-03-05", stored().get(1).getDate());

        detail.findViewById(R.id.updateButton).performClick();
        Activity delete = Host.next(detail);
        delete.findViewById(R.id.deleteButton).performClick();
        Media.confirm();
        Media.back(delete, detail);
        // Deleting the record finishes the detail screen; after the resume the list drops back to
        // the seeded entry.
        assertTrue(detail.isFinishing());
        resume(list);
        Host.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(1, stored().size());
    }

    @Test
    public void droppedPhotoAndEmptyRequiredFieldSendNothing() throws Exception {
        Activity list = records("medrec-empty@example.com", "fetus");
        assertTrue(Host.texts(list).contains("Rekam Medis Kehamilan"));
        Media.footer(list).performClick();
        Activity form = Host.next(list);
        form.findViewById(R.id.addPhotoButton).performClick();
        Media.takePhoto(form);
        AdapterView<?> strip = (AdapterView<?>) form.findViewById(R.id.photoListView);
        Host.loop();
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        // Clicking a thumbnail opens a list dialog, and its item 0 removes the photo, so both the
        // adapter and the laid-out views end at zero.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Host.loop();
        assertEquals(0, strip.getAdapter().getCount());
        assertEquals(0, strip.getChildCount());
        type(form, R.id.judulEditText, "Kontrol");
        form.findViewById(R.id.saveButton).performClick();
        Host.loop();
        // A title without a date sets the date field's error and keeps the form open, and the
        // server still holds only the seeded record.
        assertEquals("Wajib diisi", String.valueOf(((EditText) form.findViewById(R.id.dateEditText)).getError()));
        assertFalse(form.isFinishing());
        assertEquals(1, stored().size());
    }
}
