/*
 * Header fragment showing a child's name, gender symbol, masked photo thumbnail and a red title
 * line. The conclusion screen uses it in mode 1. Views are bound in onCreateView, and
 * onViewCreated fills them from the Child and title passed to newInstance. The thumbnail loads
 * asynchronously and is masked in onThumbnailLoaded once it arrives.
 */
package belrinia.mommychi.kpsp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.Child;
import app.utils.BmpUtil;
import app.utils.Font;

import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;

public class KPSPHeaderListFragment extends Fragment {

	private Child child;
	/**
	 * Holds the title text itself, which setTitle shows as given.
	 */
	private String titleResId;
	
	private TextView nameTextView, titleTextView;
	private ImageView genderImageView;
	private SmartImageView photoThumbImageView;
	
	public static KPSPHeaderListFragment newInstance(Child child, String titleResId) {
		KPSPHeaderListFragment f = new KPSPHeaderListFragment();
		f.child = child;
		f.titleResId = titleResId;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_medical_record, container, false);
		// Binding here rather than in onViewCreated means the setters work as soon as onCreateView
		// has returned.
		nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		genderImageView = (ImageView) view.findViewById(R.id.genderImageView);
		photoThumbImageView = (SmartImageView) view.findViewById(R.id.photoThumbImageView);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameTextView.setTypeface(Font.get(getActivity().getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		
		nameTextView.setTextColor(Color.parseColor("#655d50"));
		setTitle(titleResId);
		
		try {
			if (child != null) {
				setName(child.getFormattedName());
				setGender(child.getGender());
				setPhoto(child.getImageUrlThumb());
			} else {
				setName("");
				setGender("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setName(String name) {
		nameTextView.setText(name);
	}
	
	public void setTitle(String title) {
		try {
			titleTextView.setText(title);
			titleTextView.setTextColor(Color.RED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setGender(String gender) {
		// Only "male" and "female" show a symbol and any other string clears it; a null gender
		// throws.
		if (gender.equals("male")) {
			genderImageView.setImageResource(R.drawable.symbol_male);
		} else if (gender.equals("female")) {
			genderImageView.setImageResource(R.drawable.symbol_female);
		} else {
			genderImageView.setImageBitmap(null);
		}
	}
	
	public void setPhoto(String photoUrl) {
		// An empty URL skips loading; a null URL throws from equals.
		if (!photoUrl.equals("")) {
			photoThumbImageView.setImageUrl(photoUrl, onThumbnailLoaded);
		}
	}
	
	// Masks the loaded thumbnail with the alpha drawable
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {
		@Override
		public void onComplete(Bitmap bmp) {
			try {
				Bitmap bitmap = BmpUtil.drawableToBitmap(photoThumbImageView.getDrawable());
				Bitmap alphaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alpha);
				Bitmap maskedBitmap = BmpUtil.createBitmapWithAlphaMask(bitmap, alphaBitmap);
				photoThumbImageView.setImageBitmap(maskedBitmap);
				alphaBitmap.recycle();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
