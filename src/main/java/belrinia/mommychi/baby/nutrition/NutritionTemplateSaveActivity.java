/*
 * Screen that asks for a name and saves the child's eaten-food entries for one day as a named menu
 * template on the server. initData reads the child, screen mode and date from the launching intent
 * before the views are built. Tapping the footer save button checks the name field, then posts
 * either the JSON passed in the "menu" extra or JSON built from the UD_FoodEaten_Temp rows for
 * that date. On success the server's menu, menu items and eaten rows are written locally, the
 * edit-mode flag is cleared and control returns to NutritionMenuAddActivity with the same child,
 * mode and date.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListFoodEatenMenu;
import app.models.dao.ChildDAO;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_MomMenuItems;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostUDFoodEatenMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

public class NutritionTemplateSaveActivity extends BaseActivity implements View.OnClickListener {

    private Child child;
    /**
     * Screen mode is passed through unchanged to the menu-add screen after saving; it defaults to
     * 1 when the intent has none.
     */
    private int mode;
    private EditText namaTemplate;
    /**
     * Day whose entries are saved: it is formatted as yyyy-MM-dd to query the temp rows and sent
     * back as epoch milliseconds.
     */
    private Date selectedDate;
    private ImageButton saveButton;

    /**
     * BaseActivity.onCreate calls this before getContentView and getFooterView, so child and
     * selectedDate are set before any click can reach saveUDFoodEatenMenu. A missing child id
     * becomes -1 and a missing date becomes the current time.
     */
    @Override
    protected void initData() {
        ChildDAO childDAO = new ChildDAO(this);
        int childId = getIntent().getIntExtra("child.id", -1);
        child = childDAO.findOne(childId);
        mode = getIntent().getIntExtra("mommychi.nutrition.screen_mode", 1);
        long selectedTime = getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime());
        selectedDate = new Date(selectedTime);
    }

    @Override
    protected String getPageTitle() {
        return this.getString(R.string.title_activity_food_create);
    }

    @Override
    protected Theme getPageTheme() {
        return Theme.BABY;
    }

    @Override
    protected View getFooterView() {
        // The footer layout of the KPSP intro screen is reused and its next button becomes the
        // save button, with this activity as its click listener.
        View footerView = this.getLayoutInflater().inflate(R.layout.footer_kpsp_intro, null);
        saveButton = (ImageButton) footerView.findViewById(R.id.nextQ);
        saveButton.setImageResource(R.drawable.baby_save_button);
        saveButton.setOnClickListener(this);
        return footerView;
    }

    @Override
    protected View getContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_save_template, null);

        TextView labelName = (TextView) contentView.findViewById(R.id.label_name);
        Font.applyTitleFont(labelName, getAssets());
        labelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        namaTemplate = (EditText) contentView.findViewById(R.id.text_name);
        Font.applyFormStyle(namaTemplate, getAssets());

        return contentView;
    }

    @Override
    protected void onViewCreated() {
    }

    /**
     * Rejects only a name that is exactly empty, so a name of spaces passes. On rejection it shows
     * a toast and moves focus back to the field; otherwise it returns true.
     */
    private boolean preCheckEmptyField() {
        boolean valid = false;
        if (namaTemplate.getText().toString().equals("")) {
            Toast.makeText(this, this.getString(R.string.nutrition_empty_field_nama),
                    Toast.LENGTH_SHORT).show();
            namaTemplate.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    private String generateJsonEaten() {
        String json = "";
        // The fixed UK locale keeps the date pattern and digits independent of the app language
        // that BaseActivity switches, so the query key keeps the yyyy-MM-dd form.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(selectedDate);
        List<UD_FoodEaten_Temp> temp = UD_FoodEaten_Temp.getWithoutASIWithDeleted(child.getId(),
                date);
        // Joins each row's JSON with commas and wraps the result in brackets: rows A and B give
        // [A,B], and no rows give [].
        for (int i = 0; i < temp.size(); i++) {
            if (!json.equals("")) {
                json += ",";
            }
            json += temp.get(i).toJsonString();
        }
        return "[" + json + "]";
    }

    private void saveUDFoodEatenMenu() {
        // The progress dialog cannot be cancelled, so both request callbacks must dismiss it.
        this.showProgress(R.string.msg_loading_data);
        Log.d("NutritionTemplateSaveActivity", "Save food eaten menu to server");

        // The language sent to the server is fixed to id, whatever locale the app shows.
        String lang = "id";
        // Menu JSON supplied by the caller takes priority; the payload is built from the temporary
        // rows only when that extra is absent.
        String json = getIntent().getStringExtra("menu");
        if (json == null) {
            json = generateJsonEaten();
        }

        Log.d("NutritionTemplateSaveActivity", "json = " + json);

        String name = namaTemplate.getText().toString();

        new PostUDFoodEatenMenu(
                SessionLib.getCredential(this),
                child.getId(),
                name,
                json,
                lang,
                new MommychiRequest.Handler<ListFoodEatenMenu>(this) {

                    @Override
                    public void onSuccess(ListFoodEatenMenu result) {

                        // Stop progress bar
                        NutritionTemplateSaveActivity.this.dismissProgress();

                        // Delete all data from temp and insert data from server
                        UD_FoodEaten.deleteTemporaryData();
                        result.menu.save();
                        Log.d("NutritionTemplateSaveActivity", result.menu.toString());
                        for (UD_MomMenuItems momMenu : result.menuItems) {
                            momMenu.save();
                            Log.d("NutritionTemplateSaveActivity", momMenu.toString());
                        }
                        // Eaten entries returned by the server are written with update rather than
                        // save, after the menu and its items are stored.
                        for (UD_FoodEaten eaten : result.list) {
                            eaten.update();
                            Log.d("NutritionTemplateSaveActivity", eaten.toJsonString());
                        }

                        // Stores false under the edit-mode key before leaving this screen.
                        KVStorage.putBoolean(NutritionTemplateSaveActivity.this,
                                "mommychi.nutrition.edit_mode", false);

                        // Back to menu list
                        Intent i = new Intent(NutritionTemplateSaveActivity.this, NutritionMenuAddActivity.class);
                        i.putExtra("child.id", child.getId());
                        i.putExtra("fromSave", true);
                        i.putExtra("mommychi.nutrition.screen_mode", mode);
                        i.putExtra("NutritionMainActivity.date", selectedDate.getTime());
                        // CLEAR_TOP closes the activities above an existing
                        // NutritionMenuAddActivity in the task and hands it this intent, with
                        // fromSave marking the return from a save.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        NutritionTemplateSaveActivity.this.startActivity(i);
                        Transition.goBack(NutritionTemplateSaveActivity.this);

                    }

                    @Override
                    public void onFailure(String message) {
                        NutritionTemplateSaveActivity.this.dismissProgress();
                        Toast.makeText(NutritionTemplateSaveActivity.this,
                                R.string.msg_connection_failed, Toast.LENGTH_SHORT)
                                .show();
                        Log.d("NutritionTemplateSaveActivity",
                                "saveFoodEatenMenu = " + message);
                    }

                }
        ).send();
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so the name check and its toast run only for the save button.
        if (v.equals(saveButton) && preCheckEmptyField()) {
            saveUDFoodEatenMenu();
        }
    }

}
