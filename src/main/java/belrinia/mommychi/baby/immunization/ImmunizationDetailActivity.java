/*
 * Shows one immunization record passed in as JSON, lets the user mark it given or move its date,
 * and reports to the caller whether anything changed. onResume decodes the `immunization.data`
 * extra each time and fills in the date, vaccine name and check state. Both post handlers write
 * the server's updated record back into that extra, so a later resume shows it. A date change runs
 * a chain: post the date, reload every immunization for the child, save them as calendar events,
 * then queue a background calendar sync. The `result` field collects success from these steps, and
 * finish hands it to setResult.
 */
package belrinia.mommychi.baby.immunization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.Immunization;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetImmunizations;
import app.webservices.endpoints.PostGiveImmunization;
import app.webservices.endpoints.PostImmunizationDate;

import com.google.gson.Gson;
import com.telly.groundy.Groundy;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;
import lib.storage.KVStorage;

/**
* Menampilkan detail sebuah imunisasi dengan layout dari
* `content_immunization_detail.xml`
*
* Activity ini harus mendapatkan ekstra `immunization.data` berupa
* JSON object dari sebuah imunisasi.
*
* Result RESULT_OK menyatakan data imunisasi berubah.
*/
public class ImmunizationDetailActivity extends BaseActivity
    implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Starts as RESULT_CANCELED and becomes RESULT_OK after any successful post or calendar
	 * sync, so the caller reloads only when something changed.
	 */
	private static final String TAG = "Immunization.Detail";
  private Immunization immun;
  private ImageButton bigCheck;
  private TextView immunizationDateTextView;
  private TextView immunizationTypeTextView;
  private Button immunizationDateButton;
  private Button immunizationSaveEventButton;
  private int result = Activity.RESULT_CANCELED;

	@Override
	public void finish() {
		// setResult is called here rather than in each success handler, so whatever value `result`
		// holds last is the one delivered, however the activity is closed.
		setResult(result);
		super.finish();
	}

  @Override
  protected Theme getPageTheme() {
    return Theme.BABY;
  }
  @Override
  protected String getPageTitle() {
    return getResources().getString(R.string.title_immunization_reminder);
  }
  @Override
  protected View getContentView() {
    View view = LayoutInflater.from(this).inflate(R.layout.content_immunization_detail, null);
    
    bigCheck = (ImageButton) view.findViewById(R.id.bigCheck);
    immunizationDateTextView = (TextView) view.findViewById(R.id.immunizationDateTextView);
    immunizationTypeTextView = (TextView) view.findViewById(R.id.immunizationTypeTextView);
    immunizationDateButton = (Button) view.findViewById(R.id.immunizationDateButton);
    immunizationSaveEventButton = (Button) view.findViewById(R.id.immunizationSaveEventButton);

    bigCheck.setOnClickListener(this);
    immunizationDateButton.setOnClickListener(this);
    immunizationSaveEventButton.setOnClickListener(this);

    // Every TextView in the inflated tree gets the form style, and Button is a TextView, so the
    // buttons get it too. The date button is restyled on the next step so its own look wins.
    Util.iterateViewGroup((ViewGroup) view, new Util.ViewModifier() {
        @Override
        public void modify(View view) {
            if (view instanceof TextView) {
                Font.applyFormStyle((TextView) view, getAssets());
            }
        }
    });
    Font.applyDrButton(immunizationDateButton, getAssets());

    return view;
  }
  @Override
  protected ViewGroup getFooterView() {
    ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.footer_immunization_detail, null);
    ImageButton immunizationAboutButton = (ImageButton) toolbar.findViewById(R.id.immunizationAboutButton);
    immunizationAboutButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
        Intent intent = new Intent(ImmunizationDetailActivity.this, ImmunizationAboutActivity.class);
        // The about screen receives the vaccine id of the record that onResume decoded into immun.
        intent.putExtra("immunization.name", immun.getIdVaksin());
        startActivity(intent);
			}
		});
    return toolbar;
  }
  @Override
  protected void onViewCreated() {
  }
  @Override
  protected void onResume() {
    super.onResume();
    // The extra is read again on every resume, so returning from the about screen or the date
    // picker shows whatever the handlers last wrote into it.
    String data = getIntent().getStringExtra("immunization.data");
    immun = new Gson().fromJson(data, Immunization.class);
    try {
      // SimpleDateFormat.parse(String) stops once the pattern is matched, so any time part after
      // the yyyy-MM-dd prefix is ignored. The date is then re-formatted with the localized
      // date_format resource.
      Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(immun.getDateGiven()); // Drop time
      SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);
      String dateString = dateFormat.format(date);
      
      immunizationDateTextView.setText(dateString);
    } catch (ParseException e) {
      // On a parse failure the date text is not updated.
      e.printStackTrace();
    }
    immunizationTypeTextView.setText(immun.getIdVaksin());
    bigCheck.setSelected(immun.isGiven());
  }

	@Override
  public void onClick(View v) {
    // The check toggles the given status, and the date button opens a picker. The only other view
    // registered with this listener, the save-event button, just shows a missing-feature toast.
    if (v == bigCheck) {
      giveImmunization();
    } else if (v == immunizationDateButton) {
      try {
        // The picker starts at the stored date and reports the choice back through onDateSet on
        // this activity.
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(immun.getDateGiven());
        DatePickerFragment picker = DatePickerFragment.newInstance(date, this);
        picker.setMaxToday(false);
        picker.show(getSupportFragmentManager(), "date-picker");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    } else {
      Toast.makeText(this, R.string.msg_missing_feature, Toast.LENGTH_LONG).show();
    }
  }
  @Override
  public void onDateSet(DatePicker dp, int year, int month, int day){
    Log.d(TAG, ""+year+"y"+month+"m"+day+"d");
    final Calendar cal = Calendar.getInstance();
    // DatePicker months are zero-based, as Calendar.set expects, so a picked March arrives as 2
    // and the yyyy-MM-dd pattern prints it as 03. cal keeps the current time of day, which the
    // format drops.
    cal.set(year,month,day);
    String dateYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());

    // The progress shown here stays up through the post and the following reload. It is dismissed
    // in loadSchedules, or here on post failure.
    showProgress(R.string.msg_loading_data);
    new PostImmunizationDate(SessionLib.getCredential(this), immun.getId(), dateYYYYMMDD,
        new MommychiRequest.Handler<Immunization>(this) {
      @Override
      public void onSuccess(Immunization immunization) {
        // The child is looked up locally from the id in the server's response, so that child's
        // whole schedule can be reloaded.
        Child child = new ChildDAO(ImmunizationDetailActivity.this).findOne(Integer.valueOf(immunization.getIdChild()));

        // Load ulang semua imunisasi
        loadSchedules(child);

      	SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);
    		// The label is formatted from the picked date held in cal, not from the response.
    		String dateString = dateFormat.format(cal.getTime());
    		immunizationDateTextView.setText(dateString);

        // Data terbaru imunisasi ini
    		immun = immunization;
    		// The intent extra is rewritten so that the next onResume decodes the updated record
    		// instead of the one originally passed in.
    		getIntent().putExtra("immunization.data", new Gson().toJson(immunization));

        result = Activity.RESULT_OK;
      }
      @Override
      public void onFailure(String message) {
        Toast.makeText(ImmunizationDetailActivity.this, message, Toast.LENGTH_SHORT).show();
        dismissProgress(); // Jgn dismiss progress di onSuccess, karena masih ada alur kerja
      }
    }).send();
  }

  /** Tandai imunisasi sudah diberikan */
  private void giveImmunization() {
    // Unlike the date flow, this is a single request, so both of its handlers end the progress.
    showProgress(R.string.msg_loading_data);
    new PostGiveImmunization(SessionLib.getCredential(this), immun.getId(),
    	new MommychiRequest.Handler<Immunization>(this) {
      @Override
      public void onSuccess(Immunization immunization) {
        // The check shows the given status returned by the server rather than simply flipping the
        // current state.
        bigCheck.setSelected(immunization.isGiven()); // Update status di layar
        getIntent().putExtra("immunization.data", new Gson().toJson(immunization));
        result = Activity.RESULT_OK;
        dismissProgress();
      }
      @Override
      public void onFailure(String message) {
        Toast.makeText(ImmunizationDetailActivity.this, message, Toast.LENGTH_LONG).show();
        dismissProgress();
      }
    }).send();
  }
  /** Load ulang jadwal imunisasi */
  private void loadSchedules(Child child) {
    // Fetches the whole list for the child. On success it sorts the list, rewrites the calendar
    // events, ends the progress started in onDateSet, then queues the sync. On failure no sync is
    // queued, even though the date post has already set result to RESULT_OK.
    new GetImmunizations(SessionLib.getCredential(this), child.getId(),
      new MommychiRequest.Handler<ArrayList<Immunization>>(this) {
      @Override
      public void onSuccess(ArrayList<Immunization> result) {
        // The sort uses Immunization's natural ordering, so the calendar events are saved in that
        // order.
        Collections.sort(result);
        CalendarEvent.save(ImmunizationDetailActivity.this, result);
        dismissProgress();
        sendSyncTask();
      }
      @Override
      public void onFailure(String message) {
        Toast.makeText(ImmunizationDetailActivity.this, message, Toast.LENGTH_LONG).show();
        dismissProgress();
      }
    }).send();
  }
  
	/* This is calendar sync stuff */

  /** Sinkronisasi kalender berdasarkan `idChild` */
  protected void sendSyncTask() {
    // Groundy runs CalendarSyncTask in the background, and callback(this) routes its outcome to
    // the annotated onSuccess and onFailure methods below. The child id comes from immun, which
    // the date handler has already replaced with the server's record.
    Groundy.create(CalendarSyncTask.class)
      .callback(this)
      .arg("idChild", immun.getIdChild())
      .queueUsing(getApplicationContext());
  }

  /** Ketika sinkronisasi sukses, tandai data sudah berubah */
  @OnSuccess(CalendarSyncTask.class)
  public void onSuccess() {
    // Also reached when a sync re-sent after the user picks a calendar completes.
    result = Activity.RESULT_OK;
  }

  /** Ketika sinkronisasi gagal, minta user memilih kalender lalu coba lagi */
  @OnFailure(CalendarSyncTask.class)
  public void onFailure(@Param("error_code") int errorCode) {
    // The query returns all calendars on the device with every column, so NAME is available for
    // the list and _ID for the chosen row.
    Cursor cur = getContentResolver().query(
      CalendarContract.Calendars.CONTENT_URI,
      null,
      null,
      null,
      null
    );
    // Logs how many calendars were found.
    Log.i("HAE", "Jumlah kalender "+cur.getCount());

    String[] from_col = new String[] { CalendarContract.Calendars.NAME };
    int[] to = new int[] { android.R.id.text1 };
    // Each list row shows the calendar NAME in a single text view.
    SimpleCursorAdapter adapt = new SimpleCursorAdapter(
      this,
      android.R.layout.simple_spinner_item,
      cur, from_col, to, 0
    );
    AlertDialog.Builder b = new AlertDialog.Builder(this);
    b.setTitle("Pilih kalender");
    b.setAdapter(adapt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The dialog position equals the cursor row because the adapter is backed by this same
        // cursor.
        cur.moveToPosition(which);
        int id_cal = cur.getInt(cur.getColumnIndex(CalendarContract.Calendars._ID));
        // The chosen id is stored under schedule.calendar_id before the sync is retried. If that
        // sync fails again, this method runs again and the dialog reappears.
        KVStorage.putInt(ImmunizationDetailActivity.this, "schedule.calendar_id", id_cal);
        sendSyncTask();
      }
    });
    // Closing the cursor on dismiss covers both a selection and a cancel. The click handler has
    // already read the row by the time the dialog is dismissed.
    b.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        cur.close();
      }
    });
  }
}
