/*
 * Opens the server's immunization schedule page in a web view, closing with a toast when there is
 * no network.
 */
package belrinia.mommychi.baby.immunization;

import android.webkit.WebView;
import android.widget.Toast;

import app.utils.Util;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.WebViewActivity;

public class ImmunizationScheduleTableActivity extends WebViewActivity {
	
	@Override
	protected void prepareWebView(WebView webView) {
		// Validasi
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	@Override
	protected int getBannerCategoryId(){
		return 3;
	}

	@Override
	protected String getUrl() {
		// The page is requested with type=mobile and a fixed lang=id, whatever the device
		// language.
		String url = App.BASE_URL + "webview/jadwalImunisasi?type=mobile&lang=id";
        return url;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
}
