/*
 * Shows stimulation suggestions for one age band in months and sends the user onward from it.
 * initData reads the intent extras and picks the current band plus its previous and next
 * neighbours. The header, footer and content builders then use that band for the title and wire
 * clicks to this activity. Tapping one of four area containers opens KPSPSuggestionActivity for
 * that area. Prev and next reopen this activity on the neighbouring band, and back returns to the
 * list, log or conclusion screen chosen by the origin flags. The original month and the origin
 * flags are carried along on every hop, so the way back still works.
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

public class KPSPAllSuggestionActivity extends BaseActivity implements View.OnClickListener{
	private static final String STIMULATION_TIME = "stimulation.time";
	public static final String FROM_ALL_SUGGEST = "from_all_suggest";
	public static final String STIMULATION_ACTIVE = "stimulation.active";
	
	/**
	 * These values are sent under STIMULATION_TIME by the prev and next buttons. An intent without
	 * that extra yields 1 in initData.
	 */
	private static final int STIMULATION_TIME_BEFORE = 0;
	private static final int STIMULATION_TIME_AFTER = 2;
	
	private DM_DenverStimulasi stimulasi;
	private DM_DenverStimulasi prevStimulasi;
	private DM_DenverStimulasi nextStimulasi;
	private ImageButton prevButton, nextButton;
	
	private Child child;
	private ChildDAO dao;
	/**
	 * mode chooses the header, and month is the list month passed on to every next screen.
	 * activeMonth, when given, overrides month for picking the band.
	 */
	private int mode, month, time, activeMonth;
	private Fragment headerFragment;
	
	private TextView textIntro, textIntroPrev, textIntroNext;
	
	private TextView labelMKasar, labelMhalus, labelBBahasa, labelPSosial;
	private LinearLayout containerMKasar, containerMHalus, containerBBahasa, containerPSosial;

	protected void initData() {
		// Mode defaults to 1 when the extra is absent.
		mode = getIntent().getIntExtra("kpsp.mode", 1);
		dao = new ChildDAO(this);
		
		// A missing id gives -1 to the lookup.
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		
		month = getIntent().getIntExtra("kpsp.list.month", 0);
		time = getIntent().getIntExtra(STIMULATION_TIME, 1);
		activeMonth = getIntent().getIntExtra(STIMULATION_ACTIVE, -1);
		
		// With month 9 and no active extra, activeMonth is -1 and getStimulasi(9) is used. With
		// activeMonth 12, month is ignored and getStimulasi(12) is used.
		int temp = month;
		if(activeMonth > -1){
			temp = activeMonth;
		}
		stimulasi = DM_DenverStimulasi.getStimulasi(temp);
		// Neighbours are looked up from this band's lower and upper age bounds. A null result
		// disables the matching footer button in onViewCreated.
		prevStimulasi = DM_DenverStimulasi.getPrevStimulasi(stimulasi.minUmur);
		nextStimulasi = DM_DenverStimulasi.getNextStimulasi(stimulasi.maxUmur);
		
		Log.d("STIMULASI", getIntent().getBooleanExtra("from_list", false)?"true": "false");
	}
	
	/* --- activity contract methods (override) --- */
	@Override
	protected String getPageTitle() {
		return "";
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected Fragment getHeaderFragment() {
		// The header is built once and cached, so repeated calls return the same fragment.
		if (headerFragment == null) {
			// Mode 1 shows the child-specific header, and any other mode uses the header without a
			// child. Both titles show the band range, so minUmur 9 and maxUmur 12 give "Saran
			// Stimulasi 9-12 bulan".
			if (mode == 1) {
				headerFragment = KPSPHeaderListFragment.newInstance(child, "Saran Stimulasi "+stimulasi.minUmur+"-"+stimulasi.maxUmur+" bulan");
			} else {
				headerFragment = KPSPHeaderCobaFragment.newInstance("Saran Stimulasi "+stimulasi.minUmur+"-"+stimulasi.maxUmur+" bulan");
			}
		}
		return headerFragment;
	}

	@Override
	protected View getFooterView() {
		View footer = getLayoutInflater().inflate(R.layout.footer_kpsp_conclusion, null);
		
		// The conclusion footer layout is reused, so its two buttons keep their own ids but get
		// prev and next images.
		prevButton = (ImageButton)footer.findViewById(R.id.logButton);
		nextButton = (ImageButton)footer.findViewById(R.id.gugusButton);
		
		prevButton.setImageResource(R.drawable.kpsp_suggest_prev_button);
		nextButton.setImageResource(R.drawable.kpsp_suggest_next_button);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		return footer;
	}

	@Override
	protected View getContentView() {
		// The same click listener handles all four area containers.
		View content = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_stimulation_intro, null);
		
		textIntro = (TextView) content.findViewById(R.id.suggestion_intro);
		textIntroPrev = (TextView) content.findViewById(R.id.suggestion_prev);
		textIntroNext = (TextView) content.findViewById(R.id.suggestion_next);
		
		labelMKasar = (TextView) content.findViewById(R.id.name_mkasar);
		labelMhalus = (TextView) content.findViewById(R.id.name_mhalus);
		labelBBahasa = (TextView) content.findViewById(R.id.name_bbahasa);
		labelPSosial = (TextView) content.findViewById(R.id.name_psosial);
		
		containerMKasar = (LinearLayout) content.findViewById(R.id.container_mkasar);
		containerMHalus = (LinearLayout) content.findViewById(R.id.container_mhalus);
		containerBBahasa = (LinearLayout) content.findViewById(R.id.container_bbahasa);
		containerPSosial = (LinearLayout) content.findViewById(R.id.container_psosial);
		
		Font.applyFormStyle(textIntro, getAssets());
		
		// The intro strings are parsed as HTML, so markup in the resources shows as styling.
		textIntroPrev.setText(Html.fromHtml(getString(R.string.kpsp_suggestion_intro_prev)));
		Font.applyFormStyle(textIntroPrev, getAssets());
		textIntroNext.setText(Html.fromHtml(getString(R.string.kpsp_suggestion_intro_next)));
		Font.applyFormStyle(textIntroNext, getAssets());
		
		Font.applyListStyle(labelMKasar, getAssets());
		Font.applyListStyle(labelMhalus, getAssets());
		Font.applyListStyle(labelBBahasa, getAssets());
		Font.applyListStyle(labelPSosial, getAssets());
		
		containerMKasar.setOnClickListener(this);
		containerMHalus.setOnClickListener(this);
		containerBBahasa.setOnClickListener(this);
		containerPSosial.setOnClickListener(this);
		
		return content;
	}

	@Override
	protected void onViewCreated() {
		// prevButton and nextButton are assigned in getFooterView, so that method must have run
		// before this one.
		backButton.setOnClickListener(this);
		// A null neighbour means there is no band on that side. Disabling the button stops onClick
		// from reading maxUmur from a null neighbour.
		if(prevStimulasi == null){
			prevButton.setEnabled(false);
			prevButton.setImageResource(R.drawable.kpsp_suggest_prev_button_disabled);
		}if(nextStimulasi == null){
			nextButton.setEnabled(false);
			nextButton.setImageResource(R.drawable.kpsp_suggest_next_button_disabled);
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, onBack still starts the screen chosen by the origin
		// flags.
		super.onBackPressed();
		
		onBack();
	}
	
	private void onBack() {
		// from_list is checked before from_log, so if both are true the list is opened. With
		// neither flag set, the conclusion screen is opened.
		if (getIntent().getBooleanExtra("from_list", false)) {
			Intent i = new Intent(this, KPSPListActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			// NEW_TASK with CLEAR_TOP brings the list screen back instead of stacking another
			// copy. The log branch does not set these flags.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("kpsp.list.month", month);
			startActivity(i);
			Transition.goBack(this);
		} else if (getIntent().getBooleanExtra("from_log", false)) {
			Intent i = new Intent(this, KPSPLogActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra("kpsp.list.month", month);
			startActivity(i);
			Transition.goBack(this);
		} else {
			Intent i = new Intent(this, KPSPConclusionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra("kpsp.list.month", month);
			// The conclusion screen gets area code 4, while the containers below use codes 0 to 3.
			i.putExtra("kpsp.test.jenis", 4);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			Transition.goBack(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The container branches differ only in the kpsp.test.jenis code: 0 for containerMKasar, 1
		// for containerMHalus, 2 for containerBBahasa and 3 for containerPSosial.
		if(v == containerMKasar){
			Intent i = new Intent(this, KPSPSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra(FROM_ALL_SUGGEST, true);
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			// The current band's upper bound is sent under STIMULATION_ACTIVE, while month is
			// passed on unchanged.
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, stimulasi.maxUmur);
			i.putExtra("kpsp.test.jenis", 0);
			startActivity(i);
			Transition.goForward(this);
		}else if(v == containerMHalus){
			Intent i = new Intent(this, KPSPSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra(FROM_ALL_SUGGEST, true);
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, stimulasi.maxUmur);
			i.putExtra("kpsp.test.jenis", 1);
			startActivity(i);
			Transition.goForward(this);
		}else if(v == containerBBahasa){
			Intent i = new Intent(this, KPSPSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra(FROM_ALL_SUGGEST, true);
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, stimulasi.maxUmur);
			i.putExtra("kpsp.test.jenis", 2);
			startActivity(i);
			Transition.goForward(this);
		}else if(v == containerPSosial){
			Intent i = new Intent(this, KPSPSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra(FROM_ALL_SUGGEST, true);
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, stimulasi.maxUmur);
			i.putExtra("kpsp.test.jenis", 3);
			startActivity(i);
			Transition.goForward(this);
		}else if(v == backButton){
			onBack();
		} else if (v == prevButton) {
			// Prev relaunches this activity. There, initData reads prevStimulasi.maxUmur as
			// activeMonth and looks up that band. month and the origin flags are copied, so back
			// still leads to the same screen.
			Intent i = new Intent(this, KPSPAllSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, prevStimulasi.maxUmur);
			i.putExtra(STIMULATION_TIME, STIMULATION_TIME_BEFORE);
			startActivity(i);
			Transition.goBack(this);
		} else if (v == nextButton) {
			Intent i = new Intent(this, KPSPAllSuggestionActivity.class);
			i.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			i.putExtra("child.id", child.getId());
			i.putExtra("from_list", getIntent().getBooleanExtra("from_list", false));
			i.putExtra("from_log", getIntent().getBooleanExtra("from_log", false));
			i.putExtra("kpsp.list.month", month);
			i.putExtra(KPSPAllSuggestionActivity.STIMULATION_ACTIVE, nextStimulasi.maxUmur);
			// STIMULATION_TIME_AFTER (2) marks a forward move, while prev sends
			// STIMULATION_TIME_BEFORE (0).
			i.putExtra(STIMULATION_TIME, STIMULATION_TIME_AFTER);
			startActivity(i);
			Transition.goForward(this);
		}
	}	
}
