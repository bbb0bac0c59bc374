/*
 * A single page of the landing slider. newInstance stores resource ids in the arguments bundle,
 * and onCreate reads them back, resolving the description string and defaulting the image and
 * background to -1 when absent. onCreateView inflates the page, styles and fills the description,
 * shows the image only when an id was given, and sets the background. onAttach requires the host
 * activity to implement OnInformationClicked, which onClick calls when the information button is
 * the clicked view.
 */
package belrinia.mommychi.landing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.R;

public class LandingPageFragment extends Fragment implements View.OnClickListener  {
	
	private static final int TYPE_NORMAL = 0;
	private int type;
	private String title;
	private String desc;
	private int background;
	private int image;
	private ImageButton buttonInformation;
	private OnInformationClicked listener;
	
	public static Fragment newInstance(int type, int title, int desc, int img, int background) {
		Fragment fragmentFirst = new LandingPageFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("title", title);
		args.putInt("desc", desc);
		args.putInt("image", img);
		args.putInt("background", background);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	
	/**
	 * Leaves image and background out of the bundle, so onCreate reads both as -1.
	 */
	public static Fragment newInstance(int type, int title, int desc) {
		Fragment fragmentFirst = new LandingPageFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("title", title);
		args.putInt("desc", desc);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	
	/**
	 * Callback the host activity must implement; onAttach enforces this.
	 */
	public interface  OnInformationClicked{
		public void onInformationClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getArguments().getInt("type", TYPE_NORMAL);
		// "desc" has no default, so every caller must pass a valid string resource id.
		desc = getActivity().getResources().getString(getArguments().getInt("desc"));
		title = "";
		image = getArguments().getInt("image", -1);
		background = getArguments().getInt("background",-1);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails at attach time, with the activity
			// named in the message.
			listener = (OnInformationClicked) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnInformationClicked");
		}
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.landing_page_fragment, container, false);
	        TextView tvDesc = (TextView) v.findViewById(R.id.page_desc);
	        ImageView ivImage = (ImageView) v.findViewById(R.id.page_image);
	        
	        Font.applyFormStyle(tvDesc, getActivity().getAssets());
	        tvDesc.setText(desc);
	        // -1 is the "no image" marker; GONE also removes the view's space from the layout.
	        if(image!=-1){
	        	ivImage.setBackgroundResource(image);
	        }else{
	        	ivImage.setVisibility(View.GONE);
	        }
	        
	        LinearLayout l_bg = (LinearLayout) v.findViewById(R.id.slider_background);
	        l_bg.setBackgroundResource(background);
	        
	        return v;
	 }
	 
	@Override
	public void onClick(View v) {
		// The listener fires only when the clicked view is the stored information button and that
		// button is non-null.
		if (v == buttonInformation && buttonInformation != null) {
			listener.onInformationClicked();
		}
		
	}
}
