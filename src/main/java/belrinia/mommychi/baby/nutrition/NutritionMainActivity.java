/*
 * Shows one child's nutrition for a chosen day: the food logged for that date, and per-nutrient
 * totals measured against the nutrition target that fits the child's age. On open it syncs several
 * record types from the server into the local ActiveAndroid store. Each sync asks only for changes
 * since a stored marker and commits the rows together with the new marker. Cached rows are read
 * back through updateData, which refills the shared food list, refreshes its adapter and then
 * resolves the target through checkNutriTarget. The target is reused when the child's age fits it,
 * and posted to the server otherwise. Date changes and resumes repeat that updateData path.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListFoodEaten;
import app.models.ListFoodEatenTarget;
import app.models.ListMomMenu;
import app.models.ListMomMenuItems;
import app.models.ListMomNutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutriTarget;
import app.models.db.LogLastUpdateUser;
import app.models.db.NutritionTaken;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_FoodEatenTarget;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;
import app.models.db.UD_MomNutrisiInfo;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFoodEaten;
import app.webservices.endpoints.GetFoodEatenTarget;
import app.webservices.endpoints.GetMomMenu;
import app.webservices.endpoints.GetMomMenuItems;
import app.webservices.endpoints.GetMomNutrisiInfo;
import app.webservices.endpoints.PostUDFoodEatenTarget;

import co.onebit.android.layout.NonScrollListView;

import com.activeandroid.ActiveAndroid;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

/**
 * Both click interfaces are implemented here so one onClick can dispatch on view identity.
 * onItemClick is present but empty.
 */
public class NutritionMainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private NutritionFoodAdapter adapter;
	private NonScrollListView listView;
	private SmartImageView photoThumbImageView;
	private EditText dateText;
	private TextView tabKebutuhan, tabMakanan, emptyText;
	private LinearLayout kebutuhanContainer, makananContainer, addMakananContainer;
	/**
	 * Stays null until initData finds a positive date extra or onViewCreated falls back to now.
	 * All age and date lookups read it, so it must be set before any of them run.
	 */
	private Date selectedDate;
	private ImageButton addButton;
	private Child child;
	/**
	 * Shared by NutritionFoodAdapter and calculateListTaken. updateData refills it in place rather
	 * than replacing it, so the adapter keeps seeing the same list object.
	 */
	private List<UD_FoodEaten> list;
	private Dialog dialog;
	private TextView dialogContentTextView;
	private ImageButton dialogOkButton;
	private NonScrollListView listViewTaken;
	private NutritionChartAdapter adapterTaken;
	/**
	 * Backs the chart adapter. calculateListTaken clears and refills it on each successful target
	 * resolution.
	 */
	private ArrayList<NutritionTaken> listTaken;
	/**
	 * Day string ("yyyy-MM-dd") of a target post still in flight. A second post for the same day
	 * is skipped until success or failure resets it to null.
	 */
	private String postingTargetDate;
	/**
	 * Intent key carrying the selected date as epoch milliseconds. The same key is sent on to
	 * NutritionMenuAddActivity.
	 */
	public final static String EXTRA_DATE = "NutritionMainActivity.date";
	
	/**
	 * The loaded bitmap argument is not used. The handler reads back the drawable now shown by the
	 * view, applies the R.drawable.alpha mask to it through BmpUtil, swaps in the masked image and
	 * recycles the mask. Any exception is only printed, leaving the unmasked photo on screen.
	 */
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {
		@Override
		public void onComplete(Bitmap bmp) {
			try {
				Bitmap src = BmpUtil.drawableToBitmap(photoThumbImageView
						.getDrawable());
				Bitmap alpha = BitmapFactory.decodeResource(getResources(),
						R.drawable.alpha);
				photoThumbImageView.setImageBitmap(BmpUtil
						.createBitmapWithAlphaMask(src, alpha));
				alpha.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Resolves the child from the "child.id" extra, with -1 when absent, and an optional start
	 * date.
	 */
	@Override
	protected void initData() {
		ChildDAO dao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		// A missing extra reads as 0, so 0 or a negative value leaves selectedDate null and
		// onViewCreated then uses the current time.
		long d = getIntent().getLongExtra(NutritionMainActivity.EXTRA_DATE, 0);
		if (d > 0)
		{
			selectedDate = new Date(d);
		}
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_nutrition);
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}
	
	/**
	 * Reloads the day's food and target whenever the screen returns, for example after
	 * NutritionMenuAddActivity has added food. It relies on loadContent having already created
	 * list and adapter.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		updateData();
	}

	/**
	 * Inflates the layout, wires fonts and click listeners, and builds the tips dialog once so
	 * onClick can reuse it. Views found here are kept in fields for the rest of the class.
	 */
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.content_baby_nutrition_main, null);
		photoThumbImageView = (SmartImageView) view
				.findViewById(R.id.photoThumbImageView);
		
		dateText = (EditText) view.findViewById(R.id.text_date);
		Font.applyFormStyle(dateText, getAssets());
		dateText.setOnClickListener(this);
		// Without a key listener the field cannot be typed into. Taps still reach onClick, which
		// opens the date picker instead.
		dateText.setKeyListener(null);
		
		tabKebutuhan = (TextView) view.findViewById(R.id.tab_kebutuhan);
		Font.applyTitleFont(tabKebutuhan, getAssets());
		tabKebutuhan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		tabKebutuhan.setOnClickListener(this);
		
		tabMakanan = (TextView) view.findViewById(R.id.tab_makanan);
		Font.applyTitleFont(tabMakanan, getAssets());
		tabMakanan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		tabMakanan.setOnClickListener(this);
		
		kebutuhanContainer = (LinearLayout) view.findViewById(R.id.kebutuhan_container);
		
		makananContainer = (LinearLayout) view.findViewById(R.id.makanan_container);
		addMakananContainer = (LinearLayout) view.findViewById(R.id.add_asi_makanan_container);
		addMakananContainer.setOnClickListener(this);
		
		TextView labelKebutuhan = (TextView) view.findViewById(R.id.label_title_kebutuhan);
		Font.applyFormStyle(labelKebutuhan, getAssets());
		
		TextView labelAsiMakanan = (TextView) view.findViewById(R.id.label_add_asi_makanan);
		Font.applyTitleFont(labelAsiMakanan, getAssets());
		labelAsiMakanan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		Font.applyFormStyle(emptyText, getAssets());
		
		addButton = (ImageButton) view.findViewById(R.id.button_add);
		addButton.setOnClickListener(this);
		
		listViewTaken = (NonScrollListView) view
				.findViewById(R.id.list);
		listViewTaken.setDivider(null);
		listViewTaken.setDividerHeight(0);
		
		listView = (NonScrollListView) view
				.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// A borderless, transparent, wrap-sized dialog that only its OK button can close, because
		// outside touches do not cancel it. That OK button is the path to the add-food screen.
		dialog = new Dialog(this);
		Window window = getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_nutrition_tips);
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_label_title);
		Font.applyTitleFont(dialogTitle, getAssets());
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
		
		dialogContentTextView = (TextView) dialog.findViewById(R.id.dialog_label_content);
		Font.applyFormStyle(dialogContentTextView, getAssets());

		dialogOkButton = (ImageButton) dialog.findViewById(R.id.dialog_button_ok);
		dialogOkButton.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Creates the two lists and binds their adapters. The food query uses the current day, not
	 * selectedDate; updateData later reloads for selectedDate.
	 */
	protected void loadContent() {
		listTaken = new ArrayList<NutritionTaken>();	
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
		list = UD_FoodEaten.getFoodGiven(child.getId(), date);
		
		adapterTaken = new NutritionChartAdapter(this, listTaken);
		listViewTaken.setAdapter(adapterTaken);

		adapter = new NutritionFoodAdapter(this, list);
		listView.setAdapter(adapter);
		// An empty result hides the list and shows the age-based hint text set by setEmptyText.
		if (list.size() > 0)
		{
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Totals every nutrient over the rows in list and pairs each total with the matching field of
	 * the target row with this id. Each row's contribution comes from its getNutrition on that
	 * field. If no target row is found locally, the chart is left unchanged.
	 */
	private void calculateListTaken(int id)
	{
		Log.d("NutritionTarget", "id = " + id);
		DM_NutriTarget nutriTarget = DM_NutriTarget.getNutriTarget(id);
		if (nutriTarget != null)
		{
			Log.d("NutritionMainActivity", "calculateListTaken = " + nutriTarget.idServer);
			float asi = 0, energi = 0, protein = 0, lemak = 0, karbohidrat = 0, kalsium = 0, pospor = 0, besi = 0, vitA = 0, vitB1 = 0, vitC = 0, zn = 0;
			for (int i = 0; i < list.size(); i++)
			{
				// food id 143 is breast milk (ASI)
				if (list.get(i).idFood == 143L)
					asi += list.get(i).porsi;
				
				// These totals sum getNutrition results. The ASI total above adds raw porsi
				// instead, so it counts portion units only for breast-milk rows.
				energi += list.get(i).getNutrition(list.get(i).energi);
				protein += list.get(i).getNutrition(list.get(i).protein);
				lemak += list.get(i).getNutrition(list.get(i).lemak);
				karbohidrat += list.get(i).getNutrition(list.get(i).karbohidrat);
				kalsium += list.get(i).getNutrition(list.get(i).kalsium);
				pospor += list.get(i).getNutrition(list.get(i).pospor);
				besi += list.get(i).getNutrition(list.get(i).besi);
				vitA += list.get(i).getNutrition(list.get(i).vitA);
				vitB1 += list.get(i).getNutrition(list.get(i).vitB1);
				vitC += list.get(i).getNutrition(list.get(i).vitC);
				zn += list.get(i).getNutrition(list.get(i).zn);
			}
			// The chart is rebuilt from scratch, so a repeat call replaces rather than appends
			// rows.
			listTaken.clear();
			// The ASI row, with a fixed goal of 1000 ml, is shown only under age 24. A child of
			// age 30 gets just the eleven target-based rows.
			if (child.getTipsAge2(selectedDate) < 24) {
				listTaken.add(new NutritionTaken("ASI", "ml", asi, (float) 1000));
			}
			listTaken.add(new NutritionTaken("Energi", "cal", energi, (float) nutriTarget.energi));
			listTaken.add(new NutritionTaken("Protein", "gr", protein, (float) nutriTarget.protein));
			listTaken.add(new NutritionTaken("Lemak", "gr", lemak, (float) nutriTarget.lemak));
			listTaken.add(new NutritionTaken("Karbohidrat", "gr", karbohidrat, (float) nutriTarget.karbohidrat));
			listTaken.add(new NutritionTaken("Kalsium", "mg", kalsium, (float) nutriTarget.kalsium));
			listTaken.add(new NutritionTaken("Pospor", "mg", pospor, (float) nutriTarget.pospor));
			listTaken.add(new NutritionTaken("Besi", "mg", besi, (float) nutriTarget.besi));
			listTaken.add(new NutritionTaken("Vit A", "mcg", vitA, (float) nutriTarget.vitA));
			listTaken.add(new NutritionTaken("Vit B1", "mg", vitB1, (float) nutriTarget.vitB1));
			listTaken.add(new NutritionTaken("Vit C", "mg", vitC, (float) nutriTarget.vitC));
			listTaken.add(new NutritionTaken("Zn", "mcg", zn, (float) nutriTarget.zn));
			adapterTaken.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the photo, sets the default date, fills the hint and date field, binds the lists, then
	 * starts the five server syncs and resolves the target from cache.
	 */
	@Override
	protected void onViewCreated() {
		if (child != null && photoThumbImageView != null) {
			setPhoto(child.getImageUrlThumb());
		}
		if (selectedDate == null)
		{
			Calendar cal = Calendar.getInstance();
			selectedDate = cal.getTime();
		}
		setEmptyText();
		Log.d("NutritionMainActivity", "age = " + child.getTipsAge2(selectedDate));
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.nutrition_date_format), Locale.ENGLISH);
		String pretty = dateFormat.format(selectedDate);
		dateText.setText(pretty);
		// loadContent must run before checkNutriTarget and any sync callback that calls
		// updateData, since both use list and adapterTaken.
		loadContent();
		updateMomNutrisiInfo();
		updateFoodEaten();
		updateFoodEatenTarget();
		updateMomMenu();
		updateMomMenuItems();
		checkNutriTarget();
	}
	
	/**
	 * Age brackets from getTipsAge2: up to 6, above 6 through 24, and above 24. For example, 6
	 * gets the first text and 7 gets the second.
	 */
	private void setEmptyText() {
		if (child.getTipsAge2(selectedDate) <= 6) {
			emptyText.setText("Berikan Air Susu Ibu kepada buah hati Anda");
		} else if (child.getTipsAge2(selectedDate) > 6 && child.getTipsAge2(selectedDate) <= 24) {
			emptyText.setText("Berikan makanan pendamping dan Air Susu Ibu kepada buah hati Anda");
		} else {
			emptyText.setText("Berikan makanan kepada buah hati Anda");
		}
	}
	
	/**
	 * Re-queries the food rows for selectedDate and copies them into the existing list, then
	 * refreshes the list's visibility and the nutrient chart.
	 */
	private void updateData() {
		String d = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
		List<UD_FoodEaten> temp = UD_FoodEaten.getFoodGiven(child.getId(), d);
		list.clear();
		for (UD_FoodEaten t: temp)
		{
			list.add(t);
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0)
		{
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		checkNutriTarget();
	}
	
	/**
	 * Finds the stored target for the child and date. It reuses that target when the child's
	 * current age lies within its usiaMin..usiaMax range, and posts a fresh one otherwise.
	 */
	private void checkNutriTarget()
	{
		// The lookup key includes time of day, unlike the day-only keys used for food rows and the
		// post guard.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(selectedDate);
		UD_FoodEatenTarget target = UD_FoodEatenTarget.getFoodEatenTarget(child.getId(), date);
		if (target == null)
		{
			postFoodEatenTarget(true);
		} else {
			DM_NutriTarget nutriTarget = DM_NutriTarget.getNutriTarget((int) target.idTarget);
			int age = child.getTipsAge2(selectedDate);
			// For example, age 10 against a stored target spanning 7–12 is used directly.
			if (age >= nutriTarget.usiaMin && age <= nutriTarget.usiaMax) {
				calculateListTaken((int) target.idTarget);
				
			} else {
				int max = DM_NutriTarget.getMaxAge();
				// The top bracket also covers any age beyond it. A target whose usiaMax equals
				// getMaxAge is kept for older ages, while one spanning 7–12 with age 13 is
				// replaced by a post.
				if (nutriTarget.usiaMax == max && age > max) {
					calculateListTaken((int) target.idTarget);
					
				} else {
					postFoodEatenTarget(true);
				}
			}
		}
	}
	
	/**
	 * Asks the server to assign the target for the current age. On success it saves the returned
	 * row and draws the chart from it. isLoading decides whether a progress dialog brackets the
	 * request.
	 */
	private void postFoodEatenTarget(boolean isLoading)
	{
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
		// Guards against duplicate posts, since checkNutriTarget runs from onResume, date changes
		// and sync callbacks.
		if (day.equals(postingTargetDate))
		{
			return;
		}
		postingTargetDate = day;
		if (isLoading)
		{
			showProgress(getString(R.string.msg_loading_data));
		}
		int age = child.getTipsAge2(selectedDate);
		// Age is clamped to 0..108 before the lookup. For example, -2 becomes 0 and 150 becomes
		// 108, so getNutriTargetByAge always receives an in-range age.
		if (age < 0) age = 0;
		else if (age > 108) age = 108;
		DM_NutriTarget nutriTarget = DM_NutriTarget.getNutriTargetByAge(age);
        
        Log.d("NutritionMainActivity", "post eaten target to server");
        String lang = "id";
        new PostUDFoodEatenTarget((int) nutriTarget.idServer, selectedDate, SessionLib.getCredential(this), child.getId(), lang, new MommychiRequest.Handler<UD_FoodEatenTarget>(this) {
            @Override
            public void onSuccess(UD_FoodEatenTarget result) {
            	Log.d("NutritionMainActivity", "postFoodEatenTarget success = " + result.toString());
            	// The guard is cleared once the request finishes, so a later date change or resume
            	// can post again for the same day.
            	postingTargetDate = null;
            	result.save();
            	
            	if (isLoading)
            	{
            		dismissProgress();
                }
            	calculateListTaken((int) result.idTarget);
            }
            
            @Override
            public void onFailure(String message) {
            	if (isLoading)
            	{
            		dismissProgress();
            	}
                // Failure clears the guard too but draws no chart, so a later updateData retries
                // the post.
                postingTargetDate = null;
                Log.d("NutritionMainActivity", "postFoodEatenTarget = " + message);
            }

        }).send();
	}
	
	/**
	 * Fetches changes since the marker stored for this record type and child. The rows and the new
	 * marker commit in one transaction, so a crash mid-save leaves the old marker and the next
	 * sync refetches.
	 */
	private void updateMomNutrisiInfo() {

        Log.d("NutritionMainActivity", "Refreshing mom nutrisi info from server");
        String since = LogLastUpdateUser.getLastUpdate(9, child.getId());
        Log.d("NutritionMainActivity", "since = " + since);
        String lang = "id";
        new GetMomNutrisiInfo(SessionLib.getCredential(this), since, lang, new MommychiRequest.Handler<ListMomNutrisiInfo>(this) {
            @Override
            public void onSuccess(ListMomNutrisiInfo result) {

                try {
                	Log.d("NutritionMainActivity", "since update = " + result.lastUpdated);
                    // setTransactionSuccessful is reached only if every save succeeds. Otherwise
                    // endTransaction in the finally block rolls everything back.
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_MomNutrisiInfo> list = result.list;
                    for (UD_MomNutrisiInfo nutrisiInfo : list) {
                        nutrisiInfo.save();
                    }
                    LogLastUpdateUser log = new LogLastUpdateUser(9, child.getId(), result.lastUpdated);
                    log.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMainActivity", "updateMomNutrisiInfo finish");
                }
            }

            @Override
            public void onFailure(String message) {
            	
                Log.d("NutritionMainActivity", "updateNutrisiInfo = " + message);

            }

        }).send();
    }
	
	/**
	 * Same incremental pattern for the child's food rows. When nothing is cached yet, it blocks
	 * with a progress dialog, and failure then closes the screen.
	 */
	private void updateFoodEaten() {

        Log.d("NutritionMainActivity", "Refreshing food eaten from server");
        String since = LogLastUpdateUser.getLastUpdate(4, child.getId());
        Log.d("NutritionMainActivity", "since = " + since);
        String lang = "id";
        // Captured before the request so both callbacks see whether the cache was empty at start,
        // not after the sync.
        final boolean noCachedFood = UD_FoodEaten.isEmpty(child.getId());
        if (noCachedFood)
        {
        	showProgress(R.string.msg_loading_data);
        }
        new GetFoodEaten(child.getId(), SessionLib.getCredential(this).getAppToken(), since, lang, new MommychiRequest.Handler<ListFoodEaten>(this) {
            @Override
            public void onSuccess(ListFoodEaten result) {
            	// Checks isShowing because the dialog is opened only when the cache was empty, or
            	// by another request.
            	if(mProgressDialog.isShowing())
            	{
            		dismissProgress();
            	}
                try {
                	Log.d("NutritionMainActivity", "since update = " + result.lastUpdated);
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_FoodEaten> list = result.list;
                    for (UD_FoodEaten foodEaten : list) {
                        // Rows are written with update() here, while the other syncs call save().
                        foodEaten.update();
                    }
                    LogLastUpdateUser log = new LogLastUpdateUser(4, child.getId(), result.lastUpdated);
                    log.save();
                    ActiveAndroid.setTransactionSuccessful();
                    // Refreshes the screen from the newly written rows. It runs inside the
                    // still-open transaction, before endTransaction.
                    updateData();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMainActivity", "updateFoodEaten finish");
                }
            }

            @Override
            public void onFailure(String message) {
            	// Failure closes the screen only when no cached rows existed. When cached
            	// data is on screen, the failure is ignored.
            	if(noCachedFood)
            	{
	            	dismissProgress();
	                Toast.makeText(NutritionMainActivity.this,
	                        message, Toast.LENGTH_LONG).show();
	                finish();
            	}
            }

        }).send();
    }
	
	/**
	 * Same incremental pattern for stored targets, with the same blocking and close-on-failure
	 * rule when none are cached. Unlike updateFoodEaten, success does not redraw the screen.
	 */
	private void updateFoodEatenTarget() {

        Log.d("NutritionMainActivity", "Refreshing food eaten target from server");
        String since = LogLastUpdateUser.getLastUpdate(5, child.getId());
        Log.d("NutritionMainActivity", "since = " + since);
        String lang = "id";
        final boolean noCachedTarget = UD_FoodEatenTarget.isEmpty(child.getId());
        if (noCachedTarget)
        {
        	showProgress(R.string.msg_loading_data);
        }
        new GetFoodEatenTarget(child.getId(), SessionLib.getCredential(this).getAppToken(), since, lang, new MommychiRequest.Handler<ListFoodEatenTarget>(this) {
            @Override
            public void onSuccess(ListFoodEatenTarget result) {
            	if(mProgressDialog.isShowing())
            	{
            		dismissProgress();
            	}
                try {
                	Log.d("NutritionMainActivity", "since update = " + result.lastUpdated);
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_FoodEatenTarget> list = result.list;
                    for (UD_FoodEatenTarget foodEatenTarget : list) {
                    	foodEatenTarget.save();
                    }
                    LogLastUpdateUser log = new LogLastUpdateUser(5, child.getId(), result.lastUpdated);
                    log.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMainActivity", "updateFoodEatenTarget finish");
                }
            }

            @Override
            public void onFailure(String message) {
            	if(noCachedTarget)
            	{
	            	dismissProgress();
	                Toast.makeText(NutritionMainActivity.this,
	                        message, Toast.LENGTH_LONG).show();
	                finish();
            	}
            }

        }).send();
    }
	
	/**
	 * Syncs menu records under their own marker. Failure is only logged and the screen stays open.
	 */
	private void updateMomMenu()
	{
        Log.d("NutritionMenuTemplateActivity", "Refreshing mom menu from server");
        String since = LogLastUpdateUser.getLastUpdate(7, child.getId());
        Log.d("NutritionMenuTemplateActivity", "since = " + since);
        String lang = "id";
        new GetMomMenu(SessionLib.getCredential(this), since, lang, new MommychiRequest.Handler<ListMomMenu>(this) {
           
        	@Override
            public void onSuccess(ListMomMenu result) {

                try {
                	Log.d("NutritionMenuTemplateActivity", "since update = " + result.lastUpdated);
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_MomMenu> list = result.list;
                    for (UD_MomMenu momMenu: list) {
                    	momMenu.save();
                    }
                    LogLastUpdateUser log = new LogLastUpdateUser(7, child.getId(), result.lastUpdated);
					log.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMainActivity", "updateMomMenu finish");
                }
            }

            @Override
            public void onFailure(String message) {
            	
                Log.d("NutritionMainActivity", "updateMomMenu = " + message);

            }

        }).send();
        
	}
	
	/**
	 * Syncs menu item records under a separate marker, with the same log-only failure handling as
	 * updateMomMenu.
	 */
	private void updateMomMenuItems()
	{
        Log.d("NutritionMenuTemplateActivity", "Refreshing mom menu items from server");
        String since = LogLastUpdateUser.getLastUpdate(8, child.getId());
        Log.d("NutritionMenuTemplateActivity", "since = " + since);
        String lang = "id";
        new GetMomMenuItems(SessionLib.getCredential(this), since, lang, new MommychiRequest.Handler<ListMomMenuItems>(this) {
            @Override
            public void onSuccess(ListMomMenuItems result) {

                try {
                	Log.d("NutritionMenuTemplateActivity", "since update = " + result.lastUpdated);
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_MomMenuItems> list = result.list;
                    for (UD_MomMenuItems momMenuItems : list) {
                    	momMenuItems.save();
                    }
                    LogLastUpdateUser log = new LogLastUpdateUser(8, child.getId(), result.lastUpdated);
                    log.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMainActivity", "updateMomMenuItems finish");
                }
            }

            @Override
            public void onFailure(String message) {
            	
                Log.d("NutritionMainActivity", "updateMomMenuItems = " + message);

            }

        }).send();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * Dispatches on which view was tapped: the date field, the two tabs, the add controls, or the
	 * dialog's OK button.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(dateText))
		{
			startDatePicker(dateText);
		} else if (v.equals(tabKebutuhan)) {
			tabKebutuhan.setBackgroundResource(R.drawable.facility_sort_button_pressed);
			tabMakanan.setBackgroundResource(R.drawable.facility_sort_button_normal);
			kebutuhanContainer.setVisibility(View.VISIBLE);
			makananContainer.setVisibility(View.GONE);
		} else if (v.equals(tabMakanan)) {
			tabMakanan.setBackgroundResource(R.drawable.facility_sort_button_pressed);
			tabKebutuhan.setBackgroundResource(R.drawable.facility_sort_button_normal);
			makananContainer.setVisibility(View.VISIBLE);
			kebutuhanContainer.setVisibility(View.GONE);
		} else if (v.equals(addButton) || v.equals(addMakananContainer)) {
			// Picks the tips text by age bracket: up to 6, 7–9, 10–12, 13–24, and above 24. For
			// example, 10 shows nutrition_tips_content_9_12.
			if (child.getTipsAge2(selectedDate) <= 6) {
				dialogContentTextView.setText(getString(R.string.nutrition_tips_content_0_6));
			} else if (child.getTipsAge2(selectedDate) > 6 && child.getTipsAge2(selectedDate) <= 9) {
				dialogContentTextView.setText(getString(R.string.nutrition_tips_content_6_9));
			} else if (child.getTipsAge2(selectedDate) > 9 && child.getTipsAge2(selectedDate) <= 12) {
				dialogContentTextView.setText(getString(R.string.nutrition_tips_content_9_12));
			} else if (child.getTipsAge2(selectedDate) > 12 && child.getTipsAge2(selectedDate) <= 24) {
				dialogContentTextView.setText(getString(R.string.nutrition_tips_content_12_24));
			} else if (child.getTipsAge2(selectedDate) > 24) {
				dialogContentTextView.setText(getString(R.string.nutrition_tips_content_24));
			}
			dialog.show();
		} else if (v.equals(dialogOkButton)) {
			dialog.dismiss();
			Intent i = new Intent(NutritionMainActivity.this, NutritionMenuAddActivity.class);
			// Screen mode is 1 up to age 24 and 2 above it. The two branches for 1 give the same
			// result.
			if (child.getTipsAge2(selectedDate) <= 6) {
				i.putExtra("mommychi.nutrition.screen_mode", 1) ;
			} else if (child.getTipsAge2(selectedDate) > 6 && child.getTipsAge2(selectedDate) <= 24) {
				i.putExtra("mommychi.nutrition.screen_mode", 1) ;
			} else{
				i.putExtra("mommychi.nutrition.screen_mode", 2);
			}
			i.putExtra("child.id", child.getId());
			i.putExtra(NutritionMainActivity.EXTRA_DATE, selectedDate.getTime());
			startActivity(i);
			Transition.goForward(NutritionMainActivity.this);
		}
	}

	/**
	 * An empty URL leaves the current image untouched. Otherwise loading triggers
	 * onThumbnailLoaded to mask the result.
	 */
	public void setPhoto(String photoUrl) {
		if (!photoUrl.equals("")) {
			photoThumbImageView.setImageUrl(photoUrl, onThumbnailLoaded);
		}
	}
	
	/**
	 * Opens a date picker bound to the given field. A chosen date becomes selectedDate and reloads
	 * the day.
	 */
	private void startDatePicker(EditText editText) {
		
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar cal = Calendar.getInstance();
				// Only year, month and day are replaced, so the current time of day carries over
				// into selectedDate.
				cal.set(year, month, day);
				selectedDate = cal.getTime();
				setEmptyText();
				Log.d("NutritionMainActivity", "age = " + child.getTipsAge2(selectedDate));
				SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.nutrition_date_format), myLocale);
				String pretty = dateFormat.format(selectedDate);
				editText.setError(null);
				// The picked Date is also stored as the field's tag.
				editText.setTag(selectedDate);
				editText.setText(pretty);
				updateData();
			}
		};
		
		DatePickerFragment fr = DatePickerFragment.newInstance(editText,
				onDateSetListener);
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}
	
	
	/**
	 * Shows one row per food entry with its portion, name and time. It reads the same list object
	 * the activity refills, so notifyDataSetChanged is enough after updateData.
	 */
	protected class NutritionFoodAdapter extends BaseAdapter {

		private Context context;
		private List<UD_FoodEaten> food;

		public NutritionFoodAdapter(Context context, List<UD_FoodEaten> food) {
			this.context = context;
			this.food = food;
		}

		@Override
		public int getCount() {
			return food.size();
		}

		@Override
		public UD_FoodEaten getItem(int pos) {
			return food.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row ids come from the server id, not the list position.
			return food.get(pos).idServer;
		}

		@Override
		public View getView(int pos, View view, ViewGroup container) {
			Holder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_nutrition_main, null);
				holder = new Holder(context, view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			UD_FoodEaten menu = getItem(pos);
			String porsi;
			// satuan 0 = gram (stored in units of 100 gram), 1 = ons, otherwise a custom unit
			if (menu.satuan == 0)
			{
				// Porsi is scaled by 100 and printed without decimals when whole, or with one
				// decimal otherwise. For example, 0.5 shows "50 gram" and 0.125 shows "12.5 gram".
				porsi = (menu.porsi * 100 % 1 == 0) ? String.format("%.0f", (menu.porsi * 100)) : String.format("%.1f", (menu.porsi * 100));
				porsi += " gram";
			} else if (menu.satuan == 1) {
				// Same whole-or-one-decimal rule without scaling: 2.0 shows "2 ons" and 1.5 shows
				// "1.5 ons".
				porsi = (menu.porsi % 1 == 0) ? String.format("%.0f", menu.porsi) : String.format("%.1f", menu.porsi);
				porsi += " ons";
			} else {
				porsi = (menu.porsi % 1 == 0) ? String.format("%.0f", menu.porsi) : String.format("%.1f", menu.porsi);
				porsi += " " + menu.satKhusus;
			}
			// The food name is wrapped in bold through Html.fromHtml, so markup characters in a
			// name are parsed as HTML.
			holder.setTitle ( Html.fromHtml(porsi + " <b>" + menu.name + "</b>") );
			holder.setTime(menu.jam);

			return view;
		}

		/**
		 * Caches a row's two text views in the view tag so recycled rows skip findViewById.
		 */
		protected class Holder {

			protected TextView itemTitleTextView;
			protected TextView itemTimeTextView;

			protected Holder(Context context, View view) {
				itemTitleTextView = (TextView) view
						.findViewById(R.id.itemTitleTextView);
				Font.applyFormStyle(itemTitleTextView,
						getAssets());
				
				itemTimeTextView = (TextView) view
						.findViewById(R.id.itemTimeTextView);
				Font.applyFormStyle(itemTimeTextView,
						getAssets());

			}

			protected void setTitle(String name) {
				itemTitleTextView.setText(name);
			}
			
			protected void setTitle(Spanned name) {
				itemTitleTextView.setText(name);
			}

			protected String getTitle() {
				return itemTitleTextView.getText().toString();
			}
			
			protected void setTime(String time)
			{
				// Drops seconds when the time has three colon parts. For example, "08:30:00" shows
				// "08:30", while "08:30" is kept as is.
				String s = (time.split(":").length > 2) ? time.split(":")[0] + ":" + time.split(":")[1] : time;
				itemTimeTextView.setText(s);
			}
			
			protected String getTime(){
				return itemTimeTextView.getText().toString();
			}
		}
	}

}
