/*
 * Header fragment showing a child's name, gender symbol and photo thumbnail. newInstance stores
 * the Child in a field, and onViewCreated copies its name, gender and thumbnail URL into the
 * views. The thumbnail loads asynchronously through SmartImageView, and onThumbnailLoaded then
 * masks it with the alpha drawable. The setters can also be called directly once the view exists.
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

public class KPSPHeaderFragment extends Fragment {

	private Child child;
	
	private TextView nameTextView;
	private ImageView genderImageView;
	private SmartImageView photoThumbImageView;
	
	public static KPSPHeaderFragment newInstance(Child child) {
		KPSPHeaderFragment f = new KPSPHeaderFragment();
		f.child = child;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_kpsp, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		genderImageView = (ImageView) view.findViewById(R.id.genderImageView);
		photoThumbImageView = (SmartImageView) view.findViewById(R.id.photoThumbImageView);
		
		nameTextView.setTypeface(Font.get(getActivity().getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		nameTextView.setTextColor(Color.parseColor("#655d50"));
		
		// With no child the views keep their layout content; the setters are skipped.
		if (child != null && nameTextView != null && genderImageView != null && photoThumbImageView != null) {
			setName(child.getFormattedName());
			setGender(child.getGender());
			setPhoto(child.getImageUrlThumb());
		}
	}
	
	public void setName(String name) {
		nameTextView.setText(name);
	}
	
	/**
	 * Only "male" and "female" show a symbol, and any other string clears the image. gender must
	 * be non-null, since equals is called on it.
	 */
	public void setGender(String gender) {
		if (gender.equals("male")) {
			genderImageView.setImageResource(R.drawable.symbol_male);
		} else if (gender.equals("female")) {
			genderImageView.setImageResource(R.drawable.symbol_female);
		} else {
			genderImageView.setImageBitmap(null);
		}
	}
	
	/**
	 * An empty URL skips loading and the layout image stays. photoUrl must be non-null.
	 */
	public void setPhoto(String photoUrl) {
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
