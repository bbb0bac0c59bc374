/*
 * Shows the page whose address is the launching intent's data URI, in the baby theme; with no
 * network available it shows a toast and closes instead.
 */
package belrinia.mommychi.baby.health;

import android.webkit.WebView;
import android.widget.Toast;

import app.utils.Util;

import belrinia.mommychi.R;
import belrinia.mommychi.base.WebViewActivity;

public class BabyWebViewActivity extends WebViewActivity {
	@Override
	protected void prepareWebView(WebView webView) {
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected String getUrl() {
		return getIntent().getData().toString();
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
}
