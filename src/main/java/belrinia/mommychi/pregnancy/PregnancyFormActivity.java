/*
 * Lets the user create or edit a pregnancy, stored as a Child of type "fetus". The "child.id"
 * extra read in initData selects the mode: above 0 means editing, and -1 means a new record. In
 * editing mode onResume fills the fields once from the local ChildDAO copy. The save button runs
 * the annotation-driven validator, whose success handler calls submitForm; that method posts the
 * child, with any photo picked through ChooseActivity, and on success updates or inserts the local
 * row and returns the id. Delete asks for confirmation, calls the delete endpoint, removes the
 * local row and returns the action "action.delete".
 */
package belrinia.mommychi.pregnancy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeleteChild;
import app.webservices.endpoints.PostChild;

import com.loopj.android.image.SmartImageView;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NumberRule;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import belrinia.mommychi.App;
import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.OnTokenInvalidListener;
import belrinia.mommychi.photo.ChooseActivity;
import belrinia.mommychi.photo.CropConfig;

import lib.session.SessionLib;
import lib.storage.FileUtil;

public class PregnancyFormActivity extends BaseActivity implements View.OnClickListener,
                                                                   OnTokenInvalidListener,
                                                                   DialogInterface.OnClickListener { 
 	public static final String TAG                 = "Pregnancy.Form";
	/**
	 * Request code used to recognise the photo chooser's reply in onActivityResult.
	 */
	private static final int REQUEST_PICK          = 1;

	private SmartImageView profileImageView;
	private Button uploadPhotoButton;
	/**
	 * Saripaar's Validator reads these annotations from this activity's fields when the save
	 * button is pressed; order sets the sequence in which the rules are checked.
	 */
	@Required(order = 1, messageResId = R.string.validation_required)
	private EditText lastMensEditText;
	private EditText penyakitHamilEditText;
	private EditText keluhanHamilEditText;
	
	/**
	 * The pregnancy number must be filled in and must parse as an integer before submitForm can
	 * run.
	 */
	@Required(order = 2, messageResId = R.string.validation_required)
	@NumberRule(order = 0, type = NumberRule.NumberType.INTEGER, messageResId = R.string.validation_is_number)
	private EditText hamilKeEditText;

	private ImageButton saveButton;
	private ImageButton deleteButton;

	/**
	 * Stays null until a photo is picked, and is passed to PostChild as it is, so a save without a
	 * new photo sends null.
	 */
	private File mFile = null;
	/**
	 * -1 marks a new pregnancy; it is replaced in initData from the intent and also sent as the
	 * child id on save.
	 */
	private int id = -1;
	/**
	 * Keeps onResume from overwriting the user's edits when the screen resumes after the date
	 * picker or the photo chooser.
	 */
	private boolean formFilled = false;

	@Override
	protected void initData() {
		Intent request = getIntent();
		id = request.getIntExtra("child.id", -1);
	}
	
	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		View layout             = inflater.inflate(R.layout.content_pregnancy_form, null);

		// Find views
		profileImageView      = (SmartImageView) layout.findViewById(R.id.profileImageView);
		uploadPhotoButton     = (Button) layout.findViewById(R.id.uploadPhotoButton);
		lastMensEditText      = (EditText) layout.findViewById(R.id.lastMensEditText);
		hamilKeEditText       = (EditText) layout.findViewById(R.id.hamilKeEditText);
		penyakitHamilEditText = (EditText) layout.findViewById(R.id.penyakitHamilEditText);
		keluhanHamilEditText  = (EditText) layout.findViewById(R.id.keluhanHamilEditText);

		// Assigns events
		uploadPhotoButton.setOnClickListener(this);
		lastMensEditText.setOnClickListener(this);

		// Use custom fonts
		ViewGroup form = (ViewGroup) layout.findViewById(R.id.form);
		// Applies the form font to every TextView in the form group, which includes the EditTexts
		// because they extend TextView.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) Font.applyFormStyle((TextView) view, getAssets());
			}
		});

		return layout;
	}
	
	@Override
	protected View getFooterView() {
		LayoutInflater inflater = getLayoutInflater();
		View footer = inflater.inflate(R.layout.footer_pregnancy_form, null);

		saveButton   = (ImageButton) footer.findViewById(R.id.saveButton);
		deleteButton = (ImageButton) footer.findViewById(R.id.deleteButton);

		saveButton.setImageResource(R.drawable.pregnancy_save_button);
		deleteButton.setImageResource(R.drawable.pregnancy_delete_button);

		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		return footer;
	}

	@Override
	protected void onViewCreated() {
	
	}

	/**
	 * Runs on every resume. In editing mode the fields are filled from the local copy on the first resume only.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Editing mode
		if (id > 0) {
			ChildDAO dao = new ChildDAO(this);
			// The stored copy is looked up on every resume, but the form is filled from it only on
			// the first one.
			Child child = dao.findOne(id);
			
			if (!formFilled) {
				fillForm(child);
				formFilled = true;
			}
			Log.d(TAG, "Editing pregnancy #" + id);

		// New mode
		} else {
			Log.d(TAG, "Creating new pregnancy.");
			// The delete button is hidden in new mode because no stored record exists yet.
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Change button image
		saveButton.setImageResource(R.drawable.pregnancy_save_button);
		deleteButton.setImageResource(R.drawable.pregnancy_delete_button);
	}

	@Override
	protected boolean useHeader() { return false; }

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.PREGNANCY;
	}

	private void fillForm(Child child) {
		// Set photo
		if (!child.getImageUrl().equals(""))
			profileImageView.setImageUrl(child.getImageUrl());

		// Set the last menstruation date
	    Date lastMens = child.getLastMensDateObject();
		// The text uses the date_format resource in myLocale and is only for display. The Date
		// itself goes into the tag, which submitForm reads back.
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), super.myLocale);
		String date = sdf.format(lastMens);

		lastMensEditText.setTag(lastMens);
		lastMensEditText.setText(date);

		hamilKeEditText.setText(child.getHamilKe());
		penyakitHamilEditText.setText(child.getPenyakitHamil());
		keluhanHamilEditText.setText(child.getKeluhanHamil());
	}

	@Override
	public void onClick(View view) {
		if (view == saveButton) {
			// A new Validator checks this activity's annotated fields on every press; the listener
			// calls submitForm only when all rules pass.
			Validator validator = new Validator(this);
			validator.setValidationListener(validationListener);
			validator.validate();

		} else if (view == deleteButton) {
			ChildDAO dao = new ChildDAO(this);
			// The stored child is loaded only to put its name into the confirmation message.
			Child child = dao.findOne(id);

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.title_delete);
			dialog.setMessage(String.format(getResources().getString(R.string.msg_delete), child.getName()));
			dialog.setNegativeButton(R.string.cancel, null);
			// "Yes" goes to onClick(DialogInterface, int) below. The cancel button has no
			// listener, so it only closes the dialog.
			dialog.setPositiveButton(R.string.yes, this);
			dialog.create().show();

		} else if (view == uploadPhotoButton) {
			// Configure crop
			CropConfig crop = new CropConfig();
			// Asks the chooser for a 4:3 crop. The crop settings and the pregnancy theme ordinal
			// travel in the intent extras.
			crop.setAspectX(4);
			crop.setAspectY(3);

			Intent i = new Intent(this, ChooseActivity.class);
			i.putExtra("photo.need_crop", true);
			i.putExtra("BaseActivity.THEME", Theme.PREGNANCY.ordinal());
			i.putExtras(crop.getBundle());

			startActivityForResult(i, REQUEST_PICK);

		} else if (view == lastMensEditText) {
			startDatePicker(lastMensEditText);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs when the deletion is confirmed. The local row is deleted only after the server
		// reports success, so a failure leaves the local copy in place.
		showProgress(R.string.msg_deleting_data);
		DeleteChild delete = new DeleteChild(SessionLib.getCredential(this), id, new MommychiRequest.Handler<String>(this) {
			@Override
			public void onSuccess(String result) {
				ChildDAO dao = new ChildDAO(PregnancyFormActivity.this);
				dao.delete(id);

				dismissProgress();
				onChildDeleted();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(PregnancyFormActivity.this, message, Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		});
		delete.send();
	}

	protected void onChildDeleted() {
		Intent data = new Intent();
		// The "action.delete" action lets the caller tell a deletion apart from a save, since both
		// return RESULT_OK.
		data.setAction("action.delete");
		setResult(RESULT_OK, data);
		finish();
	}

	private void submitForm() {
		Log.d(TAG, "Submitting form...");

		String hamilKe = hamilKeEditText.getText().toString();
		Child child = new Child();

		child.setId(id);
		child.setChildType("fetus");
		child.setHamilKe(hamilKe);
		child.setPenyakitHamil(penyakitHamilEditText.getText().toString());
		// The date comes from the Date tag set by fillForm or the picker and is formatted as
		// yyyy-MM-dd; the displayed text is never parsed.
		child.setLastMensDate(Util.getStringFromDateTag("yyyy-MM-dd", lastMensEditText));
		child.setKeluhanHamil(keluhanHamilEditText.getText().toString());

		// If editing
		ChildDAO dao = new ChildDAO(this);
		Child currentChild = dao.findOne(id);
		
		// When a stored copy exists, the name, link flag and birth date it holds are carried over,
		// because the form has no fields for them. Otherwise the name defaults to "Kehamilan "
		// plus the number, for example "Kehamilan 2".
		if (currentChild != null) {
			child.setTautkan_anak(currentChild.isTautkan_anak());
			child.setName(currentChild.getName());
			child.setBirthDate(currentChild.getBirthDate());
			
		} else {
			child.setTautkan_anak(false);
			child.setName("Kehamilan " + hamilKe);
		}
		
		// Send data to cloud
		showProgress(R.string.msg_saving_data);
		PostChild post = new PostChild(SessionLib.getCredential(this), child, mFile, new MommychiRequest.Handler<Child>(this) {
			@Override
			public void onSuccess(Child result) {
				ChildDAO dao = new ChildDAO(PregnancyFormActivity.this);
				Intent intent = new Intent();

				// The server returning the same id means an existing record was edited. A new
				// pregnancy is sent with id -1 and comes back with its server id, so it takes the
				// insert branch.
				if (result.getId() == id) {
					dao.update(id, result);
					intent.putExtra("child.id", id);
					setIntent(intent);
					Log.d(TAG, "Success Edited " + result.getName());
				} else {
					// The new id goes back in the result so PregnancyListActivity can open the new
					// pregnancy directly.
					intent.putExtra("child.id", result.getId());
					setIntent(intent);
					dao.insert(result);
					Log.d(TAG, "Success Added " + result.getName());
				}

				dismissProgress();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(String message) {
				dismissProgress();
				Toast.makeText(PregnancyFormActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
		post.send();
	}

	/**
	 * Called when user returns from photo choose activity
	 */
	@Override
	public void onActivityResult(int request, int result, Intent data) {
    	// Only a successful reply to REQUEST_PICK is handled, so a cancelled pick keeps any
    	// earlier chosen file.
    	if (result == RESULT_OK && request == REQUEST_PICK) { 
    		Uri uri = data.getData();

			// FileUtil turns the returned Uri into a file path. The file is uploaded only on the
			// next save, which is why the toast warns that the photo is unsaved.
			mFile = new File(FileUtil.getPath(this, uri));

			Log.d(TAG, "Photo found " + mFile.getAbsolutePath());
    		profileImageView.setImageURI(uri);

    		Toast.makeText(this, R.string.msg_unsaved_photo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a date picker that writes the chosen date into the given EditText
	 */
	private void startDatePicker(EditText editText) {
		DatePickerFragment datePicker = DatePickerFragment.newInstance(editText, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar cal = Calendar.getInstance();
				// Calendar months are zero-based just like the picker's, so March arrives as 2.
				// Only the date fields are set, so the time of day stays at the current time.
				cal.set(year, month, day);

				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), myLocale);
				String prettyDate = sdf.format(date);

				// Clears any "required" error shown by an earlier failed validation.
				editText.setError(null);
				editText.setTag(date);
				editText.setText(prettyDate);
			}
		});
		datePicker.setMaxToday(false);
		datePicker.show(getSupportFragmentManager(), "datePicker");
	} 
	
	// Token session invalidated
	@Override
	public void onTokenInvalid() {
		// On an invalid session the user is logged out and sent to the login screen with the back
		// transition, and this form is closed.
		App.logout(this);

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		Transition.goBack(this);
		finish();
	}

	/**
	 * A field initializer, so the listener exists before any save click can reach it.
	 */
	private final FormValidation validationListener = new FormValidation(new FormValidation.SuccessHandler() {
		@Override
		public void onValidationSucceeded() {
			submitForm();
		}
	});
}
