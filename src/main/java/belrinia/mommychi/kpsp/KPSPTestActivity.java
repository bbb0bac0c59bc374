/*
 * Shows a shuffled list of KPSP developmental tasks for one month, collects a yes or no answer for
 * each, and hands the answers to the conclusion screen. initData reads the mode, month and child
 * id from the intent before the base class asks for the header, content and footer views, and
 * onViewCreated then builds the help dialog and fills the question list. On the next button,
 * generateJSONAnswer packs the answers into one semicolon-joined string. Mode 1 posts that string
 * through PostChildDenver and saves the records the server returns; any other mode saves local
 * rows directly. Tapping a task's help opens a dialog whose image URL is taken from the task
 * description.
 */
package belrinia.mommychi.kpsp;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListChildDenver;
import app.models.dao.ChildDAO;
import app.models.db.DM_GugusTugas;
import app.models.db.DM_GugusTugasBulan;
import app.models.db.UD_ChildDenver;
import app.models.db.UD_ChildDenverHistory;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostChildDenver;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

import org.json.JSONException;

public class KPSPTestActivity extends BaseActivity implements View.OnClickListener, KPSPQuestionItem.OnHelpListener {

    public static final String KPSP_TEST_JENIS = "kpsp.test.jenis";
    public static final String KPSP_TEST_GUGUS = "kpsp.test.gugus";
    public static final String KPSP_TEST_ANSWER = "kpsp.test.answer";

    /**
     * Read from the "kpsp.list.month" extra, default 0; it selects which tasks are loaded and
     * which entry of each task's nilai scores a "no" answer.
     */
    private int month;
    private Child child;

    private Fragment headerFragment;

    private TextView testNameText;
    private TextView testYesText;
    private TextView testNoText;

    private LinearLayout testQuestionContainer;

    private ArrayList<KPSPQuestionItem> questions;

    /**
     * From the "kpsp.mode" extra, default 1; 1 picks the child header and the server path, any
     * other value picks the trial header and local saving.
     */
    private int mode;
    /**
     * Set on each next click; null means at least one question was left unanswered.
     */
    private String answer;
    private ImageButton nextFooterButton;
    private ImageButton backFooterButton;

    private ChildDAO dao;

    private Dialog dialog;
    private SmartImageView dialogImage;
    private TextView dialogTitle;
    private TextView dialogDesc;
    private ImageButton dialogClose;

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("kpsp.mode", 1);
        month = getIntent().getIntExtra("kpsp.list.month", 0);
        Log.d("KPSPTest", "month = " + month);

        questions = new ArrayList<KPSPQuestionItem>();
        dao = new ChildDAO(this);
        // child is dereferenced later by both save paths through child.getId(), and in mode 1 by
        // the header and the post request.
        int id = getIntent().getIntExtra("child.id", -1);
        child = dao.findOne(id);
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected Theme getPageTheme() {
        return Theme.BABY;
    }

    @Override
    protected Fragment getHeaderFragment() {
        // Built once and cached, so repeated calls return the same fragment; mode must already be
        // set by initData.
        if (headerFragment == null) {
            if (mode == 1)
                headerFragment = KPSPHeaderFragment.newInstance(child);
            else
                headerFragment = KPSPHeaderCobaFragment.newInstance();
        }
        return headerFragment;
    }

    @Override
    protected View getFooterView() {
        View v = getLayoutInflater().inflate(R.layout.footer_baby_questionaire, null);

        nextFooterButton = (ImageButton) v.findViewById(R.id.nextQ);
        nextFooterButton.setImageResource(R.drawable.baby_questionaire_next_button);
        nextFooterButton.setOnClickListener(this);

        backFooterButton = (ImageButton) v.findViewById(R.id.prevQ);
        backFooterButton.setImageResource(R.drawable.baby_footer_back_button);
        backFooterButton.setOnClickListener(this);
        return v;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_baby_kpsp_test, null);

        testNameText = (TextView) view.findViewById(R.id.label_test_name);
        testNameText.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
        testNameText.setTextColor(-10134192);

        testYesText = (TextView) view.findViewById(R.id.label_test_yes);
        testYesText.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.NORMAL);
        testYesText.setTextColor(-10134192);

        testNoText = (TextView) view.findViewById(R.id.label_test_no);
        testNoText.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.NORMAL);
        testNoText.setTextColor(-10134192);

        testQuestionContainer = (LinearLayout) view.findViewById(R.id.test_question_container);

        return view;
    }

    @Override
    protected void onViewCreated() {
        testNameText.setText("Gugus Tugas");
        // backButton comes from BaseActivity and shares this click handler with the footer
        // buttons.
        backButton.setOnClickListener(this);

        dialog = new Dialog(this);
        getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the popup layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setContentView(R.layout.popup_info_kpsp);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        dialogTitle = (TextView) dialog.findViewById(R.id.dialog_label_kpsp_name);
        dialogDesc = (TextView) dialog.findViewById(R.id.dialog_label_kpsp_desc);
        dialogImage = (SmartImageView) dialog.findViewById(R.id.dialog_image_kpsp);
        dialogClose = (ImageButton) dialog.findViewById(R.id.dialog_button_close_2);

        Font.applyTitleFont(dialogTitle, getAssets());
        Font.applyFormStyle(dialogDesc, getAssets());

        dialogClose.setOnClickListener(this);

        // Runs last because it adds items to testQuestionContainer, which only exists once
        // getContentView has run.
        generateQuestion();
    }

    private void addSpaceView() {
        float dp = 15f;
        Resources r = getResources();
        // Converts 15dp to pixels for the current screen, e.g. 30px at a density of 2.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        View v = new View(this);
        testQuestionContainer.addView(v);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) px));
    }

    private void generateQuestion() {
        showProgress(R.string.msg_loading_data);

        // The task ids linked to this month; this list is consumed by the loop below.
        ArrayList<Integer> list = DM_GugusTugasBulan.getListGugusTugas(month);
        Random r = new Random();
        // Each pass picks a random remaining index, shows that task and removes it, so every id
        // appears exactly once in shuffled order; e.g. with three ids the first pick is
        // nextInt(3), then nextInt(2), then nextInt(1).
        while (list.size() > 0) {
            int random = r.nextInt(list.size());
            Log.d("KPSPTestActivity", "random = " + random);
            DM_GugusTugas gugusTugas = DM_GugusTugas.getGugusTugas(list.get(random));
            Log.d("KPSPTestActivity", "gugus = " + gugusTugas.toString());
            KPSPQuestionItem item = new KPSPQuestionItem(this, gugusTugas);
            questions.add(item);
            testQuestionContainer.addView(item);
            // A spacer follows every item, including the last.
            addSpaceView();
            list.remove(random);
        }

        dismissProgress();
    }

    // Serialized by Gson; the field names are the JSON keys
    private class DenverAnswer {
        public long k;
        public int v;

        public DenverAnswer(long k, int v) {
            this.k = k;
            this.v = v;
        }
    }

    private String generateJSONAnswer() {
        // One bucket per jenis; a jenis outside 0 to 3 would throw ArrayIndexOutOfBoundsException.
        List<DenverAnswer> listAnswer[] = new ArrayList[4];
        for (int i = 0; i < 4; i++)
            listAnswer[i] = new ArrayList<DenverAnswer>();

        for (int i = 0; i < questions.size(); i++) {
            DM_GugusTugas gugusTugas = questions.get(i).getGugusTugas();
            try {
                // The first unanswered question shows a toast and aborts with null, so nothing is
                // saved or sent.
                if (!questions.get(i).isChecked()) {
                    Toast.makeText(this, "Semua pertanyaan harus diisi", Toast.LENGTH_SHORT).show();
                    return null;
                } else {
                    // A "yes" scores 0; a "no" scores the task's nilai value keyed by month. If
                    // getNilai throws JSONException, that question is only logged and left out of
                    // its bucket.
                    listAnswer[gugusTugas.jenis].add(new DenverAnswer(
                            gugusTugas.idServer,
                            questions.get(i).isYes() ? 0 : (Integer) (gugusTugas.getNilai().get(month))
                    ));
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        String result = "";

        // Empty buckets serialize as "[]", so the result always has four parts, e.g.
        // [{"k":12,"v":0}];[];[];[].
        for (int i = 0; i < 4; i++) {
            result += (new Gson()).toJson(listAnswer[i]);
            if (i < 3)
                result += ";";
        }

        return result;
    }

    private void saveChildDenver() {
        showProgress(R.string.msg_saving_data);
        // The JSON holds only numbers and keys, so splitting on ";" yields the four buckets in
        // jenis order.
        String[] answers = answer.split(";");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();
        String date = sdf.format(d);

        for (int i = 0; i < answers.length; i++) {
            UD_ChildDenver childDenver = new UD_ChildDenver();
            // Gives each month and jenis its own id, e.g. month 6 and jenis 2 give 26; this stays
            // distinct because i only runs from 0 to 3.
            childDenver.idServer = 4*month+i;
            childDenver.idChild = -99L;
            childDenver.bulan = month;
            childDenver.answers = answers[i];
            childDenver.jenis = i;
            childDenver.isDeleted = false;
            childDenver.save();
            Log.d("KPSPTest", childDenver.toString());

            UD_ChildDenverHistory childDenverHistory = new UD_ChildDenverHistory();
            // History rows take the current time in milliseconds as their id, while the matching
            // UD_ChildDenver row reuses its fixed month-based id.
            childDenverHistory.idServer = new Date().getTime();
            childDenverHistory.idChild = -99L;
            childDenverHistory.bulan = month;
            childDenverHistory.answers = answers[i];
            childDenverHistory.jenis = i;
            childDenverHistory.isDeleted = false;
            childDenverHistory.tanggalCek = date;
            childDenverHistory.save();
        }

        // Move to another activity
        dismissProgress();
        Intent i = new Intent(this, KPSPConclusionActivity.class);
        i.putExtra("child.id", child.getId());
        // This path passes mode 0 to the conclusion screen; the server path passes no mode extra.
        i.putExtra("kpsp.mode", 0);
        i.putExtra("kpsp.list.month", month);
        startActivity(i);
        Transition.goForward(this);
        finish();
    }

    private void postChildDenver() {
        Log.d("KPSPTestActivity", "Sending data to server");
        String lang = "id";
        showProgress(R.string.msg_saving_data);
        // The language is fixed to "id" and the answers go as the four per-jenis JSON strings.
        new PostChildDenver(SessionLib.getCredential(this), child, month, lang, answer.split(";"), new MommychiRequest.Handler<ListChildDenver>(this) {
            @Override
            public void onSuccess(ListChildDenver result) {
                dismissProgress();

                try {
                    Log.d("KPSPTestActivity", "sending data success");
                    // Saves the returned rows in one transaction; the finally block ends it and
                    // opens the conclusion screen even if a save throws, in which case the
                    // transaction is not marked successful.
                    ActiveAndroid.beginTransaction();
                    ArrayList<UD_ChildDenver> list = result.list;
                    for (UD_ChildDenver ud_childDenver : list) {
                        ud_childDenver.save();
                        Log.d("KPSPTestActivity", ud_childDenver.toString());
                    }
                    ActiveAndroid.setTransactionSuccessful();
                }
                finally {
                    ActiveAndroid.endTransaction();
                    Intent i = new Intent(KPSPTestActivity.this, KPSPConclusionActivity.class);
                    i.putExtra("child.id", child.getId());
                    i.putExtra("kpsp.list.month", month);
                    startActivity(i);
                    Transition.goForward(KPSPTestActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the server's message is shown and the activity closes, so the entered
                // answers are discarded.
                if (mProgressDialog.isShowing())
                    dismissProgress();

                Toast.makeText(KPSPTestActivity.this, message, Toast.LENGTH_LONG).show();
                dismissProgress();
                finish();
            }
        }).send();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
        else if (v == dialogClose) {
            dialog.dismiss();
        }
        else if (v == backFooterButton) {
            finish();
        }
        else if (v == nextFooterButton) {
            // The answer string is kept in a field because both save paths read it instead of
            // taking a parameter.
            answer = generateJSONAnswer();
            if (answer != null) {
                if (mode == 1)
                    postChildDenver();
                else
                    saveChildDenver();
            }
        }
    }

    public String encodeURIComponent(String s)
    {
        String result = "";

        String[] arr = s.split("/");
        int i = 0;

        for (i = 0; i < arr.length; i++) {
            if (arr[i].contains("jpg") || arr[i].contains("jpeg") || arr[i].contains("png"))
                break;
            result += arr[i] + "/";
        }

        try
        {
            if (i == arr.length)
                i--;
            // URLEncoder does form encoding, so "+" is turned back into "%20" and the characters !
            // ' ( ) ~ are unescaped, matching JavaScript's encodeURIComponent.
            result += URLEncoder.encode(arr[i], "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return result;
    }

    @Override
    public void onHelpClicked(DM_GugusTugas guguTugas) {
        dialogTitle.setText(guguTugas.nama);
        dialogDesc.setText(guguTugas.keterangan);
        // Hidden by default so tasks without an image tag show text only.
        dialogImage.setVisibility(View.GONE);

        // The non-greedy group captures the src of tags written exactly as <img src="...">; extra
        // attributes or single quotes do not match.
        Pattern p = Pattern.compile("<img src=\"(.*?)\">");
        Matcher m = p.matcher(guguTugas.keterangan);
        // With several image tags the last one wins; the text always keeps only what precedes the
        // first "<img".
        while (m.find()) {
            Log.d("image", encodeURIComponent(m.group(1)));
            dialogImage.setVisibility(View.VISIBLE);
            dialogImage.setImageUrl(encodeURIComponent(m.group(1)));
            dialogDesc.setText(guguTugas.keterangan.split("<img")[0]);
        }

        dialog.show();
    }
}
