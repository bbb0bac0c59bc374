/*
 * Lists the articles of one category, given by the "category.id" extra, and opens the chosen one
 * in ArticleDetailActivity. Articles are fetched over the network and cached as JSON under a
 * per-category key; offline, the cached list is shown, or the activity closes when none exists.
 * getPageTheme stores the "article.type" extra in the type field, which is forwarded to the detail
 * page. The nested ArticleListAdapter is public and static so ArticleSearchActivity can reuse it.
 */
package belrinia.mommychi.article;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.SimpleListAdapter;
import app.models.Article;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetArticles;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity.Theme;
import belrinia.mommychi.base.BaseListActivity;

import lib.storage.KVStorage;

public class ArticleListActivity extends BaseListActivity {
	public static final String TAG = "Article.List";

	private ArticleListAdapter adapter;
	/**
	 * Overwritten by getPageTheme with the intent's "article.type" extra and forwarded unchanged
	 * to the detail screen.
	 */
	private String type = "anak";
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.logEvent("Article_List");
		Map<String, String> eventParams = new HashMap<String, String>();
		// Appending to a StringBuilder turns a missing name into the text "null" instead of a null
		// map value.
		eventParams.put("Category_Name",
				new StringBuilder().append(getIntent().getStringExtra (
						"category.name")).toString());
		FlurryAgent.logEvent("Article_List", eventParams);

	}
	@Override
	protected Theme getPageTheme() {
		type = getIntent().getStringExtra("article.type");
		return (type.equals("anak")) ? Theme.BABY : Theme.PREGNANCY;
	}
	@Override
	protected String getPageTitle() {
		String lang = Util.getLang(ArticleListActivity.this);
		if(lang.equals("en")) 
			return getIntent().getStringExtra("category.name_en");
		else
			return getIntent().getStringExtra("category.name");
	}

	@Override
	protected void initData() {
		// no-op
	}

	@Override
	protected void loadContent(ListView listView) {
		adapter = new ArticleListAdapter(this, new ArrayList<Article>());
		listView.setAdapter(adapter);

		// Without a "category.id" extra the request and the cache key both use -1.
		final int id = getIntent().getIntExtra("category.id", -1);
		// For category 5 the key is "article.category#5.articles", so each category's article list
		// is cached separately.
		final String key = String.format("article.category#%s.articles", "" + id);
		
		if (Util.isNetworkAvailable(this)) {
			showProgress(R.string.msg_loading_data);
			new GetArticles(id, new MommychiRequest.Handler<ArrayList<Article>>(this) {
				@Override
				public void onSuccess(ArrayList<Article> articles) {
					KVStorage.putString(getApplicationContext(), key, new Gson().toJson(articles));
					adapter.setDataSource(articles);
					adapter.notifyDataSetChanged();
					dismissProgress();
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(ArticleListActivity.this, message, Toast.LENGTH_LONG).show();
					dismissProgress();
				}
			}).send();
		}
		else {
			String data = KVStorage.getString(this, key, null);
			// With no network and nothing cached the user gets a message and the activity
			// finishes.
			if (data == null) {
				Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
				finish();
			}
			else {
				ArrayList<Article> articles = new Gson().fromJson(data,new TypeToken<ArrayList<Article>>() {}.getType());
				adapter.setDataSource(articles);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		Intent i = new Intent(this, ArticleDetailActivity.class);
		// The category id is forwarded so the detail page can look up its banner in ArticleHelper.
		i.putExtra("category.id", getIntent().getIntExtra("category.id", -1));
		// The title sent is the localized one from getItemTitle, used for the detail page's title
		// and analytics label.
		i.putExtra("article.title", adapter.getItemTitle(pos));
		i.putExtra("article.type", type);
		i.putExtra("article.url", adapter.getItem(pos).getUrl());
		i.putExtra("article.url_en", adapter.getItem(pos).getUrlEN());
		startActivity(i);
	}

	public static class ArticleListAdapter extends SimpleListAdapter<Article> {
		public ArticleListAdapter(Context context, ArrayList<Article> source) {
			super(context, source);
		}

		@Override
		public String getItemTitle(int pos) {
        	// The locale is read from the adapter's context on every call; "en" returns
        	// getTitleEN, and anything else returns getTitleID.
        	String lang = Util.getLang(getContext());
        	if(lang.equals("en")){
        		Log.d("Locale Category List", "en " + getItem(pos).getTitleEN() );
        		return getItem(pos).getTitleEN();
    		}
    		else{
    			Log.d("Locale Category List", "id " + getItem(pos).getTitleEN() );
        		return getItem(pos).getTitleID();
    		}			
		}

		@Override
		public long getItemId(int pos) {
			return getItem(pos).getId();
		}
	}
	
	@Override
	protected int getBannerCategoryId() {
		int cat = (getPageTheme() == Theme.BABY) ? 3 : 2;
		int id = getIntent().getIntExtra("category.id", 0);
		// A category listed in ArticleHelper overrides the theme default; for example category 20
		// yields 17, and an unlisted one keeps 3 or 2.
		cat = ArticleHelper.getMapping().get(id, cat);
		return cat;
	}
}
