/*
 * Shows a child's monthly growth records (weight, height, head circumference) in a table. It lets
 * the user enter one month's values and post them to a web service, and can open a chart screen
 * built from the table. onViewCreated fills the age spinners and loads the child from ChildDAO,
 * then fetches the records and builds a header row plus one row per month. The table is the shared
 * state: onItemSelected copies a row into the input fields, a successful save replaces a row, and
 * generateData parses row text into arrays for goToResult. Row index is always month + 1.
 */
package belrinia.mommychi.baby.health;

import static android.widget.Toast.LENGTH_LONG;
import static android.widget.Toast.LENGTH_SHORT;
import static android.widget.Toast.makeText;
import static app.utils.Transition.goForward;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.Pertumbuhan;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest.Handler;
import app.webservices.endpoints.GetPertumbuhan;
import app.webservices.endpoints.PostPertumbuhan;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class ChildGrowthNativeActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener {
	/**
	 * onClick tells these apart by reference; seeChartButton comes from the footer and saveButton
	 * from the content view.
	 */
	private ImageButton seeChartButton, saveButton;
	/**
	 * Filled only after GetPertumbuhan succeeds. Cell 1 holds "<n> kg" and cells 2 and 3 hold "<n>
	 * cm", and that text is parsed back later.
	 */
	private TableLayout tbl;
	private Spinner spinnerYear, spinnerMonth;
	private ChildDAO dao;
	private Child child;
	
	protected String getPageTitle() {
		return getString(R.string.activity_child_growth_native);
	}

	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	/**
	 * Wires the chart button to this activity's onClick, so the footer must be inflated before
	 * that button can respond.
	 */
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_baby_growth, null);
		seeChartButton = (ImageButton)view.findViewById(R.id.seeChart);
		seeChartButton.setOnClickListener(this);
		return view;
	}
	
	/**
	 * The year spinner offers 0 to 5 and the month spinner 0 to 11, so year * 12 + month can reach
	 * 71. The table only has rows for months 0 to 60. Both spinners report to onItemSelected.
	 */
	private void initWeekSpinner(){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<6;i++){
			list.add(String.valueOf(i));
		}
		ArrayAdapter<String> dataAdapter = new SpinnerArrayAdapter(ChildGrowthNativeActivity.this, R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerYear.setAdapter(dataAdapter);
		spinnerYear.setOnItemSelectedListener(this);
		
		List<String> monthList = new ArrayList<String>();
		for(int i=0;i<12;i++){
			monthList.add(String.valueOf(i));
		}
		dataAdapter = new SpinnerArrayAdapter(ChildGrowthNativeActivity.this, R.layout.spinner_item, monthList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(dataAdapter);
		spinnerMonth.setOnItemSelectedListener(this);
	}

	/**
	 * Keeps references to the spinners, input fields, save button and table that the other methods
	 * use. initWeekSpinner depends on the spinners assigned here.
	 */
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_growth, null);
		controlDescription = (TextView)view.findViewById(R.id.control_description);

		TextView labelAge = (TextView)view.findViewById(R.id.label_age);
		TextView labelYear = (TextView)view.findViewById(R.id.label_year);
		TextView labelMonth = (TextView)view.findViewById(R.id.label_month);
		
		TextView labelWeight = (TextView)view.findViewById(R.id.label_weight);
		TextView labelWeightUnit = (TextView)view.findViewById(R.id.label_weight_unit);
		
		TextView labelHeight = (TextView)view.findViewById(R.id.label_height);
		TextView labelHeightUnit = (TextView)view.findViewById(R.id.label_height_unit);
		
		TextView labelHead = (TextView)view.findViewById(R.id.label_head);
		TextView labelHeadUnit = (TextView)view.findViewById(R.id.label_head_unit);

		spinnerYear = (Spinner)view.findViewById(R.id.spinner_year);
		spinnerMonth = (Spinner)view.findViewById(R.id.spinner_month);
		
		textWeight = (EditText)view.findViewById(R.id.text_weight);
		// Each edit re-parses the whole text. Empty text, or anything Double.parseDouble rejects
		// (for example "12,5"), marks the field invalid and sets the error background. "12.5"
		// marks it valid again.
		textWeight.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void afterTextChanged(Editable s) {
		    	try{
		    		Double.parseDouble(s.toString());
		    	}catch(Exception ex){
		    		isWeightCorrect = false;
		    		textWeight.setBackgroundResource(R.drawable.control_text_rtl_error);
		    		return;
		    	}
		    	textWeight.setBackgroundResource(R.drawable.control_text_rtl_normal);
		    	isWeightCorrect = true;
		    }
		});
		
		textHeight = (EditText)view.findViewById(R.id.text_height);
		// Same check as the weight field, driving isHeightCorrect.
		textHeight.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void afterTextChanged(Editable s) {
		    	try{
		    		Double.parseDouble(s.toString());
		    	}catch(Exception ex){
		    		isHeightCorrect = false;
		    		textHeight.setBackgroundResource(R.drawable.control_text_rtl_error);
		    		return;
		    	}
		    	textHeight.setBackgroundResource(R.drawable.control_text_rtl_normal);
		    	isHeightCorrect = true;
		    }
		});
		
		textHead = (EditText)view.findViewById(R.id.text_head);
		// Same check again, driving isHeadCorrect.
		textHead.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void afterTextChanged(Editable s) {
		    	try{
		    		Double.parseDouble(s.toString());
		    	}catch(Exception ex){
		    		isHeadCorrect = false;
		    		textHead.setBackgroundResource(R.drawable.control_text_rtl_error);
		    		return;
		    	}
		    	textHead.setBackgroundResource(R.drawable.control_text_rtl_normal);
		    	isHeadCorrect = true;
		    }
		});

		Font.applyFormStyle(controlDescription, getAssets());
		
		// Section labels use the title font at 18sp, and unit and age labels use it at 14sp.
		Font.applyTitleFont(labelAge, getAssets());
		labelAge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(labelWeight, getAssets());
		labelWeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(labelHeight, getAssets());
		labelHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(labelHead, getAssets());
		labelHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		Font.applyTitleFont(labelWeightUnit, getAssets());
		labelWeightUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		Font.applyTitleFont(labelYear, getAssets());
		labelYear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		Font.applyTitleFont(labelMonth, getAssets());
		labelMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		Font.applyTitleFont(labelHeightUnit, getAssets());
		labelHeightUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		Font.applyTitleFont(labelHeadUnit, getAssets());
		labelHeadUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		Font.applyFormStyle(textWeight, getAssets());
		Font.applyFormStyle(textHeight, getAssets());
		Font.applyFormStyle(textHead, getAssets());
		
		saveButton = (ImageButton)view.findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		tbl = (TableLayout)view.findViewById(R.id.control_table);
		return view;
	}

	private EditText textWeight, textHeight, textHead;
	/**
	 * Start false in initData. Text written by onItemSelected also passes through the watchers, so
	 * a value copied from the table counts as valid.
	 */
	private boolean isWeightCorrect, isHeightCorrect, isHeadCorrect;
	private TextView controlDescription;
	
	/**
	 * Read in list order. A record is placed only when its month equals the current row's month,
	 * so the list must be sorted by ascending month with each month once.
	 */
	private ArrayList<Pertumbuhan> data;
	
	/**
	 * A missing "child.id" extra gives -1. child supplies the ids for both requests and the gender
	 * for the chart.
	 */
	protected void initData() {
		isWeightCorrect = false;
		isHeightCorrect = false;
		isHeadCorrect = false;
		
		dao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
	}
	/**
	 * On false, the load request is never sent and the table stays empty.
	 */
	protected boolean doPreCheck() {
		if(!Util.isNetworkAvailable(this)){
			makeText(this, R.string.msg_no_connection, LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onViewCreated() {
		// The spinners are filled before the child is loaded, and child must be set before the
		// request reads its ids.
		initWeekSpinner();
		initData();
		
		if(doPreCheck()){
			showProgress(R.string.msg_loading_data);
			// Loads with the app token, the mother's id and the child's id.
			new GetPertumbuhan(SessionLib.getAppToken(this), child.getIdMom(), child.getId(), new Handler<ArrayList<Pertumbuhan>>(this) {
				@Override public void onSuccess(ArrayList<Pertumbuhan> records) {
					data = records;
					int recordsLength = data.size();
					tbl.addView(addRow(true, getString(R.string.header_month), getString(R.string.header_weight), getString(R.string.header_height), getString(R.string.header_head)));
					// one row per month from 0 to 60; months without a record are shown as zero
					for(int i=0,j=0;i<61;){
						// Example: records for months 0 and 2. At i=0 the first record matches and
						// j becomes 1. At i=1 it is compared with month 2, fails, and a zero row
						// is added. At i=2 it matches, and every later row is zero. A record for a
						// month above 60 is never shown.
						if(recordsLength > j && i == data.get(j).getMonth()){
							tbl.addView(addRow(false, String.valueOf(i), String.valueOf(data.get(j).getWeight()) + " kg", String.valueOf(data.get(j).getHeight()) + " cm", String.valueOf(data.get(j).getHead_circumference()) + " cm"));
							j++;
						}else{
							tbl.addView(addRow(false, String.valueOf(i), "0 kg", "0 cm", "0 cm"));
						}
						i++;
					}
					dismissProgress();
				}
				// A failed load closes the screen rather than showing an empty table.
				@Override public void onFailure(String message) {
					makeText(ChildGrowthNativeActivity.this, message, LENGTH_SHORT).show();
					dismissProgress();
					finish();
				}
			}).send();
		}
	}
	
	/**
	 * Cells get width 0 and weights 1, 1.1, 1.1, 1, so the row's width is split by weight. Cell
	 * order (month, weight, height, head) fixes the child indexes 1 to 3 read elsewhere.
	 */
	private TableRow addRow(boolean isHeader, String bln, String brt, String pjg, String lkr ){
		TableRow newRow = new TableRow(this);
		newRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT));
		
		TextView bulan = new TextView(this);
		bulan.setText(bln);
		bulan.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		bulan.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView berat = new TextView(this);
		berat.setText(brt);
		berat.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.1f));
		berat.setGravity(Gravity.CENTER_HORIZONTAL);	
		berat.setBackgroundResource(R.drawable.border_middle);
		
		TextView panjang = new TextView(this);
		panjang.setText(pjg);
		panjang.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.1f));
		panjang.setGravity(Gravity.CENTER_HORIZONTAL);
		panjang.setBackgroundResource(R.drawable.border_middle2);
		
		TextView lingkar = new TextView(this);
		lingkar.setText(lkr);
		lingkar.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		lingkar.setGravity(Gravity.CENTER_HORIZONTAL);

		// The header uses the title font at 16sp, while data rows use the form style.
		if(isHeader){
			newRow.setBackgroundResource(R.drawable.border_header);
			
			Font.applyTitleFont(bulan, getAssets());
			bulan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Font.applyTitleFont(berat, getAssets());
			berat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Font.applyTitleFont(panjang, getAssets());
			panjang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Font.applyTitleFont(lingkar, getAssets());
			lingkar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		else{
			newRow.setBackgroundResource(R.drawable.border_row);
			
			Font.applyFormStyle(bulan, getAssets());
			Font.applyFormStyle(berat, getAssets());
			Font.applyFormStyle(panjang, getAssets());
			Font.applyFormStyle(lingkar, getAssets());
		}
		
		newRow.addView(bulan); newRow.addView(berat); newRow.addView(panjang); newRow.addView(lingkar);
		return newRow;
	}

	public void onClick(View v) {
		if(v == seeChartButton){
			// generateData must run first, since goToResult sends the arrays it builds.
			generateData();
			goToResult();
		}else if(v == saveButton){
			String year = String.valueOf(spinnerYear.getSelectedItem());
			// Converts the age to a month index, for example year "2" and month "3" give 2 * 12 +
			// 3 = 27.
			final String month = String.valueOf(Integer.parseInt(year) * 12 + Integer.parseInt(String.valueOf(spinnerMonth.getSelectedItem())));
			final String weight = textWeight.getText().toString();
			final String height = textHeight.getText().toString();
			final String head = textHead.getText().toString();
			
			// A field passes only if it is non-empty and its watcher last accepted it. All three
			// are checked before deciding, so every bad field is highlighted at once.
			if(weight.equals("") || !isWeightCorrect){
				isWeightCorrect = false;
				textWeight.setBackgroundResource(R.drawable.control_text_rtl_error);
			}else{
				isWeightCorrect = true;
			}
			if(height.equals("") || !isHeightCorrect){
				isHeightCorrect = false;
				textHeight.setBackgroundResource(R.drawable.control_text_rtl_error);
			}else{
				isHeightCorrect = true;
			}
			if(head.equals("") || !isHeadCorrect){
				isHeadCorrect = false;
				textHead.setBackgroundResource(R.drawable.control_text_rtl_error);
			}else{
				isHeadCorrect = true;
			}
			
			if(isWeightCorrect && isHeightCorrect && isHeadCorrect){
				Util.hideSoftKeyboard(this, v);
				showProgress(R.string.msg_saving_data);
				// Unlike the load, the save uses the stored credential. It sends the parsed values
				// and the month index.
				new PostPertumbuhan(SessionLib.getCredential(this), child.getId(), Double.parseDouble(weight), Double.parseDouble(height), Double.parseDouble(head), Integer.parseInt(month), new Handler<Pertumbuhan>(this) {
					@Override public void onSuccess(Pertumbuhan result) {
						makeText(ChildGrowthNativeActivity.this, "Data berhasil disimpan", LENGTH_SHORT).show(); dismissProgress();
						// replace the table row of the saved month (row 0 is the header)
						if(Integer.parseInt(month) + 1 < tbl.getChildCount()){
							tbl.removeViewAt(Integer.parseInt(month) + 1);
							// The new row is built from the strings as typed, not from the
							// returned record, so "3.50" is shown as "3.50 kg".
							tbl.addView(addRow(false, month, weight.equals("") ? "0 kg" : String.valueOf(weight) + " kg", height.equals("") ? "0 cm" : String.valueOf(height) + " cm", head.equals("") ? "0 cm" : String.valueOf(head) + " cm"), Integer.parseInt(month) + 1);
							tbl.invalidate();
						}
					}
					@Override public void onFailure(String message) {
						makeText(ChildGrowthNativeActivity.this, message, LENGTH_SHORT).show(); dismissProgress();
					}
				}).send();
			}else{
				// Nothing is sent while any field is invalid.
				makeText(this, "Periksa kembali input yang anda masukan", LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the three arrays and the child's gender as extras, then calls goForward with this
	 * activity.
	 */
	private void goToResult() {
		Intent intent = new Intent(this, ChildGrowthChartActivity.class);
		intent.putExtra("weightData", weightData);
		intent.putExtra("heightData", heightData);
		intent.putExtra("headData", headData);
		intent.putExtra("gender", child.getGender());
		startActivity(intent);
		goForward(this);
	}

	/**
	 * Choosing a year looks at month 0 of that year (row year * 12 + 1) and ignores the month
	 * spinner. Choosing a month uses both spinners. The text before the first space is copied into
	 * each field, so "3.5 kg" becomes "3.5".
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try{
			TableRow row = null;
			if(parent == spinnerYear){
				int year = Integer.parseInt(spinnerYear.getSelectedItem().toString());
				row = (TableRow)tbl.getChildAt(year * 12 + 1);
			}else if(parent == spinnerMonth){
				int year = Integer.parseInt(spinnerYear.getSelectedItem().toString());
				int month = Integer.parseInt(spinnerMonth.getSelectedItem().toString());
				row = (TableRow)tbl.getChildAt(year * 12 + 1 + month);				
			}
			
			textWeight.setText(((TextView)row.getChildAt(1)).getText().toString().split(" ")[0]);
			textHeight.setText(((TextView)row.getChildAt(2)).getText().toString().split(" ")[0]);
			textHead.setText(((TextView)row.getChildAt(3)).getText().toString().split(" ")[0]);
		}catch(Exception ex){}
	}

	public void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 * Index i holds month i. Months with no record inside the range are kept as 0.
	 */
	private double[] weightData, heightData, headData;
	
	/**
	 * Example: a full table has 62 children, so last starts at 61. If the last recorded weight is
	 * in month 4 (row 5), then rows 61 down to 6 read "0 kg" and last drops by 56 to 5. The arrays
	 * then cover months 0 to 4.
	 */
	private void generateData() {
		int length = tbl.getChildCount();
		
		int last = length - 1;
		
		// drop trailing months that have no recorded weight
		for(int i=length-1;i > -1;i--){
			TableRow row = (TableRow)tbl.getChildAt(i);
			TextView text = (TextView) row.getChildAt(1);
			if(text.getText().toString().equals("0 kg")){
				last--;
				continue;
			}else{
				break;
			}
		}
		
		weightData = new double[last];
		heightData = new double[last];
		headData = new double[last];
		
		for(int i=0;i < last;i++){
			// Offset by one to skip the header row.
			TableRow row = (TableRow)tbl.getChildAt(i + 1);
			// Strips the unit suffix before parsing, so "3.5 kg" becomes 3.5 and "0 kg" becomes
			// 0.0.
			weightData[i] = Double.parseDouble(((TextView)row.getChildAt(1)).getText().toString().replace(" kg", ""));
			heightData[i] = Double.parseDouble(((TextView)row.getChildAt(2)).getText().toString().replace(" cm", ""));
			headData[i] = Double.parseDouble(((TextView)row.getChildAt(3)).getText().toString().replace(" cm", ""));
		}
	}
}
