/*
 * Shows a child's KPSP history as a grid covering up to five ages around a selected month, for the
 * test type picked in a second dropdown. A selection in either spinner runs getData, which loads
 * the scheduled task groups and history records for each age into shared sparse arrays, and then
 * generateKPSPTable, which rebuilds the fixed left columns and the table from those arrays. When
 * no record exists for an age, getData adds a placeholder column keyed by the negated month. In
 * mode 1 the screen also fetches newer history from the server once its views exist, saves it and
 * redraws the same way. The footer opens the suggestion screen and back returns to the list
 * screen, and both pass the mode and child id along.
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.ListChildDenverHistory;
import app.models.dao.ChildDAO;
import app.models.db.DM_GugusTugas;
import app.models.db.DM_GugusTugasBulan;
import app.models.db.LogLastUpdateUser;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;
import app.models.db.UD_ChildDenverHistory;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildDenverHistory;

import com.activeandroid.ActiveAndroid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class KPSPLogActivity extends BaseActivity
	implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Intent extra set to true when the suggestion screen is opened from this log screen.
	 */
	public static final String FROM_LOG = "from_log";

	private ChildDAO dao;
	private Child child;
	private UD_Child udChild;
	/**
	 * Mode 1 shows a real child: it loads that child's records, uses KPSPHeaderFragment, syncs
	 * with the server and locks cells by age. Any other mode queries with child id -99 and uses
	 * KPSPHeaderCobaFragment.
	 */
	private int mode;

	private Fragment headerFragment;
	private ImageButton footerButton;

	private Spinner spinnerMonth;
	private Spinner spinnerJenis;
	private LinearLayout noContainer;
	private LinearLayout nameContainer;
	/**
	 * Maps each task-group id to its table row. It is rebuilt on every redraw.
	 */
	private SparseArray<TableRow> gugusRow;
	private TableLayout table;

	/**
	 * Keys into childDenverHistory, one per table column, in window order from oldest age to
	 * newest. Negative keys are placeholders.
	 */
	private List<Long> listIdHistory;
	private SparseArray<UD_ChildDenver> childDenver;
	private LongSparseArray<UD_ChildDenverHistory> childDenverHistory;
	/**
	 * Task groups scheduled for each age in the window, keyed by the month value and not by its
	 * list index.
	 */
	private SparseArray<DM_GugusTugasBulan> gugusTugasBulan;

	private List<String> listMonth;
	/**
	 * The selected month value, such as 27, not its position in listMonth.
	 */
	private int month;
	/**
	 * Position in the test-type dropdown. It is passed straight to every model query as the type
	 * filter.
	 */
	private int jenis;

	@Override
	protected void initData() {
		mode = getIntent().getIntExtra("kpsp.mode", 1);

		dao = new ChildDAO(this);
		// The -1 default means a missing extra yields no child; child.getId() is used unguarded
		// later.
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		udChild = UD_Child.getChild(childId);
		// Defaults to 0, which is not in listMonth. Its index is then -1, and getData shows month
		// 0 followed by months 1 and 2.
		month = getIntent().getIntExtra("kpsp.list.month", 0);
		jenis = 0;

		listIdHistory = new ArrayList<Long>();
		childDenver = new SparseArray<UD_ChildDenver>();
		childDenverHistory = new LongSparseArray<UD_ChildDenverHistory>();
		gugusTugasBulan = new SparseArray<DM_GugusTugasBulan>();

		// monthly up to 24 months, then every third month up to 72
		listMonth = new ArrayList<String>();
		// This gives 24 monthly entries plus the 16 multiples of three from 27 to 72, 40 entries
		// in all.
		for (int i=1; i<=72; i++) {
			if (i<25 || (i>=25 && i%3==0))
				listMonth.add(String.valueOf(i));
		}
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
		// Built once and cached, so the mode is read only on the first call.
		if (headerFragment==null) {
			if (mode == 1)
				headerFragment = KPSPHeaderFragment.newInstance(child);
			else
				headerFragment = KPSPHeaderCobaFragment.newInstance();
		}
		return headerFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getFooterView() {
		View footer = getLayoutInflater().inflate(R.layout.footer_kpsp_intro,
			null);
		footerButton = (ImageButton) footer.findViewById(R.id.nextQ);
		footerButton.setImageResource(R.drawable.kpsp_stimulation);
		footerButton.setOnClickListener(this);

		return footer;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getContentView() {
		View content = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_log,
			null);

		table = (TableLayout) content.findViewById(R.id.kpsp_table);
		gugusRow = new SparseArray<TableRow>();
		noContainer = (LinearLayout) content.findViewById(R.id.kpsp_no);
		nameContainer = (LinearLayout) content.findViewById(R.id.kpsp_name);

		TextView labelTitle = (TextView) content.findViewById(R.id.label_log_title);
		Font.applyTitleFont(labelTitle, getAssets());
		labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		spinnerMonth = (Spinner) content.findViewById(R.id.spinner_month);
		TextView labelWeightUnit = (TextView) content.findViewById(R.id.label_weight_unit);
		Font.applyTitleFont(labelWeightUnit, getAssets());
		labelWeightUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		spinnerJenis = (Spinner) content.findViewById(R.id.spinner_jenis);
		TextView labelJenisUnit = (TextView) content.findViewById(R.id.label_jenis_unit);
		Font.applyTitleFont(labelJenisUnit, getAssets());
		labelJenisUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		return content;

	}

	private void initSpinner() {
		// Both spinners share this activity as listener and are told apart in onItemSelected.
		ArrayAdapter<String> myAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, listMonth);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(myAdapter);
		spinnerMonth.setOnItemSelectedListener(this);
		// Listeners are attached before the initial selection. The spinner's selection callback is
		// what first fills the table, because nothing else builds it outside the server refresh.
		spinnerMonth.setSelection(listMonth.indexOf(""+month));

		String[] arrJenis = getResources().getStringArray(R.array.kpsp_test_jenis_dropdown);
		List<String> listJenis = new ArrayList<String>(Arrays.asList(arrJenis));

		ArrayAdapter<String> myAdapter2 = new SpinnerArrayAdapter(this, R.layout.spinner_item, listJenis);
		myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerJenis.setAdapter(myAdapter2);
		spinnerJenis.setOnItemSelectedListener(this);
	}

	@Override
	protected void onViewCreated() {
		// The spinners must have adapters before the server refresh can trigger a redraw that
		// reads their state.
		initSpinner();
		if (mode == 1)
			updateChildDenverHistory();
		backButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has already finished this screen, and opens the list screen explicitly
		// rather than relying on the back stack.
		onBack();
	}

	private void onBack() {
		Intent i = new Intent(this, KPSPListActivity.class);
		int mode = getIntent().getIntExtra("kpsp.mode", 1);
		i.putExtra("kpsp.mode", mode);
		i.putExtra("child.id", child.getId());
		startActivity(i);
		Transition.goBack(this);
	}

	@Override
	public void onClick(View v) {
		// A fixed score extra of 0 is sent, and the currently selected month, not the launch
		// month, is passed on.
		if (v == footerButton) {
			Intent intent = new Intent(this, KPSPAllSuggestionActivity.class);
			int mode = getIntent().getIntExtra("kpsp.mode", 1);
			intent.putExtra("kpsp.mode", mode);
			intent.putExtra("child.id", child.getId());

			intent.putExtra(FROM_LOG, true);

			intent.putExtra("kpsp.list.month", month);
			intent.putExtra("kpsp.score.extra", 0);

			startActivity(intent);
			Transition.goForward(this);
		} else if (v == backButton) {
			onBack();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The month spinner holds values, so its position is mapped back through listMonth. For
		// the test-type spinner the position itself is kept.
		if (arg0.equals(spinnerMonth))
			month = Integer.parseInt(listMonth.get(arg2));
		else
			jenis = arg2;

		// The three containers are cleared because every generate method appends views; without
		// this, each selection would stack a second grid below the first.
		noContainer.removeAllViews();
		nameContainer.removeAllViews();
		table.removeAllViews();
		getData();
		generateKPSPTable();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * The result is truncated to int. For example, 45 dp at density 2.0 gives 90 px.
	 */
	private int DpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	// placeholder column for a month without history, keyed by the negated month
	private void fillHistory(final int month) {
		// The negative key cannot clash with server ids, which generateKPSPTable treats as real
		// only when they are at least 0. For example, month 9 becomes key -9 with bulan 9.
		UD_ChildDenverHistory h = new UD_ChildDenverHistory();
		h.idServer = 0-month;
		h.bulan = month;
		childDenverHistory.put(h.idServer, h);
		listIdHistory.add(h.idServer);
	}

	/**
	 * Loads up to two list entries on each side of the selected month. For 24 (index 23) the
	 * window is 22, 23, 24, 27, 30. For 1 it is 1, 2, 3, and for 72 it is 66, 69, 72. Each age
	 * adds one column per history record, or one placeholder if it has none.
	 */
	private void getData() {
		childDenver.clear();
		childDenverHistory.clear();
		listIdHistory.clear();
		gugusTugasBulan.clear();

		// Mode other than 1 queries the models with child id -99.
		int id = -99;
		if (mode == 1)
			id = child.getId();

		int monthIdx = listMonth.indexOf(month+"");
		List<UD_ChildDenverHistory> temp = new ArrayList<UD_ChildDenverHistory>();
		int monthRef;

		/* two entries before */
		if (monthIdx>=1) {
			// Index 1 has only one earlier entry, so the two-before step needs an index of 2 or
			// more.
			if (monthIdx>1) {
				monthRef = Integer.parseInt(listMonth.get(monthIdx-2));
				gugusTugasBulan.put(monthRef, DM_GugusTugasBulan.getGugusTugasBulan(monthRef, jenis));
				childDenver.put(monthRef, UD_ChildDenver.getChildDenver(id, monthRef, jenis));
				temp = UD_ChildDenverHistory.getChildDenver(id, monthRef, jenis);
				for (UD_ChildDenverHistory t : temp) {
					childDenverHistory.put(t.idServer, t);
					listIdHistory.add(t.idServer);
				}
				if (temp.size()==0)
					fillHistory(monthRef);
			}

			/* previous entry */
			monthRef = Integer.parseInt(listMonth.get(monthIdx-1));
			gugusTugasBulan.put(monthRef, DM_GugusTugasBulan.getGugusTugasBulan(monthRef, jenis));
			childDenver.put(monthRef, UD_ChildDenver.getChildDenver(id, monthRef, jenis));
			temp = UD_ChildDenverHistory.getChildDenver(id, monthRef, jenis);
			for (UD_ChildDenverHistory t : temp) {
				childDenverHistory.put(t.idServer, t);
				listIdHistory.add(t.idServer);
			}
			if (temp.size()==0)
				fillHistory(monthRef);
		}

		/* selected month */
		gugusTugasBulan.put(month, DM_GugusTugasBulan.getGugusTugasBulan(month, jenis));
		childDenver.put(month, UD_ChildDenver.getChildDenver(id, month, jenis));
		temp = UD_ChildDenverHistory.getChildDenver(id, month, jenis);
		for (UD_ChildDenverHistory t : temp) {
			childDenverHistory.put(t.idServer, t);
			listIdHistory.add(t.idServer);
		}
		if (temp.size()==0)
			fillHistory(month);

		/* following entries */
		if (monthIdx<=listMonth.size()-2) {
			/* next entry */
			monthRef = Integer.parseInt(listMonth.get(monthIdx+1));
			gugusTugasBulan.put(monthRef, DM_GugusTugasBulan.getGugusTugasBulan(monthRef, jenis));
			childDenver.put(monthRef, UD_ChildDenver.getChildDenver(id, monthRef, jenis));
			temp = UD_ChildDenverHistory.getChildDenver(id, monthRef, jenis);
			for (UD_ChildDenverHistory t : temp) {
				childDenverHistory.put(t.idServer, t);
				listIdHistory.add(t.idServer);
			}
			if (temp.size()==0)
				fillHistory(monthRef);

			if (monthIdx<listMonth.size()-2) {
				/* two entries ahead */
				monthRef = Integer.parseInt(listMonth.get(monthIdx+2));
				gugusTugasBulan.put(monthRef, DM_GugusTugasBulan.getGugusTugasBulan(monthRef, jenis));
				childDenver.put(monthRef, UD_ChildDenver.getChildDenver(id, monthRef, jenis));
				temp = UD_ChildDenverHistory.getChildDenver(id, monthRef, jenis);
				for (UD_ChildDenverHistory t : temp) {
					childDenverHistory.put(t.idServer, t);
					listIdHistory.add(t.idServer);
				}
				if (temp.size()==0)
					fillHistory(monthRef);
			}
		}
	}

	/**
	 * Linear membership test used to decide whether a placeholder month schedules a given group.
	 */
	private boolean checkGugusTugas(int[] arr, int value) {
		for (int i=0; i<arr.length; i++)
		    if(arr[i]==value)
		    	return true;
		return false;
	}

	/**
	 * Builds the union of group ids over every loaded age, without duplicates and sorted
	 * ascending, so rows keep a stable order. An age whose entry throws, for example a missing
	 * record, is logged and skipped.
	 */
	private int[] getGugusTugasIds() {
		List<Integer> temp = new ArrayList<Integer>();
		for (int i=0; i<gugusTugasBulan.size(); i++) {
			try {
				int[] ids = gugusTugasBulan.valueAt(i).getGugusTugas();
				for (int j=0; j<ids.length; j++) {
					if (!temp.contains(ids[j]))
						temp.add(ids[j]);
				}
			} catch (Exception e) {
				Log.e("KPSPLogActivity", "Exception getGugusTugasIds");
			}
		}
		Collections.sort(temp);

		int[] ret = new int[temp.size()];
		for (int i=0; i<temp.size(); i++)
			ret[i] = temp.get(i);
		return ret;
	}

	/**
	 * The left containers get three header cells to line up with the date, age and conclusion
	 * rows, then one number and name per group. The table gets those three rows, then one row per
	 * group, and each row gets one cell per column.
	 */
	private void generateKPSPTable() {
		int[] gugusTugasIds = getGugusTugasIds();

		final int nGugus = gugusTugasIds.length;
		// Column count comes from the map, and each loop indexes listIdHistory by it, so both must
		// hold the same entries.
		final int nCol = childDenverHistory.size();

		/* header cells */
		generateKPSPTableText(noContainer, "n", true, true);
		// The "n" cell is drawn blank but 50 dp tall, matching the date row's height.
		generateKPSPTableText(noContainer, "", true, true);
		generateKPSPTableText(noContainer, "", true, true);
		generateKPSPTableText(nameContainer, "Tanggal Tes", true, false);
		generateKPSPTableText(nameContainer, "Usia anak (bulan)", true, false);
		generateKPSPTableText(nameContainer, "Kesimpulan", true, false);

		for (int i=0; i<nGugus; i++) {
			final DM_GugusTugas gugusTugas = DM_GugusTugas.getGugusTugas(gugusTugasIds[i]);

			/* number column */
			generateKPSPTableText(noContainer, (i+1)+"", false, true);

			/* name column */
			generateKPSPTableText(nameContainer, gugusTugas.nama, false, false);
		}

		final TableRow tableRow = new TableRow(KPSPLogActivity.this);
		table.addView(tableRow);
		gugusRow.clear();

		for (int i=0; i<nCol; i++) {
			try {
				if (childDenverHistory.get(listIdHistory.get(i))!=null
				&& childDenverHistory.get(listIdHistory.get(i)).idServer>=0) {
					// Stored dates are parsed as year-month-day and shown as day, month and year
					// on three upper-cased lines. Placeholders get two newlines so the cell keeps
					// the same three-line height, and a parse failure leaves an empty cell.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Date date = sdf.parse(childDenverHistory.get(listIdHistory.get(i)).tanggalCek);
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd\nMMM\nyyyy", Locale.getDefault());
					String dateString = sdf2.format(date).toUpperCase();
					generateKPSPTableText(tableRow, dateString, false, true);
				} else {
					generateKPSPTableText(tableRow, "\n\n", false, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				generateKPSPTableText(tableRow, "", false, true);
			}
		}

		final TableRow tableRowUsia = new TableRow(KPSPLogActivity.this);
		table.addView(tableRowUsia);
		gugusRow.clear();

		for (int i=0; i<nCol; i++) {
			generateKPSPTableText(tableRowUsia, childDenverHistory.get(listIdHistory.get(i)).bulan+"", true, true);
		}

		final TableRow tableRowKesimpulan = new TableRow(KPSPLogActivity.this);
		table.addView(tableRowKesimpulan);
		gugusRow.clear();

		for (int i=0; i<nCol; i++) {
			// The conclusion is the highest answer across all groups. Missing answers read as -99
			// and never beat the starting -1. For example, answers 0, 2 and 1 give 2 and the
			// orange block, while a placeholder stays -1 and gets the plain background.
			int score = -1;
			for (int j=0; j<nGugus; j++) {
				int id = gugusTugasIds[j];

				if (childDenverHistory.get(listIdHistory.get(i))!=null
				&& childDenverHistory.get(listIdHistory.get(i)).idServer>=0) {
					SparseIntArray temp = childDenverHistory.get(listIdHistory.get(i)).getAnswer();
					if (score < temp.get(id, -99))
						score = temp.get(id, -99);
				}
			}

			generateKPSPTableBlock(tableRowKesimpulan, score);
		}

		for (int i=0; i<nGugus; i++) {
			gugusRow.put(gugusTugasIds[i], new TableRow(this));
			table.addView(gugusRow.get(gugusTugasIds[i]));
		}

		for (int i=0; i<nCol; i++) {
			for (int j=0; j<nGugus; j++) {
				int id = gugusTugasIds[j];

				if (childDenverHistory.get(listIdHistory.get(i))==null) {
					generateKPSPTableIcon(gugusRow.get(id),
						-99, childDenverHistory.get(listIdHistory.get(i)).bulan);
				} else if (childDenverHistory.get(listIdHistory.get(i)).idServer<0) {
					try {
						if (checkGugusTugas(gugusTugasBulan.get(childDenverHistory.get(listIdHistory.get(i)).bulan).getGugusTugas(), id)) {
							generateKPSPTableIcon(gugusRow.get(id),
								-1, childDenverHistory.get(listIdHistory.get(i)).bulan);
						} else {
							generateKPSPTableIcon(gugusRow.get(id),
								-99, childDenverHistory.get(listIdHistory.get(i)).bulan);
						}
					} catch (Exception e) {
						generateKPSPTableIcon(gugusRow.get(id),
							-99, childDenverHistory.get(listIdHistory.get(i)).bulan);
					}
				} else {
					// Month 73 exceeds every value in listMonth, so a recorded cell is locked only
					// if calculateAge returns more than 73.
					SparseIntArray temp = childDenverHistory.get(listIdHistory.get(i)).getAnswer();
					generateKPSPTableIcon(gugusRow.get(id),
						temp.get(id, -99), 73);
				}
			}
		}
	}

	/**
	 * The lock check is applied first: in mode 1, a child whose calculateAge exceeds the cell's
	 * month gets the locked background whatever the score is. Otherwise -99 gets the "none"
	 * background and every other score the normal one.
	 */
	private void generateKPSPTableIcon(ViewGroup parent, int score, final int month) {
		RelativeLayout ll = new RelativeLayout(this);

		// The view is added to its parent before the layout params are read, so the params exist
		// and are of the parent's type. The later casts depend on this.
		parent.addView(ll);

		ll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, DpToPx(45)));
		ll.setGravity(Gravity.CENTER);
		if (mode == 1
				&& child.calculateAge(udChild.usiaKehamilan) > month)
			ll.setBackgroundResource(R.drawable.kpsp_bg_locked);
		else if (score==-99)
			ll.setBackgroundResource(R.drawable.kpsp_bg_none);
		else
			ll.setBackgroundResource(R.drawable.immunization_header_bg);

		ImageView iv = new ImageView(this);
		ll.addView(iv);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
		lp.width = DpToPx(30);
		lp.height = DpToPx(30);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(lp);
		// Scores 0 to 5 pick a coloured icon, while -1 and -99 leave the image empty.
		switch (score) {
		case 0:
			iv.setImageResource(R.drawable.kpsp_list_icon_green);
			break;
		case 1:
			iv.setImageResource(R.drawable.kpsp_list_icon_yellow);
			break;
		case 2:
			iv.setImageResource(R.drawable.kpsp_list_icon_orange);
			break;
		case 3:
			iv.setImageResource(R.drawable.kpsp_list_icon_purple);
			break;
		case 4:
			iv.setImageResource(R.drawable.kpsp_list_icon_red);
			break;
		case 5:
			iv.setImageResource(R.drawable.kpsp_list_icon_black);
			break;
		default:
			break;
		}

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open kpsp help activity
				Intent intent = new Intent(KPSPLogActivity.this, KPSPHelpActivity.class);
				startActivity(intent);
				Transition.goForward(KPSPLogActivity.this);
			}
		});

		// A second image is stacked over the first: a tick for 0, a cross for any positive score,
		// and nothing for negatives.
		ImageView iv2 = new ImageView(this);
		ll.addView(iv2);
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)iv2.getLayoutParams();
		lp3.width = DpToPx(30);
		lp3.height = DpToPx(30);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv2.setLayoutParams(lp3);
		if(score == 0) {
			iv2.setImageResource(R.drawable.icon_centang);
		} else if (score > 0){
			iv2.setImageResource(R.drawable.icon_silang);
		}
		ll.setPadding(DpToPx(5), 0, DpToPx(5), 0);
	}

	/**
	 * Fills the whole cell at the same 45 dp height as the icon rows. Any score outside 0 to 5,
	 * including the -1 for placeholders, falls back to the plain background.
	 */
	private void generateKPSPTableBlock(ViewGroup parent, int score) {
		ImageView iv = new ImageView(this);
		parent.addView(iv);

		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = DpToPx(45);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		switch (score) {
		case 0:
			iv.setImageResource(R.drawable.blok_warna_hijau);
			break;
		case 1:
			iv.setImageResource(R.drawable.blok_warna_kuning);
			break;
		case 2:
			iv.setImageResource(R.drawable.blok_warna_oranye);
			break;
		case 3:
			iv.setImageResource(R.drawable.blok_warna_ungu);
			break;
		case 4:
			iv.setImageResource(R.drawable.blok_warna_merah);
			break;
		case 5:
			iv.setImageResource(R.drawable.blok_warna_hitam);
			break;
		default:
			iv.setImageResource(R.drawable.immunization_bg);
			break;
		}

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open kpsp help activity
				Intent intent = new Intent(KPSPLogActivity.this, KPSPHelpActivity.class);
				startActivity(intent);
				Transition.goForward(KPSPLogActivity.this);
			}
		});
	}

	/**
	 * Text containing "n" is a marker: it is not displayed but still takes the 50 dp height.
	 * Multi-line text and the date header also use 50 dp, so left cells line up with the date row,
	 * and everything else uses 45 dp.
	 */
	private void generateKPSPTableText(final ViewGroup parent, final String text,
			final boolean isTitle, final boolean isCenter) {
		TextView tv = new TextView(this);
		if(!text.equals("n"))
			tv.setText(text);
		parent.addView(tv);
		ViewGroup.LayoutParams lp = tv.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (text.contains("\n")
		|| text.equals("Tanggal Tes")
		|| text.equals("n")) {
			lp.height = DpToPx(50);
		} else {
			lp.height = DpToPx(45);
		}
		tv.setLayoutParams(lp);
		if (isTitle) {
			Font.applyTitleFont(tv, getAssets());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setBackgroundResource(R.drawable.immunization_bg);
		} else {
			Font.applyFormStyle(tv, getAssets());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setBackgroundResource(R.drawable.immunization_header_bg);

			// Multi-line body text, meaning the dates, is shrunk to 10 sp so three lines fit in 50
			// dp.
			if (text.contains("\n")) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv.setBackgroundResource(R.drawable.immunization_bg);
			}
		}
		if (isCenter) {
			tv.setPadding(DpToPx(5), DpToPx(10), DpToPx(5), DpToPx(10));
			tv.setGravity(Gravity.CENTER);
		}
		else {
			tv.setPadding(DpToPx(10), DpToPx(10), DpToPx(10), DpToPx(10));
			tv.setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * Fetches records changed since the stored timestamp for this child under key 3. A progress
	 * dialog is shown only when no local history exists yet, so later syncs refresh silently.
	 */
	private void updateChildDenverHistory() {
		Log.d("KPSPLogActivity", "Refreshing data from server");

		String since = LogLastUpdateUser.getLastUpdate(3, child.getId());
		Log.d("KPSPLogActivity", "since = " + since);
		String lang = "id";

		if (UD_ChildDenverHistory.isEmpty(child.getId())) {
			showProgress(R.string.msg_loading_data);
		}
		new GetChildDenverHistory(SessionLib.getCredential(this), child, since, lang,
			new MommychiRequest.Handler<ListChildDenverHistory>(this) {
			@Override
			public void onSuccess(ListChildDenverHistory result) {
				if (mProgressDialog.isShowing())
					dismissProgress();
				try {
					Log.d("KPSPLogActivity", "since update = " + result.lastUpdated);
					// The records and the new timestamp are saved in one transaction and committed
					// together. endTransaction in finally closes the transaction even if a save or
					// the redraw throws.
					ActiveAndroid.beginTransaction();
					ArrayList<UD_ChildDenverHistory> list = result.list;
					for (UD_ChildDenverHistory u : list) {
						u.save();
					}

					LogLastUpdateUser log = new LogLastUpdateUser(3,
							child.getId(), result.lastUpdated);
					log.save();

					ActiveAndroid.setTransactionSuccessful();

					// The grid is redrawn from the database so newly saved records appear without
					// a new spinner selection.
					noContainer.removeAllViews();
					nameContainer.removeAllViews();
					table.removeAllViews();
					getData();
					generateKPSPTable();
				} finally {
					ActiveAndroid.endTransaction();
					Log.d("KPSPIntroActivity", "updateGugusTugas finish");
				}
			}
			@Override
			public void onFailure(String message) {
				if (mProgressDialog.isShowing())
					dismissProgress();
				Toast.makeText(KPSPLogActivity.this, message, Toast.LENGTH_LONG).show();
				dismissProgress();
				// A failed sync closes the screen after showing the message.
				finish();
			}
		}).send();
	}
}
