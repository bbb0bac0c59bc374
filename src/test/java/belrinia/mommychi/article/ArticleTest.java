/*
 * Tests the article encyclopedia, article search and food list against the test server. The
 * encyclopedia helper stores one child locally, opens it from the baby or pregnancy list and
 * presses the encyclopedia button on its menu. The rows, open and loaded helpers then read list
 * titles from the adapter, click a row by its title, and wait for a detail screen's WebView to get
 * its article URL. The page helper fetches that URL to check the body. The offline test turns the
 * network off after some lists were fetched, to compare cached lists with lists that were never
 * fetched.
 */
package belrinia.mommychi.article;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.SimpleListAdapter;
import app.models.Child;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import lib.session.SessionLib;
import lib.storage.KVStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in with one child of the type stored locally, and opens its menu's encyclopedia from the main screen. */
    private static Activity encyclopedia(String email, String type) throws Exception {
        // The credential returned by sign-in is what addChild needs to attach the child.
        SessionLib.Credential cred = Accounts.signIn(email);
        Child c = new Child();
        c.setChildType(type);
        c.setName("Adik");
        c.setGender("female");
        // Both the birth date and the last menstruation date are set, so the child can be used
        // with either type passed in.
        c.setBirthDate("2024-01-10");
        c.setLastMensDate("2024-01-10");
        c.setDayOfBirth("rabu");
        Accounts.addChild(cred, c);
        Activity main = Host.next(Host.launch());
        // "baby" opens the baby list; any other type, such as "fetus", opens the pregnancy list.
        main.findViewById(type.equals("baby") ? R.id.babyButton : R.id.pregnancyButton).performClick();
        Activity list = Host.next(main);
        // The single stored child is row 0.
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        Activity menu = Host.next(list);
        menu.findViewById(R.id.encyclopediaButton).performClick();
        return Host.next(menu);
    }

    static List<String> rows(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        // Titles are read from the adapter rather than from the views, so rows scrolled off screen
        // are included.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((SimpleListAdapter<?>) lv.getAdapter()).getItemTitle(i));
        return out;
    }

    private static Activity open(Activity list, String title) throws Exception {
        // The title must be in the list; its index in rows is the row position clicked.
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(rows(list).indexOf(title));
        return Host.next(list);
    }

    static String page(String url) throws Exception {
        // try-with-resources closes the stream once the whole body has been read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String loaded(Activity detail) {
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webView));
        // The WebView loads asynchronously, so this polls until a last loaded URL exists.
        Host.waitFor(() -> web.getLastLoadedUrl() != null);
        return web.getLastLoadedUrl();
    }

    @Test
    public void babyEncyclopediaLeadsThroughSubcategoriesToTheArticle() throws Exception {
        Activity cats = encyclopedia("article-baby@example.com", "baby");
        Host.waitFor(() -> !rows(cats).isEmpty());
        assertEquals(Arrays.asList("Tumbuh Kembang", "Kesehatan Anak", "Info Nutrisi Makanan"), rows(cats));
        // Fetching the categories also stores them under "article.category.anak", and that stored
        // value includes subcategory names such as Bayi 0-12 Bulan.
        assertTrue(KVStorage.getString(App.getContext(), "article.category.anak", "").contains("Bayi 0-12 Bulan"));

        Activity subs = open(cats, "Tumbuh Kembang");
        // A category that has subcategories opens another category list, not an article list.
        assertEquals(ArticleCategoryListActivity.class, subs.getClass());
        assertEquals(Arrays.asList("Bayi 0-12 Bulan", "Balita"), rows(subs));
        Activity articles = open(subs, "Bayi 0-12 Bulan");
        Host.waitFor(() -> !rows(articles).isEmpty());
        assertEquals(Arrays.asList("Manfaat ASI Eksklusif", "Memulai Makanan Pendamping ASI"), rows(articles));

        Activity detail = open(articles, "Memulai Makanan Pendamping ASI");
        String url = loaded(detail);
        // The article URL carries the article id with mobile type and Indonesian language; the
        // second row here is article 2.
        assertTrue(url, url.endsWith("article/view/2?type=mobile&lang=id"));
        assertTrue(page(url).contains("Mulai umur enam bulan, berikan bubur lembut"));
    }

    @Test
    public void pregnancyEncyclopediaOfflineShowsWhatWasFetchedAndClosesOtherwise() throws Exception {
        Activity cats = encyclopedia("article-hamil@example.com", "fetus");
        Host.waitFor(() -> !rows(cats).isEmpty());
        assertEquals(Arrays.asList("Kehamilan", "Persiapan Persalinan"), rows(cats));
        Activity articles = open(cats, "Persiapan Persalinan");
        Host.waitFor(() -> !rows(articles).isEmpty());

        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection from this point on.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A list fetched while online still shows its rows when reopened offline.
        Activity again = open(cats, "Persiapan Persalinan");
        assertEquals(Arrays.asList("Tas Persiapan Melahirkan"), rows(again));
        // Trimester Pertama was never fetched, so opening it offline shows the no-connection toast
        // and finishes that list screen.
        Activity first = open(open(cats, "Kehamilan"), "Trimester Pertama");
        assertEquals(App.getContext().getString(R.string.msg_no_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
    }

    private static ArticleSearchActivity search(Activity from, String keyword) throws Exception {
        // The cast requires that the activity passed in is already the search screen.
        ArticleSearchActivity search = (ArticleSearchActivity) from;
        ((EditText) search.findViewById(R.id.keywordEditText)).setText(keyword);
        search.findViewById(R.id.searchSubmitButton).performClick();
        // Searching shows a dialog; once the latest dialog is no longer showing, the results are
        // in the list.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return search;
    }

    @Test
    public void searchFromTheMainScreenFindsArticlesAndOpensThem() throws Exception {
        Accounts.signIn("article-search@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.searchButton).performClick();
        // Spaces around the keyword must not stop "  demam " from finding the article.
        ArticleSearchActivity search = search(Host.next(main), "  demam ");
        assertEquals(Arrays.asList("Demam pada Anak"), rows(search));
        search(search, "enam bulan");
        assertEquals(Arrays.asList("Manfaat ASI Eksklusif", "Memulai Makanan Pendamping ASI"), rows(search));
        Activity detail = open(search, "Manfaat ASI Eksklusif");
        String url = loaded(detail);
        assertTrue(url, url.endsWith("article/view/1?type=mobile&lang=id"));
        assertTrue(page(url).contains("ASI adalah makanan terbaik bayi"));
    }

    @Test
    public void emptyOrUnknownKeywordShowsNotFound() throws Exception {
        Accounts.signIn("article-notfound@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.searchButton).performClick();
        ArticleSearchActivity search = search(Host.next(main), "asi");
        // The not-found text stays hidden while results are listed.
        assertEquals(View.GONE, search.findViewById(R.id.notFoundTextView).getVisibility());
        // A blank keyword empties the list and shows the not-found text.
        search(search, "   ");
        assertTrue(rows(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.notFoundTextView).getVisibility());
        // Searching "asi" fills the list again first, so the next check shows that an unknown
        // keyword also clears earlier results.
        search(search, "asi");
        search(search, "zzz");
        assertTrue(rows(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.notFoundTextView).getVisibility());
    }

    @Test
    public void foodsFromTheCategoryListGroupSearchAndOpen() throws Exception {
        Activity cats = encyclopedia("article-food@example.com", "baby");
        Host.waitFor(() -> !rows(cats).isEmpty());
        Activity foods = open(cats, "Info Nutrisi Makanan");
        assertEquals(FoodListActivity.class, foods.getClass());
        ExpandableListView lv = (ExpandableListView) foods.findViewById(R.id.listView);
        FoodListActivity.FoodListAdapter adapter = (FoodListActivity.FoodListAdapter) lv.getExpandableListAdapter();
        Host.waitFor(() -> adapter.getGroupCount() > 0);
        // Groups are single letters, 26 of them, with 'B' at index 1.
        assertEquals(26, adapter.getGroupCount());
        assertEquals(Character.valueOf('B'), adapter.getGroup(1));
        // Foods inside a group keep the order served, not alphabetical order: "Bubur beras" comes
        // before "Bayam".
        assertEquals(Arrays.asList("Bubur beras", "Bayam"), names(adapter, 1));
        assertEquals(View.VISIBLE, foods.findViewById(R.id.quickscroll).getVisibility());

        View content = foods.findViewById(R.id.content);
        ((EditText) content.findViewById(R.id.searchEditText)).setText("ayam");
        content.findViewById(R.id.searchButton).performClick();
        // The search installs a new adapter, so it is read from the list again.
        FoodListActivity.FoodListAdapter found = (FoodListActivity.FoodListAdapter) lv.getExpandableListAdapter();
        Host.waitFor(() -> found.getGroupCount() > 0);
        // Only letters that have a matching food remain: B, H and T.
        assertEquals(Arrays.asList('B', 'H', 'T'), found.getGroups());
        assertEquals(Arrays.asList("Hati ayam"), names(found, 1));
        // The quick scroller is hidden while search results are shown.
        assertEquals(View.INVISIBLE, foods.findViewById(R.id.quickscroll).getVisibility());
        assertTrue(lv.isGroupExpanded(2));

        // Position 5 is a flat list position that counts group headers and the children of
        // expanded groups; the food there must have id 3.
        lv.performItemClick(lv.getChildAt(5), 5, lv.getItemIdAtPosition(5));
        Activity detail = Host.next(foods);
        assertEquals(FoodDetailActivity.class, detail.getClass());
        String url = loaded(detail);
        assertTrue(url, url.endsWith("nutrisiinfo/view?type=mobile&lang=id&id=3"));
        assertTrue(page(url).contains("Telur ayam"));
    }

    private static List<String> names(FoodListActivity.FoodListAdapter a, int group) {
        List<String> out = new ArrayList<>();
        // Child names are collected in adapter order for one group.
        for (int i = 0; i < a.getChildrenCount(group); i++) out.add(a.getChild(group, i).getName());
        return out;
    }
}
