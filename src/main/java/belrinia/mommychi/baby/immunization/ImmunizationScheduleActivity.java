/*
 * Draws a fixed immunization table from a layout and marks each cell with the child's records
 * fetched from the server. onViewCreated loads the child from the `child.id` extra and calls
 * initSchedule. initSchedule fetches the list, keys each record by id, finds the image view whose
 * tag equals the record's tag, and sets a check or circle image plus a click listener on it. A
 * tapped cell recovers its record id from its content description and opens the detail screen for
 * a result; a RESULT_OK reply runs the same fetch again.
 */
package belrinia.mommychi.baby.immunization;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.Immunization;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetImmunizations;

import com.google.gson.Gson;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class ImmunizationScheduleActivity extends BaseActivity implements View.OnClickListener {
  private ChildDAO dao;
  private Child child;
  /**
   * The map is rebuilt on every successful fetch and keyed by record id. onClick reads it to find
   * the record behind a tapped cell.
   */
  private SparseArray<Immunization> immunizations;
  private View view;

  @Override
  protected Theme getPageTheme() {
    return Theme.BABY;
  }

  @Override
  protected String getPageTitle() {
    return getString(R.string.activity_immunization_schedule);
  }
  
  @Override
  protected View getContentView() {
    // The view is kept in a field because initSchedule later searches it by tag.
    view = LayoutInflater.from(this).inflate(R.layout.content_immunization_schedule, null);
    LinearLayout immunization_name = (LinearLayout) view.findViewById(R.id.immunization_name);
    // Names in the first column use the title font at 15sp, and the header cells use it at 14sp.
    for (int i = 0, immunization_count = immunization_name.getChildCount(); i < immunization_count; i++) {
      TextView tv = (TextView) immunization_name.getChildAt(i);
      Font.applyTitleFont(tv, getAssets());
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    TableLayout immunization_header = (TableLayout) view.findViewById(R.id.immunization_header);
    // In the first header row only the first two cells are styled; in the second header row every
    // cell is.
    TableRow header_row = (TableRow) immunization_header.getChildAt(0);
    TextView tv = (TextView) header_row.getChildAt(0);
    Font.applyTitleFont(tv, getAssets());
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    TextView tv1 = (TextView) header_row.getChildAt(1);
    Font.applyTitleFont(tv1, getAssets());
    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    
    TableRow header_row1 = (TableRow) immunization_header.getChildAt(1);
    for (int i = 0, immunization_count = header_row1.getChildCount(); i < immunization_count; i++) {
      TextView tv2 = (TextView) header_row1.getChildAt(i);
      Font.applyTitleFont(tv2, getAssets());
      tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
    
    return view;
  }

  private void setOnClick(View v) {
    v.setOnClickListener(this);
  }

  @Override
  protected void onViewCreated() {
    dao = new ChildDAO(this);
    // -1 is passed to findOne when the extra is absent.
    int childId = getIntent().getIntExtra("child.id", -1);
    child = dao.findOne(childId);
    initSchedule();
  }
  
  private void initSchedule() {
    // Nothing is fetched when doPreCheck returns false, so the cells keep the images from the
    // layout.
    if (doPreCheck()) {
      showProgress(R.string.msg_loading_data);
      new GetImmunizations(SessionLib.getCredential(this), child.getId(),
          new MommychiRequest.Handler<ArrayList<Immunization>>(this) {
        @Override
        public void onSuccess(ArrayList<Immunization> records) {
          Log.d("Imunisasi", records.size() + "");
          ImageView iv;
          // A new map is created on each fetch, so records the server no longer returns are
          // dropped after a reload.
          immunizations = new SparseArray<Immunization>();
          for (Immunization record : records) {
        	immunizations.put(record.getId(), record);
            // A record whose tag matches no view in the table is kept in the map but never shown.
            iv = (ImageView) view.findViewWithTag(record.getTag());
            if (iv != null) {
              // onClick later parses the text before the first ';' of this string as the record
              // id, so the lookup depends on Immunization.toString starting with the id.
              iv.setContentDescription(record.toString());
              // Only the exact string "yes" counts as given; any other value shows the open
              // circle.
              if (record.getGiven().equals("yes")) {
                Log.d("Imunisasi", record.getLabel());
                iv.setImageResource(R.drawable.immunization_give_check);
              } else {
                iv.setImageResource(R.drawable.immunization_give_circle);
              }
              setOnClick(iv);
            }
          }
          dismissProgress();
        }

        @Override
        public void onFailure(String message) {
          Toast.makeText(ImmunizationScheduleActivity.this, message, Toast.LENGTH_SHORT).show();
          dismissProgress();
          finish();
        }
      }).send();
    }
  }

  @Override
  public void onClick(View v) {
    // For example, a description beginning "12;" yields 12, which selects the record stored under
    // key 12 in the map.
    int id = Integer.parseInt(((ImageView) v).getContentDescription().toString().split(";")[0]);
    String json = new Gson().toJson(immunizations.get(id));
    Intent intent = new Intent(this, ImmunizationDetailActivity.class);
    intent.putExtra("immunization.data", json);
	startActivityForResult(intent, 66);
  }

	/**
	 * Ketika activity detail imunisasi mengembalikan RESULT_OK,
	 * berarti data imunisasi berubah, makanya semua jadwal akan
	 * direload lagi 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) { // Data imunisasi berubah di detail
			initSchedule();
		}
	}
}
