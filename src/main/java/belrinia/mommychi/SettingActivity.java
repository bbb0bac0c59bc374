/*
 * A BaseActivity page that switches the app's language between English and Indonesian. The theme
 * comes from an intent extra, and the content is the agreement layout with a language label. The
 * footer's OK button flips the language and finishes with RESULT_OK; cancel finishes with
 * RESULT_CANCELED.
 */
package belrinia.mommychi;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.utils.Font;

import java.util.Locale;

import belrinia.mommychi.base.BaseActivity;

import lib.storage.KVStorage;

public class SettingActivity extends BaseActivity {
	private ImageButton okButton;
	private ImageButton cancelButton;
	
	@Override
	protected BaseActivity.Theme getPageTheme() {		
		// The extra is an ordinal into Theme.values(). A missing extra gives 0, the first
		// constant, and an ordinal past the last constant throws ArrayIndexOutOfBoundsException.
		return BaseActivity.Theme.values()[getIntent().getIntExtra("BaseActivity.THEME", 0)];
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_setting);
	}
	
	@Override
	protected boolean useSearchButton() {		
		return false;
	}
	
	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_agreement, null);
		TextView agreementTextView = (TextView) view.findViewById(R.id.agreementTextView);
		Font.applyTitleFont(agreementTextView, getAssets());
		agreementTextView.setText(getString(R.string.label_change_language));
		
		return view;
	}
	
	@Override
	protected void onViewCreated() {
	}
	
	@Override
	public void setLocale(String lang) {
		Log.d("Locale2", lang);		
		// Locale.setDefault changes the default for the whole process, including formatters built
		// with the default locale. updateConfiguration reloads this Resources object, but views
		// that are already inflated keep their old text; the stored choice applies to every screen
		// created or resumed from now on.
		KVStorage.putString(this, LANG, lang);
		myLocale = new Locale(lang);		
		Locale.setDefault(myLocale);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Swaps the footer buttons' drawables whenever the screen pauses; the buttons exist
		// because the base class set up the footer through getFooterView.
		okButton.setImageResource(R.drawable.main_save_button);
		cancelButton.setImageResource(R.drawable.profile_logout_button);
	}
	
	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_setting, null);
		okButton = (ImageButton) view.findViewById(R.id.okButton);
		cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// toggle between English and Indonesian
				if(myLocale.getLanguage().equals("en"))
					setLocale("in");				
				else
					setLocale("en");
				
				// Runs after setLocale, so RESULT_OK tells the caller the language was switched;
				// cancel leaves it untouched.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		return view;
	}
}
