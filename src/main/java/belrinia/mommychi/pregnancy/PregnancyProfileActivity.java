/*
 * Shows the read-only profile of a pregnancy record, whose id is read from the "child.id" extra in
 * initData. getContentView applies the form font to every TextView inside the form container and
 * the title font to the name. The fields are filled by reloadData on every resume and after each
 * result that is not a deletion. The footer opens PregnancyFormActivity for a result. A delete
 * result from it is forwarded to this screen's caller, and this screen then finishes.
 */
package belrinia.mommychi.pregnancy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class PregnancyProfileActivity extends BaseActivity {
	public static final String TAG = "Pregnancy.Profile";
	
	private SmartImageView profileImageView;
	private TextView nameTextView;
	private TextView lastMensDateTextView;
	private TextView ageTextView;
	private TextView penyakitHamilTextView;
	private TextView keluhanHamilTextView;
	private TextView hamilKeTextView;
	private ImageButton editButton;
	
	/**
	 * Static and non-final, and onActivityResult does not compare against it.
	 */
	private static int REQ_EDIT = 12345;
	
	private int id;
	
	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Same key and -1 default as the menu screen.
		id = intent.getIntExtra("child.id", -1);
	}
	
	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.content_pregnancy_profile, null);
		
		profileImageView = (SmartImageView)view.findViewById(R.id.profileImageView);
		nameTextView = (TextView)view.findViewById(R.id.nameTextView);
		lastMensDateTextView = (TextView)view.findViewById(R.id.lastMensDateTextView);
		ageTextView = (TextView)view.findViewById(R.id.ageTextView);
		penyakitHamilTextView = (TextView)view.findViewById(R.id.penyakitHamilTextView);
		keluhanHamilTextView = (TextView)view.findViewById(R.id.keluhanHamilTextView);
		hamilKeTextView = (TextView)view.findViewById(R.id.hamilKeTextView);
		
		ViewGroup form = (ViewGroup)view.findViewById(R.id.form);
		// Visits the views inside the form container and styles only those that are TextViews.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View v) {
				if (v instanceof TextView) {
					Font.applyFormStyle((TextView)v, getAssets());
				}
			}
		});
		
		// Applied after the form pass, so if the name view sits inside the form container the
		// title style wins.
		Font.applyTitleStyle(nameTextView, getAssets());
		
		return view;
	}
	
	@Override
	protected void onViewCreated() {
		// Empty	
	}
	
	@Override
	protected View getFooterView() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.footer_pregnancy_profile, null);
		editButton = (ImageButton)view.findViewById(R.id.editButton);
		editButton.setImageResource(R.drawable.pregnancy_edit_button);
		
		// The listener is attached to the footer's root view, not to editButton itself.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PregnancyProfileActivity.this, PregnancyFormActivity.class);
				intent.putExtra("child.id", id);
				startActivityForResult(intent, REQ_EDIT);
				Transition.goForward(PregnancyProfileActivity.this);
			}
		});
		
		return view;
	}
	
	@Override
	protected void onResume () {
	    super.onResume();
	    reloadData();
	}
	
	private void reloadData() {
		Log.d(TAG, "Reloading data...");
		
		ChildDAO childDao = new ChildDAO(this);
		// Unlike the menu screen there is no null check, so a record with this id must exist or
		// the next line throws.
		Child child = childDao.findOne(id);
		
		if (!child.getImageUrl().equals("")) {
			// The two drawable arguments are the library's fallback and loading images.
			profileImageView.setImageUrl(child.getImageUrl(), R.drawable.pregnancy_photo_circle, R.drawable.loading_animation, new SmartImageTask.OnCompleteListener() {
				@Override
				public void onComplete(Bitmap bmp) {
					// Reads the bitmap back from the view instead of the bmp parameter. The cast
					// requires the view's drawable to be a BitmapDrawable, and the view is then
					// replaced with a circle-cropped copy.
					Bitmap bitmap = ((BitmapDrawable)profileImageView.getDrawable()).getBitmap();
					bitmap = BmpUtil.circleCrop(bitmap);
					profileImageView.setImageBitmap(bitmap);
				}
			});
		}
		
		// The pattern comes from a string resource and the formatting locale from myLocale.
		final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), myLocale);
		String prettyDate = sdf.format(child.getLastMensDateObject());
		
		nameTextView.setText(child.getFormattedName());
		lastMensDateTextView.setText(prettyDate);
		ageTextView.setText(child.getAge(this));
		
		penyakitHamilTextView.setText(child.getPenyakitHamil());
		keluhanHamilTextView.setText(child.getKeluhanHamil());
		hamilKeTextView.setText(child.getHamilKe());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass a deletion back to the caller and close this screen
		if (resultCode == RESULT_OK && data != null && data.getAction() != null && data.getAction().equals("action.delete")) {
			Intent intent = new Intent();
			intent.setAction("action.delete");
			setResult(RESULT_OK, intent);
			finish();
		}
		else {
			// After a save or a cancel the profile is refilled from the database.
			super.onActivityResult(requestCode, resultCode, data);
			reloadData();
		}
	}
	
	@Override
	protected int getBannerCategoryId() {
		return 2;
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  // Restores the edit button's drawable on each pause. editButton is assigned in
	  // getFooterView, so the footer must already be built.
	  editButton.setImageResource(R.drawable.pregnancy_edit_button);
	}
}
