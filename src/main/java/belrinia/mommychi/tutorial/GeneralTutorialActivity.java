/*
 * Lists the general tutorial topics from the general_tutorial_items string array and opens
 * TutorialPageActivity for the tapped row. The row position goes out as the tutorial number with
 * category 0, which TutorialPageFragmentAdapter maps to TUTORIAL_GENERAL. Because that table has
 * three image sets, the resource array must list at most three topics, in the same order.
 */
package belrinia.mommychi.tutorial;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.SimpleListAdapter;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class GeneralTutorialActivity extends BaseListActivity {
    @Override
    protected BaseActivity.Theme getPageTheme() {
        return BaseActivity.Theme.MAIN;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_tutorial_general);
    }

    @Override
    protected void loadContent(ListView listContent) {
        String[] menuItems = getResources().getStringArray(R.array.general_tutorial_items);

        // The strings are copied into an ArrayList because the adapter's constructor takes an
        // ArrayList.
        ArrayList<String> entries = new ArrayList<String>();
        for (String item: menuItems) {
            entries.add(item);
        }

        GeneralTutorialAdapter menuAdapter = new GeneralTutorialAdapter(this, entries);
        listContent.setAdapter(menuAdapter);
    }

    // CLASSES

    private class GeneralTutorialAdapter extends SimpleListAdapter<String> {
        public GeneralTutorialAdapter(Context context, ArrayList<String> source) {
            super(context, source);
        }

        @Override
        public String getItemTitle(int position) {
            return (String) this.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself.
            return (long) position;
        }
    }

    // EVENTS

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TutorialPageActivity.class);
        // The value 0 matches TUTORIAL_PAGE_GENERAL. Row 2 indexes the third set, GENERAL_05, and
        // no set exists for a fourth row.
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_PAGE_EXTRA, 0);
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_NUMBER_EXTRA, position);
        startActivity(intent);
    }
}
