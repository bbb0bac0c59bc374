/*
 * Intro screen for a child's KPSP screening. It reads the child id from the launching intent,
 * loads that child, and builds a header-less page with a styled text body and a two-button footer.
 * When the view is created it starts four background syncs of reference data. Each sync asks the
 * server for changes since a stored timestamp and saves them in one database transaction. The test
 * button opens either the premature questionnaire or the KPSP list, based on calculateAge and the
 * stored gestational age, and fetches the children list first if there is no local record. The
 * practice button clears old entries and opens the list in practice mode. calculateAge reads the
 * child loaded by initData.
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListDenverScore;
import app.models.ListDenverStimulasi;
import app.models.ListGugusTugas;
import app.models.ListGugusTugasBulan;
import app.models.dao.ChildDAO;
import app.models.db.DM_DenverScoreRemarks;
import app.models.db.DM_DenverStimulasi;
import app.models.db.DM_GugusTugas;
import app.models.db.DM_GugusTugasBulan;
import app.models.db.LogLastUpdateStatic;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;
import app.models.db.UD_ChildDenverHistory;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildren;
import app.webservices.endpoints.GetDenverScore;
import app.webservices.endpoints.GetDenverStimulasi;
import app.webservices.endpoints.GetGugusTugas;
import app.webservices.endpoints.GetGugusTugasBulan;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Calendar;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class KPSPIntroActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parent of the intro text views; every TextView under it gets the form style.
	 */
	private ViewGroup container;
	
	private ImageButton ujiButton;
	private ImageButton cobaButton;
	
	/**
	 * Read from the "child.id" extra, or -1 when the extra is missing; it is passed on to every
	 * screen this activity starts.
	 */
	private int childId;
	private ChildDAO dao;
	private Child child;

	/**
	 * Intent extra key telling KPSPListActivity which mode to run in; only the practice path sets
	 * it, to KPSP_MODE_COBA.
	 */
	public static final String KPSP_MODE = "kpsp.mode";
	public static final int KPSP_MODE_COBA = 0;
	public static final int KPSP_MODE_UJI = 1;
	
	@Override
	protected void initData() {
		dao = new ChildDAO(this);
		
		// The child is loaded once here, and calculateAge later reads it.
		childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
	}

	@Override
	protected boolean useHeader() {
		return false;
	}
	
	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getFooterView() {
		// The footer layout is shared, so its logButton and gugusButton slots are reused as the
		// practice and test buttons and given new images below.
		View footerView = getLayoutInflater().inflate(R.layout.footer_kpsp_conclusion, null);
		
		cobaButton = (ImageButton) footerView.findViewById(R.id.logButton);
		ujiButton = (ImageButton) footerView.findViewById(R.id.gugusButton);
		
		cobaButton.setImageResource(R.drawable.kpsp_coba_button);
		ujiButton.setImageResource(R.drawable.kpsp_uji_button);
		
		cobaButton.setOnClickListener(this);
		ujiButton.setOnClickListener(this);
		
		return footerView;
	}

	@Override
	protected View getContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_intro, null);
		container = (ViewGroup) contentView.findViewById(R.id.kpsp_intro_container);
		
		// The form style is applied to every TextView first, so the title and description styling
		// that follows overrides it for those views.
		Util.iterateViewGroup(container, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					Font.applyFormStyle(tv, getAssets());
				}
			}
		});
		
		TextView pengantarTitle = (TextView) contentView.findViewById(R.id.pengantar_title);
		TextView salamTitle = (TextView) contentView.findViewById(R.id.salam_title);
		
		Font.applyTitleFont(pengantarTitle, getAssets());
		pengantarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		Font.applyTitleFont(salamTitle, getAssets());
		salamTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		TextView cobaTitle = (TextView) contentView.findViewById(R.id.coba_title);
		TextView cobaDesc = (TextView) contentView.findViewById(R.id.coba_desc);

		Font.applyListStyle(cobaTitle, getAssets());
		Font.applyFormStyle(cobaDesc, getAssets());
		// getDimension returns pixels, so the size is set in PX units rather than SP.
		cobaDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.getContext().getResources().getDimension(R.dimen.dr_font_medium));
		return contentView;
	}

	@Override
	protected void onViewCreated() {
		// The four syncs run in parallel and each is independent. A failure is only logged, so the
		// screen works with whatever reference data is already stored.
		updateDenverScore();
		updateDenverStimulasi();
		updateGugusTugas();
		updateGugusTugasBulan();
		
		// backButton comes from BaseActivity and is routed to onClick here, which closes the
		// activity.
		backButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == ujiButton) {
			UD_Child child = UD_Child.getChild(childId);
			// Children under 24 months go to the premature questionnaire when there is no local
			// record or usiaKehamilan is negative. Everyone else goes straight to the KPSP list.
			if (calculateAge() < 24 && (child == null || child.usiaKehamilan < 0)) {
				if (child == null) {
					// With no local record the decision is deferred: updateChildren fetches and
					// saves the children, then repeats the same check.
					updateChildren();
					return;
				} else {
					intent = new Intent(this, KPSPPrematureActivity.class);
				}
			} else {
				intent = new Intent(this, KPSPListActivity.class);
			}
			intent.putExtra("child.id", childId);
			Log.d("premature", "child = " + childId);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == cobaButton) {
			// Removes the -99 entries from both the current and history Denver tables before a
			// practice run is launched.
			UD_ChildDenver.deleteDenver(-99);
			UD_ChildDenverHistory.deleteDenver(-99);
			
			intent = new Intent(this, KPSPListActivity.class);
			intent.putExtra("child.id", childId);
			intent.putExtra(KPSP_MODE, KPSP_MODE_COBA);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == backButton) {
			finish();
		}
	}

	/**
	 * Shows a progress dialog until the request ends. On success, every returned child is saved
	 * locally before the record is looked up again. A child that is still missing after the fetch
	 * is sent to KPSPPrematureActivity.
	 */
	private void updateChildren() {
		showProgress(R.string.msg_loading_data);
		
		new GetChildren(SessionLib.getCredential(this), null,
				new MommychiRequest.Handler<ArrayList<Child>>(this) {

			@Override
			public void onSuccess(ArrayList<Child> children) {
				dismissProgress();
				
				for (Child c : children) {
					UD_Child child = new UD_Child(c);
					child.save();
				}

				Intent intent;
				UD_Child child = UD_Child.getChild(childId);
				if (calculateAge() < 24 && (child == null || child.usiaKehamilan < 0)) {
					intent = new Intent(KPSPIntroActivity.this, KPSPPrematureActivity.class);
				} else {
					intent = new Intent(KPSPIntroActivity.this, KPSPListActivity.class);
				}
				intent.putExtra("child.id", childId);
				Log.d("premature", "child = " + childId);
				startActivity(intent);
				Transition.goForward(KPSPIntroActivity.this);
			}

			@Override
			public void onFailure(String message) {
				dismissProgress();
				Log.e("KPSPIntroActivity", "Error getting children data");
				// On failure nothing is started; the server message is shown and the user stays on
				// this screen.
				Toast.makeText(KPSPIntroActivity.this, message, Toast.LENGTH_LONG).show();
			}

		}).send();
	}
	
	private void updateGugusTugas() {
		Log.d("KPSPIntroActivity", "Refreshing data from server");
        
        // Sync key 2 holds the last-update value for this data set. The keys used in this screen
        // are 1, 2, 3 and 4, and each must stay paired with the same endpoint on read and on
        // write.
        final String since = LogLastUpdateStatic.getLastUpdate(2);
        Log.d("KPSPIntroActivity", "since = " + since);
        final String lang = "id";
        
        new GetGugusTugas(since, lang,
        		new MommychiRequest.Handler<ListGugusTugas>(this) {

					@Override
					public void onSuccess(ListGugusTugas result) {
						try {
							Log.d("KPSPIntroActivity", "since update = " + result.lastUpdated);
							// The rows and the new timestamp are saved in one transaction. If any
							// save throws, setTransactionSuccessful is never reached, so
							// endTransaction in the finally block rolls everything back and the
							// old timestamp stays in place for the next attempt.
							ActiveAndroid.beginTransaction();
	                        for (DM_GugusTugas gugusTugas : result.list) {
	                            gugusTugas.save();
	                        }
	                        
	                        // Storing the server's lastUpdated under the same key makes the next
	                        // call fetch only newer rows.
	                        LogLastUpdateStatic log = new LogLastUpdateStatic(2, result.lastUpdated);
	                        log.save();
	                        ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
							Log.d("KPSPIntroActivity", "updateGugusTugas finish");
						}
					}

					@Override
					public void onFailure(String message) {
						Log.d("KPSPIntroActivity", "updateGugusTugas = " + message);
					}
				}).send();
	}
	
	private void updateGugusTugasBulan() {
        // Same pattern as updateGugusTugas, with sync key 1.
        final String since = LogLastUpdateStatic.getLastUpdate(1);
        final String lang = "id";
        
        new GetGugusTugasBulan(since, lang,
        		new MommychiRequest.Handler<ListGugusTugasBulan>(this) {

					@Override
					public void onSuccess(ListGugusTugasBulan result) {
						try {
							ActiveAndroid.beginTransaction();
	                        for (DM_GugusTugasBulan gugusTugasBulan : result.list) {
	                            gugusTugasBulan.save();
	                        }
	                        
	                        LogLastUpdateStatic log = new LogLastUpdateStatic(1, 
	                        		result.lastUpdated);
	                        log.save();
	                        ActiveAndroid.setTransactionSuccessful();
						} finally {
                            ActiveAndroid.endTransaction();
                            Log.d("KPSPIntroActivity", "updateGugusTugasBulan finish");
						}
					}

					@Override
					public void onFailure(String message) {
						Log.d("KPSPIntroActivity", "updateGugusTugasBulan = " + message);
					}
				}).send();
	}
	
	private void updateDenverScore() {
        // Same pattern, with sync key 3.
        final String since = LogLastUpdateStatic.getLastUpdate(3);
        final String lang = "id";
        
        new GetDenverScore(since, lang,
        		new MommychiRequest.Handler<ListDenverScore>(this) {

					@Override
					public void onSuccess(ListDenverScore result) {
						try {
							ActiveAndroid.beginTransaction();
	                        for (DM_DenverScoreRemarks denverScore : result.list) {
	                            denverScore.save();
	                        }
	                        
	                        LogLastUpdateStatic log = new LogLastUpdateStatic(3, 
	                        		result.lastUpdated);
	                        log.save();
	                        ActiveAndroid.setTransactionSuccessful();
						} finally {
                            Log.d("KPSPIntroActivity", "updateDenverScore finish");
							ActiveAndroid.endTransaction();
						}
					}

					@Override
					public void onFailure(String message) {
						Log.d("KPSPIntroActivity", "updateDenverScore = " + message);
					}
				}).send();
	}
	
	private void updateDenverStimulasi() {
        // Same pattern, with sync key 4.
        final String since = LogLastUpdateStatic.getLastUpdate(4);
        final String lang = "id";
        
        new GetDenverStimulasi(since, lang,
        		new MommychiRequest.Handler<ListDenverStimulasi>(this) {

					@Override
					public void onSuccess(ListDenverStimulasi result) {
						try {
							ActiveAndroid.beginTransaction();
	                        for (DM_DenverStimulasi denverStimulasi : result.list) {
	                            denverStimulasi.save();
	                        }
	                        
	                        LogLastUpdateStatic log = new LogLastUpdateStatic(4, 
	                        		result.lastUpdated);
	                        log.save();
	                        ActiveAndroid.setTransactionSuccessful();
						} finally {
							Log.d("KPSPIntroActivity", "updateDenverStimulasi finish");
							ActiveAndroid.endTransaction();
						}
					}

					@Override
					public void onFailure(String message) {
						Log.d("KPSPIntroActivity", "updateDenverStimulasi = " + message);
					}
				}).send();
	}
	
	// Age in months, with the birth date shifted for a premature gestational age
	private int calculateAge () {
		Calendar birth = Calendar.getInstance();
		birth.setTime(child.getBirthdateObject());
		Calendar current = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, so January is 0; only differences between months are used,
		// so this does not shift the result.
		int birthDate = birth.get(Calendar.DATE);
		int birthMonth = birth.get(Calendar.MONTH);
		int birthYear = birth.get(Calendar.YEAR);
		int currDate = current.get(Calendar.DATE);
		int currMonth = current.get(Calendar.MONTH);
		int currYear = current.get(Calendar.YEAR);
		
		UD_Child udChild = UD_Child.getChild(child.getId());
		// Only a positive gestational age shifts the birth date. For example, 36 weeks adds (40 -
		// 36) * 7 = 28 days, so a day of 10 becomes 38; the borrowing below absorbs days past the
		// end of a month.
		if (udChild != null && udChild.usiaKehamilan > 0)
			birthDate += (40 - udChild.usiaKehamilan) * 7;
		
		int Year;
		int Month;
		int Date;
		
		// Equal days take the else branch: x = 1 and Date = 30, which later rounds the month back
		// up.
		if (birthDate < currDate) {
			Date = currDate - birthDate;
		} else {
			// Borrows whole 30-day months until the day difference is positive. For example, birth
			// day 38 and today 20 give x = (38 - 20) / 30 + 1 = 1, currMonth drops by one and Date
			// = 20 + 30 - 38 = 12.
			int x = (birthDate - currDate) / 30 + 1;
			currMonth = currMonth - 1 * x;
			Date = currDate + 30 * x - birthDate;
		}
		
		// currMonth may be negative after the day borrow; borrowing years works the same way. For
		// example, birth in March (2) and now January (0) give x = 1, one year is borrowed and
		// Month = 0 + 12 - 2 = 10.
		if (birthMonth < currMonth) {
			Month = currMonth - birthMonth;
		} else {
			int x = (birthMonth - currMonth) / 12 + 1;
			currYear = currYear - 1 * x;
			Month = currMonth + 12 * x - birthMonth;
		}
		
		Year = currYear - birthYear;
		
		// More than 14 leftover days round up to the next month.
		if (Date > 14)
			Month += 1;
		
		// Example: born 10 March 2022, today 20 January 2024, term birth. Date = 10, Month = 10,
		// Year = 2023 - 2022 = 1, no rounding, so the result is 22 months.
		return (Year * 12) + Month;
	}
}
