/*
 * Lets the user pick photos from an album in a grid, loading each thumbnail from its URL and
 * drawing a checkbox and border for the checked state. The adapter has to sit in a GridViewCompat,
 * because getView casts its parent to read checked positions. Since selectedId changes only inside
 * getView, it reflects just the rows drawn since their checked state last changed. getSelectedIds
 * and getStringSelectedIds both read that list.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.models.Photo;

import com.loopj.android.image.SmartImageView;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import java.util.ArrayList;
import java.util.Iterator;

import belrinia.mommychi.R;

/**
 * Photo grid whose checked state comes from the parent GridViewCompat's checked positions. Ids of
 * checked photos are added to selectedId, and those of unchecked ones removed, as rows are drawn.
 */
public class AlbumPhotoGridAdapter extends BaseAdapter {	
	public static final String TAG = "AlbumPhotoGridAdapter";
	protected Context context;
	protected ArrayList<Photo> photos;
	/**
	 * Photo ids in the order they were first drawn checked; getSelectedIds hands out this live
	 * list, not a copy.
	 */
	protected ArrayList<Integer> selectedId;
	
	public AlbumPhotoGridAdapter(Context context, ArrayList<Photo> photos) {
		this.context = context;
		this.photos = photos;
		selectedId = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public Photo getItem(int pos) {
		return this.photos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return this.getItem(pos).getId();
	}
	
	public Photo getItemById(int id) {
		for (Photo photo : photos) {
			if (photo.getId() == id) {
				return photo;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes every photo with the id, not just the first; removing through the iterator avoids a
	 * ConcurrentModificationException during the loop.
	 */
	public void removeById(int id) {
		Iterator<Photo> iterator = photos.iterator();
		while (iterator.hasNext()) {
			Photo photo = iterator.next();
			if (photo.getId() == id) {
				iterator.remove();
			}
		}
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		PhotoHolder holder;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.album_grid_item, null);
			holder = new PhotoHolder(v);
			v.setTag(holder);
		} else {
			holder = (PhotoHolder) v.getTag();
		}
	
		holder.getImageView().setImageUrl(getItem(pos).getThumbnailUrl());
		
		// Throws ClassCastException if the grid is any other kind of ViewGroup.
		GridViewCompat gvc = (GridViewCompat) grp;
		SparseBooleanArray checkArray = gvc.getCheckedItemPositions();
		
		// Reset first because a recycled view keeps the checkbox and border of the photo it showed
		// before.
		holder.getCheckBox().setChecked(false);
		holder.getBorder().setBackgroundResource(R.drawable.photo_border);
		
		if (checkArray != null) {
			if (checkArray.get(pos)) {
				holder.getBorder().setBackgroundResource(R.drawable.photo_border_selected);
				holder.getCheckBox().setChecked(true);
				// Ids are added only here, during getView. The contains check keeps duplicates out.
				if (!selectedId.contains(photos.get(pos).getId())) {
					selectedId.add(photos.get(pos).getId());
				}
			} else {
				// The Integer cast selects remove(Object), which drops the id value; a plain int
				// would remove by index instead.
				selectedId.remove((Integer) photos.get(pos).getId());
			}
		}
		
		return v;
	}
	
	public ArrayList<Integer> getSelectedIds() { return selectedId; }
	
	/**
	 * Joins ids with a comma and a space, so [3, 7, 9] gives "3, 7, 9" and an empty selection
	 * gives an empty string.
	 */
	public String getStringSelectedIds() {
		int len = selectedId.size();
		
		String temp = "";
		for (int i = 0; i < len; i++) {
			temp += selectedId.get(i);
			if (i < (len - 1)) {
				temp += ", ";
			}
		}
		
		return temp;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public ArrayList<Photo> getSources() {
		return photos;
	}
	public void setSources(ArrayList<Photo> photos) {
		this.photos = photos;
	}
	/**
	 * Appends to the current list in place, so a list passed to the constructor or setSources
	 * grows as well.
	 */
	public void addSources(ArrayList<Photo> photos) {
		this.photos.addAll(photos);
	}
	
	protected static class PhotoHolder {
		protected SmartImageView imageView;
		protected ImageView border;
		protected CheckBox checkBox;
		
		public PhotoHolder(View v) {
			this.imageView = (SmartImageView) v.findViewById(R.id.imageView1);
			this.border = (ImageView) v.findViewById(R.id.imageBorder1);
			this.checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
		}

		public SmartImageView getImageView() {
			return imageView;
		}

		public void setImageView(SmartImageView imageView) {
			this.imageView = imageView;
		}

		public ImageView getBorder() {
			return border;
		}

		public void setBorder(ImageView border) {
			this.border = border;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}
}
