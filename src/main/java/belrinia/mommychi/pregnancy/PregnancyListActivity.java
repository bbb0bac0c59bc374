/*
 * Lists the locally stored pregnancies, meaning children of type "fetus", with an add button as
 * the list footer; tapping a row opens PregnancyMenuActivity for that child. Every resume rebuilds
 * the list from ChildDAO through syncData, and onStop swaps in an empty adapter. When the add form
 * returns RESULT_OK with a "child.id", the list is rebuilt and that pregnancy is opened at once.
 * resultCode remembers whether any started activity returned RESULT_OK and is handed to the caller
 * in finish.
 */
package belrinia.mommychi.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;

import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class PregnancyListActivity extends BaseListActivity {
	public static final String TAG       = "Pregnancy.List";
	private static final int REQUEST_ADD = 99;

	private ImageButton addPregnancyButton;
	private PregnancyListAdapter adapter;

	/**
	 * Stays RESULT_CANCELED until some started activity returns RESULT_OK.
	 */
	private int resultCode = RESULT_CANCELED;
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		if (result == RESULT_OK) {
			resultCode = RESULT_OK;
			if (request == REQUEST_ADD) {
				// Only the add form's reply carries the new id; -1 stands for a missing extra and
				// means the list is only reloaded.
				int id = data.getIntExtra("child.id", -1);
				syncData(id);
			} else {
				syncData(-1);
			}
		}
	}
	
	@Override
	public void finish() {
		setResult(resultCode);
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so after a form returns the list is
		// built there first and then rebuilt here.
		loadContent(listView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An empty adapter replaces the list while the screen is stopped; the next onResume loads
		// the data again.
		adapter = new PregnancyListAdapter(this, new ArrayList<Child>());
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadContent(ListView list) {
		syncData(-1);
	}

	private void syncData(int id) {
		// The footer is added only once, so repeated syncs do not stack extra add buttons.
		if (listView.getFooterViewsCount() == 0) {
			addPregnancyButton = (ImageButton) LayoutInflater.from(this).inflate(R.layout.footer_pregnancy_list, null);
			addPregnancyButton.setImageResource(R.drawable.pregnancy_add_button);
			
			addPregnancyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(PregnancyListActivity.this, PregnancyFormActivity.class);
					startActivityForResult(intent, REQUEST_ADD);
				}
			});
			listView.addFooterView(addPregnancyButton);
		}

		
		ChildDAO dao = new ChildDAO(this);
		ArrayList<Child> children = dao.findByType("fetus");

		Log.d(TAG, new Gson().toJson(children));

		// A new adapter is set on every sync instead of changing the old adapter's list.
		adapter = new PregnancyListAdapter(this, children);
		listView.setAdapter(adapter);
		
		// -1 means only reload the list, without opening any pregnancy.
		if (id != -1) {
			goToPregnancy(id);
		}
	}

	protected void goToPregnancy(int id) {
		Intent intent = new Intent(this, PregnancyMenuActivity.class);
		intent.putExtra("child.id", id);
		startActivity(intent);
	}

	@Override
	protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		// The row id comes from getItemId, which is the child's id, so narrowing it back to int
		// restores it.
		goToPregnancy((int) id);
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.PREGNANCY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_pregnancy_list);
	}

	@Override
	protected int getBannerCategoryId() {
		return 2;
	}
	
	protected class PregnancyListAdapter extends BaseAdapter {
		private ArrayList<Child> children;
		private Context context;

		public PregnancyListAdapter(Context context, ArrayList<Child> children) {
			this.context  = context;
			this.children = children;
		}

		@Override
		public int getCount() { return children.size(); }

		@Override
		public Child getItem(int position) { return children.get(position); }

		/**
		 * Returns the child's id rather than the position, which onItemClicked relies on.
		 */
		@Override
		public long getItemId(int position) { return children.get(position).getId(); }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;

			// New row views get a Holder stored in their tag, and recycled views reuse it, so
			// findViewById and the font setup run once per inflated row.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_image, null);
				holder = new Holder(context, view);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}

			Child child = getItem(position);

			holder.setTitle(child.getFormattedName());
			holder.setSubTitle(child.getAgeOrBirthDate(context));

			// A missing or empty thumbnail URL shows the loading animation drawable instead.
			if (child.getImageUrlThumb() != null && !child.getImageUrlThumb().equals(""))
				holder.itemImageView.setImageUrl(child.getImageUrlThumb());
			else
				holder.itemImageView.setImageResource(R.drawable.loading_animation);

			return view;
		}

		protected class Holder {
			protected TextView itemTitleTextView;
			protected TextView itemSubTitleTextView;
			protected SmartImageView itemImageView;

			protected Holder(Context context, View view) {
				itemTitleTextView    = (TextView) view.findViewById(R.id.itemTitleTextView);
				itemSubTitleTextView = (TextView) view.findViewById(R.id.itemSubTitleTextView);
				itemImageView        = (SmartImageView) view.findViewById(R.id.itemImageView);

				Font.applyListStyleBig(itemTitleTextView, context.getAssets());
				Font.applyListStyleSmall(itemSubTitleTextView, getAssets());
			}
			
			protected void setTitle(String title) {
				itemTitleTextView.setText(title);
			}

			protected String getTitle() {
				return itemTitleTextView.getText().toString();
			}

			protected void setSubTitle(String subTitle) {
				itemSubTitleTextView.setText(subTitle);
			}

			protected String getSubTitle() {
				return itemSubTitleTextView.getText().toString();
			}
		}
	}
}
