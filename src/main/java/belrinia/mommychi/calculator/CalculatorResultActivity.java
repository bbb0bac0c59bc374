/*
 * Shows the result of one of the calculators, choosing a layout by the TYPE_RESULT extra and
 * filling two result fields from the other extras when the screen resumes. getContentView must run
 * first: it inflates the layout and collects the EditTexts into resultsText by their tags. For the
 * ovulation and height types it also finds the description view. A missing or unknown type falls
 * back to the due-date layout.
 */
package belrinia.mommychi.calculator;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.utils.Font;
import app.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class CalculatorResultActivity extends BaseActivity {
	
	TextView expText;
	EditText[] resultsText;
	
	View view;
	
	public static final int DUEDATE_RESULT = 1;
	public static final int OVULATION_RESULT = 2;
	public static final int HEIGHT_RESULT = 3;
	
	// Extra keys shared with the calculator screens that start this one.
	public static final String ARRAY_RESULT = "Result.Array";
	public static final String DOUBLE_RESULT = "Result.Height";
	public static final String DOUBLE_RESULT_MIN = "Result.HeightMin";
	public static final String DESC_RESULT = "Result.Desc";
	public static final String TYPE_RESULT = "Result.Type";

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.cresult_title);
	}
	
	@Override
	protected View getContentView() {
		
		// Each branch allocates two slots, so the EditTexts in each layout need tags 1 or 2.
		switch(getIntent().getIntExtra(TYPE_RESULT, DUEDATE_RESULT)){
			case DUEDATE_RESULT : 
				view = LayoutInflater.from(this).inflate(R.layout.content_calc_result_duedate,null); 
				resultsText = new EditText[2];
				break;
			case OVULATION_RESULT : 
				view = LayoutInflater.from(this).inflate(R.layout.content_calc_result_ovulation,null); 
				resultsText = new EditText[2];
	
				expText = (TextView) view.findViewById(R.id.cresult_exp_ovulation);
	
				break;
			case HEIGHT_RESULT :
				view = LayoutInflater.from(this).inflate(R.layout.content_calc_result_height,null); 
				resultsText = new EditText[2];
				
				expText = (TextView) view.findViewById(R.id.cresult_exp_height);
				break;
			default : 
				view = LayoutInflater.from(this).inflate(R.layout.content_calc_result_duedate,null); 
				resultsText = new EditText[2];
				break;
		}
		
		ViewGroup ll = (ViewGroup) view.findViewById(R.id.cresult);
		Util.iterateViewGroup(ll, new Util.ViewModifier() {
			
			@Override
			public void modify(View v) {
				if(v instanceof EditText){
					Font.applyFormStyle(((EditText) v), getAssets());
					// the tag holds the 1-based result slot of this field
					resultsText[Integer.parseInt(v.getTag().toString())-1] = (EditText) v;
					
				} else if(v instanceof TextView){
					Font.applyFormStyle(((TextView) v), getAssets());
				}
			}
		});
		
		return view;
	}
	
	@Override
	protected void onViewCreated() {
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Missing double extras read as 0; only the height result uses them.
		double result = getIntent().getDoubleExtra(DOUBLE_RESULT, 0);
		double resultMin = getIntent().getDoubleExtra(DOUBLE_RESULT_MIN, 0);
		int[] calendar = getIntent().getIntArrayExtra(ARRAY_RESULT);
		
		switch(getIntent().getIntExtra(TYPE_RESULT, DUEDATE_RESULT)){
			case DUEDATE_RESULT : 
				// For the due date, calendar[0] is a number of weeks and calendar[1] is epoch
				// seconds.
				resultsText[0].setText(calendar[0]+" "+getString(R.string.cresult_label_duedate_week));
				
				SimpleDateFormat dt = new SimpleDateFormat("EEEE, d MMMM yyyy", myLocale);
				
				// Casting to long before multiplying by 1000 keeps the milliseconds from
				// overflowing int.
				resultsText[1].setText(dt.format(new Date(((long)calendar[1])*1000L)));
				
				break;
			case OVULATION_RESULT : 
				SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_format), myLocale);
	
				for(int i = 0; i<2;i++){
					resultsText[i].setText(format.format(new Date(((long)calendar[i])*1000L)));
				}
				
				// expText was found only for the ovulation and height layouts, which is why only
				// those branches set it.
				expText.setText(getIntent().getStringExtra(DESC_RESULT));
				
				break;
			case HEIGHT_RESULT : 
				// The minimum goes in the first field and the main result in the second.
				resultsText[0].setText(resultMin+" cm");
				resultsText[1].setText(result+" cm");
				
				expText.setText(getIntent().getStringExtra(DESC_RESULT));
				
				break;
			default : 
				// Formats every slot as a date using the default locale.
				for(int i = 0; i<resultsText.length;i++){
					SimpleDateFormat df = new SimpleDateFormat("EEEE, d MMMM yyyy");
					resultsText[i].setText(df.format(new Date(((long)calendar[i])*1000L)));
				}
				break;
		}
		
		
				
	}
}
