/*
 * Shows any list of items as one-label rows and leaves subclasses to turn a position into the
 * label text and the row id. Rows use a default list layout unless a layout and a label view id
 * are passed in. Each inflated row keeps a Holder in its tag, so the list font is applied once per
 * row view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;

/*
 * Adapter untuk semua list sederhana dengan tampilan 1 label saja
 * 
 */
public abstract class SimpleListAdapter<E> extends BaseAdapter {
	private Context context;
	private int layoutResId,labelResId;
	private ArrayList<E> source = new ArrayList<E>();
	
	/**
	 * Keeps the caller's list by reference; the field initializer's empty list is replaced here.
	 */
	public SimpleListAdapter(Context context, ArrayList<E> source){
		this.context = context;
		this.source = source;
		this.layoutResId = R.layout.list_item;
		this.labelResId = R.id.labelTextView;
	}
	
	public SimpleListAdapter(Context context, ArrayList<E> source, 
			int itemLayoutId, int textViewResId){
		this.context = context;
		this.source = source;
		this.layoutResId = itemLayoutId;
		this.labelResId = textViewResId;
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * Swaps the list without telling the list view, so callers must notify it of the change.
	 */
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

	@Override
	public abstract long getItemId(int pos);

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		Holder holder;
		if (view == null){
			view = LayoutInflater.from(this.context)
					.inflate(layoutResId, null);
			holder = new Holder(this.context, view, labelResId);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		holder.setName(getItemTitle(pos));
		return view;
	}
	
	/**
	 * Holds the label view found by the given id, so the layout must contain a TextView with that
	 * id.
	 */
	public static class Holder {
		protected TextView itemTextView;
		
		public Holder(Context context, View v, int labelResId){
			itemTextView = (TextView)v.findViewById(labelResId);
			Font.applyListStyle(itemTextView, context.getAssets());
		}
		
		public void setName(String name){
			itemTextView.setText(name);
		}
		
		public String getName(){
			return itemTextView.getText().toString();
		}
	}
}
