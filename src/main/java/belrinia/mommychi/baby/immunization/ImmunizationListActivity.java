package belrinia.mommychi.baby.immunization;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.adapters.ImmunizationAdapter;
import app.adapters.ImmunizationGrouper;
import app.models.Child;
import app.models.Immunization;
import app.models.dao.ChildDAO;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetImmunizations;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

/**
 * Menampilkan semua daftar imunisasi dengan konteks anak tertentu
 * Activity ini harus mendapatkan ekstra `child.id` berupa id dari
 * seorang anak
 * 
 * Start activity ini untuk menampilkan semua jadwal imunisasi
 * Start ImmunizationDetailActivity untuk detail imunisasi
 * 
 * @see ImmunizationGrouper
 * @see ImmunizationAdapter
 * @see ImmunizationDetailActivity
 */
public class ImmunizationListActivity extends BaseActivity 
	implements ExpandableListView.OnChildClickListener {
	
	private Child child;
	private ExpandableListView listView;
	private QuickScroll quickscroll;
	private ArrayList<Immunization> immunizations;
	private ImmunizationAdapter adapter;
	private ImmunizationGrouper grouper;
	
	@Override
	protected void initData() {
		// A missing extra yields id 0.
		int idChild = getIntent().getIntExtra("child.id", 0);
		child = new ChildDAO(this).findOne(idChild);
	}
	@Override
	protected int getBannerCategoryId(){
		return 3;
	}
	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_expandable_list, null);
		
		listView = (ExpandableListView) view.findViewById(R.id.listView);
		quickscroll = (QuickScroll) view.findViewById(R.id.quickscroll);
		// The fast-scroll bar is never shown on this screen.
		quickscroll.setVisibility(View.GONE);
		
		return view;
	}
	@Override
	protected void onViewCreated() {
		loadContent(listView);
	}
	/**
	 * Ketika activity detail imunisasi mengembalikan RESULT_OK,
	 * berarti data imunisasi berubah, makanya semua jadwal akan
	 * direload lagi
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so a RESULT_OK from any child activity reloads the list.
		if (resultCode == Activity.RESULT_OK) { // Data imunisasi berubah di detail
			loadContent(listView);
		}
	}
	@Override
	protected boolean doPreCheck() {
		boolean allowed = true;
		// Without a network connection the screen is blocked with a toast.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			allowed = false;
		}
		return allowed;
	}
	/**
	 * Load semua jadwal imunisasi
     * 
     * @see ExpandableListView
     * @see ImmunizationAdapter
	 */
	protected void loadContent(ExpandableListView listView) {
		// Adaptor kosongan
		immunizations = new ArrayList<Immunization>();
		String lang = Util.getLang(this);
		grouper = new ImmunizationGrouper(child, lang);
		adapter = new ImmunizationAdapter(this);
		adapter.loadItems(immunizations, grouper);
		
        listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);

		// Load konten
		showProgress(R.string.msg_loading_data);
		new GetImmunizations(SessionLib.getCredential(this), child.getId(),
			new MommychiRequest.Handler<ArrayList<Immunization>>(this) {
			@Override
			public void onSuccess(ArrayList<Immunization> result) {
                Collections.sort(result);
                // Calendar events are saved on every load, not only when the detail screen reports
                // a change.
                CalendarEvent.save(ImmunizationListActivity.this, result);
				adapter.loadItems(result, grouper);
				adapter.notifyDataSetChanged();
				openRelevantGroup();
				dismissProgress();
			}
			@Override
			public void onFailure(String message) {
				Toast.makeText(ImmunizationListActivity.this, message, Toast.LENGTH_LONG).show();
				dismissProgress();
				// The screen closes when loading fails, so it never stays on an empty list.
				finish();
			}
		}).send();
	}
	/**
	 * Saat user masuk ke activity ini, maka biasanya item yang langsung
	 * keliatan di layar adalah item-item lama, jadi saat
	 * semua data dimuat, show dulu group yang relevan, 
	 */
	protected void openRelevantGroup() {
		int childMonth = grouper.getPeriod(child.getBirthdateObject(), new Date());
		String childAge = grouper.getPeriodString(child.getBirthdateObject(), new Date());
		// Coba lihat apakah group bulan anak sudah ada
		boolean opened = false;
		// Expands the group whose label equals the child's age and collapses all the others.
		for (int i=0; i<adapter.getGroupCount(); i++) {
			if (adapter.getGroup(i).equals(childAge)) {
				opened = true;
				listView.expandGroup(i);
				listView.setSelection(i);
			} else {
				listView.collapseGroup(i);
			}
		}
		// Kalau tidak ada group bulan anak, buka group yang rentangnya memuat umur anak
		if (!opened) {
			// Group ids act as month bounds. For example, with ids 2 and 4 and a child at 3
			// months, the group with id 2 opens. The last group is never opened here, and if the
			// child is older than every bound, no group opens.
			for (int i=0; i<adapter.getGroupCount()-1; i++) {
				int month1 = (int) adapter.getGroupId(i); // Bulan atas
				int month2 = (int) adapter.getGroupId(i+1); // Bulan bawah
				if (childMonth >= month1 && childMonth <= month2) {
					listView.expandGroup(i);
					listView.setSelection(i);
					return;
				}
			}
		}
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.title_immunization_reminder);
	}

	/** Start ImmunizationDetailActivity */
	@Override
	public boolean onChildClick(ExpandableListView elv, View view, int groupPos, int childPos, long id) {
		String json = new Gson().toJson(adapter.getChild(groupPos, childPos));
		Intent intent = new Intent(ImmunizationListActivity.this, ImmunizationDetailActivity.class);
		intent.putExtra("immunization.data", json);
		// The request code is not checked in onActivityResult; only the result code matters.
		startActivityForResult(intent, 66);
		return true;
	}
}
