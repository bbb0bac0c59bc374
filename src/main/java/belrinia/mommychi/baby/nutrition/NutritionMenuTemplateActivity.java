/*
 * Lists the mother's saved menu templates from the local database, refreshes menus and menu items
 * from the server in the background, and shows a tips dialog on the first visit. initData reads
 * the child and date from the launching intent. getContentView builds the list and dialog, and
 * onViewCreated fills the list before starting both requests, so the menu callback can clear and
 * refill the same list the adapter holds. Tapping a row passes the menu's server id, the date and
 * the child id to NutritionTemplateAddActivity.
 */
package belrinia.mommychi.baby.nutrition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.Child;
import app.models.ListMomMenu;
import app.models.ListMomMenuItems;
import app.models.dao.ChildDAO;
import app.models.db.LogLastUpdateUser;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetMomMenu;
import app.webservices.endpoints.GetMomMenuItems;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

public class NutritionMenuTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Attrribute
    public static final String EXTRA_MENU_ID = "NutritionMenuTemplate.idMenu";

    private NutritionMenuAdapter adapter;
    private Child child;
    private Date selectedDate;

    /**
     * Shared with the adapter as the same instance. updateMomMenu clears and refills it in place,
     * so it must already be set by loadContent when that callback runs.
     */
    private List<UD_MomMenu> list;

    // UI Element
    private ListView listView;

    // Dialog
    private Dialog dialog;
    private TextView dialogTitle;
    private TextView dialogContentTextView;
    private ImageView dialogImage;
    private ImageButton dialogOkButton;

    @Override
    protected void initData() {
        ChildDAO dao = new ChildDAO(this);

        // Defaults to -1 when the caller sends no child id; the found child supplies the id used
        // by onItemClick and by both server refreshes.
        int childId = getIntent().getIntExtra("child.id", -1);
        this.child = dao.findOne(childId);

        // Falls back to the current time when no date extra is present; onItemClick passes this
        // millisecond value on unchanged.
        selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected View getContentView() {
        // View Inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.content_baby_nutrition_template, null);

        // Header text label
        TextView labelChoose = (TextView) contentView.findViewById(R.id.label_choose);
        Font.applyFormStyle(labelChoose, getAssets());

        // List
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Together with a zero divider height, this removes the separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // Dialog
        dialog = new Dialog(this);
        getWindow();
        // Android requires window features to be requested before setContentView, otherwise the
        // call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the popup layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_nutrition_tips_image);

        // Called after setContentView so the window is sized to wrap the popup content instead of
        // the default dialog width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside does not close the tips; onClick dismisses them when the OK button is
        // pressed.
        dialog.setCanceledOnTouchOutside(false);

        dialogTitle = (TextView) dialog.findViewById(R.id.dialog_label_title);
        Font.applyTitleFont(dialogTitle, getAssets());
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        dialogContentTextView = (TextView) dialog.findViewById(R.id.dialog_label_content);
        Font.applyFormStyle(dialogContentTextView, getAssets());

        dialogImage = (ImageView) dialog.findViewById(R.id.dialog_image);

        dialogOkButton = (ImageButton) dialog.findViewById(R.id.dialog_button_ok);
        dialogOkButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void onViewCreated() {
        loadContent();

        // The two requests run independently; only the menu refresh reloads the visible list,
        // while items are just stored.
        updateMomMenu();
        updateMomMenuItems();

        // The flag is false until first set, so the tips show once and are marked seen right after
        // show().
        boolean dialogMenu = KVStorage.getBoolean(this, "dialogTemplate", false);

        if (!dialogMenu) {
            dialogTitle.setText(getString(R.string.nutrition_tips_ambil_template_title));
            dialogContentTextView.setText(getString(R.string.nutrition_tips_ambil_template_content));
            dialogImage.setImageResource(R.drawable.tutorial_pilih_template);
            dialog.show();

            KVStorage.putBoolean(this, "dialogTemplate", true);
        }
    }

    protected void loadContent() {
        // Only menus belonging to the mom id of the current session credential are loaded.
        list = UD_MomMenu.getMomMenu(SessionLib.getCredential(this).getIdMom());
        adapter = new NutritionMenuAdapter(this, list);

        listView.setAdapter(adapter);
    }

    @Override
    protected Theme getPageTheme() {
        return Theme.BABY;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_nutrition_template);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(dialogOkButton)) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Temporary eaten-food rows are deleted before every navigation to the add screen.
        UD_FoodEaten_Temp.deleteTemporaryData();

        Intent intent = new Intent(this, NutritionTemplateAddActivity.class);
        // Sends the menu's idServer, not the position; tapping position 2 sends the third menu's
        // server id.
        intent.putExtra(EXTRA_MENU_ID, adapter.getItemId(position));
        intent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
        intent.putExtra("child.id", child.getId());
        startActivity(intent);
        Transition.goForward(this);
    }

    protected class NutritionMenuAdapter extends BaseAdapter {
        // Attribute
        private Context context;
        private List<UD_MomMenu> menu;

        public NutritionMenuAdapter(Context context, List<UD_MomMenu> menu) {
            this.context = context;
            this.menu = menu;
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        @Override
        public UD_MomMenu getItem(int position) {
            return menu.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The server id serves as the row id so onItemClick can forward it directly.
            return menu.get(position).idServer;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // Rows are inflated only when no recycled view is given; recycled rows reuse the
            // Holder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_nutrition_template, null);

                holder = new Holder(context, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            UD_MomMenu menu = getItem(position);
            holder.setTitle(menu.nama);

            return convertView;
        }

        protected class Holder {
            // Attribute
            protected TextView itemTitleTextView;

            protected Holder(Context context, View itemView) {
                itemTitleTextView = (TextView) itemView.findViewById(R.id.itemTitleTextView);
                Font.applyTitleFont(itemTitleTextView, getAssets());
                // getDimension already returns pixels, so the size is applied as PX to avoid
                // scaling it a second time.
                itemTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
            }

            protected void setTitle(String title) {
                itemTitleTextView.setText(title);
            }

            protected String getTitle() {
                return itemTitleTextView.getText().toString();
            }
        }
    }

    private void updateMomMenu() {
        Log.d("NutritionMenuTemplateActivity", "Refreshing mom menu from server");
        // The stored last-update value for type 7 and this child is sent as since;
        // result.lastUpdated is saved back under the same key for the next call.
        String since = LogLastUpdateUser.getLastUpdate(7, child.getId());
        Log.d("NutritionMenuTemplateActivity", "since = " + since);
        String lang = "id";
        new GetMomMenu(SessionLib.getCredential(this), since, lang, new MommychiRequest.Handler<ListMomMenu>(this) {
            @Override
            public void onSuccess(ListMomMenu result) {
                try {
                    Log.d("NutritionMenuTemplateActivity", "since update = " + result.lastUpdated);
                    // Menu saves and the log record share one transaction;
                    // setTransactionSuccessful is reached only if no save throws, otherwise
                    // endTransaction discards them all.
                    ActiveAndroid.beginTransaction();

                    ArrayList<UD_MomMenu> received = result.list;
                    for (UD_MomMenu momMenu : received) {
                        momMenu.save();
                    }

                    // A new log row is saved for each successful response, carrying the server's
                    // lastUpdated.
                    LogLastUpdateUser log = new LogLastUpdateUser(7, child.getId(), result.lastUpdated);
                    log.save();

                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    // The reload runs in finally, so the list is refilled from the database even
                    // when saving threw.
                    ActiveAndroid.endTransaction();

                    // Reload the list from the local database so the adapter shows the saved menus
                    list.clear();
                    // Refilling the existing list rather than building a new adapter keeps the
                    // adapter's reference valid before notifyDataSetChanged.
                    for (UD_MomMenu t : UD_MomMenu.getMomMenu(SessionLib.getCredential(NutritionMenuTemplateActivity.this).getIdMom())) {
                        list.add(t);
                    }
                    adapter.notifyDataSetChanged();
                    Log.d("NutritionMenuTemplateActivity", "updateMomMenu finish");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure nothing is saved, and the list keeps the menus loaded from the
                // database.
                Log.d("NutritionMenuTemplateActivity", "updateMomMenu = " + message);
            }
        }).send();
    }

    private void updateMomMenuItems() {
        Log.d("NutritionMenuTemplateActivity", "Refreshing mom menu items from server");
        // Menu items use their own update key, type 8, for the same child, so the two refreshes
        // track separate timestamps.
        String since = LogLastUpdateUser.getLastUpdate(8, child.getId());
        Log.d("NutritionMenuTemplateActivity", "since = " + since);
        String lang = "id";
        new GetMomMenuItems(SessionLib.getCredential(this), since, lang, new MommychiRequest.Handler<ListMomMenuItems>(this) {
            @Override
            public void onSuccess(ListMomMenuItems result) {
                try {
                    Log.d("NutritionMenuTemplateActivity", "since update = " + result.lastUpdated);
                    ActiveAndroid.beginTransaction();

                    ArrayList<UD_MomMenuItems> received = result.list;
                    for (UD_MomMenuItems items : received) {
                        items.save();
                    }

                    LogLastUpdateUser log = new LogLastUpdateUser(8, child.getId(), result.lastUpdated);
                    log.save();

                    // As with menus, item rows and the log row are kept only if every save
                    // completes.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    // Unlike the menu refresh, nothing is reloaded here because this screen shows
                    // no menu items.
                    ActiveAndroid.endTransaction();
                    Log.d("NutritionMenuTemplateActivity", "updateMomMenuItems finish");
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure is only logged; stored items and the type 8 timestamp stay unchanged.
                Log.d("NutritionMenuTemplateActivity", "updateMomMenuItems = " + message);
            }
        }).send();
    }


}
