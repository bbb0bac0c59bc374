/*
 * Shows albums as a grid of buttons, each labeled with its album name. The button whose album id
 * equals selectedId gets the album_on background and every other one the plain grid item
 * background. A new selectedId shows only when rows are next drawn.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.models.Photo.Album;
import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;

public class AlbumGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Compared with each album's id in getView; the constructor always replaces this default.
	 */
	private int selectedId = 1;
	private ArrayList<Album> albums = new ArrayList<Album>();
	
	public AlbumGridAdapter(Context context, ArrayList<Album> albums, int selectedId) {
		this.context = context;
		this.albums = albums;
		this.selectedId = selectedId;
	}
	
	public void setSelectedId(int id) { selectedId = id; }

	@Override
	public int getCount() {
		return this.albums.size();
	}

	@Override
	public Album getItem(int index) {
		return this.albums.get(index);
	}

	@Override
	public long getItemId(int index) {
		return this.albums.get(index).getId();
	}

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		Holder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.content_album_grid_item, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			// A recycled row keeps the Holder set when it was inflated, so the button lookup runs
			// once per row view.
			holder = (AlbumGridAdapter.Holder) view.getTag();
		}
		
		// getItemId widens the album id to long, so it is cast back to int for the comparison.
		holder.button.setBackgroundResource((selectedId == (int) getItemId(pos)) ? R.drawable.album_on : R.drawable.album_grid_item);
		holder.button.setText(getItem(pos).getName());
		Font.applyFormStyle(holder.button, this.context.getAssets());
		return view;
	}
	
	public ArrayList<Album> getAlbums() { return albums; }
	public void setAlbums(ArrayList<Album> albums) { this.albums = albums; }
	
	protected static class Holder {
		protected Button  button;
		public Holder(View v) {
			this.button = (Button) v.findViewById(R.id.button);
		}
	}

}
