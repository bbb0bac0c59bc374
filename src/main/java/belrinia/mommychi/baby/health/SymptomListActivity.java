/*
 * Shows a list of questionnaires fetched from the Mommychi web service; tapping one fetches its
 * first question and opens SymptomCheckNativeActivity with it. loadContent binds an empty list to
 * QuestionAdapter. The GetQuestionnaires callback then fills that same list and refreshes the
 * adapter. doPreCheck requires network access and is called again before each item request, so a
 * lost connection shows a toast instead of sending anything.
 */
package belrinia.mommychi.baby.health;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.SimpleListAdapter;
import app.models.Question;
import app.models.Symptom;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFirstQuestionNative;
import app.webservices.endpoints.GetQuestionnaires;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class SymptomListActivity extends BaseListActivity {

/**
 * Backing list handed to the adapter; the load callback refills it in place, and only loadContent
 * assigns a new one.
 */
private ArrayList<Question> questions;
	
private QuestionAdapter adapter;
	
	private class QuestionAdapter extends SimpleListAdapter<Question> {

		public QuestionAdapter(Context context, ArrayList<Question> table) {
			super(context, table);
		}

		@Override
		public String getItemTitle(int pos) {
			// Uses the English title when the app language is "en"; any other language gets
			// getTitle.
			return Util.getLang(SymptomListActivity.this).equals("en") ? ((Question) this.getItem(pos)).getTitle_en(): ((Question) this.getItem(pos)).getTitle();
		}

		@Override
		public long getItemId(int pos) {
			// Row id is the question's server id, not its list position.
			return ((Question) this.getItem(pos)).getId();
		}
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_symptom_list);
	}

	@Override
	protected int getBannerCategoryId() {
		return 10;
	}

	@Override
	protected boolean doPreCheck() {
		boolean succeed = true;
		// Without network it shows a long toast and returns false; with network it returns true
		// and checks nothing else.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG)
					.show();
			succeed = false;
		}
		
		return succeed;
	}

	@Override
	protected void loadContent(ListView listView) {
		questions = new ArrayList<Question>();
		adapter = new QuestionAdapter(this, questions);
		listView.setAdapter(adapter);
		
		this.showProgress(R.string.msg_loading_data);
		new GetQuestionnaires(new MommychiRequest.Handler<ArrayList<Question>>(this) {
			@Override
			public void onSuccess(ArrayList<Question> result) {
				// Clearing before addAll keeps a repeated success from duplicating rows.
				questions.clear();
				questions.addAll(result);
				adapter.notifyDataSetChanged();
				
				SymptomListActivity.this.dismissProgress();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(SymptomListActivity.this, message, Toast.LENGTH_SHORT).show();
				SymptomListActivity.this.dismissProgress();
				// A failed load closes the screen instead of leaving an empty list to tap.
				SymptomListActivity.this.finish();
			}
		}).send();
	}

	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int pos,
			long id) {
		final Question question = adapter.getItem(pos);
		final Intent intent = new Intent(SymptomListActivity.this, SymptomCheckNativeActivity.class);
		// Network is checked on each tap; when it is missing, nothing is sent and no progress
		// dialog appears.
		if(doPreCheck()) {
			showProgress(R.string.msg_loading_data);
			new GetFirstQuestionNative("getFirstQuestionNative", question.getId(), new MommychiRequest.Handler<ArrayList<Symptom>>(this) {
				@Override
				public void onSuccess(ArrayList<Symptom> records) {
					dismissProgress();
					intent.putExtra("title", question.getTitle());
					intent.putExtra("title_en", question.getTitle_en());
					// "no" starts the questionnaire at question number 1.
					intent.putExtra("no", 1);
					// Only the first returned Symptom is passed on, converted with toString, so
					// records must hold at least one entry for get(0).
					intent.putExtra("questionaires", records.get(0).toString());
					startActivity(intent);
					Transition.goForward(SymptomListActivity.this);
				}

				@Override
				public void onFailure(String message) {
					// On failure the list screen stays open, so the user can tap again.
					Toast.makeText(SymptomListActivity.this, message, Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			}).send();
		
		}
	}
}
