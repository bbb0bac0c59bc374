/*
 * Feeds four landing pages to a ViewPager. getItem builds a LandingPageFragment from the same
 * index in the parallel TITLES, DESC, ICONS and BACKGROUND arrays. The page count comes from the
 * length of TITLES, so all four arrays must keep the same length. The page indicator shows the
 * same dot icon for every page.
 */
package belrinia.mommychi.landing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.viewpagerindicator.IconPagerAdapter;

import belrinia.mommychi.R;

public class LandingPageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	
	protected static final int[] TITLES = new int[] { -1, -1, -1, -1 };
	protected static final int[] DESC = new int[] { R.string.landing_page_1_desc, R.string.landing_page_2_desc, R.string.landing_page_3_desc, R.string.landing_page_4_desc };
	/**
	 * -1 in the first slot makes the first page hide its image view.
	 */
	protected static final int[] ICONS = new int[] { -1, R.drawable.landing_2, R.drawable.landing_3, R.drawable.landing_4 };
	public static final int[] BACKGROUND = new int[] { R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4 };
	
	private static int NUM_ITEMS = TITLES.length;

    public LandingPageFragmentAdapter(FragmentManager fm) {

    	 super(fm);
    	 Log.d("pageAdapter", "masuk");
       
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
    	int type = 0;
    	// Position runs from 0 to getCount()-1. For example, position 1 yields
    	// landing_page_2_desc, landing_2 and background_2.
    	Fragment frag = LandingPageFragment.newInstance(type,TITLES[position], DESC[position], ICONS[position],BACKGROUND[position]);
    	
        return frag;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Gives the labels "Page 0" to "Page 3".
        return "Page " + position;
    }

	@Override
	public int getIconResId(int index) {
		return R.drawable.dot_navigation;
	}

}
