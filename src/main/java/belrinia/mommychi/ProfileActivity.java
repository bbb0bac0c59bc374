/*
 * Edits the profile of the signed-in mother and sends it to the web service. onCreate runs
 * initComponents to look up views, adapters and listeners, then prefillForm to copy the cached Mom
 * record into the form. Date fields keep the chosen Date in their view tag, which saveForm reads
 * back as yyyy-MM-dd. The save button runs Saripaar over the annotated fields, and on success
 * saveForm posts them together with an optional picked photo through MommychiAPI.updateMomLoose.
 * On success the cached Mom is replaced with the one the server returns. On first login the back
 * button is hidden and a back press sends the task to the background.
 */
package belrinia.mommychi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Mom;
import app.models.dao.MomDAO;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiAPI;
import app.webservices.UpdateMomResponseHandler;

import co.onebit.android.layout.CustomArrayAdapter;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import belrinia.mommychi.photo.ChooseActivity;
import belrinia.mommychi.photo.CropConfig;

import lib.session.SessionLib;
import lib.storage.FileUtil;

public class ProfileActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "Profile";  
	
	/**
	 * Request code for ChooseActivity; onActivityResult handles only results carrying this code.
	 */
	private static final int REQUEST_PICK = 1;
	
	/**
	 * Non-cancelable dialog shown from the start of saveForm until the server answers with success
	 * or an error.
	 */
	private ProgressDialog mSaveDialog;
	private ProgressDialog mUploadDialog;
	
	/**
	 * Indonesian locale, used to format the birthdates shown in the form.
	 */
	private Locale myLocale;
	
	/* PROFILE FORM DECLARATIONS */
	private ImageButton backButton;
	private SmartImageView profileImageView;
	private TextView passwordChangeTextView;
	/**
	 * Saripaar checks the annotated fields in order; the name and the mother's birthdate must not
	 * be empty.
	 */
	@Required(order = 0, messageResId = R.string.validation_required)
	private EditText nameEditText;
	@Required(order = 1, messageResId = R.string.validation_required)
	private EditText momBirthdateEditText;
	private EditText dadNameEditText;
	private EditText dadBirthdateEditText;	
	private Spinner momBloodtypeSpinner;
	private Spinner momRhesusSpinner;
	private Spinner dadBloodtypeSpinner;
	private Spinner dadRhesusSpinner;	
	/**
	 * Required rejects empty text. The regex's first alternative needs a 0 followed by 8 to 13
	 * digits: "081234567" (0 plus 8 digits) passes, while "81234567" and "0123" fail. The 0{0}
	 * alternative matches empty text.
	 */
	@Required(order = 4, messageResId = R.string.validation_required)
	@Regex(order = 5, pattern = "(^0[0-9]{8,13}|0{0})", message = "Nomor handphone harus valid")
	private EditText handphoneEditText;
	private Button uploadPhotoButton;
	private ImageButton logoutButton;
	private ImageButton saveButton;
	
	/**
	 * Set only by a successful photo pick; while it is non-null, saveForm uploads the file as
	 * image_uploaded.
	 */
	private Uri photoUri = null;
			
	/**
	 * Saripaar calls onValidationSucceeded only when every rule passes, so saveForm never runs
	 * with invalid required fields.
	 */
	private final FormValidation validationListener = new FormValidation(new FormValidation.SuccessHandler() {
		@Override
		public void onValidationSucceeded() {
			saveForm();
		}
	});	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		// Must be set before prefillForm, because setEditTextDate formats dates with myLocale.
		myLocale = new Locale("in");
		
		// Must run first: prefillForm writes into the views and spinner adapters that
		// initComponents sets up.
		initComponents();
		prefillForm();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Profile_Edit");		
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The listener gets a 0-based month, as Calendar.set expects. Only the date is set, so the
	 * time of day stays at the current time. The Date goes into the tag for saveForm, and the text
	 * shows it in the date_format pattern. setError(null) removes any validation error still shown
	 * on the field.
	 */
	private void startDatePicker(final EditText editText) {
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, day);
				Date date = cal.getTime();
								
				SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);
        		String pretty = dateFormat.format(date);
				
        		editText.setError(null);
        		editText.setTag(date);				
				editText.setText(pretty);
			}
		};
		
		DatePickerFragment fr = DatePickerFragment.newInstance(editText, onDateSetListener);		
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * Prefill reads the cached Mom. Blood types are looked up by their index in bloodtype_items,
	 * the same array that backs the spinners. A rhesus of "-" selects position 1 and any other
	 * value selects position 0; for example, a rhesus_dad of "+" selects 0.
	 */
	private void prefillForm() {
		Mom mom = MomDAO.get(getApplicationContext());
		// An empty image URL leaves the layout's default picture and the upload button's default
		// label.
		if(!mom.getImageUrl().equals("")){
			profileImageView.setImageUrl(mom.getImageUrl());
		}
		int momBloodtypePos = Arrays.asList(getResources().getStringArray(R.array.bloodtype_items)).indexOf(mom.getBloodType());
		int dadBloodtypePos = Arrays.asList(getResources().getStringArray(R.array.bloodtype_items)).indexOf(mom.getBloodtype_dad());
		int momRhesusPos = 0;
		if(mom.getRhesus().equals("-")){
			momRhesusPos = 1;
		}
		int dadRhesusPos = 0;
		if(mom.getRhesus_dad().equals("-")){
			dadRhesusPos = 1;
		}
		
		nameEditText.setText(mom.getName());
		dadNameEditText.setText(mom.getNamaAyah());
		momBloodtypeSpinner.setSelection(momBloodtypePos);
		momRhesusSpinner.setSelection(momRhesusPos);
		dadBloodtypeSpinner.setSelection(dadBloodtypePos);
		dadRhesusSpinner.setSelection(dadRhesusPos);		
		
		handphoneEditText.setText(mom.getHandphone());
		setEditTextDate(momBirthdateEditText, mom.getTanggalLahir());
		setEditTextDate(dadBirthdateEditText, mom.getTanggalLahirAyah());
		
		if(!mom.getImageUrl().equals("")){
			uploadPhotoButton.setText(R.string.label_change_photo);
		}
	}
	
	/**
	 * Only non-empty optional fields are added, so blank ones are left out of the request, while
	 * the name is always sent. Dates are sent from the Date tag, not from the displayed text, so
	 * the display format doesn't affect the server value.
	 */
	private void saveForm() {
		mSaveDialog.show();
		
		Map<String, String> map = getDefaultParams();
		
		map.put("name", nameEditText.getText().toString());
		
		if(!momBirthdateEditText.getText().toString().equals("")){
			// The tag comes from the date picker or from setEditTextDate; it is formatted as
			// yyyy-MM-dd for the server.
			map.put("tanggal_lahir", Util.getStringFromDateTag("yyyy-MM-dd", momBirthdateEditText));
		}		
		
		if(!dadNameEditText.getText().toString().equals("")){
			map.put("nama_ayah", dadNameEditText.getText().toString());
		}
		
		if(!dadBirthdateEditText.getText().toString().equals("")){
			map.put("tanggal_lahir_ayah", Util.getStringFromDateTag("yyyy-MM-dd", dadBirthdateEditText));				
		}
		
		// Blood type position 0 ("-") is treated as no selection, so the field is left out; the
		// rhesus is always sent.
		if (momBloodtypeSpinner.getSelectedItemPosition() > 0) {
			map.put("blood_type", momBloodtypeSpinner.getSelectedItem().toString());
		}
		
		// getSelectedItemPosition returns -1 only when nothing is selected, so in practice the
		// rhesus is always sent.
		if(momRhesusSpinner.getSelectedItemPosition() >= 0){
			map.put("rhesus", momRhesusSpinner.getSelectedItem().toString());
		}
		
		if (dadBloodtypeSpinner.getSelectedItemPosition()>0) {
			map.put("bloodtype_dad", dadBloodtypeSpinner.getSelectedItem().toString());
		}
		
		if (dadRhesusSpinner.getSelectedItemPosition() >= 0) {
			map.put("rhesus_dad", dadRhesusSpinner.getSelectedItem().toString());
		}		
		
		if(!handphoneEditText.getText().toString().equals("")){
			map.put("handphone", handphoneEditText.getText().toString());
		}

		RequestParams params = new RequestParams(map);
		
		// If the picked file can't be found, the exception is printed and the profile is saved
		// without a photo.
		if (photoUri != null) {
			try {
				File file = new File(FileUtil.getPath(this, photoUri));
				params.put("image_uploaded", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}			
		}
		
		// On success the server's Mom replaces the cached one before MainActivity opens, so the
		// next screens read the updated profile.
		MommychiAPI.updateMomLoose(params, new UpdateMomResponseHandler() {
			@Override
			public void onSuccess(Mom mom) {
				MomDAO.set(getApplicationContext(), mom);
				mSaveDialog.dismiss();
				goToMain();
			}
			
			@Override
			public void onError(String message) {
				try {
					// On a token error it logs out, opens LoginActivity and finishes, then still
					// goes on to the dismiss and the error toast below.
					if(message.equals("app_token incorrect !")){
						Toast.makeText(ProfileActivity.this, R.string.msg_token_invalid, Toast.LENGTH_LONG).show();
						App.logout(ProfileActivity.this);
						
						Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
						startActivity(intent);
						Transition.goBack(ProfileActivity.this);
						finish();
					}
					
					Log.d(getClass().getName(), message);
					mSaveDialog.dismiss();
					Toast.makeText(ProfileActivity.this, "Error saving profile. "+message, Toast.LENGTH_LONG).show();
				}catch(NullPointerException ex){
					mSaveDialog.dismiss();
					Toast.makeText(ProfileActivity.this, "Error saving profile. ", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	
	/**
	 * Every update carries app_token, id_mom and email from the session and the cached Mom;
	 * saveForm adds the edited fields to this map.
	 */
	private Map<String, String> getDefaultParams()
	{
		Mom mom = MomDAO.get(getApplicationContext());
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("app_token", SessionLib.getAppToken(getApplicationContext()));
		params.put("id_mom", String.valueOf(mom.getId()));
		params.put("email", mom.getEmail());
		
		return params;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
    	startActivity(intent);
    	this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    	finish();
	}

	@Override
	public void onClick(View v) {
		if (v == momBirthdateEditText) {
			startDatePicker(momBirthdateEditText);
		}  else if (v == dadBirthdateEditText) {
			startDatePicker(dadBirthdateEditText);
		} else if (v == uploadPhotoButton) {
			// ChooseActivity gets a fixed 4:3 crop capped at 900 by 900 pixels, and
			// photo.need_crop asks it to crop before it returns.
			CropConfig config = new CropConfig();
			config.setFixedRatio(true);
			config.setAspectX(4);
			config.setAspectY(3);
			config.setMaxHeight(900);
			config.setMaxWidth(900);
			Log.i("hae", config.toString());
			Intent pickIntent = new Intent(this, ChooseActivity.class);
			pickIntent.putExtra("photo.need_crop", true);
			pickIntent.putExtras(config.getBundle());
			startActivityForResult(pickIntent, REQUEST_PICK);
		} else if (v == saveButton) {
			// A new Validator is built on each tap; it reads the annotated fields of this
			// activity.
			Validator validator = new Validator(this);
			validator.setValidationListener(validationListener);
			validator.validate();
		} else if (v == logoutButton) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(R.string.msg_logout);
			b.setNegativeButton(R.string.no, null);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					doLogout();
				}
			});
			b.show();
		} else if (v == passwordChangeTextView) {
			startActivity(new Intent(this, PasswordChangeActivity.class));
		} else if (v == backButton) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}	
	
	@Override
    protected void onActivityResult(final int req, final int res, final Intent received) {
		super.onActivityResult(req, res, received);
        // Only a successful pick is handled. The photo is shown locally right away, and the toast
        // warns that it is not saved until Save.
        if (res == RESULT_OK && req == REQUEST_PICK) {
        	Toast.makeText(this, R.string.msg_unsaved_photo, Toast.LENGTH_LONG).show();
        	photoUri = received.getData();
        	profileImageView.setImageURI(photoUri);        	
        }
    }
	
	@Override
	public void onBackPressed() {
		// On first login a back press moves the whole task to the background instead of finishing
		// this activity.
		if (SessionLib.isFirstLogin(this)) {
			moveTaskToBack(true);
		} else {
			finish();		
		}
	}	
	
	private void doLogout() {
		App.logout(this);
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from the
		// login screen can't return to signed-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		Transition.goBack(this);
		finish();
	}

	/**
	 * Parses the server value in yyyy-MM-dd form. For example, "1990-05-17" is stored in the tag
	 * as a Date and shown in the date_format pattern. If parsing fails, the tag and the text are
	 * cleared, so saveForm leaves that date out.
	 */
	private void setEditTextDate(EditText txt, String dateString) {
		try {
			Date dateTag = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(dateString);
			txt.setTag(dateTag);
			SimpleDateFormat dateFormatServer = new SimpleDateFormat("yyyy-MM-dd",myLocale);
			Date date = dateFormatServer.parse(dateString);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);			
    		
    		txt.setText(dateFormat.format(date));
			
		} catch (ParseException e) {
			
			txt.setTag(null);
			txt.setText("");
		}			
	}	
	
	private void initComponents() {
		mUploadDialog = new ProgressDialog(this);
		mUploadDialog.setMessage("Mengunggah foto...");
		mUploadDialog.setCancelable(false);
		
		mSaveDialog = new ProgressDialog(this);
		mSaveDialog.setMessage("Menyimpan data profil...");
		mSaveDialog.setCancelable(false);
		
		backButton = (ImageButton) findViewById(R.id.backButton);
		logoutButton = (ImageButton) findViewById(R.id.logoutButton);
		saveButton = (ImageButton) findViewById(R.id.saveButton);				
		
		uploadPhotoButton = (Button) findViewById(R.id.uploadPhotoButton);
		profileImageView = (SmartImageView) findViewById(R.id.profileImageView);
		
		passwordChangeTextView = (TextView) findViewById(R.id.passwordChangeTextView);
		
		nameEditText = (EditText) findViewById(R.id.nameEditText);		
		momBirthdateEditText = (EditText) findViewById(R.id.momBirthdateEditText);
		
		dadNameEditText = (EditText) findViewById(R.id.dadNameEditText);
		dadBirthdateEditText = (EditText) findViewById(R.id.dadBirthdateEditText);
		
		momBloodtypeSpinner = (Spinner) findViewById(R.id.momBloodtypeSpinner);
		momRhesusSpinner = (Spinner) findViewById(R.id.momRhesusSpinner);
		
		dadBloodtypeSpinner = (Spinner) findViewById(R.id.dadBloodtypeSpinner);
		dadRhesusSpinner = (Spinner) findViewById(R.id.dadRhesusSpinner);
		
		handphoneEditText = (EditText) findViewById(R.id.handphoneEditText);		
		
    	momBirthdateEditText.setOnClickListener(this);
    	dadBirthdateEditText.setOnClickListener(this);
    	
    	
    	// Mom and dad spinners share one adapter per list, so a given position means the same
    	// value on both.
    	CustomArrayAdapter<CharSequence> rhesusAdapter = new CustomArrayAdapter<CharSequence>(this, getResources().getStringArray(R.array.rhesus_items));
    	momRhesusSpinner.setAdapter(rhesusAdapter);
    	dadRhesusSpinner.setAdapter(rhesusAdapter);
    	
    	CustomArrayAdapter<CharSequence> bloodtypeAdapter = new CustomArrayAdapter<CharSequence>(this, getResources().getStringArray(R.array.bloodtype_items));
    	momBloodtypeSpinner.setAdapter(bloodtypeAdapter);
    	dadBloodtypeSpinner.setAdapter(bloodtypeAdapter);
    	
		uploadPhotoButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		passwordChangeTextView.setOnClickListener(this);			
    	
    	/* set fonts */
		ViewGroup form = (ViewGroup) findViewById(R.id.form);
		// Every TextView under the form gets the form style, including EditText and Button views,
		// since both extend TextView.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});    	
		
		// Hidden on first login, together with the back-press handling in onBackPressed.
		if (SessionLib.isFirstLogin(this)) {
    		backButton.setVisibility(View.GONE);
    	}
	}	
}
