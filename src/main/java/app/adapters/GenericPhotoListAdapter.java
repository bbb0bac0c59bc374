/*
 * Shows a list of photos whose items can be of mixed kinds, choosing how to load each image from
 * the item's runtime type. Medical record images load their thumbnail URL, Uris are decoded
 * locally into a bitmap, and any other item's toString is used as an image URL. Item ids are
 * positions.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.models.MedicalRecord;
import app.utils.BmpUtil;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;

public class GenericPhotoListAdapter<Source> extends BaseAdapter {
	public static final String TAG = "PhotoGridAdapter";
	private Context context;
	private ArrayList<Source> sources;
	
	public GenericPhotoListAdapter(Context context, ArrayList<Source> sources) {
		this.context = context;
		this.sources = sources;
	}

	@Override
	public int getCount() {
		return this.sources.size();
	}

	@Override
	public Source getItem(int pos) {
		return this.sources.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		PhotoHolder holder;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.activity_medical_record_photo_list_item, null);
			// getView builds the holder with the empty constructor and then sets its view, looking
			// up the same id as the other constructor.
			holder = new PhotoHolder();
			holder.setImageView((SmartImageView) v.findViewById(R.id.photoListItem));
			v.setTag(holder);
		} else {
			holder = (PhotoHolder) v.getTag();
		}

		SmartImageView siv = holder.getImageView();
		
		if (getItem(pos) instanceof MedicalRecord.Image) {
			MedicalRecord.Image img = (MedicalRecord.Image) getItem(pos);
			siv.setImageUrl(img.getThumbnailUrl());
		} else if (getItem(pos) instanceof Uri) {
			Uri uri = (Uri) getItem(pos);
			// Decoding runs on the calling thread each time the row is bound, with 300 by 300
			// passed as the requested size.
			siv.setImageBitmap(BmpUtil.decodeSampledBitmapFromUri(context, uri, 300, 300));
		} else {
			// Any other type ends up here, for example a String URL, which is logged and then
			// loaded as it is.
			Log.d(TAG + ".item", getItem(pos).toString());
			siv.setImageUrl(getItem(pos).toString());
		}
		
		return v;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public ArrayList<Source> setSources() {
		return sources;
	}
	public void setSources(ArrayList<Source> sources) {
		this.sources = sources;
	}
	
	protected static class PhotoHolder {
		protected SmartImageView imageView;
		
		public PhotoHolder() {}
		
		public PhotoHolder(View v) {
			this.imageView = (SmartImageView) v.findViewById(R.id.photoListItem);
		}

		public SmartImageView getImageView() {
			return imageView;
		}

		public void setImageView(SmartImageView imageView) {
			this.imageView = imageView;
		}
	}
}
