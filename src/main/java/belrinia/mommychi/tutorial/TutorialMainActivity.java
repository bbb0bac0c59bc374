/*
 * Offers a menu of three tutorial categories: general, pregnancy and baby. getContentView inflates
 * the menu, makes each category container clickable with this activity as the listener, and styles
 * the three labels. onClick opens the list activity for the tapped container and then calls
 * Transition.goForward.
 */
package belrinia.mommychi.tutorial;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.Font;
import app.utils.Transition;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class TutorialMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The containers are kept in fields so that onClick can tell them apart by reference.
     */
    private RelativeLayout chooseGeneralContainer;
    private RelativeLayout choosePregnancyContainer;
    private RelativeLayout chooseBabyContainer;

    @Override
    protected Theme getPageTheme() {
        return Theme.MAIN;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.title_activity_tutorial);
    }

    @Override
    protected View getContentView() {
        View content = LayoutInflater.from(this).inflate(R.layout.content_tutorial_menu, null);
        this.chooseGeneralContainer = (RelativeLayout) content.findViewById(R.id.chooseGeneralContainer);
        this.choosePregnancyContainer = (RelativeLayout) content.findViewById(R.id.choosePregnancyContainer);
        this.chooseBabyContainer = (RelativeLayout) content.findViewById(R.id.chooseBabyContainer);

        // The whole container is clickable, not only its label, so a tap anywhere on a row selects
        // that category.
        this.chooseGeneralContainer.setOnClickListener(this);
        this.choosePregnancyContainer.setOnClickListener(this);
        this.chooseBabyContainer.setOnClickListener(this);

        TextView chooseGeneralButtonText = (TextView)content.findViewById(R.id.chooseGeneralButtonText);
        TextView choosePregnancyButtonText = (TextView)content.findViewById(R.id.choosePregnancyButtonText);
        TextView chooseBabyButtonText = (TextView)content.findViewById(R.id.chooseBabyButtonText);

        Font.applyListStyleBig(chooseGeneralButtonText, getAssets());
        Font.applyListStyleBig(choosePregnancyButtonText, getAssets());
        Font.applyListStyleBig(chooseBabyButtonText, getAssets());

        return content;
    }

    /**
     * Nothing is loaded after the view is built, because the menu is static.
     */
    @Override
    protected void onViewCreated() {
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == this.chooseGeneralContainer) {
            intent = new Intent(this, GeneralTutorialActivity.class);
        } else if (view == this.choosePregnancyContainer) {
            intent = new Intent(this, PregnancyTutorialActivity.class);
        } else {
            intent = new Intent(this, BabyTutorialActivity.class);
        }

        startActivity(intent);
        Transition.goForward(this);
    }
}
