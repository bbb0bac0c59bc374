/*
 * Robolectric tests for screens built on the shared base activity. They cover each section's
 * header title and background, the banner, search and back buttons, every side-drawer entry, and
 * the web-view screen when it loads, when the page is not found and when the device is offline.
 * Each test signs in with its own email address. Screens are reached from the app's launch through
 * the open helper, except the web screen, which is started directly from an intent. Expected URLs
 * are built from the mommychi.api system property.
 */
package belrinia.mommychi.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.MainWebViewActivity;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Runs once before any test in the class, so the server is up before the first screen is
     * launched.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Launches the app, takes the screen that follows the launch, clicks the given button on it
     * and returns the screen that click opens.
     */
    private static Activity open(int button) throws Exception {
        Activity main = Host.next(Host.launch());
        main.findViewById(button).performClick();
        return Host.next(main);
    }

    @Test
    public void headerThemeBannerAndButtons() throws Exception {
        Accounts.signIn("shell1@example.com");
        Activity list = open(R.id.pregnancyButton);
        assertEquals("Daftar Kehamilan", ((TextView) list.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(R.drawable.header_base_pregnancy,
                shadowOf(list.findViewById(R.id.headerBarImageView).getBackground()).getCreatedFromResId());
        SmartImageView banner = (SmartImageView) list.findViewById(R.id.bannerImageView);
        // The banner is filled in after the screen opens, so this waits for both its tag and its
        // image before the click below acts on it.
        Host.waitFor(() -> banner.getTag() != null && banner.getDrawable() != null);
        list.findViewById(R.id.searchButton).performClick();
        assertEquals("belrinia.mommychi.article.ArticleSearchActivity", Host.nextIntent(list).getComponent().getClassName());
        banner.performClick();
        Intent link = Host.nextIntent(list);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(System.getProperty("mommychi.api") + "webview/jadwalImunisasi?type=mobile&lang=id", link.getDataString());
        // Following the banner link is expected to finish the list screen as well.
        assertTrue(list.isFinishing());

        Activity tutorial = open(R.id.tutorialButton);
        // The tutorial has no banner and uses the main header background instead of a section one.
        assertEquals(View.GONE, tutorial.findViewById(R.id.bannerImageView).getVisibility());
        assertEquals(R.drawable.header_base_main,
                shadowOf(tutorial.findViewById(R.id.headerBarImageView).getBackground()).getCreatedFromResId());
        tutorial.findViewById(R.id.backButton).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        Accounts.signIn("shell2@example.com");
        Activity calc = open(R.id.calculatorButton);
        ListView drawer = (ListView) calc.findViewById(R.id.left_drawer);
        // Expected class names, relative to the app package, in drawer order; null marks the one
        // entry that must start no screen.
        String[] screens = {"MainActivity", "pregnancy.PregnancyListActivity", "baby.BabyListActivity",
                "SettingActivity", "album.TemplateListActivity", "calculator.CalculatorMainActivity",
                "facility.FacilityMainActivity", "MainWebViewActivity", "games.GameListActivity",
                "music.MusicActivity", "MainWebViewActivity", null, "AboutActivity"};
        assertEquals(screens.length, drawer.getCount());
        assertEquals("Beranda", drawer.getItemAtPosition(0));
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            Intent next = Host.nextIntent(calc);
            // substring(18) cuts the 18 characters of "belrinia.mommychi.", so
            // "belrinia.mommychi.MainActivity" is compared as "MainActivity".
            assertEquals(screens[i], next == null ? null : next.getComponent().getClassName().substring(18));
        }
        // The entry with no screen is checked through the latest dialog, whose message must be
        // msg_feature_not_yet.
        assertEquals(calc.getString(R.string.msg_feature_not_yet),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void webPageLoadsWithNavigationAndAMissingOrOfflineOneCloses() throws Exception {
        String page = System.getProperty("mommychi.api") + "webview/jadwalImunisasi?type=mobile&lang=id";
        Intent intent = new Intent(Host.launch(), MainWebViewActivity.class);
        Activity web = Host.start(intent.putExtra(WebViewActivity.URL, page).putExtra(WebViewActivity.USE_NAVIGATION, true));
        WebView view = (WebView) web.findViewById(R.id.webView);
        Host.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // With USE_NAVIGATION set, the screen must offer a refresh button.
        assertNotNull(web.findViewById(R.id.webRefreshButton));

        // Reuses the same intent, so USE_NAVIGATION stays true and only the URL extra is replaced,
        // by a path expected to be missing; the screen must finish and toast msg_not_found.
        Activity missing = Host.start(intent.putExtra(WebViewActivity.URL, page.replace("jadwalImunisasi", "none")));
        Host.waitFor(missing::isFinishing);
        assertEquals(web.getString(R.string.msg_not_found), ShadowToast.getTextOfLatestToast());

        // Clearing the active network info makes the device report no connection for the next
        // start.
        shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Host.start(intent.putExtra(WebViewActivity.URL, page));
        // There is no wait here: the offline screen must already be finishing right after it
        // starts.
        assertTrue(offline.isFinishing());
        assertEquals(web.getString(R.string.msg_no_connection), ShadowToast.getTextOfLatestToast());
    }
}
