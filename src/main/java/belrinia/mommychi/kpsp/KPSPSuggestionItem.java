/*
 * A suggestion card with a title and a description, inflated from list_item_kpsp_suggestion and
 * styled with the app fonts. Text can be set as plain strings through setSuggestion, or through
 * the exposed TextViews when a caller needs formatted text.
 */
package belrinia.mommychi.kpsp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.R;

public class KPSPSuggestionItem extends RelativeLayout {
	private TextView title, content;

	public KPSPSuggestionItem(Context context) {
		super(context);
		initView(context);
	}

	public KPSPSuggestionItem(Context context, String title, String content) {
		super(context);
		initView(context);
		setSuggestion(title, content);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_item_kpsp_suggestion, null);
		addView(view);
		// The lookups search the inflated child added above, so they must come after addView.
		title = (TextView) findViewById(R.id.label_suggestion_title);
		content = (TextView) findViewById(R.id.label_suggestion_desc);

		Font.applyListStyle(title, context.getAssets());
		Font.applyFormStyle(content, context.getAssets());
	}

	/**
	 * Sets plain strings; HTML markup is not interpreted here.
	 */
	public void setSuggestion(String title, String content) {
		this.title.setText(title);
		this.content.setText(content);
	}

	public TextView getTitleTextView() {
		return title;
	}

	public TextView getContentTextView() {
		return content;
	}
}
