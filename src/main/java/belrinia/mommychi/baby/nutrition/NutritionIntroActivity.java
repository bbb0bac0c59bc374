/*
 * Entry screen of the nutrition section. On load it clears the child's temporary recent-food data,
 * and after the views are built it starts two server refreshes whose results are stored in the
 * local database. Each refresh asks only for changes since a timestamp kept under a numeric key (6
 * for nutrient info, 7 for targets). It saves the returned rows and the new timestamp in one
 * ActiveAndroid transaction, so the next request continues from there. The footer button opens
 * NutritionMainActivity for the same child. Failed requests are only logged.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.models.Child;
import app.models.ListNutriTarget;
import app.models.ListNutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutriTag;
import app.models.db.DM_NutriTagName;
import app.models.db.DM_NutriTarget;
import app.models.db.DM_NutrisiInfo;
import app.models.db.LogLastUpdateStatic;
import app.models.db.UD_FoodRecent;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetNutriTarget;
import app.webservices.endpoints.GetNutrisiInfo;

import com.activeandroid.ActiveAndroid;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NutritionIntroActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton masukButton;
	private Child child;

	@Override
	protected void initData() {
		ChildDAO childDao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = childDao.findOne(childId);

		// Runs every time the intro screen is created, so any leftover temporary food entries for
		// this child are cleared before the section is entered.
		UD_FoodRecent.deleteTemporaryData(child.getId());
	}

	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
		masukButton = (ImageButton) view.findViewById(R.id.nextQ);
		masukButton.setImageResource(R.drawable.nutrition_footer_masuk_button);
		masukButton.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.content_baby_nutrition_intro, null);

		TextView pengantarTitle = (TextView) view.findViewById(R.id.pengantar_title);
		Font.applyTitleFont(pengantarTitle, getAssets());
		pengantarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_form));

		TextView salamTitle = (TextView) view.findViewById(R.id.pengantar_salam);
		Font.applyTitleFont(salamTitle, getAssets());
		salamTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_form));
		

		TextView pengantarContent = (TextView) view.findViewById(R.id.pengantar_content);
		Font.applyFormStyle(pengantarContent, getAssets());

		TextView pengantarSource = (TextView) view.findViewById(R.id.pengantar_source);
		Font.applyFormStyle(pengantarSource, getAssets());

		return view;
	}

	@Override
	protected void onViewCreated() {
		// Both requests are sent without waiting on each other or on the button.
		// NutritionMainActivity can open before either refresh has been saved.
		updateNutrisiInfo();
		updateNutriTarget();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(masukButton)) {
			Intent i = new Intent(NutritionIntroActivity.this, NutritionMainActivity.class);
			i.putExtra("child.id", child.getId());
			startActivity(i);
			Transition.goForward(NutritionIntroActivity.this);
		}

	}

	/**
	 * update nutrisi_info dari server, simpan di local db
	 */
	private void updateNutrisiInfo() {
		Log.d("NutritionMainActivity", "Refreshing nutrisi info from server");
		String since = LogLastUpdateStatic.getLastUpdate(6);
		Log.d("NutritionMainActivity", "since = "+since);
		String lang = "id";
		new GetNutrisiInfo(since, lang, new MommychiRequest.Handler<ListNutrisiInfo>(this) {

			@Override
			public void onSuccess(ListNutrisiInfo result) {
				try {
					Log.d("NutritionIntroActivity", "since update = " + result.lastUpdated);

					// Info rows, tag rows, tag-name rows and the new timestamp commit together. If
					// any save throws, setTransactionSuccessful is skipped and endTransaction
					// rolls everything back. The old timestamp then stays, and the same range is
					// requested again next time.
					ActiveAndroid.beginTransaction();
					for (DM_NutrisiInfo nutrisiInfo : result.list) {
						nutrisiInfo.save();
					}

					//update nutri tag
					for (DM_NutriTag nutriTag : result.listTag) {
						nutriTag.save();
					}
					
					//update nutri tag name
					for (DM_NutriTagName nutriTagName : result.listTagName) {
						nutriTagName.save();
					}

					LogLastUpdateStatic log = new LogLastUpdateStatic(6, result.lastUpdated);
					log.save();

					ActiveAndroid.setTransactionSuccessful();

				} finally {
					ActiveAndroid.endTransaction();
					Log.d("NutritionIntroActivity", "updateNutrisiInfo finish");
				}
			}

			@Override
			public void onFailure(String message) {
				Log.d("NutritionIntroActivity", "updateNutrisiInfo = " + message);
			}

		}).send();
	}
	
	/**
	 * update nutrisi_target dari server, simpan di local db
	 */
	private void updateNutriTarget() {
		Log.d("NutritionIntroActivity", "Refreshing nutrisi target from server");
		// Key 7 tracks nutrient targets separately from key 6, so the two refreshes advance
		// independently.
		String since = LogLastUpdateStatic.getLastUpdate(7);
		Log.d("NutritionIntroActivity", "since = "+since);
		String lang = "id";
		new GetNutriTarget(since, lang, new MommychiRequest.Handler<ListNutriTarget>(this) {

			@Override
			public void onSuccess(ListNutriTarget result) {
				try {
					Log.d("NutritionIntroActivity", "since update = " + result.lastUpdated);
					// Same pattern as the info refresh: every target row and the new key-7
					// timestamp commit together or not at all.
					ActiveAndroid.beginTransaction();
					for (DM_NutriTarget nutriTarget : result.list) {
						nutriTarget.save();
					}
					
					LogLastUpdateStatic log = new LogLastUpdateStatic(7, result.lastUpdated);
					log.save();					

					ActiveAndroid.setTransactionSuccessful();

				} finally {
					ActiveAndroid.endTransaction();
					Log.d("NutritionIntroActivity", "updateNutriTarget finish");
				}
			}

			@Override
			public void onFailure(String message) {
				Log.d("NutritionIntroActivity", "updateNutriTarget = " + message);
			}

		}).send();
	}		

}
