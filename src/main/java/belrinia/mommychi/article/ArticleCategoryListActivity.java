/*
 * Shows a list of article categories and lets the user drill down through subcategories until a
 * category with no subcategories opens its article list. loadContent picks the data source:
 * subcategory JSON passed in the intent by a parent instance of this same activity, or else a
 * network fetch by article type. A successful fetch is cached under a per-type key, and that cache
 * is the fallback when the device is offline. getPageTheme also stores the "article.type" extra in
 * the type field, which the fetch key and the child intents then reuse.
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
import app.models.Article.Category;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetArticleCategories;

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

public class ArticleCategoryListActivity extends BaseListActivity {
	public static final String TAG = "Article.Category.List";

	private CategoryListAdapter adapter;
	/**
	 * Holds the categories parsed from the intent JSON; the network and cache paths hand their
	 * lists straight to the adapter instead.
	 */
	private ArrayList<Category> source;

	private String data = null;
	/**
	 * Defaults to "anak" until getPageTheme overwrites it with the intent's "article.type" extra.
	 */
	private String type = "anak";
	
	@Override
	protected void onStart() {
		super.onStart();
		// The event parameter uses the Indonesian-side "category.name" extra whatever the display
		// language is.
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("Category_Name", getIntent().getStringExtra (
				"category.name"));
		FlurryAgent.logEvent("ArticleCategory_List", eventParams);

	}
	@Override
	protected Theme getPageTheme() {
		// The intent must carry "article.type", since equals is called on it; any value other than
		// "anak" yields the PREGNANCY theme.
		type = getIntent().getStringExtra("article.type");
		return (type.equals("anak")) ? Theme.BABY : Theme.PREGNANCY;
	}

	@Override
	protected String getPageTitle() {
		String lang = Util.getLang(ArticleCategoryListActivity.this);
		// An "en" locale picks "category.name_en"; every other locale falls back to
		// "category.name".
		if(lang.equals("en")) 
			return getIntent().getStringExtra("category.name_en");
		else
			return getIntent().getStringExtra("category.name");
	}

	@Override
	protected void loadContent(ListView listView) {
		// The adapter is attached empty first, so the list is valid before any data arrives; each
		// load path later swaps in its data source.
		adapter = new CategoryListAdapter(this, new ArrayList<Category>());
		listView.setAdapter(adapter);
		data = getIntent().getStringExtra("category.data");
		Log.d("Locale", "data => " + data );
		// A null "category.data" means this is the top level of the tree; child levels get their
		// subcategories as JSON from onItemClicked.
		if (data == null)
			reloadCategoriesFromAPI();
		else
			reloadCategoriesFromIntent();
	}

	private void reloadCategoriesFromIntent() {
		source = Category.parseStringToArray(data);
        for(Category a : source) {
			Log.d("Locale set data source", a.toString());
		}
        adapter.setDataSource(source);
        adapter.notifyDataSetChanged();
	}

	private void reloadCategoriesFromAPI() {
		// With type "anak" the cache key is "article.category.anak", so each article type keeps
		// its own cached category tree.
		final String key = "article.category." + type;

		if (Util.isNetworkAvailable(this)) {
			showProgress(R.string.msg_loading_data);
			new GetArticleCategories(type, new MommychiRequest.Handler<ArrayList<Category>>(this) {
				@Override
				public void onSuccess(ArrayList<Category> cats) {
					// The fresh result is saved as JSON before it is shown, so a later offline
					// visit can rebuild the same list.
					KVStorage.putString(getApplicationContext(), key, new Gson().toJson(cats));
					for(Category a : cats) {
						Log.d("Locale set data source", a.toString());
					}
					adapter.setDataSource(cats);
					adapter.notifyDataSetChanged();
					dismissProgress();
				}
				
				@Override
				public void onFailure(String message) {
					Toast.makeText(ArticleCategoryListActivity.this, message, Toast.LENGTH_LONG).show();
					dismissProgress();
				}
			}).send();
		}
		else {
			// Load data from cache
			String data = KVStorage.getString(this, key, null);
			if (data == null) {
				// With no network and no cached copy there is nothing to show, so the activity
				// tells the user and closes itself.
				Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
				finish();
			}
			else {
				// The TypeToken carries the generic element type so Gson builds Category objects
				// rather than plain maps.
				ArrayList<Category> cats = new Gson().fromJson(data,new TypeToken<ArrayList<Category>>() {}.getType());
				adapter.setDataSource(cats);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		Category cat = adapter.getItem(pos);
		Log.d(TAG, "Sub category count: " + cat.getSubs().size());
		// id comes from CategoryListAdapter.getItemId, so it is the category's own id, not its
		// position; category id 9 opens the food list instead of articles.
		if(id == 9){
			startActivity(new Intent(this, FoodListActivity.class));
		} else {
			if (cat.getSubs().size() > 0) {
				// The subcategories are serialized and passed down, so the child instance skips
				// the network and takes the intent path in loadContent.
				String data = new Gson().toJson(cat.getSubs());

				Intent i = new Intent(this, ArticleCategoryListActivity.class);
				i.putExtra("article.type", type);
				i.putExtra("category.id", cat.getId());
				i.putExtra("category.data", data);
				i.putExtra("category.name", cat.getNamaID());
				i.putExtra("category.name_en", cat.getNamaEN());
				startActivity(i);
			} 
			else {
				Log.d("Locale Category List", "masuk sini");
				// A leaf category opens its article list, which fetches articles by "category.id".
				Intent i = new Intent(this, ArticleListActivity.class);
				i.putExtra("article.type", type);
				i.putExtra("category.id", cat.getId());
				i.putExtra("category.name", cat.getNamaID());
				i.putExtra("category.name_en",	cat.getNamaEN());
				startActivity(i);
			}
		}
	}

	private class CategoryListAdapter extends SimpleListAdapter<Category> {
		public CategoryListAdapter(Context context, ArrayList<Category> source) {
			super(context, source);
		}

		@Override
		public String getItemTitle(int pos) {
        	// The title is picked again on every call, so it follows the current locale; "en" uses
        	// getNamaEN and anything else uses getNamaID.
        	String lang = Util.getLang(ArticleCategoryListActivity.this);
        	if(lang.equals("en")){
        		Log.d("Locale Category List", "en " + getItem(pos).getNamaEN() );
        		return getItem(pos).getNamaEN();
    		}
    		else{
    			Log.d("Locale Category List", "id " + getItem(pos).getNamaEN() );
        		return getItem(pos).getNamaID();
    		}	
		}

		@Override
		public long getItemId(int pos) {
			// Returning the category id here is what makes the id argument of onItemClicked a
			// category id.
			return getItem(pos).getId();
		}
	}

	@Override
	protected int getBannerCategoryId() {
		// The banner category is 3 for the BABY theme and 2 otherwise; this calls getPageTheme
		// again, which also refreshes the type field.
		return (getPageTheme() == Theme.BABY) ? 3 : 2; 
	}
	
}
