package belrinia.mommychi;

/**
 * The about page as opened from the information menu, titled after that menu's entry.
 */
public class InfoAboutActivity extends AboutActivity {

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_info_about);
	}
}
