/*
 * Shows one child's profile, found by the "child.id" extra: a round-cropped photo, name, nickname,
 * gender, birth date, weekday of birth, time and place of birth. reloadData runs on every onResume
 * and after every returning activity result, so edits made in the form show up at once. Tapping
 * anywhere on the footer opens the edit form for a result, and a delete there is passed back to
 * the caller as "action.delete" while this screen closes. If the child no longer exists, the
 * screen finishes.
 */
package belrinia.mommychi.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_Child;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class BabyProfileActivity extends BaseActivity{

	public static final String TAG = "Baby.Profile";
	/**
	 * Request code for the edit form. onActivityResult does not compare it, so every result is
	 * handled the same way.
	 */
	private static int REQ_EDIT = 12345;
	
	/**
	 * Child key from the launching intent, or -1 when the extra is absent.
	 */
	private int id;
	private SmartImageView profileImageView;
	private TextView nameTextView;
	private TextView childNicknameTextView;
	private TextView childGenderTextView;
	private TextView childBirthdateTextView;
	private TextView childDayofbirthTextView;
	private TextView childPlaceofbirthTextView;
	private TextView childTimeofbirthTextView;
	private TextView childUsiaKehamilanTextView;
	private LinearLayout containerUsiaKehamilan;
	
	@Override
	protected void onResume() {
		super.onResume();

		reloadData();
	}

	private void reloadData() {
		Log.d(TAG, "Reloading data...");
		ChildDAO dao = new ChildDAO(this);
		// A null child, for example after it was deleted in the form, closes the screen.
		Child child = dao.findOne(id);
		UD_Child.getChild(id);
		
		if(child == null){
			finish();
		} else {
			if(!child.getImageUrl().equals("")){
				// In the SmartImageView library the two resources are the fallback and loading
				// images. Once loading completes, the loaded drawable is read back as a bitmap and
				// replaced by a circle-cropped copy.
				profileImageView.setImageUrl(child.getImageUrl(), R.drawable.baby_photo_circle, R.drawable.loading_animation, new SmartImageTask.OnCompleteListener() {
					@Override public void onComplete(Bitmap bmp) {
						// load foto bayi
						Drawable d = profileImageView.getDrawable();
						Bitmap bitmap = ((BitmapDrawable)d).getBitmap();						
						bitmap = BmpUtil.circleCrop(bitmap);
						profileImageView.setImageBitmap(bitmap);
					}
				});
			}
			
			nameTextView.setText(child.getName());
			
			String timeOfBirth, birthdate, dayOfBirth, gender;

			// An empty stored time gives a blank field. Otherwise the time is formatted with the
			// device's 12- or 24-hour setting.
			timeOfBirth = child.getTimeOfBirth().equals("") ? "" : DateFormat
					.getTimeFormat(this).format(child.getTimeOfBirthObject());
			// The date pattern comes from a string resource, so each translation can set its own
			// order.
			birthdate = child.getFormattedBirthdate(getString(R.string.date_format), myLocale);
			// "EEEE" gives the full weekday name in myLocale, for example "Monday" for an English
			// locale.
			dayOfBirth = child.getFormattedBirthdate("EEEE", myLocale);
			gender = Util.getPrettyGender(this,  child.getGender());

			childNicknameTextView.setText(child.getNickname());
			childGenderTextView.setText(gender);
			childBirthdateTextView.setText(birthdate);
			childDayofbirthTextView.setText(dayOfBirth);
			childTimeofbirthTextView.setText(timeOfBirth);
			childPlaceofbirthTextView.setText(child.getPlaceOfBirth());
			// The gestational-age row is always hidden by this code, and its text view is never
			// filled.
			containerUsiaKehamilan.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A delete reported by the form is forwarded with the same action, so the menu that opened
		// this screen can close in turn.
		if(resultCode == RESULT_OK && data != null && data.getAction() != null && data.getAction().equals("action.delete")){
			Intent intent = new Intent();
			intent.setAction("action.delete");
			setResult(RESULT_OK, intent);
			this.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			reloadData();
		}
	}

	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Must run before reloadData, because the lookup uses this id.
		id = intent.getIntExtra("child.id", -1);
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.content_baby_profile, null);
		
		profileImageView = (SmartImageView) v.findViewById(R.id.profileImageView);
		nameTextView = (TextView) v.findViewById(R.id.nameTextView);
		childNicknameTextView = (TextView) v.findViewById(R.id.childNicknameTextView);
		childGenderTextView = (TextView) v.findViewById(R.id.childGenderTextView);
		childBirthdateTextView = (TextView) v.findViewById(R.id.childBirthdateTextView);
		childDayofbirthTextView = (TextView) v.findViewById(R.id.childDayofbirthTextView);
		childTimeofbirthTextView = (TextView) v.findViewById(R.id.childTimeofbirthTextView);
		childPlaceofbirthTextView = (TextView) v.findViewById(R.id.childPlaceofbirthTextView);
		childUsiaKehamilanTextView = (TextView) v.findViewById(R.id.childUsiaKehamilan);
		containerUsiaKehamilan = (LinearLayout) v.findViewById(R.id.childUsiaKehamilanContainer);
		
		ViewGroup form = (ViewGroup) v.findViewById(R.id.form);
		// Walks the form's views and gives every TextView among them the form font.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if(view instanceof TextView){
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});
		
		// Applied after the form pass, so the title style wins if the name view sits inside the
		// form.
		Font.applyTitleStyle(nameTextView, getAssets());
		
		return v;
	}

	@Override
	protected void onViewCreated() {
		
	}
	
	@Override
	protected View getFooterView() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.footer_baby_profile, null);
		// The whole footer view acts as the edit button, and the form's result returns through
		// onActivityResult.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyProfileActivity.this, BabyFormActivity.class);
				intent.putExtra("child.id", id);
				startActivityForResult(intent, REQ_EDIT);
				Transition.goForward(BabyProfileActivity.this);
			}
		});
		return v;
	}

}
