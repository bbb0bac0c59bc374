/*
 * Shows the locally stored children of type "baby" as rows with name, age, gender symbol and
 * thumbnail. loadContent rebuilds the list on every resume and after a child screen returns
 * RESULT_OK, and calls ReminderController.set for each baby each time. The footer button opens
 * BabyFormActivity, and a row opens BabyMenuActivity with that child's id. Any RESULT_OK from a
 * child screen is remembered and returned when this screen finishes, so its caller also learns
 * that data changed.
 */
package belrinia.mommychi.baby;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Transition;

import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;
import belrinia.mommychi.kpsp.reminder.ReminderController;

public class BabyListActivity extends BaseListActivity {
	private static final String TAG = "Baby.List";
	/**
	 * The request code for BabyMenuActivity; the footer uses 99. onActivityResult does not check
	 * either one.
	 */
	private static final int REQUEST_VIEW = 0;
	private BabyListAdapter adapter;
	/**
	 * Starts as RESULT_CANCELED and switches to RESULT_OK on the first successful result. It never
	 * switches back.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected int getBannerCategoryId() {
		return 3;
	}

	@Override
	protected void onActivityResult(int req, int res, Intent intent) {
		if (res == RESULT_OK) {
			resultCode = RESULT_OK;
			loadContent(listView);
		}
	}
	
	@Override
	public void finish() {
		// Setting the result here covers every way of leaving the screen, including the back
		// button.
		setResult(resultCode);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadContent(listView);
	}

	@Override
	protected void loadContent(ListView listView) {
		// loadContent runs on every resume, so the footer is added only while none exists. Without
		// this check each resume would stack another add button.
		if (listView.getFooterViewsCount() == 0) {
			ImageButton addPregnancyButton = (ImageButton) LayoutInflater
					.from(this).inflate(R.layout.footer_baby_list, null);
			addPregnancyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(BabyListActivity.this,
							BabyFormActivity.class);
					startActivityForResult(i, 99);
					Transition.goForward(BabyListActivity.this);
				}
			});
			listView.addFooterView(addPregnancyButton);
		}

		ChildDAO dao = new ChildDAO(this);
		ArrayList<Child> children = dao.findByType("baby");

		// ReminderController.set is called for every listed baby each time the list loads.
		for (Child child1 : children) {
			ReminderController reminderController = new ReminderController(this,
					child1.getId());
			reminderController.set();
		}
		Gson gson = new Gson();
		Log.d(TAG, gson.toJson(children));

		// A new adapter is built from a fresh query every time, rather than updating the old one.
		adapter = new BabyListAdapter(this, children);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		Intent i = new Intent(this, BabyMenuActivity.class);
		// id is the value from getItemId, which is the child's int id, so narrowing it back to int
		// loses nothing.
		i.putExtra("child.id", (int) id);
		startActivityForResult(i, REQUEST_VIEW);
	}

	protected class BabyListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Child> children;

		public BabyListAdapter(Context context, ArrayList<Child> children) {
			super();

			this.context = context;
			this.children = children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Child getItem(int pos) {
			return children.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return children.get(pos).getId();
		}

		@Override
		public View getView(int pos, View view, ViewGroup vg) {
			// The holder is created once for each inflated row and stored as the view's tag, so
			// recycled rows skip the findViewById lookups.
			Holder holder;

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_baby, null);
				holder = new Holder(context, view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			Child child = getItem(pos);
			holder.setTitle(child.getName());
			holder.setSubTitle(child.getAge(context));
			holder.setGender(child.getGender());
			// A null or empty thumbnail falls back to the bundled placeholder. The image is set in
			// both cases so a recycled row never keeps the previous child's picture.
			if (child.getImageUrlThumb() != null
					&& !child.getImageUrlThumb().equals(""))
				holder.itemImageView.setImageUrl(child.getImageUrlThumb());
			else
				holder.itemImageView.setImageResource(R.drawable.baby_photo_list);

			return view;
		}

		protected class Holder {
			protected TextView itemTitleTextView;
			protected TextView itemSubTitleTextView;
			protected SmartImageView itemImageView;
			protected ImageView genderImageView;

			protected Holder(Context context, View view) {
				itemTitleTextView = (TextView) view
						.findViewById(R.id.itemTitleTextView);
				itemSubTitleTextView = (TextView) view
						.findViewById(R.id.itemSubTitleTextView);
				itemImageView = (SmartImageView) view
						.findViewById(R.id.itemImageView);
				genderImageView = (ImageView) view
						.findViewById(R.id.genderImageView);

				Font.applyListStyleBig(itemTitleTextView, context.getAssets());
				Font.applyListStyleSmall(itemSubTitleTextView, getAssets());

			}

			protected void setGender(String gender) {
				// Any value other than "male" shows the female symbol.
				int i = gender.equals("male") ? R.drawable.symbol_male
						: R.drawable.symbol_female;
				genderImageView.setImageResource(i);
			}

			protected void setTitle(String s) {
				itemTitleTextView.setText(s);
			}

			protected String getTitle() {
				return itemTitleTextView.getText().toString();
			}

			protected void setSubTitle(String s) {
				itemSubTitleTextView.setText(s);
			}

			protected String getSubTitle() {
				return itemSubTitleTextView.getText().toString();
			}
		}
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_baby_list);
	}
}
