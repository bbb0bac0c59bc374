/*
 * Checks that each baby web screen hands its WebView the right address, and that an unknown page
 * closes its screen with a not-found toast. Each test signs up a baby through Babies, then opens
 * the screen directly with an Intent carrying the child id, an article URL extra or a data URI,
 * and page fetches whatever URL the WebView received.
 */
package belrinia.mommychi.baby.health;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.models.Child;
import app.utils.UrlHelper;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyWebPagesTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        Child c = Babies.baby("web1@example.com", "male", "2024-02-01");
        Host.next(Host.launch());
        // The heading must carry the name Babies.baby gave the child, which shows that the child
        // id extra reached the page address.
        assertTrue(page(Host.start(new Intent(App.getContext(), ChildGrowthActivity.class).putExtra("child.id", c.getId())))
                .contains("<h2>Perkembangan Anak (KPSP) - Bayi web1@example.com</h2>"));
        assertTrue(page(Host.start(new Intent(App.getContext(), SymptomCheckActivity.class)
                .putExtra(SymptomCheckActivity.EXTRA_URL, App.BASE_URL + "article/view/4"))).contains("<h2>Demam pada Anak</h2>"));
        // UrlHelper builds this child's milk-teeth address, and it goes in as the Intent's data
        // URI rather than as an extra.
        String teeth = UrlHelper.getPertumbuhanGigi(App.getContext(), c.getId(), "susu");
        assertTrue(page(Host.start(new Intent(App.getContext(), BabyWebViewActivity.class).setData(Uri.parse(teeth))))
                .contains("<h2>Pertumbuhan Gigi - Bayi web1@example.com</h2>"));
    }

    @Test
    public void missingPageClosesWithMessage() throws Exception {
        Activity web = Host.start(new Intent(App.getContext(), BabyWebViewActivity.class).setData(Uri.parse(App.BASE_URL + "webview/none")));
        // The screen has to finish on its own once no page is found, and the toast is read only
        // after that.
        Host.waitFor(web::isFinishing);
        assertEquals(App.getContext().getString(R.string.msg_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the screen's WebView to be given its URL, and answers that URL and the page the server serves there. */
    static String page(Activity a) throws Exception {
        WebView w = a.findViewById(R.id.webView);
        // The URL is set asynchronously, so the shadow's last loaded URL stays null until the
        // screen has handed it over.
        Host.waitFor(() -> shadowOf(w).getLastLoadedUrl() != null);
        try (InputStream in = new URL(shadowOf(w).getLastLoadedUrl()).openStream()) {
            // The URL is put in front of the body, so a contains check can match either the
            // address or the page markup.
            return shadowOf(w).getLastLoadedUrl() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
