/*
 * Tests the profile screen reached from the home screen's edit button: editing and saving fields,
 * birth date and photo, local validation, password change, log out and an expired token. Helpers
 * drive the real dialogs and the chooser, gallery and crop screens, passing results between
 * activities by hand. Each save is checked through MomDAO, the home screen and the session. A
 * shadow replaces ImageDecoder's file-descriptor source so the picked photo can be decoded.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.models.Mom;
import app.models.dao.MomDAO;
import lib.session.SessionLib;
import lib.storage.KVStorage;

import static belrinia.mommychi.LoginTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mother's profile, password change, log out and an expired session, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.FileImageDecoder.class)
public class ProfileTest {
    /** Robolectric's legacy graphics leave ImageDecoder's file source unimplemented; it is read as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads the descriptor through a FileInputStream and hands it to the stream-based creator
         * with an 8 KiB buffer.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Signs in, launches to the home screen and follows its edit button, so every test starts with
     * a stored session for a fresh account.
     */
    private static Activity profile(String email) throws Exception {
        Accounts.signIn(email);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.editButton).performClick();
        Activity profile = Host.next(main);
        assertEquals(ProfileActivity.class, profile.getClass());
        return profile;
    }

    /**
     * The month is zero-based as in DatePicker, so month 4 is saved as 05. Host.loop runs the
     * posted work after the click that opens the dialog and after the one that closes it.
     */
    private static void pickBirthdate(Activity profile, int year, int month, int day) {
        profile.findViewById(R.id.momBirthdateEditText).performClick();
        Host.loop();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
    }

    /** Picks a photo from the gallery through ChooseActivity and crops it in CropActivity. */
    public static void pickPhoto(Activity profile) throws Exception {
        profile.findViewById(R.id.uploadPhotoButton).performClick();
        Intent chooseIntent = Host.nextIntent(profile);
        Activity choose = Host.start(chooseIntent);
        choose.findViewById(R.id.chooseGalleryContainer).performClick();
        Intent pick = Host.nextIntent(choose);
        // Writes an 80×60 PNG into the cache directory to act as the gallery's file, so the file:
        // Uri returned below points at a real image.
        File file = new File(choose.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Nothing runs between screens on its own, so each result is delivered by hand. The
        // gallery answer goes to the chooser, which then starts CropActivity. The crop result goes
        // back to the chooser, and the chooser's result goes to the profile.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cropIntent = Host.nextIntent(choose);
        Activity crop = Host.start(cropIntent);
        // Clicking the crop screen's first menu item sets its result.
        shadowOf(crop).clickMenuItem(0);
        shadowOf(choose).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(profile).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void editsTheProfileAndTheMainScreenShowsIt() throws Exception {
        Activity profile = profile("gita@example.com");
        field(profile, R.id.nameEditText).setText("Gita Lestari");
        field(profile, R.id.handphoneEditText).setText("081234567890");
        field(profile, R.id.dadNameEditText).setText("Budi");
        pickBirthdate(profile, 1990, 4, 17);
        pickPhoto(profile);
        ((Spinner) profile.findViewById(R.id.momRhesusSpinner)).setSelection(0);
        ((Spinner) profile.findViewById(R.id.dadRhesusSpinner)).setSelection(1);
        // Spinner positions 0 and 1 are saved as + for the mother and - for the father, as the
        // rhesus check below shows.
        profile.findViewById(R.id.saveButton).performClick();
        Activity main = Host.next(profile);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Gita Lestari", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        Mom mom = MomDAO.get(main);
        assertEquals("1990-05-17", mom.getTanggalLahir());
        assertEquals("081234567890", mom.getHandphone());
        assertEquals("Budi", mom.getNamaAyah());
        assertEquals("+-", mom.getRhesus() + mom.getRhesus_dad());
        // The uploaded photo is stored as a URL under App.BASE_URL, and the home screen loads it
        // into its photo view.
        assertTrue(mom.getImageUrl().startsWith(App.BASE_URL));
        ImageView photo = (ImageView) main.findViewById(R.id.profileImageView);
        Host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void profileChecksTheFields() throws Exception {
        Activity profile = profile("hana@example.com");
        // The phone number is too short and the birth date empty. The first save reports the empty
        // date; once the date is set, the phone error appears, and nothing is written to the
        // stored profile.
        field(profile, R.id.handphoneEditText).setText("0812");
        profile.findViewById(R.id.saveButton).performClick();
        assertEquals(profile.getString(R.string.validation_required), field(profile, R.id.momBirthdateEditText).getError().toString());
        pickBirthdate(profile, 1992, 0, 2);
        profile.findViewById(R.id.saveButton).performClick();
        assertEquals("Nomor handphone harus valid", field(profile, R.id.handphoneEditText).getError().toString());
        assertEquals("", MomDAO.get(profile).getTanggalLahir());
    }

    @Test
    public void changesThePasswordAfterRefusingAWrongOne() throws Exception {
        Activity profile = profile("intan@example.com");
        profile.findViewById(R.id.passwordChangeTextView).performClick();
        Activity change = Host.next(profile);
        // A wrong old password reaches the server and comes back as a toast. With the right one
        // the screen finishes, and logging in again with the new password succeeds.
        field(change, R.id.oldPasswordEditText).setText("salah99");
        field(change, R.id.newPasswordEditText).setText("baru123");
        field(change, R.id.confirmPasswordEditText).setText("baru123");
        change.findViewById(R.id.saveButton).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password lama salah", ShadowToast.getTextOfLatestToast());
        field(change, R.id.oldPasswordEditText).setText("secret1");
        change.findViewById(R.id.saveButton).performClick();
        Host.waitFor(change::isFinishing);
        App.logout(App.getContext());
        LoginTest.submit(LoginTest.loginScreen(), "intan@example.com", "baru123");
        Host.waitFor(() -> SessionLib.isLogin(App.getContext()));
    }

    @Test
    public void passwordChangeChecksTheNewPassword() throws Exception {
        Activity profile = profile("jihan@example.com");
        profile.findViewById(R.id.passwordChangeTextView).performClick();
        Activity change = Host.next(profile);
        field(change, R.id.oldPasswordEditText).setText("secret1");
        // Both new-password rules are local and shown one at a time while the screen stays open.
        // First comes the too-short error on the new field; after it is fixed, the old
        // confirmation no longer matches.
        field(change, R.id.newPasswordEditText).setText("abc");
        field(change, R.id.confirmPasswordEditText).setText("abc");
        change.findViewById(R.id.saveButton).performClick();
        assertEquals("Minimal 6 karakter", field(change, R.id.newPasswordEditText).getError().toString());
        field(change, R.id.newPasswordEditText).setText("abcdef");
        change.findViewById(R.id.saveButton).performClick();
        assertEquals("Password harus sama", field(change, R.id.confirmPasswordEditText).getError().toString());
        assertFalse(change.isFinishing());
    }

    @Test
    public void logsOutToTheLoginScreenKeepingTheLastEmail() throws Exception {
        Accounts.signIn("kartika@example.com");
        App.logout(App.getContext());
        // Logs in through the login screen, so the profile form opens straight after login.
        // Logging out there keeps the last email both in the login field and in KVStorage under
        // LoginFragment.LAST_EMAIL.
        Activity profile = Host.next(LoginTest.submit(LoginTest.loginScreen(), "kartika@example.com", "secret1"));
        profile.findViewById(R.id.logoutButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = Host.next(profile);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(SessionLib.isLogin(login));
        assertEquals("kartika@example.com", field(login, R.id.emailEditText).getText().toString());
        assertEquals("kartika@example.com", KVStorage.getString(login, LoginFragment.LAST_EMAIL, ""));
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        Activity profile = profile("lina@example.com");
        // After the stored token is replaced with one the server rejects, the save's server call
        // fails. The app answers by logging out to the login screen with the invalid-token toast.
        SessionLib.setAppToken(profile, "expired");
        pickBirthdate(profile, 1991, 2, 3);
        field(profile, R.id.handphoneEditText).setText("081298765432");
        profile.findViewById(R.id.saveButton).performClick();
        Activity login = Host.next(profile);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(SessionLib.isLogin(login));
        assertTrue(ShadowToast.showedToast(login.getString(R.string.msg_token_invalid)));
    }
}
