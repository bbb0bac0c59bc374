/*
 * Header fragment that inflates a single title view and shows the title given to newInstance in
 * the title font style. The title is kept in a plain field rather than the arguments bundle, and
 * setTitle changes the text only once onViewCreated has bound the view.
 */
package belrinia.mommychi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.utils.Font;
import app.utils.MagicTextView;

public class TextHeaderFragment extends Fragment {

    private MagicTextView titleTextView;

    private String title;

    public static TextHeaderFragment newInstance(String title) {
        TextHeaderFragment fr = new TextHeaderFragment();
        fr.title = title;
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.header_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleTextView = (MagicTextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        Font.applyTitleStyle(titleTextView, getActivity().getAssets());
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

}
