package belrinia.mommychi.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.R;

/**
 * Header of the search screen: a keyword field and a search button that hands the keyword to the
 * listener, and a "not found" line the host shows when a search finds nothing.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

	public interface OnSearchListener {
		void onSearch(String keyword);
	}

	private OnSearchListener listener;
	private EditText keywordEditText;
	private Button searchSubmitButton;
	private TextView notFoundTextView;

	/**
	 * As with the other header fragments, the listener lives only in a field.
	 */
	public static SearchFragment newInstance(OnSearchListener listener) {
		SearchFragment fragment = new SearchFragment();
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_search, container, false);
		keywordEditText = (EditText) view.findViewById(R.id.keywordEditText);
		searchSubmitButton = (Button) view.findViewById(R.id.searchSubmitButton);
		notFoundTextView = (TextView) view.findViewById(R.id.notFoundTextView);

		searchSubmitButton.setOnClickListener(this);
		notFoundTextView.setVisibility(View.GONE);

		Font.applyFormStyle(keywordEditText, getActivity().getAssets());
		Font.applyFormStyle(notFoundTextView, getActivity().getAssets());
		Font.applyDrButton(searchSubmitButton, getActivity().getAssets());
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == searchSubmitButton) {
			listener.onSearch(keywordEditText.getText().toString().trim());
		}
	}

	/**
	 * Shows or hides the "not found" line.
	 */
	public void setNotFoundText(boolean show) {
		notFoundTextView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
