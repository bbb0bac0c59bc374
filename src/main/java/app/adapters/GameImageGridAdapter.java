/*
 * Shows game images in a grid, with each cell displaying the image's thumbnail drawable resource
 * rather than a download. Items are identified and looked up by the image's own id, and removeById
 * changes the adapter's list in place.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.models.GameImage;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Iterator;

import belrinia.mommychi.R;

public class GameImageGridAdapter extends BaseAdapter {	
	public static final String TAG = "PhotoGridAdapter";
	private Context context;
	private ArrayList<GameImage> images;
	
	public GameImageGridAdapter(Context context, ArrayList<GameImage> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return this.images.size();
	}

	@Override
	public GameImage getItem(int pos) {
		return this.images.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return this.getItem(pos).getId();
	}
	
	/**
	 * Linear scan that returns the first image with the id, or null when none matches.
	 */
	public GameImage getItemById(int id) {
		for (GameImage image : images) {
			if (image.getId() == id) {
				return image;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes every image with the id; removing through the iterator avoids a
	 * ConcurrentModificationException during the loop.
	 */
	public void removeById(int id) {
		Iterator<GameImage> iterator = images.iterator();
		while (iterator.hasNext()) {
			GameImage image = iterator.next();
			if (image.getId() == id) {
				iterator.remove();
			}
		}
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		PhotoHolder holder;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.content_game_image_grid_item, null);
			holder = new PhotoHolder(v);
			v.setTag(holder);
		} else {
			holder = (PhotoHolder) v.getTag();
		}

		// getSourceThumbnail supplies a resource id, so the image is set from local resources and
		// no URL is loaded.
		holder.getImageView().setImageResource(getItem(pos).getSourceThumbnail());
		return v;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the image list the adapter currently reads, not a copy.
	 */
	public ArrayList<GameImage> setSources() {
		return images;
	}
	public void setSources(ArrayList<GameImage> images) {
		this.images = images;
	}
	
	protected static class PhotoHolder {
		protected SmartImageView imageView;
		
		public PhotoHolder(View v) {
			this.imageView = (SmartImageView) v.findViewById(R.id.itemImageView);
		}

		public SmartImageView getImageView() {
			return imageView;
		}

		public void setImageView(SmartImageView imageView) {
			this.imageView = imageView;
		}
	}
}
