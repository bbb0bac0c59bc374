/*
 * Runs the KPSP developmental questionnaire as a chain of screens, one activity instance per step,
 * with the step carried in the "no" extra: 0 is the intro, 1 up to the number of questions shows
 * one question, and anything beyond that shows the result. The intro loads the questions for the
 * child's age in months through GetKPSPQuestion. Each Next tap starts a new instance and passes it
 * the question array, the next title and the running count of yes answers. The result step posts
 * the age and the yes count with PostKPSPResult, and its Next button saves the outcome through
 * PostSaveJournal.
 */
package belrinia.mommychi.baby.health;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ChildGrowth;
import app.models.KPSPResult;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetKPSPQuestion;
import app.webservices.endpoints.PostKPSPResult;
import app.webservices.endpoints.PostSaveJournal;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class ChildGrowthQuestionaireActivity extends BaseActivity implements View.OnClickListener {

	private ChildDAO dao;
	private Child child;
	
	private TextView question, number, interpret, followup, summary;
	private SmartImageView question_image;
	private RadioButton radio_yes, radio_no;

	/**
	 * Answer to the current question; onViewCreated resets it to true, so a question counts as yes
	 * unless the no button is checked.
	 */
	private boolean isYes;
	/**
	 * Title handed to the next step: the next question's title, or a fixed result label after the
	 * last question.
	 */
	private String nextTitle;
	/**
	 * Each entry is a ';'-separated record: element 0 is shown as the question number, element 1
	 * is used as that question's title and element 2 holds its HTML text.
	 */
	private String[] questions;
	/**
	 * no is the current step from the intent; month is the child's age in months, which every
	 * request sends.
	 */
	private int no, month;

	@Override
	protected String getPageTitle() {

		// Besides building the title, this loads the child and its age in months, which
		// onViewCreated and onClick later read.
		dao = new ChildDAO(this);
		final int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		month = countAgeMonthPerkembangan();
		
		// The intro's title is built from the age, e.g. "KPSP 9 Bulan" for 9 months; later steps
		// use the title passed in by the previous step.
		return getIntent().getIntExtra("no",0) == 0 ? "KPSP "+month+" Bulan" : getIntent().getStringExtra("title");
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}

	private ImageButton nextQ, prevQ;

	@Override
	protected View getFooterView() {
		View view = null;
		final int no = getIntent().getIntExtra("no",0);
		// The intro footer has only Next; question and result steps also get Previous, which just
		// finishes the current step.
		if(no==0){
			view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);

			nextQ = (ImageButton)view.findViewById(R.id.nextQ);
			nextQ.setOnClickListener(this);
		}else{
			view = getLayoutInflater().inflate(R.layout.footer_baby_questionaire, null);

			nextQ = (ImageButton)view.findViewById(R.id.nextQ);
			nextQ.setOnClickListener(this);
			prevQ = (ImageButton)view.findViewById(R.id.prevQ);
			prevQ.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Expects every child of the layout to be a TextView; any other child fails the cast.
	 */
	private void setFontView(View v){
		LinearLayout ll = (LinearLayout)v;
		for (int i = 0, count = ll.getChildCount(); i < count; i++) {
			TextView tv = (TextView) ll.getChildAt(i);
			Font.applyFormStyle(tv, getAssets());
		}
	}

	private void initFrontPage(View view)
	{
		TextView header1 = (TextView)view.findViewById(R.id.questionaire_text_1);
		TextView questionaire = (TextView)view.findViewById(R.id.questionaire_text_howto);
		TextView instrument = (TextView)view.findViewById(R.id.questionaire_text_instrument);

		Font.applyFormStyle(header1,getAssets());

		Font.applyFormStyle(questionaire,getAssets());
		Font.applyFormStyle(instrument,getAssets());

		LinearLayout ll = (LinearLayout)view.findViewById(R.id.questionaire_text_instrument_1);
		setFontView(ll);
		ll = (LinearLayout)view.findViewById(R.id.questionaire_text_howto_1);
		setFontView(ll);
		ll = (LinearLayout)view.findViewById(R.id.questionaire_text_howto_2);
		setFontView(ll);
		ll = (LinearLayout)view.findViewById(R.id.questionaire_text_howto_3);
		setFontView(ll);
		ll = (LinearLayout)view.findViewById(R.id.questionaire_text_howto_4);
		setFontView(ll);
		ll = (LinearLayout)view.findViewById(R.id.questionaire_text_howto_5);
		setFontView(ll);

	}

	@Override
	protected View getContentView() {

		View view=null;
		no = getIntent().getIntExtra("no", 0);
		questions = getIntent().getStringArrayExtra("questions");
		// questions is read only when no is nonzero, because the intro is launched without the
		// array.
		if(getIntent().getIntExtra("no",0) == 0)
		{
			view = LayoutInflater.from(this).inflate(R.layout.content_baby_growth_intro, null);
			initFrontPage(view);
		}
		else if(no <= questions.length) {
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
			// Stays hidden until onViewCreated finds a matching image tag in the question.
			question_image.setVisibility(View.GONE);
		}else{
			view = LayoutInflater.from(this).inflate(R.layout.content_baby_growth_result, null);

			interpret = (TextView)view.findViewById(R.id.text_result_1);
			Font.applyFormStyle(interpret,getAssets());
			followup = (TextView)view.findViewById(R.id.text_result_2);
			Font.applyFormStyle(followup,getAssets());
			summary = (TextView)view.findViewById(R.id.text_result_summary);
			Font.applyFormStyle(summary,getAssets());

			TextView result_1 = (TextView)view.findViewById(R.id.text_section_result_1);
			TextView result_2 = (TextView)view.findViewById(R.id.text_section_result_2);
			Font.applyTitleFont(result_1,getAssets());
			Font.applyTitleFont(result_2,getAssets());
		}

		return view;
	}

	/**
	 * Receives clicks from both radio buttons; only a checked button changes the answer.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch(view.getId()) {
		case R.id.radio_yes:
			if (checked)
				isYes = true;
			break;
		case R.id.radio_no:
			if (checked)
				isYes = false;
			break;
		}

		Log.d("QuestionaireActivity","isYes "+(isYes?"true":"false"));
	}

	/**
	 * Rounds the age to whole months: a period of 1 year, 3 months and 20 days gives 12 + 3 = 15,
	 * then 16 because more than 15 days remain; with 10 days it stays at 15.
	 */
	private int countAgeMonthPerkembangan(){
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTime(child.getBirthdateObject());
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, while the Joda DateTime constructor expects 1 to 12.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Only the year, month and day are kept, so the period is measured from midnight of the
		// birth day.
		DateTime birthdate = new DateTime(year, month, day, 0, 0, 0);
		DateTime now = new DateTime();        
		Period period = new Period(birthdate, now, PeriodType.yearMonthDay());
		int cYears = period.getYears();
		int cMonths = period.getMonths();
		int cDays = period.getDays();
		int monts = cYears * 12 + cMonths;        
		if (cDays > 15) {
			monts++;            
		}
		return monts;
	}

	@Override
	protected void onViewCreated() {
		// Every step starts with yes as the answer.
		isYes = true;

		backButton.setOnClickListener(this);

		if(no == 0) {

			if (doPreCheck()){
				showProgress(R.string.msg_loading_data);
				new GetKPSPQuestion(month,new MommychiRequest.Handler<ArrayList<ChildGrowth>>(this) {

					@Override
					public void onSuccess(ArrayList<ChildGrowth> records) {

						// no is 0 here, so the first record's title goes to question 1.
						nextTitle = records.get(no).getJudul();
						questions = new String[records.size()];
						for(int i=0;i<records.size();i++){

							// Each record's string form must follow the ';' layout that the
							// question steps split.
							questions [i] = records.get(i).toString();
						}

						dismissProgress();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(ChildGrowthQuestionaireActivity.this, message, Toast.LENGTH_SHORT).show();
						dismissProgress();
						// If loading fails, the step closes after showing the message.
						finish();
					}
				}).send();
			}
		}else if(no <= questions.length) {

			// questions[no] is the next question because the array is 0-based and the steps are
			// 1-based; on step 3 of 10 it is the fourth entry.
			if(no<questions.length){
				nextTitle = questions[no].split(";")[1];
			}else{
				nextTitle = "Hasil Tes";
			}

			// image parser
			String q = questions[no-1].split(";")[2];
			number.setText(questions[no-1].split(";")[0]+".");
			question.setText(Html.fromHtml(q));
			Log.d("image", "question = "+q);
			// Matches only an image tag with exactly this attribute order and these values. Its
			// src is loaded into the image view, and the text is cut to what comes before the tag.
			// With several matches, the last src is the one shown.
			Pattern p = Pattern.compile("<img alt=\"\" src=\"(.*?)\" class=\"wysiwyg-float-left\" align=\"left\" hspace=\"10\" />");
			Matcher m = p.matcher(q);
			while(m.find()){
				Log.d("image", m.group(1));
				question_image.setImageUrl(m.group(1));
				question_image.setVisibility(View.VISIBLE);
				question.setText(q.split("<img")[0]);
			}
		}else{

			// On the result page, Next becomes the save-journal button.
			nextQ.setImageResource(R.drawable.baby_save_journal_button);

			Log.d("kpsp",getIntent().getIntExtra("yes",0)+"");
			Log.d("kpsp",month+"");
			if (doPreCheck()){
				showProgress(R.string.msg_loading_data);
				// Sends the age together with the yes count gathered across the steps.
				new PostKPSPResult(month,getIntent().getIntExtra("yes",0), new MommychiRequest.Handler<KPSPResult>(this) {

					@Override
					public void onSuccess(KPSPResult records) {

						interpret.setText(records.getInterpretasi());
						// Line breaks in the follow-up arrive as <br/> tags and are turned into
						// newlines for the plain text.
						followup.setText(records.getTindak_lanjut().replace("<br/>", "\n"));

						// The summary view is shown only when the server sends non-empty text.
						if(records.getSummary()!=null && !records.getSummary().equals("")){
							summary.setVisibility(View.VISIBLE);
							summary.setText(Html.fromHtml(records.getSummary()));
						}

						dismissProgress();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(ChildGrowthQuestionaireActivity.this, message, Toast.LENGTH_SHORT).show();
						dismissProgress();
						finish();
					}
				}).send();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, question and result steps return to a fresh intro, and
		// the intro returns to the health check list.
		if(this.getIntent().getIntExtra("no", 0) > 0) {
			goToIntro();
		}else{
			goToHealthCheck();
		}
	}

	/**
	 * Restarts the questionnaire from the intro with a yes count of zero; CLEAR_TOP closes the
	 * screens stacked above an existing instance.
	 */
	private void goToIntro() {
		int idChild = this.getIntent().getIntExtra("child.id", 0);
		Intent intent = new Intent(this, ChildGrowthQuestionaireActivity.class);
		intent.putExtra("child.id", idChild);
		intent.putExtra("no", 0);
		intent.putExtra("yes", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Transition.goBack(this);
	}

	private void goToHealthCheck() {

		int id = getIntent().getIntExtra("child.id", 0);

		Intent i = new Intent(this, HealthCheckActivity.class);
		i.putExtra("child.id", id);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		Transition.goBack(this);
	}

	@Override
	public void onClick(View v) {
		if(v == nextQ) {
			// Past the last question this is the result page, so Next saves the result instead of
			// advancing.
			if(no>questions.length){

				if (doPreCheck()){

					showProgress(R.string.msg_loading_data);

					new PostSaveJournal(SessionLib.getCredential(this), child.getId(),month,getIntent().getIntExtra("yes",0),
							new MommychiRequest.Handler<Boolean>(ChildGrowthQuestionaireActivity.this) {

						@Override
						public void onSuccess(Boolean success) {

							// On success the screen stays open; only a failure closes it.
							Toast.makeText(ChildGrowthQuestionaireActivity.this, "Hasil tes berhasil disimpan", Toast.LENGTH_SHORT).show();
							dismissProgress();
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(ChildGrowthQuestionaireActivity.this, message, Toast.LENGTH_SHORT).show();
							dismissProgress();
							finish();
						}
					}).send();
				}

			}else{
				final int yes = getIntent().getIntExtra("yes",0);
				Intent intent = new Intent(this, ChildGrowthQuestionaireActivity.class);
				intent.putExtra("child.id", this.child.getId());
				intent.putExtra("no", no+1);
				// The current answer counts only on question steps. On step 3 with yes=1 and a yes
				// answer, the next step gets 2; the intro passes the count on unchanged.
				intent.putExtra("yes", isYes && no !=0 ?yes+1:yes);
				Log.d("QuestionaireActivity","isYes "+(isYes?"true":"false"));
				Log.d("QuestionaireActivity","yes "+(isYes &&no!=0  ?yes+1:yes));
				intent.putExtra("title", nextTitle);
				// The whole array travels with each step because no question step reloads it.
				intent.putExtra("questions", questions);
				startActivity(intent);
				Transition.goForward(this);
			}
		}else if(v == prevQ) {
			// Previous finishes this instance, which leaves the step that started it.
			finish();
		}else if (v == super.backButton) {
			if(this.getIntent().getIntExtra("no", 0) > 0) {
				goToIntro();
			}else{
				goToHealthCheck();
			}
		}
	}
}
