/*
 * Shows any list of items as rows with one label and one icon, with subclasses giving the label
 * text, icon resource and row id for each position. Rows default to the icon list layout and its
 * name and icon views. A custom layout must supply both views under the ids passed in. Each
 * inflated row carries a Holder in its tag, so recycled rows skip view lookup and font setup.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;

/*
 * Adapter untuk semua list sederhana dengan tampilan 1 label dan 1 ikon
 * 
 */
public abstract class SimpleListIconAdapter<E> extends BaseAdapter {
	private Context context;
	private int layoutResId,labelResId,labelIconId;
	private ArrayList<E> source = new ArrayList<E>();
	
	public SimpleListIconAdapter(Context context, ArrayList<E> source){
		this.context = context;
		this.source = source;
		this.layoutResId = R.layout.list_item_icon;
		this.labelResId = R.id.name;
		this.labelIconId = R.id.icon;
	}
	
	public SimpleListIconAdapter(Context context, ArrayList<E> source, 
			int itemLayoutId, int textViewResId, int textIconId){
		this.context = context;
		this.source = source;
		this.layoutResId = itemLayoutId;
		this.labelResId = textViewResId;
		this.labelIconId = textIconId;
	}
	
	public Context getContext() {
		return context;
	}

	public void setDataSource(ArrayList<E> source){
		this.source = source;
	}
	
	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public E getItem(int pos) {
		return source.get(pos);
	}

	public abstract String getItemTitle(int pos);

	/**
	 * Returns a drawable resource id, which is set on the row's ImageView at bind time.
	 */
	public abstract int getItemIcon(int pos);
	
	@Override
	public abstract long getItemId(int pos);

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		Holder holder;
		if (view == null){
			view = LayoutInflater.from(this.context)
					.inflate(layoutResId, null);
			holder = new Holder(this.context, view, labelResId, labelIconId);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		// Both the label and the icon are set on every bind, so a recycled row never keeps the
		// previous item's icon.
		holder.setName(getItemTitle(pos));
		holder.setIcon(getItemIcon(pos));
		return view;
	}
	
	/**
	 * Finds the label and icon views once per row view; only the label gets the list font.
	 */
	public static class Holder {
		protected TextView itemTextView;
		protected ImageView itemIcon;
		
		public Holder(Context context, View v, int labelResId, int labelImageId){
			itemTextView = (TextView)v.findViewById(labelResId);
			itemIcon = (ImageView)v.findViewById(labelImageId);
			Font.applyListStyle(itemTextView, context.getAssets());
		}
		
		public void setName(String name){
			itemTextView.setText(name);
		}
		
		public void setIcon(int icon){
			itemIcon.setImageResource(icon);
		}
		
		public String getName(){
			return itemTextView.getText().toString();
		}
		
		public Drawable getIcon(){
			return itemIcon.getDrawable();
		}
	}
}
