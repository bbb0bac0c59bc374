/*
 * Supplies photo thumbnails to a grid, binding each cell's SmartImageView to the photo's thumbnail
 * URL and reusing recycled cells through a PhotoHolder kept in the view tag. Photos can also be
 * looked up and removed by their id, which is also the adapter's item id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.models.Photo;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Iterator;

import belrinia.mommychi.R;

/**
 * Data adapter for list of photos in the grid view.
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {
	public static final String TAG = PhotoGridAdapter.class.getSimpleName();

	protected Context context;	
	protected ArrayList<Photo> photos;
	
	public PhotoGridAdapter(Context context, ArrayList<Photo> photos){
		this.context = context;
		this.photos = photos;
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Photo getItem(int pos) {
		return photos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return getItem(pos).getId();
	}
	
	/**
	 * Linear scan that returns the first photo with a matching id, or null when none matches.
	 */
	public Photo getItemById(int photoId){
		for (Photo photo : photos)
			if (photo.getId() == photoId)
				return photo;
		return null;
	}
	
	/**
	 * Removes every photo with the id through the iterator, which avoids the
	 * ConcurrentModificationException a for-each removal would raise. The grid redraws only after
	 * notifyDataSetChanged is called.
	 */
	public void removeById(int photoId){
		Iterator<Photo> it = photos.iterator();
		while (it.hasNext()){
			Photo photo = it.next();
			if (photo.getId() == photoId)
				it.remove();
		}
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		PhotoHolder holder;
		// Cells are inflated without a parent and tagged with their holder, so any recycled view
		// passed in is expected to carry a PhotoHolder.
		if (v == null){
			v = LayoutInflater.from(this.context)
					.inflate(R.layout.content_photo_grid_item, null);
			holder = new PhotoHolder(v);
			v.setTag(holder);
		} else {
			holder = (PhotoHolder)v.getTag();
		}
		holder.getImageView().setImageUrl(
				getItem(pos).getThumbnailUrl());
		return v;
	}

	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public ArrayList<Photo> setSources() {
		return photos;
	}
	public void setSources(ArrayList<Photo> photos) {
		this.photos = photos;
	}
	
	protected static class PhotoHolder {
		protected SmartImageView imageView;
		
		public PhotoHolder(View v){
			imageView = (SmartImageView)v.findViewById(R.id.itemImageView);
		}

		public SmartImageView getImageView() {
			return imageView;
		}

		public void setImageView(SmartImageView imageView) {
			this.imageView = imageView;
		}
	}
}
