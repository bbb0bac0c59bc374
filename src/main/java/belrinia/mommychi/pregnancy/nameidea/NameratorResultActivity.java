/*
 * Shows up to five baby-name suggestions that arrive in the launching Intent as a "namerator"
 * array of JSON strings, plus a "gender" string. getContentView inflates the layout, applies
 * fonts, and gathers the name, origin and description views into three parallel five-slot arrays.
 * onViewCreated then parses each JSON entry into a BabyNamerator and writes it into the slot with
 * the same index, so it relies on getContentView having filled those arrays and genderCircle
 * first. The footer's back button closes the screen.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.BabyNamerator;
import app.utils.Font;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NameratorResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACTIVITY_TITLE = "Hasil Namerator";

    private ImageButton backButton;

    private TextView labelName1;
    private TextView labelName2;
    private TextView labelName3;
    private TextView labelName4;
    private TextView labelName5;

    private TextView labelOrigin1;
    private TextView labelOrigin2;
    private TextView labelOrigin3;
    private TextView labelOrigin4;
    private TextView labelOrigin5;

    private TextView textDesc1;
    private TextView textDesc2;
    private TextView textDesc3;
    private TextView textDesc4;
    private TextView textDesc5;

    /**
     * Parallel arrays: index i in each holds the views for the i-th suggestion, which lets
     * onViewCreated fill all three fields in one loop.
     */
    private TextView[] arrName;
    private TextView[] arrOrigin;
    private TextView[] arrDesc;

    private ImageView genderCircle;

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_namerator_result);
    }

    @Override
    protected Theme getPageTheme() {
        return Theme.PREGNANCY;
    }

    @Override
    protected View getFooterView() {
        // The footer is inflated without a parent, and the button is kept in a field so onClick
        // can recognise it by reference.
        View footer = this.getLayoutInflater().inflate(R.layout.footer_pregnancy_back, null);
        this.backButton = (ImageButton) footer.findViewById(R.id.backButton);
        this.backButton.setOnClickListener(this);

        return footer;
    }

    @Override
    protected View getContentView() {
        View content = LayoutInflater.from(this).inflate(R.layout.content_pregnancy_namerator_result, null);
        // The five slots are fixed, so the "namerator" extra may hold at most five entries,
        // because entry i is written to slot i.
        this.arrName = new TextView[5];
        this.labelName1 = (TextView)content.findViewById(R.id.labelNama1);
        // Names get the title font, while origins and descriptions below get the form style.
        Font.applyTitleFont(this.labelName1, getAssets());
        this.arrName[0] = this.labelName1;

        this.labelName2 = (TextView)content.findViewById(R.id.labelNama2);
        Font.applyTitleFont(this.labelName2, getAssets());
        this.arrName[1] = this.labelName2;

        this.labelName3 = (TextView)content.findViewById(R.id.labelNama3);
        Font.applyTitleFont(this.labelName3, getAssets());
        this.arrName[2] = this.labelName3;

        this.labelName4 = (TextView)content.findViewById(R.id.labelNama4);
        Font.applyTitleFont(this.labelName4, getAssets());
        this.arrName[3] = this.labelName4;

        this.labelName5 = (TextView)content.findViewById(R.id.labelNama5);
        Font.applyTitleFont(this.labelName5, getAssets());
        this.arrName[4] = this.labelName5;

        this.arrOrigin = new TextView[5];
        this.labelOrigin1 = (TextView)content.findViewById(R.id.labelOrigin1);
        Font.applyFormStyle(this.labelOrigin1, getAssets());
        this.arrOrigin[0] = this.labelOrigin1;

        this.labelOrigin2 = (TextView)content.findViewById(R.id.labelOrigin2);
        Font.applyFormStyle(this.labelOrigin2, getAssets());
        this.arrOrigin[1] = this.labelOrigin2;

        this.labelOrigin3 = (TextView)content.findViewById(R.id.labelOrigin3);
        Font.applyFormStyle(this.labelOrigin3, getAssets());
        this.arrOrigin[2] = this.labelOrigin3;

        this.labelOrigin4 = (TextView)content.findViewById(R.id.labelOrigin4);
        Font.applyFormStyle(this.labelOrigin4, getAssets());
        this.arrOrigin[3] = this.labelOrigin4;

        this.labelOrigin5 = (TextView)content.findViewById(R.id.labelOrigin5);
        Font.applyFormStyle(this.labelOrigin5, getAssets());
        this.arrOrigin[4] = this.labelOrigin5;

        this.arrDesc = new TextView[5];
        this.textDesc1 = (TextView)content.findViewById(R.id.textDesc1);
        Font.applyFormStyle(this.textDesc1, getAssets());
        this.arrDesc[0] = this.textDesc1;

        this.textDesc2 = (TextView)content.findViewById(R.id.textDesc2);
        Font.applyFormStyle(this.textDesc2, getAssets());
        this.arrDesc[1] = this.textDesc2;

        this.textDesc3 = (TextView)content.findViewById(R.id.textDesc3);
        Font.applyFormStyle(this.textDesc3, getAssets());
        this.arrDesc[2] = this.textDesc3;

        this.textDesc4 = (TextView)content.findViewById(R.id.textDesc4);
        Font.applyFormStyle(this.textDesc4, getAssets());
        this.arrDesc[3] = this.textDesc4;

        this.textDesc5 = (TextView)content.findViewById(R.id.textDesc5);
        Font.applyFormStyle(this.textDesc5, getAssets());
        this.arrDesc[4] = this.textDesc5;

        this.genderCircle = (ImageView)content.findViewById(R.id.gender_circle);

        return content;
    }

    @Override
    protected void onViewCreated() {
        // Both extras must be present: the loop reads namerators.length and equals is called on
        // gender, so a missing extra throws NullPointerException.
        String[] namerators = getIntent().getStringArrayExtra("namerator");
        String gender       = getIntent().getStringExtra("gender");
        // Only the exact string "male" picks the boy drawable; any other value, including a
        // different letter case, shows the girl drawable.
        this.genderCircle.setImageResource(gender.equals("male") ? R.drawable.namerator_boy_button_selected : R.drawable.namerator_girl_button_selected);
        
        // Slots past the end of the array, for example slots 3 to 5 when three entries arrive,
        // keep whatever text the layout gives them.
        for (int i = 0; i < namerators.length; i++) {
            Gson                  g         = new Gson();
            // Gson returns null for input such as the JSON literal null, and that slot is then
            // skipped and left unchanged.
            BabyNamerator         b         = g.fromJson(namerators[i], new TypeToken<BabyNamerator>(){}.getType());
            if (b == null) continue;
            TextView              name      = this.arrName[i];
            TextView              origin    = this.arrOrigin[i];
            TextView              desc      = this.arrDesc[i];

            name.setText(b.getName());
            // Each main field is joined to its second field with " ; ", so an origin "A" with a
            // second origin "B" shows as "A ; B".
            origin.setText(b.getOrigin() + " ; " + b.getOriginD());
            desc.setText(b.getDescription() + " ; " + b.getDescriptionD());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the footer's back button is registered with this listener, so any other view is
        // ignored.
        if (view == this.backButton) {
            finish();
        }
    }
}
