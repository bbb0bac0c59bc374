/*
 * Checks the home screen that a signed-in launch leads to. It covers the mother's name, age and
 * photo, her children's thumbnails on two circle layouts, where each menu button goes, the exit
 * confirmation on back, and the return to login when the stored profile is gone. Sessions come
 * from Accounts.signIn, and children are written straight into ChildDAO so the screen reads them
 * as local data.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.dao.MomDAO;
import lib.session.SessionLib;
import ru.cynovan.widget.CircleLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Inserts a child locally with only an id, a type and a thumbnail URL on the test server,
     * whose base comes from the mommychi.api system property.
     */
    private static void addChild(int id, String type) {
        Child c = new Child();
        c.setId(id);
        c.setChildType(type);
        c.setImageUrlThumb(System.getProperty("mommychi.api") + "files/banner_small.png");
        new ChildDAO(RuntimeEnvironment.getApplication()).insert(c);
    }

    @Test
    public void showsTheMotherAndHerChildrenOnTheCircles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SessionLib.Credential cr = Accounts.signIn("home1@example.com");
        Calendar born = Calendar.getInstance();
        // A birth date exactly 31 years before today gives the age shown in the detail text.
        born.add(Calendar.YEAR, -31);
        cr.getMom().setTanggalLahir(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.getTime()));
        cr.getMom().setImageUrl(System.getProperty("mommychi.api") + "files/popup.png");
        SessionLib.setCredential(app, cr);
        addChild(1, "fetus");
        addChild(2, "baby");
        addChild(3, "baby");

        Activity main = Host.next(Host.launch());
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Ibu home1@example.com", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("31 tahun. ", ((TextView) main.findViewById(R.id.detailTextView)).getText().toString());
        CircleLayout pregnancy = (CircleLayout) main.findViewById(R.id.pregnancyCircle);
        CircleLayout baby = (CircleLayout) main.findViewById(R.id.babyCircle);
        // The asserted counts are two more than the children of each type: one fetus gives 3 views
        // and two babies give 4.
        assertEquals(3, pregnancy.getChildCount());
        assertEquals(4, baby.getChildCount());
        ImageView photo = (ImageView) main.findViewById(R.id.profileImageView);
        ImageView thumb = (ImageView) baby.getChildAt(3);
        // The thumbnail shows its placeholder until the loaded photo, masked to the alpha shape, replaces it.
        int maskWidth = main.getResources().getDrawable(R.drawable.alpha).getIntrinsicWidth();
        Host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == maskWidth);
    }

    @Test
    public void eachMenuEntryOpensItsArea() throws Exception {
        Accounts.signIn("home2@example.com");
        Activity main = Host.next(Host.launch());
        int[] ids = {R.id.pregnancyButton, R.id.babyButton, R.id.calculatorButton, R.id.facilityButton,
                R.id.galleryButton, R.id.musicButton, R.id.gameButton, R.id.tutorialButton, R.id.searchButton,
                R.id.editButton, R.id.aboutButton, R.id.shopButton, R.id.consultationButton};
        String[] screens = {"pregnancy.PregnancyListActivity", "baby.BabyListActivity",
                "calculator.CalculatorMainActivity", "facility.FacilityMainActivity", "album.TemplateListActivity",
                "music.MusicActivity", "games.GameListActivity", "tutorial.TutorialMainActivity",
                "article.ArticleSearchActivity", "ProfileActivity", "AboutActivity", "MainWebViewActivity",
                "MainWebViewActivity"};
        // ids and screens are parallel arrays: each click must start an intent whose component is
        // the class at the same index under the app's package. Shop and consultation both go to
        // the web view screen.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent next = Host.nextIntent(main);
            assertEquals("belrinia.mommychi." + screens[i], next.getComponent().getClassName());
        }
        // Because shop and consultation share one screen, they are told apart by the webview.url
        // extra they pass.
        main.findViewById(R.id.shopButton).performClick();
        assertTrue(Host.nextIntent(main).getStringExtra("webview.url").startsWith("http://www.shop.example/"));
        main.findViewById(R.id.consultationButton).performClick();
        assertEquals("http://www.consult.example/tanyadokter", Host.nextIntent(main).getStringExtra("webview.url"));
        main.findViewById(R.id.backButton).performClick();
        // The back button starts nothing, so no next intent is left.
        assertEquals(null, Host.nextIntent(main));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Accounts.signIn("home3@example.com");
        Activity main = Host.next(Host.launch());
        main.onBackPressed();
        // Back first shows a dialog: the negative button keeps the activity, and the positive one
        // finishes it. Host.loop lets the dialog's click handlers run before the state is checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.loop();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.loop();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSessionWithoutProfileSendsToLogin() throws Exception {
        Accounts.signIn("home4@example.com");
        // With the stored mother removed while the session remains, the app treats the token as
        // invalid: it goes to login, shows the token message and clears the session.
        MomDAO.remove(RuntimeEnvironment.getApplication());
        Activity main = Host.next(Host.launch());
        assertEquals(LoginActivity.class, Host.next(main).getClass());
        assertEquals(main.getString(R.string.msg_token_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionLib.isLogin(main));
    }
}
