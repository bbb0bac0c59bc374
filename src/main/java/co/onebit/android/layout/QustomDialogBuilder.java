/*
 * Builds alert dialogs whose title area is a custom header: a padded 20sp TextView above a thin
 * full-width divider. The constructor builds the header once and hands it to setCustomTitle.
 * setTitle then writes into that TextView instead of the platform title, and the colour setters
 * restyle the two views. Each setter returns this, so calls chain.
 */
package co.onebit.android.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AlertDialog.Builder whose title is a coloured text with a coloured divider line under it.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

	private TextView titleView;
	private View divider;

	public QustomDialogBuilder(Context context) {
		super(context);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		// 16dp converted to pixels for the screen's density; the same value also sets the
		// divider's thickness below.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setPadding(padding, padding, padding, padding);
		divider = new View(context);
		header.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The line is one eighth of the padding and at least 1px: 32px of padding at density 2
		// gives a 4px line, while 12px at density 0.75 gives 1px.
		header.addView(divider, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, padding / 8)));
		setCustomTitle(header);
	}

	@Override
	public QustomDialogBuilder setTitle(CharSequence title) {
		titleView.setText(title);
		return this;
	}

	@Override
	public QustomDialogBuilder setMessage(CharSequence message) {
		super.setMessage(message);
		return this;
	}

	/**
	 * colorString is a colour such as "#6CAB00".
	 */
	public QustomDialogBuilder setDividerColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		divider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public QustomDialogBuilder setTitleColor(String colorString) {
		titleView.setTextColor(Color.parseColor(colorString));
		return this;
	}
}
