/*
 * Shows a list of games and opens the chosen one. On each resume the activity builds a new list of
 * Game entries and sets it on the inherited listView through a new GameListAdapter. Each entry
 * pairs a title string resource, a cover drawable and the activity class to launch. A row tap
 * arrives through onItemClicked with its position, which goToGame uses to look up the entry in the
 * current adapter and start its activity. Rows are drawn with a recycled Holder that caches the
 * title and cover views.
 */
package belrinia.mommychi.games;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.utils.Font;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class GameListActivity extends BaseListActivity {
	public static final String TAG = "game.List";
	
	private GameListAdapter adapter;
	
	/* --- activity contract methods (override) --- */
	@Override
	protected BaseActivity.Theme getPageTheme() { return BaseActivity.Theme.MAIN; }

	@Override
	protected String getPageTitle() { return getString(R.string.activity_game_list); }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rebuilds the adapter every time the activity comes back to the front.
		loadContent(listView);
	}
	
	@Override
	protected void loadContent(ListView listView) {
		syncData();
	}
	
	private void syncData() {
		ArrayList<Game> games = new ArrayList<GameListActivity.Game>();
		
		games.add(new Game(R.string.activity_coloring_game, R.drawable.coloring_game_cover, ColoringListActivity.class));
		
		// The adapter field is replaced here, so a later tap's position indexes the list built in
		// this call.
		adapter = new GameListAdapter(this, games);
		listView.setAdapter(adapter);
	}
	
	/**
	 * pos must be within the adapter's list, since getItem goes straight to ArrayList.get and an
	 * out-of-range position throws.
	 */
	protected void goToGame(int pos) {
		Game g = adapter.getItem(pos);
		
		Intent i = new Intent(this, g.game_class);
		startActivity(i);
	}
	
	/* --- overridden listener (overrides) --- */
	@Override
	protected void onItemClicked(AdapterView<?> parent, View view, int pos, long id) {
		goToGame(pos);
	}
	
	/* --- internal classes --- */
	protected class Game {
		public int id_title;
		public int id_cover;
		public Class<?> game_class;
		
		public Game(int id_title, int id_cover, Class<?> game_class) {
			this.id_title = id_title;
			this.id_cover = id_cover;
			this.game_class = game_class;
		}
	}
	
	protected class GameListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Game> games;
		
		public GameListAdapter(Context context, ArrayList<Game> games) {
			this.context = context;
			this.games = games;
		}
		
		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Game getItem(int pos) {
			return games.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and taps are resolved by position rather than by id.
			return 0L;
		}

		@Override
		public View getView(int pos, View view, ViewGroup container) {
			Holder holder = null;
			
			// A null view means no recycled row is available, so a layout is inflated and its
			// Holder is stored as the tag. Otherwise the Holder stored earlier is reused.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_image, null);
				holder = new Holder(context, view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			
			Game game = getItem(pos);
			holder.setTitle(game.id_title);
			holder.setCover(game.id_cover);
			
			return view;
		}
		
		protected class Holder {
			private Context context;
			
			protected TextView itemTitleTextView;
			protected SmartImageView itemImageView;
			
			protected Holder(Context context, View parent) {
				this.context = context;
				
				this.itemTitleTextView = (TextView) parent.findViewById(R.id.itemTitleTextView);
				this.itemImageView = (SmartImageView) parent.findViewById(R.id.itemImageView);
				
				// Font and visibility are set once per inflated row, not on each bind.
				Font.applyListStyleBig(itemTitleTextView, context.getAssets());
				
				TextView subTitleTextView = (TextView) parent.findViewById(R.id.itemSubTitleTextView);
				// The shared row layout has a subtitle that this list keeps hidden.
				subTitleTextView.setVisibility(View.GONE);
			}
			
			protected void setTitle(int id_string) {
				// The kept context turns the int id into text.
				itemTitleTextView.setText(context.getResources().getString(id_string));
			}
			
			protected String getTitle() {
				return itemTitleTextView.getText().toString();
			}
			
			protected void setCover(int id_cover) {
				itemImageView.setImageResource(id_cover);
			}
		}
	}
}
