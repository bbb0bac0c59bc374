/*
 * Shows Denver stimulation suggestions for one age range and lets the user step to the previous or
 * next range. The range is looked up in initData from "stimulation.active", or from
 * "kpsp.list.month" when that is absent, along with its neighbours. The neighbours decide whether
 * the prev and next buttons are enabled, and onViewCreated fills one suggestion card, or all four
 * when "kpsp.test.jenis" is outside 0 to 3. Prev and next relaunch this same activity with the
 * neighbour's maxUmur and pass the origin flags along. The back button and the system back key
 * both go through onBack, which uses those flags to pick the screen to return to.
 */
package belrinia.mommychi.kpsp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.DM_DenverStimulasi;
import app.utils.Font;
import app.utils.Transition;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

/**
 * Activity to show stimulation suggestions
 * 
 */
public class KPSPSuggestionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values written to the STIMULATION_TIME extra when moving to the previous or next range.
	 */
	private static final int STIMULATION_TIME_BEFORE = 0;
	private static final int STIMULATION_TIME_AFTER = 2;
	private static final String STIMULATION_TIME = "stimulation.time";
	private TextView textIntro, textIntroPrev, textIntroNext;
	private LinearLayout suggestionContainer;
	private ImageButton prevButton, nextButton;
	private Fragment headerFragment;
	private Child child;
	private ChildDAO dao;
	private int mode;
	private int month;
	private int jenis, time;
	/**
	 * Month chosen by prev or next navigation; -1 means none, so month is used instead.
	 */
	private int activeMonth;
	private DM_DenverStimulasi stimulasi, prevStimulasi, nextStimulasi;

	@Override
	protected void initData() {
		mode = getIntent().getIntExtra("kpsp.mode", 1);
		dao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		month = getIntent().getIntExtra("kpsp.list.month", 0);
		Log.d("KPSPSuggestion", "month = " + month);
		jenis = getIntent().getIntExtra("kpsp.test.jenis", 0);
		time = getIntent().getIntExtra(STIMULATION_TIME, 1);
		activeMonth = getIntent().getIntExtra("stimulation.active", -1);
		// Example: month 12 with no "stimulation.active" looks up getStimulasi(12); with
		// "stimulation.active" 9 it looks up getStimulasi(9).
		int temp = month;
		if (activeMonth > -1) {
			temp = activeMonth;
		}
		stimulasi = DM_DenverStimulasi.getStimulasi(temp);

		// The neighbours are found from the current range's edges: previous from minUmur, next
		// from maxUmur. A null result later disables the matching button.
		prevStimulasi = DM_DenverStimulasi.getPrevStimulasi(stimulasi.minUmur);
		nextStimulasi = DM_DenverStimulasi.getNextStimulasi(stimulasi.maxUmur);

		boolean fromList = this.getIntent().getBooleanExtra("from_list", false);
		Log.d("STIMULASI", fromList ? "true" : "false");
	}

	@Override
	protected String getPageTitle() {
		return "";
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	@Override
	protected Fragment getHeaderFragment() {
		if (headerFragment == null) {
			if (mode == 1) {
				// The title shows the range found in initData, so initData must run before this.
				headerFragment = KPSPHeaderListFragment.newInstance(child, "Saran Stimulasi " + stimulasi.minUmur + "-" + stimulasi.maxUmur + " bulan");
			} else {
				headerFragment = KPSPHeaderCobaFragment.newInstance("Saran Stimulasi " + stimulasi.minUmur + "-" + stimulasi.maxUmur + " bulan");
			}
		}
		return headerFragment;
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_conclusion, null);
		// Reuses the conclusion footer's two buttons as prev and next and swaps in suggestion
		// images.
		prevButton = (ImageButton) view.findViewById(R.id.logButton);
		nextButton = (ImageButton) view.findViewById(R.id.gugusButton);
		prevButton.setImageResource(R.drawable.kpsp_suggest_prev_button);
		nextButton.setImageResource(R.drawable.kpsp_suggest_next_button);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_suggestion, null);
		textIntro = (TextView) view.findViewById(R.id.suggestion_intro);
		textIntroPrev = (TextView) view.findViewById(R.id.suggestion_prev);
		textIntroNext = (TextView) view.findViewById(R.id.suggestion_next);
		Font.applyFormStyle(textIntro, getAssets());
		textIntroPrev.setText(Html.fromHtml(getString(R.string.kpsp_suggestion_intro_prev)));
		Font.applyFormStyle(textIntroPrev, getAssets());
		textIntroNext.setText(Html.fromHtml(getString(R.string.kpsp_suggestion_intro_next)));
		Font.applyFormStyle(textIntroNext, getAssets());

		suggestionContainer = (LinearLayout) view.findViewById(R.id.test_suggestion_container);
		return view;
	}

	@Override
	protected void onViewCreated() {
		// Any jenis outside 0 to 3 shows all four categories. Each card takes its title from the
		// kpsp_test_jenis array at the same index it passes to getStimulasi.
		if (jenis < 0 || jenis > 3) {
			for (int i = 0; i < 4; i++) {
				KPSPSuggestionItem suggestion = new KPSPSuggestionItem(this);
				suggestionContainer.addView(suggestion);
				suggestion.getTitleTextView().setText(getResources().getStringArray(R.array.kpsp_test_jenis)[i]);
				// The content is HTML from the stimulation record, so it goes through
				// Html.fromHtml rather than setSuggestion.
				suggestion.getContentTextView().setText(Html.fromHtml(getStimulasi(i)));
			}
		} else {
			KPSPSuggestionItem suggestion = new KPSPSuggestionItem(this);
			suggestionContainer.addView(suggestion);
			suggestion.getTitleTextView().setText(getResources().getStringArray(R.array.kpsp_test_jenis)[jenis]);
			suggestion.getContentTextView().setText(Html.fromHtml(getStimulasi(jenis)));
		}

		// backButton comes from BaseActivity; routing it here makes it use onBack like the
		// hardware back key.
		backButton.setOnClickListener(this);

		// At the first or last range there is no neighbour, so the button is disabled and shown
		// with its greyed image.
		if (prevStimulasi == null) {
			prevButton.setEnabled(false);
			prevButton.setImageResource(R.drawable.kpsp_suggest_prev_button_disabled);
		}

		if (nextStimulasi == null) {
			nextButton.setEnabled(false);
			nextButton.setImageResource(R.drawable.kpsp_suggest_next_button_disabled);
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and onBack then starts the return screen
		// explicitly.
		super.onBackPressed();
		onBack();
	}

	/**
	 * Checks from_list before from_log, so when both are set the list variant is used. Otherwise
	 * from_all_suggest chooses between the all-suggestions screen and the conclusion screen. Every
	 * branch passes on mode, child, month, jenis and the current maxUmur as "stimulation.active".
	 * Each also adds NEW_TASK and CLEAR_TOP to the launch.
	 */
	private void onBack() {
		boolean fromList = this.getIntent().getBooleanExtra("from_list", false);
		boolean fromLog = this.getIntent().getBooleanExtra("from_log", false);
		if (fromList) {
			Intent intent = new Intent(this, KPSPAllSuggestionActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("from_list", true);
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("stimulation.active", stimulasi.maxUmur);
			intent.putExtra("kpsp.test.jenis", jenis);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Transition.goBack(this);
		} else if (fromLog) {
			Intent intent = new Intent(this, KPSPAllSuggestionActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("from_log", true);
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("stimulation.active", stimulasi.maxUmur);
			intent.putExtra("kpsp.test.jenis", jenis);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Transition.goBack(this);
		} else {
			Intent intent;

			boolean isAllSuggest = getIntent().getBooleanExtra("from_all_suggest", false);
			if (isAllSuggest) {
				intent = new Intent(this, KPSPAllSuggestionActivity.class);
			} else {
				intent = new Intent(this, KPSPConclusionActivity.class);
			}
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("stimulation.active", stimulasi.maxUmur);
			intent.putExtra("kpsp.test.jenis", jenis);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Transition.goBack(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBack();
		} else if (v == prevButton) {
			// Opens a new copy of this screen for the previous range. The origin flags are copied
			// so that its back navigation still returns to the same place.
			Intent intent = new Intent(KPSPSuggestionActivity.this, KPSPSuggestionActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			intent.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("kpsp.test.jenis", jenis);
			// The next instance looks up its range from this maxUmur, since a value above -1
			// overrides month.
			intent.putExtra("stimulation.active", prevStimulasi.maxUmur);
			intent.putExtra("from_all_suggest", getIntent().getBooleanExtra("from_all_suggest", false));
			intent.putExtra(STIMULATION_TIME, STIMULATION_TIME_BEFORE);
			startActivity(intent);
			Transition.goBack(this);
		} else if (v == nextButton) {
			Intent intent = new Intent(KPSPSuggestionActivity.this, KPSPSuggestionActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			intent.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("kpsp.test.jenis", jenis);
			intent.putExtra("stimulation.active", nextStimulasi.maxUmur);
			intent.putExtra("from_all_suggest", getIntent().getBooleanExtra("from_all_suggest", false));
			intent.putExtra(STIMULATION_TIME, STIMULATION_TIME_AFTER);
			startActivity(intent);
			Transition.goForward(this);
		}
	}

	/**
	 * Maps category index 0 to 3 onto the four text fields of the current record; any other index
	 * returns an empty string.
	 */
	private String getStimulasi(int jenis) {
		String s = "";
		DM_DenverStimulasi temp = stimulasi;

		switch (jenis) {
		case 0:
			s = temp.gerakKasar;
			break;
		case 1:
			s = temp.gerakHalus;
			break;
		case 2:
			s = temp.bicaraBahasa;
			break;
		case 3:
			s = temp.sosialisasiMandiri;
			break;
		}

		return s;
	}
}
