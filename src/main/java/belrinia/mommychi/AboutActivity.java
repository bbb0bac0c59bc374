package belrinia.mommychi;

import android.view.View;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.base.BaseActivity;

/**
 * Shows the text about the app, with a footer that closes the page.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_about);
	}

	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_about, null);
		TextView aboutTextView = (TextView) view.findViewById(R.id.aboutTextView);
		Font.applyDrStyle(aboutTextView, getAssets(), R.dimen.dr_font_content_smaller);
		aboutTextView.setText(R.string.about_text);
		return view;
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_about, null);
		// A tap anywhere in the footer closes the page, as on the terms page.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		return view;
	}

	@Override
	protected void onViewCreated() {
	}
}
