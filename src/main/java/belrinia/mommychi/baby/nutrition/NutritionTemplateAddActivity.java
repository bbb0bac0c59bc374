/*
 * Lets the user build or edit the foods a child ate on one date, or a reusable menu, and shows
 * nutrient totals against the child's target. initData reads the child, date and target from the
 * launching intent. loadContent fills the working list from the day's stored entries or a saved
 * menu, and calculateListTaken turns that list into one total row per nutrient. Adding, editing
 * and template saving hand off to other screens through intents carrying the same child id, date
 * and mode extras. Saving posts a JSON array built from the temporary store and writes back the
 * server's answer, while a stored edit flag makes leaving offer to save or discard.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListFoodEaten;
import app.models.NutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutriTarget;
import app.models.db.DM_NutrisiInfo;
import app.models.db.NutritionTaken;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_FoodEatenTarget;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;
import app.models.db.UD_MomNutrisiInfo;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostUDFoodEaten;

import co.onebit.android.layout.NonScrollListView;
import co.onebit.android.layout.QustomDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

/**
 * Receives its own button clicks, list item taps and the adapter's delete and edit callbacks,
 * handling them in onClick, onItemClick, onFoodDeleted and onFoodEdited.
 */
public class NutritionTemplateAddActivity extends BaseActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener,
		NutritionFoodAddAdapter.OnFoodDeletedListener {

	/**
	 * Intent key under which the server id of a tapped or edited entry is passed to the edit
	 * screen.
	 */
	public static final String EXTRA_EATEN_ID = "NutritionTemplateAdd.idEaten";
	
	/**
	 * Tab headers; onClick swaps their backgrounds and shows exactly one of the two containers.
	 */
	private TextView tabKebutuhan, tabMakanan;
	/**
	 * One tips popup reused for both tutorial messages in onViewCreated; its OK button closes it.
	 */
	private Dialog dialog;
	private TextView dialogTitle;
	private ImageView dialogImage;
	private TextView dialogContentTextView;
	private ImageButton dialogOkButton;
	/**
	 * Working set of entries on screen; the adapter and calculateListTaken both read it, and
	 * onFoodDeleted removes from it by position.
	 */
	private List<UD_FoodEaten_Temp> list;

	private Child child;
	/**
	 * Screen mode from the intent; it is not read here except to forward it to each screen this
	 * one launches.
	 */
	private int mode;
	/**
	 * When true the screen works on ASI entries only: one save button, no add row listener, and an
	 * extra ASI total row for young children.
	 */
	private boolean editASI;
	/**
	 * Chooses the edit or create title and is forwarded to child screens; onBackPressed reads a
	 * separate stored flag instead of this field.
	 */
	private boolean editMode;
	private Date selectedDate;
	/**
	 * Total rows shown by adapterTaken; rebuilt in place so the adapter's reference stays valid.
	 */
	private ArrayList<NutritionTaken> listTaken;
	/**
	 * Per-nutrient targets each total is compared with.
	 */
	private DM_NutriTarget nutriTarget;

	private NonScrollListView listViewTaken;
	private NutritionChartAdapter adapterTaken;
	private NonScrollListView listView;
	private NutritionFoodAddAdapter adapter;
	private LinearLayout kebutuhanContainer;
	private LinearLayout makananContainer;
	private LinearLayout addMakananContainer;
	private ImageButton addButton;
	private ImageButton saveMenuButton;
	private ImageButton saveTemplateButton;

	/**
	 * Loads the child by id, reads the mode and edit flags, then picks the nutrient target: a
	 * target stored for the selected date wins, otherwise one is chosen from the child's age on
	 * that date.
	 */
	@Override
	protected void initData() {
		ChildDAO childDao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = childDao.findOne(childId);
		mode = getIntent().getIntExtra("mommychi.nutrition.screen_mode", 1);
		editASI = getIntent().getBooleanExtra("mommychi.nutrition.edit_asi", false);
		editMode = getIntent().getBooleanExtra("mommychi.nutrition.edit_mode", false);

		// A missing date extra falls back to the current time. Formatting with Locale.UK keeps
		// ASCII digits whatever the device locale, since the string is used as a lookup value.
		long dateLong = getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime());
		selectedDate = new Date(dateLong);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(selectedDate);
		UD_FoodEatenTarget target = UD_FoodEatenTarget.getFoodEatenTarget(child.getId(), date);
		if (target == null) {
			nutriTarget = DM_NutriTarget.getNutriTargetByAge(child.getAgeOnDate(selectedDate));
		} else {
			nutriTarget = DM_NutriTarget.getNutriTarget((int) target.idTarget);
		}
	}

	@Override
	protected String getPageTitle() {
		return editMode ? getString(R.string.title_activity_template_edit) 
				: getString(R.string.title_activity_template_create); 
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	/**
	 * In ASI mode the footer has a single save button; otherwise it has save-menu and
	 * save-template buttons. saveTemplateButton stays null in ASI mode, so onClick never matches
	 * it there.
	 */
	@Override
	protected View getFooterView() {
		LayoutInflater inflater = getLayoutInflater();
		View footerView;
		if (editASI) {
			footerView = inflater.inflate(R.layout.footer_kpsp_intro, null);
			saveMenuButton = (ImageButton) footerView.findViewById(R.id.nextQ);
			saveMenuButton.setImageResource(R.drawable.baby_save_button);
			saveMenuButton.setOnClickListener(this);
		} else {
			footerView = inflater
					.inflate(R.layout.footer_kpsp_conclusion, null);
			saveMenuButton = (ImageButton) footerView.findViewById(R.id.logButton);
			saveMenuButton.setImageResource(R.drawable.button_simpan_menu);
			saveMenuButton.setOnClickListener(this);
			
			saveTemplateButton = (ImageButton) footerView.findViewById(R.id.gugusButton);
			saveTemplateButton.setImageResource(R.drawable.button_simpan_template);
			saveTemplateButton.setOnClickListener(this);
		}
		return footerView;
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.content_baby_nutrition_create_template, null);

		tabKebutuhan = (TextView) view.findViewById(R.id.tab_kebutuhan);
		Font.applyTitleFont(tabKebutuhan, getAssets());
		tabKebutuhan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App
				.getContext().getResources()
				.getDimension(R.dimen.kalnut_font_tab));
		tabKebutuhan.setOnClickListener(this);
		
		tabMakanan = (TextView) view.findViewById(R.id.tab_makanan);
		Font.applyTitleFont(tabMakanan, getAssets());
		tabMakanan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App
				.getContext().getResources()
				.getDimension(R.dimen.kalnut_font_tab));
		tabMakanan.setOnClickListener(this);

		kebutuhanContainer = (LinearLayout) view
				.findViewById(R.id.kebutuhan_container);
		makananContainer = (LinearLayout) view
				.findViewById(R.id.makanan_container);
		addMakananContainer = (LinearLayout) view.findViewById(R.id.add_asi_makanan_container);
		
		// In ASI mode the add row is hidden and gets no click listener.
		if (editASI) {
			addMakananContainer.setVisibility(View.GONE);
		} else {
			addMakananContainer.setOnClickListener(this);
		}
		
		TextView labelKebutuhan = (TextView) view.findViewById(R.id.kebutuhan_intro);
		Font.applyFormStyle(labelKebutuhan, getAssets());

		TextView labelMakanan = (TextView) view.findViewById(R.id.label_add_asi_makanan);
		Font.applyFormStyle(labelMakanan, getAssets());
		
		addButton = (ImageButton) view.findViewById(R.id.button_add);
		addButton.setOnClickListener(this);

		// Routing the back button through onClick makes it follow the same unsaved-changes check
		// as the hardware back key.
		backButton.setOnClickListener(this);

		listViewTaken = (NonScrollListView) view.findViewById(R.id.listView);
		listViewTaken.setDivider(null);
		listViewTaken.setDividerHeight(0);
		
		listView = (NonScrollListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Dialog
		dialog = new Dialog(this);
		getWindow();
		// Title bar removed and background made transparent so only the popup layout shows;
		// touching outside does not dismiss it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_nutrition_tips_image);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		
		dialogTitle = (TextView) dialog.findViewById(R.id.dialog_label_title);
		Font.applyTitleFont(dialogTitle, getAssets());
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App
				.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));

		dialogContentTextView = (TextView) dialog
				.findViewById(R.id.dialog_label_content);
		Font.applyFormStyle(dialogContentTextView, getAssets());

		dialogImage = (ImageView) dialog.findViewById(R.id.dialog_image);
		dialogOkButton = (ImageButton) dialog
				.findViewById(R.id.dialog_button_ok);
		dialogOkButton.setOnClickListener(this);
		return view;
	}

	/**
	 * Builds the working list from a saved menu: first the day's stored non-ASI entries wrapped as
	 * temporary entries, then one new temporary entry per menu item. An item with idFood 0 takes
	 * its nutrition from the mother's own food table via idFoodUser; any other value is looked up
	 * in the master nutrition table. Example: two stored entries plus a three-item menu give five
	 * rows, stored ones first.
	 */
	protected void listFromTemplate(int idMenu) {
		list = new ArrayList<UD_FoodEaten_Temp>();
		int idMom = SessionLib.getCredential(this).getIdMom();
		List<UD_MomMenuItems> menuItem = UD_MomMenuItems.getMenuItems(idMom, idMenu);
		Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "menuItem size = " + menuItem.size());
		// Date only, no time, because the day's entries are looked up by day.
		String d1 = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
		List<UD_FoodEaten> l = UD_FoodEaten.getFoodEatenWithoutASI(child.getId(), d1);
		for (int i=0; i<l.size(); i++) {
			list.add(new UD_FoodEaten_Temp(l.get(i)));
		}
		
		for (int i=0; i<menuItem.size(); i++) {
			Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "menuItem = " + menuItem.get(i).toString());
			NutrisiInfo nutrisiInfo;
			if (menuItem.get(i).idFood == 0) {
				Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "idFoodUser = " + menuItem.get(i).idFoodUser);
				UD_MomNutrisiInfo info = UD_MomNutrisiInfo.getNutrisiInfo((int) menuItem.get(i).idFoodUser); 
				nutrisiInfo = new NutrisiInfo(info);
			} else {
				Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "idFood = " + menuItem.get(i).idFood);
				DM_NutrisiInfo info = DM_NutrisiInfo.getNutrisiInfo((int) menuItem.get(i).idFood);
				nutrisiInfo = new NutrisiInfo(info);
			}
			list.add(nutrisiInfo.createTemporaryFoodEaten(2, child.getId(), menuItem.get(i), selectedDate));
		}
	}
	
	/**
	 * Menu id 0 means no template was chosen. Then editASI picks ASI or non-ASI entries, and the
	 * menu flag picks the source: stored entries copied into temporary wrappers, or rows already
	 * in the temporary store. Both adapters are attached before calculateListTaken, which needs
	 * adapterTaken to exist.
	 */
	protected void loadContent() {
		long idMenu = getIntent().getLongExtra("NutritionMenuTemplate.idMenu", 0);
		boolean fromMenu = getIntent().getBooleanExtra("mommychi.nutrition.menu", false);
		listTaken = new ArrayList<NutritionTaken>();
		if (idMenu == 0) {
			String d = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
			list = new ArrayList<UD_FoodEaten_Temp>();
			if (editASI) {
				if (fromMenu) {
					List<UD_FoodEaten> temp = UD_FoodEaten.getFoodEatenASI(child.getId(), d); 
					for (int i=0; i<temp.size(); i++) {
						list.add(new UD_FoodEaten_Temp(temp.get(i)));
					}
				} else {
					list = UD_FoodEaten_Temp.getFoodEatenASI(child.getId(), d);	
				}
			} else {
				if (fromMenu) {
					List<UD_FoodEaten> temp = UD_FoodEaten.getFoodEatenWithoutASI(child.getId(), d); 
					for (int i=0; i<temp.size(); i++) {
						list.add(new UD_FoodEaten_Temp(temp.get(i)));
					}
				} else {
					list = UD_FoodEaten_Temp.getFoodEatenWithoutASI(child.getId(), d);
				}
			}
		} else {
			listFromTemplate((int) idMenu);
		}
		
		adapterTaken = new NutritionChartAdapter(this, listTaken);
		listViewTaken.setAdapter(adapterTaken);

		for (UD_FoodEaten_Temp e : list) {
			Log.d(NutritionTemplateAddActivity.class.getSimpleName(), e.toString());
		}
		
		adapter = new NutritionFoodAddAdapter(this, list);
		listView.setAdapter(adapter);
		calculateListTaken();
	}

	/**
	 * Sums each nutrient over the working list through each entry's getNutrition, then rebuilds
	 * listTaken in a fixed order and notifies the adapter. Example: two entries whose energy
	 * values come out as 120 and 80 give an Energi row of 200 against nutriTarget.energi. An empty
	 * list gives all-zero rows.
	 */
	private void calculateListTaken() {
		float asi = 0f;
		float energi = 0f;
		float protein = 0f;
		float lemak = 0f;
		float karbohidrat = 0f;
		float kalsium = 0f;
		float pospor = 0f;
		float besi = 0f;
		float vitA = 0f;
		float vitB1 = 0f;
		float vitC = 0f;
		float zn = 0f;

		for (int i = 0; i < list.size(); i++) {
			// Only entries with idFood 143 count toward the ASI total, and they add their raw
			// porsi rather than a value from getNutrition.
			if (list.get(i).idFood == 143) {
				asi += list.get(i).porsi;
			}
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

		// Cleared and refilled rather than replaced, because adapterTaken holds this same list
		// object.
		listTaken.clear();

		// The ASI row appears only in ASI mode and when the child's age on the date is below 24;
		// its target is a fixed 1000.
		if (editASI && child.getAgeOnDate(selectedDate) < 24)
			listTaken.add(new NutritionTaken("ASI", "ml", (float) asi, 1000));
		listTaken.add(new NutritionTaken("Energi", "cal", (float) energi,
				nutriTarget.energi));
		listTaken.add(new NutritionTaken("Protein", "gr", protein,
				nutriTarget.protein));
		listTaken.add(new NutritionTaken("Lemak", "gr", lemak,
				nutriTarget.lemak));
		listTaken.add(new NutritionTaken("Karbohidrat", "gr", karbohidrat,
				nutriTarget.karbohidrat));
		listTaken.add(new NutritionTaken("Kalsium", "mg", kalsium,
				nutriTarget.kalsium));
		listTaken.add(new NutritionTaken("Pospor", "mg", pospor,
				nutriTarget.pospor));
		listTaken
				.add(new NutritionTaken("Besi", "mg", besi, nutriTarget.besi));
		listTaken.add(new NutritionTaken("Vit A", "mcg", vitA,
				nutriTarget.vitA));
		listTaken.add(new NutritionTaken("Vit B1", "mg", vitB1,
				nutriTarget.vitB1));
		listTaken.add(new NutritionTaken("Vit C", "mg", vitC,
				nutriTarget.vitC));
		listTaken.add(new NutritionTaken("Zn", "mcg", zn, nutriTarget.zn));

		adapterTaken.notifyDataSetChanged();
	}

	@Override
	protected void onViewCreated() {
		loadContent();
		// The add-food tip shows on the first visit only; the stored flag keeps it from showing
		// again.
		boolean dialogMenu = KVStorage.getBoolean(this, "dialogMenu", false);
		if (!dialogMenu) {
			dialogTitle.setText(getString(R.string.nutrition_tips_menu_baru_title));
			dialogContentTextView.setText(getString(R.string.nutrition_tips_menu_baru_content));
			dialogImage.setImageResource(R.drawable.tutorial_tambah_makanan);
			dialog.show();
			KVStorage.putBoolean(this, "dialogMenu", true);
		}
		// The save tip shows when the intent sets fromMenu and either the tip was never seen or no
		// saved menu exists. The same dialog is reused, so when both tips qualify the save tip's
		// text and image replace the first tip's.
		boolean fromSave = getIntent().getBooleanExtra("fromMenu", false);
		if (fromSave) {
			boolean dialogSimpan = KVStorage.getBoolean(this, "dialogSimpan", false);
			if (!dialogSimpan || UD_MomMenu.isEmpty()) {
				dialogTitle.setText(getString(R.string.nutrition_tips_simpan_menu_title));
				dialogContentTextView.setText(getString(R.string.nutrition_tips_simpan_menu_content));
				dialogImage.setImageResource(R.drawable.tutorial_simpan_makanan);
				dialog.show();
				KVStorage.putBoolean(this, "dialogSimpan", true);
			}
		}
		
	}

	/**
	 * Reads the stored edit flag, which onFoodDeleted sets and saving or discarding clears; when
	 * set, leaving asks whether to save instead of closing.
	 */
	@Override
	public void onBackPressed() {
		boolean editMode = KVStorage.getBoolean(this, "mommychi.nutrition.edit_mode", false);
		if (editMode) {
			openAlert();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * One dispatcher for tabs, add, save, template, tip dialog and back, comparing the clicked
	 * view against each stored view in turn.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(tabKebutuhan)) {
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
			Intent i = new Intent(this, NutritionFoodChooseActivity.class);
			i.putExtra("child.id", child.getId());
			i.putExtra("mommychi.nutrition.screen_mode", mode);
			i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			i.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(i);
			Transition.goForward(this);
		} else if (v.equals(saveMenuButton)) {
			saveUDFoodEaten();
		} else if (v.equals(dialogOkButton)) {
			dialog.dismiss();
		} else if (v.equals(saveTemplateButton)) {
			// Saving as a template passes the day's entries as a JSON string to the template save
			// screen instead of posting them from here.
			Intent i = new Intent(this, NutritionTemplateSaveActivity.class);
			i.putExtra("child.id", child.getId());
			String menu = generateJsonEaten();
			i.putExtra("menu", menu);
			i.putExtra("mommychi.nutrition.screen_mode", mode);
			i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			startActivity(i);
			Transition.goForward(this);
		} else if (v.equals(backButton)) {
			onBackPressed();
		}
	}

	/**
	 * Opens the edit screen for the tapped entry, identified by its server id under
	 * EXTRA_EATEN_ID.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "pos = " + pos);
		UD_FoodEaten_Temp eaten = list.get(pos);
		if (eaten != null) {
			Intent i = new Intent(this, NutritionFoodEditActivity.class);
			i.putExtra("child.id", child.getId());
			i.putExtra("mommychi.nutrition.edit_asi", editASI);
			i.putExtra("mommychi.nutrition.screen_mode", mode);
			i.putExtra(NutritionTemplateAddActivity.EXTRA_EATEN_ID, eaten.idServer);
			i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			i.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(i);
			Transition.goForward(this);
		}
	}
	
	/**
	 * Builds the payload from the temporary store for the selected day, using the ASI or non-ASI
	 * query chosen by editASI, not from the in-memory list. Entries are joined with commas inside
	 * brackets: two entries give [a,b], none gives [].
	 */
	private String generateJsonEaten() {
		String json = "";
		List<UD_FoodEaten_Temp> temp;
		String d = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
		if (editASI) {
			temp = UD_FoodEaten_Temp.getWithASIWithDeleted(child.getId(), d);
		} else{
			temp = UD_FoodEaten_Temp.getWithoutASIWithDeleted(child.getId(), d);
		}
		for (int i=0; i<temp.size(); i++) {
			if (!json.equals("")) json += ",";
			json += temp.get(i).toJsonString();
		}
		json = "[" + json + "]";
		Log.d("SAVE", "json = " + json);
		return json;
	}
	/**
	 * Same bracketed, comma-joined format, but built from the in-memory working list.
	 */
	private String generateJsonTemplate() {
		String json = "";
		for (int i=0; i<list.size(); i++) {
			if (!json.equals("")) json += ",";
			json += list.get(i).toJsonString();
		}
		return "[" + json + "]";
	}

	// Save food eaten to server
	private void saveUDFoodEaten() {
		// The progress indicator stays up until one of the two callbacks dismisses it; the
		// language value sent is fixed.
		showProgress(R.string.msg_loading_data);
		
		Log.d(NutritionTemplateAddActivity.class.getSimpleName(), "Save food eaten to server");
		
		String lang = "id";
		String menu = generateJsonEaten();
		Log.d("SAVE", "json = " + menu);
		new PostUDFoodEaten(SessionLib.getCredential(this), child.getId(), menu, lang,
				new MommychiRequest.Handler<ListFoodEaten>(this) {
					@Override
					public void onSuccess(ListFoodEaten result) {
						// Local temporary rows are discarded and each entry returned by the server
						// is written back, then the edit flag is cleared and the menu screen is
						// brought forward with CLEAR_TOP and fromSave before this screen finishes.
						dismissProgress();
						UD_FoodEaten.deleteTemporaryData();
						for (UD_FoodEaten eaten : result.list) {
							eaten.update();
							Log.d(
									NutritionTemplateAddActivity.class
											.getSimpleName(),
									eaten.toJsonString());
						}
						
						KVStorage.putBoolean(NutritionTemplateAddActivity.this, "mommychi.nutrition.edit_mode", false);
						
						Intent i = new Intent(NutritionTemplateAddActivity.this, NutritionMenuAddActivity.class);
						i.putExtra("child.id", child.getId());
						i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
						i.putExtra("fromSave", true);
						i.putExtra("mommychi.nutrition.screen_mode", mode);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						Transition.goBack(NutritionTemplateAddActivity.this);
						finish();
					}

					@Override
					public void onFailure(String message) {
						// Only a toast is shown; temporary rows and the edit flag are left as they
						// were, so the save can be tried again.
						dismissProgress();
						Toast.makeText(
								NutritionTemplateAddActivity.this,
								R.string.msg_connection_failed,
								Toast.LENGTH_SHORT).show();
						Log.d(
								NutritionTemplateAddActivity.class
										.getSimpleName(),
								"saveFoodEaten = " + message);
					}
				}).send();
	}

	/**
	 * An entry with idServer above 0 is kept and saved with isDeleted set, while any other entry
	 * is deleted outright. The entry is read before it is removed from the list; totals are then
	 * recalculated and the stored edit flag set so leaving prompts to save.
	 */
	@Override
	public void onFoodDeleted(long pos) {
		UD_FoodEaten_Temp eaten = list.get((int) pos);
		if (eaten != null) {
			if (eaten.idServer > 0) {
				eaten.isDeleted = true;
				eaten.save();
			} else {
				eaten.delete();
			}
			Toast.makeText(this, eaten.name + " dihapus", Toast.LENGTH_SHORT).show();
			list.remove((int) pos);
			adapter.notifyDataSetChanged();
			calculateListTaken();
			KVStorage.putBoolean(this, "mommychi.nutrition.edit_mode", true);
		}
	}

	/**
	 * Same hand-off to the edit screen as onItemClick, triggered from the adapter's edit control.
	 */
	@Override
	public void onFoodEdited(long pos) {
		UD_FoodEaten_Temp eaten = list.get((int) pos);
		if (eaten != null) {
			Intent i = new Intent(this, NutritionFoodEditActivity.class);
			i.putExtra("child.id", child.getId());
			i.putExtra("mommychi.nutrition.edit_asi", editASI);
			i.putExtra("mommychi.nutrition.screen_mode", mode);
			Log.d("EDITED", "eaten id = " + eaten.idServer);
			i.putExtra(NutritionTemplateAddActivity.EXTRA_EATEN_ID, eaten.idServer);
			Log.d("EDITED", "selectedDate = " + selectedDate.getTime());
			i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			i.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(i);
			Transition.goForward(this);
		}
	}
	
	/**
	 * Yes starts the save and clears the edit flag at once, before the server answers; No clears
	 * the flag, drops temporary rows and closes the screen without saving.
	 */
	private void openAlert() {
		QustomDialogBuilder alertDialogBuilder = new QustomDialogBuilder(this);
		alertDialogBuilder
				.setTitle("Kalkulator Nutrisi")
				.setMessage(
						"Perubahan belum tersimpan. Apakah Anda ingin menyimpan perubahan tersebut?")
				.setDividerColor("#D9281D").setTitleColor("#D9281D");
		alertDialogBuilder.setPositiveButton("Ya",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						saveUDFoodEaten();
						KVStorage.putBoolean(NutritionTemplateAddActivity.this, "mommychi.nutrition.edit_mode", false);
					}
				});
		alertDialogBuilder.setNegativeButton("Tidak",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						KVStorage.putBoolean(NutritionTemplateAddActivity.this, "mommychi.nutrition.edit_mode", false);
						UD_FoodEaten.deleteTemporaryData();
						finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
