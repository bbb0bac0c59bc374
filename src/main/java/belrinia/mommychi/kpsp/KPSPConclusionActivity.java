/*
 * Shows the result of a child's KPSP test for one month, with a colour icon, interpretation,
 * advice and, in mode 1, the date of the next test. initData reads the intent extras and loads the
 * Denver records. It reduces them to one score and fetches the remarks text for it. BaseActivity
 * then builds the header, content and footer views, and onViewCreated fills them from that state,
 * so initData must run before the views are filled. The footer and suggestion buttons open the
 * related KPSP screens and pass on the same child id, month and mode extras.
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.DM_DenverScoreRemarks;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;
import app.utils.Font;
import app.utils.Transition;

import co.onebit.android.layout.SquareImageButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import org.json.JSONException;

public class KPSPConclusionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which the computed score is handed to the suggestion screens.
	 */
	public static final String KPSP_SCORE_EXTRA = "kpsp.score.extra";
	/**
	 * Built on the first call to getHeaderFragment and returned unchanged on later calls.
	 */
	private Fragment headerFragment;
	
	private Child child;
	private UD_Child udChild;
	private ChildDAO dao;
	
	/**
	 * Denver records for the chosen month: the whole set when jenis is above 3, otherwise a single
	 * record wrapped in a list.
	 */
	private List<UD_ChildDenver> listChildDenver;
	private DM_DenverScoreRemarks remarks;
	/**
	 * Highest getMaxScore across listChildDenver. It indexes the interpretation arrays and picks
	 * the icon, and only 0 to 5 have an icon.
	 */
	private int score;
	private int month;
	/**
	 * Mode 1 looks records up by the child's own id and shows the next-test date; any other value
	 * looks them up with -99 and hides that section. Defaults to 1 when the extra is absent.
	 */
	private int mode;
	/**
	 * Values 0 to 3 select one entry of kpsp_test_jenis. Larger values combine all tests, and
	 * exactly 4 also picks the block icons and the all-suggestion screen. Defaults to 4.
	 */
	private int jenis;
	
	private SquareImageButton suggestionButton;
	
	private TextView descNextTest;
	private TextView descConclusion, descSugestion, labelSugestion, labelConclusion, labelNextTest;
	private ImageView conclusionIcon;
	private TextView conclusionResult;
	private TextView conclusionTitle;
	private LinearLayout containerNextTest;
	private ImageButton logButton;
	private ImageButton detailButton;
	
	@Override
	protected void initData() {
		mode = getIntent().getIntExtra("kpsp.mode", 1);
		
		Log.d("KPSPConclusion", "mode = " + mode);
		
		dao = new ChildDAO(KPSPConclusionActivity.this);	
		
		// -1 when the extra is missing; it is passed as is to findOne and getChild.
		int childId = getIntent().getIntExtra("child.id", -1);
		// Outside list mode the denver data is looked up with a placeholder id
		int id = -99;
		
		child = dao.findOne(childId);
		udChild = UD_Child.getChild(childId);
		
		if (mode == 1) {
			id = childId;
		}
		this.month = getIntent().getIntExtra("kpsp.list.month", 0);
		
		Log.d("KPSPConclusion", "months = " + this.month);
		
		jenis = getIntent().getIntExtra("kpsp.test.jenis", 4);		
		
		if (jenis > 3) {
			listChildDenver = UD_ChildDenver.getChildDenver(id, this.month);
		} else {
			listChildDenver = new ArrayList<UD_ChildDenver>();
			listChildDenver.add(UD_ChildDenver.getChildDenver(id, this.month, jenis));
		}
		
		// score starts at 0, so an empty list gives 0. On an exception the loop stops and score
		// keeps the largest value seen so far; for example, a null single-type record leaves it at
		// 0.
		try {
			score = 0;
			for (int i = 0; i < listChildDenver.size(); i++) {
				int temp = listChildDenver.get(i).getMaxScore();
				if ( temp > score ) {
					score = temp;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// onViewCreated reads remarks without a null check, so this lookup has to return an object
		// for every score the loop can produce.
		remarks = DM_DenverScoreRemarks.getRemarks(score);
		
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
			// Only mode 1 has a child-specific header; the title is either the fixed
			// overall-conclusion text or the name of the single test type.
			if (mode == 1) {
				if (jenis > 3) {
					headerFragment = KPSPHeaderListFragment.newInstance(child, "Kesimpulan Keseluruhan");
				} else {
					headerFragment = KPSPHeaderListFragment.newInstance(child, getResources().getStringArray(R.array.kpsp_test_jenis)[jenis]);
				}
			} else {
				headerFragment = KPSPHeaderCobaFragment.newInstance();
			}
		}
		return headerFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_conclusion, null);
		logButton = (ImageButton) view.findViewById(R.id.logButton);
		detailButton = (ImageButton) view.findViewById(R.id.gugusButton);
		
		logButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_conclusion, null);
		
		conclusionTitle = (TextView) view.findViewById(R.id.label_conclusion_name);
		Font.applyTitleFont(conclusionTitle, getAssets());
		
		conclusionIcon = (ImageView) view.findViewById(R.id.icon);
		
		conclusionResult = (TextView) view.findViewById(R.id.label_conclusion_result);
		Font.applyTitleFont(conclusionResult, getAssets());
		
		containerNextTest = (LinearLayout) view.findViewById(R.id.next_test_container);
		labelConclusion = (TextView) view.findViewById(R.id.label_conclusion_title);
		labelConclusion.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		labelSugestion = (TextView) view.findViewById(R.id.label_sugestion_title);
		labelSugestion.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		labelNextTest = (TextView) view.findViewById(R.id.label_next_test_title);
		labelNextTest.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		
		descConclusion = (TextView) view.findViewById(R.id.label_conclusion_desc);
		Font.applyFormStyle(descConclusion, getAssets());
		descSugestion = (TextView) view.findViewById(R.id.label_sugestion_desc);
		Font.applyFormStyle(descSugestion, getAssets());
		descNextTest = (TextView) view.findViewById(R.id.label_next_test_desc);
		Font.applyFormStyle(descNextTest, getAssets());
		
		suggestionButton = (SquareImageButton) view.findViewById(R.id.suggestion_button);
		suggestionButton.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onViewCreated() {
		// backButton comes from BaseActivity and is routed to the same onClick as the footer
		// buttons.
		backButton.setOnClickListener(this);
		setConclusionIcon();
		setConclusionResult();
		// Only single-type results get a title here; for combined results the title view keeps the
		// text from the layout.
		if (jenis >= 0 && jenis <= 3) {
			conclusionTitle.setText(getResources().getStringArray(R.array.kpsp_test_jenis)[jenis]);
		}
		
		descConclusion.setText(Html.fromHtml(remarks.interpretasi));
		descSugestion.setText(Html.fromHtml(remarks.saran));
				
		if (mode == 1) {
			// Tests are monthly up to 24 months, then every 3 months up to 72
			int nextMonth = 0;
			// Keeps the first scheduled month that is greater than month, and ends on 72 when
			// month is 72 or more. For month 24, 25 and 26 fail the test, 27 passes and breaks, so
			// nextMonth is 27; month 10 gives 11.
			for (int i = 1; i <= 72; i++) {
				if (i < 25 || (i >= 25 && i % 3 == 0)) {
					nextMonth = i;
					if (i > month) {
						break;
					}
				}
			}
			Date date;
			// Without a UD_Child record, -1 is passed to getDenverDate in place of usiaKehamilan.
			if (udChild != null) {
				date = child.getDenverDate(udChild.usiaKehamilan, nextMonth);
			} else {
				date = child.getDenverDate(-1, nextMonth);
			}
			String nextDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date);
			
			descNextTest.setText(new StringBuilder(String.valueOf(getString(R.string.kpsp_test_next_date))).append(" ").append(nextDate).toString());
		} else {
			containerNextTest.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == suggestionButton) {
			Intent intent;
			// Only jenis 4 opens the combined suggestion screen; every other value, including
			// values above 4, opens the single-type one.
			if (jenis == 4) {
				intent = new Intent(this, KPSPAllSuggestionActivity.class);
			} else {
				intent = new Intent(this, KPSPSuggestionActivity.class);
			}
			// Mode is read again from the intent with the same default, so it equals the mode
			// field.
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("kpsp.test.jenis", jenis);
			intent.putExtra(KPSP_SCORE_EXTRA, score);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == detailButton) {
			Intent intent = new Intent(this, KPSPListActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// CLEAR_TOP returns to an existing KPSPListActivity in the task and closes the screens
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("kpsp.list.month", month);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == logButton) {
			Intent intent = new Intent(this, KPSPLogActivity.class);
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra("kpsp.list.month", month);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == backButton) {
			finish();
		}
	}
	
	private void setConclusionIcon() {
		// Scores 0 to 5 map to green, yellow, orange, purple, red and black. jenis 4 uses the
		// block-colour drawables and other values use the list icons.
		switch (score) {
			case 0:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_hijau);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_green);
				}
				break;
			case 1:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_kuning);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_yellow);
				}
				break;
				
			case 2:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_oranye);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_orange);
				}
				break;
				
			case 3:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_ungu);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_purple);
				}
				break;
				
			case 4:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_merah);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_red);
				}
				break;
				
			case 5:
				if (jenis == 4) {
					conclusionIcon.setImageResource(R.drawable.blok_warna_hitam);
				} else {
					conclusionIcon.setImageResource(R.drawable.kpsp_list_icon_black);
				}
				break;
		// Any other score leaves the icon as the layout set it.
		default:
			break;
		}
	}
	
	private void setConclusionResult() {
		// score indexes both arrays directly, so each array needs more than score entries. Each
		// colour entry must be a string that Color.parseColor accepts, such as "#RRGGBB", or it
		// throws IllegalArgumentException.
		conclusionResult.setTextColor(Color.parseColor(getResources().getStringArray(R.array.kpsp_test_interpret_color)[score]));
		conclusionResult.setText(getResources().getStringArray(R.array.kpsp_test_interpret)[score]);
	}
	
}
