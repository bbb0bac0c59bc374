/*
 * A menu screen for the calculators. Its three image buttons each open one calculator activity
 * with a forward transition. The button images are reset in onPause. The buttons are created in
 * getContentView, which must run before any pause or click.
 */
package belrinia.mommychi.calculator;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import app.utils.Transition;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class CalculatorMainActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = "Calculator.Main";

    private ImageButton duedateButton, ovulationButton, heightButton;

    @Override
    protected Theme getPageTheme() {
        return Theme.MAIN;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.activity_calculator);
    }

    /**
     * Puts the default drawable back on each button, so a changed image does not remain when the
     * user returns to this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        duedateButton.setImageResource(R.drawable.calc_duedate_button);
        ovulationButton.setImageResource(R.drawable.calc_ovulation_button);
        heightButton.setImageResource(R.drawable.calc_height_button);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_calculator_main, null);

        duedateButton = (ImageButton) view.findViewById(R.id.duedate_button);
        ovulationButton = (ImageButton) view.findViewById(R.id.ovulation_button);
        heightButton = (ImageButton) view.findViewById(R.id.height_button);

        duedateButton.setOnClickListener(this);
        ovulationButton.setOnClickListener(this);
        heightButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void onClick(View v) {
        // Starts as the due-date screen, so a click from any other view also opens that
        // calculator.
        Intent intent = new Intent(this, CalculatorDueDateActivity.class);

        if (v == duedateButton) {
            intent = new Intent(this, CalculatorDueDateActivity.class);
        } else if (v == ovulationButton) {
            intent = new Intent(this, CalculatorOvulationActivity.class);
        } else if (v == heightButton) {
            intent = new Intent(this, CalculatorHeightActivity.class);
        }

        startActivity(intent);
        Transition.goForward(this);
    }

    /**
     * A fixed category id passed to BaseActivity for this screen's banner.
     */
    @Override
    protected int getBannerCategoryId() {
        return 4;
    }

}
