/*
 * Binds temporary eaten-food rows to list items that show portion, name and time, with edit and
 * delete buttons on each row. The hosting context must implement OnFoodDeletedListener, and button
 * clicks reach it through tags set in getView that carry the row's list position.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.models.db.UD_FoodEaten_Temp;
import app.utils.Font;

import java.util.List;

import belrinia.mommychi.R;

public class NutritionFoodAddAdapter extends BaseAdapter implements View.OnClickListener {

	private OnFoodDeletedListener listener;

	private Context context;
	private List<UD_FoodEaten_Temp> menuItems;

	public NutritionFoodAddAdapter(Context context, List<UD_FoodEaten_Temp> menuItems) {
		this.context = context;
		this.menuItems = menuItems;

		try{
			// The cast fails at construction when the context is not a listener, so a wrong host
			// is caught before any click.
			this.listener = (OnFoodDeletedListener) context;
		}catch(ClassCastException e){
			throw new ClassCastException(context.toString()+" must implement OnCheckedChangeListener");
		}
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public UD_FoodEaten_Temp getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the row's idServer, not its position.
		return menuItems.get(position).idServer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// Recycled views reuse the Holder stored in their tag, which skips inflation and view
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_nutrition_food_edit, null);
			holder = new Holder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UD_FoodEaten_Temp item = menuItems.get(position);

        String porsi;
        
        // satuan 0 is shown as portion × 100 gram: 1.5 gives "150 gram" and 0.125 gives "12.5
        // gram"; whole results drop the decimal, and others keep one.
        if(item.satuan == 0)
            porsi = ((item.porsi * 100) % 1 == 0 ? String.format("%.0f", item.porsi * 100) : String.format("%.1f", item.porsi * 100)) + " gram";
        else if(item.satuan == 1){
        	porsi = (item.porsi % 1 == 0 ? String.format("%.0f", item.porsi).toString() : String.format("%.1f", item.porsi).toString()) + " ons";
        }
        else
        	porsi = (item.porsi % 1 == 0 ? String.format("%.0f", item.porsi).toString() : String.format("%.1f", item.porsi).toString()) + " " + item.satKhusus;
        
		holder.setName(Html.fromHtml(porsi + " <b>" + item.name + "</b>"));
		holder.setTime(item.jam);
		// Tags are reset on every bind because recycled buttons keep the previous row's tag; the
		// prefix names the action and the suffix is the position.
		holder.deleteButton.setTag("delete" + position);
		holder.deleteButton.setOnClickListener(this);
		holder.editButton.setTag("edit" + position);
		holder.editButton.setOnClickListener(this);
		return convertView;
	}

	protected class Holder {
		protected TextView itemNameTextView;
		protected TextView itemTimeTextView;
		public ImageButton editButton, deleteButton;

		protected Holder(Context context, View view) {
			this.itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
			this.itemTimeTextView = (TextView) view.findViewById(R.id.itemTimeTextView);
			this.editButton = (ImageButton) view.findViewById(R.id.editButton);
			this.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);

			Font.applyFormStyle(itemNameTextView, context.getAssets());
			Font.applyFormStyle(itemTimeTextView, context.getAssets());
		}

		protected void setName(int id, String name) {
			itemNameTextView.setText(id + ". " + name);
		}

		protected void setName(Spanned name) {
			itemNameTextView.setText(name);
		}

		protected String getTitle() {
			return itemNameTextView.getText().toString();
		}

		protected void setTime(String time) {
			String s = time;

			// Keeps only hours and minutes when seconds are present, e.g. "08:30:00" becomes
			// "08:30".
			if(time.split(":").length > 2) {
				s = time.split(":")[0] + ":" + time.split(":")[1];
			}

			itemTimeTextView.setText(s);
		}

		protected String getTime() {
			return itemTimeTextView.getText().toString();
		}

		protected void hideDeleteButton() {
			deleteButton.setVisibility(View.INVISIBLE);
		}

		protected void showDeleteButton() {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both methods receive the list position parsed from the button tag, not idServer.
	 */
	public interface OnFoodDeletedListener {
        void onFoodDeleted(long position);
        void onFoodEdited(long position);
    }

	@Override
	public void onClick(View v) {
		if(((String) v.getTag()).contains("edit")){
			// "edit" is 4 characters, so "edit3" yields 3; any other tag is treated as delete, and
			// its 6-character prefix is cut below.
			int id = Integer.parseInt(((String) v.getTag()).substring(4));
			listener.onFoodEdited(id);
			
		} else {
			int id = Integer.parseInt(((String) v.getTag()).substring(6));
			listener.onFoodDeleted(id);
		}
	}
}
