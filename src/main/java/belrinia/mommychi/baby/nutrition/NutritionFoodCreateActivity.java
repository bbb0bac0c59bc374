/*
 * Builds a form for a custom food: a name, a serving size, and eleven numeric nutrient fields
 * created at runtime. initData reads the child id, edit flag and selected date from the launching
 * intent. getContentView inflates the form and keeps the two text inputs and the row container,
 * which onViewCreated fills with one row per nutrient. Tapping the footer save button checks both
 * text fields, copies every value into a UD_MomNutrisiInfo and posts it to the server. On success
 * it saves the returned record locally, opens NutritionFoodAddActivity with the same child, date
 * and edit flag, and closes itself.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_MomNutrisiInfo;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostUDMomNutrisi;

import java.util.ArrayList;
import java.util.Date;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class NutritionFoodCreateActivity extends BaseActivity implements View.OnClickListener {
	private EditText namaInput;
	private EditText sajiInput;
	
	private LinearLayout nutritionContainer;
	/**
	 * Holds each amount field in the order generateNutritionRow created them; values are read back
	 * by tag lookup, not from this list.
	 */
	private ArrayList<EditText> listNutrition;

	private ImageButton saveButton;
	
	/**
	 * Looked up from the intent's child id so its id can be passed on to the next screen.
	 */
	private Child child;
	private Date selectedDate;
	/**
	 * Not acted on here; it is read from the incoming intent and forwarded unchanged after a
	 * successful save.
	 */
	private boolean editMode;
	
	@Override
	protected void initData() {
		ChildDAO cdao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = cdao.findOne(childId);
		
		listNutrition = new ArrayList<EditText>();
		
		editMode = getIntent().getBooleanExtra("mommychi.nutrition.edit_mode", false);
		// Falls back to the current time when the launching intent carries no date.
		selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_food_create);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getFooterView() {
		// Reuses the KPSP intro footer layout; its nextQ button becomes the save button with the
		// save drawable and this activity as its click listener.
		View v = (View) this.getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
		saveButton = (ImageButton) v.findViewById(R.id.nextQ);
		saveButton.setImageResource(R.drawable.baby_save_button);
		saveButton.setOnClickListener(this);
		return v;
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_create_food, null);

		// One variable is reused for all four labels; the two section headings get the tab font
		// size and the two field labels get the subtitle size.
		TextView labelNama = (TextView) view.findViewById(R.id.label_name);
		Font.applyTitleFont(labelNama, getAssets());
		labelNama.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));

		labelNama = (TextView) view.findViewById(R.id.label_nama);
		Font.applyTitleFont(labelNama, getAssets());
		labelNama.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));

		labelNama = (TextView) view.findViewById(R.id.label_saji);
		Font.applyTitleFont(labelNama, getAssets());
		labelNama.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));

		labelNama = (TextView) view.findViewById(R.id.label_gizi);
		Font.applyTitleFont(labelNama, getAssets());
		labelNama.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));

		namaInput = (EditText) view.findViewById(R.id.text_nama);
		Font.applyFormStyle(namaInput, getAssets());
		namaInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_large));

		sajiInput = (EditText) view.findViewById(R.id.text_saji);
		Font.applyFormStyle(sajiInput, getAssets());
		sajiInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_large));

		// onViewCreated and the tag lookups depend on this reference, so the content view must be
		// built before rows are added.
		nutritionContainer = (LinearLayout) view.findViewById(R.id.nutrition_container);

		return view;
	}

	@Override
	protected void onViewCreated() {
		generateNutritionRow("Kalori", "kal");
		generateNutritionRow("Protein", "gr");
		generateNutritionRow("Lemak", "gr");
		generateNutritionRow("Karbohidrat", "gr");
		generateNutritionRow("Kalsium", "mg");
		generateNutritionRow("Pospor", "mg");
		generateNutritionRow("Besi", "mg");
		generateNutritionRow("Vit A", "mcg");
		generateNutritionRow("Vit B1", "mg");
		generateNutritionRow("Vit C", "mg");
		generateNutritionRow("Zn", "mcg");
	}

	@Override
	public void onClick(View v) {
		// The check runs only for the save button, because the && short-circuits;
		// preCheckEmptyField shows a toast as a side effect.
		if (v.equals(saveButton)
				&& preCheckEmptyField()) {
			saveNutrisiInfo();
		}
	}
	
	/**
	 * Returns true only when both fields are non-empty. Name is checked first, so only the first
	 * missing field is reported and focused. Text is compared without trimming, so a value of only
	 * spaces passes.
	 */
	private boolean preCheckEmptyField(){
		boolean res = false;
		if(namaInput.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.nutrition_empty_field_nama), Toast.LENGTH_SHORT).show();
			namaInput.requestFocus();
		}else if(sajiInput.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.nutrition_empty_field_ukuran_saji), Toast.LENGTH_SHORT).show();
			sajiInput.requestFocus();
		}else{
			res = true;
		}
		return res;
	}
	
	private void saveNutrisiInfo(){
		showProgress(R.string.msg_loading_data);
		Log.d(NutritionFoodCreateActivity.class.getSimpleName(), "Save mom menu to server");
		// The session's app token goes with the request.
		String temporaryToken = SessionLib.getAppToken(this);
		PostUDMomNutrisi request = new PostUDMomNutrisi(setNutrisiInfo(), temporaryToken,
				"id", new MommychiRequest.Handler<UD_MomNutrisiInfo>(this) {
			@Override
			public void onSuccess(UD_MomNutrisiInfo udMomNutrisiInfo) {
				// Progress is dismissed on both the success and failure paths before anything else
				// runs.
				dismissProgress();
				
				// Stores the server's copy locally; that copy carries idServer, which the next
				// screen receives.
				udMomNutrisiInfo.save();
				
				Log.d("NutritionFoodCreateActivity", "saveNutrisiInfo finish");
				
				Intent myIntent = new Intent(NutritionFoodCreateActivity.this,	NutritionFoodAddActivity.class);
				myIntent.putExtra("nutritionfoodchooseactivity.nutri_info.id", udMomNutrisiInfo.idServer);
				// Type is 0 when the returned record's idMom is negative and 1 otherwise.
				myIntent.putExtra("nutritionfoodchooseactivity.nutri_info.type", udMomNutrisiInfo.idMom < 0L ? 0 : 1);
				myIntent.putExtra("child.id", child.getId());
				myIntent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
				myIntent.putExtra("mommychi.nutrition.edit_mode", editMode);
				NutritionFoodCreateActivity.this.startActivity(myIntent);
				
				Transition.goForward(NutritionFoodCreateActivity.this);
				// Finishing removes the form from the back stack, so going back does not return to
				// the filled-in form.
				NutritionFoodCreateActivity.this.finish();
			}

			@Override
			public void onFailure(String reason) {
				// The form keeps its contents on failure, so the user can tap save again.
				dismissProgress();
				Toast.makeText(NutritionFoodCreateActivity.this, R.string.msg_connection_failed, Toast.LENGTH_SHORT).show();
				Log.d("NutritionFoodCreateActivity", "saveNutrisiInfo = "+reason);
			}
		});
		request.send();
	}
	
	/**
	 * Every nutrient is looked up by name, but only the eleven created in onViewCreated have a
	 * row. For example, "Hewani" finds no view, so hewani and the other extra fields below Zn are
	 * set to -1.
	 */
	private UD_MomNutrisiInfo setNutrisiInfo(){
		UD_MomNutrisiInfo nutrisiInfo = new UD_MomNutrisiInfo();
		nutrisiInfo.name = namaInput.getText().toString();
		nutrisiInfo.satKhusus = sajiInput.getText().toString();
		nutrisiInfo.idMom = SessionLib.getCredential(this).getIdMom();
		nutrisiInfo.energi = getNutrisiInfoAttribute("Kalori");
		nutrisiInfo.protein = getNutrisiInfoAttribute("Protein");
		nutrisiInfo.lemak = getNutrisiInfoAttribute("Lemak");
		nutrisiInfo.karbohidrat = getNutrisiInfoAttribute("Karbohidrat");
		nutrisiInfo.kalsium = getNutrisiInfoAttribute("Kalsium");
		nutrisiInfo.pospor = getNutrisiInfoAttribute("Pospor");
		nutrisiInfo.besi = getNutrisiInfoAttribute("Besi");
		nutrisiInfo.vitA = getNutrisiInfoAttribute("Vit A");
		nutrisiInfo.vitB1 = getNutrisiInfoAttribute("Vit B1");
		nutrisiInfo.vitC = getNutrisiInfoAttribute("Vit C");
		nutrisiInfo.zn = getNutrisiInfoAttribute("Zn");
		nutrisiInfo.hewani = getNutrisiInfoAttribute("Hewani");
		nutrisiInfo.nabati = getNutrisiInfoAttribute("Nabati");
		nutrisiInfo.natrium = getNutrisiInfoAttribute("Natrium");
		nutrisiInfo.kalium = getNutrisiInfoAttribute("Kalium");
		nutrisiInfo.kolesterol = getNutrisiInfoAttribute("Kolesterol");
		nutrisiInfo.air = getNutrisiInfoAttribute("Air");
		nutrisiInfo.magnesium = getNutrisiInfoAttribute("Magnesium");
		nutrisiInfo.mangan = getNutrisiInfoAttribute("Mangan");
		nutrisiInfo.tembaga = getNutrisiInfoAttribute("Tembaga");
		nutrisiInfo.kromium = getNutrisiInfoAttribute("Kromium");
		nutrisiInfo.iodium = getNutrisiInfoAttribute("Iodium");
		nutrisiInfo.selenium = getNutrisiInfoAttribute("Selenium");
		nutrisiInfo.fluor = getNutrisiInfoAttribute("Fluor");
		nutrisiInfo.vitD = getNutrisiInfoAttribute("Vit D");
		nutrisiInfo.vitE = getNutrisiInfoAttribute("Vit E");
		nutrisiInfo.vitK = getNutrisiInfoAttribute("Vit K");
		nutrisiInfo.vitB2 = getNutrisiInfoAttribute("Vit B2");
		nutrisiInfo.vitB3 = getNutrisiInfoAttribute("Vit B3");
		nutrisiInfo.vitB5 = getNutrisiInfoAttribute("Vit B5");
		nutrisiInfo.vitB6 = getNutrisiInfoAttribute("Vit B6");
		nutrisiInfo.folat = getNutrisiInfoAttribute("Folat");
		nutrisiInfo.vitB12 = getNutrisiInfoAttribute("Vit B12");
		nutrisiInfo.distin = getNutrisiInfoAttribute("Distin");
		nutrisiInfo.kolin = getNutrisiInfoAttribute("Kolin");
		nutrisiInfo.serat = getNutrisiInfoAttribute("Serat");
        
        return nutrisiInfo;
	}
	
	/**
	 * Returns -1 when no row has this tag, when the field is empty, or when parsing fails, since
	 * -1 is also passed to Util.parseFloat as its fallback. For example, "12.5" gives 12.5f and ""
	 * gives -1 without calling the parser.
	 */
	private float getNutrisiInfoAttribute(String nutrition){
		float value = -1;
		// findViewWithTag matches the tag set in generateNutritionRow, so the names here must
		// match the strings in onViewCreated exactly; a misspelling silently yields -1.
		TextView temp = (TextView)nutritionContainer.findViewWithTag(nutrition);
        if(temp != null){
	        String amount = temp.getText().toString();
	        if(!amount.equals("")){
	        	value = Util.parseFloat(amount, -1);
	        }
        }
		return value;
	}
	
	/**
	 * Builds one horizontal row: a name label that takes the leftover width, an 80dp amount field
	 * tagged with the name, and an 80dp unit label.
	 */
	private void generateNutritionRow(String nutrition, String unit){
		LinearLayout nutritionRow = new LinearLayout(this);
		// The row is added before its layout params are read: a new view has none until a parent
		// assigns them. Read before addView, the cast and field writes below would fail on null.
		// The same order holds for each child view.
		nutritionContainer.addView(nutritionRow);
		
		LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams)nutritionRow.getLayoutParams();
		timeLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		timeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// A 5dp bottom margin separates consecutive rows.
		timeLayoutParams.bottomMargin = Util.dpToPixel(this, 5);
		nutritionRow.setLayoutParams(timeLayoutParams);
		nutritionRow.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView nutritionText = new TextView(this);
		nutritionRow.addView(nutritionText);
		
		LinearLayout.LayoutParams unitLayoutParams = (LinearLayout.LayoutParams)nutritionText.getLayoutParams();
		// Zero width with weight 1 lets the label stretch over whatever the two fixed 80dp views
		// leave.
		unitLayoutParams.width = 0;
		unitLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		unitLayoutParams.weight = 1.0f;
		unitLayoutParams.rightMargin = Util.dpToPixel(this,10);
		nutritionText.setLayoutParams(unitLayoutParams);
		nutritionText.setText(nutrition);
		Font.applyTitleFont(nutritionText, getAssets());
		nutritionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));
		
		EditText nutritionAmount = new EditText(this);
		nutritionRow.addView(nutritionAmount);
		
		LinearLayout.LayoutParams amountLayoutParams = (LinearLayout.LayoutParams)nutritionAmount.getLayoutParams();
		amountLayoutParams.width = Util.dpToPixel(this,80);
		amountLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		// This tag is the only link between the field and the lookup in getNutrisiInfoAttribute.
		nutritionAmount.setTag(nutrition);
		nutritionAmount.setLayoutParams(amountLayoutParams);
		nutritionAmount.setPadding(Util.dpToPixel(this, 10), Util.dpToPixel(this, 10), Util.dpToPixel(this, 10), Util.dpToPixel(this, 10));
		nutritionAmount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		nutritionAmount.setBackgroundResource(R.drawable.control_text_rtl_normal);
		// Opens a decimal number keyboard; no signed flag is set, so a minus sign cannot be typed.
		nutritionAmount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		Font.applyFormStyle(nutritionAmount, getAssets());
		listNutrition.add(nutritionAmount);
		
		TextView nutritionUnit = new TextView(this);
		nutritionRow.addView(nutritionUnit);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nutritionUnit.getLayoutParams();
		layoutParams.width = Util.dpToPixel(this,80);
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		nutritionUnit.setLayoutParams(layoutParams);
		nutritionUnit.setPadding(Util.dpToPixel(this, 10), Util.dpToPixel(this, 10), Util.dpToPixel(this, 10), Util.dpToPixel(this, 10));
		nutritionUnit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		nutritionUnit.setBackgroundResource(R.drawable.control_label_rtl);
		nutritionUnit.setText(unit);
		Font.applyTitleFont(nutritionUnit, getAssets());
		nutritionUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_label));
	}
}
