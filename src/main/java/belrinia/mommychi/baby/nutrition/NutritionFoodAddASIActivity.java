/*
 * Records one intake entry of food id 143 for a child on a chosen day. initData reads the child
 * id, the date and an origin flag from the Intent, and loads the nutrient profile of that food.
 * getContentView and getFooterView inflate the form and keep its inputs in fields. onViewCreated
 * and onClick then use those fields, so they rely on both having run first. Each portion edit
 * redraws the nutrient preview. The footer button checks that the portion is positive, posts a
 * one-record JSON array with PostUDFoodEaten, saves the server's returned records locally, and
 * navigates to the main or menu screen with the same child, date and screen mode.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.models.Child;
import app.models.ListFoodEaten;
import app.models.NutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutrisiInfo;
import app.models.db.UD_FoodEaten;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostUDFoodEaten;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.TimePickerFragment;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class NutritionFoodAddASIActivity extends BaseActivity implements View.OnClickListener {

    private EditText portionInput;
    private EditText timeInput;
    private LinearLayout nutritionContainer;
    private ImageButton tambahButton;

    /**
     * Per-portion nutrient values; calculateNutrition scales them by toKhusus and by the entered
     * portion.
     */
    private NutrisiInfo nutrisiInfo;
    private Child child;
    /**
     * Day the entry is recorded for; generateJson sends only its yyyy-MM-dd part.
     */
    private Date selectedDate;
    /**
     * Picks the screen opened after a successful save.
     */
    private boolean originMenu;

    @Override
    protected void initData() {
        ChildDAO childDb = new ChildDAO(this);
        // A missing extra yields -1, which is passed to findOne as is.
        int childId = getIntent().getIntExtra("child.id", -1);
        child = childDb.findOne(childId);

        // Get the selected date from intent
        selectedDate = new Date(getIntent().getLongExtra(
                "NutritionMainActivity.date", new Date().getTime()));

        // Whether to return to the menu screen after saving
        originMenu = getIntent().getBooleanExtra("mommychi.nutrition.origin_menu", false);

        // Same id that generateJson hard-codes as id_food, so the preview rows and the posted
        // record refer to one food.
        DM_NutrisiInfo temp = DM_NutrisiInfo.getNutrisiInfo(143);
        nutrisiInfo = new NutrisiInfo(temp);
    }

    @Override
    protected String getPageTitle() {
        return this.getString(R.string.title_activity_asi_add);
    }

    @Override
    protected BaseActivity.Theme getPageTheme() {
        return BaseActivity.Theme.BABY;
    }

    @Override
    protected View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
        // The footer layout is reused, and its nextQ button becomes the add button. onClick tells
        // it apart from the time field by comparing views.
        tambahButton = (ImageButton) view.findViewById(R.id.nextQ);
        tambahButton.setImageResource(R.drawable.nutrition_footer_tambah_button);
        tambahButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_add_asi, null);

        TextView tv_label_name = (TextView) view.findViewById(R.id.label_name);
        Font.applyFormStyle(tv_label_name, this.getAssets());

        TextView tv_label_porsi = (TextView) view.findViewById(R.id.label_portion);
        Font.applyTitleFont(tv_label_porsi, this.getAssets());
        tv_label_porsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_label));

        TextView tv_label_waktu = (TextView) view.findViewById(R.id.label_time);
        Font.applyTitleFont(tv_label_waktu, this.getAssets());
        tv_label_waktu.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_label));

        TextView tv_label_gizi = (TextView) view.findViewById(R.id.label_nutrition);
        Font.applyTitleFont(tv_label_gizi, this.getAssets());
        tv_label_gizi.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));

        // Assign input fields to member variables
        nutritionContainer = (LinearLayout) view.findViewById(R.id.nutrition_container);
        portionInput = (EditText) view.findViewById(R.id.text_portion);
        Font.applyFormStyle(portionInput, this.getAssets());

        timeInput = (EditText) view.findViewById(R.id.text_time);
        Font.applyFormStyle(timeInput, this.getAssets());
        timeInput.setOnClickListener(this);
        // A null key listener blocks typing, so the time only changes through the picker and
        // always has HH:mm form.
        timeInput.setKeyListener(null);

        return view;
    }

    @Override
    protected void onViewCreated() {
        // initialize time input
        Date selectedDate = new Date();
        // Locale.UK gives 24-hour HH:mm text with ASCII digits, the form generateJson sends as
        // "jam".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.UK);
        timeInput.setText(df.format(selectedDate));
        // Draws the rows once before any input; an empty portion counts as one portion.
        updateNutritionRow();
        portionInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void afterTextChanged(Editable s){
                // Only non-empty text triggers a redraw, so clearing the field leaves the last
                // preview on screen.
                if(s.toString().length()>0){
                    updateNutritionRow();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(timeInput)) {
            startTimePicker(timeInput);
        } else if (v.equals(tambahButton)) {
            // Submission is blocked when the portion is empty or not above 0. Text that does not
            // parse falls back to 0 and is blocked too.
            if (!preCheckEmptyField()) {
                Toast.makeText(this,
                        getString(R.string.nutrition_empty_field_porsi),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Save selected food
                addASI();
            }
        }
    }

    /**
     * Fills the template in order: child id, the selected day as yyyy-MM-dd, the raw portion text
     * and the time text. satuan, id_food and is_deleted are fixed. For example, a portion of "150"
     * at "08:30" produces "porsi":"150","jam":"08:30".
     */
    public String generateJson(){
        String template = "[{\"id_child\":\"%s\",\"date\":\"%s\",\"satuan\":\"2\",\"porsi\":\"%s\",\"jam\":\"%s\",\"id_food\":\"143\",\"is_deleted\":\"false\"}]";
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);

        return String.format(template, child.getId(),
                date, portionInput.getText().toString(),
                timeInput.getText().toString());
    }

    private void addASI(){
        // The progress dialog stays up until one of the handler callbacks dismisses it.
        showProgress(R.string.msg_loading_data);
        Log.d("NutritionFoodAddASIActivity", "add asi to server");
        SessionLib.Credential credential = SessionLib.getCredential(this);
        String text = "id";
        String payload = generateJson();
        PostUDFoodEaten postEaten = new PostUDFoodEaten(credential, child.getId(), payload, text,
                new MommychiRequest.Handler<ListFoodEaten>(this){

                    @Override
                    public void onSuccess(ListFoodEaten result){
                        dismissProgress();

                        // Stores each record returned by the server through its own save, not the
                        // payload that was sent.
                        for (UD_FoodEaten foodEaten : result.list) {
                            foodEaten.save();
                            Log.d("NutritionTemplateAddActivity", foodEaten.toJsonString());
                        }

                        // Passes the incoming screen mode on, or 1 when none was given.
                        int mode = getIntent()
                                .getIntExtra("mommychi.nutrition.screen_mode", 1);

                        // Return to the main screen, or to the menu screen when opened from there
                        Intent i = new Intent(NutritionFoodAddASIActivity.this, NutritionMainActivity.class);
                        // When the activity was opened from the menu screen, the return target
                        // switches to NutritionMenuAddActivity.
                        if (originMenu) {
                            i = new Intent(NutritionFoodAddASIActivity.this, NutritionMenuAddActivity.class);
                        }
                        i.putExtra("child.id", child.getId());
                        // Forwards the original date extra, so the destination opens on the same
                        // day as this form.
                        i.putExtra("NutritionMainActivity.date",
                                getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));
                        // With CLEAR_TOP, activities above an existing instance of the target are
                        // finished, so returning does not stack a new copy.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("mommychi.nutrition.screen_mode", mode);
                        startActivity(i);
                        Transition.goBack(NutritionFoodAddASIActivity.this);

                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        // Dismisses the progress dialog and only shows a toast, leaving the form
                        // and its inputs in place for another attempt.
                        dismissProgress();
                        Toast.makeText(NutritionFoodAddASIActivity.this, R.string.msg_connection_failed, Toast.LENGTH_SHORT).show();
                        Log.d("NutritionTemplateAddActivity", "saveFoodEaten = " + error);
                    }
                });
        postEaten.send();
    }


    private boolean preCheckEmptyField() {
        // Returns false to signal that the field is invalid; true means the portion is a positive
        // number.
        if(portionInput.getText().toString().equals("") || Util.parseFloat(portionInput.getText().toString(), 0) <= 0){
            return false;
        } else
            return true;
    }

    private float calculateNutrition(float nutrisi){
        // Example: energi 0.5, toKhusus 1 and portion "100" give 0.5 × 1 × 100 = 50.
        float res = nutrisi * nutrisiInfo.toKhusus;
        // Text that is not yet a number, such as "." or "-", counts as one portion.
        res *= portionInput.getText().toString().equals("") ? 1 : Util.parseFloat(portionInput.getText().toString(), 1);
        return res;
    }

    private void updateNutritionRow(){
        // Rows are rebuilt from scratch on each update, so repeated edits never pile up duplicate
        // rows.
        nutritionContainer.removeAllViews();
        generateNutritionRow("Energi", calculateNutrition(nutrisiInfo.energi), "cal");
        generateNutritionRow("Protein", calculateNutrition(nutrisiInfo.protein), "gr");
        generateNutritionRow("Lemak", calculateNutrition(nutrisiInfo.lemak), "gr");
        generateNutritionRow("Karbohidrat", calculateNutrition(nutrisiInfo.karbohidrat), "gr");
        generateNutritionRow("Kalsium", calculateNutrition(nutrisiInfo.kalsium), "mg");
        generateNutritionRow("Pospor", calculateNutrition(nutrisiInfo.pospor), "mg");
        generateNutritionRow("Besi", calculateNutrition(nutrisiInfo.besi), "mg");
        generateNutritionRow("Vit A", calculateNutrition(nutrisiInfo.vitA), "mcg");
        generateNutritionRow("Vit B1", calculateNutrition(nutrisiInfo.vitB1), "mg");
        generateNutritionRow("Vit C", calculateNutrition(nutrisiInfo.vitC), "mg");
        generateNutritionRow("Zn", calculateNutrition(nutrisiInfo.zn), "mcg");
    }

    private void generateNutritionRow(String nutrition, float amount, String unit){
        LinearLayout container = new LinearLayout(this);
        nutritionContainer.addView(container);
        // Layout params are read only after addView, because a view created in code has none until
        // its parent assigns LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = Util.dpToPixel(this, 5);
        container.setLayoutParams(params);
        container.setBackgroundResource(R.drawable.form_field_background);
        container.setGravity(Gravity.CENTER_VERTICAL);

        TextView label = new TextView(this);
        container.addView(label);
        params = (LinearLayout.LayoutParams) label.getLayoutParams();
        params.width = 0;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Label and amount both get weight 1 with zero width, so they split the row evenly around
        // the separator.
        params.weight = 1;
        label.setLayoutParams(params);
        label.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
        label.setText(nutrition);
        Font.applyFormStyle(label, getAssets());

        ImageView sep = new ImageView(this);
        container.addView(sep);
        params = (LinearLayout.LayoutParams) sep.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        sep.setLayoutParams(params);
        sep.setImageResource(R.drawable.form_separator);

        TextView amountView = new TextView(this);
        container.addView(amountView);
        params = (LinearLayout.LayoutParams) amountView.getLayoutParams();
        params.width = 0;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        amountView.setLayoutParams(params);
        amountView.setPadding(Util.dpToPixel(this, 15), 0, Util.dpToPixel(this, 15), 0);
        // Always two decimals, so 50f shows "50.00 cal".
        amountView.setText(String.format("%.02f", amount) + " " + unit);
        Font.applyFormStyle(amountView, getAssets());
    }

    private void startTimePicker(final EditText editText){
        TimePickerDialog.OnTimeSetListener timeSet = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {

                // Starts from the current date and time and replaces only the hour and minute. The
                // full Date goes into the tag while the field shows HH:mm.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                Date date = cal.getTime();

                SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm",new Locale("in"));
                String time = sdfDate.format(date);

                // Clears any error message left on the field before showing the new time.
                editText.setError(null);
                editText.setTag(date);
                editText.setText(time);

            }
        };
        TimePickerFragment fr = TimePickerFragment.newInstance(editText, timeSet);

        fr.show(getSupportFragmentManager(), "timePicker");
    }
}
