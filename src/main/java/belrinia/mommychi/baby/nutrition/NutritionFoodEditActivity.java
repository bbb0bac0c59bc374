/*
 * Shows and edits one temporary eaten-food record. initData reads the child, screen flags, date
 * and record id from the intent and loads the record, and the view code reads that record
 * throughout. After the views are built, onViewCreated fills the unit spinner, copies the record's
 * unit, portion and time into the form, and draws the nutrient rows. Changing the spinner or
 * typing a portion sets `satuan` and redraws the rows, scaled by calculateNutrition. Saving checks
 * the portion, writes the form back into the record and returns to NutritionTemplateAddActivity
 * with the same extras.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_FoodEaten_Temp;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.TimePickerFragment;
import belrinia.mommychi.base.BaseActivity;

import lib.storage.KVStorage;

public class NutritionFoodEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Child child;
	private int mode;
	private UD_FoodEaten_Temp foodEaten;
	/**
	 * Unit index used for scaling: 0 is 100 gr, 1 is ons, and 2 is the record's own unit
	 * (`satKhusus`). It is not the spinner position; onItemSelected and setData convert between
	 * the two.
	 */
	private int satuan;
	private ImageButton tambahButton;
	private Spinner spinnerSatuan;
	private EditText portionInput, timeInput;
	private List<String> listSatuan;
	private LinearLayout nutritionContainer;
	private Date selectedDate;
	private boolean editASI;
	private boolean editMode;

	@Override
	protected void initData() {
		ChildDAO childDao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = childDao.findOne(childId);

		satuan = 0;

		mode = getIntent().getIntExtra("mommychi.nutrition.screen_mode", 1);
		editASI = getIntent().getBooleanExtra("mommychi.nutrition.edit_asi", false);
		editMode = getIntent().getBooleanExtra("mommychi.nutrition.edit_mode", false);
		
		// Falls back to the current time when the caller passed no date. The date is only passed
		// on again when saving.
		selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));	
		Log.d("EDITED", "selectedDate 2 = "+selectedDate.getTime());
		// The id arrives as a long extra and is narrowed to int before the lookup.
		int nutrisiInfoId = (int) getIntent().getLongExtra("NutritionTemplateAdd.idEaten", 0);

		if (nutrisiInfoId == 0)
			finish();

		foodEaten = UD_FoodEaten_Temp.getSingleFoodEaten(nutrisiInfoId);
	}
	
	private void initSpinner() {
		listSatuan = new ArrayList<String>();
		// Position 0 is always the record's own unit. Only foods with `idFoodUser == 0` also get
		// "100 gr" at position 1 and "ons" at position 2, so a user food has a one-entry spinner.
		listSatuan.add(foodEaten.satKhusus);

		if (foodEaten.idFoodUser == 0) {// bukan makanan khusus
			listSatuan.add("100 gr");
			listSatuan.add("ons");
		} else {// makanan khusus
			satuan = 2; // selalu porsi
		}

		ArrayAdapter<String> satuanAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, listSatuan);
		satuanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSatuan.setAdapter(satuanAdapter);
		spinnerSatuan.setOnItemSelectedListener(this);
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_food_edit);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
		tambahButton = (ImageButton) view.findViewById(R.id.nextQ);
		tambahButton.setImageResource(R.drawable.baby_save_button);
		tambahButton.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.content_baby_nutrition_add_food, null);

		TextView labelName = (TextView) view.findViewById(R.id.label_name);
		Font.applyTitleFont(labelName, getAssets());
		labelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		labelName.setText(foodEaten.name);

		TextView labelNutrition = (TextView) view.findViewById(R.id.label_nutrition);
		Font.applyTitleFont(labelNutrition, getAssets());
		labelNutrition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		TextView labelSatuan = (TextView) view.findViewById(R.id.label_satuan);
		Font.applyTitleFont(labelSatuan, getAssets());

		TextView labelPortion = (TextView) view.findViewById(R.id.label_portion);
		Font.applyTitleFont(labelPortion, getAssets());
		
		TextView labelTime = (TextView) view.findViewById(R.id.label_time);
		Font.applyTitleFont(labelTime, getAssets());
		

		spinnerSatuan = (Spinner) view.findViewById(R.id.spinner_satuan);
		

		portionInput = (EditText) view.findViewById(R.id.text_portion);
		Font.applyFormStyle(portionInput, getAssets());

		timeInput = (EditText) view.findViewById(R.id.text_time);
		Font.applyFormStyle(timeInput, getAssets());
		timeInput.setOnClickListener(this);
		timeInput.setKeyListener(null);

		nutritionContainer = (LinearLayout) view.findViewById(R.id.nutrition_container);

		return view;
	}

	@Override
	protected void onViewCreated() {
		initSpinner();
		setData();
		// Draws the rows once before the watcher is attached, so the screen shows the saved
		// portion's values at start.
		updateNutritionRow(); 

		portionInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field does not redraw, so clearing the portion leaves the previous
				// values on screen until a new number is typed.
				if (s.toString().length() > 0) {
					updateNutritionRow();
				}
			}
		});
	}

	private void setData() {
		// Turns the stored unit index into a spinner position by shifting up by one and wrapping 3
		// to 0. For example, 0 (100 gr) becomes 1, 1 (ons) becomes 2, and 2 (own unit) becomes 0.
		// This is the reverse of onItemSelected.
		int selected = foodEaten.satuan + 1;
		if (selected > 2)
			selected = 0;

		spinnerSatuan.setSelection(selected);

		// Whole portions show without decimals, and other values show one decimal. For example,
		// 2.0 becomes "2" and 1.5 becomes "1.5".
		portionInput.setText((foodEaten.porsi % 1) == 0 ? String.format(Locale.US, "%.0f", foodEaten.porsi) : String.format(Locale.US, "%.1f", foodEaten.porsi));
		// Keeps only hour and minute, so "08:30:00" becomes "08:30". The stored time needs at
		// least one colon.
		timeInput.setText(foodEaten.jam.split(":")[0] + ":" + foodEaten.jam.split(":")[1]);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		// If the stored time does not parse as HH:mm, the tag keeps the current time instead.
		try {
			date = sdf.parse(foodEaten.jam);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		timeInput.setTag(date);
	}
	
	/**
	 * Multiplies a per-record nutrient value by the typed portion. An empty field counts as 1, and
	 * 1 is also the fallback given to Util.parseFloat. For example, an energy of 50 with portion 2
	 * gives 100 in 100 gr units, and 50 × toOns × 2 in ons.
	 */
	private float calculateNutrition(float nutrisi) {
		if (satuan == 0) {// satuan 100gr
			float result = nutrisi * (portionInput.getText().toString().equals("") ? 1 : Util.parseFloat(portionInput.getText().toString(), 1f));
			return result;
		} else if (satuan == 1) {// satuan ons
			float result = nutrisi * foodEaten.toOns * (portionInput.getText().toString().equals("") ? 1 : Util.parseFloat(portionInput.getText().toString(), 1f));
			return result;
		} else {// satuan porsi
			// Non-user foods convert to their own portion unit through `toKhusus`. User foods are
			// already stored per portion, so they are only multiplied by the portion.
			if (foodEaten.idFoodUser == 0) {// kalau user food beda
				float result = nutrisi * foodEaten.toKhusus * (portionInput.getText().toString().equals("") ? 1 : Util.parseFloat(portionInput.getText().toString(), 1f));
				return result;
			} else {
				float result = nutrisi * (portionInput.getText().toString().equals("") ? 1 : Util.parseFloat(portionInput.getText().toString(), 1f));
				return result;
			}
		}
	}

	private void updateNutritionRow() {
		// Clears the container first so each redraw replaces the 11 rows instead of appending to
		// them.
		nutritionContainer.removeAllViews();
		generateNutritionRow("Energi", calculateNutrition(foodEaten.energi), "cal");
		generateNutritionRow("Protein", calculateNutrition(foodEaten.protein), "gr");
		generateNutritionRow("Lemak", calculateNutrition(foodEaten.lemak), "gr");
		generateNutritionRow("Karbohidrat", calculateNutrition(foodEaten.karbohidrat), "gr");
		generateNutritionRow("Kalsium", calculateNutrition(foodEaten.kalsium), "mg");
		generateNutritionRow("Pospor", calculateNutrition(foodEaten.pospor), "mg");
		generateNutritionRow("Besi", calculateNutrition(foodEaten.besi), "mg");
		generateNutritionRow("Vit A", calculateNutrition(foodEaten.vitA), "mcg");
		generateNutritionRow("Vit B1", calculateNutrition(foodEaten.vitB1), "mg");
		generateNutritionRow("Vit C", calculateNutrition(foodEaten.vitC), "mg");
		generateNutritionRow("Zn", calculateNutrition(foodEaten.zn), "mcg");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(timeInput)) {
			startTimePicker(timeInput);
		} else if (v.equals(tambahButton)) {
			// Stays on the screen with a toast unless the portion is a number above zero.
			if (!preCheckEmptyField()) {
				Toast.makeText(NutritionFoodEditActivity.this, getString(R.string.nutrition_empty_field_porsi), Toast.LENGTH_SHORT).show();
			} else {
				createTemporaryFoodEaten();
				
				// Stores the edit-mode flag persistently, besides the intent extra passed below.
				KVStorage.putBoolean(this, "mommychi.nutrition.edit_mode", true);
								
				Intent i = new Intent(NutritionFoodEditActivity.this, NutritionTemplateAddActivity.class);
				i.putExtra("child.id", child.getId());
				i.putExtra("mommychi.nutrition.screen_mode", mode);
				i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
				i.putExtra("mommychi.nutrition.edit_mode", editMode);
				i.putExtra("mommychi.nutrition.edit_asi", editASI);
				// CLEAR_TOP brings back an existing NutritionTemplateAddActivity from the back
				// stack instead of stacking a new one, and finish() then removes this screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				Transition.goForward(NutritionFoodEditActivity.this);

				finish();
			}
		}
	}

	/**
	 * Returns true only for a non-empty portion that parses above zero. For example, "1.5" passes,
	 * while "", "0" and text that falls back to 0f fail.
	 */
	private boolean preCheckEmptyField() {
		if (!portionInput.getText().toString().equals("")) {
			if(Util.parseFloat(portionInput.getText().toString(), 0f)<=0)
				return false;
			return true;
		}
		return false;
	}

	private void startTimePicker(final EditText editText) {
		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Starts from today's date and only sets hour and minute, so the tag Date carries
				// the current day.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);

				Date date = cal.getTime();
				
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("in"));
				String pretty = sdf.format(date);

				// Clears any earlier error on the field, then stores the Date in the tag and the
				// HH:mm text in the field.
				editText.setError(null);
				editText.setTag(date);
				editText.setText(pretty);
			}
		};

		TimePickerFragment fr = TimePickerFragment.newInstance(editText, timeSetListener);
		fr.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Copies the current unit index, portion and time text back into the loaded record. It then
	 * marks the record as not deleted and saves it in place, so the edit overwrites the same
	 * temporary row.
	 */
	private UD_FoodEaten_Temp createTemporaryFoodEaten() {
		foodEaten.satuan = satuan;
		String porsi = portionInput.getText().toString();
		// An empty field is stored as portion 0. The save path only reaches here after
		// preCheckEmptyField has accepted a non-empty value.
		foodEaten.porsi = porsi.equals("") ? 0 : Float.parseFloat(porsi);
		foodEaten.jam = timeInput.getText().toString();
		foodEaten.isDeleted = false;
		foodEaten.save();
		
		Log.d("NutritionFoodAddActivity", foodEaten.toString());
		return foodEaten;
	}

	/**
	 * Builds one row: the nutrient name and the scaled amount, each with weight 1 so they split
	 * the width evenly, with an image separator between them.
	 */
	private void generateNutritionRow(String nutrition, float amount, String unit) {
		LinearLayout container = new LinearLayout(this);
		// The child is added before its layout params are read, because addView assigns default
		// LinearLayout.LayoutParams. That is what makes the cast and the field edits below work.
		nutritionContainer.addView(container);
		LinearLayout.LayoutParams containerParams = (android.widget.LinearLayout.LayoutParams) container.getLayoutParams();
		containerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		containerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		containerParams.bottomMargin = Util.dpToPixel(this, 5);
		container.setLayoutParams(containerParams);
		container.setBackgroundResource(R.drawable.form_field_background);
		container.setGravity(Gravity.CENTER_VERTICAL);

		TextView nutritionText = new TextView(this);
		container.addView(nutritionText);
		LinearLayout.LayoutParams nutritionTextParams = (android.widget.LinearLayout.LayoutParams) nutritionText.getLayoutParams();
		nutritionTextParams.width = 0;
		nutritionTextParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		nutritionTextParams.weight = 1;
		nutritionText.setLayoutParams(nutritionTextParams);
		nutritionText.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
		nutritionText.setText(nutrition);
		Font.applyFormStyle(nutritionText, getAssets());

		ImageView separator = new ImageView(this);
		container.addView(separator);
		LinearLayout.LayoutParams separatorParams = (android.widget.LinearLayout.LayoutParams) separator.getLayoutParams();
		separatorParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		separatorParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		separator.setLayoutParams(separatorParams);
		separator.setImageResource(R.drawable.form_separator);

		TextView unitText = new TextView(this);
		container.addView(unitText);
		LinearLayout.LayoutParams unitTextParams = (android.widget.LinearLayout.LayoutParams) unitText.getLayoutParams();
		unitTextParams.width = 0;
		unitTextParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		unitTextParams.weight = 1;
		unitText.setLayoutParams(unitTextParams);
		unitText.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
		// Prints two decimals, so 12.5 appears as "12.50 gr".
		unitText.setText(String.format("%.02f", amount) + " " + unit);
		Font.applyFormStyle(unitText, getAssets());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Maps spinner position to unit index by shifting down by one, so position 1 becomes 0
		// (100 gr) and 2 becomes 1 (ons). Position 0 wraps to 2, the record's own unit. User foods
		// are fixed to 2 whatever is chosen.
		if(foodEaten.idFoodUser==0){//bukan makanan khusus user
			satuan = position - 1; 
			if(satuan<0){ 
				satuan = 2;
			} 
		}else{//makanan khusus user
			satuan = 2;//selalu porsi
		}		
		
		updateNutritionRow();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
