/*
 * Header fragment with a title and an optional description line, used by the conclusion screen
 * outside mode 1. The text is held in a plain field set by newInstance. onViewCreated styles both
 * views and applies the text only when it is non-empty.
 */
package belrinia.mommychi.kpsp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.App;
import belrinia.mommychi.R;

public class KPSPHeaderCobaFragment extends Fragment {

	private TextView titleTextView;
	private TextView descTextView;
	private String text;
	
	public static KPSPHeaderCobaFragment newInstance() {
		KPSPHeaderCobaFragment f = new KPSPHeaderCobaFragment();
		// An empty text means onViewCreated keeps the description's layout text and medium size.
		f.text = "";
		return f;
	}
	
	public static KPSPHeaderCobaFragment newInstance(String text) {
		KPSPHeaderCobaFragment f = new KPSPHeaderCobaFragment();
		f.text = text;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_kpsp_coba, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		titleTextView = (TextView) view.findViewById(R.id.coba_title);
		descTextView = (TextView) view.findViewById(R.id.coba_desc);
		
		Font.applyListStyle(titleTextView, getActivity().getAssets());
		Font.applyFormStyle(descTextView, getActivity().getAssets());
		
		// The default description size comes from a dimension resource in pixels; setTextDesc
		// replaces it with 16sp.
		descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_medium));

		if (descTextView != null && text != null && !text.equals("")) {
			setTextDesc(text);
		}
	}
	
	/**
	 * Needs the view to exist and the fragment to be attached, because it uses descTextView and
	 * getActivity.
	 */
	public void setTextDesc(String text) {
		descTextView.setText(text);
		Font.applyListStyle(descTextView, getActivity().getAssets());
		descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
	
}
