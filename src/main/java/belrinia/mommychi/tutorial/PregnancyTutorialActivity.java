/*
 * Lists the pregnancy tutorial topics from the pregnancy_tutorial_items string array and opens
 * TutorialPageActivity for the tapped row. The row position is passed as the tutorial number with
 * category 1, which TutorialPageFragmentAdapter maps to TUTORIAL_PREGNANCY. That table holds three
 * image sets, so the resource array must keep at most three topics, in the same order.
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

public class PregnancyTutorialActivity extends BaseListActivity {
    @Override
    protected BaseActivity.Theme getPageTheme() {
        return BaseActivity.Theme.PREGNANCY;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_tutorial_pregnancy);
    }

    @Override
    protected void loadContent(ListView listContent) {
        String[] menuItems = getResources().getStringArray(R.array.pregnancy_tutorial_items);

        // The strings are copied into an ArrayList because the adapter's constructor takes an
        // ArrayList.
        ArrayList<String> entries = new ArrayList<String>();
        for (String item: menuItems) {
            entries.add(item);
        }

        PregnancyTutorialAdapter menuAdapter = new PregnancyTutorialAdapter(this, entries);
        listContent.setAdapter(menuAdapter);
    }

    // CLASSES

    private class PregnancyTutorialAdapter extends SimpleListAdapter<String> {
        public PregnancyTutorialAdapter(Context context, ArrayList<String> source) {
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
        // The value 1 matches TUTORIAL_PAGE_PREGNANCY. For example, row 1 opens the three images
        // of PREGNANCY_02.
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_PAGE_EXTRA, 1);
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_NUMBER_EXTRA, position);
        startActivity(intent);
    }
}
