/*
 * Lists a child's medical records fetched from the web service. It shows a cached header fragment
 * above the list and a footer button that opens the form to add a record. BaseListActivity calls
 * the hooks: initData loads the child from ChildDAO, and the theme, banner, header and footer all
 * depend on that child's type. Every onResume rebuilds the list, so changes made in the form or
 * detail screens appear on return. Tapping a row opens the detail screen with the record
 * serialized as JSON.
 */
package belrinia.mommychi.medicalrecord;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.SimpleListAdapter;
import app.models.Child;
import app.models.MedicalRecord;
import app.models.dao.ChildDAO;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetMedicalRecords;

import com.google.gson.Gson;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

import lib.session.SessionLib;

public class MedicalRecordListActivity extends BaseListActivity {
	private static final String TAG = "MedRec";

	private static final int REQ_ADD = 1;
	
	private MedicalRecordHeaderFragment headerFragment;

	private Child child;
	private ChildDAO dao;
	private MedicalRecordListAdapter adapter;
	
	@Override
	protected boolean doPreCheck() {
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			return false;
		} else
			return true;
	}
	
	@Override
	public void onActivityResult(int req, int res, Intent i) {
		// Only the toast happens here; the list itself is reloaded by onResume when this activity
		// returns.
		if (res == RESULT_OK && req == REQ_ADD) {
			Log.d(TAG, "Jurnal tersimpan");
			Toast.makeText(this, "Jurnal tersimpan", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void initData() {
		dao = new ChildDAO(this);
		
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
	}
	
	@Override
	protected int getBannerCategoryId() {
		// The baby theme gives banner category 10; the pregnancy theme gives 2.
		return getPageTheme() == BaseActivity.Theme.BABY ? 10 : 2;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadContent(listView);
	}
	
	@Override
	protected BaseActivity.Theme getPageTheme() {
		// Fetus maps to the pregnancy theme; every other type, including baby, maps to the baby
		// theme.
		return child.getChildType().equals("fetus") ? BaseActivity.Theme.PREGNANCY : BaseActivity.Theme.BABY;
	}
	
	@Override
	protected String getPageTitle() {
		return "";
	}

	@Override
	protected MedicalRecordHeaderFragment getHeaderFragment() {
		// Created once and cached, so repeated calls return the same fragment.
		if (headerFragment == null)
			headerFragment = MedicalRecordHeaderFragment.newInstance(child);
		return headerFragment;
	}
	
	@Override
	protected View getFooterView() {
		ImageButton view = (ImageButton)LayoutInflater.from(this)
				.inflate(R.layout.footer_medical_record_add, null);
		view.setImageResource(child.getChildType().equals("fetus") ? 
				R.drawable.pregnancy_medical_record_add_button : R.drawable.baby_medical_record_add_button);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MedicalRecordListActivity.this,
						MedicalRecordFormActivity.class);
				// Only the child id is sent, so the form starts with its default record id of -1
				// and opens in add mode.
				intent.putExtra("child.id", child.getId());
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				startActivityForResult(intent, REQ_ADD);
			}
		});
		return view;
	}
	
	@Override
	protected void loadContent(ListView listView) {
		Log.d(TAG, "Reloading records...");
		// A new empty adapter clears the old rows before the request starts. On success the loaded
		// records replace its data source.
		adapter = new MedicalRecordListAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);

		showProgress(R.string.msg_loading_data);

		// Records are requested with the app token, the mother's id and the child's id.
		new GetMedicalRecords(SessionLib.getAppToken(this),
				child.getIdMom(), child.getId(),
				new MommychiRequest.Handler<ArrayList<MedicalRecord>>(this) {

					@Override
					public void onSuccess(ArrayList<MedicalRecord> records) {
						adapter.setDataSource(records);
						adapter.notifyDataSetChanged();
						dismissProgress();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(MedicalRecordListActivity.this, message, Toast.LENGTH_SHORT)
								.show();
						dismissProgress();
						// A failed load shows the message and then closes this screen.
						finish();
					}
				}).send();
	}

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		// Passes the record id and the whole record as JSON under the same extra names the form
		// reads in edit mode.
		MedicalRecord medrec = adapter.getItem(pos);
		Intent i = new Intent(this, MedicalRecordDetailActivity.class);
		i.putExtra("child.id", child.getId());		
		i.putExtra("medicalrecord.id", medrec.getId());
		i.putExtra("medicalrecord.data", new Gson().toJson(medrec));
		startActivity(i);
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
	}
	
	private class MedicalRecordListAdapter extends SimpleListAdapter<MedicalRecord> {
		public MedicalRecordListAdapter(Context context, ArrayList<MedicalRecord> source) {
			super(context, source);
		}

		@Override
		public String getItemTitle(int pos) {
			// Each row is titled with the record's judul field.
			return getItem(pos).getJudul();
		}
		
		@Override
		public long getItemId(int pos) {
			// Row ids are the record ids returned by the server.
			return getItem(pos).getId();
		}		
	}
}
