/*
 * Creates or edits one baby record and keeps the server, the local ChildDAO store and the device
 * calendar in step. On first resume the fields are filled from the local store. Saving runs the
 * Saripaar validator, and only success reaches submitForm, which posts the child with an optional
 * photo file. The returned child is written locally, a linked pregnancy record is updated,
 * immunizations are fetched and saved as calendar events, and a CalendarSyncTask is queued whose
 * annotated callbacks either leave the screen or ask for a calendar and retry. Picked gender, date
 * and time are kept as view tags so submitForm reads codes and Date objects, not display text.
 */
package belrinia.mommychi.baby;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.models.Child;
import app.models.Immunization;
import app.models.dao.ChildDAO;
import app.models.db.UD_Child;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeleteChild;
import app.webservices.endpoints.GetImmunizations;
import app.webservices.endpoints.PostChild;

import com.loopj.android.image.SmartImageView;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.telly.groundy.Groundy;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import belrinia.mommychi.App;
import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.TimePickerFragment;
import belrinia.mommychi.baby.immunization.CalendarEvent;
import belrinia.mommychi.baby.immunization.CalendarSyncTask;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.OnTokenInvalidListener;
import belrinia.mommychi.photo.ChooseActivity;
import belrinia.mommychi.photo.CropConfig;

import lib.session.SessionLib;
import lib.storage.FileUtil;
import lib.storage.KVStorage;

/**
 * A single View click handler routes every button and picker field by comparing view identity. The
 * DialogInterface click is only the positive button of the delete dialog, and an invalid token
 * sends the user to login.
 */
public class BabyFormActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		OnTokenInvalidListener {
	public static final String TAG = "Baby.Form";
	private SmartImageView profileImageView;
	private Button uploadPhotoButton;
	/**
	 * The Validator checks the annotated fields in order 0, 1, 2 and calls validationListener only
	 * if all have text. Gender and birth date are filled by pickers, so the check is on the label
	 * the picker wrote.
	 */
	@Required(order = 0, messageResId = R.string.validation_required)
	private EditText nameEditText;
	private EditText childNicknameEditText;
	@Required(order = 1, messageResId = R.string.validation_required)
	private EditText childGenderEditText;
	@Required(order = 2, messageResId = R.string.validation_required)
	private EditText childBirthdateEditText;
	private EditText childDayofbirthEditText;
	private EditText childTimeofbirthEditText;
	private EditText childPlaceOfBirthEditText;
	private ImageButton saveButton;
	private ImageButton deleteButton;
	/**
	 * -1 means a new child. initData sets it from the "child.id" extra, and a successful add
	 * replaces it with the server id. Delete and the menu screen opened in onSuccess both use it.
	 */
	private int id = -1; // child id
	/**
	 * This is the id passed as "idChild" to every CalendarSyncTask this screen queues, including
	 * the retry after a calendar is chosen. It stays -1 until a post succeeds.
	 */
	private int idForReminder = -1; // child id
	/**
	 * True once submitForm has added a new child on the server.
	 */
	private boolean addedNewChild = false;
	/**
	 * True once onResume has filled the form from local storage.
	 */
	private boolean formLoaded = false;
	/**
	 * The pregnancy record to link to, read from the "child.id_fetus" extra. It is -1 when absent,
	 * and only values of 0 or more are sent with the child.
	 */
	private int id_fetus = -1;
	private LinearLayout childUsiaKehamilanContainer;
	private TextView childUsiaKehamilanTextView;
	/**
	 * The photo chosen in onActivityResult. It stays null when no new photo was picked and is
	 * passed as it is to PostChild.
	 */
	private File mFile = null;
	private final FormValidation validationListener = new FormValidation(
			new FormValidation.SuccessHandler() {
				@Override
				public void onValidationSucceeded() {
					submitForm();
				}
			});
	/**
	 * The request code for ChooseActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;

	/**
	 * Copies a stored child into the fields. Gender, birth date and time get both a tag and
	 * display text, because submitForm reads the tags, not the text.
	 */
	private void fillForm(Child child) {
		UD_Child.getChild(child.getId());

		// An empty URL leaves the image the layout already shows.
		if (!child.getImageUrl().equals(""))
			profileImageView.setImageUrl(child.getImageUrl());

		nameEditText.setText(child.getName());
		childNicknameEditText.setText(child.getNickname());
		childDayofbirthEditText.setText(child.getDayOfBirth());
		childPlaceOfBirthEditText.setText(child.getPlaceOfBirth());

		// The tag holds the raw code such as "male", and the text holds the label from
		// Util.getPrettyGender.
		childGenderEditText.setTag(child.getGender());
		childGenderEditText.setText(Util.getPrettyGender(this,
				child.getGender()));

		childBirthdateEditText.setTag(child.getBirthdateObject());
		// The display pattern comes from the date_format string resource and uses myLocale. The
		// Date itself stays in the tag for submitForm.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.date_format), myLocale);
		childBirthdateEditText.setText(dateFormat.format(child
				.getBirthdateObject()));

		// Time of birth is optional. When it is empty the field gets neither a tag nor text.
		if (!child.getTimeOfBirth().equals("")) {
			childTimeofbirthEditText.setTag(child.getTimeOfBirthObject());
			childTimeofbirthEditText.setText(DateFormat.getTimeFormat(this)
					.format(child.getTimeOfBirthObject()));
		}

		// findViewById returns null when the layout has no such container. When it exists, it is
		// hidden while an existing child is shown.
		if (childUsiaKehamilanContainer != null) {
			childUsiaKehamilanContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			Validator validator = new Validator(this);
			validator.setValidationListener(validationListener);
			validator.validate();
		} else if (v == deleteButton) {
			// The child is loaded only so its name can go into the confirmation message. Cancel
			// just closes the dialog, and Yes calls onClick(DialogInterface, int) on this
			// activity.
			Child child = new ChildDAO(this).findOne(id);
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.title_delete);
			b.setMessage(String.format(getResources().getString(
					R.string.msg_delete), child.getName()));
			b.setNegativeButton(R.string.cancel, null);
			b.setPositiveButton(R.string.yes, this);
			AlertDialog dlg = b.create();
			dlg.show();
		} else if (v == uploadPhotoButton) {
			// ChooseActivity is asked for a photo cropped to 4:3. The result comes back through
			// onActivityResult under REQUEST_PICK.
			CropConfig cfg = new CropConfig();
			cfg.setAspectX(4);
			cfg.setAspectY(3);
			Intent pickIntent = new Intent(this, ChooseActivity.class);
			pickIntent.putExtras(cfg.getBundle());
			pickIntent.putExtra("photo.need_crop", true);
			pickIntent
					.putExtra("BaseActivity.THEME", BaseActivity.Theme.BABY.ordinal());
			startActivityForResult(pickIntent, REQUEST_PICK);

		} else if (v == childBirthdateEditText) {
			startDatePicker(childBirthdateEditText);
		} else if (v == childTimeofbirthEditText) {
			startTimePicker(childTimeofbirthEditText);
		} else if (v == childGenderEditText) {
			startGenderPicker(childGenderEditText);
		}
	}

	/**
	 * Both arguments are ignored. The child is deleted on the server first, and local data changes
	 * only once that succeeds.
	 */
	public void onClick(DialogInterface dlg, int itemId) {
		showProgress(R.string.msg_deleting_data);
		new DeleteChild(SessionLib.getCredential(this), id,
				new MommychiRequest.Handler<String>(this) {
					@Override
					public void onSuccess(String toast) {
						ChildDAO dao = new ChildDAO(BabyFormActivity.this);
						Child child;
						child = dao.findOne(id);
						// If the child was linked to a pregnancy, that record's tautkan_anak flag
						// is cleared. This must happen before dao.delete, because the link is read
						// from the row being deleted.
						if (child.getId_fetus() >= 0) {
							child = dao.findOne(child.getId_fetus());
							child.setTautkan_anak(false);
							dao.update(child.getId(), child);
						}
						dao.delete(id);
						dismissProgress();
						// call calendar sync task to delete event
						Groundy.create(CalendarSyncTask.class).callback(this)
								.arg("idChild", id).arg("delete", true)
								.queueUsing(getApplicationContext());
						onChildDeleted();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(BabyFormActivity.this, message,
								Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				}).send();
	}

	/**
	 * Returns RESULT_OK with action "action.delete" so the caller can tell a deletion from a save.
	 */
	protected void onChildDeleted() {
		Intent intent = new Intent();
		intent.setAction("action.delete");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Builds a Child of type "baby" from the fields. The gender code and the date and time strings
	 * come from view tags set by the pickers or by fillForm, never from the displayed text.
	 */
	private void submitForm() {
		Log.d("Child", "Submitting form...");
		Child child = new Child();
		child.setId(id);
		child.setChildType("baby");
		child.setName(nameEditText.getText().toString());
		child.setNickname(childNicknameEditText.getText().toString());
		child.setDayOfBirth(childDayofbirthEditText.getText().toString());
		child.setPlaceOfBirth(childPlaceOfBirthEditText.getText().toString());
		child.setBirthDate(Util.getStringFromDateTag("yyyy-MM-dd",
				childBirthdateEditText)); // input
		// A time picked as 14:30 is stored in the tag with seconds set to 0, so it is sent as
		// "14:30:00".
		child.setTimeOfBirth(Util.getStringFromDateTag("HH:mm:ss",
				childTimeofbirthEditText)); // input
		child.setGender(Util.getStringTag(childGenderEditText));

		if (id_fetus >= 0) {
			child.setIdFetus(id_fetus);
		}

		showProgress(R.string.msg_saving_data);
		new PostChild(SessionLib.getCredential(this), child, mFile,
				new MommychiRequest.Handler<Child>(this) {
					@Override
					public void onSuccess(Child result) {
						ChildDAO dao = new ChildDAO(BabyFormActivity.this);
						// The server returns the saved child. When editing, its id equals id and
						// the row is updated. For a new form id is -1, the server id differs, and
						// the child is inserted. The replacement intent makes later getIntent
						// calls see this child's id.
						if (result.getId() == id) { // edit
							dao.update(id, result);
							// jika sedang Edit
							Intent i = new Intent();
							i.putExtra("child.id", id);
							setIntent(i);
							Log.d("Baby.Form", "Success Edited "
									+ result.getName());
							result.getId_fetus();
						} else {
							id = result.getId(); // add
							addedNewChild = true;
							dao.insert(result);
							Log.d("Baby.Form", "Success Added "
									+ result.getName());
						}
						// A linked pregnancy takes the child's name and birth date and is marked
						// as linked. The intent then points at the pregnancy id, replacing the one
						// set in the edit branch.
						int idfts = result.getId_fetus();
						Child pregnancy;
						if (idfts >= 0) {
							// ambil data pregnancy(ibu yang sedang hamil dai
							// dao)
							pregnancy = dao.findOne(idfts);
							pregnancy.setName(result.getName());
							pregnancy.setTautkan_anak(true);
							pregnancy.setBirthDate(result.getBirthDate());
							dao.update(idfts, pregnancy); // data kehamilan
															// berubah menjadi
															// non hamil
							Intent i = new Intent();
							i.putExtra("child.id", idfts);
							setIntent(i);
						}
						// Set before loadSchedules because the sync task queued at the end of that
						// chain reads this field.
						idForReminder = result.getId();

						// call api to get immunizations
						loadSchedules(result);
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(BabyFormActivity.this, message,
								Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				}).send();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		// A cancelled pick keeps the earlier mFile. The file path is resolved for upload, while
		// the preview is decoded downsampled to about 300x300 to limit memory. The toast warns
		// that the photo is not saved until the form is.
		if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) {
			Uri uri = i.getData();
			mFile = new File(FileUtil.getPath(BabyFormActivity.this,
					uri));
			Log.d("Child", "Photo found " + mFile.getAbsolutePath());

			profileImageView.setImageBitmap(BmpUtil.decodeSampledBitmapFromUri(
					this, uri, 300, 300));
			Toast.makeText(this, R.string.msg_unsaved_photo, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Dialog positions map to codes by index: position 0 gives "male" and position 1 gives
	 * "female". R.array.genders must list labels in that order.
	 */
	private void startGenderPicker(final EditText v) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.title_dialog_gender);
		b.setItems(R.array.genders, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int pos) {
				String[] code = new String[] { "male", "female" };
				String[] genders = getResources()
						.getStringArray(R.array.genders);

				v.setText(genders[pos]);
				v.setTag(code[pos]);
			}
		});
		b.show();
	}

	/**
	 * Only the hour and minute matter here, because submitForm formats this tag with "HH:mm:ss".
	 * The text follows the device's 12- or 24-hour setting.
	 */
	private void startTimePicker(final EditText editText) {
		TimePickerFragment fr = TimePickerFragment.newInstance(editText,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, 0);
						cal.set(Calendar.MONTH, 0);
						cal.set(Calendar.DATE, 0);
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);

						Date date = cal.getTime();
						String pretty = DateFormat.getTimeFormat(
								BabyFormActivity.this).format(date);

						editText.setTag(date);
						editText.setText(pretty);
					}
				});
		fr.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * DatePicker and Calendar.MONTH both count months from zero, so the month passes through
	 * unchanged. Choosing a date also writes the weekday name ("EEEE" in myLocale) into the
	 * day-of-birth field. setError(null) clears the error left by a failed Required check.
	 */
	private void startDatePicker(final EditText editText) {
		DatePickerFragment fr = DatePickerFragment.newInstance(editText,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, month);
						cal.set(Calendar.DATE, day);

						Date date = cal.getTime();
						String pretty = DateFormat.getMediumDateFormat(
								BabyFormActivity.this).format(date);
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE",
								myLocale);
						String dayName = sdf.format(date);
						childDayofbirthEditText.setText(dayName);

						editText.setError(null);
						editText.setTag(date);
						editText.setText(pretty);
					}
				});
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}

	public void onTokenInvalid() {
		App.logout(this);

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		Transition.goBack(this);
		finish();
	}

	/**
	 * Fetches the saved child's immunizations, sorts them, stores them through CalendarEvent.save,
	 * then switches the progress message and queues the calendar sync. On failure the chain stops
	 * with a long toast and the screen stays open.
	 */
	private void loadSchedules(final Child child) {
		new GetImmunizations(SessionLib.getCredential(this), child.getId(),
				new MommychiRequest.Handler<ArrayList<Immunization>>(this) {
					public void onSuccess(
							ArrayList<Immunization> immunization_server) {
						Collections.sort(immunization_server); // imunisasi

						CalendarEvent.save(BabyFormActivity.this,
								immunization_server);
						dismissProgress();

						showProgress(R.string.remarks_reminder_adding);

						sendSyncTask();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(BabyFormActivity.this, message,
								Toast.LENGTH_LONG).show();
						dismissProgress();
					}
				}).send();
	}

	// TASK FOR CREATE AND SYNC JADWAL IMUNISASI
	protected void sendSyncTask() {
		// Here callback(this) is the activity, so the result reaches the @OnSuccess and @OnFailure
		// methods below.
		Groundy.create(CalendarSyncTask.class).callback(this)
				.arg("idChild", idForReminder).queueUsing(getApplicationContext());
	}

	/**
	 * Groundy calls this when CalendarSyncTask succeeds. It closes the progress dialog and
	 * confirms that the reminders were added.
	 */
	@OnSuccess(CalendarSyncTask.class)
	public void onSuccess() {
		dismissProgress();
		Toast.makeText(this, getString(R.string.remarks_reminder_added),
				Toast.LENGTH_LONG).show();

		// A newly added child returns to the caller; otherwise the child's menu screen opens.
		if (addedNewChild) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent i = new Intent(this, BabyMenuActivity.class);
			i.putExtra("child.id", id);
			startActivity(i);
			Transition.goForward(this);
		}
	}

	/**
	 * errorCode is not read. Any failure lists the device calendars by NAME. Picking one stores
	 * its _ID under "schedule.calendar_id" in KVStorage and queues the sync again. The cursor
	 * stays open while the adapter reads it and is closed when the dialog is dismissed.
	 */
	@OnFailure(CalendarSyncTask.class)
	public void onFailure(@Param("error_code") int errorCode) {
		final Cursor cur = getContentResolver().query(
				CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
		dismissProgress();
		Log.i("HAE", "Jumlah kalender " + cur.getCount());

		String[] from = new String[] { CalendarContract.Calendars.NAME };
		int[] to = new int[] { android.R.id.text1 };

		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, cur, from, to, 0) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super
						.getDropDownView(position, convertView, parent);
				TextView text = (TextView) view
						.findViewById(android.R.id.text1);

				Font.applyFormStyle(text, App.getContext().getAssets());

				return view;
			}
		};

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Pilih kalender");
		b.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the adapter position, so it is also the cursor row holding that
				// calendar's _ID.
				cur.moveToPosition(which);
				int idCalendar = cur.getInt(cur
						.getColumnIndex(CalendarContract.Calendars._ID));

				KVStorage.putInt(BabyFormActivity.this,
						"schedule.calendar_id", idCalendar);
				showProgress(R.string.remarks_reminder_adding);
				sendSyncTask();
			}
		});
		AlertDialog dlg = b.create();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cur.close();
			}
		});
		dlg.show();
	}

	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	/**
	 * Both extras default to -1, which means no pregnancy link and a new child.
	 */
	@Override
	protected void initData() {
		id_fetus = getIntent().getIntExtra("child.id_fetus", -1);
		if (id_fetus >= 0)
			Log.d("Baby.Form", "Linking to pregnancy #" + id_fetus);
		id = getIntent().getIntExtra("child.id", -1);
	}

	/**
	 * Inflates and binds the form. Only the picker-backed fields and the photo button get click
	 * listeners, while name, nickname and place are typed. Every TextView under R.id.form,
	 * including EditTexts and Buttons, gets the form font.
	 */
	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_baby_form,
				null);

		// bind view
		profileImageView = (SmartImageView) view
				.findViewById(R.id.profileImageView);
		uploadPhotoButton = (Button) view.findViewById(R.id.uploadPhotoButton);
		nameEditText = (EditText) view.findViewById(R.id.nameEditText);
		childNicknameEditText = (EditText) view
				.findViewById(R.id.childNicknameEditText);
		childGenderEditText = (EditText) view
				.findViewById(R.id.childGenderEditText);
		childBirthdateEditText = (EditText) view
				.findViewById(R.id.childBirthdateEditText);
		childDayofbirthEditText = (EditText) view
				.findViewById(R.id.childDayofbirthEditText);
		childTimeofbirthEditText = (EditText) view
				.findViewById(R.id.childTimeofbirthEditText);
		childPlaceOfBirthEditText = (EditText) view
				.findViewById(R.id.childPlaceOfBirthEditText);
		childUsiaKehamilanTextView = (TextView) view
				.findViewById(R.id.childUsiaKehamilanTextView);
		childUsiaKehamilanContainer = (LinearLayout) view
				.findViewById(R.id.usiaKehamilanContainer);
		// modify view

		uploadPhotoButton.setOnClickListener(this);
		childBirthdateEditText.setOnClickListener(this);
		childTimeofbirthEditText.setOnClickListener(this);
		childGenderEditText.setOnClickListener(this);

		ViewGroup form = (ViewGroup) view.findViewById(R.id.form);
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View v) {
				if (v instanceof TextView) {
					Font.applyFormStyle((TextView) v, getAssets());
				}
			}
		});

		return view;
	}

	@Override
	protected void onViewCreated() {

	}

	/**
	 * Binds the save and delete buttons. onResume hides delete when there is no record to edit.
	 */
	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_baby_form,
				null);

		saveButton = (ImageButton) view.findViewById(R.id.saveButton);
		deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);

		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The form is filled from local storage on the first resume only. With no record to edit, there
		// is nothing to delete.
		if (id > 0) {
			ChildDAO dao = new ChildDAO(this);
			Child child = dao.findOne(id);

			if (!formLoaded)
				fillForm(child);
			formLoaded = true;

			Log.d("Baby.Form", "Editing child #" + id);
		} else {
			Log.d("Baby.Form", "Creating new child.");
			deleteButton.setVisibility(ImageButton.GONE);
		}
	}
}
