/*
 * Shows a child's twenty milk teeth, records when each one grew in and fell out, and keeps those
 * records in step with the server. getContentView inflates the page and builds two dialogs: a
 * detail dialog that shows a tooth's two dates, and an edit dialog with day, month and year
 * spinners. onViewCreated uses those views, so it needs getContentView to have run first. It then
 * loads the child's records through GetGigi and marks the teeth. Tapping a tooth opens the detail
 * dialog, and its edit buttons open the edit dialog. Save or delete posts the chosen date through
 * PostCreateTooth or PostTanggalkanGigi, depending on selectedDialog.
 */
package belrinia.mommychi.baby.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.Tooth;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetGigi;
import app.webservices.endpoints.PostCreateTooth;
import app.webservices.endpoints.PostTanggalkanGigi;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

import org.joda.time.DateTime;

public class BabyTeethActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private View view;
	private ChildDAO dao;
	private Child child;
	private Dialog dialog, dialog2;
	/**
	 * One Tooth per slot 0..19, where the slot is the view tag number minus 1. Placeholders are
	 * replaced by server records, and onClick reads this array to fill the detail dialog.
	 */
	private Tooth[] arr_teeth;
	/**
	 * Image views parallel to arr_teeth at the same zero-based index. They are only allocated in
	 * onViewCreated when the teeth container has child views.
	 */
	private ImageView[] teeth;
	
	TextView dialogLabelToothName, dialogLabelTumbuhDefault, dialogLabelTanggalDefault;
	TextView dialogLabelTumbuhDate, dialogLabelTanggalDate, dialogLabelToothName2;
	TextView dialogLabelTumbuhDefault2;
	ImageButton dialogButtonEditTumbuh, dialogButtonEditTanggal;
	ImageButton dialogButtonClose, dialogButtonSave, dialogButtonDelete, dialogButtonClose2;
	Spinner spinnerDate, spinnerMonth, spinnerYear;
	ArrayAdapter<String> dateAdapter;
	
	/**
	 * Says which date the edit dialog is changing: 0 is the growth date, sent with
	 * PostCreateTooth, and 1 is the loss date, sent with PostTanggalkanGigi. It is set when an
	 * edit button opens the dialog and read on save or delete.
	 */
	int selectedDialog = 0;
	/**
	 * Zero-based index of the tooth last tapped. The save and delete requests send it and use it
	 * to update arr_teeth and teeth.
	 */
	int selectedTooth = 0;

	@Override
	protected String getPageTitle() { return this.getString(R.string.activity_baby_teeth); }
	
	@Override
	protected Theme getPageTheme() { return Theme.BABY; }

	@Override
	protected View getContentView() {
		// Inflated without a parent, and kept in a field because onViewCreated looks up the teeth
		// container and the tagged tooth views in it later.
		view = LayoutInflater.from(this).inflate(R.layout.content_baby_teeth, null);
		
		TextView hint = ((TextView) view.findViewById(R.id.hint));
		TextView source = ((TextView) view.findViewById(R.id.source));
		
		Font.applyTitleFont(hint, getAssets()); hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(source, getAssets()); source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		// Tooth detail dialog
		this.dialog = new Dialog(this);	this.getWindow();
		
    	// Android requires window features to be requested before content is set, so this must
    	// stay above setContentView.
    	this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.popup_baby_teeth);
        
        // The size is set after the content so the transparent dialog wraps its popup layout.
        this.dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Outside taps do not close the dialog, so the close button handled in onClick is the way
        // out.
        this.dialog.setCanceledOnTouchOutside(false);
        
        // These labels are fields because the tooth branch of onClick rewrites them each time a
        // tooth is opened.
        dialogLabelToothName = (TextView) this.dialog.findViewById(R.id.dialog_label_tooth_name);
        dialogLabelTumbuhDefault = (TextView) this.dialog.findViewById(R.id.dialog_label_tumbuh_default);
        dialogLabelTanggalDefault = (TextView) this.dialog.findViewById(R.id.dialog_label_tanggal_default);
        
        TextView dialogLabelTumbuh = (TextView) this.dialog.findViewById(R.id.dialog_label_tumbuh);
        dialogLabelTumbuhDate = (TextView) this.dialog.findViewById(R.id.dialog_label_tumbuh_date);
        TextView dialogLabelTanggal = (TextView) this.dialog.findViewById(R.id.dialog_label_tanggal);
        dialogLabelTanggalDate = (TextView) this.dialog.findViewById(R.id.dialog_label_tanggal_date);
        
        dialogButtonEditTumbuh = (ImageButton) this.dialog.findViewById(R.id.dialog_button_edit_tumbuh);
        dialogButtonEditTanggal = (ImageButton) this.dialog.findViewById(R.id.dialog_button_edit_tanggal);
        dialogButtonClose = (ImageButton) this.dialog.findViewById(R.id.dialog_button_close);
        
        Font.applyTitleFont(dialogLabelToothName, this.getAssets());
        Font.applyFormStyle(dialogLabelTumbuhDefault, this.getAssets());
        Font.applyFormStyle(dialogLabelTanggalDefault, this.getAssets());
        Font.applyFormStyle(dialogLabelTumbuh, this.getAssets());
        Font.applyFormStyle(dialogLabelTumbuhDate, this.getAssets());
        Font.applyFormStyle(dialogLabelTanggal, this.getAssets());
        Font.applyFormStyle(dialogLabelTanggalDate, this.getAssets());
        
        // The activity listens for every click here and onClick tells the buttons apart by
        // comparing view identity.
        dialogButtonEditTumbuh.setOnClickListener(this);
        dialogButtonEditTanggal.setOnClickListener(this);
        dialogButtonClose.setOnClickListener(this);
		
		// Date edit dialog
		this.dialog2 = new Dialog(this);	this.getWindow();
		
    	// Same setup order as the detail dialog: the feature request comes before the content
    	// view.
    	this.dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog2.setContentView(R.layout.popup_baby_teeth_save);
        
        this.dialog2.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.dialog2.setCanceledOnTouchOutside(false);

        dialogLabelToothName2 = (TextView) this.dialog2.findViewById(R.id.dialog_label_tooth_name_2);
        dialogLabelTumbuhDefault2 = (TextView) this.dialog2.findViewById(R.id.dialog_label_tumbuh_default_2);
        
        // Looked up in the edit dialog's own layout only so it gets the form style. It is a
        // different view from the detail dialog's date label.
        TextView dialogLabelTumbuh2 = (TextView) this.dialog2.findViewById(R.id.dialog_label_tumbuh_date);
        dialogButtonSave = (ImageButton) this.dialog2.findViewById(R.id.dialog_button_save);
        dialogButtonDelete = (ImageButton) this.dialog2.findViewById(R.id.dialog_button_delete);
        dialogButtonClose2 = (ImageButton) this.dialog2.findViewById(R.id.dialog_button_close_2);
        
        spinnerDate = (Spinner) this.dialog2.findViewById(R.id.dialog_spinner_date);
		spinnerMonth = (Spinner) this.dialog2.findViewById(R.id.dialog_spinner_month);
		spinnerYear = (Spinner) this.dialog2.findViewById(R.id.dialog_spinner_year);
        
        Font.applyTitleFont(dialogLabelToothName2, this.getAssets());
        Font.applyFormStyle(dialogLabelTumbuhDefault2, this.getAssets());
        Font.applyFormStyle(dialogLabelTumbuh2, this.getAssets());
        
        // Hidden, so the edit dialog shows only the tooth name above the spinners.
        dialogLabelTumbuhDefault2.setVisibility(View.GONE);
        
        dialogButtonDelete.setOnClickListener(this);
        dialogButtonSave.setOnClickListener(this);
        dialogButtonClose2.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected void onViewCreated() {
		this.dao = new ChildDAO(this);
		// -1 is passed to findOne when the intent carries no child id.
		int childId = this.getIntent().getIntExtra("child.id", -1);
		this.child = this.dao.findOne(childId);
		
		// The spinners get their adapters here, before any tooth can be tapped, because the edit
		// buttons call setSelection on them.
		this.initSpinner();
		
		// Twenty slots, one per milk tooth, indexed 0..19.
		this.arr_teeth = new Tooth[20];
		LinearLayout teethContainer = (LinearLayout) view.findViewById(R.id.teeth_container);
		
		if (teethContainer.getChildCount() > 0) {
			teeth = new ImageView[20];
	    	for (int i=0; i<20; i++) {
	    		// Tags count from 1, so "gigi_susu_1" is stored at index 0 and "gigi_susu_20" at
	    		// index 19.
	    		teeth[i] = (ImageView) view.findViewWithTag("gigi_susu_" + (i+1));
	    		teeth[i].setOnClickListener(this);
	    		
	    		// Every slot holds a Tooth of type "susu" before the server answers, so onClick
	    		// can read dates even for teeth that have no record.
	    		this.arr_teeth[i] = new Tooth(childId, i, "susu");
	    	}
	    }
		
		// The request is only sent when doPreCheck returns true; otherwise the teeth keep their
		// placeholders.
		if (this.doPreCheck()) {
			showProgress(R.string.msg_loading_data);
			
			new GetGigi(SessionLib.getAppToken(this), this.child.getIdMom(), this.child.getId(), "susu", new MommychiRequest.Handler<ArrayList<Tooth>>(this) {
				@Override
				public void onSuccess(ArrayList<Tooth> records) {
					if (records.size() > 0) {
						for (Tooth tooth : records) {
							// The server's tooth number is used directly as the array index. This
							// is the same zero-based index that the save requests send as id.
							arr_teeth[tooth.getGigi()] = tooth;
							
							// A loss date takes precedence and draws the fallen-out image. A tooth
							// with only a growth date keeps its image and only has its alpha
							// changed.
							if (!tooth.getDate_tanggal().equals("")) {
								setToothTanggal(teeth[tooth.getGigi()]);
							} else if (!tooth.getDate().equals("")) {
								teeth[tooth.getGigi()].setAlpha(100.0F);
							}
						}
					}
					
					dismissProgress();
				}

				@Override
				public void onFailure(String message) {
					// A failed load shows the message and closes the screen rather than showing
					// unmarked teeth.
					Toast.makeText(BabyTeethActivity.this, message, Toast.LENGTH_SHORT).show();
					dismissProgress();
					finish();
				}
			}).send();
		}
	}

	private void initSpinner() {
		DateTime dt = new DateTime();
		// The year list runs from 1970 to the current year, so a year's position is year minus
		// 1970; for example, 1975 is at position 5. onClick and onItemSelected both rely on this
		// offset.
		int year = dt.getYear();
		
		List<String> list = new ArrayList<String>();
		for (int i = 1970; i <= year; i++) {
			list.add(String.valueOf(i));
		}
		
		ArrayAdapter<String> dataAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerYear.setAdapter(dataAdapter);
		spinnerYear.setOnItemSelectedListener(this);
		
		List<String> list2 = new ArrayList<String>();
		// Month labels in calendar order, so position plus 1 is the month number used when saving
		// and sizing the day list.
		String[] arr = new String[] { "Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agt", "Sep", "Okt", "Nov", "Des" };
		
		for (int i=0; i<12; i++) {
			list2.add(arr[i]);
		}
		
		ArrayAdapter<String> dataAdapter2 = new SpinnerArrayAdapter(this, R.layout.spinner_item, list2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(dataAdapter2);
		spinnerMonth.setOnItemSelectedListener(this);
		
		List<String> list3 = new ArrayList<String>();
		// The day list starts with 1 to 31. onItemSelected resizes it to the real length of the
		// selected month.
		for (int i=1;i<32;i++) {
			list3.add(String.valueOf(i));
		}
		
		// Kept in a field because onItemSelected clears and refills it when the month or year
		// changes. Day d sits at position d-1.
		dateAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, list3);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDate.setAdapter(dateAdapter);
		spinnerDate.setOnItemSelectedListener(this);
	}

	private void setToothTanggal(View view) {
		// Splitting a tag such as "gigi_susu_7" on "_" gives ["gigi", "susu", "7"], so element 2
		// is the 1-based tooth number that picks the drawable.
		int id = Integer.parseInt(view.getTag().toString().split("_")[2]);
		
		switch(id) {
	    	case 1: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_1); break;
	    	case 2: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_2); break;
	    	case 3: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_3); break;
	    	case 4: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_4); break;
	    	case 5: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_5); break;
	    	case 6: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_6); break;
	    	case 7: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_7); break;
	    	case 8: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_8); break;
	    	case 9: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_9); break;
	    	case 10: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_10); break;
	    	case 11: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_11); break;
	    	case 12: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_12); break;
	    	case 13: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_13); break;
	    	case 14: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_14); break;
	    	case 15: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_15); break;
	    	case 16: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_16); break;
	    	case 17: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_17); break;
	    	case 18: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_18); break;
	    	case 19: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_19); break;
	    	case 20: ((ImageView) view).setImageResource(R.drawable.gigi_susu_copot_20); break;
	    	// A number outside 1..20 leaves the image as it was, but the alpha below is still set.
	    	default: break;
	    }
		
		view.setAlpha(100);
	}
	
	private void setToothTumbuh(View view) {
		// Same tag parsing as setToothTanggal. This one picks the grown-in image, which is used
		// when a loss date is removed.
		int id = Integer.parseInt(view.getTag().toString().split("_")[2]);
		
		switch(id) {
	    	case 1: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_1); break;
	    	case 2: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_2); break;
	    	case 3: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_3); break;
	    	case 4: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_4); break;
	    	case 5: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_5); break;
	    	case 6: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_6); break;
	    	case 7: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_7); break;
	    	case 8: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_8); break;
	    	case 9: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_9); break;
	    	case 10: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_10); break;
	    	case 11: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_11); break;
	    	case 12: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_12); break;
	    	case 13: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_13); break;
	    	case 14: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_14); break;
	    	case 15: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_15); break;
	    	case 16: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_16); break;
	    	case 17: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_17); break;
	    	case 18: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_18); break;
	    	case 19: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_19); break;
	    	case 20: ((ImageView) view).setImageResource(R.drawable.gigi_susu_tumbuh_20); break;
	    	default: break;
	    }
		
		view.setAlpha(100);
	}
	
	@Override
	public void onClick(View view) {
		// The buttons are matched by identity first; any other click falls through to the final
		// branch, which treats the view as a tooth image.
		if (view == dialogButtonClose) {
			dialog.dismiss();
			
		} else if (view == dialogButtonClose2) {
			dialog2.dismiss();
			
		} else if (view == dialogButtonEditTumbuh) {
			dialog.dismiss();
			
			int year;
			int month;
			int date;
			
			// The detail label reads "-/-/-" when there is no date, and then the spinners start at
			// today. Otherwise the "d/m/y" text written by the tooth branch is split back into
			// [day, month, year].
			if (dialogLabelTumbuhDate.getText().toString().split("/")[0].equals("-")) {
				DateTime dt = new DateTime();
				year = dt.getYear();
				month = dt.getMonthOfYear();
				date = dt.getDayOfMonth();
			} else {
				year = Integer.parseInt(dialogLabelTumbuhDate.getText().toString().split("/")[2]);
				month = Integer.parseInt(dialogLabelTumbuhDate.getText().toString().split("/")[1]);
				date = Integer.parseInt(dialogLabelTumbuhDate.getText().toString().split("/")[0]);
			}
			
			// The positions follow the list layouts: year minus 1970, month minus 1, and later day
			// minus 1.
			spinnerYear.setSelection(year-1970);
			spinnerMonth.setSelection(month-1);
			// Sizes the day list for this month and year before the day is selected.
			onItemSelected(spinnerMonth, null, month-1, 0);
			spinnerDate.setSelection(date-1);
			
    		dialog2.show();
    		// Records that a save or delete from the edit dialog should change the growth date.
    		selectedDialog = 0;
			
		} else if (view == dialogButtonEditTanggal) {
			dialog.dismiss();
			
			int year;
			int month;
			int date;
			
			if (dialogLabelTanggalDate.getText().toString().split("/")[0].equals("-")) {
				DateTime dt = new DateTime();
				year = dt.getYear();
				month = dt.getMonthOfYear();
				date = dt.getDayOfMonth();
			} else {
				year = Integer.parseInt(dialogLabelTanggalDate.getText().toString().split("/")[2]);
				month = Integer.parseInt(dialogLabelTanggalDate.getText().toString().split("/")[1]);
				date = Integer.parseInt(dialogLabelTanggalDate.getText().toString().split("/")[0]);
			}
			
			spinnerYear.setSelection(year-1970);
			spinnerMonth.setSelection(month-1);
			// Sizes the day list for this month and year before the day is selected.
			onItemSelected(spinnerMonth, null, month-1, 0);
			spinnerDate.setSelection(date-1);
			
    		dialog2.show();
    		// Records that a save or delete from the edit dialog should change the loss date.
    		selectedDialog = 1;
			
		} else if (view == dialogButtonDelete || view == dialogButtonSave) {
			// Copied into a final local so the request callbacks update the tooth that was open
			// when the request began, even if selectedTooth changes later.
			final int id = selectedTooth;
			// An empty date deletes the stored value
			String data = "";
			if (view == dialogButtonSave) {
				// Builds "year-month-day" without zero padding; for example, month position 2 with
				// day item "9" gives "<year>-3-9".
				data = spinnerYear.getSelectedItem().toString() + "-" + (spinnerMonth.getSelectedItemPosition()+1) + "-" + spinnerDate.getSelectedItem().toString();
			}
			
			// selectedDialog picks the endpoint: 0 posts the growth date and 1 posts the loss
			// date.
			if (selectedDialog == 0) {
				if (this.doPreCheck()) {
					showProgress(R.string.msg_loading_data);
					final String date = data;
					
					// The write requests authenticate with getCredential, while the load in
					// onViewCreated uses getAppToken.
					new PostCreateTooth(SessionLib.getCredential(this), this.child.getId(), id, data, "susu", new MommychiRequest.Handler<Tooth>(this) {
						@Override
						public void onSuccess(Tooth record) {
							// The returned record replaces the cached one, so the next time the
							// tooth is opened it shows the server's dates.
							arr_teeth[id] = record;
							
							if (date.equals("")) {
								// After the growth date is deleted, a tooth with no loss date gets
								// its grown-in image and is made fully transparent. A tooth that
								// still has a loss date keeps its fallen-out image.
								if (record.getDate_tanggal().equals("")) {
									setToothTumbuh(teeth[id]);
									teeth[id].setAlpha(0.0F);
								} else {
									setToothTanggal(teeth[id]);
								}
								
								Toast.makeText(BabyTeethActivity.this, "data berhasil dihapus", Toast.LENGTH_SHORT).show();
							} else {
								// Saving a growth date only restores the alpha; the image stays
								// whatever it was.
								teeth[id].setAlpha(100.0F);
								Toast.makeText(BabyTeethActivity.this, "data berhasil disimpan", Toast.LENGTH_SHORT).show();
							}
							
							dismissProgress();
							dialog2.dismiss();
						}
		
						@Override
						public void onFailure(String message) {
							Toast.makeText(BabyTeethActivity.this, message, Toast.LENGTH_SHORT).show();
							dismissProgress();
							// Any failed save or delete closes the screen, as a failed load does.
							finish();
						}
					}).send();
				}
			} else {
				if (this.doPreCheck()) {
					showProgress(R.string.msg_loading_data);
					final String date = data;
					
					new PostTanggalkanGigi(SessionLib.getCredential(this), this.child.getId(), id, data, "susu", new MommychiRequest.Handler<Tooth>(this) {
						@Override
						public void onSuccess(Tooth record) {
							arr_teeth[id] = record;
							
							if (date.equals("")) {
								// After the loss date is deleted, the tooth goes back to the
								// grown-in image, and it is hidden only when the returned record
								// also has no growth date.
								setToothTumbuh(teeth[id]);
								if (record.getDate().equals("")) {
									teeth[id].setAlpha(0.0F);
								}
								
								Toast.makeText(BabyTeethActivity.this, "data berhasil dihapus", Toast.LENGTH_SHORT).show();
							} else {
								// Saving a loss date always switches the tooth to its fallen-out
								// image.
								setToothTanggal(teeth[id]);
								
								Toast.makeText(BabyTeethActivity.this, "data berhasil disimpan", Toast.LENGTH_SHORT).show();
							}
							
							dismissProgress();
							dialog2.dismiss();
						}
		
						@Override
						public void onFailure(String message) {
							Toast.makeText(BabyTeethActivity.this, message, Toast.LENGTH_SHORT).show();
							dismissProgress();
							finish();
						}
					}).send();
				}
			}
			
		} else {
			// Tooth tag number minus 1 gives the array index; for example, "gigi_susu_1" gives 0.
			int id = Integer.parseInt(view.getTag().toString().split("_")[2]) - 1;
			
			selectedTooth = id;
			
			// The content description holds "name;months;years". Part 0 names the tooth in both
			// dialogs, and parts 1 and 2 fill the typical growth and loss ages.
			dialogLabelToothName.setText(view.getContentDescription().toString().split(";")[0]);
			dialogLabelToothName2.setText(view.getContentDescription().toString().split(";")[0]);
			dialogLabelTumbuhDefault.setText("Tumbuh setelah " + view.getContentDescription().toString().split(";")[1] + " bulan");
			dialogLabelTanggalDefault.setText("Tanggal setelah " + view.getContentDescription().toString().split(";")[2] + " tahun");
			
			if (!this.arr_teeth[id].getDate().equals("")) {
				// A stored date "y-m-d" is shown as "d/m/y", the form the edit branches split on
				// "/" to preset the spinners.
				dialogLabelTumbuhDate.setText(this.arr_teeth[id].getDate().split("-")[2] + "/" + this.arr_teeth[id].getDate().split("-")[1] + "/" + this.arr_teeth[id].getDate().split("-")[0]);
			} else {
				dialogLabelTumbuhDate.setText("-/-/-");
			}
			
			if (!this.arr_teeth[id].getDate_tanggal().equals("")) {
				dialogLabelTanggalDate.setText(this.arr_teeth[id].getDate_tanggal().split("-")[2] + "/" + this.arr_teeth[id].getDate_tanggal().split("-")[1] + "/" + this.arr_teeth[id].getDate_tanggal().split("-")[0]);
			} else {
				dialogLabelTanggalDate.setText("-/-/-");
			}
			
			dialog.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
		// Only month or year changes resize the day list. Picking a day needs no work.
		if (arg0 == spinnerMonth || arg0 == spinnerYear) {
			// The month is taken as position plus 1 and the year as position plus 1970, matching
			// the list layouts built in initSpinner.
			int actualMax = Util.getMaxDayOfMonth(spinnerMonth.getSelectedItemPosition()+1, spinnerYear.getSelectedItemPosition()+1970);
			// The current day position is saved before the list is rebuilt so it can be restored
			// afterwards.
			int select = spinnerDate.getSelectedItemPosition();
			
			// The list is only rebuilt when its length differs; for example, going from a 31-day
			// month to a 30-day month refills it with 1..30, while a move between two 31-day
			// months leaves it untouched.
			if (spinnerDate.getCount() != actualMax) {
				dateAdapter.clear();
				for (int i=1;i<=actualMax;i++) {
					dateAdapter.add(String.valueOf(i));
				}
				// Puts back the day position that was saved before the rebuild.
				spinnerDate.setSelection(select);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
