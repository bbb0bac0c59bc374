/*
 * Shows one food item's nutrition page in a WebView, titled with the "food.name" extra and themed
 * BABY. Unlike the article page it has no cache settings: without a network connection it tells
 * the user and finishes from prepareWebView. The page URL is chosen by display language, and
 * opening the screen logs a Flurry event with the food name.
 */
package belrinia.mommychi.article;

import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import app.utils.Util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity.Theme;
import belrinia.mommychi.base.WebViewActivity;

public class FoodDetailActivity extends WebViewActivity {

	@Override
	protected String getPageTitle() {
		return "Nutrisi: " + getIntent().getStringExtra("food.name");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("Food_Name", getIntent().getStringExtra (
				"food.name"));
		FlurryAgent.logEvent("Food_Detail", eventParams);
	}

	@Override
	protected void prepareWebView(WebView webView) {
		// This check is the only WebView setup here, so the page is never served from an offline
		// cache.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected String getUrl() {
		String lang = Util.getLang(FoodDetailActivity.this);
		// An "en" locale loads "food.url_en"; every other locale loads "food.url".
		if(lang.equals("en")){
			Log.d("Artikel", "en");
			return getIntent().getStringExtra("food.url_en");
		}
		else{
			Log.d("Artikel", "id");
			return getIntent().getStringExtra("food.url");
		}		
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
}
