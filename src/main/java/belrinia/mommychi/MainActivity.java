/*
 * Home menu screen: on creation it applies the stored language, inflates the layout and wires the
 * buttons to onClick, which opens the matching feature screen with a forward transition. Each
 * onResume checks the login session and calls reloadData, which fills the mother's name, age and
 * photo and rebuilds the pregnancy and baby circles from ChildDAO. onStart and onStop pair
 * analytics sessions with stopping and running NotificationTask. Back press asks for confirmation
 * first, and finish always adds the back transition.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.models.Child;
import app.models.Mom;
import app.models.dao.ChildDAO;
import app.models.dao.MomDAO;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.MagicTextView;
import app.utils.Transition;
import app.utils.Unit;

import co.onebit.android.layout.QustomDialogBuilder;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.util.Locale;

import belrinia.mommychi.album.TemplateListActivity;
import belrinia.mommychi.article.ArticleSearchActivity;
import belrinia.mommychi.baby.BabyListActivity;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.calculator.CalculatorMainActivity;
import belrinia.mommychi.facility.FacilityMainActivity;
import belrinia.mommychi.games.GameListActivity;
import belrinia.mommychi.music.MusicActivity;
import belrinia.mommychi.notification.NotificationTask;
import belrinia.mommychi.pregnancy.PregnancyListActivity;
import belrinia.mommychi.tutorial.TutorialMainActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

import ru.cynovan.widget.CircleLayout;

public class MainActivity extends Activity implements View.OnClickListener {

	private SmartImageView profileImageView;
	private ImageButton editButton;
	private ImageButton backButton;
	private ImageButton searchButton;
	private ImageButton babyButton;
	private ImageButton pregnancyButton;
	private HorizontalScrollView mainScrollView;
	private Button aboutButton, consultationButton, shopButton, musicButton;
	private ImageView arrowRight, arrowLeft;
	private Button galleryButton, calculatorButton, facilityButton,
			tutorialButton;
	private Button gameButton;
	private MagicTextView nameTextView;
	private MagicTextView detailTextView;
	private CircleLayout babyCircle;
	private CircleLayout pregnancyCircle;
	private Locale myLocale;

	LinearLayout mainArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = this.getResources();
		Configuration conf = res.getConfiguration();
		// The language chosen in settings ("in" until then) is applied before setContentView so the
		// layout inflates with those resources. It is kept in myLocale so onConfigurationChanged can
		// apply it again.
		myLocale = new Locale(KVStorage.getString(this, BaseActivity.LANG, "in"));
		DisplayMetrics dm = res.getDisplayMetrics();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.activity_main);
		initComponents();
		// A launch intent carrying an "image" extra also opens PopupActivity over the menu;
		// without it nothing extra is shown.
		if (getIntent().getStringExtra("image") != null) {
			checkPopupPromote();
		}
	}

	/**
	 * Forwards the same "image" string to PopupActivity, which is started on top of this activity
	 * without finishing it.
	 */
	private void checkPopupPromote() {
		Intent intent = new Intent(MainActivity.this, PopupActivity.class);
		intent.putExtra("image", getIntent().getStringExtra("image"));
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Main_Menu");
		// Notification work is stopped while the menu is visible and started again in onStop; each
		// call builds a new NotificationTask, and this class keeps no reference between the two.
		new NotificationTask(MainActivity.this).stop();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes any notification currently shown under id 123.
		mNotificationManager.cancel(123);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
		new NotificationTask(MainActivity.this).run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pregnancyButton.setImageResource(R.drawable.main_pregnancy_button);
		babyButton.setImageResource(R.drawable.main_baby_button);
		galleryButton
				.setBackgroundResource(R.drawable.main_toolbar_gallery_button);
		calculatorButton
				.setBackgroundResource(R.drawable.main_toolbar_calculator_button);
		facilityButton
				.setBackgroundResource(R.drawable.main_toolbar_facility_button);
		shopButton.setBackgroundResource(R.drawable.main_toolbar_shop_button);
		gameButton.setBackgroundResource(R.drawable.main_toolbar_game_button);
		consultationButton
				.setBackgroundResource(R.drawable.main_toolbar_consultation_button);
		musicButton.setBackgroundResource(R.drawable.main_toolbar_music_button);
		aboutButton.setBackgroundResource(R.drawable.main_toolbar_about_button);
		tutorialButton
				.setBackgroundResource(R.drawable.main_toolbar_tutorial_button);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		if (this != null) {
			// With no login the activity is finished; the call to reloadData below still follows
			// in the same pass.
			if (!SessionLib.isLogin(this)) {
				finish();
			}
		}
		reloadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// onActivityResult runs before onResume, so with RESULT_OK the data is loaded twice in a
		// row; other result codes leave the reload to onResume.
		if (resultCode == RESULT_OK) {
			reloadData();
		}
	}

	/**
	 * Refreshes everything that depends on stored data: the Mom record for the header and ChildDAO
	 * for both circles, whose views are removed and rebuilt on each call so repeated calls do not
	 * pile up thumbnails. Any exception in the block is treated as an invalid session.
	 */
	private void reloadData() {
		try {
			Mom mom = MomDAO.get(getApplicationContext());
			nameTextView.setText(mom.getName());
			// The age text comes from Mom.getAge with this activity's context and always ends in
			// ". ".
			detailTextView.setText(mom.getAge(this) + ". ");

			// An empty image URL skips the load, so the profile view keeps the image the layout
			// gives it; a null URL throws here and takes the catch path.
			if (!mom.getImageUrl().equals("")) {
				profileImageView.setImageUrl(mom.getImageUrl());
			}

			// Thumbnail side in dp is chosen from the screen_size string resource, compared
			// ignoring case: 25 by default, 37 for "large" and 55 for "xlarge". A "large" device
			// thus gets 37 dp, converted by Unit.getPixelFromDp and truncated to int.
			float circleSize = 25;
			if (getString(R.string.screen_size).equalsIgnoreCase("large")) {
				circleSize = 37;
			} else if (getString(R.string.screen_size).equalsIgnoreCase(
					"xlarge")) {
				circleSize = 55;
			}
			final int px = (int) Unit.getPixelFromDp(circleSize, this);

			// Each circle is cleared and then given two blank Views before any child image, so the
			// thumbnails always follow those two entries in the CircleLayout's child order.
			pregnancyCircle.removeAllViews();
			pregnancyCircle.addView(new View(this));
			pregnancyCircle.addView(new View(this));
			babyCircle.removeAllViews();
			babyCircle.addView(new View(this));
			babyCircle.addView(new View(this));

			// Children of type "fetus" go to the pregnancy circle, each in a freshly inflated
			// image view of px by px; an empty list leaves only the two blank views.
			for (Child child : new ChildDAO(this).findByType("fetus")) {
				final SmartImageView siv = (SmartImageView) LayoutInflater
						.from(this)
						.inflate(R.layout.child_circle_image_view, null);
				pregnancyCircle.addView(siv, px, px);
				siv.setImageUrl(child.getImageUrlThumb(),
						new SmartImageTask.OnCompleteListener() {

							@Override
							public void onComplete(Bitmap bmp) {
								Bitmap src = BmpUtil.drawableToBitmap(siv
										.getDrawable());
								Bitmap alpha = BitmapFactory.decodeResource(
										getResources(), R.drawable.alpha);
								siv.setImageBitmap(BmpUtil
										.createBitmapWithAlphaMask(src, alpha));
								// The mask bitmap is decoded anew for each completed load and
								// recycled right after masking, so it is never shared between
								// thumbnails.
								alpha.recycle();
							}
						});

			}

			// Same steps as the pregnancy loop, applied to children of type "baby".
			for (Child child : new ChildDAO(this).findByType("baby")) {
				final SmartImageView siv = (SmartImageView) LayoutInflater
						.from(this)
						.inflate(R.layout.child_circle_image_view, null);
				babyCircle.addView(siv, px, px);
				siv.setImageUrl(child.getImageUrlThumb(),
						new SmartImageTask.OnCompleteListener() {

							@Override
							public void onComplete(Bitmap bmp) {
								Bitmap src = BmpUtil.drawableToBitmap(siv
										.getDrawable());
								Bitmap alpha = BitmapFactory.decodeResource(
										getResources(), R.drawable.alpha);
								siv.setImageBitmap(BmpUtil
										.createBitmapWithAlphaMask(src, alpha));
								alpha.recycle();
							}
						});

			}
		} catch (Exception e) {
			// Reached on any exception from the DAO calls, view updates or image setup; the user
			// is told, logged out and sent to LoginActivity before this activity finishes.
			Toast.makeText(this, R.string.msg_token_invalid, Toast.LENGTH_LONG)
					.show();

			App.logout(MainActivity.this);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			Transition.goBack(MainActivity.this);
			finish();
		}

	}

	/**
	 * Must run after setContentView and before reloadData, which uses nameTextView, detailTextView
	 * and both circles looked up here.
	 */
	private void initComponents() {

		profileImageView = (SmartImageView) findViewById(R.id.profileImageView);
		editButton = (ImageButton) findViewById(R.id.editButton);
		backButton = (ImageButton) findViewById(R.id.backButton);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		babyButton = (ImageButton) findViewById(R.id.babyButton);
		pregnancyButton = (ImageButton) findViewById(R.id.pregnancyButton);
		arrowLeft = (ImageView) findViewById(R.id.arrowLeft);
		arrowRight = (ImageView) findViewById(R.id.arrowRight);
		mainScrollView = (HorizontalScrollView) findViewById(R.id.mainScrollView);
		mainScrollView = (HorizontalScrollView) findViewById(R.id.mainScrollView);

		galleryButton = (Button) findViewById(R.id.galleryButton);
		calculatorButton = (Button) findViewById(R.id.calculatorButton);
		facilityButton = (Button) findViewById(R.id.facilityButton);
		shopButton = (Button) findViewById(R.id.shopButton);
		gameButton = (Button) findViewById(R.id.gameButton);
		consultationButton = (Button) findViewById(R.id.consultationButton);
		musicButton = (Button) findViewById(R.id.musicButton);
		aboutButton = (Button) findViewById(R.id.aboutButton);
		tutorialButton = (Button) findViewById(R.id.tutorialButton);

		nameTextView = (MagicTextView) findViewById(R.id.nameTextView);
		detailTextView = (MagicTextView) findViewById(R.id.detailTextView);

		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		babyButton.setOnClickListener(this);
		pregnancyButton.setOnClickListener(this);
		mainArea = (LinearLayout) findViewById(R.id.main);
		// Arrow visibility is recomputed on each touch of the scroller; returning false leaves the
		// event to the HorizontalScrollView so scrolling still works. The listener runs before the
		// view handles the event, so it sees the offset from before that event.
		mainScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				adjustArrowVisibility();
				return false;
			}
		});
		galleryButton.setOnClickListener(this);
		calculatorButton.setOnClickListener(this);
		facilityButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		gameButton.setOnClickListener(this);
		consultationButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);

		Font.applyDrStyleBigName(nameTextView, getAssets(), R.dimen.dr_font_name);
		Font.applyDrStyleBigName(detailTextView, getAssets(), R.dimen.dr_font_age);

		babyCircle = (CircleLayout) findViewById(R.id.babyCircle);
		pregnancyCircle = (CircleLayout) findViewById(R.id.pregnancyCircle);
	}

	@Override
	public void onBackPressed() {
		openAlert();
	}

	@Override
	public void finish() {
		super.finish();
		Transition.goBack(MainActivity.this);
	}

	private void openAlert() {

		// The positive button cancels the dialog and calls finish, closing the menu; the negative
		// button only closes the dialog.
		QustomDialogBuilder alertDialogBuilder = new QustomDialogBuilder(this);
		alertDialogBuilder
				.setTitle("Mommychi")
				.setMessage("Apakah Anda yakin ingin keluar dari aplikasi ini?")
				.setDividerColor("#6CAB00")
				.setTitleColor("#6CAB00");
		alertDialogBuilder.setPositiveButton("Ya",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("Batal",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Shows the left arrow only when scrolled past 200 px and hides the right one within tolerance
	 * of the end. maxScrollX is content width minus viewport width: with content 1500 and viewport
	 * 500 it is 1000, so scrollX 950 (at least 900) hides the right arrow, and scrollX 150 hides
	 * the left one.
	 */
	private void adjustArrowVisibility() {
		int tolerance = 100;
		int maxScrollX = mainScrollView.getChildAt(0).getMeasuredWidth()
				- mainScrollView.getMeasuredWidth();
		if (mainScrollView.getScrollX() <= 200) {
			arrowLeft.setVisibility(View.GONE);
		} else {
			arrowLeft.setVisibility(View.VISIBLE);
		}

		if (mainScrollView.getScrollX() >= maxScrollX - tolerance) {
			arrowRight.setVisibility(View.GONE);
		} else {
			arrowRight.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Applies lang as default and resource locale, then starts this screen again with its own
	 * intent and finishes the current one; the new instance takes its locale in onCreate from the
	 * value stored under BaseActivity.LANG.
	 */
	public void setLocale(String lang) {
		Log.d("Locale2", lang);
		myLocale = new Locale(lang);
		Locale.setDefault(myLocale);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;

		res.updateConfiguration(conf, dm);

		Intent refresh = getIntent();
		startActivity(refresh);
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView != backButton) {
			if (clickedView == aboutButton) {
				Intent intent = new Intent(MainActivity.this,
						AboutActivity.class);
				startActivity(intent);
			} else if (clickedView == searchButton) {
				Intent intent = new Intent(MainActivity.this,
						ArticleSearchActivity.class);
				startActivity(intent);
			} else if (clickedView == editButton) {
				Intent intent = new Intent(MainActivity.this,
						ProfileActivity.class);
				startActivity(intent);
			} else if (clickedView == pregnancyButton) {
				Intent intent = new Intent(MainActivity.this,
						PregnancyListActivity.class);
				startActivity(intent);
			} else if (clickedView == babyButton) {
				Intent intent = new Intent(MainActivity.this,
						BabyListActivity.class);
				startActivity(intent);
			} else if (clickedView == calculatorButton) {
				Intent intent = new Intent(MainActivity.this,
						CalculatorMainActivity.class);
				startActivity(intent);
			} else if (clickedView == facilityButton) {
				Intent intent = new Intent(MainActivity.this,
						FacilityMainActivity.class);
				startActivity(intent);
			} else if (clickedView == galleryButton) {
				Intent intent = new Intent(MainActivity.this,
						TemplateListActivity.class);
				startActivity(intent);
			} else if (clickedView == facilityButton) {
				Intent intent = new Intent(MainActivity.this,
						FacilityMainActivity.class);
				startActivity(intent);
			} else if (clickedView == shopButton) {
				// The webview.* extras are read by MainWebViewActivity, whose getUrl returns
				// webview.url; shop and consultation differ only in the URL and the Flurry event
				// logged after starting.
				Intent intent = new Intent(MainActivity.this,
						MainWebViewActivity.class);
				intent.putExtra("webview.is_padded", true);
				intent.putExtra("webview.use_navigation", true);
				intent.putExtra(
						"webview.url",
						"http://www.shop.example/?utm_source=mommychi&utm_medium=android&utm_campaign=belanja");
				startActivity(intent);
				FlurryAgent.logEvent("Main_Shop");
			} else if (clickedView == consultationButton) {
				Intent intent = new Intent(MainActivity.this,
						MainWebViewActivity.class);
				intent.putExtra("webview.is_padded", true);
				intent.putExtra("webview.use_navigation", true);
				intent.putExtra("webview.url",
						"http://www.consult.example/tanyadokter");
				startActivity(intent);
				FlurryAgent.logEvent("Main_Consultation");
			} else if (clickedView == musicButton) {
				Intent intent = new Intent(MainActivity.this,
						MusicActivity.class);
				startActivity(intent);
			} else if (clickedView == gameButton) {
				Intent intent = new Intent(MainActivity.this,
						GameListActivity.class);
				startActivity(intent);
			} else if (clickedView == tutorialButton) {
				Intent intent = new Intent(MainActivity.this,
						TutorialMainActivity.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage(R.string.msg_feature_not_yet);
				b.setPositiveButton("OK", null);
				b.show();
			}
		}
		Transition.goForward(MainActivity.this);
	}
}
