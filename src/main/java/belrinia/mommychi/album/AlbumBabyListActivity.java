/*
 * Second step of album creation: lists the stored children of type "baby" and, on a tap, opens the
 * photo grid for that child while passing on the template number that reached this screen. The
 * list is rebuilt from ChildDAO on every resume, so children added elsewhere appear on return.
 * BabyListAdapter binds each Child through a Holder kept in the row's tag, so views found once are
 * reused as rows recycle.
 */
package belrinia.mommychi.album;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class AlbumBabyListActivity extends BaseListActivity {
	
	private static final String TAG = "Album.Baby.List";
	
	private BabyListAdapter adapter;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logs -1 when no template extra was passed, while onItemClicked forwards 1 in that case.
		Log.d(TAG, "template => "+getIntent().getIntExtra(TemplateListActivity.EXTRA_TEMPLATE, -1));
		loadContent(listView);
	}

	@Override
	protected void loadContent(ListView listView) {
		ArrayList<Child> children = new ChildDAO(this).findByType("baby");
		Log.d(TAG, new Gson().toJson(children));
		adapter = new BabyListAdapter(this, children);
		listView.setAdapter(adapter);
	}
	  
	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		Intent i = new Intent(this, AlbumPhotoGridActivity.class);
		// id is the value from getItemId, the child's own id, narrowed to int for the photo grid.
		i.putExtra("child.id", (int)id);
		i.putExtra(TemplateListActivity.EXTRA_TEMPLATE, getIntent().getIntExtra(TemplateListActivity.EXTRA_TEMPLATE, 1));
		startActivity(i);
		Transition.goForward(this);
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_choose_child);
	}
	
	protected class BabyListAdapter extends BaseAdapter {
		
		private Context context;
		
		private ArrayList<Child> children;

		public BabyListAdapter(Context context, ArrayList<Child> children) {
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
			// Returning the child's id lets onItemClicked read it directly from the click's id
			// argument.
			return children.get(pos).getId();
		}

		@Override
		public View getView(int pos, View view, ViewGroup container) {
			Holder holder;
			if (view == null) {
				// A fresh row gets a Holder stored as its tag; a recycled row reuses the Holder it
				// already carries.
				view = LayoutInflater.from(context).inflate(R.layout.list_item_baby, null);
				holder = new Holder(context, view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Child child = getItem(pos);
			holder.setTitle(child.getName());
			holder.setSubTitle(child.getAge(context));
			holder.setGender(child.getGender());
			// The placeholder branch is needed as well as the URL branch, because a recycled row
			// would otherwise keep the previous child's photo. An empty or null thumbnail URL
			// counts as no photo.
			if (child.getImageUrlThumb() != null && !child.getImageUrlThumb().equals("")) {
				holder.itemImageView.setImageUrl(child.getImageUrlThumb());
			} else {
				holder.itemImageView.setImageResource(R.drawable.baby_photo_list);
			}
			return view;
		}
		
		protected class Holder {
			
			protected TextView itemTitleTextView, itemSubTitleTextView;
			
			protected SmartImageView itemImageView;
			
			protected ImageView genderImageView;
			
			protected Holder(Context context, View view) {
				itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
				itemSubTitleTextView = (TextView) view.findViewById(R.id.itemSubTitleTextView);
				itemImageView = (SmartImageView) view.findViewById(R.id.itemImageView);
				genderImageView = (ImageView) view.findViewById(R.id.genderImageView);
				// Fonts are applied once here when the row is created, not on every bind.
				Font.applyListStyleBig(itemTitleTextView, context.getAssets());
				Font.applyListStyleSmall(itemSubTitleTextView, getAssets());
			}
			
			protected void setGender(String gender) {
				int id;
				// Only the exact string "male" selects the male symbol; every other value shows
				// the female one.
				if(gender.equals("male")) {
					id = R.drawable.symbol_male;
				} else {
					id = R.drawable.symbol_female;
				}
				genderImageView.setImageResource(id);
			}
			
			protected void setTitle(String name) {
				itemTitleTextView.setText(name);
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
