package belrinia.mommychi.baby.immunization;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.StringSimpleListAdapter;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

/**
 * Menampilkan menu jadwal imunisasi
 * Activity ini harus mendapatkan ekstra `child.id` berupa id dari
 * seorang anak
 * 
 * Start activity ini untuk menampilkan menu jadwal imunisasi
 * Start activity ImmunizationListActivity MUTLAK membutuhkan ekstra `child.id`
 * 
 * @see StringSimpleListAdapter
 * @see ImmunizationScheduleActivity
 * @see ImmunizationListActivity
 */
public class ImmunizationMenuActivity extends BaseListActivity {

	public static final String TAG = "Immunization.Menu";
	
	@Override
	protected int getBannerCategoryId(){
		return 3;
	}

	@Override
	protected void loadContent(ListView listView) {
		StringSimpleListAdapter adapter = new StringSimpleListAdapter(this, getResources().getStringArray(R.array.menu_immunization));
		listView.setAdapter(adapter);
	}
	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		// A missing extra passes id 0 on to the next screen.
		int childId = getIntent().getIntExtra("child.id", 0);
		// Only the first menu row opens the list; every other row opens the full schedule.
		if (pos == 0) {
			Intent intent = new Intent(ImmunizationMenuActivity.this, ImmunizationListActivity.class);
			intent.putExtra("child.id", childId);
			startActivity(intent);
		} else { // Klo seluruh jadwal imunisasi
			Intent intent = new Intent(ImmunizationMenuActivity.this, ImmunizationScheduleActivity.class);
			intent.putExtra("child.id", childId);
			startActivity(intent);
		}
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.title_immunization_menu);
	}
}
