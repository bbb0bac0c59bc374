/*
 * A single KPSP question row: the question text ends with an inline help icon, and there are yes
 * and no radio buttons. The hosting Context must implement OnHelpListener, and tapping the
 * question text forwards the row's DM_GugusTugas to it. Radio clicks record the answer in
 * isChecked and isYes, which callers read back through isYes() and isChecked().
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.models.db.DM_GugusTugas;
import app.utils.Font;

import belrinia.mommychi.R;

public class KPSPQuestionItem extends RelativeLayout implements View.OnClickListener {
	private TextView question;
	private RadioGroup rg;
	private RadioButton rYes, rNo;
	private OnHelpListener listener;
	private DM_GugusTugas gugusTugas;

	/**
	 * isYes starts true but means nothing until isChecked is set, which is why isYes() combines
	 * both.
	 */
	private boolean isYes, isChecked;

	public KPSPQuestionItem(Context context) {
		super(context);
		initView(context);
	}

	public KPSPQuestionItem(Context context, DM_GugusTugas gugusTugas) {
		super(context);
		initView(context);
		this.gugusTugas = gugusTugas;
		setQuestion(this.gugusTugas.nama);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		try {
			// The host Context is cast to the listener; outside the layout editor a
			// non-implementing Context fails construction at once.
			listener = (OnHelpListener) context;
		} catch (ClassCastException e) {
			if (!isInEditMode()) {
				throw new ClassCastException(context.toString() + " must implement OnHelpListener");
			}
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_item_kpsp_question, null);
		addView(view);
		question = (TextView) findViewById(R.id.question);
		rg = (RadioGroup) findViewById(R.id.radio);
		rg.clearCheck();
		rYes = (RadioButton) findViewById(R.id.radio_yes);
		rNo = (RadioButton) findViewById(R.id.radio_no);

		rYes.setOnClickListener(this);
		rNo.setOnClickListener(this);

		Font.applyFormStyle(question, context.getAssets());

		question.setOnClickListener(this);

		isYes = true;
		isChecked = false;
	}

	public void setQuestion(String text) {
		// Five spaces are appended, and the icon span covers three of them. For the text "Abc" the
		// length is 8 and the span covers indices 4 to 7, leaving a space on each side of the
		// icon.
		SpannableString s = new SpannableString(Html.fromHtml(text) + "     ");
		Drawable d = getResources().getDrawable(R.drawable.kpsp_help_button);
		// Offsets the icon 5 pixels downward while keeping its intrinsic size.
		d.setBounds(0, 5, d.getIntrinsicWidth(), d.getIntrinsicHeight() + 5);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		s.setSpan(span, s.length() - 4, s.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		question.setText(s);
	}

	/**
	 * Updates only the stored answer; the RadioButtons themselves are not checked by this call.
	 */
	public void checkRadio(boolean isYes) {
		this.isYes = isYes;
		this.isChecked = true;
	}

	public DM_GugusTugas getGugusTugas() {
		return gugusTugas;
	}

	public boolean isYes() {
		return (isChecked && isYes);
	}

	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void onClick(View v) {
		if (v == question) {
			// gugusTugas stays null when the row was built with the single-argument constructor.
			listener.onHelpClicked(gugusTugas);
		} else if (v == rYes) {
			isChecked = true;
			isYes = true;
		} else if (v == rNo) {
			isChecked = true;
			isYes = false;
		}
	}

	public interface OnHelpListener {
		public void onHelpClicked(DM_GugusTugas gugusTugas);
	}
}
