/*
 * Shows the server's pregnancy check chart inside the shared web view screen, and closes at once
 * with a notice when no network is available. The page address is built from the "child.id" extra,
 * the mother's id and app token from the stored session credential, a fresh salt from CipherUtil,
 * and a hash that CipherUtil computes from that salt and the joined token and ids. A new salt and
 * hash pair is therefore made each time the address is built.
 */
package belrinia.mommychi.pregnancy;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.widget.Toast;

import app.utils.CipherUtil;
import app.utils.Util;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.WebViewActivity;

import lib.session.SessionLib;

@SuppressLint("SetJavaScriptEnabled")
public class PregnancyControlActivity extends WebViewActivity {

	@Override
	protected void prepareWebView(WebView webView) {
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected String getUrl() {
		// Falls back to 0 when the caller put no "child.id" extra.
		int idChild = getIntent().getIntExtra("child.id", 0);

		SessionLib.Credential credential = SessionLib.getCredential(this);
		String random  = CipherUtil.generateSalt();
		String appToken = credential.getAppToken();
		String idMom   = String.valueOf(credential.getIdMom());

		StringBuilder hashContent = new StringBuilder();
		// The hashed text is token, child id and mom id joined with no separator; for example
		// token "abc", child 7 and mom 3 give "abc73".
		hashContent.append(appToken)
			       .append(idChild)
			       .append(idMom);

		String hash    = CipherUtil.hash(random, hashContent.toString());

		StringBuilder url = new StringBuilder();
		url.append(App.BASE_URL)
		   .append("webview/GrafikKontrolIbuHamil?")
		   .append("&id_child=").append(idChild)
		   .append("&id_mom=").append(idMom)
		   .append("&app_token=").append(appToken)
		   .append("&c=").append(random)
		   .append("&hash=").append(hash)
		   .append("&type=mobile")
		   .append("&lang=id");

		return url.toString();
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.PREGNANCY;
	}

}
