/*
 * Lists facilities of one type in FacilityListFragment, sorted by name or grouped by city, with a
 * keyword search by name. onViewCreated binds the fragment and clicks the name button, so the
 * first list is an unfiltered name listing. Each button click sets the fragment's mode and calls
 * reloadFacilities with the type, an order key and the keyword. Cities are fetched from the server
 * on the first city sort and kept for later ones. Choosing a facility passes it as JSON, with the
 * type id, to FacilityDetailActivity.
 */
package belrinia.mommychi.facility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.models.Facility;
import app.models.Kota;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFacilitiesKota;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class FacilityListActivity extends BaseActivity implements View.OnClickListener, FacilityListFragment.Listener {
	public static final String TAG = "Facility.List";
	private Facility.Type type;
	private Button searchButton, sortByNameButton, sortByCityButton;
	private EditText searchEditText;
	private FacilityListFragment fragment;
	
	/**
	 * Filled only by getCities and never cleared, so it also serves as the cache check in onClick.
	 */
	private ArrayList<Kota> cities = new ArrayList<Kota>();
	
	private String keyword = "";
	
	private void clearSearchKeyword(){
		searchEditText.setText("");
		keyword = "";
	}
	
	/**
	 * fragment and type must be set first, since the callbacks use both.
	 */
	public void getCities(){
		showProgress(R.string.msg_loading_data);
		new GetFacilitiesKota(type, new MommychiRequest.Handler<ArrayList<Kota>>(this){
			@Override
			public void onSuccess(ArrayList<Kota> kota) {
				cities.addAll(kota);
				fragment.setCities(cities);
				dismissProgress();
				// The list reloads only after the cities have reached the fragment.
				fragment.reloadFacilities(type,"kota",keyword);
			}
			@Override
			public void onFailure(String code) {
				Toast.makeText(FacilityListActivity.this, code, Toast.LENGTH_SHORT).show();
				dismissProgress();
				// A failed city fetch closes the whole screen, going through the overridden
				// finish.
				finish();
			}
		}).send();
	}
	@Override
	public void onClick(View v) {
		if(v==searchButton){
			keyword = searchEditText.getText().toString();
			Log.d(TAG, "Searching keyword: "+keyword);
			HashMap<String,String> logData = new HashMap<String, String>();
			logData.put("Facility_Keyword", keyword);
			FlurryAgent.logEvent("Facility_Search", logData);
			
			// A search always lists by name, so the name button is shown selected and mode is set
			// to 1, or to 0 when the keyword is empty. The sort buttons set it back to 0.
			sortByNameButton.setSelected(true);
			sortByCityButton.setSelected(false);
			fragment.mode = keyword.length()>0 ? 1 : 0;
			fragment.reloadFacilities(type,"nama",keyword);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	    } else if(v==sortByNameButton){
	    	if(!v.isSelected()){
	    		v.setSelected(true);
	    		sortByCityButton.setSelected(false);
	    	}
	    	// Switching the sort order drops any search keyword, so the reload is unfiltered.
	    	clearSearchKeyword();
	    	fragment.mode = 0;
	    	fragment.reloadFacilities(type, "nama", keyword);
	    } else if(v==sortByCityButton){
	    	if(!v.isSelected()){
	    		v.setSelected(true);
	    		sortByNameButton.setSelected(false);
	    	}
	    	clearSearchKeyword();
	    	fragment.mode = 0;
	    	// An empty city list, including one the server returned empty, triggers a fetch.
	    	if(cities.size()>0){
	    		fragment.reloadFacilities(type,"kota", keyword);
	    	} else {
	    		getCities();
	    	}
		}
	}
	
	@Override
	public void onFacilitySelected(Facility f) {
		String json = new Gson().toJson(f);
		Intent i = new Intent(this, FacilityDetailActivity.class);
		// These keys must match the ones FacilityDetailActivity reads.
		i.putExtra("facility.data", json);
		i.putExtra("facility.type.id", type.getId());
		startActivity(i);
		Transition.goForward(this);
	}
	
	@Override
	public void finish() {
		// Runs the back transition on every finish, including the one after a failed city fetch.
		super.finish();
	    Transition.goBack(this);
	}
	
	@Override
	protected void initData() {
		int typeId = this.getIntent().getIntExtra("facility.type.id", 0);
		// A missing extra selects type 0.
		type = Facility.TYPES[typeId];
	}
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}
	@Override
	protected String getPageTitle() {
		return Util.getLang(this).equals("en")?type.getNameEN():type.getName();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		searchButton.setBackgroundResource(R.drawable.facility_search_button);
	}
	
	@Override
	protected View getContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.content_facility_list, null);
		searchEditText = ((EditText)v.findViewById(R.id.searchEditText));
		searchButton = ((Button)v.findViewById(R.id.searchButton));
		sortByNameButton = ((Button)v.findViewById(R.id.sortByNameButton));
		sortByCityButton = ((Button)v.findViewById(R.id.sortByCityButton));
		searchButton.setOnClickListener(this);
		sortByNameButton.setOnClickListener(this);
		sortByCityButton.setOnClickListener(this);
		
		// Name sort starts selected to match the first listing that onViewCreated triggers.
		sortByNameButton.setSelected(true);
		sortByCityButton.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD));
		sortByNameButton.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD));
		sortByCityButton.setTextColor(0xFF655D50);
		sortByNameButton.setTextColor(0xFF655D50);
		
		return v;
	}
	
	@Override
	protected void onViewCreated() {
		fragment = (FacilityListFragment) getSupportFragmentManager().findFragmentById(R.id.facilityListFragment);
		fragment.setListener(this);
		// performClick runs onClick as a name-sort press, which loads the first list.
		sortByNameButton.performClick();
	}
	
	@Override
	protected int getBannerCategoryId() {
		int bannerCategoryId = 5;
		// Same mapping as the detail screen: type 0 gives 6, type 1 gives 7, and any other type
		// gives 5.
		switch(type.getId()){
		case 0: 
			bannerCategoryId=6;
			break;
		case 1:
			bannerCategoryId=7;
			break;
		default: 
			break;
		}
		return bannerCategoryId;
	}
}
