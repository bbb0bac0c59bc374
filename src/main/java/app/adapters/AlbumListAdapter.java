/*
 * Binds albums to list rows showing name, photo count and a remote thumbnail. getView inflates a
 * row once, stores a Holder in its tag and reuses it for recycled rows, then fills title, subtitle
 * and image from the album at that position. getItemId and getItemById both key on the album's own
 * id, so lookups by id don't depend on list order.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.models.Photo.Album;
import app.utils.Font;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;

/**
 * Album Adapter.
 *
 * @category Adapter
 */
public class AlbumListAdapter extends BaseAdapter {
	/**
	 * The constructor and setAlbums replace this with the caller's list itself, so later changes
	 * to that list show up in counts and items.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	private Context context;
	
	public AlbumListAdapter(Context context, ArrayList<Album> albums) {
		this.context = context;
		this.albums = albums;
	}
	
	public ArrayList<Album> getAlbums() { return albums; }

	public void setAlbums(ArrayList<Album> albums) { this.albums = albums; }
	
	@Override
	public int getCount() {
		return this.albums.size();
	}

	@Override
	public Album getItem(int pos) {
		return this.albums.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return this.albums.get(pos).getId();
	}
	
	/**
	 * Linear scan by album id that returns the first match, or null when no album has that id, as
	 * with an empty list.
	 */
	public Album getItemById(int id) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getId() == id) {
				return getItem(i);
			}
		}		
		return null;
	}

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		Holder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.list_item_album, null);
			holder = new Holder(this.context, view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		Album album = getItem(pos);
		holder.setTitle(album.getName());
		
		// Only counts above one take R.string.photos, so both 0 and 1 use R.string.photo.
		if (album.getPhotosCount() > 1) {
			holder.setSubTitle(album.getPhotosCount() + " " + this.context.getString(R.string.photos));			
		} else {
			holder.setSubTitle(album.getPhotosCount() + " " + this.context.getString(R.string.photo));
		}
		
		// A null or empty thumbnail URL shows the fallback image. Otherwise the two
		// drawables serve as the fallback and the loading image.
		if (album.getThumbnailUrl() != null && !album.getThumbnailUrl().equals("")) {
			holder.itemImageView.setImageUrl(album.getThumbnailUrl(), R.drawable.baby_photo_list, R.drawable.loading_animation);
		} else {
			holder.itemImageView.setImageResource(R.drawable.baby_photo_list);
		}
		
		return view;
	}

	protected static class Holder {
		protected TextView  itemTitleTextView;
		protected TextView  itemSubTitleTextView;
		protected SmartImageView itemImageView;
		
		/**
		 * Fonts are applied here, once per inflated row, because recycled rows reuse this Holder
		 * and keep their typeface.
		 */
		protected Holder(Context context, View view) {
			this.itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
			this.itemSubTitleTextView = (TextView) view.findViewById(R.id.itemSubTitleTextView);
			this.itemImageView = (SmartImageView) view.findViewById(R.id.itemImageView);
			
			Font.applyListStyleBig(this.itemTitleTextView, context.getAssets());
			Font.applyListStyleSmall(this.itemSubTitleTextView, context.getAssets());
		}
		
		protected void setTitle(String name) { this.itemTitleTextView.setText(name); }
		/**
		 * Reads the label back from the view, so it returns whatever text was last bound to this
		 * row.
		 */
		protected String getTitle() { return this.itemTitleTextView.getText().toString(); }
		
		protected void setSubTitle(String subTitle) { this.itemSubTitleTextView.setText(subTitle); }
		protected String getSubTitle() { return this.itemSubTitleTextView.getText().toString(); }
	}
}
