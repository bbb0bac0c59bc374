/*
 * Shows a list of four KPSP screening test types for one month, coloured by the highest score
 * stored for each type. Mode 1 uses one child's records, and any other mode works as a trial run
 * that uses record id -99. initData reads the intent extras, and onViewCreated builds the list,
 * the month spinner and the first view. Every month change, resume or server refresh then goes
 * through setViewMonth, which rereads UD_ChildDenver records and either fills the shared list or
 * switches to the empty panel. onItemSelected sets the empty panel's message and the take button
 * by comparing the chosen month with ageMonth, and clicks open the test, log, suggestion or
 * conclusion screens with mode, child id and month as extras.
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SimpleListIconAdapter;
import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.ListChildDenver;
import app.models.dao.ChildDAO;
import app.models.db.DM_GugusTugasBulan;
import app.models.db.LogLastUpdateUser;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildDenverData;

import co.onebit.android.layout.SquareImageButton;

import com.activeandroid.ActiveAndroid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.notification.NotificationTask;

import lib.session.SessionLib;

import org.json.JSONException;

public class KPSPListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the month to show; this screen also sends it with every screen it
	 * starts.
	 */
	public static final String KPSP_LIST_MONTH = "kpsp.list.month";
	public static final String FROM_LIST = "from_list";

	private ImageButton footerLogButton, footerStimulationButton;
	private ListView listView;
	private LinearLayout listContainer, layoutEmptyContainer, kpspTestAll;
	private TextView emptyText;
	private SquareImageButton repeatButton;
	private SquareImageButton takeButton;
	private Spinner spinnerMonth;

	private TextView labelUsia;
	private TextView textTaken;
	private ImageView iconAll;
	private TextView textAll;

	private ChildDAO dao;

	private Child child;
	private int month;
	private KPSPListAdapter adapter;
	private ArrayList<KPSPTest> list;
	private Fragment headerFragment;
	/**
	 * Read from the "kpsp.mode" extra with a default of 1; only mode 1 uses the child's own
	 * records and header, refreshes from the server and clears notifications.
	 */
	private int mode;
	private List<String> listMonth;
	private UD_Child udChild;

	/**
	 * Highest getMaxScore among the month's records; it starts at 5. The stimulation button that
	 * sends it is only visible after a setViewMonth run has recomputed it.
	 */
	private int score;
	private List<UD_ChildDenver> listChildDenver;
	/**
	 * In mode 1 the child's age in months from calculateAge; otherwise 73, one above the last
	 * spinner label, so no listed month is ever beyond it.
	 */
	private int ageMonth;

	@Override
	protected void initData() {

		mode = getIntent().getIntExtra("kpsp.mode", 1);
		// -1 means no month was given; initSpinner then picks one.
		month = getIntent().getIntExtra(KPSP_LIST_MONTH, -1);

		dao = new ChildDAO(this);
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		udChild = UD_Child.getChild(childId);
		score = 5;

	}

	@Override
	protected void onResume() {
		super.onResume();
		setViewMonth();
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
		// Created once and then reused by later calls.
		if (headerFragment == null) {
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
		View view = getLayoutInflater().inflate(
				R.layout.footer_kpsp_conclusion, null);
		footerLogButton = (ImageButton) view.findViewById(R.id.logButton);
		footerStimulationButton = (ImageButton) view
				.findViewById(R.id.gugusButton);

		// setViewMonth later swaps this image for the history button and hides the stimulation
		// button when the month has no data.
		footerLogButton.setImageResource(R.drawable.kpsp_log_small_button);
		footerStimulationButton
				.setImageResource(R.drawable.kpsp_cstimulation_button);

		footerLogButton.setOnClickListener(this);
		footerStimulationButton.setOnClickListener(this);
		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.content_baby_kpsp_list, null);

		listContainer = (LinearLayout) view.findViewById(R.id.list_container);
		layoutEmptyContainer = (LinearLayout) view
				.findViewById(R.id.layout_empty_container);
		emptyText = (TextView) view.findViewById(R.id.label_empty);
		Font.applyFormStyle(emptyText, getAssets());

		repeatButton = (SquareImageButton) view
				.findViewById(R.id.repeat_button);
		repeatButton.setOnClickListener(this);

		takeButton = (SquareImageButton) view.findViewById(R.id.take_button);
		takeButton.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		spinnerMonth = (Spinner) view.findViewById(R.id.spinner_month);
		labelUsia = (TextView) view.findViewById(R.id.label_weight);
		TextView labelWeightUnit = (TextView) view
				.findViewById(R.id.label_weight_unit);
		Font.applyTitleFont(labelUsia, getAssets());
		labelUsia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		if (mode == 1) {
			// A local lookup, separate from the udChild field; a positive usiaKehamilan switches
			// the age label to the corrected wording.
			UD_Child udChild = UD_Child.getChild(child.getId());
			if (udChild != null)
				if (udChild.usiaKehamilan > 0) {
					labelUsia.setText("Usia (koreksi)");
				}

		} else {
			// The trial mode hides the empty message and the taken-test container.
			emptyText.setVisibility(View.GONE);
			LinearLayout takenContainer = (LinearLayout) view
					.findViewById(R.id.test_taken_container);
			takenContainer.setVisibility(View.GONE);
		}

		Font.applyTitleFont(labelWeightUnit, getAssets());
		labelWeightUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		kpspTestAll = (LinearLayout) view
				.findViewById(R.id.kpsp_test_all_container);
		kpspTestAll.setOnClickListener(this);
		textTaken = (TextView) view.findViewById(R.id.label_kpsp_test_taken);
		iconAll = (ImageView) view.findViewById(R.id.icon_kpsp_test_name_all);
		textAll = (TextView) view
				.findViewById(R.id.label_kpsp_test_name_all);
		Font.applyFormStyle(textTaken, getAssets());
		Font.applyListStyle(textAll, getAssets());

		return view;
	}

	/**
	 * Builds the month labels, picks the starting month and selects its position; onItemSelected
	 * recomputes the same month sequence, so the two must stay in step.
	 */
	private void initSpinner() {
		// Every month up to 24, then every third month up to 72
		listMonth = new ArrayList<String>();
		for (int i = 1; i <= 72; i++) {
			if (i < 25) {
				listMonth.add(String.valueOf(i));
			} else if (i >= 25 && i % 3 == 0) {
				listMonth.add(String.valueOf(i));
			}
		}
		SpinnerArrayAdapter monthAdapter = new SpinnerArrayAdapter(this,
				R.layout.spinner_item, listMonth);
		monthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerMonth.setAdapter(monthAdapter);
		spinnerMonth.setOnItemSelectedListener(this);

		if (mode == 1) {
			if (udChild != null)
				ageMonth = child.calculateAge(udChild.usiaKehamilan);
			else
				ageMonth = child.calculateAge(-1);

			// In mode 1 the default month is the child's age, or 1 when calculateAge gives zero or
			// less.
			if (month == -1) {
				if (ageMonth <= 0)
					month = 1;
				else
					month = ageMonth;
			}
		} else {

			// The last label is 72, so this gives 73.
			ageMonth = Integer.parseInt(listMonth.get(listMonth.size() - 1)) + 1;
			if (month == -1) {
				month = 1;
			}
		}

		// A month with no matching spinner label, for example 25, 26 or anything above 72, selects
		// the first listed month not below it, or the last listed month.
		int position = listMonth.size() - 1;
		// The labels are 1 to 24 at indexes 0 to 23, then 27 to 72 at indexes 24 to 39. Month 25
		// ends at index 24 (label 27), and month 80 keeps index 39 (label 72). The spinner then
		// reports this position to onItemSelected, which replaces month with the label, so 25
		// becomes 27.
		for (int i = listMonth.size() - 1; i >= 0; i--)
			if (Integer.parseInt(listMonth.get(i)) >= month)
				position = i;
		spinnerMonth.setSelection(position);
	}

	protected void loadContent() {
		// The icons here are placeholders; setViewMonth replaces all four once the month has
		// records.
		list = new ArrayList<KPSPTest>();
		String[] jenis = getResources().getStringArray(R.array.kpsp_test_jenis);

		list.add(new KPSPTest(jenis[0], R.drawable.kpsp_list_icon_green));
		list.add(new KPSPTest(jenis[1], R.drawable.kpsp_list_icon_yellow));
		list.add(new KPSPTest(jenis[2], R.drawable.kpsp_list_icon_red));
		list.add(new KPSPTest(jenis[3], R.drawable.kpsp_list_icon_purple));

		adapter = new KPSPListAdapter(this, list);
		listView.setAdapter(adapter);

	}

	private void setViewMonth() {
		// -99 is the record id looked up in trial mode.
		int id = -99;
		if (mode == 1)
			id = child.getId();

		UD_ChildDenver udChildDenver = UD_ChildDenver.getChildDenver(id, month,
				0);
		// The empty panel shows when there is no record for the month under the third argument 0,
		// when that record has an idServer of -1, or when the month is beyond ageMonth.
		if (udChildDenver == null || udChildDenver.idServer == -1
				|| month > ageMonth) {
			layoutEmptyContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			footerLogButton
					.setImageResource(R.drawable.kpsp_history_button);
			footerStimulationButton.setVisibility(View.GONE);
		} else {
			footerLogButton.setImageResource(R.drawable.kpsp_log_small_button);
			footerStimulationButton.setVisibility(View.VISIBLE);
			layoutEmptyContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// The two-argument lookup gives all of the month's records, in the order that fixes
			// which row each one colours.
			listChildDenver = UD_ChildDenver.getChildDenver(id, month);

			score = 0;
			// The first four records fill the four rows and any missing row stays 0, which is
			// green. For example, max scores 1, 3 and 0 give score 3 (purple block), with rows
			// yellow, purple, green and green.
			int[] scores = new int[4];
			int temp = 0;
			for (int i = 0; i < listChildDenver.size(); i++) {

				try {
					temp = listChildDenver.get(i).getMaxScore();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (temp > score)
					score = temp;
				// Records after the fourth raise only the overall score.
				if (i >= 0 && i < 4) {
					scores[i] = temp;
				}
			}

			iconAll.setImageResource(getIconConclusionDrawable(score));
			list.clear();
			String[] jenis = getResources()
					.getStringArray(R.array.kpsp_test_jenis);

			list.add(new KPSPTest(jenis[0], getIconDrawable(scores[0])));
			list.add(new KPSPTest(jenis[1], getIconDrawable(scores[1])));
			list.add(new KPSPTest(jenis[2], getIconDrawable(scores[2])));
			list.add(new KPSPTest(jenis[3], getIconDrawable(scores[3])));

			adapter.notifyDataSetChanged();
		}

	}

	private int getIconConclusionDrawable(int score) {
		// A score of 0, or any value outside 1 to 5, keeps the green block.
		int icon = R.drawable.blok_warna_hijau;
		switch (score) {
		case 1:
			icon = R.drawable.blok_warna_kuning;
			break;
		case 2:
			icon = R.drawable.blok_warna_oranye;
			break;
		case 3:
			icon = R.drawable.blok_warna_ungu;
			break;
		case 4:
			icon = R.drawable.blok_warna_merah;
			break;
		case 5:
			icon = R.drawable.blok_warna_hitam;
		}
		return icon;
	}

	private int getIconDrawable(int score) {
		// A score of 0, or any value outside 1 to 5, keeps the green icon; 3 maps to purple and 4
		// to red, as in the conclusion blocks.
		int icon = R.drawable.kpsp_list_icon_green;
		switch (score) {
		case 1:
			icon = R.drawable.kpsp_list_icon_yellow;
			break;
		case 2:
			icon = R.drawable.kpsp_list_icon_orange;
			break;
		case 3:
			icon = R.drawable.kpsp_list_icon_purple;
			break;
		case 4:
			icon = R.drawable.kpsp_list_icon_red;
			break;
		case 5:
			icon = R.drawable.kpsp_list_icon_black;
		}
		return icon;
	}

	@Override
	protected void onViewCreated() {
		// loadContent must run before setViewMonth (also run by the spinner's selection), which
		// clears the shared list and notifies the adapter it creates.
		loadContent();
		initSpinner();
		setViewMonth();
		backButton.setOnClickListener(this);

		if (mode == 1) {

			updateChildDenver();
			// Stops the notification task and cancels the notification whose id is the child's id.
			NotificationTask notificationTask = new NotificationTask(this);
			notificationTask.stop();
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(child.getId());
		}

	}

	@Override
	public void onBackPressed() {
		// Goes back the same way as the back button; FLAG_ACTIVITY_CLEAR_TOP returns to a running
		// intro screen and closes what lies above it.
		super.onBackPressed();
		Intent intent = new Intent(this, KPSPIntroActivity.class);
		intent.putExtra("child.id", child.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Transition.goBack(this);
	}

	@Override
	public void onClick(View v) {
		if (v == footerLogButton) {
			Intent intent = new Intent(this, KPSPLogActivity.class);
			intent.putExtra("kpsp.mode", getIntent()
					.getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra(KPSP_LIST_MONTH, month);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == footerStimulationButton) {
			Intent intent = new Intent(this, KPSPAllSuggestionActivity.class);
			intent.putExtra("kpsp.mode", getIntent()
					.getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			intent.putExtra(FROM_LIST, true);
			intent.putExtra(KPSP_LIST_MONTH, month);
			intent.putExtra("kpsp.score.extra", score);
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == backButton) {
			Intent intent = new Intent(this, KPSPIntroActivity.class);
			intent.putExtra("child.id", child.getId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Transition.goBack(this);
		} else if (v == repeatButton || v == takeButton) {

			// Both buttons start the test from jenis 0 with an empty answer.
			Intent intent = new Intent(this, KPSPTestActivity.class);
			Log.d("KPSPList", "month = " + month);
			intent.putExtra(KPSP_LIST_MONTH, month);
			// The gugus extra is added only when a DM_GugusTugasBulan record exists for this month
			// under 0.
			if (DM_GugusTugasBulan.getGugusTugasBulan(month, 0) != null)
				intent.putExtra("kpsp.test.gugus", DM_GugusTugasBulan
						.getGugusTugasBulan(month, 0).getGugusTugas());
			intent.putExtra("kpsp.test.jenis", 0);
			intent.putExtra("kpsp.test.answer", "");
			intent.putExtra("kpsp.mode", getIntent().getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			startActivity(intent);
			Transition.goForward(this);
		} else if (v == kpspTestAll) {
			Intent intent = new Intent(this, KPSPConclusionActivity.class);
			intent.putExtra(KPSP_LIST_MONTH, month);
			// Jenis 4 is the all-tests conclusion, one past the list positions 0 to 3 that
			// onItemClick sends.
			intent.putExtra("kpsp.test.jenis", 4);
			intent.putExtra("kpsp.mode", getIntent()
					.getIntExtra("kpsp.mode", 1));
			intent.putExtra("child.id", child.getId());
			startActivity(intent);
			Transition.goForward(this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The month comes from the label at the chosen position, not from the position itself.
		month = Integer.parseInt(listMonth.get(arg2));
		setViewMonth();
		// Take a child aged 10: choosing 12 shows the restricted message with a date, choosing 8
		// shows the too-old message, and choosing 10 enables the take button.
		if (month > ageMonth) {
			int actualMonth = 0;
			// Finds the first listed month not below month, or 72 if there is none. Because month
			// already comes from a label, this equals month here.
			for (int i = 1; i <= 72; i++) {
				if (i < 25 || i >= 25 && i % 3 == 0) {
					actualMonth = i;
					if (i >= month) {
						break;
					}
				}
			}
			Date date;
			// getDenverDate gets the same usiaKehamilan, or -1 without a UD_Child, as calculateAge
			// does in initSpinner.
			if (udChild != null)
				date = child.getDenverDate(udChild.usiaKehamilan, actualMonth);
			else
				date = child.getDenverDate(-1, actualMonth);

			String stringDate = new SimpleDateFormat("dd-MM-yyyy",
					Locale.getDefault()).format(date);
			emptyText.setText(getString(R.string.kpsp_list_restricted) + " "
					+ stringDate);
			repeatButton.setVisibility(View.VISIBLE);
			takeButton.setEnabled(false);
			takeButton.setImageResource(R.drawable.kpsp_take_button_disabled);
		} else {
			Log.d("LIST", "month = " + month + ", agemonth = " + ageMonth);
			// In trial mode ageMonth is 73, so every month reaches the enabled branch.
			if (month < ageMonth && mode == 1) {
				Log.d("LIST", "masuk");
				emptyText.setText(getString(R.string.kpsp_list_too_old));
				repeatButton.setVisibility(View.GONE);
				takeButton.setEnabled(false);
				takeButton
						.setImageResource(R.drawable.kpsp_take_button_disabled);
			} else {
				emptyText.setText(getString(R.string.kpsp_list_empty));
				repeatButton.setVisibility(View.VISIBLE);
				takeButton.setEnabled(true);
				takeButton.setImageResource(R.drawable.kpsp_take_button);
			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, KPSPConclusionActivity.class);
		intent.putExtra(KPSP_LIST_MONTH, month);
		// The position 0 to 3 matches the jenis order that loadContent and setViewMonth use.
		intent.putExtra("kpsp.test.jenis", arg2);
		intent.putExtra("kpsp.mode", getIntent()
				.getIntExtra("kpsp.mode", 1));
		intent.putExtra("child.id", child.getId());
		startActivity(intent);
		Transition.goForward(this);
	}

	/**
	 * One list row: the test name and the drawable shown as its icon.
	 */
	private class KPSPTest {
		public String name;
		public int res;

		public KPSPTest(String name, int res) {
			this.name = name;
			this.res = res;
		}
	}

	private class KPSPListAdapter extends SimpleListIconAdapter<KPSPTest> {

		public KPSPListAdapter(Context context, ArrayList<KPSPTest> source) {
			super(context, source);
		}

		@Override
		public String getItemTitle(int pos) {
			return ((KPSPTest) getItem(pos)).name;
		}

		@Override
		public long getItemId(int pos) {
			// The id is the position.
			return pos;
		}

		@Override
		public int getItemIcon(int pos) {
			return ((KPSPTest) getItem(pos)).res;
		}

	}

	/**
	 * Downloads the records changed since the last stored update for this child, saves them, and
	 * redraws the current month.
	 */
	private void updateChildDenver() {
		Log.d("KPSPListActivity", "Refreshing data from server");

		// The update time is stored under type 1 and the child's id; the language is always "id".
		String since = LogLastUpdateUser.getLastUpdate(1, child.getId());
		Log.d("KPSPListActivity", "since = " + since);
		String lang = "id";

		// The progress dialog appears only when the child has no local records, and onFailure
		// checks for it.
		if (UD_ChildDenver.isEmpty(child.getId()))
			showProgress(R.string.msg_loading_data);
		new GetChildDenverData(SessionLib.getCredential(this), child, since,
				lang, new MommychiRequest.Handler<ListChildDenver>(this) {

					@Override
					public void onSuccess(ListChildDenver result) {
						if (KPSPListActivity.this.mProgressDialog.isShowing()) {
							KPSPListActivity.this.dismissProgress();
						}
						try {
							Log.d("KPSPListActivity", "since update = "
									+ result.lastUpdated);
							// The records and the new update time are saved in one transaction. If
							// any save throws, setTransactionSuccessful is skipped and
							// endTransaction does not commit.
							ActiveAndroid.beginTransaction();
							ArrayList<UD_ChildDenver> list = result.list;
							for (UD_ChildDenver childDenver : list) {
								childDenver.save();
							}

							LogLastUpdateUser log = new LogLastUpdateUser(1,
									KPSPListActivity.this.child.getId(),
									result.lastUpdated);
							log.save();
							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
							Log.d("KPSPIntroActivity", "updateGugusTugas finish");
							// This runs in finally, so the view is redrawn even when saving fails.
							KPSPListActivity.this.setViewMonth();
						}

					}

					@Override
					public void onFailure(String message) {
						// A failure is only reported, and the screen closed, on a first load that
						// showed the dialog; otherwise the stored records stay on screen and
						// nothing is shown.
						if (KPSPListActivity.this.mProgressDialog.isShowing()) {
							KPSPListActivity.this.dismissProgress();
							Toast.makeText(KPSPListActivity.this, message,
									Toast.LENGTH_LONG).show();
							KPSPListActivity.this.finish();
						}

					}
				}).send();
	}

}
