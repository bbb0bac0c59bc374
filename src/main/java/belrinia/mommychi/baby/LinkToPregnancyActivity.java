/*
 * Lets the user choose which pregnancy record a child is linked to, or clear that link.
 * loadContent reads the child id from the intent and loads that child from ChildDAO. It then
 * fetches the linkable pregnancies from the web service into PregnancyLinkAdapter and preselects
 * the current link. Tapping rows toggles a single selection in the adapter. The footer button
 * sends LinkToPregnancy with the selected id; on success the activity copies the new link into the
 * local database, using idPregnancyOri to decide which old pregnancy record to unflag.
 */
package belrinia.mommychi.baby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetLinkablePregnancies;
import app.webservices.endpoints.LinkToPregnancy;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

import lib.session.SessionLib;

public class LinkToPregnancyActivity extends BaseListActivity implements View.OnClickListener {
	/**
	 * Child id taken from the "child.id" intent extra; it is -1 when the extra is missing.
	 */
	int id = -1;
	/**
	 * Fetus id the child was linked to when the screen opened. On save it is compared with the new
	 * selection to find the pregnancy record to unflag and to decide whether to return RESULT_OK.
	 */
	private int idPregnancyOri = -1;
	private PregnancyLinkAdapter adapter;
	private ArrayList<Child> children;

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_link_to_pregnancy);
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected boolean doPreCheck() {
		boolean valid = true;

		// Loading and saving both go through the web service, so with no network the check fails
		// after showing a toast.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			valid = false;
		}
		return valid;
	}

	@Override
	protected void loadContent(ListView list) {
		// The adapter starts with an empty list so the ListView can be attached before the request
		// returns; onSuccess later swaps in the fetched list.
		children = new ArrayList<Child>();
		adapter = new PregnancyLinkAdapter(this, children);
		list.setAdapter(adapter);
		id = getIntent().getIntExtra("child.id", -1);
		final Child child = new ChildDAO(this).findOne(id);
		idPregnancyOri = child.getId_fetus();

		showProgress(R.string.msg_loading_data);
		new GetLinkablePregnancies(SessionLib.getCredential(this), id, new MommychiRequest.Handler<ArrayList<Child>>(this) {
			@Override
			public void onSuccess(ArrayList<Child> result) {
				adapter.setChildren(result);
				// The row is preselected only when the child already has a link (id greater than
				// 0). If that id is not in the result, setSelectedById leaves the selection at -1.
				if (child.getId_fetus() > 0) {
					adapter.setSelectedById(child.getId_fetus());
				}
				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(LinkToPregnancyActivity.this, message, Toast.LENGTH_SHORT).show();
				dismissProgress();
				// With nothing to choose from, the screen closes on failure.
				finish();
			}
		}).send();
	}

	@Override
	protected View getFooterView() {
		ImageButton btnFooter = (ImageButton) getLayoutInflater().inflate(R.layout.footer_baby_save, null);
		btnFooter.setOnClickListener(this);
		return btnFooter;
	}

	@Override
	public void onClick(View v) {
		showProgress(R.string.msg_loading_data);
		final ChildDAO dao = new ChildDAO(this);
		// getSelectedId returns -1 when no row is selected, so this same request is also used to
		// remove the link.
		new LinkToPregnancy(SessionLib.getCredential(this), id, adapter.getSelectedId(), new MommychiRequest.Handler<Void>(this) {
			@Override
			public void onSuccess(Void response) {
				// Mirror the new link in the local database
				int idPregnancy = adapter.getSelectedId();
				Child baby = dao.findOne(id);
				baby.setIdFetus(idPregnancy);
				dao.update(id, baby);

				// Example: the child was linked to 5 and the user picks 8. Pregnancy 8 gets the
				// baby's name and birth date and setTautkan_anak(true), and pregnancy 5 gets
				// false. If the selection was cleared (-1), only 5 is set to false.
				if (idPregnancy >= 0) {
					Child pregnancy = dao.findOne(idPregnancy);
					pregnancy.setName(baby.getName());
					pregnancy.setTautkan_anak(true);
					pregnancy.setBirthDate(baby.getBirthDate());
					dao.update(idPregnancy, pregnancy);

					if (idPregnancyOri >= 0 && idPregnancyOri != idPregnancy) {
						Child pregnancyOld = dao.findOne(idPregnancyOri);
						pregnancyOld.setTautkan_anak(false);
						dao.update(idPregnancyOri, pregnancyOld);
					}
				} else if (idPregnancyOri >= 0) {
					Child pregnancy = dao.findOne(idPregnancyOri);
					pregnancy.setTautkan_anak(false);
					dao.update(idPregnancyOri, pregnancy);
				}

				// The result is RESULT_OK only when an earlier link existed and changed; a
				// first-time link finishes without setting a result.
				if (idPregnancy != idPregnancyOri && idPregnancyOri >= 0) {
					setResult(RESULT_OK);
				}
				finish();
				dismissProgress();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(LinkToPregnancyActivity.this, R.string.msg_gagal_tautkan, Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		}).send();
	}

	@Override
	protected void onItemClicked(AdapterView<?> adapter, View parent, int position, long id) {
		// Clicking the selected item again clears the selection
		if (position == this.adapter.getSelected()) {
			this.adapter.setSelected(-1);
		} else {
			this.adapter.setSelected(position);
		}
		this.adapter.notifyDataSetChanged();
	}

	protected class Holder {
		protected TextView itemTitleTextView, itemSubTitleTextView;
		protected SmartImageView itemImageView;
		protected ImageView checkboxImageView;

		protected Holder(Context context, View view) {
			itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
			itemSubTitleTextView = (TextView) view.findViewById(R.id.itemSubTitleTextView);
			itemImageView = (SmartImageView) view.findViewById(R.id.itemImageView);
			checkboxImageView = (ImageView) view.findViewById(R.id.checkboxImageView);

			Font.applyListStyleBig(itemTitleTextView, context.getAssets());
			Font.applyListStyleSmall(itemSubTitleTextView, getAssets());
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

	/**
	 * Keeps one selected list position, or -1 for none. Selection is stored as a position, not an
	 * id, so replacing the list does not reset it.
	 */
	class PregnancyLinkAdapter extends BaseAdapter {
		private int selected = -1;
		protected Context context;
		protected ArrayList<Child> children;

		public PregnancyLinkAdapter(Context context, ArrayList<Child> children) {
			this.context = context;
			this.children = children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Child getItem(int i) {
			return children.get(i);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		public int getSelectedId() {
			// Maps the selected position to the child's id through getItemId.
			return (selected != -1) ? (int) getItemId(selected) : -1;
		}

		public void setSelectedById(int id_fetus) {
			// A linear scan that stops at the first child whose id matches.
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).getId() == id_fetus) {
					setSelected(i);
					break;
				}
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			// Rows are inflated once and then recycled, with the Holder kept in the view's tag so
			// lookups are not repeated.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_checkable_image, null);
				holder = new Holder(context, view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			Child child = adapter.getItem(position);
			holder.setTitle(child.getName());
			holder.setSubTitle(child.getAge(context));
			String url = child.getImageUrlThumb();
			// A null or empty thumbnail URL falls back to the bundled pregnancy placeholder image.
			if (url != null && !url.equals("")) {
				holder.itemImageView.setImageUrl(child.getImageUrlThumb());
			} else {
				holder.itemImageView.setImageResource(R.drawable.pregnancy_photo_circle);
			}
			// The drawable is cleared on rows that are not selected, because a recycled view could
			// still show the mark from an earlier row.
			if (position == selected) {
				holder.checkboxImageView.setImageResource(R.drawable.checkbox_small_mark);
			} else {
				holder.checkboxImageView.setImageDrawable(null);
			}
			return view;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public ArrayList<Child> getChildren() {
			return children;
		}

		public void setChildren(ArrayList<Child> children) {
			// Only the reference is replaced; the caller has to call notifyDataSetChanged for the
			// ListView to update.
			this.children = children;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}
	}
}
