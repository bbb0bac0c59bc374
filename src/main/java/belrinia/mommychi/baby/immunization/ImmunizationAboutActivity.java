/*
 * Shows explanatory text for one immunization, named by the "immunization.name" intent extra. That
 * extra serves both as the page title and as the key for the GetImmunizationAbout request.
 * getContentView builds the layout and keeps its TextView, and the request's success callback then
 * fills that view with the returned string.
 */
package belrinia.mommychi.baby.immunization;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetImmunizationAbout;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class ImmunizationAboutActivity extends BaseActivity {
	private TextView contentTextView;

	@Override
	protected String getPageTitle() {
		return this.getIntent().getStringExtra("immunization.name");
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_immunization_about, null);
		// Kept in a field because the success callback in onViewCreated writes into it.
		contentTextView = (TextView) view.findViewById(R.id.contentTextView);
		// Content text gets the dr style at the dr_font_content size.
		Font.applyDrStyle(contentTextView, this.getAssets(), R.dimen.dr_font_content);
		return view;
	}

	@Override
	protected void onViewCreated() {
		showProgress("Loading data...");
		new GetImmunizationAbout(this.getIntent().getStringExtra("immunization.name"), new MommychiRequest.Handler<String>(this) {
			@Override
			public void onSuccess(String result) {
				contentTextView.setText(result);
				dismissProgress();
			}

			@Override
			public void onFailure(String message) {
				// On failure a long toast appears and the screen stays open with empty text.
				Toast.makeText(ImmunizationAboutActivity.this, message, Toast.LENGTH_LONG).show();
				dismissProgress();
			}
		}).send();
	}

	@Override
	protected Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}
}
