/*
 * Shows the menu for one pregnancy record, whose database id comes from the launching intent's
 * "child.id" extra. getContentView inflates the layout, sets each button's pregnancy drawable and
 * points every button at this activity's onClick. reloadData loads the Child through ChildDAO to
 * fill in the photo, name and age, and hides the link button once the record is linked. It runs
 * when the view is created, on every resume and after each activity result that is not a deletion.
 * Profile, edit and link screens are started for a result, so that a delete action they report is
 * passed back to this screen's own caller before it closes.
 */
package belrinia.mommychi.pregnancy;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.MagicTextView;
import app.utils.Transition;

import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.article.ArticleCategoryListActivity;
import belrinia.mommychi.baby.BabyFormActivity;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.gallery.AlbumListActivity;
import belrinia.mommychi.medicalrecord.MedicalRecordListActivity;
import belrinia.mommychi.pregnancy.control.PregnancyControlActivity;
import belrinia.mommychi.pregnancy.nameidea.NameMenuActivity;

public class PregnancyMenuActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "Pregnancy.Menu";
	
	/**
	 * Request codes for startActivityForResult. onActivityResult never reads them and only looks
	 * at the result code and the action.
	 */
	private static final int REQUEST_LINK = 0;
	private static final int REQUEST_PROFILE = 1;
	
	private SmartImageView profileImageView;
	private ImageButton editButton;
	private MagicTextView nameTextView;
	private MagicTextView ageTextView;
	private ImageButton profileButton;
	private ImageButton medicalRecordButton;
	private ImageButton babyNameButton;
	private ImageButton albumButton;
	private ImageButton controlButton;
	private ImageButton encyclopediaButton;
	private ImageButton linkButton;
	private View dummyView;
	
	/**
	 * Database id of the record shown, set in initData. It is -1 when the intent has no "child.id"
	 * extra.
	 */
	private int id;
	
	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with a null parent, so the layout params of the layout's root element are not
		// applied at this point.
		View view = inflater.inflate(R.layout.content_pregnancy_menu, null);
		
		profileImageView = (SmartImageView)view.findViewById(R.id.profileImageView);
		editButton = (ImageButton)view.findViewById(R.id.editButton);
		nameTextView = (MagicTextView)view.findViewById(R.id.nameTextView);
		ageTextView = (MagicTextView)view.findViewById(R.id.ageTextView);
		profileButton = (ImageButton)view.findViewById(R.id.profileButton);
		profileButton.setImageResource(R.drawable.pregnancy_profile_button);
		medicalRecordButton = (ImageButton)view.findViewById(R.id.medicalRecordButton);
		medicalRecordButton.setImageResource(R.drawable.pregnancy_medical_record_button);
		babyNameButton = (ImageButton)view.findViewById(R.id.babyNameButton);
		babyNameButton.setImageResource(R.drawable.pregnancy_baby_name_button);
		albumButton = (ImageButton)view.findViewById(R.id.albumButton);
		albumButton.setImageResource(R.drawable.pregnancy_album_button);
		controlButton = (ImageButton)view.findViewById(R.id.controlButton);
		controlButton.setImageResource(R.drawable.pregnancy_control_button);
		encyclopediaButton = (ImageButton)view.findViewById(R.id.encyclopediaButton);
		encyclopediaButton.setImageResource(R.drawable.pregnancy_encyclopedia_button);
		linkButton = (ImageButton)view.findViewById(R.id.linkButton);
		linkButton.setImageResource(R.drawable.pregnancy_link_button);
		dummyView = view.findViewById(R.id.dummyView);
		
		// All eight buttons share this listener, and onClick tells them apart by comparing object
		// identity.
		editButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		medicalRecordButton.setOnClickListener(this);
		babyNameButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		controlButton.setOnClickListener(this);
		encyclopediaButton.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		
		// Name and age use the same style helper but different size resources.
		Font.applyDrStyleBigName(nameTextView, getAssets(), R.dimen.dr_font_name);
		Font.applyDrStyleBigName(ageTextView, getAssets(), R.dimen.dr_font_age);
		return view;
	}
	
	@Override
	protected void onViewCreated() {
		// First load, once the views exist, so that reloadData can write into them.
		reloadData();
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("child.id", -1);
		
		Log.d(TAG, "Loading child #" + id);
	}
	
	@Override
	protected void onStop () {
	    super.onStop();
	}

	@Override
	protected void onResume () {
	    super.onResume();
	    // Reloading on every resume picks up changes made in screens opened with plain
	    // startActivity, which never call onActivityResult.
	    reloadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass a deletion back to the caller and close this screen
		if (resultCode == RESULT_OK && data != null && "action.delete".equals(data.getAction())) {
			Intent result = new Intent();
			result.setAction("action.delete");
			setResult(RESULT_OK, result);
			finish();
		}
		else {
			// Cancelled or ordinary results also reload, since the edit or link screens may have
			// changed the record.
			super.onActivityResult(requestCode, resultCode, data);
			reloadData();
		}
	}
	
	private void reloadData() {
		Log.d(TAG, "Reloading data...");
		
		ChildDAO childDao = new ChildDAO(this);
		Child child = childDao.findOne(id);
		
		// A missing record, for example one deleted elsewhere, closes the menu instead of showing
		// empty fields.
		if (child == null) {
			finish();
		}
		else {
			// An empty URL skips loading and keeps the layout's default image. getImageUrl must
			// not return null here, or equals throws.
			if (!child.getImageUrl().equals("")) {
				profileImageView.setImageUrl(child.getImageUrl());
			}
			// Only hides the views; no shown code makes them visible again.
			if (child.isTautkan_anak()) {
				linkButton.setVisibility(View.GONE);
				dummyView.setVisibility(View.GONE);
			}
			
			nameTextView.setText(child.getFormattedName());
			ageTextView.setText(child.getAge(this));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Profile and edit both use REQUEST_PROFILE, so their results are handled the same way.
		if (v == profileButton) {
			Intent intent = new Intent(this, PregnancyProfileActivity.class);
			intent.putExtra("child.id", id);
			startActivityForResult(intent, REQUEST_PROFILE);
		}
		else if (v == medicalRecordButton) {
			Intent intent = new Intent(this, MedicalRecordListActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		}
		else if (v == encyclopediaButton) {
			Intent intent = new Intent(this, ArticleCategoryListActivity.class);
			// The category is given by fixed literals rather than by the child id.
			intent.putExtra("category.name", "Ensiklopedia Ibu");
			intent.putExtra("category.name_en", "Pregnancy Encyclopedia");
			intent.putExtra("article.type", "hamil");
			startActivity(intent);
		}
		else if (v == controlButton) {
			Intent intent = new Intent(this, PregnancyControlActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		}
		else if (v == albumButton) {
			Intent intent = new Intent(this, AlbumListActivity.class);
			intent.putExtra("child.id", id);
			startActivity(intent);
		}
		else if (v == babyNameButton) {
			Intent intent = new Intent(this, NameMenuActivity.class);
			// Name ideas are not tied to a record, so no id is passed.
			startActivity(intent);
		}
		else if (v == linkButton) {
			Intent intent = new Intent(this, BabyFormActivity.class);
			// The link form receives the pregnancy id under a different key, "child.id_fetus".
			intent.putExtra("child.id_fetus", id);
			startActivityForResult(intent, REQUEST_LINK);
		}
		else if (v == editButton) {
			Intent intent = new Intent(this, PregnancyFormActivity.class);
			intent.putExtra("child.id", id);
			startActivityForResult(intent, REQUEST_PROFILE);
		}
		else {
			// Reached only for a view not matched above. Every listener set in getContentView is
			// one of the matched buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Fitur ini belum diimplementasikan.");
			builder.setPositiveButton("OK", null);
			builder.show();
		}
		
		// Runs after every branch, including the one that only shows a dialog.
		Transition.goForward(this);
	}
	
	@Override
	protected int getBannerCategoryId() {
		return 2;
	}
}
