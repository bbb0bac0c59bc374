/*
 * Asks whether the child was born at term or prematurely and, for a premature birth, the
 * gestational age in weeks, then moves on to the KPSP list screen. The "kpsp.mode" extra picks one
 * of two paths. Mode 1 loads a saved child, sends the age to the server and stores the returned
 * record. Any other mode saves a local UD_Child and opens the list in mode 0. Radio clicks flip
 * isNormal and show or hide the week input, and the next button reads that flag to choose what to
 * validate and send.
 */
package belrinia.mommychi.kpsp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_Child;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostUsiaKehamilan;

import com.activeandroid.ActiveAndroid;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class KPSPPrematureActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout containerUsia;
	private ImageButton nextQ;
	private ImageView radioNormal, radioPremature;
	private EditText inputWeek;
	private TextView textQuestion, textNormal, textPremature, textUsia, textWeek;
	private Fragment headerFragment;
	private boolean isNormal;
	private Child child;
	private ChildDAO dao;

	/**
	 * 1 means a real child taken from "child.id"; any other value skips the child lookup and uses
	 * the alternate header and local save path.
	 */
	private int mode;

	@Override
	protected void initData() {
		// Defaults to 1 when the extra is absent, so callers must pass a different value
		// explicitly to get the local path.
		mode = getIntent().getIntExtra("kpsp.mode", 1);
		if (mode == 1) {
			dao = new ChildDAO(this);
			// A missing extra yields -1, which is passed straight to findOne.
			int childId = getIntent().getIntExtra("child.id", -1);
			child = dao.findOne(childId);
			Log.d("premature", "child = " + child.getName());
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
		// Built once and cached, so mode and child must already be set by initData before the
		// first call.
		if (headerFragment == null) {
			if (mode == 1) {
				headerFragment = KPSPHeaderFragment.newInstance(child);
			} else {
				headerFragment = KPSPHeaderCobaFragment.newInstance();
			}
		}
		return headerFragment;
	}

	@Override
	protected android.view.View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
		nextQ = (ImageButton) view.findViewById(R.id.nextQ);
		nextQ.setOnClickListener(this);
		return view;
	}

	@Override
	protected android.view.View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_premature, null);
		textQuestion = (TextView) view.findViewById(R.id.question);
		textNormal = (TextView) view.findViewById(R.id.text_normal);
		textPremature = (TextView) view.findViewById(R.id.text_premature);
		textUsia = (TextView) view.findViewById(R.id.usia_text);
		textWeek = (TextView) view.findViewById(R.id.label_week_unit);
		inputWeek = (EditText) view.findViewById(R.id.input_week);
		containerUsia = (LinearLayout) view.findViewById(R.id.usia_container);
		radioNormal = (ImageView) view.findViewById(R.id.radio_normal);
		radioPremature = (ImageView) view.findViewById(R.id.radio_premature);

		Font.applyFormStyle(textQuestion, getAssets());
		Font.applyTitleFont(textNormal, getAssets());
		textNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Font.applyTitleFont(textPremature, getAssets());
		textPremature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Font.applyFormStyle(textUsia, getAssets());
		Font.applyTitleFont(textWeek, getAssets());
		textWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		Font.applyFormStyle(inputWeek, getAssets());
		inputWeek.setHint("0");

		return view;
	}

	@Override
	protected void onViewCreated() {
		// Starts in the "normal" state, matching the hidden week input; onRadioClicked keeps the
		// two in step afterwards.
		containerUsia.setVisibility(View.GONE);
		isNormal = true;
	}

	@Override
	public void onClick(View v) {
		if (v == nextQ) {
			// Premature answers need a valid week count; a normal birth always sends 0.
			if (!isNormal) {
				String usia = inputWeek.getText().toString();
				// Anything longer than two characters is out of range (e.g. "100"), so the range
				// message is shown without parsing.
				if (usia.length() > 2) {
					Toast.makeText(this, "Usia kehamilan harus dalam rentang 15 - 37", Toast.LENGTH_SHORT).show();
				} else if (usia.equals("") || Integer.parseInt(usia) <= 0) {
					Toast.makeText(this, "Periksa kembali input yang anda masukan", Toast.LENGTH_SHORT).show();
				} else {
					// Bounds are inclusive: 15 and 37 pass, 14 and 38 show the range message.
					if (Integer.parseInt(usia) < 15 || Integer.parseInt(usia) > 37) {
						Toast.makeText(this, "Usia kehamilan harus dalam rentang 15 - 37", Toast.LENGTH_SHORT).show();
					} else {
						int usiaKehamilan = Integer.parseInt(usia);
						if (mode == 1) {
							postUsiaKehamilan(usiaKehamilan);
						} else {
							saveUsiaKehamilan(usiaKehamilan);
						}
					}
				}
			} else {
				if (mode == 1) {
					postUsiaKehamilan(0);
				} else {
					saveUsiaKehamilan(0);
				}
			}
		}
	}

	/**
	 * Selecting an option swaps the two checklist images and shows the week input only for
	 * premature, keeping isNormal and the visible state consistent.
	 */
	public void onRadioClicked(View v) {
		if (v.getId() == R.id.radio_normal) {
			isNormal = true;
			radioPremature.setImageResource(R.drawable.button_checklist_normal);
			radioNormal.setImageResource(R.drawable.button_checklist_pressed);
			containerUsia.setVisibility(View.GONE);
		} else {
			isNormal = false;
			radioNormal.setImageResource(R.drawable.button_checklist_normal);
			radioPremature.setImageResource(R.drawable.button_checklist_pressed);
			containerUsia.setVisibility(View.VISIBLE);
		}
	}

	private void saveUsiaKehamilan(int usia) {
		UD_Child udChild = new UD_Child();
		// Saved with a fixed idServer of -99, and the list screen is opened with "kpsp.mode" 0
		// rather than a child id.
		udChild.idServer = -99L;
		udChild.usiaKehamilan = usia;
		udChild.save();

		Intent intent = new Intent(this, KPSPListActivity.class);
		intent.putExtra("kpsp.mode", 0);
		startActivity(intent);
		Transition.goForward(this);
	}

	/**
	 * Sends the gestational age to the server
	 */
	private void postUsiaKehamilan(int usia) {
		Log.d("KPSPTestActivity", "Sending data to server");
		// The progress dialog is closed in both callbacks.
		showProgress(R.string.msg_saving_data);
		new PostUsiaKehamilan(SessionLib.getCredential(this), child, usia, new MommychiRequest.Handler<UD_Child>(this) {

			@Override
			public void onSuccess(UD_Child result) {
				dismissProgress();
				// Save result to DB
				try {
					ActiveAndroid.beginTransaction();
					result.save();
					Log.d("KPSPTestActivity", "child = " + result.usiaKehamilan);
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
					// Navigate to KPSPListActivity
					Intent intent = new Intent(KPSPPrematureActivity.this, KPSPListActivity.class);
					intent.putExtra("child.id", child.getId());
					startActivity(intent);
					Transition.goForward(KPSPPrematureActivity.this);
				}
			}

			@Override
			public void onFailure(String message) {
				if (mProgressDialog.isShowing()) {
					dismissProgress();
				}
				Toast.makeText(KPSPPrematureActivity.this, message, Toast.LENGTH_LONG).show();
				dismissProgress();
				// On failure the error text is shown and this screen closes, so the user returns
				// to the previous screen instead of retrying here.
				finish();
			}
		}).send();
	}

}
