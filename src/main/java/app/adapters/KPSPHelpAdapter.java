/*
 * Feeds a list view with help rows, each showing an icon, a bold title and a body text taken from
 * one KPSPHelpItem in a list held by reference. getView inflates a row only when no recycled view
 * is offered and stores an ItemHolder in the view's tag. On reuse it takes the holder back from
 * the tag, so fonts are set once per row view rather than on every bind. The list can be swapped
 * through setSources, after which the owning list view needs a data-change notification to redraw.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.kpsp.KPSPHelpItem;

/**
 * Data adapter for list of KPSP help items.
 * 
 */
public class KPSPHelpAdapter extends BaseAdapter {
	public static final String TAG = PhotoGridAdapter.class.getSimpleName();

	protected Context context;	
	protected ArrayList<KPSPHelpItem> items;
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show up on the next
	 * redraw.
	 */
	public KPSPHelpAdapter(Context context, ArrayList<KPSPHelpItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public KPSPHelpItem getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup grp) {
		ItemHolder holder;
		// A null view means there is nothing to recycle. Otherwise the view was built by this
		// method and carries an ItemHolder in its tag.
		if (v == null){
			v = LayoutInflater.from(this.context)
					.inflate(R.layout.list_item_kpsp_help, null);
			holder = new ItemHolder(v, context);
			v.setTag(holder);
		} else {
			holder = (ItemHolder)v.getTag();
		}
		holder.setHelpContent(
				items.get(pos).icon, 
				items.get(pos).title, 
				items.get(pos).content);
		return v;
	}

	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public ArrayList<KPSPHelpItem> setSources() {
		return items;
	}
	public void setSources(ArrayList<KPSPHelpItem> items) {
		this.items = items;
	}
	
	/**
	 * Caches the three child views of one row so binding skips findViewById. The row layout must
	 * contain views with ids icon, itemTitleTextView and itemSubTitleTextView.
	 */
	protected static class ItemHolder {
		public ImageView icon;
		public TextView title, content;
		
		public ItemHolder(View v, Context c){
			icon = (ImageView)v.findViewById(R.id.icon);
			title = (TextView)v.findViewById(R.id.itemTitleTextView);
			content = (TextView)v.findViewById(R.id.itemSubTitleTextView);
			title.setTypeface(Font.get(c.getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
			Font.applyFormStyle(content, c.getAssets());
		}
		
		public void setHelpContent(int res, String title, String content){
			icon.setImageResource(res);
			this.title.setText(title);
			this.content.setText(content);
		}
	}
}
