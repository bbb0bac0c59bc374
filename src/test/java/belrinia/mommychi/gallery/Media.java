package belrinia.mommychi.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.models.Child;
import app.models.Photo;
import app.webservices.endpoints.PostAlbum;
import app.webservices.endpoints.PostPhoto;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import lib.session.SessionLib;

import static org.robolectric.Shadows.shadowOf;

/** Test setup through the app's own requests: a signed-in mother with one baby or pregnancy, albums and photos. */
public final class Media {
    public static SessionLib.Credential cred;

    private Media() {}

    /** Signs in and adds a child of the type ("baby" or "fetus") on the server and locally. */
    public static Child child(String email, String type) {
        cred = Accounts.signIn(email);
        Child c = new Child();
        c.setChildType(type);
        c.setName("Adik");
        c.setGender("female");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -4);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(cal.getTime());
        c.setBirthDate(date);
        c.setLastMensDate(date);
        c.setDayOfBirth("senin");
        return Accounts.addChild(cred, c);
    }

    /** The child's menu, reached from the app's start through the main screen and the child list. */
    public static Activity menu(Child child) throws Exception {
        Activity main = Host.next(Host.launch());
        main.findViewById("fetus".equals(child.getChildType()) ? R.id.pregnancyButton : R.id.babyButton).performClick();
        Activity list = Host.next(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        return Host.next(list);
    }

    public static Photo.Album album(Child child, String name) {
        return Accounts.send(h -> new PostAlbum(cred, null, child.getId(), name, h));
    }

    public static Photo photo(Photo.Album album, int rgb, String caption) throws Exception {
        File f = png(rgb);
        return Accounts.<Photo>send(h -> new PostPhoto(cred, album.getId(), f, caption, h));
    }

    /** A small square PNG of one colour. */
    public static File png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, rgb);
        File f = File.createTempFile("photo", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Waits until the screen has finished and hands its result back to the screen that started it. */
    public static void back(Activity from, Activity to) {
        Host.waitFor(from::isFinishing);
        ShadowActivity shadow = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.loop();
    }

    /** Clicks OK on the dialog the screen shows. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Takes a photo with the camera through the chooser, crops it, and answers the cropped file. */
    public static File takePhoto(Activity caller) throws Exception {
        Activity choose = Host.next(caller);
        choose.findViewById(R.id.chooseCameraContainer).performClick();
        Intent capture = shadowOf(choose).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png(0x00FF00).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
        Activity crop = Host.next(choose);
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(crop).clickMenuItem(0);
        back(crop, choose);
        File cropped = new File(shadowOf(crop).getResultIntent().getData().getPath());
        back(choose, caller);
        return cropped;
    }

    /** The view the screen shows in its footer. */
    public static View footer(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.footer)).getChildAt(0);
    }
}
