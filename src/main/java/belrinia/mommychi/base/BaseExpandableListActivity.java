/*
 * Base for screens whose content is an ExpandableListView with an optional QuickScroll bar.
 * getContentView inflates the list layout and registers this activity for child clicks.
 * BaseActivity later calls onViewCreated, which passes the list to
 * loadContent(ExpandableListView).
 */
package belrinia.mommychi.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;

import belrinia.mommychi.R;

/**
 * Apa yang disediakan BaseExpandableListActivity:
 * 1. Layout {@code content_expandable_searchable_list.xml} di dalam content view
 * 2. {@code ExpandableListView} dan {@code QuickScroll}
 * 3. {@code ExpandableListView.OnChildClickListener} untuk list view
 * 
 * Method-method yang harus diimplementasikan:
 * 1. {@code BaseActivity.getPageTheme()}
 * 2. {@code BaseActivity.getPageTitle()}
 * 3. {@code BaseExpandableListActivity.loadContent(ExpandableListView listView)}
 * 4. {@code BaseExpandableListActivity.useQuickScroll()}
 * 5. {@code ExpandableListView.OnChildClickListener.onChildClick(...)}
 * 
 */
public abstract class BaseExpandableListActivity extends BaseListActivity
        implements ExpandableListView.OnChildClickListener {

    /**
     * Assigned in getContentView, so it is null until BaseActivity.onCreate has added the content
     * view.
     */
    private ExpandableListView listView;
    private QuickScroll quickScroll;

    protected ExpandableListView getListView() {
        return listView;
    }

    protected void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    protected View getContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_expandable_searchable_list, null);
        listView = (ExpandableListView) contentView.findViewById(R.id.listView);
        // Child clicks go to this activity's onChildClick, which subclasses implement.
        listView.setOnChildClickListener(this);
        
        quickScroll = (QuickScroll) contentView.findViewById(R.id.quickscroll);
        // When useQuickScroll returns false the bar is hidden with GONE and stays in the layout.
        if (!useQuickScroll()) {
            quickScroll.setVisibility(View.GONE);
        }
        
        return contentView;
    }
    
    protected abstract boolean useQuickScroll();
    
    /**
     * Runs after getContentView, so listView is already set when loadContent receives it.
     */
    @Override
    protected void onViewCreated() {
        loadContent(listView);
    }
    
    protected abstract void loadContent(ExpandableListView listView);

    /**
     * Empty final overrides of the ListView hooks inherited from BaseListActivity, so subclasses
     * cannot use the plain-list path and work only through the expandable list.
     */
    @Override
    protected final void loadContent(ListView listView) {
    }

    @Override
    protected final void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
    }

    protected QuickScroll getQuickScroll() {
        return quickScroll;
    }

    /**
     * Replacing the view here does not change its visibility, even when useQuickScroll is false.
     */
    protected void setQuickScroll(QuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    /**
     * Redeclared abstract so every subclass must give its own theme and title instead of
     * BaseActivity's window-title default.
     */
    @Override
    protected abstract BaseActivity.Theme getPageTheme();

    @Override
    protected abstract String getPageTitle();

}
