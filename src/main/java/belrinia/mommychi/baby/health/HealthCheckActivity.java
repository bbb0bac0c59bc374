/*
 * Shows the health check items from a string array resource and routes each tap by its position.
 * The first item opens the teeth check with the child id from this screen's intent. The second
 * opens the symptom list without a child id. Every other item only shows a missing-feature
 * message.
 */
package belrinia.mommychi.baby.health;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.SimpleListAdapter;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseListActivity;

public class HealthCheckActivity extends BaseListActivity {

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_health_check);
	}
	
	@Override
	protected int getBannerCategoryId(){
		return 10;
	}
	
	@Override
	protected void loadContent(ListView listView) {
		String[] menu = getResources().getStringArray(R.array.health_check_items);
		
		ArrayList<String> array = new ArrayList<String>();
		for(String item : menu) {
			array.add(item);
		}
		
		HealthCheckAdapter adapter = new HealthCheckAdapter(this, array);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		// Defaults to 0 when the intent carries no child id.
		int idChild = this.getIntent().getIntExtra("child.id", 0);
		
		switch(pos) {
			case 0:
				Intent intent = new Intent(this, TeethCheckActivity.class);
				intent.putExtra("child.id", idChild);
				startActivity(intent);
				break;
			case 1:
				startActivity(new Intent(this, SymptomListActivity.class));
				break;
			default:
				Toast.makeText(this, R.string.msg_missing_feature, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * List adapter whose titles are the strings themselves and whose item ids are their positions.
	 */
	private class HealthCheckAdapter extends SimpleListAdapter<String> {
		
		public HealthCheckAdapter(Context context, ArrayList<String> source) {
			super(context, source);
		}
		
		@Override
		public String getItemTitle(int pos) {
			return (String) getItem(pos);
		}
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
	}
}
