/*
 * Shows a child's 32 permanent teeth and lets the user record or clear the date each tooth came
 * in, using a popup with day, month and year spinners. getContentView builds the page and the
 * popup and stores the spinners, which initSpinner later fills, so it must run before
 * onViewCreated. onViewCreated loads the child, binds the tooth images and fetches saved records
 * with GetGigi. Tapping a tooth fills the popup from arr_teeth and stores its index in
 * selectedTooth. Save and delete then send PostCreateTooth for that index.
 */
package belrinia.mommychi.baby.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.Tooth;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetGigi;
import app.webservices.endpoints.PostCreateTooth;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

import org.joda.time.DateTime;

public class BabyTeethPermanentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Dialog dialog;

	private View view;
	private ImageView[] teeth;
	/**
	 * One slot per tooth, indexed 0..31 like teeth; each starts as a placeholder Tooth and is
	 * replaced by server records, and an empty date means no date is recorded.
	 */
	private Tooth[] arr_teeth;

	private Child child;
	private ChildDAO dao;

	TextView dialogLabelToothName, dialogLabelTumbuhDefault;
	ImageButton dialogButtonSave, dialogButtonDelete, dialogButtonClose;
	Spinner spinnerDate, spinnerMonth, spinnerYear;
	ArrayAdapter<String> dateAdapter;

	/**
	 * Index of the tooth whose popup was opened last; save and delete send their request for this
	 * tooth.
	 */
	int selectedTooth = 0;

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_baby_teeth_permanent);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getContentView() {
		view = LayoutInflater.from(this).inflate(R.layout.content_baby_teeth_permanent, null);

		TextView hint = (TextView) view.findViewById(R.id.hint);
		TextView source = (TextView) view.findViewById(R.id.source);

		Font.applyTitleFont(hint, getAssets());
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(source, getAssets());
		source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		// inisialisasi dialog
		dialog = new Dialog(this);
		getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_baby_teeth_save);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tapping outside does not close the popup; the close button closes it, and so does a
		// successful save or delete.
		dialog.setCanceledOnTouchOutside(false);

		// deklarasi elemen dialog
		dialogLabelToothName = (TextView) dialog.findViewById(R.id.dialog_label_tooth_name_2);
		dialogLabelTumbuhDefault = (TextView) dialog.findViewById(R.id.dialog_label_tumbuh_default_2);
		TextView dialogLabelTumbuh = (TextView) dialog.findViewById(R.id.dialog_label_tumbuh_date);

		dialogButtonSave = (ImageButton) dialog.findViewById(R.id.dialog_button_save);
		dialogButtonDelete = (ImageButton) dialog.findViewById(R.id.dialog_button_delete);
		dialogButtonClose = (ImageButton) dialog.findViewById(R.id.dialog_button_close_2);

		spinnerDate = (Spinner) dialog.findViewById(R.id.dialog_spinner_date);
		spinnerMonth = (Spinner) dialog.findViewById(R.id.dialog_spinner_month);
		spinnerYear = (Spinner) dialog.findViewById(R.id.dialog_spinner_year);

		Font.applyTitleFont(dialogLabelToothName, getAssets());
		Font.applyFormStyle(dialogLabelTumbuhDefault, getAssets());
		Font.applyFormStyle(dialogLabelTumbuh, getAssets());

		/**
		 * action listener dialog
		 */

		dialogButtonDelete.setOnClickListener(this);
		dialogButtonSave.setOnClickListener(this);
		dialogButtonClose.setOnClickListener(this);

		return view;
	}

	@Override
	protected void onViewCreated() {
		dao = new ChildDAO(this);
		// Falls back to -1 when the extra is missing; the child's ids are used by both requests.
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);

		initSpinner();

		arr_teeth = new Tooth[32];

		LinearLayout teethContainer = (LinearLayout) view.findViewById(R.id.teeth_permanent_container);

		// Tags gigi_permanen_1..32 map to indices 0..31, so gigi_permanen_5 is index 4.
		if(teethContainer.getChildCount() > 0) {
			teeth = new ImageView[32];

			for (int i = 0; i < 32; i++) {
				teeth[i] = (ImageView) view.findViewWithTag("gigi_permanen_" + (i + 1));
				teeth[i].setOnClickListener(this);

				arr_teeth[i] = new Tooth(childId, i, "tetap");
			}
		}

		// The fetch runs only when doPreCheck() returns true; otherwise every tooth keeps its
		// placeholder record.
		if(doPreCheck()) {
			showProgress(R.string.msg_loading_data);
			new GetGigi(SessionLib.getAppToken(this), child.getIdMom(), child.getId(), "tetap", new MommychiRequest.Handler<ArrayList<Tooth>>(this) {
				@Override
				public void onSuccess(ArrayList<Tooth> records) {
					if (records.size() > 0) {
						for (Tooth tooth : records) {
							// Each record goes to the slot given by its own getGigi() value, which
							// must be in 0..31.
							arr_teeth[tooth.getGigi()] = tooth;

							if (!tooth.getDate().equals("")) {
								// Only teeth with a stored date are made visible.
								teeth[tooth.getGigi()].setAlpha(100.0f);
							}
						}
					}

					dismissProgress();
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(BabyTeethPermanentActivity.this, message, Toast.LENGTH_SHORT).show();

					dismissProgress();
					// On a failed load the page is closed rather than shown with placeholder data.
					finish();
				}
			}).send();
		}
	}

	private void initSpinner() {
		DateTime dt = new DateTime();
		int year = dt.getYear();

		List<String> list1 = new ArrayList<String>();

		// Years run from 1970 to the current year, so a year's spinner position is year - 1970;
		// 1975 sits at position 5.
		for (int i = 1970; i <= year; i++) {
			list1.add(String.valueOf(i));
		}

		ArrayAdapter yearAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, list1);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerYear.setAdapter(yearAdapter);
		spinnerYear.setOnItemSelectedListener(this);

		List<String> list2 = new ArrayList<String>();
		// A month's spinner position is its number minus 1, so March (3) is position 2.
		String[] months = new String[] { "Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agt", "Sep", "Okt", "Nov", "Des" };

		for (int i = 0; i < 12; i++) {
			list2.add(months[i]);
		}

		ArrayAdapter monthAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, list2);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(monthAdapter);
		spinnerMonth.setOnItemSelectedListener(this);

		List<String> list3 = new ArrayList<String>();

		// Starts with 31 days; onItemSelected later trims or grows this list to fit the chosen
		// month and year.
		for (int i = 1; i <= 31; i++) {
			list3.add(String.valueOf(i));
		}

		// Kept in a field so onItemSelected can refill the day list.
		dateAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, list3);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDate.setAdapter(dateAdapter);
		spinnerDate.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == dialogButtonClose) {
			dialog.dismiss();
		} else if(v == dialogButtonSave || v == dialogButtonDelete) {
			// Copied into a final local so the callback updates the tooth whose popup was open
			// when the request was sent.
			final int id = selectedTooth;
			String date = "";

			if(v == dialogButtonSave) {
				// Built as year-month-day without zero padding; 1975, position 2 and day 7 give
				// "1975-3-7". Delete sends an empty date instead.
				date = spinnerYear.getSelectedItem().toString() + "-" + (spinnerMonth.getSelectedItemPosition() + 1) + "-" + spinnerDate.getSelectedItem().toString();
			}

			final String finalDate = date;

			if (doPreCheck()) {
				showProgress(R.string.msg_loading_data);
				// The same endpoint serves save and delete; the empty date marks a delete.
				new PostCreateTooth(SessionLib.getCredential(this), child.getId(), id, finalDate, "tetap", new MommychiRequest.Handler<Tooth>(this) {
					@Override
					public void onSuccess(Tooth record) {
						arr_teeth[id] = record;

						// An empty date hides the tooth with alpha 0; a real date makes it
						// visible.
						if(finalDate.equals("")) {
							teeth[id].setAlpha(0.0f);
							Toast.makeText(BabyTeethPermanentActivity.this, "data berhasil dihapus", Toast.LENGTH_SHORT).show();
						} else {
							teeth[id].setAlpha(100.0f);
							Toast.makeText(BabyTeethPermanentActivity.this, "data berhasil disimpan", Toast.LENGTH_SHORT).show();
						}

						dismissProgress();
						dialog.dismiss();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(BabyTeethPermanentActivity.this, message, Toast.LENGTH_SHORT).show();

						dismissProgress();
						// A failed save or delete closes the whole page, not just the popup.
						finish();
					}
				}).send();
			}
		} else {
			// Takes the number after the second underscore of the tag and subtracts 1 to get the
			// index, so gigi_permanen_12 becomes 11.
			int id = Integer.parseInt(v.getTag().toString().split("_")[2]) - 1;
			selectedTooth = id;

			// The content description holds "name;range". The part before the semicolon is the
			// title, and the part after it fills the "Tumbuh antara ... tahun" label.
			dialogLabelToothName.setText(v.getContentDescription().toString().split(";")[0]);
			dialogLabelTumbuhDefault.setText("Tumbuh antara " + v.getContentDescription().toString().split(";")[1] + " tahun");

			int year, month, date;

			// With no stored date the popup starts at today; otherwise the stored "y-m-d" string
			// is split and parsed.
			if(arr_teeth[id].getDate().equals("")) {
				DateTime dt = new DateTime();
				year = dt.getYear();
				month = dt.getMonthOfYear();
				date = dt.getDayOfMonth();
			} else {
				year = Integer.parseInt(arr_teeth[id].getDate().split("-")[0]);
				month = Integer.parseInt(arr_teeth[id].getDate().split("-")[1]);
				date = Integer.parseInt(arr_teeth[id].getDate().split("-")[2]);
			}

			// Turns the values back into positions using the same offsets as initSpinner: year -
			// 1970, month - 1, day - 1.
			spinnerYear.setSelection(year - 1970);
			spinnerMonth.setSelection(month - 1);
			// Sizes the day list for this month and year before the day is selected.
			onItemSelected(spinnerMonth, null, month - 1, 0);
			spinnerDate.setSelection(date - 1);

			dialog.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent == spinnerMonth || parent == spinnerYear) {
			// The month number is position + 1 and the year is position + 1970. The day list is
			// rebuilt as 1..maxDay only when its length differs, for example when moving from a
			// 31-day month to a 30-day one.
			int maxDay = Util.getMaxDayOfMonth(spinnerMonth.getSelectedItemPosition()+1, spinnerYear.getSelectedItemPosition()+1970);
			int selectedDate = spinnerDate.getSelectedItemPosition();

			if(spinnerDate.getCount() != maxDay) {
				dateAdapter.clear();

				for(int i=1; i<=maxDay; i++) {
					dateAdapter.add(String.valueOf(i));
				}

				// Reselects the day position that was chosen before the list was rebuilt.
				spinnerDate.setSelection(selectedDate);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
