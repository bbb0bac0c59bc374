/*
 * Shows a child's growth page in the baby theme, at an address UrlHelper builds from the intent's
 * child.id extra (0 if absent); with no network it shows a toast and closes.
 */
package belrinia.mommychi.baby.health;

import android.webkit.WebView;
import android.widget.Toast;

import app.utils.UrlHelper;
import app.utils.Util;

import belrinia.mommychi.R;
import belrinia.mommychi.base.WebViewActivity;

public class ChildGrowthActivity extends WebViewActivity {
	@Override
	protected void prepareWebView(WebView webView) {
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected String getUrl() {
		return UrlHelper.getChildGrowth(this, getIntent().getIntExtra("child.id", 0));
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
}
