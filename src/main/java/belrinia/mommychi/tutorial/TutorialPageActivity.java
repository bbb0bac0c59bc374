/*
 * Pages through the tutorial images chosen by the two Intent extras, using a ViewPager backed by
 * TutorialPageFragmentAdapter. The left and right buttons step through the pages and wrap around
 * at both ends. Swipes and button taps share one position, which is read back from the pager on
 * each tap.
 */
package belrinia.mommychi.tutorial;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import belrinia.mommychi.R;

public class TutorialPageActivity extends FragmentActivity implements View.OnClickListener {
    ViewPager           viewPager;
    FragmentPagerAdapter myPagerAdapter;
    /**
     * page is the index being moved to, and nPage is the page count cached from the adapter.
     */
    int                 page, nPage;
    Button              buttonLeft, buttonRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_page);

        viewPager   = (ViewPager) findViewById(R.id.landing_page);
        buttonLeft  = (Button) findViewById(R.id.button_left);
        buttonRight = (Button) findViewById(R.id.button_right);

        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);

        // A missing extra defaults to 0, which selects the first general tutorial.
        int tutorialPage    = getIntent().getIntExtra(TutorialPageFragmentAdapter.TUTORIAL_PAGE_EXTRA, 0);
        int tutorialNumber  = getIntent().getIntExtra(TutorialPageFragmentAdapter.TUTORIAL_NUMBER_EXTRA, 0);
        myPagerAdapter = new TutorialPageFragmentAdapter(getSupportFragmentManager(), tutorialPage, tutorialNumber);
        viewPager.setAdapter(myPagerAdapter);

        // The count is read only once, since the adapter's image set never changes after it is
        // built.
        nPage = myPagerAdapter.getCount();
    }

    private void nextPage() {
        // Wraps forward: with four pages, going next from index 3 returns to 0.
        if (page == (nPage - 1))
            page = 0;
        else
            page++;
    }

    private void prevPage() {
        // Wraps backward: going previous from index 0 jumps to nPage - 1, for example 3 when there
        // are four pages.
        if (page == 0)
            page = (nPage - 1);
        else
            page--;
    }

    @Override
    public void onClick(View v) {
        // The user may have swiped, so start from the page actually shown
        page = this.viewPager.getCurrentItem();
        if (v == this.buttonLeft) {
            prevPage();
        } else {
            nextPage();
        }
        // Setting the item through the pager keeps the pager's current item and page in step for
        // the next tap.
        this.viewPager.setCurrentItem(page);
    }
}
