/*
 * Facility menu: three image buttons open FacilityListActivity for doctors, hospitals or
 * pharmacies, and a fourth opens an external web page. getContentView wires all four buttons to
 * this activity's onClick and tags three of them with their Facility type. onClick then tells the
 * buttons apart by identity and by tag.
 */
package belrinia.mommychi.facility;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import app.models.Facility;
import app.utils.Transition;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class FacilityMainActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "Facility.Main";
	
	private ImageButton doctorButton;
	private ImageButton hospitalButton;
	private ImageButton pharmacyButton;
	private ImageButton belriniaButton;

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.title_facility);
	}

	/**
	 * Puts back each button's default image whenever the screen pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		doctorButton.setImageResource(R.drawable.facility_doctor_button);
		hospitalButton.setImageResource(R.drawable.facility_hospital_button);
		pharmacyButton.setImageResource(R.drawable.facility_pharmacy_button);
		belriniaButton.setImageResource(R.drawable.belrinia_button);
	}
	
	/**
	 * The buttons are kept in fields because onClick compares against belriniaButton and onPause
	 * resets all four images.
	 */
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_facility_main, null);
		doctorButton = (ImageButton)view.findViewById(R.id.doctorButton);
		hospitalButton = (ImageButton)view.findViewById(R.id.hospitalButton);
		pharmacyButton = (ImageButton)view.findViewById(R.id.pharmacyButton);
		belriniaButton = (ImageButton)view.findViewById(R.id.belriniaButton);
		
		doctorButton.setOnClickListener(this);
		hospitalButton.setOnClickListener(this);
		pharmacyButton.setOnClickListener(this);
		belriniaButton.setOnClickListener(this);
		
		// onClick reads these tags back as Facility.Type. belriniaButton has no tag, so it must be
		// handled before the cast in onClick.
		doctorButton.setTag(Facility.DOCTOR);
		hospitalButton.setTag(Facility.HOSPITAL);
		pharmacyButton.setTag(Facility.PHARMACY);
		
		return view;
	}

	@Override
	protected void onViewCreated() {}

	@Override
	public void onClick (View v) {
		if (v == belriniaButton) {
			// Any installed app that handles ACTION_VIEW for this web address may open it.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pharmacy-store.example/"));
			startActivity(browserIntent);
		} else {
			Facility.Type facilityType = (Facility.Type) v.getTag();
			Intent i = new Intent(this, FacilityListActivity.class);
			// Only the type's id travels in the intent, under "facility.type.id", so the list
			// screen has to map it back to a type.
			i.putExtra("facility.type.id", facilityType.getId());
			startActivity(i);
			Transition.goForward(this);
		}

	}
	
	@Override
	protected int getBannerCategoryId () {
		// Fixed banner category handed to BaseActivity.
		return 4;
	}
}
