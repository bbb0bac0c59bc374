/*
 * Shows a terms page. The content view reads a bundled HTML asset line by line, styles the text
 * view and renders the markup into it. The footer view closes the screen when tapped. These
 * overrides supply the theme, title, content and footer to the base activity. The footer has to be
 * built before the activity pauses, because onPause resets the cancel button's image.
 */
package belrinia.mommychi;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.utils.Font;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import belrinia.mommychi.base.BaseActivity;

public class InfoTermActivity extends BaseActivity {
	
	/**
	 * Set only in getFooterView and read in onPause.
	 */
	private ImageButton cancelButton;
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_info_term);
	}

	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_info_term, null);
		
		try {
			TextView agreementTextView = (TextView) view.findViewById(R.id.agreementTextView);
			InputStream is = getAssets().open("info_tos.html");
			InputStreamReader	isr = new InputStreamReader(is); 
			BufferedReader br = new BufferedReader(isr); 
			String line;
			StringBuffer buff = new StringBuffer();
			try {
				// Lines are appended without their line terminators, so any layout has to come
				// from HTML tags in the asset, not from newlines.
				while((line = br.readLine()) != null) { 
					buff.append(line);
				}
			} finally {
				// Closing the buffered reader in finally also closes the wrapped reader and asset
				// stream, even when a read throws.
				br.close();
			}
			Font.applyDrStyle(agreementTextView, getAssets(), R.dimen.dr_font_content_smaller);
			agreementTextView.setText(Html.fromHtml(buff.toString()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelButton.setImageResource(R.drawable.profile_logout_button);
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_about, null);
		cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
		
		// The listener is on the footer root rather than on the cancel button. A tap that reaches
		// the footer finishes the activity.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}});
		return view;
	}

	@Override
	protected void onViewCreated() {
		
	}
}
