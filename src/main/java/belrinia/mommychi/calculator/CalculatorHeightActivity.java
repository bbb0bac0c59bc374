/*
 * A child adult-height estimator. It reads the mother's and father's heights and a boy/girl choice
 * from two image buttons. It then sends a range of 8.5 on each side of the mid-parental estimate
 * to CalculatorResultActivity with result type 3. onViewCreated makes boy the default choice, and
 * the button images are swapped to show the current choice. The calculate button is created in
 * getFooterView, and the other views in getContentView.
 */
package belrinia.mommychi.calculator;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.Transition;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class CalculatorHeightActivity extends BaseActivity implements View.OnClickListener {
	
	ImageButton boyButton;
	ImageButton girlButton;
	ImageButton calculateButton;
	EditText fHeightText;
	EditText mHeightText;
	boolean isBoySelected;
	
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.activity_calculator_height);
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_calculator, null);
		
		calculateButton = (ImageButton) view.findViewById(R.id.calc);
		calculateButton.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Returns true only when both fields parse as numbers above zero. The mother's field is
	 * checked first, so a bad father's field is only marked once the mother's is valid. A parse
	 * exception leaves the current result at false.
	 */
	private boolean isValid() {
		boolean flag = false;
		try {
			if (mHeightText.getText().toString().equals("") || Double.parseDouble(mHeightText.getText().toString()) <= 0) {
				mHeightText.setBackgroundResource(R.drawable.control_text_error);
			} else {
				mHeightText.setBackgroundResource(R.drawable.control_text_normal);
				if (fHeightText.getText().toString().equals("") || Double.parseDouble(fHeightText.getText().toString()) <= 0){
					fHeightText.setBackgroundResource(R.drawable.control_text_error);
				}
				else {
					fHeightText.setBackgroundResource(R.drawable.control_text_normal);
					flag = true;
				}
			}
		} catch (Exception e) {
			Log.d("Height", "masuk");
		}
		
		return flag;
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_calc_height, null);

		mHeightText = (EditText) view.findViewById(R.id.calc_text_mheight);		
		fHeightText = (EditText) view.findViewById(R.id.calc_text_fheight);
		boyButton = (ImageButton) view.findViewById(R.id.buttonBoy);
		girlButton = (ImageButton) view.findViewById(R.id.buttonGirl);
		
		Font.applyFormStyle(mHeightText, getAssets());
		Font.applyFormStyle(fHeightText, getAssets());
		Font.applyFormStyle((TextView) view.findViewById(R.id.calc_height_desc), getAssets());
		
		Font.applyTitleFont(
				((TextView) view.findViewById(R.id.calc_label_mheight)),
				getAssets());
		Font.applyTitleFont(
				((TextView) view.findViewById(R.id.calc_label_fheight)),
				getAssets());
		
		boyButton.setOnClickListener(this);
		girlButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected void onViewCreated() {
		this.isBoySelected = true;
	}

	@Override
	public void onClick(View v) {
		if (v == boyButton) {
			boyButton.setImageResource(R.drawable.namerator_boy_button_selected);
			girlButton.setImageResource(R.drawable.namerator_girl_button_unselected);
			isBoySelected = true;
		} else if (v == girlButton) {
			girlButton.setImageResource(R.drawable.namerator_girl_button_selected);
			boyButton.setImageResource(R.drawable.namerator_boy_button_unselected);
			isBoySelected = false;
		}
		
		if(v == calculateButton) {
			if(isValid()) {
				try {
					double mHeight = Double.parseDouble(mHeightText.getText().toString());
					double fHeight = Double.parseDouble(fHeightText.getText().toString());
					double childHeight;
					
					// Mid-parental height, adjusted by 13 for the child's sex
					if(isBoySelected) {
						// Example: father 170 and mother 160 give (13+170+160)/2 = 171.5 for a
						// boy. For a girl the same inputs give (170-13+160)/2 = 158.5.
						childHeight = (13+fHeight+mHeight)/2;
					} else {
						childHeight = (fHeight-13+mHeight)/2;
					}
					
					// With the boy example the range is 163.0 to 180.0. The lower bound goes in
					// Result.HeightMin and the upper bound in Result.Height.
					double height1 = childHeight - 8.5;
					double height2 = childHeight + 8.5;
					
					Intent intent = new Intent(this,
							CalculatorResultActivity.class);
					
					intent.putExtra("Result.HeightMin", height1);
					intent.putExtra("Result.Height", height2);
					intent.putExtra("Result.Desc", getString(R.string.cresult_exp_height));
					intent.putExtra("Result.Type", 3);
					startActivity(intent);
					Transition.goForward(this);			
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.calc_toast_incomplete), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.calc_toast_incomplete), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
