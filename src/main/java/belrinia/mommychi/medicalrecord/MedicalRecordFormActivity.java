/*
 * Lets the user create or edit one medical record for a child, attach cropped photos, send it to
 * the web service, or delete an existing record. onCreate reads the child from ChildDAO. When the
 * intent carries a record id of zero or more, it fills the form from that record's JSON and stays
 * in edit mode; otherwise the delete button is hidden. Saving runs annotation-driven validation,
 * whose success handler calls submitForm, and the photo URIs collected in newUris are sent with
 * the record. Both network calls show the shared progress dialog and, on success, finish with
 * RESULT_OK and a result intent for the caller.
 */
package belrinia.mommychi.medicalrecord;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.GenericPhotoListAdapter;
import app.models.Child;
import app.models.MedicalRecord;
import app.models.dao.ChildDAO;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeleteMedicalRecord;
import app.webservices.endpoints.PostMedicalRecords;

import com.devsmart.android.ui.HorizontalListView;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.base.OnTokenInvalidListener;
import belrinia.mommychi.photo.ChooseActivity;
import belrinia.mommychi.photo.CropConfig;

import lib.session.SessionLib;

/**
 * Acts as the OnTokenInvalidListener: its onTokenInvalid ends the session and returns the user to
 * the login screen.
 */
public class MedicalRecordFormActivity extends FragmentActivity implements OnTokenInvalidListener {
	protected final static String TAG = "MedRec.Add";
	
	// Activity result
	protected static final int PICK_PHOTO = 1;
		
	// Views	
	private TextView titleTextView;
	@Required(order=0, messageResId=R.string.validation_required)
	private EditText judulEditText;
	@Required(order=1, messageResId=R.string.validation_required)
	private EditText dateEditText;
	@Required(order=2, messageResId=R.string.validation_required)
	private EditText locationEditText;
	@Required(order=3, messageResId=R.string.validation_required)
	private EditText doctorEditText;
	@Required(order=4, messageResId=R.string.validation_required)
	private EditText diagnosisEditText;
	@Required(order=5, messageResId=R.string.validation_required)
	private EditText treatmentEditText;
	private EditText medicineEditText;
	private EditText notesEditText;
	private HorizontalListView photoListView;
	// Header
	private TextView nameTextView;
	private SmartImageView photoThumbImageView;
	private ImageView genderImageView;
	
	// Buttons
	private Button addPhotoButton;
	private ImageButton saveButton;
	private ImageButton deleteButton;
	private ImageButton backButton;
	
	// Data
	private GenericPhotoListAdapter<Uri> adapter;
	/**
	 * Photos picked during this session. The list is handed to the photo adapter and, at submit
	 * time, to PostMedicalRecords. Each edit is followed by notifyDataSetChanged so the strip is
	 * redrawn.
	 */
	private ArrayList<Uri> newUris = new ArrayList<Uri>();
	private Child child;
	private ProgressDialog dialog;
	/**
	 * -1 marks a new record. A value of zero or more, read from the medicalrecord.id extra, puts
	 * the form in edit mode and is sent back with the saved record.
	 */
	private int id = -1;
	
	// Lokalisasi
	private Locale myLocale = new Locale("in");
	
	private final FormValidation validationListener =
			new FormValidation(new FormValidation.SuccessHandler() {

				@Override
				public void onValidationSucceeded() {
					submitForm();
				}
			});
	
	private AdapterView.OnItemClickListener photoListListener =
			new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			AlertDialog.Builder b = new AlertDialog.Builder(MedicalRecordFormActivity.this);
			// Copied to a final local so the dialog's click handler can remove the tapped photo by
			// its position.
			final int delPos = pos;
			String[] items = new String[] { "Hapus" };
			b.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dlg, int which) {
					// Removes by index, using the position the adapter reported for the tapped
					// item.
					newUris.remove(delPos);
					adapter.notifyDataSetChanged();
				}
			});
			b.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record_form);
		
		initComponents();
		
		// Init data
		ChildDAO dao = new ChildDAO(this);
		// The child drives the header and the theme, and its id is sent with the saved record.
		child = dao.findOne(getIntent().getIntExtra("child.id", -1));
		id = getIntent().getIntExtra("medicalrecord.id", -1);
		
		// The header is filled in both modes before any record data is loaded.
		loadData();
		if (id >= 0) {
			// In edit mode the caller passes the full record as JSON under medicalrecord.data, so
			// nothing is fetched here.
			MedicalRecord mr = new Gson().fromJson(
					getIntent().getStringExtra("medicalrecord.data"),
					MedicalRecord.class);
			loadRecord(mr);
		}
		
		//theme
		if(child.getChildType().equals("fetus")){
			// Fetus records use the pregnancy palette: a purple title and pregnancy variants of
			// the header, buttons and add-photo background.
			ImageView header = (ImageView) findViewById(R.id.headerBarImageView);
			titleTextView.setTextColor(0xFF990088);
			header.setBackgroundResource(R.drawable.header_base_pregnancy);
			backButton.setImageResource(R.drawable.pregnancy_back_button);
			saveButton.setImageResource(R.drawable.pregnancy_save_button);
			deleteButton.setImageResource(R.drawable.pregnancy_delete_button);
			addPhotoButton.setBackgroundResource(R.drawable.pregnancy_add_photo_button);
		}
		
		// A record that has not been saved yet has nothing to delete.
		if(id < 0){
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
	}

	private void initComponents() {
		// Progress
		dialog = new ProgressDialog(this);
		// Non-cancelable, so the back button cannot dismiss it while a request is running.
		dialog.setCancelable(false);
		
		// Form
		judulEditText = (EditText) findViewById(R.id.judulEditText);
		dateEditText = (EditText) findViewById(R.id.dateEditText);
		locationEditText = (EditText) findViewById(R.id.locationEditText);
		doctorEditText = (EditText) findViewById(R.id.doctorEditText);
		diagnosisEditText = (EditText) findViewById(R.id.diagnosisEditText);
		treatmentEditText = (EditText) findViewById(R.id.treatmentEditText);
		medicineEditText = (EditText) findViewById(R.id.medicineEditText);
		notesEditText = (EditText) findViewById(R.id.notesEditText);
		photoListView = (HorizontalListView) findViewById(R.id.photoListView);
		photoThumbImageView = (SmartImageView) findViewById(R.id.photoThumbImageView);
		
		// Header
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		genderImageView = (ImageView) findViewById(R.id.genderImageView);
		
		// Buttons
		addPhotoButton = (Button) findViewById(R.id.addPhotoButton);
		saveButton = (ImageButton) findViewById(R.id.saveButton);
		deleteButton = (ImageButton) findViewById(R.id.deleteButton);
		backButton = (ImageButton) findViewById(R.id.backButton);
		
		// Init data
		adapter = new GenericPhotoListAdapter<Uri>(this, newUris);
		photoListView.setAdapter(adapter);
		
		// Tapping the date field opens a picker. Picking a day stores a Date in the field's tag,
		// which submitForm reads.
		dateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDatePicker(dateEditText);
			}
		});
		
		// Listeners
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for a square 4:4 crop capped at 900 by 900. The config is passed to
				// ChooseActivity as bundle extras, together with the crop flag and the theme (1
				// for fetus, 0 otherwise).
				CropConfig config = new CropConfig();
				config.setAspectX(4);
				config.setAspectY(4);				
				config.setMaxHeight(900);
				config.setMaxWidth(900);
				
				Intent pickIntent = new Intent(MedicalRecordFormActivity.this,
						ChooseActivity.class);
				pickIntent.putExtra("photo.need_crop", true);
				pickIntent.putExtra("BaseActivity.THEME",
						child.getChildType().equals("fetus") ? 1 : 0);
				
				pickIntent.putExtras(config.getBundle());
				
				startActivityForResult(pickIntent, PICK_PHOTO);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click creates a fresh Validator that scans this activity's @Required fields
				// and reports the outcome to validationListener.
				Validator validator = new Validator(MedicalRecordFormActivity.this);
				validator.setValidationListener(validationListener);
				validator.validate();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(MedicalRecordFormActivity.this);
				b.setTitle(R.string.title_delete);
				b.setMessage(String.format(
						MedicalRecordFormActivity.this.getString(R.string.msg_delete),
						"data ini"));
				
				// Choosing no just closes the dialog; choosing yes starts the delete request.
				b.setNegativeButton(R.string.no, null);
				b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dlg, int which) {
						onDeleteConfirmed();
					}
				});
				b.show();				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cancelled result lets the caller tell a back press apart from a save or a
				// delete.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		photoListView.setOnItemClickListener(photoListListener);
		
		// Walks every view under the form container and applies the form font to each TextView.
		// This includes the EditText fields, since they extend TextView.
		ViewGroup form = (ViewGroup) findViewById(R.id.form);
		Util.iterateViewGroup(form, new Util.ViewModifier() {

			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle((TextView) view,
							MedicalRecordFormActivity.this.getAssets());
				}
			}
		});
		
		//apply font for button
		Font.applyDrButton(addPhotoButton, getAssets());
	}
	
	/**
	 * Sends the delete request for the current id. On success it finishes with RESULT_OK and an
	 * intent whose action is "deleted", so the caller can tell a delete from a save. On failure it
	 * shows the server message and keeps the form open.
	 */
	private void onDeleteConfirmed() {
		dialog.setMessage(getString(R.string.msg_deleting_data));
		dialog.show();
		
		new DeleteMedicalRecord(SessionLib.getCredential(this), id,
				new MommychiRequest.Handler<String>(this) {

					@Override
					public void onSuccess(String result) {
						Intent intent = new Intent("deleted");
						setResult(RESULT_OK, intent);
						finish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(MedicalRecordFormActivity.this,
								message, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}).send();
	}
	
	/**
	 * Only successful PICK_PHOTO results are kept, and the returned data URI is appended to the
	 * photo strip. A cancelled pick leaves the list unchanged.
	 */
	@Override
	protected void onActivityResult(int req, int res, Intent i) {
		if (res == RESULT_OK && req == PICK_PHOTO) {
			Uri uri = i.getData();
			newUris.add(uri);
			adapter.notifyDataSetChanged();
			
			Log.d("MedRec.Add.PhotoUri", uri.toString());
		}
	}
	
	/**
	 * Fills the header from the child: the name, and the thumbnail only when its URL is not empty.
	 * Male or female gets a gender symbol; any other value clears the image.
	 */
	private void loadData() {
		nameTextView.setText(child.getFormattedName());
		if(!child.getImageUrlThumb().equals("")){
			photoThumbImageView.setImageUrl(child.getImageUrlThumb(), onThumbnailLoaded);
		}
		if (child.getGender().equals("male")) {
			genderImageView.setImageResource(R.drawable.symbol_male);
		} else if(child.getGender().equals("female")){
			genderImageView.setImageResource(R.drawable.symbol_female);
		} else {
			genderImageView.setImageBitmap(null);
		}
	}
	
	/**
	 * Switches the title to update mode and copies the record into the form. The date is shown in
	 * the localized display format and also kept as a Date in the field's tag. Saving without
	 * touching the date therefore works without reopening the picker.
	 */
	private void loadRecord(MedicalRecord mr) {
		titleTextView.setText(R.string.medical_record_baby_update);
		Date date = mr.getDateObject();		
		SimpleDateFormat dateFormat = new
				SimpleDateFormat(getString(R.string.date_format), myLocale);
		String pretty = dateFormat.format(date);
		dateEditText.setText(pretty);
		dateEditText.setTag(date);
		
		judulEditText.setText(mr.getJudul());
		locationEditText.setText(mr.getLocation());
		doctorEditText.setText(mr.getDoctor());
		diagnosisEditText.setText(mr.getDiagnosis());
		treatmentEditText.setText(mr.getTreatment());
		medicineEditText.setText(mr.getMedicine());
		notesEditText.setText(mr.getNotes());
	}
	
	/**
	 * Builds a MedicalRecord from the fields and posts it together with the picked photos. The
	 * date comes from the field's Date tag with pattern yyyy-MM-dd, not from the displayed text.
	 * On success the record returned by the server goes back to the caller as JSON under
	 * medicalrecord.data.
	 */
	private void submitForm() {
		dialog.setMessage(getString(R.string.msg_saving_data));
		dialog.show();
		
		MedicalRecord mr = new MedicalRecord();
		mr.setDate(Util.getStringFromDateTag("yyyy-MM-dd", dateEditText));
		mr.setLocation(locationEditText.getText().toString());
		mr.setDoctor(doctorEditText.getText().toString());
		mr.setDiagnosis(diagnosisEditText.getText().toString());
		mr.setTreatment(treatmentEditText.getText().toString());
		mr.setMedicine(medicineEditText.getText().toString());
		mr.setNotes(notesEditText.getText().toString());
		mr.setJudul(judulEditText.getText().toString());
		// -1 for a new record; the existing id when editing.
		mr.setId(id);
		
		new PostMedicalRecords(this, SessionLib.getCredential(this),
				child.getId(), mr, newUris,
				new MommychiRequest.Handler<MedicalRecord>(this) {

					@Override
					public void onSuccess(MedicalRecord result) {
						dialog.dismiss();
						Intent i = new Intent();
						String json = new Gson().toJson(result,
								MedicalRecord.class);
						i.putExtra("medicalrecord.data", json);
						setResult(RESULT_OK, i);
						finish();
					}

					@Override
					public void onFailure(String message) {
						dialog.dismiss();
						Toast.makeText(MedicalRecordFormActivity.this,
								message, Toast.LENGTH_SHORT).show();
					}
				}).send();
	}

	/**
	 * Opens a DatePickerFragment for the given field. The chosen day is written back as both the
	 * display text and the Date tag, and any validation error on the field is cleared.
	 */
	private void startDatePicker(final EditText editText) {
		DatePickerFragment fr =
				DatePickerFragment.newInstance(editText, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are zero-based like Calendar's, so they pass straight
						// into set. Only year, month and day are set, so the time fields keep the
						// current time.
						Calendar cal = Calendar.getInstance();
						cal.set(year, month, day);
						Date date = cal.getTime();
						SimpleDateFormat dateFormat = new 
								SimpleDateFormat(getString(R.string.date_format), myLocale);
						String pretty = dateFormat.format(date);
						
						editText.setError(null);
						editText.setTag(date);
						editText.setText(pretty);
					}
				});
		
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * Ignores the bitmap argument and reads the loaded drawable back from the view. It then
	 * replaces that image with a copy masked by the alpha resource and recycles the mask bitmap
	 * afterwards.
	 */
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {
		
		@Override
		public void onComplete(Bitmap bmp) {
			Bitmap src = BmpUtil.drawableToBitmap(photoThumbImageView.getDrawable());
			Bitmap alpha = BitmapFactory.decodeResource(getResources(), R.drawable.alpha);
			photoThumbImageView.setImageBitmap(BmpUtil.createBitmapWithAlphaMask(src, alpha));					
			alpha.recycle();
		}
	};

	@Override
	public void onTokenInvalid() {
		App.logout(this);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		Transition.goBack(this);
		finish();
	}
}
