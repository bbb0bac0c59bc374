/*
 * Shows one medical record of a child. The record arrives as JSON in the "medicalrecord.data"
 * extra, and the child is loaded from "child.id". reloadData fills the header (name, thumbnail,
 * gender symbol), the record fields and the photo strip, which is backed by the shared images
 * list. Tapping a photo opens MedicalRecordPhotoActivity, and the image id it returns removes that
 * photo from the list. The edit button sends the current record to MedicalRecordFormActivity; its
 * result either closes this screen on deletion or reloads it from the returned JSON. Fetus
 * children get the pregnancy-themed header, title and buttons.
 */
package belrinia.mommychi.medicalrecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.GenericPhotoListAdapter;
import app.models.Child;
import app.models.MedicalRecord;
import app.models.dao.ChildDAO;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.Util;

import com.devsmart.android.ui.HorizontalListView;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class MedicalRecordDetailActivity extends FragmentActivity {
	
	private static final String TAG = "MedRec.Detail";
	private TextView nameTextView;
	private ImageView genderImageView;
	private SmartImageView photoThumbImageView;
	private TextView titleTextView;
	private TextView dateTextView;
	private TextView locationTextView;
	private TextView doctorTextView;
	private TextView diagnosisTextView;
	private TextView treatmentTextView;
	private TextView medicineTextView;
	private TextView notesTextView;
	private HorizontalListView photoListView;
	private ImageButton backButton;
	private ImageButton updateButton;
	
	private GenericPhotoListAdapter<MedicalRecord.Image> adapter;
	/**
	 * The same list instance is shared with the adapter and the item-click listener; reloadData
	 * and photo removal change it in place and then notify the adapter.
	 */
	private ArrayList<MedicalRecord.Image> images = new ArrayList<MedicalRecord.Image>();
	private Child child;
	/**
	 * The record id, forwarded unchanged to the edit form; it is -1 when the extra is absent.
	 */
	private int id;
	/**
	 * "in" is the locale code Java uses for Indonesian; it is used to format the record date.
	 */
	private Locale myLocale = new Locale("in");
	private MedicalRecord mr;
	
	/**
	 * Request codes tell onActivityResult which screen returned.
	 */
	private static final int REQUEST_IMAGE = 0; 
	private static final int REQUEST_EDIT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record_detail);
		
		this.initComponents();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions are opened here and closed in onStop, so each start has a matching
		// stop.
		EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
	}
	
	private void initComponents() {
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		genderImageView = (ImageView) findViewById(R.id.genderImageView);
		photoThumbImageView = (SmartImageView) findViewById(R.id.photoThumbImageView);
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		dateTextView = (TextView) findViewById(R.id.dateTextView);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		doctorTextView = (TextView) findViewById(R.id.doctorTextView);
		diagnosisTextView = (TextView) findViewById(R.id.diagnosisTextView);
		treatmentTextView = (TextView) findViewById(R.id.treatmentTextView);
		medicineTextView = (TextView) findViewById(R.id.medicineTextView);
		notesTextView = (TextView) findViewById(R.id.notesTextView);
		photoListView = (HorizontalListView) findViewById(R.id.photoListView);
				
		backButton = (ImageButton) findViewById(R.id.backButton);
		updateButton = (ImageButton) findViewById(R.id.updateButton);
		
		ChildDAO dao = new ChildDAO(this);
		// Later code reads child fields unguarded, so the caller must pass a child id that
		// ChildDAO can find.
		child = dao.findOne(getIntent().getIntExtra("child.id", -1));
		id = getIntent().getIntExtra("medicalrecord.id", -1);
				
		adapter = new GenericPhotoListAdapter<MedicalRecord.Image>(this, images);
		photoListView.setAdapter(adapter);
		photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				MedicalRecord.Image image = images.get(pos);
				
				Intent intent = new Intent(MedicalRecordDetailActivity.this, MedicalRecordPhotoActivity.class);
				// The theme is sent as an enum ordinal: "baby" maps to BABY and any other type to
				// PREGNANCY. The receiving screen must decode it with the same enum order.
				intent.putExtra("BaseActivity.THEME", child.getChildType().equals("baby") ? 
						BaseActivity.Theme.BABY.ordinal() : BaseActivity.Theme.PREGNANCY.ordinal());
				intent.putExtra("medical_record.image.id", image.getId());
				intent.putExtra("medical_record.image.url", image.getUrl());
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED tells the caller nothing changed here.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateButtonOnClickListener(v);
			}
		});
		
		// Overrides the default look from the layout only for fetus records.
		if (child.getChildType().equals("fetus")) {
			ImageView header = (ImageView) findViewById(R.id.headerBarImageView);
			titleTextView.setTextColor(0xFF990088);
			header.setBackgroundResource(R.drawable.header_base_pregnancy);
			titleTextView.setText(R.string.title_medical_record_pregnancy);
			backButton.setImageResource(R.drawable.pregnancy_back_button);
			updateButton.setImageResource(R.drawable.pregnancy_medical_record_edit_button);
		}
		
		Log.d(TAG, "Reloading data...");
		// The child must already be loaded before this point, because reloadData reads the child's
		// name, thumbnail and gender.
		mr = new Gson().fromJson(getIntent().getStringExtra("medicalrecord.data"), MedicalRecord.class);
		reloadData(mr);
		
		ViewGroup form = (ViewGroup) findViewById(R.id.form);
		// Runs after the views are filled and applies the form font to every TextView under the
		// form.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});
	}
	
	public void reloadData(MedicalRecord mr) {
		Log.d(TAG, "Data reloaded");
		Date date = mr.getDateObject();
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);
		String pretty = dateFormat.format(date);
		
		nameTextView.setText(child.getFormattedName());
		// An empty thumbnail URL skips the download and leaves the layout's default image.
		if (!child.getImageUrlThumb().equals("")) {
			photoThumbImageView.setImageUrl(child.getImageUrlThumb(), onThumbnailLoaded);
		}
		if (child.getGender().equals("male")) {
			genderImageView.setImageResource(R.drawable.symbol_male);
		} else if (child.getGender().equals("female")) {
			genderImageView.setImageResource(R.drawable.symbol_female);
		} else {
			genderImageView.setImageBitmap(null);
		}
		
		titleTextView.setText(mr.getJudul());
		dateTextView.setText(pretty);
		// The tag keeps the raw Date next to the formatted text.
		dateTextView.setTag(date);
		
		locationTextView.setText(mr.getLocation());
		doctorTextView.setText(mr.getDoctor());
		diagnosisTextView.setText(mr.getDiagnosis());
		treatmentTextView.setText(mr.getTreatment());
		medicineTextView.setText(mr.getMedicine());
		notesTextView.setText(mr.getNotes());
		
		// Clear followed by addAll keeps the list instance that the adapter and click listener
		// hold.
		images.clear();
		images.addAll(mr.getImages());
		adapter.setSources(images);
		adapter.notifyDataSetChanged();
		
		Log.d(TAG + ".Adapter", "Photo count :" + adapter.getCount());
	}
	
	/**
	 * Runs after the thumbnail downloads: it reads the displayed drawable back as a bitmap, masks
	 * it with the alpha drawable and shows the result. The alpha bitmap is recycled once the
	 * masked copy is made.
	 */
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {		
		@Override
		public void onComplete(Bitmap bmp) {
			Bitmap src = BmpUtil.drawableToBitmap(photoThumbImageView.getDrawable());
			Bitmap alpha = BitmapFactory.decodeResource(getResources(), R.drawable.alpha);
			photoThumbImageView.setImageBitmap(BmpUtil.createBitmapWithAlphaMask(src, alpha));
			alpha.recycle();
		}
	};
	
	private void updateButtonOnClickListener(View v) {
		Intent intent = new Intent(this, MedicalRecordFormActivity.class);
        intent.putExtra("child.id", child.getId());
        // Serializes the record as currently shown, including any earlier edits reloaded from the
        // form, so the form starts from it.
        intent.putExtra("medicalrecord.data", new Gson().toJson(mr));
        intent.putExtra("medicalrecord.id", id);
		startActivityForResult(intent, REQUEST_EDIT);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			// A "deleted" action means the record no longer exists, so this screen closes instead
			// of reloading.
			if (data.getAction() != null && data.getAction().equals("deleted")) {
				finish();
				return;
			}
			
			Log.d(TAG, "Edit data success. Reloading...");
			String str = data.getStringExtra("medicalrecord.data");
			mr = new Gson().fromJson(str, MedicalRecord.class);
			reloadData(mr);
		}
		
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			int deletedID = data.getIntExtra("medical_record.image.id", -1);
			// Removal goes through the iterator so the list can change during the loop; only the
			// first matching image is removed, and the list stays unchanged when no id matches.
			for (Iterator<MedicalRecord.Image> iterator = images.iterator(); iterator.hasNext();) {
				MedicalRecord.Image image = iterator.next();
				if (image.getId() == deletedID) {
					iterator.remove();
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
