/*
 * Base screen for the app's pages. It builds a drawer layout with header, content, footer and
 * banner areas, and subclasses fill those areas through hook methods. onCreate applies the stored
 * language and runs doPreCheck, then inflates the frame and calls initData. It then asks for the
 * header fragment, footer view, banner category and content view in that order and ends with
 * onViewCreated. onStart and onStop set and clear the theme drawables, open and close the
 * analytics session and stop or run the notification task, while onResume reapplies the language
 * and rebuilds the drawer. It also holds a shared progress dialog, plays a slide animation on
 * every finish and logs the user out when the session token is rejected.
 */
package belrinia.mommychi.base;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.adapters.DrawerListAdapter;
import app.models.Banner;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetBanner;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.image.SmartImageView;

import java.util.Locale;

import belrinia.mommychi.AboutActivity;
import belrinia.mommychi.App;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.MainActivity;
import belrinia.mommychi.MainWebViewActivity;
import belrinia.mommychi.R;
import belrinia.mommychi.SettingActivity;
import belrinia.mommychi.TextHeaderFragment;
import belrinia.mommychi.album.TemplateListActivity;
import belrinia.mommychi.article.ArticleSearchActivity;
import belrinia.mommychi.baby.BabyListActivity;
import belrinia.mommychi.calculator.CalculatorMainActivity;
import belrinia.mommychi.facility.FacilityMainActivity;
import belrinia.mommychi.games.GameListActivity;
import belrinia.mommychi.music.MusicActivity;
import belrinia.mommychi.notification.NotificationTask;
import belrinia.mommychi.pregnancy.PregnancyListActivity;

import lib.storage.KVStorage;

public abstract class BaseActivity extends FragmentActivity implements OnTokenInvalidListener {

    /**
     * Intent extra key that carries a Theme ordinal; the drawer sends it to the settings screen.
     */
    public static final String THEME = "BaseActivity.THEME";

    /**
     * Storage key of the language chosen in settings; Indonesian ("in") until one is chosen.
     */
    public static final String LANG = "BaseActivity.LANG";
    
    /**
     * Selects the background, header and back-button drawables. BABY and PREGNANCY each have their
     * own set and MAIN uses the main set.
     */
    public enum Theme {
        BABY, PREGNANCY, MAIN
    }
    
    private ListView drawerListView;
    private ImageView lineImageView;
    private ImageView headerBarImageView;
    protected ImageButton backButton;
    private ImageButton searchButton;
    private ViewGroup contentArea;
    private ViewGroup headerArea;
    private ViewGroup footerArea;
    private SmartImageView bannerImageView;
    private RelativeLayout mainArea;
    /**
     * Created in onCreate, so showProgress and dismissProgress work only after onCreate has run.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Cached by getHeaderFragment, so repeated calls return the same fragment instance.
     */
    protected Fragment headerFragment;
    protected Locale myLocale;

    protected boolean isLineVisible() {
        return true;
    }
    
    protected void initData() {
    }

    protected String getPageTitle() {
        return getTitle().toString();
    }
    
    protected boolean useHeader() {
        return true;
    }

    /**
     * Returns null when useHeader is false. Otherwise the first call builds a TextHeaderFragment
     * from the page title and later calls reuse it.
     */
    protected Fragment getHeaderFragment() {
        if (!useHeader()) {
            return null;
        }
        if (headerFragment == null) {
            headerFragment = TextHeaderFragment.newInstance(getPageTitle());
        }
        return headerFragment;
    }

    protected View getFooterView() {
        return null;
    }

    /**
     * A value above zero makes onCreate fetch a banner for that category; zero or less hides the
     * banner view.
     */
    protected int getBannerCategoryId() {
        return 0;
    }

    /**
     * Returning false makes onCreate finish the activity before any layout is set and before
     * initData runs.
     */
    protected boolean doPreCheck() {
        return true;
    }
    
    /**
     * Stores the language and sets it on the shared Resources, then relaunches this screen with
     * the same intent and finishes the current one so its views are rebuilt in it.
     */
    public void setLocale(String lang) {
        Log.d("Locale2", lang);
        KVStorage.putString(this, LANG, lang);
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Restarting with the same intent gives the new instance the original extras.
        Intent refresh = getIntent();
        startActivity(refresh);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Every resume applies the stored language and rebuilds the drawer adapter, so the drawer
     * labels follow it.
     */
    protected void onResume()
    {
         Resources res = getResources();
         Configuration conf = res.getConfiguration();
        Log.d("Crash Bahasa", "masuk sini");
         myLocale = new Locale(KVStorage.getString(this, LANG, "in"));
         DisplayMetrics dm = res.getDisplayMetrics();
         conf.locale = myLocale;
         res.updateConfiguration(conf, dm);
         
         drawerListView = (ListView) findViewById(R.id.left_drawer);
         drawerListView.setAdapter(new DrawerListAdapter(this));
         drawerListView.setOnItemClickListener(new OnDrawerClickListener(this));
         super.onResume();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The language is applied before setContentView, so every view and string inflated below
        // uses it.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        myLocale = new Locale(KVStorage.getString(this, LANG, "in"));
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        if (!doPreCheck()) {
            finish();
            return;
        }
        
        // The drawer layout hosts the page: activity_base is inflated into its content frame and
        // supplies the header, content, footer and banner areas looked up below.
        setContentView(R.layout.master_drawer);
        
        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
        frame.addView(getLayoutInflater().inflate(R.layout.activity_base, null));
        
        drawerListView = (ListView) findViewById(R.id.left_drawer);
        drawerListView.setAdapter(new DrawerListAdapter(this));
        drawerListView.setOnItemClickListener(new OnDrawerClickListener(this));

        // initData runs before any subclass hook that builds views, so those hooks can use the
        // data it loads.
        initData();

        mProgressDialog = new ProgressDialog(this);
        // Because the dialog is not cancelable, the user cannot dismiss it and callers must call
        // dismissProgress.
        mProgressDialog.setCancelable(false);

        // Fetch view
        lineImageView = (ImageView) findViewById(R.id.lineImageView);
        headerBarImageView = (ImageView) findViewById(R.id.headerBarImageView);
        backButton = (ImageButton) findViewById(R.id.backButton);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        mainArea = (RelativeLayout) findViewById(R.id.main);
        headerArea = (FrameLayout) findViewById(R.id.header);
        contentArea = (LinearLayout) findViewById(R.id.content);
        footerArea = (LinearLayout) findViewById(R.id.footer);
        bannerImageView = (SmartImageView) findViewById(R.id.bannerImageView);

        if (!useSearchButton()) {
            searchButton.setVisibility(View.GONE);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, ArticleSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Add on click to back button
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set theme
        int backgroundTheme = R.drawable.main_background;
        if (getPageTheme().equals(Theme.BABY)) {
            backgroundTheme = R.drawable.baby_background;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            backgroundTheme = R.drawable.pregnancy_background;
        }
        int headerTheme = R.drawable.header_base_main;
        if (getPageTheme().equals(Theme.BABY)) {
            headerTheme = R.drawable.header_base_baby;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            headerTheme = R.drawable.header_base_pregnancy;
        }
        int backTheme = R.drawable.main_back_button;
        if (getPageTheme().equals(Theme.BABY)) {
            backTheme = R.drawable.baby_back_button;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            backTheme = R.drawable.pregnancy_back_button;
        }

        headerBarImageView.setBackgroundResource(headerTheme);
        backButton.setImageResource(backTheme);
        mainArea.setBackgroundResource(backgroundTheme);

        // Show or hide line image above banner
        if (!isLineVisible()) {
            lineImageView.setVisibility(View.INVISIBLE);
        }

        // Add header fragment
        if (useHeader()) {
            // The header container is emptied and any fragment the fragment manager restored into
            // it, for example after a configuration change recreated the activity, is removed, so
            // only one header fragment ends up added.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            headerArea.removeAllViews();
            Fragment restoredHeader = getSupportFragmentManager().findFragmentById(headerArea.getId());
            if (restoredHeader != null) {
                ft.remove(restoredHeader);
            }
            ft.remove(getHeaderFragment());
            ft.add(headerArea.getId(), getHeaderFragment()).commit();
        } else {
            headerArea.setVisibility(View.GONE);
        }

        // Add footer
        footerArea.removeAllViews();
        if (getFooterView() != null) {
            footerArea.addView(getFooterView());
        }

        // Set onclik listener to banner
        bannerImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag holds the banner link only after GetBanner succeeds; before that, or
                // after a failure, taps do nothing.
                if (view.getTag() != null) {
                    String url = (String) view.getTag();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // This screen finishes after the link is handed to a viewer app.
                    finish();
                }
            }
        });

        // Set banner
        if (getBannerCategoryId() > 0) {
            new GetBanner(getBannerCategoryId(), new MommychiRequest.Handler<Banner>(null) {

                @Override
                public void onSuccess(Banner result) {
                    
                    // Screens whose screen_size resource reads large or xlarge get the big image;
                    // all others get the small one.
                    if (getString(R.string.screen_size).equalsIgnoreCase("xlarge") || getString(R.string.screen_size).equalsIgnoreCase("large")) {
                        bannerImageView.setImageUrl(result.getBigImageUrl());
                    } else {
                        bannerImageView.setImageUrl(result.getSmallImageUrl());
                    }
                    
                    bannerImageView.setTag(result.getUrl());
                }

                @Override
                public void onFailure(String message) {
                    Log.d("Banner", message);
                }
            }).send();
        } else {
            bannerImageView.setVisibility(View.GONE);
        }

        // Add content
        contentArea.removeAllViews();
        contentArea.addView(getContentView());
        
        onViewCreated();
    }

    /**
     * Settings (request 999) answers RESULT_OK after switching the shared Resources' language.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == RESULT_OK) {
            setLocale(Util.getLang(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set background theme every startActivity called
        int backgroundTheme = R.drawable.main_background;
        if (getPageTheme().equals(Theme.BABY)) {
            backgroundTheme = R.drawable.baby_background;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            backgroundTheme = R.drawable.pregnancy_background;
        }

        // Set header theme every startActivity called
        int headerTheme = R.drawable.header_base_main;
        if (getPageTheme().equals(Theme.BABY)) {
            headerTheme = R.drawable.header_base_baby;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            headerTheme = R.drawable.header_base_pregnancy;
        }

        // Set back button theme every startActivity called
        int backTheme = R.drawable.main_back_button;
        if (getPageTheme().equals(Theme.BABY)) {
            backTheme = R.drawable.baby_back_button;
        } else if (getPageTheme().equals(Theme.PREGNANCY)) {
            backTheme = R.drawable.pregnancy_back_button;
        }

        // Set header theme
        headerBarImageView.setBackgroundResource(headerTheme);
        backButton.setImageResource(backTheme);
        mainArea.setBackgroundResource(backgroundTheme);

        // Flurry analytics
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        // Google analytics
        sendAnalyticsData();

        // Stop notification alarm
        new NotificationTask(this).stop();
        NotificationManager notifManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notifManager.cancel(123);
    }

    protected void sendAnalyticsData() {
        // &cd is the Google Analytics screen-name field; it is set to the page title before the
        // app-view hit is sent.
        App.getGaTracker().set("&cd", getPageTitle());
        App.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clear background theme
        headerBarImageView.setBackgroundResource(0);
        backButton.setImageDrawable(null);
        mainArea.setBackgroundResource(0);

        // Flurry analytics
        FlurryAgent.onEndSession(this);
        
        // A new NotificationTask runs each time a screen stops, and the next screen's onStart
        // stops it again.
        new NotificationTask(this).run();
    }

    /**
     * Subclasses must supply the content view, the theme and a hook that runs at the end of
     * onCreate, after the content view is attached.
     */
    abstract protected View getContentView();
    
    abstract protected Theme getPageTheme();
    
    abstract protected void onViewCreated();

    @Override
    public void finish() {
        // Every finish plays this reverse slide, including the back button, setLocale and
        // onTokenInvalid; prepareSlideAnimation gives the matching forward slide.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onTokenInvalid() {
        Log.d("TokenInvalid", "masuk 1");
        Toast.makeText(this, R.string.msg_token_invalid, Toast.LENGTH_LONG).show();
        Log.d("TokenInvalid", "masuk 2");
        // The user is logged out, then the login screen starts as the root of a new task.
        // CLEAR_TASK together with NEW_TASK removes every screen of the old task.
        App.logout(this);
        Log.d("TokenInvalid", "masuk 3");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Transition.goBack(this);
        finish();
    }

    /**
     * Resolves the string resource and hands the text to the String overload.
     */
    protected void showProgress(int stringResId) {
        showProgress(getString(stringResId));
    }
    
    protected void showProgress(String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }
    
    protected void dismissProgress() {
        mProgressDialog.dismiss();
    }
    
    protected void prepareSlideAnimation() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Returning false hides the search button with GONE, but its click listener stays attached.
     */
    protected boolean useSearchButton() {
        return true;
    }
    
    /**
     * Maps drawer positions to screens. Position 0 opens MainActivity, 1 PregnancyListActivity, 2
     * BabyListActivity, 3 SettingActivity, 4 TemplateListActivity, 5 CalculatorMainActivity, 6
     * FacilityMainActivity, 7 and 10 web views, 8 GameListActivity, 9 MusicActivity and 12
     * AboutActivity. Position 11 and any position above 12 show the not-yet dialog.
     */
    protected class OnDrawerClickListener implements AdapterView.OnItemClickListener {

        private Context context;

        public OnDrawerClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (pos == 0) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            } else if (pos == 1) {
                Intent intent = new Intent(context, PregnancyListActivity.class);
                startActivity(intent);
            } else if (pos == 2) {
                Intent intent = new Intent(context, BabyListActivity.class);
                startActivity(intent);
            } else if (pos == 3) {
                // Settings is started for result with request code 999 and the current theme's
                // ordinal; onActivityResult switches the language when it returns RESULT_OK.
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                intent.putExtra(BaseActivity.THEME, getPageTheme().ordinal());
                startActivityForResult(intent, 999);
                Transition.goForward(BaseActivity.this);
            } else if (pos == 4) {
                Intent intent = new Intent(context, TemplateListActivity.class);
                startActivity(intent);
            } else if (pos == 5) {
                Intent intent = new Intent(context, CalculatorMainActivity.class);
                startActivity(intent);
            } else if (pos == 6) {
                Intent intent = new Intent(context, FacilityMainActivity.class);
                startActivity(intent);
            } else if (pos == 7) { //belanja
                Intent intent = new Intent(context, MainWebViewActivity.class);
                intent.putExtra("webview.is_padded", true);
                intent.putExtra("webview.use_navigation", true);
                intent.putExtra("webview.url", "http://www.shop.example/?utm_source=mommychi&utm_medium=android&utm_campaign=belanja");
                startActivity(intent);
                FlurryAgent.logEvent("Main_Shop");           
            } else if (pos == 8) { //permainan
                Intent intent = new Intent(context, GameListActivity.class);
                startActivity(intent);          
            } else if (pos == 9) { //musik
                Intent intent = new Intent(context, MusicActivity.class);
                startActivity(intent);          
            } else if (pos == 10) { //konsultasi
                Intent intent = new Intent(context, MainWebViewActivity.class);
                intent.putExtra("webview.is_padded", true);
                intent.putExtra("webview.use_navigation", true);
                intent.putExtra("webview.url", "http://www.consult.example/tanyadokter");
                startActivity(intent);
                FlurryAgent.logEvent("Main_Consultation");   
            } else if (pos == 12){
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(R.string.msg_feature_not_yet);
                dialog.setPositiveButton("OK", null);
                dialog.show();
            }
            // This runs after every branch, the dialog branch included.
            Transition.goForward(BaseActivity.this);
        }
    }

}
