/*
 * Tests the baby form's photo path. The form opens a chooser, the chooser takes an image from the
 * gallery (a URL on the test server) or the camera (a file the test writes), and the chooser then
 * starts a crop screen. Robolectric does not pass activity results along by itself, so the helpers
 * hand each result back by hand, from crop to chooser to form. Both expected outputs, 300x225 and
 * 133x100, have a 4:3 shape.
 */
package belrinia.mommychi.photo;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.models.Child;
import app.models.dao.ChildDAO;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.baby.BabyTest;
import belrinia.mommychi.baby.immunization.ImmunizationTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    static Activity openNewForm(String email) throws Exception {
        // Signs in, then uses BabyTest to open an empty baby form.
        Accounts.signIn(email);
        return BabyTest.openNewForm();
    }

    /** Runs the crop screen that the chooser started, waits for its image to load, presses OK and hands the results back to the form. */
    static Uri cropAndReturn(Activity form, Intent toChoose, Activity choose) throws Exception {
        Intent toCrop = Host.nextIntent(choose);
        Activity crop = Host.start(toCrop);
        // The crop screen shows a dialog while its image loads; menu item 0 must not be pressed
        // before it closes.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(crop).clickMenuItem(0);
        shadowOf(choose).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(choose.isFinishing());
        shadowOf(form).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // After the photo comes back, the form warns with a toast that the photo is not saved yet.
        assertEquals(form.getString(R.string.msg_unsaved_photo), ShadowToast.getTextOfLatestToast());
        return shadowOf(choose).getResultIntent().getData();
    }

    /** Takes a 200x100 picture with the chooser's camera and hands it back to the chooser. */
    static void capture(Activity choose) throws Exception {
        choose.findViewById(R.id.chooseCameraContainer).performClick();
        Intent capture = Host.nextIntent(choose);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes the picture to the output URI from the capture intent, as a camera app
        // would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, Files.newOutputStream(new File(output.getPath()).toPath()));
        // Data is null because the picture is already in the output file.
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void galleryPhotoIsCroppedAndSavedWithTheBaby() throws Exception {
        Activity form = openNewForm("photo7@example.com");
        form.findViewById(R.id.uploadPhotoButton).performClick();
        Intent toChoose = Host.nextIntent(form);
        Activity choose = Host.start(toChoose);
        choose.findViewById(R.id.chooseGalleryContainer).performClick();
        // The gallery result points at an image on the test server.
        shadowOf(choose).receiveResult(Host.nextIntent(choose), Activity.RESULT_OK,
                new Intent().setData(Uri.parse(App.BASE_URL + "files/popup.png")));
        cropAndReturn(form, toChoose, choose);
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Foto");
        BabyTest.pickGender(form, 0);
        BabyTest.pickDate(form, 2024, 0, 1);
        form.findViewById(R.id.saveButton).performClick();
        // Saving a baby asks for a calendar choice, which ImmunizationTest makes.
        ImmunizationTest.chooseCalendar();
        Host.waitFor(form::isFinishing);
        Child saved = new ChildDAO(form).findByType("baby").get(0);
        // The image is read back from the server URL saved with the child, which shows that the
        // cropped upload, not just a local file, is 300x225.
        try (InputStream in = new URL(saved.getImageUrl()).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals("300x225", b.getWidth() + "x" + b.getHeight());
        }
    }

    @Test
    public void cameraPhotoIsCroppedFromTheCapturedFile() throws Exception {
        Activity form = openNewForm("camera7@example.com");
        form.findViewById(R.id.uploadPhotoButton).performClick();
        Intent toChoose = Host.nextIntent(form);
        Activity choose = Host.start(toChoose);
        capture(choose);
        Uri cropped = cropAndReturn(form, toChoose, choose);
        Bitmap b = BitmapFactory.decodeFile(cropped.getPath());
        // The 200x100 capture is wider than 4:3, so the crop keeps the full height of 100 and
        // takes 100 × 4/3 = 133.3 as width, truncated to 133.
        assertEquals("133x100", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void cropScreenReplacesItsImageFromTheGallery() throws Exception {
        Activity form = openNewForm("replace7@example.com");
        form.findViewById(R.id.uploadPhotoButton).performClick();
        // Host.next is enough here, because in this test no result is handed back to the form.
        Activity choose = Host.next(form);
        capture(choose);
        Activity crop = Host.next(choose);
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(crop).clickMenuItem(2);
        // Menu item 2 has opened the gallery; stopping the crop screen stands for it going into
        // the background, and it must not finish.
        new Instrumentation().callActivityOnStop(crop);
        assertFalse(crop.isFinishing());
        shadowOf(crop).receiveResult(Host.nextIntent(crop), Activity.RESULT_OK,
                new Intent().setData(Uri.parse(App.BASE_URL + "files/popup.png")));
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(crop).clickMenuItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap b = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
        // 300x225 is the gallery image's crop size, not the capture's 133x100, so the new image
        // replaced the captured one.
        assertEquals("300x225", b.getWidth() + "x" + b.getHeight());
    }
}
