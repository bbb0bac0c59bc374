/*
 * Shows one article's web page in a WebView, choosing the URL by display language and the theme by
 * the "article.type" extra. On start it logs a Flurry event and page view, and sendAnalyticsData
 * sends a Google Analytics "view" event labelled with the title. prepareWebView sets up zoom,
 * JavaScript and caching before loadContent loads the page. The banner category comes from the
 * theme default, overridden by ArticleHelper's mapping when "category.id" has an entry.
 */
package belrinia.mommychi.article;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.utils.Util;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity.Theme;
import belrinia.mommychi.base.WebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailActivity extends WebViewActivity {
	
	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("Article_Title", getIntent().getStringExtra (
				"article.title"));
		FlurryAgent.logEvent("Article_Detail", eventParams);
		// Flurry Analytics Screen View
		FlurryAgent.onPageView();
	}
	
	@Override
	protected void sendAnalyticsData() {
		// Every non-BABY theme, MAIN from search included, is reported under the pregnancy
		// category.
		String category = (getPageTheme() == Theme.BABY) ? "Artikel Anak" : "Artikel Kehamilan";
		String action = "view";
		String label = getIntent().getStringExtra("article.title");
		Log.d("WebView", String.format("Sending analytics: %s (%s)", label, category));
		App.getGaTracker().send(MapBuilder.createEvent(category, action, label, null).build());
	}

	@Override
	protected void loadContent() {
		// The progress shown here is expected to be dismissed by WebViewActivity once loading
		// ends.
		showProgress(R.string.msg_loading_data);
		Log.d("WebView", "Loading " + getUrl());
		webView.loadUrl(getUrl());
	}

	@Override
	protected void prepareWebView(WebView webView) {
		// lets setup the webkit default settings
		
		// Enable Zoom support and pinch-to-zoom
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

		// setup  caching
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);

		settings.setJavaScriptEnabled(true);
		// Online, LOAD_DEFAULT lets the WebView follow normal HTTP caching rules; offline, the
		// check below switches back to cache-first.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		 if (!Util.isNetworkAvailable(this))
             settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// load
                                                                         // from
                                                                         // cache
                                                                         // if
                                                                         // no
                                                                         // network
                                                                         // and
                                                                         // cache
                                                                         // exist
	}

	@Override
	protected String getUrl() {
		String lang = Util.getLang(ArticleDetailActivity.this);
		// An "en" locale loads "article.url_en"; every other locale loads "article.url".
		if(lang.equals("en")){
			Log.d("Artikel", "en");
			return getIntent().getStringExtra("article.url_en");
		}
		else{
			Log.d("Artikel", "id");
			return getIntent().getStringExtra("article.url");
		}		
	}

	@Override
	protected String getPageTitle() {
		return "Artikel: " + getIntent().getStringExtra("article.title");
	}

	@Override
	protected Theme getPageTheme() {
		String type = getIntent().getStringExtra("article.type");
		// "anak" gives BABY and "hamil" gives PREGNANCY; anything else, such as the empty string
		// sent by ArticleSearchActivity, gives MAIN.
		return (type.equals("anak")) ? Theme.BABY : (type.equals("hamil")) ? Theme.PREGNANCY : Theme.MAIN;
	}
	
	@Override
	protected boolean useSearchButton () {
		return false;
	}
	
	@Override
	protected int getBannerCategoryId() {
		int cat = (getPageTheme() == Theme.BABY) ? 3 : 2;
		// A missing "category.id" reads as 0, which has no mapping entry, so the theme default
		// stands; for example id 14 maps to 10, while a search result with theme MAIN ends at 2.
		int id = getIntent().getIntExtra("category.id", 0);
			cat = ArticleHelper.getMapping().get(id, cat);
		return cat;
	}
}
