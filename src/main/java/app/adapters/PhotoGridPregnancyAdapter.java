/*
 * Uses the same photo list and id handling as PhotoGridAdapter and changes only the cell layout
 * inflated for each grid item.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.models.Photo;

import java.util.ArrayList;

import belrinia.mommychi.R;

/**
 * Data adapter for list of photos in the grid view.
 * 
 */
public class PhotoGridPregnancyAdapter extends PhotoGridAdapter {
	public static final String TAG = PhotoGridAdapter.class.getSimpleName();
	
	public PhotoGridPregnancyAdapter(Context context, ArrayList<Photo> photos){
		super(context, photos);
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		PhotoHolder holder;
		if (v == null){
			// The pregnancy layout is read with the same PhotoHolder, so it must hold a
			// SmartImageView with id itemImageView.
			v = LayoutInflater.from(this.context)
					.inflate(R.layout.content_photo_grid_pregnancy_item, null);
			holder = new PhotoHolder(v);
			v.setTag(holder);
		} else {
			holder = (PhotoHolder)v.getTag();
		}
		
		holder.getImageView().setImageUrl(
				getItem(pos).getThumbnailUrl());
		
		return v;
	}


}
