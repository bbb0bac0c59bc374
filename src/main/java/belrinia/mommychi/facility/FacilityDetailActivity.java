/*
 * Shows one facility's name, address, city, province, phone and fax, read from a Gson JSON string
 * in the facility.data extra. The facility type comes from the facility.type.id extra as an index
 * into Facility.TYPES. initData stores that type, which the title, banner category, click handlers
 * and Flurry log all read. A non-empty phone opens the dialer when a SIM is ready, and a non-empty
 * address opens a Google Maps search for two of the types.
 */
package belrinia.mommychi.facility;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.models.Facility;
import app.utils.Font;
import app.utils.Util;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.HashMap;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class FacilityDetailActivity extends BaseActivity {
	private Facility.Type type;
	
	private TextView
	   nameTextView,
	   addressTextView,
	   cityTextView,
	   provinceTextView,
	   phoneTextView,
	   faxTextView
	   ;
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected void initData() {
		// A missing extra selects type 0.
		int typeId = this.getIntent().getIntExtra("facility.type.id", 0);
		type = Facility.TYPES[typeId];
	}
	@Override
	protected String getPageTitle() {
		return Util.getLang(this).equals("en")?type.getNameEN():type.getName();
	}

	@Override
	protected View getContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.content_facility_detail, null);
		nameTextView = (TextView) v.findViewById(R.id.nameTextView);
		addressTextView = (TextView) v.findViewById(R.id.addressTextView);
		cityTextView = (TextView) v.findViewById(R.id.cityTextView);
		provinceTextView = (TextView) v.findViewById(R.id.provinceTextView);
		phoneTextView = (TextView) v.findViewById(R.id.phoneTextView);
		faxTextView = (TextView) v.findViewById(R.id.faxTextView);
		
		Font.applyTitleFont(nameTextView, getAssets());
		ViewGroup form = (ViewGroup) v.findViewById(R.id.form);
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View v) {
				if(v instanceof TextView){
					Font.applyFormStyle((TextView)v, getAssets());
				}
			}
		});
		
		
		return v;
	}

	private boolean isTelephonyEnabled(){
	    TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
	    // The null check covers a missing service; only a ready SIM counts as enabled.
	    return tm != null && tm.getSimState()==TelephonyManager.SIM_STATE_READY;
	}
	
	@Override
	protected int getBannerCategoryId() {
		int id = 5;
		// Type 0 maps to banner category 6, type 1 to 7, and any other type to 5.
		switch(type.getId()){
			case 0: 
				id=6;
				break;
			case 1:
				id=7;
				break;
			default: 
				break;
		}
		return id;
	}

	@Override
	protected void onViewCreated() {
		String json = this.getIntent().getStringExtra("facility.data");
		// Without the extra the JSON is null, Gson returns null, and the fields keep their
		// inflated text.
		final Facility facility = new Gson().fromJson(json, Facility.class);
		//populate facility data
		if(facility!=null){
			nameTextView.setText(facility.getNama_lengkap());
			addressTextView.setText(facility.getAddress());
			cityTextView.setText(facility.getCity());
			provinceTextView.setText(facility.getProvince());
			phoneTextView.setText(facility.getPhone());
			faxTextView.setText(facility.getFax());
			
			if(!facility.getPhone().equals("")){
				// Blue text marks the field as tappable.
				phoneTextView.setTextColor(0xFF0022BB);
				phoneTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isTelephonyEnabled()){
							Log.d("DIAL", facility.getPhone());
							Intent intent = new Intent(Intent.ACTION_DIAL);
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							intent.setData(Uri.parse("tel:"+facility.getPhone()));
							startActivity(intent);
						} 
					}
				});
			}
			if(!facility.getAddress().equals("")){
				addressTextView.setTextColor(0xFF0022BB);
				addressTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 2 searches by the facility's full name and type 0 by its street
						// address, each with city and province. For other types the address is
						// coloured but a tap does nothing.
						if(type.getId() == 2){
							// Passing " " as the allowed characters to Uri.encode leaves the
							// spaces unencoded.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q="+Uri.encode(facility.getNama_lengkap()+" "+facility.getCity() +" "+facility.getProvince(), " ")));
							startActivity(intent);
						} else if(type.getId() == 0){
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q="+Uri.encode(facility.getAddress()+" "+facility.getCity() +" "+facility.getProvince(), " ")));
							startActivity(intent);
						}
					}
				});
			}
		}
		
		
		/** Flurry Log */
		HashMap<String,String> logData = new HashMap<String, String>();
		// The name is logged only when the JSON decoded, but the type is logged in every case.
		if(facility!=null){
			logData.put("Facility_Name", facility.getName());
		}
		logData.put("Facility_Type", type.getName());
		FlurryAgent.logEvent("Facility_Detail", logData);
	    FlurryAgent.onPageView();
	}
}
