/*
 * Robolectric tests of the baby-name screens, each run against the server that is started once for
 * the class. Every test uses its own email and goes through a new pregnancy's menu. Entry 0 of the
 * name menu opens the generator form, and entry 1 opens the list grouped by initial. The tests
 * cover the gender filter and the detail screen, generated names and the web page, and what each
 * screen does with no network, with and without a filled cache.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.models.BabyName;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.pregnancy.PregnancyTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameIdeaTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Opens entry pos of the name menu reached from a new pregnancy's menu. */
    private static Activity open(String email, int pos) throws Exception {
        // The returned screen is the pregnancy's menu, which holds babyNameButton.
        Activity menu = PregnancyTest.add(PregnancyTest.list(email), "1", false);
        menu.findViewById(R.id.babyNameButton).performClick();
        Activity names = Host.next(menu);
        ListView lv = (ListView) names.findViewById(R.id.listView);
        // The row view at pos is passed as the clicked view, and pos doubles as the item id.
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        return Host.next(names);
    }

    private static void expand(ExpandableListView list, int group) {
        // Groups are addressed by flat position, which counts the child rows of expanded groups
        // above them. With groups 0 and 1 collapsed, group 2 is at 2, and after group 2 is
        // expanded with n names, group 3 is at 3 + n. Clicking the header toggles that group.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        // Names arrive asynchronously, so this waits for the first child row. It therefore only
        // suits groups expected to have names.
        Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(group) > 0);
    }

    private static void network(Context context, NetworkInfo info) {
        // A null NetworkInfo makes the shadow report no active network, which is how the tests go
        // offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void listsNamesByInitialAndGender() throws Exception {
        Activity list = open("nama1@example.com", 1);
        ExpandableListView el = (ExpandableListView) list.findViewById(R.id.listView);
        // The test data puts Citra and Dewi in groups 2 and 3.
        expand(el, 2);
        expand(el, 3);
        assertTrue(Host.texts(list).containsAll(List.of("Citra", "Dewi")));
        list.findViewById(R.id.genderMaleButton).performClick();
        // This lets the reload caused by the gender switch finish before group 2 is expanded
        // again.
        Host.loop();
        expand(el, 2);
        assertTrue(Host.texts(list).contains("Cahya"));
        // Citra is gone after the switch, so the filter replaces the rows rather than adding to
        // them.
        assertFalse(Host.texts(list).contains("Citra"));
        // This is the first name of group 2, located with the same flat-position rule as the
        // groups.
        el.performItemClick(null, el.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        Activity detail = Host.next(list);
        assertTrue(Host.texts(detail).containsAll(List.of("Cahya", "Sanskerta", "Cahaya")));
        // The icon must come from the male symbol resource, not just any drawable.
        assertEquals(R.drawable.symbol_male, shadowOf(((ImageView) detail.findViewById(R.id.genderImageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void generatesNamesFromParentsNames() throws Exception {
        Activity form = open("nama2@example.com", 0);
        // The mother's field is prefilled with the same name Accounts.signIn registers.
        assertEquals("Ibu nama2@example.com", ((EditText) form.findViewById(R.id.textNamaIbu)).getText().toString());
        ((EditText) form.findViewById(R.id.textNamaIbu)).setText("Sari");
        ((EditText) form.findViewById(R.id.textNamaAyah)).setText("Dimas");
        form.findViewById(R.id.buttonGirl).performClick();
        form.findViewById(R.id.getNameButton).performClick();
        // Host.next takes the result screen that getName started from the form, so the form can be
        // used again below.
        List<String> girls = Host.texts(Host.next(form));
        assertTrue(girls.containsAll(List.of("Sari Dewi", "Sanskerta ; Sanskerta", "Inti, yang terbaik ; Bidadari", "Bunga Dewi")));
        form.findViewById(R.id.buttonBoy).performClick();
        form.findViewById(R.id.getNameButton).performClick();
        assertTrue(Host.texts(Host.next(form)).contains("Satria Dimas"));

        Activity web = Host.start(new Intent(form, NameratorActivity.class));
        WebView view = ReflectionHelpers.getField(web, "webView");
        Host.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // Robolectric's WebView does not fetch pages, so the last URL is read directly to check
        // the page really serves.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            assertTrue(html, html.contains("Ide Nama Bayi") && html.contains("Laki-laki"));
        }
    }

    @Test
    public void offlineUsesTheCacheOrSaysSo() throws Exception {
        Activity list = open("nama3@example.com", 1);
        // The real network info is kept so it can be restored below.
        NetworkInfo online = ((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Going offline before the first expansion leaves nothing cached, so the list toasts and
        // closes.
        network(list, null);
        ((ExpandableListView) list.findViewById(R.id.listView)).expandGroup(0);
        Host.loop();
        assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());

        network(list, online);
        // A fresh list expands group 0 while online, which fills what the later offline screen
        // reads.
        expand((ExpandableListView) Host.start(new Intent(list, NameListActivity.class)).findViewById(R.id.listView), 0);
        network(list, null);
        Activity cached = Host.start(new Intent(list, NameListActivity.class));
        ExpandableListView el = (ExpandableListView) cached.findViewById(R.id.listView);
        // expandGroup is called directly here; the expand helper would wait forever at the empty
        // male group below.
        el.expandGroup(0);
        assertEquals("Ayu", ((BabyName) el.getExpandableListAdapter().getChild(0, 0)).getName());
        cached.findViewById(R.id.genderMaleButton).performClick();
        el.expandGroup(0);
        assertEquals(0, el.getExpandableListAdapter().getChildrenCount(0));

        Activity form = Host.start(new Intent(list, NameratorActivityNative.class));
        form.findViewById(R.id.getNameButton).performClick();
        Host.loop();
        // The generator toasts with its own wording and, unlike the list, stays open.
        assertEquals("Tidak terdapat koneksi internet", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
