/*
 * Shows one tutorial image as a whole page. newInstance stores the drawable resource id in the
 * argument bundle, and onCreateView reads it back into a centred ImageView that keeps the image's
 * proportions, so the id survives when the platform recreates the fragment from its arguments.
 */
package belrinia.mommychi.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of a tutorial: the page's image.
 */
public class TutorialPageFragment extends Fragment {
    private static final String IMAGE = "image";

    /**
     * Build pages through this method; only it fills the arguments that onCreateView reads.
     */
    public static TutorialPageFragment newInstance(int imageResource) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, imageResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(getArguments().getInt(IMAGE));
        return image;
    }
}
