/*
 * Builds a list screen from a shared layout and sends list item clicks to the subclass. It can
 * also add a control view supplied by the subclass. Once the view exists, loadContent gives the
 * subclass the ListView to fill. Each item click calls onItemClicked first and
 * prepareSlideAnimation second.
 */
package belrinia.mommychi.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import belrinia.mommychi.R;

public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ViewGroup controlView;

    protected ListView listView;

    /**
     * Returns null by default, which leaves the control container empty. getContentView calls this
     * twice, once for the null check and once for addView.
     */
    protected View getControlView() {
        return null;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.content_list, null);

        // The layout is inflated with a null parent, so these lookups are only valid inside the
        // view returned below.
        controlView = (ViewGroup) view.findViewById(R.id.controlView);
        listView = (ListView) view.findViewById(R.id.listView);

        listView.setOnItemClickListener(this);

        if(getControlView() != null) {
            controlView.addView(getControlView());
        }

        return view;
    }

    @Override
    protected void onViewCreated() {
        loadContent(listView);
    }

    /**
     * Runs from onViewCreated, after getContentView has set listView, so subclasses can attach
     * adapters here.
     */
    protected abstract void loadContent(ListView list);

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // The subclass handler runs before prepareSlideAnimation for every click, whatever
        // position was tapped.
        onItemClicked(av, v, pos, id);
        prepareSlideAnimation();
    }

    protected abstract void onItemClicked(AdapterView<?> av, View v, int pos, long id);
}
