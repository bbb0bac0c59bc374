/*
 * Searches articles by keyword and shows the matches in ArticleListActivity's adapter. The
 * SearchFragment header calls onSearch with each keyword; the request result replaces the list and
 * toggles the fragment's not-found text. The list starts empty and stays so until the first search
 * succeeds. A tap opens ArticleDetailActivity with an empty article type and no category id, so
 * the detail page uses its MAIN theme and default banner.
 */
package belrinia.mommychi.article;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.models.Article;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.SearchArticles;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity.Theme;
import belrinia.mommychi.base.BaseListActivity;

public class ArticleSearchActivity extends BaseListActivity implements
		SearchFragment.OnSearchListener {
	private ArticleListActivity.ArticleListAdapter adapter;

	@Override
	protected Fragment getHeaderFragment() {
		// The fragment is kept in headerFragment so onSearch can later cast it back to
		// SearchFragment and set its not-found text.
		headerFragment = SearchFragment.newInstance(this);
		return headerFragment;
	}

	@Override
	protected void loadContent(ListView listView) {
		adapter = new ArticleListActivity.ArticleListAdapter(this, new ArrayList<Article>());
		listView.setAdapter(adapter);
	}

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {		
		Intent i = new Intent(this, ArticleDetailActivity.class);
		i.putExtra("article.title", adapter.getItemTitle(pos));
		// The empty type makes ArticleDetailActivity choose the MAIN theme.
		i.putExtra("article.type", "");
		i.putExtra("article.url", adapter.getItem(pos).getUrl());
		i.putExtra("article.url_en", adapter.getItem(pos).getUrlEN());
		startActivity(i);
	}
	

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return "";
	}

	@Override
	public void onSearch(String keyword) {		
		Log.d("hae", new StringBuilder().append(keyword).toString());
		showProgress(R.string.msg_loading_data);
		new SearchArticles(keyword, new MommychiRequest.Handler<ArrayList<Article>>(
				ArticleSearchActivity.this) {

			@Override
			public void onSuccess(ArrayList<Article> result) {
				// A failure while updating the header is only printed, so the list below is still
				// refreshed.
				try{
					if (result.size() > 0){
						Log.d("search", "result > 0");
						((SearchFragment) headerFragment).setNotFoundText(false);
					} else {
						Log.d("search", "result = 0");
						((SearchFragment) headerFragment).setNotFoundText(true);
					}	
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Each search replaces the whole list; an empty result clears earlier matches.
				adapter.setDataSource(result);
				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(ArticleSearchActivity.this, message,
						Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		}).send();
	}
	
	@Override
	protected boolean useSearchButton () {
		// The search button is turned off because this screen's header already is the search
		// field.
		return false;
	}
}
