/*
 * Shows one child's food entries for a selected date, split into a list of entries whose idFood is
 * 143 and a list of all other entries, and sends taps on the add, edit, template and ASI buttons
 * to the matching screens. initData runs first and reads the child, date and screenMode from the
 * intent. getContentView then inflates the layout and builds both dialogs, and onViewCreated
 * applies screenMode, which loads the lists from UD_FoodEaten. While getTipsAge2 is 6 or less,
 * add, edit and template taps first pass through a two-step dialogASI confirmation, with the
 * pending action kept in addMode. A tap on a row's check button comes back through checkedChanged,
 * which posts that entry to the server and, on success, refreshes both lists in place.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_MomMenu;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostGiveFoodEaten;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

public class NutritionMenuAddActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NutritionMenuAddAdapter.OnCheckedChangeListener {
	/**
	 * Values for screenMode. The value is read from the SCREEN_MODE intent extra and forwarded
	 * unchanged to the screens started from here.
	 */
	public static final int SCREEN_MODE_ASI = 0;
	public static final int SCREEN_MODE_MPASI = 1;
	public static final int SCREEN_MODE_MAKANAN = 2;
	/**
	 * Extra set to true when gotoTemplateAdd opens NutritionTemplateAddActivity.
	 */
	public static final String FROM_MENU = "mommychi.nutrition.menu";

	/**
	 * Intent extra keys sent to the started screens. EDIT_MODE is also used as a KVStorage key,
	 * which initData resets to false.
	 */
	public static final String SCREEN_MODE = "mommychi.nutrition.screen_mode";
	public static final String EXTRA_ORIGIN = "mommychi.nutrition.origin_menu";
	public static final String EDIT_MODE = "mommychi.nutrition.edit_mode";
	public static final String EDIT_ASI = "mommychi.nutrition.edit_asi";

	private int screenMode;

	private Child child;
	private Date selectedDate;

	/**
	 * The day's entries split by idFood: listASI holds those equal to 143 and list holds the rest.
	 * The adapters hold these same list objects, so a refresh must change them in place or build
	 * new adapters.
	 */
	private List<UD_FoodEaten> list;
	private List<UD_FoodEaten> listASI;

	private RelativeLayout asiContainer;
	private LinearLayout emptyASIContainer;
	private LinearLayout emptyContainer;
	private LinearLayout makananContainer;

	private TextView nameTextView;
	private TextView emptyText;
	private TextView dialogTitle;
	private TextView dialogContentTextView;
	private ImageView dialogImage;

	private ImageButton addButton;
	private ImageButton addASIButton;
	private ImageButton editButton;
	private ImageButton editASIButton;
	private ImageButton templateButton;
	private ImageButton dialogOkButton;
	private ImageButton tambahSmallButton;
	private ImageButton dialogASIYesButton;
	private ImageButton dialogASINoButton;
	private TextView dialogASIContentTextView;
	private Dialog dialog;
	private Dialog dialogASI;
	private NutritionMenuAddAdapter adapter;
	private NutritionMenuAddAdapter adapterASI;
	private ListView listView;
	private ListView listViewASI;
	/**
	 * The action a confirmed dialogASI carries out: 1 add, 3 edit, 4 menu template. Values 1 and 3
	 * are passed straight to gotoTemplateAdd.
	 */
	private int addMode;

	@Override
	protected void initData() {
		ChildDAO childDAO = new ChildDAO(this);
		// A missing extra yields -1. The lookup result is used without a check below, so the
		// caller must send the id of an existing child.
		int id = getIntent().getIntExtra("child.id", -1);

		child = childDAO.findOne(id);
		// The extra holds epoch milliseconds; when it is missing the current time is used.
		selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date()
				.getTime()));
		addMode = 1;
		screenMode = getIntent().getIntExtra(SCREEN_MODE, SCREEN_MODE_MPASI);

		// At age 24 or more on the date, the requested mode is overridden. For example, an MPASI
		// request for a child aged 30 becomes SCREEN_MODE_MAKANAN.
		if (child.getAgeOnDate(selectedDate) >= 24) {
			screenMode = SCREEN_MODE_MAKANAN;
		}

		// Clears temporary UD_FoodEaten data before anything is loaded. The KVStorage edit flag is
		// reset to false each time this screen starts.
		UD_FoodEaten.deleteTemporaryData();

		KVStorage.putBoolean(this, EDIT_MODE, false);

	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_nutrition_add);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_add,
				null);

		//@formatter:off
		TextView asiTextView 		= (TextView) contentView.findViewById(R.id.label_asi);
		Font.applyFormStyle(asiTextView, this.getAssets());

		emptyText					= (TextView) contentView.findViewById(R.id.empty_text);
		Font.applyFormStyle(emptyText, this.getAssets());

		
		asiContainer 				= (RelativeLayout) contentView.findViewById(R.id.asi_container);
		emptyASIContainer			= (LinearLayout) contentView.findViewById(R.id.asi_empty_container);
		makananContainer 			= (LinearLayout) contentView.findViewById(R.id.makanan_container);
		emptyContainer 				= (LinearLayout) contentView.findViewById(R.id.empty_container);
		
		tambahSmallButton			= (ImageButton) contentView.findViewById(R.id.button_tambah_small);
		addButton 					= (ImageButton) contentView.findViewById(R.id.button_add);
		templateButton				= (ImageButton) contentView.findViewById(R.id.button_template);
		
		tambahSmallButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		templateButton.setOnClickListener(this);

		TextView titleASI	= (TextView) contentView.findViewById(R.id.header_asi);
		Font.applyTitleFont(titleASI, getAssets());
		titleASI.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources()
				.getDimension(R.dimen.kalnut_font_subtitle));

		nameTextView 				= (TextView) contentView.findViewById(R.id.label_name);
		Font.applyTitleFont(nameTextView, this.getAssets());
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources()
				.getDimension(R.dimen.kalnut_font_subtitle));
		
		addASIButton				= (ImageButton) contentView.findViewById(R.id.button_add_asi);
		addASIButton.setOnClickListener(this);
		
		editASIButton				= (ImageButton) contentView.findViewById(R.id.button_edit_asi);
		editASIButton.setOnClickListener(this);
		
		editButton					= (ImageButton) contentView.findViewById(R.id.button_edit);
		editButton.setOnClickListener(this);
		

		
		listViewASI			= (ListView) contentView.findViewById(R.id.listViewAsi);
		listViewASI.setOnItemClickListener(this);
		listViewASI.setDivider(null);
		listViewASI.setDividerHeight(0);
		
		listView					= (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Tips dialog: no title, transparent background, wrap-content size. Touches outside are
		// ignored, so only dialogOkButton closes it.
		this.dialog 				= new Dialog(this);
		Window window 				= getWindow();
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.dialog.setContentView(R.layout.popup_nutrition_tips_image);
		this.dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialogTitle			= (TextView)dialog.findViewById(R.id.dialog_label_title);
		Font.applyTitleFont(dialogTitle, this.getAssets());
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.dialogContentTextView 	= (TextView)dialog.findViewById(R.id.dialog_label_content);
		Font.applyFormStyle(dialogContentTextView, this.getAssets());
		this.dialogImage 			= (ImageView)dialog.findViewById(R.id.dialog_image);
		
		this.dialogOkButton 		= (ImageButton)dialog.findViewById(R.id.dialog_button_ok);
		this.dialogOkButton.setOnClickListener(this);
		
		// One confirmation dialog serves both confirmation steps. Its text, Yes image and No
		// visibility are rewritten before each show.
		dialogASI = new Dialog(this);
		window = getWindow();
		dialogASI.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogASI.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogASI.setContentView(R.layout.popup_nutrition_asi);
		dialogASI.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogASI.setCanceledOnTouchOutside(false);
		
		dialogASIContentTextView = (TextView)dialogASI.findViewById(R.id.dialog_label_content);
		Font.applyFormStyle(dialogASIContentTextView, this.getAssets());
		
		dialogASIYesButton = (ImageButton)dialogASI.findViewById(R.id.dialog_button_yes);
		dialogASIYesButton.setOnClickListener(this);
		
		dialogASINoButton = (ImageButton)dialogASI.findViewById(R.id.dialog_button_no);
		dialogASINoButton.setOnClickListener(this);
		
		//@formatter:on
		return contentView;
	}

	/**
	 * Rebuilds only the 143 list and its adapter and leaves list and adapter as they are. The date
	 * is passed to getFoodEaten as a yyyy-MM-dd string.
	 */
	protected void loadContentASI() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		List<UD_FoodEaten> listEaten = UD_FoodEaten.getFoodEaten(child.getId(), sdf.format(selectedDate));
		listASI = new ArrayList<UD_FoodEaten>();

		for (UD_FoodEaten eaten : listEaten) {
			if (eaten.idFood == 143) {
				listASI.add(eaten);
			}
		}
		
		// With no entries, emptyASIContainer is shown and the list and both ASI buttons are
		// hidden; otherwise the reverse.
		if(listASI.size() == 0) {
			emptyASIContainer.setVisibility(View.VISIBLE);
			addASIButton.setVisibility(View.GONE);
			editASIButton.setVisibility(View.GONE);
			listViewASI.setVisibility(View.GONE);
		} else {
			emptyASIContainer.setVisibility(View.GONE);
			addASIButton.setVisibility(View.VISIBLE);
			editASIButton.setVisibility(View.VISIBLE);
			listViewASI.setVisibility(View.VISIBLE);
		}

		adapterASI = new NutritionMenuAddAdapter(this, listASI, 143);
		listViewASI.setAdapter(adapterASI);
	}
	
	/**
	 * Splits the day's entries into listASI and list in one pass, sets the visibility of both
	 * sections and attaches new adapters. The ASI adapter gets type 143, so its check taps are
	 * looked up in listASI in giveFoodEaten.
	 */
	protected void loadContent() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		List<UD_FoodEaten> listEaten = UD_FoodEaten.getFoodEaten(child.getId(), sdf.format(selectedDate));
		list = new ArrayList<UD_FoodEaten>();
		listASI = new ArrayList<UD_FoodEaten>();

		for (UD_FoodEaten eaten : listEaten) {
			if (eaten.idFood == 143) {
				listASI.add(eaten);
			} else {
				list.add(eaten);
			}
		}
		
		if(listASI.size() == 0) {
			emptyASIContainer.setVisibility(View.VISIBLE);
			addASIButton.setVisibility(View.GONE);
			editASIButton.setVisibility(View.GONE);
			listViewASI.setVisibility(View.GONE);
		} else {
			emptyASIContainer.setVisibility(View.GONE);
			addASIButton.setVisibility(View.VISIBLE);
			editASIButton.setVisibility(View.VISIBLE);
			listViewASI.setVisibility(View.VISIBLE);
		}

		adapterASI = new NutritionMenuAddAdapter(this, listASI, 143);
		listViewASI.setAdapter(adapterASI);
		
		if(list.size() == 0) {
			// templateButton is hidden here only when UD_MomMenu is empty; otherwise its
			// visibility is left as it was.
			if(UD_MomMenu.isEmpty())
				templateButton.setVisibility(View.GONE);
			
			editButton.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			// The empty text is replaced only when getTipsAge2 is above 24; at 24 or below, the
			// layout's text stays.
			if(child.getTipsAge2(selectedDate) > 24)
				emptyText.setText("Tambahkan Menu Makanan untuk buah hati Anda");
			
		} else {
			if(UD_MomMenu.isEmpty()) {
				templateButton.setVisibility(View.GONE);
			} else {
				templateButton.setVisibility(View.VISIBLE);
			}
			
			editButton.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// Built with the two-argument constructor, so its type is 0 and its check taps index into
		// list.
		adapter = new NutritionMenuAddAdapter(this, list);
		listView.setAdapter(adapter);
		
	}

	/**
	 * Every mode loads both lists. ASI mode then hides templateButton, and MAKANAN mode relabels
	 * the header and hides the whole ASI section before loading.
	 */
	private void setScreenMode(int screenMode) {
		if (screenMode == SCREEN_MODE_ASI) {

			loadContent();

			templateButton.setVisibility(View.GONE);


		} else if (screenMode == SCREEN_MODE_MPASI) {

			loadContent();

		} else if (screenMode == SCREEN_MODE_MAKANAN) {

			this.nameTextView.setText(getString(R.string.nutrition_add_makanan));

			this.asiContainer.setVisibility(View.GONE);

			loadContent();
		}
	}

	@Override
	protected void onViewCreated() {
		setScreenMode(screenMode);
		
		// The tips dialog appears at most once. It shows only when the screen is opened with
		// fromSave true and the dialogTandai flag is still unset, and the flag is then stored as
		// true.
		boolean fromSave = getIntent().getBooleanExtra("fromSave", false);
		
		if(!fromSave) {
			return;
		}
		
		boolean dialogSimpan = KVStorage.getBoolean(this, "dialogTandai", false);
		
		if(!dialogSimpan) {
			this.dialogTitle.setText(getString(R.string.nutrition_tips_tandai_makanan_title));
			this.dialogContentTextView.setText(getString(R.string.nutrition_tips_tandai_makanan_content));
			this.dialogImage.setImageResource(R.drawable.tutorial_tandai_makanan);
			this.dialog.show();
			KVStorage.putBoolean(this, "dialogTandai", true);

		}

	}

	/**
	 * input 1 opens the screen for adding, 2 sets both EDIT_MODE and EDIT_ASI, and 3 sets
	 * EDIT_MODE only. Any other value is handled like 1.
	 */
	private void gotoTemplateAdd(int input) {
		Intent i = new Intent(this, NutritionTemplateAddActivity.class);

		i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
		i.putExtra(FROM_MENU, true);
		i.putExtra("child.id", child.getId());
		i.putExtra(SCREEN_MODE, screenMode);

		if(input == 2) {
			i.putExtra(EDIT_MODE, true);
			i.putExtra(EDIT_ASI, true);
		} else if(input == 3) {
			i.putExtra(EDIT_MODE, true);
		}
		
		startActivity(i);
		Transition.goForward(this);
	}

	/**
	 * Clears temporary UD_FoodEaten data before leaving. Unlike gotoTemplateAdd, screenMode is not
	 * forwarded here.
	 */
	private void gotoMenuTemplate() {
		UD_FoodEaten.deleteTemporaryData();
		
		Intent i = new Intent(this, NutritionMenuTemplateActivity.class);

		i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
		i.putExtra("child.id", child.getId());

		startActivity(i);
		Transition.goForward(this);
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, dialog buttons included, so temporary data is cleared even when a
		// dialog is only dismissed.
		UD_FoodEaten_Temp.deleteTemporaryData();
		if (v.equals(addButton)) {
			// At age 6 or less, the first confirmation step is shown and addMode records the
			// action to carry out afterwards; older children go straight to the add screen. The
			// Yes image is reset here because the second step swaps it for the OK image.
			if(child.getTipsAge2(selectedDate) <= 6) {
				
				dialogASIYesButton.setImageResource(R.drawable.yes_dialog_button);
				
				dialogASIContentTextView.setText("Apakah Ibu yakin akan memberikan makanan selain Air Susu Ibu dalam tahapan ASI Ekslusif?");
				
				dialogASINoButton.setVisibility(View.VISIBLE);
				
				dialogASI.show();
				
				addMode = 1;
				
			} else {
				
				this.gotoTemplateAdd(1);

			}
		} else if (v.equals(editASIButton)) {

			// No age check here: editing the 143 entries always opens the template screen with
			// EDIT_ASI set.
			this.gotoTemplateAdd(2);

		} else if( v.equals(tambahSmallButton) || v.equals(addASIButton) ) {
			
			// Both buttons open the same screen and forward the origin flag, mode, child and date.
			Intent i = new Intent(this, NutritionFoodAddASIActivity.class);
			i.putExtra(EXTRA_ORIGIN, true);
			i.putExtra(SCREEN_MODE, screenMode);
			i.putExtra("child.id", child.getId());
			i.putExtra("NutritionMainActivity.date", selectedDate.getTime());

			startActivity(i);
			Transition.goForward(this);
			
		} else if (v.equals(templateButton)) {
			// This branch sets addMode to 4. Confirming therefore continues to the menu
			// template screen.
			if(child.getTipsAge2(selectedDate) <= 6) {
				
				dialogASIContentTextView.setText("Apakah Ibu yakin akan memberikan makanan selain Air Susu Ibu dalam tahapan ASI Ekslusif?");
				
				dialogASINoButton.setVisibility(View.VISIBLE);
				
				dialogASI.show();
				
				addMode = 4;
				
			} else {
				gotoMenuTemplate();
			}
		} else if (v.equals(editButton)) {
			if(child.getTipsAge2(selectedDate) <= 6) {
				
				dialogASIYesButton.setImageResource(R.drawable.yes_dialog_button);
				
				dialogASIContentTextView.setText("Apakah Ibu yakin akan memberikan makanan selain Air Susu Ibu dalam tahapan ASI Ekslusif?");
				
				dialogASINoButton.setVisibility(View.VISIBLE);
				
				dialogASI.show();
				
				addMode = 3;
				
			} else {
				
				this.gotoTemplateAdd(3);

			}
			
		} else if (v.equals(dialogOkButton)) {
			dialog.dismiss();
		} else if (v.equals(dialogASIYesButton)) {
			dialogASI.dismiss();
			// The No button's visibility marks the step. If it is visible, the first question was
			// just confirmed, so the follow-up notice is shown with only an OK button. If it is
			// hidden, that notice was acknowledged, so the stored addMode is carried out.
			if(this.dialogASINoButton.getVisibility() == View.VISIBLE) {
				
				this.dialogASIContentTextView.setText("Pastikan Ibu tidak memberikan makanan padat selain susu yang telah dikonsultasikan dahulu ke dokter. Sesuaikan jenis susu sesuai dengan kondisi serta usia bayi.");
				
				this.dialogASIYesButton.setImageResource(R.drawable.ok_button);
				
				this.dialogASINoButton.setVisibility(View.GONE);
				
				dialogASI.show();
				
			} else {
				
				// addMode 4 goes to the menu template screen, and 1 and 3 reach gotoTemplateAdd;
				// for example, 3 opens it with EDIT_MODE set.
				if(addMode == 4) {
					gotoMenuTemplate();
				} else {
					this.gotoTemplateAdd(addMode);
				}
				
			}
		} else if (v.equals(dialogASINoButton)) {
			dialogASI.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Called by either adapter with its own type: 0 from adapter, 143 from adapterASI.
	 */
	@Override
	public void checkedChanged(int type, int position) {
		giveFoodEaten(type, position);
	}

	/**
	 * type 0 picks the entry from list and any other value picks it from listASI, so the ASI
	 * adapter's 143 selects listASI. position must be valid for the chosen list as it was when the
	 * row was drawn.
	 */
	private void giveFoodEaten(int type, int position) {
		this.showProgress(R.string.msg_loading_data);
		Log.d(this.getClass().getSimpleName(), "Give food eaten to server");

		// The language code sent with the request is fixed.
		String lang 		= "id";
		UD_FoodEaten temp;
		
		if(type == 0) {
			temp = list.get(position);
		} else {
			temp = listASI.get(position);
		}

		new PostGiveFoodEaten(temp, SessionLib.getCredential(this), child.getId(), lang,
				new MommychiRequest.Handler<UD_FoodEaten>(this) {

					@Override
					public void onSuccess(UD_FoodEaten result) {
						NutritionMenuAddActivity.this.dismissProgress();
						// Stores the server's copy locally before the day's entries are read
						// again, so the reload includes the change.
						result.update();

						// Both lists are cleared and refilled rather than replaced, because the
						// adapters hold these same list objects and notifyDataSetChanged only
						// redraws the lists they already reference.
						if(list != null)
							list.clear();
						
						listASI.clear();
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date d = selectedDate;

						List<UD_FoodEaten> temp = UD_FoodEaten.getFoodEaten(child.getId(), sdf.format(d));

						for (UD_FoodEaten t : temp) {
							if (t.idFood == 143) {
								listASI.add(t);
							} else {
								if(list != null)
									list.add(t);
							}
						}
						
						adapterASI.notifyDataSetChanged();
						
						if(adapter != null)
							adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(String message) {
						NutritionMenuAddActivity.this.dismissProgress();
						Toast.makeText(NutritionMenuAddActivity.this,
								R.string.msg_connection_failed, Toast.LENGTH_SHORT).show();
						Log.d("NutritionMenuAddActivity", "giveFoodEaten = " + message);
					}
				}).send();
	}

}
