/*
 * Presents a menu of three rows. The content view finds the rows, registers this activity as the
 * click listener for all of them, and applies the form font to every TextView in the layout tree.
 * onClick tells the rows apart by reference. It then starts the about activity or the terms
 * activity, or hands a web address to whichever app handles viewing it.
 */
package belrinia.mommychi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.Font;
import app.utils.Util;

import belrinia.mommychi.base.BaseActivity;

public class InformationActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The row references are kept so that onClick can match the clicked view by identity.
	 */
	private RelativeLayout buttonAbout;
	private RelativeLayout buttonTerm;
	private RelativeLayout buttonWeb;
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_information);
	}

	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_information, null);
		buttonAbout = (RelativeLayout) view.findViewById(R.id.information_about);
		buttonTerm = (RelativeLayout) view.findViewById(R.id.information_term);
		buttonWeb = (RelativeLayout) view.findViewById(R.id.information_web);
		
		buttonAbout.setOnClickListener(this);
		buttonTerm.setOnClickListener(this);
		buttonWeb.setOnClickListener(this);
		
		// Walks the inflated hierarchy with the helper and restyles only TextView instances,
		// including subclasses such as buttons. Other views are left as they are.
		Util.iterateViewGroup((ViewGroup) view, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle(((TextView) view), getAssets());
				}
			}
		});
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onViewCreated() {
		
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because the three rows share this one listener. A click from
		// any other view matches no branch and does nothing.
		if(v == buttonAbout) {
			Intent intent = new Intent(this, InfoAboutActivity.class);
			startActivity(intent);
		} else if(v == buttonTerm) {
			Intent intent = new Intent(this, InfoTermActivity.class);
			startActivity(intent);
		} else if(v == buttonWeb) {
			// ACTION_VIEW with a web URI lets the system choose an app to open the page.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.healthstore.example/"));    
		    startActivity(browserIntent);
		}
		
	}
	
}
