/*
 * Shows the web page named by the EXTRA_URL extra, or closes with a message when the device has no
 * network connection.
 */
package belrinia.mommychi.baby.health;

import android.webkit.WebView;
import android.widget.Toast;

import app.utils.Util;

import belrinia.mommychi.R;
import belrinia.mommychi.base.WebViewActivity;

public class SymptomCheckActivity extends WebViewActivity {

	public static final String EXTRA_URL = "question.url";
	
	@Override
	protected void prepareWebView(WebView webView) {
		if(!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected String getUrl() {
		return getIntent().getStringExtra(EXTRA_URL);
	}
	
	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
}
