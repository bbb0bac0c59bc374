/*
 * Lists the baby tutorial topics from the baby_tutorial_items string array and opens
 * TutorialPageActivity for the tapped row. The row position is sent as the tutorial number
 * together with category 2, which TutorialPageFragmentAdapter maps to TUTORIAL_BABY. The resource
 * array's order must therefore match TUTORIAL_BABY's order, and it may have at most six entries.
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

public class BabyTutorialActivity extends BaseListActivity {
    @Override
    protected BaseActivity.Theme getPageTheme() {
        return BaseActivity.Theme.BABY;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_tutorial_baby);
    }

    @Override
    protected void loadContent(ListView listContent) {
        String[] menuItems = getResources().getStringArray(R.array.baby_tutorial_items);

        // The strings are copied into an ArrayList because the adapter's constructor takes an
        // ArrayList.
        ArrayList<String> entries = new ArrayList<String>();
        for (String item: menuItems) {
            entries.add(item);
        }

        BabyTutoarialAdapter menuAdapter = new BabyTutoarialAdapter(this, entries);
        listContent.setAdapter(menuAdapter);
    }

    // CLASSES

    private class BabyTutoarialAdapter extends SimpleListAdapter<String> {
        public BabyTutoarialAdapter(Context context, ArrayList<String> source) {
            super(context, source);
        }

        @Override
        public String getItemTitle(int position) {
            return (String) this.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since the titles have no other identifier.
            return (long) position;
        }
    }

    // EVENTS

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TutorialPageActivity.class);
        // The value 2 matches TutorialPageFragmentAdapter.TUTORIAL_PAGE_BABY. The position then
        // indexes TUTORIAL_BABY, so row 0 opens BABY_01.
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_PAGE_EXTRA, 2);
        intent.putExtra(TutorialPageFragmentAdapter.TUTORIAL_NUMBER_EXTRA, position);
        startActivity(intent);
    }
}
