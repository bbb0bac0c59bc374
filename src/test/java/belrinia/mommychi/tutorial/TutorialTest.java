/*
 * This single test opens the tutorial menu from the main screen and then walks its three
 * categories in turn. For each category it checks the row count and the first row's title, opens
 * the last tutorial, and checks that its page count and left/right buttons wrap around at both
 * ends.
 */
package belrinia.mommychi.tutorial;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void eachCategoryListsItsTutorialsAndPagesWrapAround() throws Exception {
        Accounts.signIn("tutorial@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.tutorialButton).performClick();
        Activity menu = Host.next(main);
        // These are parallel arrays indexed by category: the container to tap, the expected first
        // row, the row count, and the page count of the last tutorial.
        int[] containers = {R.id.chooseGeneralContainer, R.id.choosePregnancyContainer, R.id.chooseBabyContainer};
        String[] firstRows = {"Mendaftar dan masuk", "Menambah kehamilan", "Menambah data bayi"};
        int[] rows = {3, 3, 6};
        int[] pagesOfLast = {6, 6, 2};
        for (int i = 0; i < 3; i++) {
            // The same menu screen is reused, and each pass takes the next screen it starts.
            menu.findViewById(containers[i]).performClick();
            Activity list = Host.next(menu);
            ListView listView = (ListView) list.findViewById(R.id.listView);
            assertEquals(rows[i], listView.getCount());
            assertEquals(firstRows[i], listView.getItemAtPosition(0));
            // For example, the baby category has 6 rows, so last is 5, and that tutorial has 2
            // pages.
            int last = rows[i] - 1;
            listView.performItemClick(listView.getAdapter().getView(last, null, listView), last, last);
            Activity pages = Host.next(list);
            ViewPager pager = (ViewPager) pages.findViewById(R.id.landing_page);
            assertEquals(pagesOfLast[i], pager.getAdapter().getCount());
            pages.findViewById(R.id.button_left).performClick();
            // Left from page 0 wraps to the final page. With 6 pages that is 5, and with 2 pages
            // it is 1.
            assertEquals(pagesOfLast[i] - 1, pager.getCurrentItem());
            pages.findViewById(R.id.button_right).performClick();
            pages.findViewById(R.id.button_right).performClick();
            // Two presses of right go final, 0, 1, so ending on 1 shows the forward wrap as well.
            // For example, 5, 0, 1 with 6 pages, or 1, 0, 1 with 2 pages.
            assertEquals(1, pager.getCurrentItem());
        }
    }
}
