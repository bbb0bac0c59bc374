/*
 * Maps a tutorial category and a topic number to one array of drawable ids, and serves one
 * TutorialPageFragment per image to a ViewPager. The static tables group the image arrays by
 * category, and the constructor picks a table from the category code, while number chooses the row
 * inside it. getCount and getItem both index SelectedTutorial[number], so number must lie within
 * the chosen table.
 */
package belrinia.mommychi.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import belrinia.mommychi.R;

public class TutorialPageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Intent keys that the list activities write and TutorialPageActivity reads to build this
     * adapter.
     */
    public static final String TUTORIAL_PAGE_EXTRA      = "belrinia.mommychi.tutorial.page";
    public static final String TUTORIAL_NUMBER_EXTRA    = "belrinia.mommychi.tutorial.number";

    /**
     * Category codes. The list activities send these values as literal ints (0, 1, 2), so the two
     * sides must stay equal.
     */
    public static final int TUTORIAL_PAGE_GENERAL       = 0;
    public static final int TUTORIAL_PAGE_PREGNANCY     = 1;
    public static final int TUTORIAL_PAGE_BABY          = 2;

    protected static final int[] GENERAL_01 = {
            R.drawable.img_tutorial_general_1_01,
            R.drawable.img_tutorial_general_1_02,
            R.drawable.img_tutorial_general_1_03,
            R.drawable.img_tutorial_general_1_04
    };
    protected static final int[] GENERAL_02 = {
            R.drawable.img_tutorial_general_2_01,
            R.drawable.img_tutorial_general_2_02,
            R.drawable.img_tutorial_general_2_03,
            R.drawable.img_tutorial_general_2_04
    };
    protected static final int[] GENERAL_05 = {
            R.drawable.img_tutorial_general_5_01,
            R.drawable.img_tutorial_general_5_02,
            R.drawable.img_tutorial_general_5_03,
            R.drawable.img_tutorial_general_5_04,
            R.drawable.img_tutorial_general_5_05,
            R.drawable.img_tutorial_general_5_06
    };
    /**
     * Row order is the topic order: tutorial number 2 selects GENERAL_05, the third entry,
     * whatever its name suggests.
     */
    protected static final int[][] TUTORIAL_GENERAL = {GENERAL_01, GENERAL_02, GENERAL_05};

    protected static final int[] PREGNANCY_01 = {
            R.drawable.img_tutorial_pregnancy_1_01,
            R.drawable.img_tutorial_pregnancy_1_02,
            R.drawable.img_tutorial_pregnancy_1_03,
            R.drawable.img_tutorial_pregnancy_1_04
    };
    protected static final int[] PREGNANCY_02 = {
            R.drawable.img_tutorial_pregnancy_2_01,
            R.drawable.img_tutorial_pregnancy_2_02,
            R.drawable.img_tutorial_pregnancy_2_03
    };
    protected static final int[] PREGNANCY_03 = {
            R.drawable.img_tutorial_pregnancy_3_01,
            R.drawable.img_tutorial_pregnancy_3_02,
            R.drawable.img_tutorial_pregnancy_3_03,
            R.drawable.img_tutorial_pregnancy_3_04,
            R.drawable.img_tutorial_pregnancy_3_05,
            R.drawable.img_tutorial_pregnancy_3_06
    };
    protected static final int[][] TUTORIAL_PREGNANCY = {PREGNANCY_01, PREGNANCY_02, PREGNANCY_03};

    protected static final int[] BABY_01 = {
            R.drawable.img_tutorial_baby_1_01,
            R.drawable.img_tutorial_baby_1_02,
            R.drawable.img_tutorial_baby_1_03,
            R.drawable.img_tutorial_baby_1_04
    };
    protected static final int[] BABY_02 = {
            R.drawable.img_tutorial_baby_2_01,
            R.drawable.img_tutorial_baby_2_02,
            R.drawable.img_tutorial_baby_2_03,
            R.drawable.img_tutorial_baby_2_04,
            R.drawable.img_tutorial_baby_2_05
    };
    protected static final int[] BABY_03 = {
            R.drawable.img_tutorial_baby_3_01,
            R.drawable.img_tutorial_baby_3_02,
            R.drawable.img_tutorial_baby_3_03,
            R.drawable.img_tutorial_baby_3_04,
            R.drawable.img_tutorial_baby_3_05
    };
    protected static final int[] BABY_04 = {
            R.drawable.img_tutorial_baby_4_01,
            R.drawable.img_tutorial_baby_4_02,
            R.drawable.img_tutorial_baby_4_03,
            R.drawable.img_tutorial_baby_4_04,
            R.drawable.img_tutorial_baby_4_05
    };
    protected static final int[] BABY_05 = {
            R.drawable.img_tutorial_baby_5_01,
            R.drawable.img_tutorial_baby_5_02,
            R.drawable.img_tutorial_baby_5_03,
            R.drawable.img_tutorial_baby_5_04
    };
    protected static final int[] BABY_06 = {
            R.drawable.img_tutorial_baby_6_01,
            R.drawable.img_tutorial_baby_6_02
    };
    /**
     * Six rows, so baby topic numbers run from 0 to 5.
     */
    protected static final int[][] TUTORIAL_BABY = {BABY_01, BABY_02, BABY_03, BABY_04, BABY_05, BABY_06};

    /**
     * SelectedTutorial is the category table and number is the row within it. Together they fix
     * which images this adapter shows.
     */
    private int[][] SelectedTutorial;
    private int number;

    /**
     * The default constructor shows the first general tutorial, the same choice as category 0 and
     * number 0.
     */
    public TutorialPageFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.SelectedTutorial = TUTORIAL_GENERAL;
        this.number = 0;
    }

    public TutorialPageFragmentAdapter(FragmentManager fm, int page, int number) {
        super(fm);
        switch (page) {
            case TUTORIAL_PAGE_GENERAL:
                SelectedTutorial = TUTORIAL_GENERAL;
                break;
            case TUTORIAL_PAGE_PREGNANCY:
                SelectedTutorial = TUTORIAL_PREGNANCY;
                break;
            case TUTORIAL_PAGE_BABY:
                SelectedTutorial = TUTORIAL_BABY;
                break;
            // An unknown category code falls back to the general table rather than failing.
            default:
                SelectedTutorial = TUTORIAL_GENERAL;
                break;
        }
        // number is not range-checked here. A value outside the table, such as 3 for the pregnancy
        // table, throws ArrayIndexOutOfBoundsException on the first getCount.
        this.number = number;
    }

    @Override
    public int getCount() {
        // The page count is the image count of the chosen topic; for example, baby number 5
        // selects BABY_06 and gives two pages.
        return SelectedTutorial[number].length;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created for each requested position, from the drawable id at that
        // index of the chosen row.
        return TutorialPageFragment.newInstance(SelectedTutorial[number][position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page reads "Page 0".
        return "Page " + position;
    }
}
