/*
 * Walks a branching symptom questionnaire, one activity instance per question, and each screen
 * receives its record as a ';'-separated string in the "questionaires" extra. Elements 1 and 2 are
 * the values sent for a yes or a no answer, and elements 3 and 4 hold the local and English text.
 * When both values are zero or below, the record is a result rather than a question. Next sends
 * the chosen value to GetFirstQuestionNative and starts a new instance with the first returned
 * record, a step number one higher and the same titles.
 */
package belrinia.mommychi.baby.health;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Symptom;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFirstQuestionNative;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class SymptomCheckNativeActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton nextQ, prevQ;
	
	private RadioButton radio_yes, radio_no;
	
	private TextView question, number, interpret, followup;
	private SmartImageView question_image;

	/**
	 * Value sent to fetch the next question; it always equals either the yes value or the no value
	 * of the record.
	 */
	private int selected;
	/**
	 * no and yes are not counts: they hold elements 2 and 1 of the record, the values to send for
	 * each answer.
	 */
	private int no;
	private int yes;
	private String[] questionaires;
	
	@Override
	protected String getPageTitle() {
		
		String title = "";
		// English devices use the title_en extra; any other language uses title.
		if(Util.getLang(this).equals("en")){
			title = getIntent().getStringExtra("title_en");
		}else{
			title=getIntent().getStringExtra("title");
		}
		
		return title;
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
	
	@Override
	protected View getFooterView() {
		View view = null;
		view = getLayoutInflater().inflate(R.layout.footer_baby_questionaire, null);

		nextQ = (ImageButton)view.findViewById(R.id.nextQ);
		nextQ.setOnClickListener(this);
		prevQ = (ImageButton)view.findViewById(R.id.prevQ);
		prevQ.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected View getContentView() {
		View view=null;
		questionaires = getIntent().getStringExtra("questionaires").split(";");
		
		// Elements 1 and 2 must parse as integers, or parseInt throws. For a record such as
		// 5;0;0;A;B both are at most 0, so the result layout is used.
		if(Integer.parseInt(questionaires[1])<=0 && Integer.parseInt(questionaires[2])<=0){
			
			view = LayoutInflater.from(this).inflate(R.layout.content_baby_growth_result, null);
			
			interpret = (TextView)view.findViewById(R.id.text_result_1);
			Font.applyFormStyle(interpret,getAssets());
			followup = (TextView)view.findViewById(R.id.text_result_2);
			Font.applyFormStyle(followup,getAssets());

			TextView result_1 = (TextView)view.findViewById(R.id.text_section_result_1);
			TextView result_2 = (TextView)view.findViewById(R.id.text_section_result_2);
			Font.applyTitleFont(result_1,getAssets());
			Font.applyTitleFont(result_2,getAssets());
		}else{
			view = LayoutInflater.from(this).inflate(R.layout.content_baby_growth_questionaire, null);

			number = (TextView)view.findViewById(R.id.question_number);
			Font.applyFormStyle(number,getAssets());

			question = (TextView)view.findViewById(R.id.question_text);
			Font.applyFormStyle(question,getAssets());

			radio_yes = (RadioButton)view.findViewById(R.id.radio_yes);
			Font.applyFormStyle(radio_yes,getAssets());
			radio_no = (RadioButton)view.findViewById(R.id.radio_no);
			Font.applyFormStyle(radio_no,getAssets());
			question_image = (SmartImageView)view.findViewById(R.id.questionImageView);
			question_image.setVisibility(View.GONE);
		}
		return view;
	}
	
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch(view.getId()) {
		case R.id.radio_yes:
			if (checked)
				selected = yes;
			break;
		case R.id.radio_no:
			if (checked)
				selected = no;
			break;
		}
	}
	
	@Override
	protected void onViewCreated() {
		backButton.setOnClickListener(this);
		// Uses the same test as getContentView, so each branch touches only the views that its
		// layout inflated.
		if(Integer.parseInt(questionaires[1])<=0 && Integer.parseInt(questionaires[2])<=0){
			// A result has no next question, so Next is hidden and made unclickable.
			nextQ.setVisibility(View.GONE);
			nextQ.setClickable(false);
			
			if(Util.getLang(this).equals("en")){
				interpret.setText(Html.fromHtml(questionaires[4]));
			}else{
				interpret.setText(Html.fromHtml(questionaires[3]));
			}
			interpret.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Follow-up text is optional: elements 5 and 6 are read only when they exist, and an
			// English device with no element 6 gets empty text.
			if(questionaires.length>5){
				if(Util.getLang(this).equals("en")){
					followup.setText(Html.fromHtml(questionaires.length>6 ? questionaires[6] : ""));
				}else{
					followup.setText(Html.fromHtml(questionaires[5]));
				}

				followup.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}else{
			
			// The step number defaults to 1 for the first question.
			number.setText(getIntent().getIntExtra("no",1)+".");
			if(Util.getLang(this).equals("en")){
				question.setText(Html.fromHtml(questionaires[4]));
			}else{
				question.setText(Html.fromHtml(questionaires[3]));
			}
			question.setMovementMethod(LinkMovementMethod.getInstance());
			
			// For a record 5;15;16;A;B, yes is 15 and no is 16; selected starts at 15, and
			// answering no changes it to 16.
			yes = Integer.parseInt(questionaires[1]);
			no = Integer.parseInt(questionaires[2]);
			
			selected = yes;
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == nextQ) {
			final Intent intent = new Intent(this, SymptomCheckNativeActivity.class);

			if (doPreCheck()){
				showProgress(R.string.msg_loading_data);
				// The first returned record becomes the next screen's question, so the response
				// list must not be empty.
				new GetFirstQuestionNative("requestQuestionNative",selected,
						new MommychiRequest.Handler<ArrayList<Symptom>>(SymptomCheckNativeActivity.this) {

					@Override
					public void onSuccess(ArrayList<Symptom> records) {

						dismissProgress();

						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("title_en", getIntent().getStringExtra("title_en"));
						intent.putExtra("no", getIntent().getIntExtra("no",1)+1);
						intent.putExtra("questionaires", records.get(0).toString());

						nextQuestion(intent);
					}

					@Override
					public void onFailure(String message) {
						// On failure the current question stays open.
						Toast.makeText(SymptomCheckNativeActivity.this, message, Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				}).send();
			}
		}else if(v == prevQ) {
			// Previous finishes this screen, which leaves the question that started it.
			finish();
		}else if (v == super.backButton) {
			// The back button leaves the whole chain and returns to the symptom list; CLEAR_TOP
			// closes the question screens above an existing list.
			Intent intent = new Intent(this, SymptomListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Transition.goBack(this);
		}
	}

	private void nextQuestion(Intent intent) {
		startActivity(intent);
		Transition.goForward(this);
	}

}
