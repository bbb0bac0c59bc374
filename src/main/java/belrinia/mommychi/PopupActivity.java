/*
 * Shows a promotional popup image that was saved to this app's private files, and turns a tap on
 * it into a jump to a web address or to a screen in the app. The popup id and the image filename
 * arrive as intent extras. The id loads the PopupLog record, whose url and page fields decide
 * where a tap on the image leads. A URL wins over a page, and getTargetPage maps a page key to an
 * activity intent, or to SplashActivity when nobody is logged in.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.models.db.PopupLog;

import java.io.FileInputStream;

import belrinia.mommychi.album.TemplateListActivity;
import belrinia.mommychi.baby.BabyListActivity;
import belrinia.mommychi.calculator.CalculatorMainActivity;
import belrinia.mommychi.facility.FacilityMainActivity;
import belrinia.mommychi.pregnancy.PregnancyListActivity;

import lib.session.SessionLib;

public class PopupActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Page keys compared with PopupLog.page in getTargetPage; a key that matches none of them
	 * keeps the SplashActivity intent.
	 */
	public static final String PUSH_NOTIF_TARGET_DASHBOARD = "dashboard";
	public static final String PUSH_NOTIF_TARGET_PREGNANT = "pregnant";
	public static final String PUSH_NOTIF_TARGET_CHILD = "child";
	public static final String PUSH_NOTIF_TARGET_THOUSAND = "thousand";
	public static final String PUSH_NOTIF_TARGET_HEALTH_CALCULATOR = "health_calculator";
	public static final String PUSH_NOTIF_TARGET_DIRECTORY = "directory";
	

	private ImageView image;
	private ImageButton closeButton;
	private PopupLog popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_popup_promote);
		

		// -1 marks a missing extra; popup then stays null and taps on the image do nothing, while
		// the close button still works.
		long id = getIntent()
				.getLongExtra("popupId", -1);
					
		
		if (id != -1) {
			popup = PopupLog.getPopUp(id);			
		}		
		
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);

		closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

		Bitmap bmp = null;
		// openFileInput needs a bare filename in this app's private files directory, such as the
		// "bitmap.png" that PopupService writes. If the file can't be opened, the exception is
		// printed; if it can't be decoded, decodeStream returns null. In both cases the image view
		// keeps whatever the layout gave it.
		String filename = getIntent().getStringExtra("image");
		try {
			FileInputStream is = this.openFileInput(filename);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bmp != null)
			image.setImageBitmap(bmp);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(closeButton)) {
			finish();
		} else if (v.equals(image)) {	
			if (popup != null){
				Log.d("popup","popup = "+popup.toString());
				// The literal text "null" counts as absent just like an empty string. If neither
				// url nor page is usable, the tap is ignored and the popup stays open.
				if (popup.url != null && !popup.url.equals("null")&& !popup.url.equals("")){
					Log.d("popup","popupUrl = "+popup.url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(popup.url));
					startActivity(browserIntent);
					finish();
				}else if (popup.page != null && !popup.page.equals("null")&& !popup.page.equals("")){ 
					Log.d("popup","popupPage = "+popup.page);
					Intent intent = getTargetPage(this, popup.page);
					startActivity(intent);
					finish();
				}
			}
		}		
	}
	
	/**
	 * Example: a logged-in user with page "child" gets a BabyListActivity intent with NEW_TASK;
	 * page "dashboard" gets MainActivity with the task cleared; an unknown page such as "x" falls
	 * through and returns the SplashActivity intent unchanged.
	 */
	private Intent getTargetPage(Context context, String page){
		Intent intent = new Intent(context, SplashActivity.class);
		// When not logged in, every page goes to SplashActivity in a fresh task that replaces the
		// existing one.
		if (!SessionLib.isLogin(context)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}else{
			// Only the dashboard clears the task so MainActivity becomes its root; the other
			// targets set just NEW_TASK and leave the existing activities in place.
			if (page.equals(PUSH_NOTIF_TARGET_DASHBOARD)) {
				intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else if (page.equals(PUSH_NOTIF_TARGET_PREGNANT)) {
				intent = new Intent(context, PregnancyListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (page.equals(PUSH_NOTIF_TARGET_CHILD)) {
				intent = new Intent(context, BabyListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (page.equals(PUSH_NOTIF_TARGET_THOUSAND)) {
				intent = new Intent(context, TemplateListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (page.equals(PUSH_NOTIF_TARGET_HEALTH_CALCULATOR)) {
				intent = new Intent(context, CalculatorMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (page.equals(PUSH_NOTIF_TARGET_DIRECTORY)) {
				intent = new Intent(context, FacilityMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;

	}
}
