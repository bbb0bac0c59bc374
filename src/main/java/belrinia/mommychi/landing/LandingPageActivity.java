/*
 * onCreate gives the pager its adapter, sends the clicks of all three buttons to this activity and
 * styles the buttons. onClick tells the buttons apart by identity. The information button goes
 * through onInformationClicked, the same callback the LandingPageFragment pages use. This screen
 * never finishes itself, so Back from login, registration or information returns here.
 */
package belrinia.mommychi.landing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import app.utils.Font;
import app.utils.Transition;

import belrinia.mommychi.InformationActivity;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.RegisterActivity;

/**
 * Intro slider shown before login. Its pages come from LandingPageFragmentAdapter; the buttons
 * below lead to login, registration and the information menu.
 */
public class LandingPageActivity extends FragmentActivity implements
		LandingPageFragment.OnInformationClicked, View.OnClickListener {

	private ViewPager viewPager;
	private Button loginButton;
	private Button registerButton;
	private Button informationButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_page);

		viewPager = (ViewPager) findViewById(R.id.landing_page);
		// The adapter is given the support fragment manager, which owns the page fragments the
		// pager shows.
		viewPager.setAdapter(new LandingPageFragmentAdapter(getSupportFragmentManager()));

		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton = (Button) findViewById(R.id.registerButton);
		informationButton = (Button) findViewById(R.id.informationButton);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		informationButton.setOnClickListener(this);

		Font.applyDrButton(loginButton, getAssets());
		Font.applyDrButton(registerButton, getAssets());
		Font.applyDrButton(informationButton, getAssets());
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, so each branch compares the clicked view with a
		// stored button reference.
		if (v == loginButton) {
			startActivity(new Intent(this, LoginActivity.class));
			Transition.goForward(this);
		} else if (v == registerButton) {
			startActivity(new Intent(this, RegisterActivity.class));
			Transition.goForward(this);
		} else if (v == informationButton) {
			// The button reuses the fragment callback, so the information menu opens the same way
			// from the button and from a page.
			onInformationClicked();
		}
	}

	@Override
	public void onInformationClicked() {
		startActivity(new Intent(this, InformationActivity.class));
		Transition.goForward(this);
	}
}
