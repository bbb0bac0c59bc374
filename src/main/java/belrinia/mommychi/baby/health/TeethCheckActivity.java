/*
 * Menu screen with two fixed rows, each with its own image; tapping a row opens the matching teeth
 * chart activity and passes along the child id this screen received. MENU, MENU_EN and MENU_IMAGE
 * are indexed by the same position. TeethAdapter's count, titles and images, and the position test
 * in onItemClicked, therefore all depend on the three arrays having equal length and matching
 * order.
 */
package belrinia.mommychi.baby.health;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.utils.Font;
import app.utils.Util;

import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class TeethCheckActivity extends BaseListActivity {
	
	private class TeethAdapter extends BaseAdapter {
		
		private Context context;
		
		public TeethAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Count comes from MENU alone, so MENU_EN and MENU_IMAGE must be at least as long or
			// getItem and getView index past their ends.
			return MENU.length;
		}

		@Override
		public String getItem(int pos) {
			// Returns the MENU_EN label when the app language is "en", otherwise the MENU label.
			return Util.getLang(TeethCheckActivity.this).equals("en") ? MENU_EN[pos] : MENU[pos];
		}
		
		@Override
		public long getItemId(int pos) {
			// Position doubles as the id, matching the position test in onItemClicked.
			return pos;
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			View itemView = getLayoutInflater().inflate(R.layout.list_item_image, null);
			SmartImageView img = (SmartImageView) itemView.findViewById(R.id.itemImageView);
			TextView tv = (TextView) itemView.findViewById(R.id.itemTitleTextView);
			TextView subTitleView = (TextView) itemView.findViewById(R.id.itemSubTitleTextView);
			if(Util.getLang(TeethCheckActivity.this).equals("en")) {
				tv.setText(MENU_EN[pos]);
			}
			else {
				tv.setText(MENU[pos]);
			}
			Font.applyListStyleBig(tv, context.getAssets());
			// These rows have no subtitle, so that view of the list_item_image layout is hidden.
			subTitleView.setVisibility(View.GONE);
			img.setImageResource(MENU_IMAGE[pos]);
			return itemView;
		}

	}
	
	protected static final String[] MENU = new String[] {
		"Gigi Susu", "Gigi Tetap"
	};
	
	protected static final String[] MENU_EN = new String[] {
		"Primary Teeth", "Permanent Teeth"
	};
	
	protected static final int[] MENU_IMAGE = new int[] {
		R.drawable.gigi_susu_button, R.drawable.gigi_permanen_button
	};

	@Override
	protected void loadContent(ListView listView) {
		TeethAdapter adapter = new TeethAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onItemClicked(AdapterView<?> parent, View view, int pos, long id) {
		// A missing "child.id" extra yields 0, which is forwarded unchanged.
		int idChild = this.getIntent().getIntExtra("child.id", 0);
		Intent intent;
		// Position 0 opens BabyTeethActivity; any other position, here only 1, opens
		// BabyTeethPermanentActivity.
		if(pos == 0) {
			intent = new Intent(TeethCheckActivity.this, BabyTeethActivity.class);
		}
		else {
			intent = new Intent(TeethCheckActivity.this, BabyTeethPermanentActivity.class);
		}
		intent.putExtra("child.id", idChild);
		startActivity(intent);
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_dentition);
	}
}
