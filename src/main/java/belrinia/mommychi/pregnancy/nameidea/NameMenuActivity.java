/*
 * Menu with two entries whose taps open NameratorActivityNative or NameListActivity. loadContent
 * fills the given list with their titles, and onItemClicked routes each tap by its position.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.SimpleListAdapter;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseListActivity;

public class NameMenuActivity extends BaseListActivity {

	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_name_menu);
	}

	@Override
	protected void loadContent(ListView listView) {
		ArrayList<String> array = new ArrayList<String>();
		array.add(getString(R.string.activity_namerator));
		array.add(getString(R.string.activity_name_list));
		
		SimpleListAdapter<String> adapter = new SimpleListAdapter<String>(this, array){

			@Override
			public String getItemTitle(int pos) {
				return getItem(pos);
			}

			@Override
			public long getItemId(int pos) {
				// The id is simply the position.
				return pos;
			}
			
		};
		
		listView.setAdapter(adapter);
	}

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		// Position 0 is the first entry added above; any other position opens the name list, so
		// the order here must match the array order.
		if(pos == 0)
			startActivity(new Intent(this, NameratorActivityNative.class));
		else
			startActivity(new Intent(this, NameListActivity.class));
	}
	
	@Override
	protected int getBannerCategoryId() {
		return 2;
	}
	
}
