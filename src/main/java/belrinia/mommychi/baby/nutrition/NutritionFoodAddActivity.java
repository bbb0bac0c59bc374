/*
 * Lets the user choose a portion, unit and time for one food, previews its scaled nutrients, and
 * saves it as a temporary entry. initData loads the food from one of two sources, picked by an
 * intent extra. getContentView binds the form views, and onViewCreated then builds the unit
 * spinner and the first preview, so it depends on both having run. The unit index in satuan is
 * shared by the spinner listener, the nutrient calculation and the saved row. The add button
 * validates the portion, writes a temporary eaten-food row and a recent-food row, then forwards
 * the child, date and modes to NutritionTemplateAddActivity and finishes.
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
import app.models.NutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutrisiInfo;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_FoodRecent;
import app.models.db.UD_MomNutrisiInfo;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.TimePickerFragment;
import belrinia.mommychi.base.BaseActivity;

import lib.storage.KVStorage;

public class NutritionFoodAddActivity extends BaseActivity 
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// views
	private LinearLayout nutritionContainer;
	private Spinner spinnerSatuan;
	private EditText portionInput, timeInput;
	private ImageButton tambahButton;
	
	/**
	 * Food being added, loaded once in initData; its values are never changed here, since
	 * calculateNutrition scales copies for display and createTemporaryFoodEaten saves them
	 * unscaled.
	 */
	private NutrisiInfo nutrisiInfo;
	
	private List<String> listSatuan;

	private Child child;
	private Date selectedDate;
	/**
	 * satuan is the unit index: 0 multiplies by the portion only, 1 also by toOns, and 2 also by
	 * toKhusus for default foods; onItemSelected maps spinner positions to it. mode is only passed
	 * on to the next screen.
	 */
	private int satuan, mode;
	/**
	 * loading blocks repeated taps on the add button while a save is running and is cleared only
	 * when validation fails.
	 */
	private boolean editMode, loading;
    
	@Override
	protected void initData() {
		ChildDAO childDAO = new ChildDAO(this);
		// -1 when the extra is absent; child is dereferenced later when saving and when building
		// the next intent.
		int idChild = getIntent().getIntExtra("child.id", -1);
		this.child = childDAO.findOne(idChild);
		this.satuan = 0;
		loading = false;
		
		this.mode = getIntent().getIntExtra("mommychi.nutrition.screen_mode", 1);
		this.editMode = getIntent().getBooleanExtra("mommychi.nutrition.edit_mode", false);
		// Defaults to the current moment when no date is passed; only its calendar day is stored
		// later.
		this.selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));
		
		// The id arrives as a long and is narrowed to int; type 0 selects the default food table
		// and any other value selects the mom's custom foods.
		int id = (int) getIntent().getLongExtra("nutritionfoodchooseactivity.nutri_info.id", -1);
		int type = getIntent().getIntExtra("nutritionfoodchooseactivity.nutri_info.type", 0);
		if(type == 0) {
			// nutrisiinfo dari database defaultNutrisiInfo
			DM_NutrisiInfo temp = DM_NutrisiInfo.getNutrisiInfo(id);
			nutrisiInfo = new NutrisiInfo(temp);
		} else {
			// nutrisiinfo dari database customNutrisiInfo
			UD_MomNutrisiInfo temp = UD_MomNutrisiInfo.getNutrisiInfo(id);
			nutrisiInfo = new NutrisiInfo(temp);
		}
		
	}

	private void initSpinner(){
		
		// inisialisasi spinner
		listSatuan = new ArrayList<String>();
		// Position 0 is always the food's own special unit; default foods also get positions 1 and
		// 2, which onItemSelected maps to satuan 0 and 1.
		listSatuan.add(nutrisiInfo.satKhusus);
		
		// Custom foods get only the special unit, so satuan is fixed at 2 for them.
		if(nutrisiInfo.idMom == -1){
			listSatuan.add("100 gr");
			listSatuan.add("ons");
		}
		else
			satuan = 2;
		
		SpinnerArrayAdapter satuanAdapter = new SpinnerArrayAdapter(NutritionFoodAddActivity.this, R.layout.spinner_item, listSatuan);
		satuanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinnerSatuan.setAdapter(satuanAdapter);
	    spinnerSatuan.setOnItemSelectedListener(this);
		
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_food_add);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getFooterView() {
		// Reuses a footer layout whose nextQ button becomes the add button, with its clicks
		// handled in onClick.
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);

		tambahButton = (ImageButton) view.findViewById(R.id.nextQ);
		tambahButton.setImageResource(R.drawable.nutrition_footer_tambah_button);
		tambahButton.setOnClickListener(this);

		return view;
	}

	@Override
	protected View getContentView() {
		// Reads nutrisiInfo.name, so initData must already have run; the fields assigned here are
		// used by onViewCreated.
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_add_food, null);

		TextView labelName = (TextView) view.findViewById(R.id.label_name);
		Font.applyTitleFont(labelName, getAssets());
		labelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));
		labelName.setText(nutrisiInfo.name);

		TextView labelNutrition = (TextView) view.findViewById(R.id.label_nutrition);
		Font.applyTitleFont(labelNutrition, getAssets());
		labelNutrition.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));
		
		TextView labelSatuan = (TextView) view.findViewById(R.id.label_satuan);
		Font.applyTitleFont(labelSatuan, getAssets());
		labelSatuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		
		TextView labelPortion = (TextView) view.findViewById(R.id.label_portion);
		Font.applyTitleFont(labelPortion, getAssets());
		labelPortion.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		
		TextView labelTime = (TextView) view.findViewById(R.id.label_time);
		Font.applyTitleFont(labelTime, getAssets());
		labelTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));

		spinnerSatuan = (Spinner) view.findViewById(R.id.spinner_satuan);

		portionInput = (EditText) view.findViewById(R.id.text_portion);
		Font.applyFormStyle(portionInput, getAssets());

		timeInput = (EditText) view.findViewById(R.id.text_time);
		Font.applyFormStyle(timeInput, getAssets());
		timeInput.setOnClickListener(this);
		// With no key listener the keyboard can't edit the time, so it changes only through the
		// picker opened in onClick.
		timeInput.setKeyListener(null);

		nutritionContainer = (LinearLayout) view.findViewById(R.id.nutrition_container);

		return view;
	}

	@Override
	protected void onViewCreated () {
		
		initSpinner();
		
		// Set default time
		Date today = new Date();
        // Shows the current time as HH:mm, e.g. 14:05; this text is saved as the eating time
        // unless the picker replaces it.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("in"));
		timeInput.setText(sdf.format(today));

		// Draws the first preview, using a portion of 1 while the portion field is empty.
		updateNutritionRow();

		portionInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field leaves the last preview on screen instead of falling back to a
				// portion of 1.
				if(s.toString().length() > 0)
					updateNutritionRow();
			}
		});
	}
	
	/**
	 * Scales one base nutrient value by the unit factor and the typed portion; an empty field
	 * counts as 1, and 1 is also Util.parseFloat's fallback. Example with satuan 1, n = 20, toOns
	 * = 1.5 and portion 2: 20 × 1.5 × 2 = 60.
	 */
	private float calculateNutrition(float n){
		
		if(satuan == 0){
			
			float porsi = 1;
			
			if(!portionInput.getText().toString().equals(""))
				porsi = Util.parseFloat(portionInput.getText().toString(), 1f);
			
			n = n * porsi;
			
		}
		else if(satuan == 1){
			
			n = n * nutrisiInfo.toOns;
			
			float porsi = 1;
			
			if(!portionInput.getText().toString().equals(""))
				porsi = Util.parseFloat(portionInput.getText().toString(), 1f);
			
			n = n * porsi;
				
		}
		else{
			// Custom foods skip the toKhusus factor, so their values are multiplied by the portion
			// alone.
			if(nutrisiInfo.idMom == -1)
				n = n * nutrisiInfo.toKhusus;
			
			float porsi = 1;
			
			if(!portionInput.getText().toString().equals(""))
				porsi = Util.parseFloat(portionInput.getText().toString(), 1f);
			
			n = n * porsi;
			
		}
		
		return n;
		
	}
	
	private void updateNutritionRow() {
		// Clearing first keeps each call from appending a second set of rows; only these eleven
		// nutrients are previewed, though many more are saved.
		nutritionContainer.removeAllViews();
		
		generateNutritionRow("Energi", calculateNutrition((float)nutrisiInfo.energi), "cal");
		generateNutritionRow("Protein", calculateNutrition((float)nutrisiInfo.protein), "gr");
		generateNutritionRow("Lemak", calculateNutrition((float)nutrisiInfo.lemak), "gr");
		generateNutritionRow("Karbohidrat", calculateNutrition((float)nutrisiInfo.karbohidrat), "gr");
		generateNutritionRow("Kalsium", calculateNutrition((float)nutrisiInfo.kalsium), "mg");
		generateNutritionRow("Pospor", calculateNutrition((float)nutrisiInfo.pospor), "mg");
		generateNutritionRow("Besi", calculateNutrition((float)nutrisiInfo.besi), "mg");
		generateNutritionRow("Vit A", calculateNutrition((float)nutrisiInfo.vitA), "mcg");
		generateNutritionRow("Vit B1", calculateNutrition((float)nutrisiInfo.vitB1), "mg");
		generateNutritionRow("Vit C", calculateNutrition((float)nutrisiInfo.vitC), "mg");
		generateNutritionRow("Zn", calculateNutrition((float)nutrisiInfo.zn), "mcg");
	}

	@Override
	public void onClick(View v) {

		if(v.equals(timeInput)) {
			startTimePicker(timeInput);

		} else if (v.equals(tambahButton) && !loading) {
			// Set before validating, so a second tap during the save and screen change is ignored.
			loading = true;
			boolean ok = preCheckEmptyField();
			if (!ok) {
				Toast.makeText(NutritionFoodAddActivity.this, getString(R.string.nutrition_empty_field_porsi), Toast.LENGTH_SHORT).show();
				loading = false;
			} else {
				// The eaten-food row is written before the recent-food row, and each takes a
				// negative idServer from its own temporary count.
				createTemporaryFoodEaten();
				createTemporaryFoodRecent();

				// Stores edit_mode as true in key-value storage, separately from the editMode
				// value passed in the intent below.
				KVStorage.putBoolean(NutritionFoodAddActivity.this, "mommychi.nutrition.edit_mode", true);
				Intent i = new Intent(NutritionFoodAddActivity.this, NutritionTemplateAddActivity.class);
				i.putExtra("child.id", child.getId());
				i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
				i.putExtra("mommychi.nutrition.screen_mode", mode);
				i.putExtra("mommychi.nutrition.edit_mode", editMode);
				i.putExtra("fromMenu", true);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing NutritionTemplateAddActivity in the
				// task and closes the screens above it; finish() also closes this screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				Transition.goForward(NutritionFoodAddActivity.this);
				finish();
			}
		}
	}

	/**
	 * Accepts only a non-empty portion that parses to more than zero, with 0 as Util.parseFloat's
	 * fallback; "0" and "-1" fail, while "0.5" passes.
	 */
	private boolean preCheckEmptyField() {
		if (portionInput.getText().toString().equals("")) {
			return false;
		}
		if (Util.parseFloat(portionInput.getText().toString(), 0f) <= 0f) {
			return false;
		}
		return true;
	}

	/**
	 * The chosen hour and minute are set on a Calendar for now, so the date and seconds come from
	 * the moment of picking. The field gets the HH:mm text, the full Date as its tag, and its
	 * error cleared.
	 */
	private void startTimePicker(EditText editText) {
		TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.HOUR_OF_DAY, hour);
		        cal.set(Calendar.MINUTE, minute);

				Date date = cal.getTime();
		        // Masukkan text dan tag ke komponen form
		        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", new Locale("in"));
		        String pretty = dateFormat.format(date);
		        editText.setError(null);
				editText.setTag(date);
		    	editText.setText(pretty);
			}
		};
		
		TimePickerFragment fr = TimePickerFragment.newInstance(editText, onTimeSetListener);
		fr.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * The food's source is passed as 0 when idMom < 0 and as 1 otherwise, the same test that picks
	 * idFood or idFoodUser below.
	 */
	private UD_FoodRecent createTemporaryFoodRecent() {
		//hapus sementara untuk user
		UD_FoodRecent.checkTemporaryExist(child.getId(), nutrisiInfo.idMom < 0 ? 0 : 1, nutrisiInfo.id);
		
		int id = UD_FoodRecent.countTemporaryData();

		UD_FoodRecent foodRecent = new UD_FoodRecent();

		// Negative id derived from the temporary count: 0 existing rows gives -1, and 3 gives -4.
		foodRecent.idServer = 0 - id - 1;
		foodRecent.idChild = child.getId();
		if(nutrisiInfo.idMom < 0) {
			// DM_NutrisiInfo
			foodRecent.idFood = nutrisiInfo.id;
		} else {
			// UD_MomNutrisiInfo
			foodRecent.idFoodUser = nutrisiInfo.id;
		}
		foodRecent.isDeleted = false;
		foodRecent.save();

		return foodRecent;
	}

	private UD_FoodEaten_Temp createTemporaryFoodEaten() {
		int id = UD_FoodEaten_Temp.countTemporaryData();

		UD_FoodEaten_Temp foodEaten = new UD_FoodEaten_Temp();

		// Same scheme as the recent row, but counted over eaten-food temporaries, so the two ids
		// can differ.
		foodEaten.idServer = 0 - id - 1;
		foodEaten.idChild = child.getId();
		if(nutrisiInfo.idMom < 0) {
			// DM_NutrisiInfo
			foodEaten.idFood = nutrisiInfo.id;
		} else {
			// UD_MomNutrisiInfo
			foodEaten.idFoodUser = nutrisiInfo.id;
		}
		// Keeps only the calendar day of selectedDate; the time of eating is stored separately in
		// jam.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		foodEaten.date = sdf.format(selectedDate);

		foodEaten.name = nutrisiInfo.name;
		foodEaten.nameEn = nutrisiInfo.nameEn;

		foodEaten.kategori = nutrisiInfo.kategori;
		// The unit index and both conversion factors are saved with the unscaled nutrient values,
		// so the scaled amounts can be recomputed from the row.
		foodEaten.satuan = satuan;
		foodEaten.satKhusus = nutrisiInfo.satKhusus;
		foodEaten.toKhusus = nutrisiInfo.toKhusus;
		foodEaten.toOns = nutrisiInfo.toOns;

		foodEaten.energi = nutrisiInfo.energi;

		foodEaten.protein = nutrisiInfo.protein;
		foodEaten.lemak = nutrisiInfo.lemak;
		foodEaten.karbohidrat = nutrisiInfo.karbohidrat;

		foodEaten.kalsium = nutrisiInfo.kalsium;
		foodEaten.pospor = nutrisiInfo.pospor;
		foodEaten.besi = nutrisiInfo.besi;

		foodEaten.vitA = nutrisiInfo.vitA;
		foodEaten.vitB1 = nutrisiInfo.vitB1;
		foodEaten.vitC = nutrisiInfo.vitC;

		foodEaten.zn = nutrisiInfo.zn;
		foodEaten.hewani = nutrisiInfo.hewani;
		foodEaten.nabati = nutrisiInfo.nabati;
		foodEaten.natrium = nutrisiInfo.natrium;
		foodEaten.kalium = nutrisiInfo.kalium;
		foodEaten.kolesterol = nutrisiInfo.kolesterol;
		foodEaten.air = nutrisiInfo.air;
		foodEaten.magnesium = nutrisiInfo.magnesium;
		foodEaten.mangan = nutrisiInfo.mangan;
		foodEaten.tembaga = nutrisiInfo.tembaga;
		foodEaten.kromium = nutrisiInfo.kromium;
		foodEaten.iodium = nutrisiInfo.iodium;
		foodEaten.selenium = nutrisiInfo.selenium;
		foodEaten.fluor = nutrisiInfo.fluor;
		foodEaten.vitD = nutrisiInfo.vitD;
		foodEaten.vitE = nutrisiInfo.vitE;
		foodEaten.vitK = nutrisiInfo.vitK;
		foodEaten.vitB2 = nutrisiInfo.vitB2;
		foodEaten.vitB3 = nutrisiInfo.vitB3;
		foodEaten.vitB5 = nutrisiInfo.vitB5;
		foodEaten.vitB6 = nutrisiInfo.vitB6;
		foodEaten.vitB12 = nutrisiInfo.vitB12;
		foodEaten.folat = nutrisiInfo.folat;
		foodEaten.distin = nutrisiInfo.distin;
		foodEaten.kolin = nutrisiInfo.kolin;
		foodEaten.serat = nutrisiInfo.serat;
		foodEaten.askorbat = nutrisiInfo.askorbat;

		String porsi = portionInput.getText().toString();
		// Parsed again with Float.parseFloat; by this point preCheckEmptyField has already
		// rejected an empty or non-positive value.
		foodEaten.porsi = (porsi.equals("") ? 0 : Float.parseFloat(porsi));
		// Saved as the HH:mm text shown in the field, not the Date tag set by the picker.
		foodEaten.jam = timeInput.getText().toString();

		foodEaten.isDeleted = false;
		foodEaten.save();

		Log.d(NutritionFoodAddActivity.class.getSimpleName(), foodEaten.toString());
		return foodEaten;
	}

	/**
	 * Adds one row to nutritionContainer: the name, a separator, and "amount unit". Each child is
	 * added to its parent before its layout params are read, because addView gives it default
	 * LinearLayout.LayoutParams; without that, getLayoutParams returns null and the cast and edits
	 * fail.
	 */
	private void generateNutritionRow(String nutrition, float amount, String unit) {
		LinearLayout wrapperLayout = new LinearLayout(this);
		nutritionContainer.addView(wrapperLayout);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wrapperLayout.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.bottomMargin = Util.dpToPixel(this, 5);
		wrapperLayout.setLayoutParams(layoutParams);
		wrapperLayout.setBackgroundResource(R.drawable.form_field_background);
		wrapperLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView nutritionText = new TextView(this);
		wrapperLayout.addView(nutritionText);

		layoutParams = (LinearLayout.LayoutParams) nutritionText.getLayoutParams();
		// Width 0 with weight 1 on both text views splits the row equally on either side of the
		// separator.
		layoutParams.width = 0;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.weight = 1;
		nutritionText.setLayoutParams(layoutParams);
		nutritionText.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
		nutritionText.setText(nutrition);
		Font.applyFormStyle(nutritionText, getAssets());

		ImageView separator = new ImageView(this);
		wrapperLayout.addView(separator);

		layoutParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		separator.setLayoutParams(layoutParams);
		separator.setImageResource(R.drawable.form_separator);

		TextView unitText = new TextView(this);
		wrapperLayout.addView(unitText);

		layoutParams = (LinearLayout.LayoutParams) unitText.getLayoutParams();
		layoutParams.width = 0;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.weight = 1;
		unitText.setLayoutParams(layoutParams);
		unitText.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
		// Two decimals, e.g. 60 becomes "60.00 cal".
		unitText.setText(String.format("%.02f", amount) + " " + unit);
		Font.applyFormStyle(unitText, getAssets());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
		if(nutrisiInfo.idMom == -1){
			satuan = pos - 1;
			if(satuan < 0)
				satuan = 2;
		}
		else
			satuan = 2;
		
		updateNutritionRow();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
