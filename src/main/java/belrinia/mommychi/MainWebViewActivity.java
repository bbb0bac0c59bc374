/*
 * Web page screen that loads the address passed in the "webview.url" extra with the main theme;
 * when no network is available, prepareWebView shows a toast and finishes instead.
 */
package belrinia.mommychi;

import android.webkit.WebView;
import android.widget.Toast;

import app.utils.Util;

import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.WebViewActivity;

public class MainWebViewActivity extends WebViewActivity {

	@Override
	protected void prepareWebView(WebView webView) {
		if (!Util.isNetworkAvailable(MainWebViewActivity.this)) {
			Toast.makeText(MainWebViewActivity.this, R.string.msg_no_connection,
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("webview.url");
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.MAIN;
	}

}
