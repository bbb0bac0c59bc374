/*
 * Shows a menu for one child, identified by the "child.id" extra, with a header giving the child's
 * photo, name, age and gender symbol, and buttons that open the child's other screens. The ids
 * read by initData and the views found in getContentView are shared fields, so reloadData can only
 * run after both of them. reloadData reads the child from ChildDAO and fills the header whenever
 * the menu returns to the front or a sub-screen returns. A delete result from the profile or edit
 * screens, or any successful link result, closes this menu and passes "action.delete" back to
 * whatever screen opened it.
 */
package belrinia.mommychi.baby;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.MagicTextView;
import app.utils.Transition;

import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.article.ArticleCategoryListActivity;
import belrinia.mommychi.baby.health.ChildGrowthNativeActivity;
import belrinia.mommychi.baby.health.HealthCheckActivity;
import belrinia.mommychi.baby.immunization.ImmunizationMenuActivity;
import belrinia.mommychi.baby.nutrition.NutritionIntroActivity;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.gallery.AlbumListActivity;
import belrinia.mommychi.kpsp.KPSPIntroActivity;
import belrinia.mommychi.medicalrecord.MedicalRecordListActivity;

public class BabyMenuActivity extends BaseActivity implements
View.OnClickListener{

	public static final String TAG = "Baby.Menu";
	// Activities
	public static final int REQUEST_LINK = 0;
	/**
	 * Profile and edit results go through the generic path in onActivityResult unless they carry
	 * "action.delete".
	 */
	public static final int REQUEST_PROFILE = 1;
	
	// Views
	private ImageButton profileButton;
	private ImageButton medicalRecordButton;
	private ImageButton immunizationButton;
	private ImageButton calculatorButton;
	private ImageButton healthButton;
	private ImageButton denverButton;
	private ImageButton kmsButton;
	private ImageButton linkButton;
	private ImageButton editButton;
	private ImageButton encyclopediaButton;
	private ImageButton albumButton;
	
	/**
	 * Child key read from the launching intent, or -1 when the extra is missing, and forwarded as
	 * "child.id" to every child screen.
	 */
	private int id;
	private SmartImageView profileImageView;
	private ImageView genderImageView;
	private MagicTextView nameTextView;
	private MagicTextView ageTextView;
	
	@Override
	protected int getBannerCategoryId() {
		return 3;
	}

	
	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected boolean useHeader() {
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Drops every menu button image except the edit button while the activity is stopped, so
		// they are not held while hidden; onResume sets them again.
		profileButton.setImageDrawable(null);
		medicalRecordButton.setImageDrawable(null);
		albumButton.setImageDrawable(null);
		immunizationButton.setImageDrawable(null);
		calculatorButton.setImageDrawable(null);
		healthButton.setImageDrawable(null);
		denverButton.setImageDrawable(null);
		kmsButton.setImageDrawable(null);
		encyclopediaButton.setImageDrawable(null);
		linkButton.setImageDrawable(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Puts back the images that onStop cleared, then reloads so changes made in other screens
		// show up in the header.
		profileButton.setImageResource(R.drawable.baby_profile_button);
		medicalRecordButton.setImageResource(R.drawable.baby_medical_record_button);
		albumButton.setImageResource(R.drawable.baby_album_button);
		immunizationButton.setImageResource(R.drawable.baby_immunization_button);
		calculatorButton.setImageResource(R.drawable.baby_calculator_button);
		healthButton.setImageResource(R.drawable.baby_health_button);
		denverButton.setImageResource(R.drawable.baby_menu_denver_button);
		kmsButton.setImageResource(R.drawable.baby_kms_button);
		encyclopediaButton.setImageResource(R.drawable.baby_encyclopedia_button);
		linkButton.setImageResource(R.drawable.baby_link_button);
		
		reloadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A delete reported by any child screen is forwarded upward with the same action and this
		// menu closes, so the caller never shows a deleted child.
		if(resultCode == RESULT_OK && data != null && data.getAction() != null && data.getAction().equals("action.delete")){
			Intent intent = new Intent();
			intent.setAction("action.delete");
			setResult(RESULT_OK, intent);
			this.finish();
		} else if(resultCode == RESULT_OK && requestCode == REQUEST_LINK){
			Intent intent = new Intent();
			intent.setAction("action.delete");
			setResult(RESULT_OK, intent);
			this.finish();
		} else {
			// Every other result, including cancels, only refreshes the header from storage.
			super.onActivityResult(requestCode, resultCode, data);
			reloadData();
		}
		
	}
	
	private void reloadData(){
		Log.d(TAG, "Reloading data...");
		ChildDAO dao = new ChildDAO(this);
		// If no child is found for id, for example after a delete, the menu finishes instead of
		// showing empty fields.
		Child child = dao.findOne(id);
		
		if(child == null){
			finish();
		} else {
			// An empty image URL leaves the photo view as it is, so the layout's default image
			// stays in place.
			if(!child.getImageUrl().equals("")){
				profileImageView.setImageUrl(child.getImageUrl());
			}
			
			nameTextView.setText(child.getName());
			ageTextView.setText(child.getAge(this));
			
			// Any gender other than exactly "male", including null, gets the female symbol,
			// because the literal is compared with equals.
			if("male".equals(child.getGender())){
				genderImageView.setImageResource(R.drawable.symbol_male);
			} else {
				genderImageView.setImageResource(R.drawable.symbol_female);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the stored fields. Every branch except the
		// encyclopedia passes the child id on, and the transition at the end runs for each branch.
		if(v == profileButton){
			Intent intent = new Intent(this, BabyProfileActivity.class);
			intent.putExtra("child.id", id);
			startActivityForResult(intent, REQUEST_PROFILE);
		} else if(v == medicalRecordButton ){
			Intent intent = new Intent(this, MedicalRecordListActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == encyclopediaButton ){
			Intent intent = new Intent(this, ArticleCategoryListActivity.class);
			// The encyclopedia is not tied to this child: it gets a category name in Indonesian
			// and English, plus an article type.
			intent.putExtra("category.name", "Ensiklopedia Anak");
			intent.putExtra("category.name_en", "Child Encyclopedia");
			intent.putExtra("article.type", "anak");
			startActivity(intent);
		} else if(v == immunizationButton ){
			Intent intent = new Intent(this, ImmunizationMenuActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == albumButton ){
			Intent intent = new Intent(this, AlbumListActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == healthButton ){
			Intent intent = new Intent(this, HealthCheckActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == denverButton ){
			Intent intent = new Intent(this, KPSPIntroActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == kmsButton ){
			Intent intent = new Intent(this, ChildGrowthNativeActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else if(v == linkButton ){
			Intent intent = new Intent(this, LinkToPregnancyActivity.class);
			intent.putExtra("child.id", id);
			// Started for a result so that linking can close this menu through onActivityResult.
			startActivityForResult(intent, REQUEST_LINK);
		} else if(v == editButton ){
			Intent intent = new Intent(this, BabyFormActivity.class);
			intent.putExtra("child.id", id);
			// Edit shares REQUEST_PROFILE, so a delete made in the form is forwarded upward the
			// same way.
			startActivityForResult(intent, REQUEST_PROFILE);
			Transition.goForward(this);
		} else if(v == calculatorButton ){
			Intent intent = new Intent(this, NutritionIntroActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		} else {
			// Any clicked view not matched above only gets a "feature not yet" message.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_feature_not_yet);
			builder.setPositiveButton("OK", null);
			builder.show();
		}
		
		Transition.goForward(this);
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Runs before reloadData can do anything useful, because reloadData looks up the child by
		// this id.
		id = intent.getIntExtra("child.id", -1);
	}



	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so the base class decides where the view goes.
		View v = inflater.inflate(R.layout.content_baby_menu, null);
		
		profileImageView = (SmartImageView) v.findViewById(R.id.profileImageView);
		editButton = (ImageButton) v.findViewById(R.id.editButton);
		genderImageView = (ImageView) v.findViewById(R.id.genderImageView);
		nameTextView = (MagicTextView) v.findViewById(R.id.nameTextView);
		ageTextView = (MagicTextView) v.findViewById(R.id.ageTextView);
		profileButton = (ImageButton) v.findViewById(R.id.profileButton);
		// Button images are set here for the first display, and again on each onResume after
		// onStop has cleared them.
		profileButton.setImageResource(R.drawable.baby_profile_button);
		medicalRecordButton = (ImageButton) v.findViewById(R.id.medicalRecordButton);
		medicalRecordButton.setImageResource(R.drawable.baby_medical_record_button);
		albumButton = (ImageButton) v.findViewById(R.id.albumButton);
		albumButton.setImageResource(R.drawable.baby_album_button);
		immunizationButton = (ImageButton) v.findViewById(R.id.immunizationButton);
		immunizationButton.setImageResource(R.drawable.baby_immunization_button);
		calculatorButton = (ImageButton) v.findViewById(R.id.calculatorButton);
		calculatorButton.setImageResource(R.drawable.baby_calculator_button);
		healthButton = (ImageButton) v.findViewById(R.id.healthButton);
		healthButton.setImageResource(R.drawable.baby_health_button);
		denverButton = (ImageButton) v.findViewById(R.id.denverButton);
		denverButton.setImageResource(R.drawable.baby_menu_denver_button);
		kmsButton = (ImageButton) v.findViewById(R.id.kmsButton);
		kmsButton.setImageResource(R.drawable.baby_kms_button);
		encyclopediaButton = (ImageButton) v.findViewById(R.id.encyclopediaButton);
		encyclopediaButton.setImageResource(R.drawable.baby_encyclopedia_button);
		linkButton = (ImageButton) v.findViewById(R.id.linkButton);
		linkButton.setImageResource(R.drawable.baby_link_button);
		
		// This activity is the single click listener for all eleven buttons, and onClick tells
		// them apart.
		editButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		medicalRecordButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		immunizationButton.setOnClickListener(this);
		calculatorButton.setOnClickListener(this);
		healthButton.setOnClickListener(this);
		denverButton.setOnClickListener(this);
		kmsButton.setOnClickListener(this);
		encyclopediaButton.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		
		// Name and age share one font style and differ only in the size resource.
		Font.applyDrStyleBigName(nameTextView, getAssets(), R.dimen.dr_font_name);
		Font.applyDrStyleBigName(ageTextView, getAssets(), R.dimen.dr_font_age);
		
		return v;
	}

	@Override
	protected void onViewCreated() {
		// Fills the header as soon as the views exist. onResume also reloads, so the header is
		// refreshed each time the menu comes back to the front.
		reloadData();
	}

}
