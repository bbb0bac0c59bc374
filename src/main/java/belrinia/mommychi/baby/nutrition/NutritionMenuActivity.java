/*
 * Lets the user pick a date for a child's menu and opens the template screen for that child.
 * initData loads the child from the "child.id" extra, and getContentView styles the date field and
 * menu labels and keeps them in fields. onViewCreated fills those fields with today's date and the
 * blank-menu text, so it depends on them being set first.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Transition;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NutritionMenuActivity extends BaseActivity implements View.OnClickListener {

	private Child child;
	
	private EditText dateText;
	private TextView labelMenu;
	private TextView textMenu;
	private ImageButton historyButton;

	@Override
	protected String getPageTitle() 
	{
		return getString(R.string.title_activity_menu);
	}
	
	@Override
	protected Theme getPageTheme() 
	{
		return Theme.BABY;
	}

	@Override
	protected View getContentView() 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_menu,null);
		
		TextView date = (TextView) view.findViewById(R.id.label_date);
		Font.applyTitleFont(date, getAssets());
		date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		
		textMenu = (TextView) view.findViewById(R.id.text_menu);
		Font.applyFormStyle(textMenu, getAssets());
		
		labelMenu = (TextView) view.findViewById(R.id.label_menu);
		Font.applyFormStyle(labelMenu, getAssets());
		
		
		dateText = (EditText) view.findViewById(R.id.text_date);
		Font.applyFormStyle(dateText, getAssets());
		dateText.setOnClickListener(this);
		// Removing the key listener stops typing, so the date only changes through the picker
		// opened by the click listener above.
		dateText.setKeyListener(null);
		
		return view;
	}

	@Override
	protected View getFooterView() 
	{
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
		historyButton = (ImageButton) view.findViewById(R.id.nextQ);
		historyButton.setImageResource(R.drawable.nutrition_create_template_button);
		historyButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected void initData() 
	{
		ChildDAO childDao = new ChildDAO(this);
        int childId = getIntent().getIntExtra("child.id", -1);
        
        child = childDao.findOne(childId);
	}

	@Override
	protected void onViewCreated() 
	{
        Calendar cal = Calendar.getInstance();
        Date date =  cal.getTime();
        
        // The initial text uses Locale.ENGLISH. Dates picked later are formatted with myLocale and
        // the same pattern string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.nutrition_date_format), Locale.ENGLISH);
        String pretty = dateFormat.format(date);
        
        dateText.setText(pretty);
        textMenu.setText(getString(R.string.nutrition_menu_blank_text));
        // Hidden on every view creation, so only the blank-menu text is visible.
        labelMenu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) 
	{
		if(v.equals(dateText))
		{
			startDatePicker(dateText);
		}
		else if(v.equals(historyButton))
		{
			Intent i = new Intent(this, NutritionMenuTemplateActivity.class);
	        // Passes the same child id on so NutritionMenuTemplateActivity can load that child the
	        // same way.
	        i.putExtra("child.id", child.getId());

	        startActivity(i);
	        Transition.goForward(this);
		}
	}
	
	private void startDatePicker(final EditText editText)
	{
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar cal = Calendar.getInstance();    
            	// The month arrives zero-based, as Calendar expects, so choosing 5 March gives
            	// month 2. Hour, minute and second keep the current time because set only changes
            	// the date fields.
            	cal.set(year, month, day);            				        
		        Date date =  cal.getTime();
		        
		        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.nutrition_date_format), myLocale);
		        String pretty = dateFormat.format(date);
		        
		        editText.setError(null);
		        // The chosen Date is stored as the field's tag next to its formatted text, and any
		        // earlier error on the field is cleared first.
		        editText.setTag(date);
		        editText.setText(pretty);
			}
		};
		
		DatePickerFragment fr = DatePickerFragment.newInstance(editText, onDateSetListener);
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}

}
