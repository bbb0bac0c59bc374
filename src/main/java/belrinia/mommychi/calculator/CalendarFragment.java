package belrinia.mommychi.calculator;

import android.app.Fragment;

/**
 * The calendar of a calculator result. Its host hears through onAdapterChangedListener when the
 * calendar's adapter changes.
 */
public class CalendarFragment extends Fragment {

	public interface onAdapterChangedListener {
		void onAdapterChanged();
	}
}
