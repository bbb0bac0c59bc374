/*
 * Records, for each pregnancy week from 0 to 43, the mother's weight and, from week 8 on, the
 * baby's weight, and opens a chart of the results. onViewCreated fills the week spinner, loads the
 * Mom and Child records, and, if the network check passes, asks GetPertumbuhan for stored entries.
 * From these it builds a TableLayout with a header row plus one row per week: week, mother's
 * value, baby's value. The table doubles as the screen's state. Selecting a week copies its row
 * into the inputs, a successful PostPertumbuhan save replaces that row, and generateData reads the
 * table back into the arrays passed to PregnancyChart.
 */
package belrinia.mommychi.pregnancy.control;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Child;
import app.models.Mom;
import app.models.Pertumbuhan;
import app.models.dao.ChildDAO;
import app.models.dao.MomDAO;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetPertumbuhan;
import app.webservices.endpoints.PostPertumbuhan;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

/**
 * The activity is the click listener for both buttons and the week spinner's selection listener.
 * onClick and onItemSelected tell sources apart by comparing the view or parent with the stored
 * fields.
 */
public class PregnancyControlActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView controlDescription, labelHeight, labelWeek, labelMom,
			labelBaby;
	private ImageButton seeChartButton, saveButton;
	private Spinner spinnerWeek;
	private EditText textHeight, textMom, textBaby;
	private Mom mom;
	private Child child;
	/**
	 * Entries from GetPertumbuhan. onSuccess consumes them with a single cursor, matching each to
	 * a week in ascending order.
	 */
	private ArrayList<Pertumbuhan> data;
	private ChildDAO dao;
	private TableLayout tbl;
	/**
	 * Filled by generateData just before goToResult and passed as intent extras. babyData holds
	 * Double.MAX_VALUE for weeks 0 to 7.
	 */
	private double[] momData, babyData;

	/**
	 * Validation flags checked before a save. The save path recomputes both from the current text,
	 * so the watchers mainly drive the field backgrounds.
	 */
	private boolean isMomCorrect, isBabyCorrect;

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_pregnancy_control);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}

	@Override
	protected View getFooterView() {
		// The footer holds only the chart button. Its listener is this activity, so its clicks
		// arrive in onClick.
		View view = getLayoutInflater().inflate(R.layout.footer_control, null);

		// load components
		this.seeChartButton = (ImageButton) view.findViewById(R.id.seeChart);
		this.seeChartButton.setOnClickListener(this);

		return view;
	}

	/**
	 * Initialize spinner as option selector for week to fill with 44 options
	 */
	private void initWeekSpinner() {
		// Spinner element
		List<String> list = new ArrayList<String>();
		// Positions 0 to 43 map one-to-one to week numbers, so position, item text and week are
		// interchangeable elsewhere. The count 44 must match the row loops in onViewCreated.
		for (int i = 0; i < 44; i++) {
			list.add(String.valueOf(i));
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new SpinnerArrayAdapter(this,
				R.layout.spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		this.spinnerWeek.setAdapter(dataAdapter);
		// Each selection runs onItemSelected, which toggles the baby field and copies that week's
		// row into the inputs.
		this.spinnerWeek.setOnItemSelectedListener(this);
	}

	@Override
	protected View getContentView() {
		// Keeps references to the labels, inputs, save button and table, attaches the watchers and
		// applies fonts. The table stays empty until the request started in onViewCreated returns.
		View view = LayoutInflater.from(this).inflate(
				R.layout.content_pregnancy_control_native, null);

		/* Load components */
		// texts
		this.controlDescription = (TextView) view
				.findViewById(R.id.control_description);
		this.labelHeight = (TextView) view.findViewById(R.id.label_height);
		this.labelWeek = (TextView) view.findViewById(R.id.label_week);
		this.labelMom = (TextView) view.findViewById(R.id.label_mom);
		this.labelBaby = (TextView) view.findViewById(R.id.label_baby);
		this.spinnerWeek = (Spinner) view.findViewById(R.id.text_week);

		// input
		this.textHeight = (EditText) view.findViewById(R.id.text_height);
		// Marks the height field red for negative or unparsable text; empty text also fails, since
		// parsing it throws. Zero passes here but is refused later by the chart button.
		this.textHeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					double h = Double.parseDouble(s.toString());
					if (h < 0) {
						isMomCorrect = false;
						PregnancyControlActivity.this.textHeight
								.setBackgroundResource(R.drawable.control_text_error);
					} else {
						PregnancyControlActivity.this.textHeight
								.setBackgroundResource(R.drawable.control_text_normal);
						PregnancyControlActivity.this.isMomCorrect = isMomCorrect;
					}
				} catch (Exception e) {
					PregnancyControlActivity.this.isMomCorrect = false;
					PregnancyControlActivity.this.textHeight
							.setBackgroundResource(R.drawable.control_text_error);
				}
			}
		});

		this.textMom = (EditText) view.findViewById(R.id.text_mom);
		// Only checks that the text parses as a number. Sign and zero are checked again in onClick
		// when saving.
		this.textMom.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double.parseDouble(s.toString());
					PregnancyControlActivity.this.textMom
							.setBackgroundResource(R.drawable.control_text_normal);
					PregnancyControlActivity.this.isMomCorrect = isMomCorrect;
				} catch (Exception e) {
					PregnancyControlActivity.this.isMomCorrect = false;
					PregnancyControlActivity.this.textMom
							.setBackgroundResource(R.drawable.control_text_error);
				}
			}
		});

		this.textBaby = (EditText) view.findViewById(R.id.text_baby);
		// Reads the spinner on every edit. A parsable value gets the normal background only after
		// week 7; for earlier weeks the field keeps its disabled look, even when onItemSelected
		// sets its text.
		this.textBaby.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double.parseDouble(s.toString());
					if (spinnerWeek.getSelectedItemPosition() > 7) {
						PregnancyControlActivity.this.textBaby
								.setBackgroundResource(R.drawable.control_text_normal);
					} else {
						PregnancyControlActivity.this.textBaby
								.setBackgroundResource(R.drawable.control_text_disable);
					}
					PregnancyControlActivity.this.isBabyCorrect = true;
				} catch (Exception e) {
					PregnancyControlActivity.this.isBabyCorrect = false;
					PregnancyControlActivity.this.textBaby
							.setBackgroundResource(R.drawable.control_text_error);

				}
			}
		});

		/* Apply font */
		// title
		Font.applyTitleFont(
				(TextView) view.findViewById(R.id.control_height_subtitle),
				this.getAssets());
		((TextView) view.findViewById(R.id.control_height_subtitle))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		Font.applyTitleFont(
				(TextView) view.findViewById(R.id.control_weight_subtitle),
				this.getAssets());
		((TextView) view.findViewById(R.id.control_weight_subtitle))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		// description
		Font.applyFormStyle(
				(TextView) view.findViewById(R.id.control_height_description),
				this.getAssets());
		Font.applyFormStyle(this.controlDescription, this.getAssets());

		// normal
		Font.applyTitleFont(this.labelWeek, this.getAssets());
		this.labelWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		Font.applyTitleFont(this.labelHeight, this.getAssets());
		this.labelHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Font.applyTitleFont(this.labelMom, this.getAssets());
		this.labelMom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Font.applyTitleFont(this.labelBaby, this.getAssets());
		this.labelBaby.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// input
		Font.applyFormStyle(this.textHeight, this.getAssets());
		Font.applyFormStyle(this.textMom, this.getAssets());
		Font.applyFormStyle(this.textBaby, this.getAssets());

		/* assign onClick event */
		this.saveButton = (ImageButton) view.findViewById(R.id.save_button);
		this.saveButton.setOnClickListener(this);

		// table
		this.tbl = (TableLayout) view.findViewById(R.id.control_table);

		return view;
	}

	@Override
	protected void initData() {
		this.isMomCorrect = false;
		this.isBabyCorrect = false;

		this.dao = new ChildDAO(this);
		// The child id comes from the "child.id" extra and is -1 when the extra is absent. The
		// Child looked up with it supplies the ids for both requests.
		int child_id = this.getIntent().getIntExtra("child.id", -1);
		this.mom = MomDAO.get(this.getApplicationContext());
		this.child = this.dao.findOne(Integer.valueOf(child_id));
	}

	@Override
	protected boolean doPreCheck() {
		boolean result = true;
		// Only network availability is checked. When it fails, onViewCreated skips the request and
		// the table stays empty.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG)
					.show();
			result = false;
		}

		return result;
	}

	@Override
	protected void onViewCreated() {
		// The spinner is set up before the table has rows. If onItemSelected runs now, its row
		// lookup fails inside its own catch and the fields are left alone.
		this.initWeekSpinner();
		this.initData();

		// Prefills height only when the stored value is positive. Any exception, such as a null
		// Mom, leaves the field empty.
		try {
			if (this.mom.getTinggi() > 0)
				this.textHeight.setText(String.valueOf(this.mom.getTinggi()));
		} catch (Exception e) {
			// Do nothing
		}

		/* check request pre condition */
		if (this.doPreCheck()) {
			// Progress stays up until onSuccess or onFailure dismisses it.
			this.showProgress(R.string.msg_loading_data);
			new GetPertumbuhan(SessionLib.getAppToken(this), this.child
					.getIdMom(), this.child.getId(),
					new MommychiRequest.Handler<ArrayList<Pertumbuhan>>(this) {

						@Override
						public void onSuccess(ArrayList<Pertumbuhan> result) {
							// Builds a header and 44 week rows, so week n sits at child index n +
							// 1. Non-positive weights are shown as "0".
							data = result;

							int length = data.size();

							tbl.addView(addRow(
									true,
									getString(R.string.header_col_1),
									getString(R.string.header_col_2),
									getString(R.string.header_col_3)));

							// Cursor into data. For example, entries for weeks 3 and 10 fill rows
							// 4 and 11, and every other week gets "0" in both value columns.
							int temp = 0;
							for (int i = 0; i < 44; i++) {
								if (length > temp && i == data.get(temp).getMonth()) {
									tbl.addView(addRow(
											false,
											String.valueOf(i),
											data.get(temp).getWeight() > 0 ? String
													.valueOf(data.get(temp)
															.getWeight()) : "0",
											data.get(temp).getPregnant_weight() > 0 ? String
													.valueOf(data.get(temp)
															.getPregnant_weight())
													: "0"));
									temp++;
								} else {
									tbl.addView(addRow(false, String.valueOf(i),
											"0", "0"));
								}
							}

							// Row 1 is week 0, the spinner's initial position. Its mother's value
							// prefills textMom, using the text before the first space.
							TableRow mRow = (TableRow) tbl.getChildAt(1);
							PregnancyControlActivity.this.textMom.setText(
									((TextView) mRow.getChildAt(1)).getText()
											.toString().split(" ")[0]);

							PregnancyControlActivity.this.dismissProgress();
						}

						@Override
						public void onFailure(String msg) {
							// Still draws the all-zero table, then closes the screen with finish
							// after the toast.
							tbl.addView(addRow(
									true,
									getString(R.string.header_col_1),
									getString(R.string.header_col_2),
									getString(R.string.header_col_3)));

							for (int i = 0; i < 44; i++) {
								tbl.addView(addRow(false, String.valueOf(i),
										"0", "0"));
							}

							Toast.makeText(PregnancyControlActivity.this, msg,
									Toast.LENGTH_SHORT).show();

							PregnancyControlActivity.this.dismissProgress();
							PregnancyControlActivity.this.finish();
						}
					}).send();
		}
	}

	/**
	 * Builds one three-cell row. Zero widths with weights 1.0, 1.1 and 1.0 split the row in those
	 * proportions, and the middle cell is slightly wider and bordered. Header rows use the title
	 * font at 16sp; other rows use the form style.
	 */
	private TableRow addRow(boolean header, String one, String two, String three) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView c1 = new TextView(this);
		c1.setText(one);
		c1.setLayoutParams(new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		c1.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView c2 = new TextView(this);
		c2.setText(two);
		c2.setLayoutParams(new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1.1f));
		c2.setGravity(Gravity.CENTER_HORIZONTAL);
		c2.setBackgroundResource(R.drawable.border_pregnancy);

		TextView c3 = new TextView(this);
		c3.setText(three);
		c3.setLayoutParams(new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		c3.setGravity(Gravity.CENTER_HORIZONTAL);

		if (header) {
			// header style
			tr.setBackgroundResource(R.drawable.border_pregnancy_header);
			Font.applyTitleFont(c1, this.getAssets());
			c1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Font.applyTitleFont(c2, this.getAssets());
			c2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Font.applyTitleFont(c3, this.getAssets());
			c3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			tr.setBackgroundResource(R.drawable.border_pregnancy_row);
			// normal row style
			Font.applyFormStyle(c1, this.getAssets());
			Font.applyFormStyle(c2, this.getAssets());
			Font.applyFormStyle(c3, this.getAssets());

		}

		tr.addView(c1);
		tr.addView(c2);
		tr.addView(c3);

		return tr;
	}

	/**
	 * Convert value input as string into double
	 * 
	 * @param text
	 *            - Value input
	 * @return - double value; default -1 if not valid
	 */
	private double getDoubleValue(String text) {
		// Empty text gives 0 and unparsable text gives -1, while parsable negatives pass through.
		// For example, "" gives 0, "abc" gives -1 and "-2" gives -2, so callers catch all invalid
		// input with a sign test.
		double result = -1;
		try {
			result = (text.equals("")) ? 0 : Double.parseDouble(text);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onClick(final View view) {
		// Height is validated before either button acts. Empty text becomes 0, which the chart
		// path rejects but the save path accepts and posts.
		String h = this.textHeight.getText().toString();
		double height = this.getDoubleValue(h);

		if (height < 0) {
			Toast.makeText(this, getString(R.string.height_invalid),
					Toast.LENGTH_LONG).show();
		} else {
			// The chart needs a positive height. The arrays are built from the table's current
			// text, not from the inputs.
			if (view == this.seeChartButton) {
				if (height > 0) {
					generateData();
					goToResult();
				} else {
					Toast.makeText(this, getString(R.string.height_invalid),
							Toast.LENGTH_LONG).show();
				}

			} else if (view == this.saveButton) {
				// Items are the strings "0" to "43", so the selected item parses directly as the
				// week.
				String w = String.valueOf(this.spinnerWeek.getSelectedItem());
				String m = this.textMom.getText().toString();
				String b = this.textBaby.getText().toString();

				// cek mom
				this.isMomCorrect = true;
				double weightMom = this.getDoubleValue(m);
				if (weightMom <= 0) {
					isMomCorrect = false;
					PregnancyControlActivity.this.textMom
							.setBackgroundResource(R.drawable.control_text_error);

				} else {
					PregnancyControlActivity.this.isMomCorrect = isMomCorrect;
				}

				// For weeks 0 to 7 the baby's weight stays 0 and is not checked, whatever the
				// field holds. From week 8 it must be positive.
				double weightBaby = 0;
				if (Integer.parseInt(w) > 7) {
					weightBaby = this.getDoubleValue(b);
					if (weightBaby <= 0) {
						isBabyCorrect = false;
						PregnancyControlActivity.this.textBaby
								.setBackgroundResource(R.drawable.control_text_error);
					} else {
						PregnancyControlActivity.this.isBabyCorrect = true;
					}
				} else {
					PregnancyControlActivity.this.isBabyCorrect = true;
				}

				if (this.isBabyCorrect && this.isMomCorrect) {
					Log.d("PERTUMBUHAN", "" + Integer.parseInt(w));
					Util.hideSoftKeyboard(this, view);
					// Progress shown here is dismissed in both the success and failure callbacks.
					this.showProgress(R.string.msg_saving_data);
					// The week's row is replaced once the save succeeds. A positive mother's weight
					// is written via String.valueOf, e.g. 55 becomes "55.0".
					final TableRow row = addRow(false, w,
							weightMom == 0 ? "0" : String
									.valueOf(weightMom),
							weightBaby == 0 ? "0" : String
									.valueOf(weightBaby));
					// Unlike GetPertumbuhan, which uses the app token, this request sends
					// SessionLib.getCredential. It also sends the child id, both weights, the week
					// and the height.
					new PostPertumbuhan(
							SessionLib.getCredential(this),
							this.child.getId(),
							weightMom,
							weightBaby,
							Integer.parseInt(w),
							height,
							new MommychiRequest.Handler<Pertumbuhan>(this) {

								@Override
								public void onSuccess(Pertumbuhan result) {
									// Height is stored on Mom only after the server accepts the
									// entry, so a failed post leaves the saved height unchanged.
									PregnancyControlActivity.this.mom
											.setTinggi(height);
									MomDAO.set(
											PregnancyControlActivity.this
													.getApplicationContext(),
											PregnancyControlActivity.this.mom);
									PregnancyControlActivity.this.textHeight
											.clearFocus();
									PregnancyControlActivity.this.textBaby
											.clearFocus();
									PregnancyControlActivity.this.textMom
											.clearFocus();
									// Index w + 1 skips the header row.
									PregnancyControlActivity.this.tbl.removeViewAt(Integer.parseInt(w) + 1);
									// Inserting at the index just removed keeps rows in week
									// order, which generateData and onItemSelected rely on.
									PregnancyControlActivity.this.tbl.addView(row, Integer.parseInt(w) + 1);
									PregnancyControlActivity.this.tbl.invalidate();

									Toast.makeText(
											PregnancyControlActivity.this,
											"Data berhasil disimpan",
											Toast.LENGTH_SHORT).show();
									PregnancyControlActivity.this
											.dismissProgress();
								}

								@Override
								public void onFailure(String msg) {
									// After a failed save the table and inputs keep their values.
									// Unlike a failed load, the screen stays open.
									Toast.makeText(
											PregnancyControlActivity.this, msg,
											Toast.LENGTH_SHORT).show();
									PregnancyControlActivity.this
											.dismissProgress();
								}
							}).send();
				} else {
					Toast.makeText(this,
							"Periksa kembali input yang anda masukan",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Must follow generateData, because it passes whatever momData and babyData hold at that
	 * moment.
	 */
	private void goToResult() {
		Intent intent = new Intent(PregnancyControlActivity.this,
				PregnancyChart.class);
		intent.putExtra("momData", momData);
		intent.putExtra("babyData", babyData);

		PregnancyControlActivity.this.startActivity(intent);
		Transition.goForward(PregnancyControlActivity.this);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int pin = position;
		TableRow row = null;
		// Weeks 8 and later enable the baby field, and earlier weeks disable it.
		if (pin > 7) {
			
			this.textBaby.setBackgroundResource(R.drawable.control_text_normal);
			this.textBaby.setEnabled(true);
		} else {
			this.textBaby
					.setBackgroundResource(R.drawable.control_text_disable);
			this.textBaby.setEnabled(false);
		}

		// Loads the row at index week + 1 into both inputs, keeping the text before the first
		// space. If the table is not built yet, row is null and the exception is ignored.
		try {
			if (parent == this.spinnerWeek) {
				int index = Integer.parseInt(this.spinnerWeek.getSelectedItem()
						.toString());
				row = (TableRow) tbl.getChildAt(index + 1);
			}

			this.textMom.setText(((TextView) row.getChildAt(1)).getText()
					.toString().split(" ")[0]);
			this.textBaby.setText(((TextView) row.getChildAt(2)).getText()
					.toString().split(" ")[0]);
		} catch (Exception e) {
			// Do nothing
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}

	/**
	 * Scans from the last row back, dropping trailing rows whose value columns are both "0". For
	 * example, with 45 rows and week 12 as the last filled week, last falls from 44 to 13, which
	 * covers weeks 0 to 12.
	 */
	private void generateData() {
		int count = tbl.getChildCount();
		int last = count - 1;
		for (int i = count - 1; i > -1; i--) {
			TableRow row = (TableRow) tbl.getChildAt(i);
			TextView m = (TextView) row.getChildAt(1);
			TextView b = (TextView) row.getChildAt(2);

			if (m.getText().toString().equals("0")
					&& b.getText().toString().equals("0"))
				last--;
			else
				break;

		}

		this.momData = new double[last];
		this.babyData = new double[last];

		// Child index i + 1 skips the header, so array index i is week i.
		for (int i = 0; i < last; i++) {
			TableRow row = (TableRow) tbl.getChildAt(i + 1);
			this.momData[i] = Double.parseDouble(((TextView) row.getChildAt(1))
					.getText().toString());
			// Weeks 0 to 7 get Double.MAX_VALUE instead of a table value; these are the weeks
			// where the baby field is disabled.
			if (i < 8)
				this.babyData[i] = Double.MAX_VALUE;
			else
				this.babyData[i] = Double.parseDouble(((TextView) row
						.getChildAt(2)).getText().toString());

			Log.d("bayi",this.babyData[i]+"");
		}
	}
}
