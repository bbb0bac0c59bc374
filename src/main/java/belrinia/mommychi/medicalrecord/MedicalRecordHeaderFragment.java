/*
 * Header fragment that shows one child's name, a title, a gender symbol and a masked thumbnail
 * above the medical record list. newInstance keeps the child in a field. onViewCreated then binds
 * the views and fills them through the public setters, so those setters only work once the view
 * exists.
 */
package belrinia.mommychi.medicalrecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class MedicalRecordHeaderFragment extends Fragment {
	// Views
	private TextView nameTextView;
	private TextView titleTextView;
	private ImageView genderImageView;
	private SmartImageView photoThumbImageView;
	
	// Data
	private Child child;
	
	/**
	 * Stores the child directly on the instance; onViewCreated and setTitle both read it.
	 */
	public static MedicalRecordHeaderFragment newInstance(Child child) {
		MedicalRecordHeaderFragment fr = new MedicalRecordHeaderFragment();
		fr.child = child;
		return fr;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.header_medical_record, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		genderImageView = (ImageView) view.findViewById(R.id.genderImageView);
		photoThumbImageView = (SmartImageView)
				view.findViewById(R.id.photoThumbImageView);
		
		//add data
		nameTextView.setTypeface(Font.get(getActivity().getAssets(),
				Font.GOTHAM_BOLD), Typeface.BOLD);
		nameTextView.setTextColor(0xFF655D50);
		// Only the baby type gets the baby title; fetus and any other type get the pregnancy
		// title.
		int i = child.getChildType().equals("baby") ?
				R.string.title_medical_record_baby : R.string.title_medical_record_pregnancy;
		    
		setName(child.getFormattedName());
		setTitle(getActivity().getResources().getString(i));
		setGender(child.getGender());
		setPhoto(child.getImageUrlThumb());
	}

	public void setName(String name) {
		nameTextView.setText(name);
	}
	
	public void setTitle(String title) {
		titleTextView.setText(title);
		
		// The title turns purple only for fetus; other types keep the layout's color.
		if(child.getChildType().equals("fetus"))
			titleTextView.setTextColor(0xFF990088);
	}
	
	public void setGender(String gender) {
		if (gender.equals("male"))
			genderImageView.setImageResource(R.drawable.symbol_male);
		else if (gender.equals("female"))
			genderImageView.setImageResource(R.drawable.symbol_female);
		else
			genderImageView.setImageBitmap(null);
	}
	
	public void setPhoto(String photoUrl) {
		// An empty URL skips loading and keeps whatever image the layout already shows.
		if (!photoUrl.equals("")) {
			photoThumbImageView.setImageUrl(photoUrl, onThumbnailLoaded);
		}
	}
	
	/**
	 * Masks the thumbnail the same way as the form header. The drawable is read back from the
	 * view, not taken from the callback argument, and the mask bitmap is recycled after use.
	 */
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {
		
		@Override
		public void onComplete(Bitmap bmp) {
			try { // masking may fail; the error is only logged
				Bitmap src = BmpUtil.drawableToBitmap(photoThumbImageView.getDrawable());
				Bitmap alpha = BitmapFactory.decodeResource(getResources(), R.drawable.alpha);
				photoThumbImageView.setImageBitmap(BmpUtil.createBitmapWithAlphaMask(src, alpha));					
				alpha.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
