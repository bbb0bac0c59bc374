/*
 * Loads the server's babynamerator page in a WebView with JavaScript enabled. The stored Mom's
 * getName and getNamaAyah values are URL-encoded as the mom and dad query parameters. Without a
 * network it shows a toast and finishes.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.widget.Toast;

import app.models.Mom;
import app.models.dao.MomDAO;
import app.utils.Util;

import java.net.URLEncoder;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.WebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
public class NameratorActivity extends WebViewActivity {
	
	@Override
	protected void prepareWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		
		if(!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected String getUrl() {
		Mom mom = MomDAO.get(this);
		
		String momUrl = "", dadUrl = "";
		// If encoding throws, the values set so far are kept: a failure on the first value leaves
		// both empty, and a failure on the second leaves only dad empty.
		try{
			momUrl = URLEncoder.encode(mom.getName(), "UTF-8");
			dadUrl = URLEncoder.encode(mom.getNamaAyah(), "UTF-8");
		} catch (Exception e) {}
		
		return App.BASE_URL + "webview/babynamerator?mom=" + momUrl + "&dad=" + dadUrl;
	}
	
	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
}
