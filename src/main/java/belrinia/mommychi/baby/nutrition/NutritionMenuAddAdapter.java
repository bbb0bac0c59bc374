/*
 * Adapter that draws each UD_FoodEaten as a row with a formatted portion and bold name, a time,
 * and a check button that reflects isGiven. The hosting Context must implement
 * OnCheckedChangeListener. A tap on a row's check button reports this adapter's type and the row
 * position to the host, which decides what to do with it.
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

import app.models.db.UD_FoodEaten;
import app.utils.Font;

import java.util.List;

import belrinia.mommychi.R;

public class NutritionMenuAddAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<UD_FoodEaten> food;

	public interface OnCheckedChangeListener {
		public void checkedChanged(int type, int position);
	}

	/**
	 * Taken from the constructor's context. If the context does not implement the interface, both
	 * constructors throw ClassCastException.
	 */
	private OnCheckedChangeListener listener;
	
	/**
	 * Passed back unchanged with every check tap, so one listener can tell adapters apart. It is 0
	 * unless set by the three-argument constructor.
	 */
	private int type = 0;

	public NutritionMenuAddAdapter(Context context, List<UD_FoodEaten> food) {
		this.context = context;
		this.food = food;

		try {
			listener = (OnCheckedChangeListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnCheckedChangeListener");
		}
	}
	
	public NutritionMenuAddAdapter(Context context, List<UD_FoodEaten> food, int type) {
		this.context = context;
		this.food = food;
		this.type = type;

		try {
			listener = (OnCheckedChangeListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnCheckedChangeListener");
		}
	}

	@Override
	public int getCount() {
		return this.food.size();
	}

	@Override
	public UD_FoodEaten getItem(int position) {
		return this.food.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the entries' idServer values.
		return this.food.get(position).idServer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// Rows are recycled through the Holder stored as the view's tag, so findViewById and font
		// setup run only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_nutrition_add,
					null);
			holder = new Holder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UD_FoodEaten food = this.getItem(position);
		String porsi = "";
		// satuan 0 multiplies porsi by 100 and shows grams, 1 shows ons, and any other value uses
		// satKhusus as the unit. A decimal appears only for fractional amounts: porsi 1.5 gives
		// 150 gram with satuan 0 and 1.5 ons with satuan 1. String.format uses the default locale,
		// so the decimal separator follows that locale.
		if (food.satuan == 0) {
			porsi = (food.porsi * 100) % 1 == 0 ? String.format("%.0f", (food.porsi * 100))
					: String.format("%.1f", (food.porsi * 100));
			porsi += " gram";
		} else if (food.satuan == 1) {
			porsi = (food.porsi) % 1 == 0 ? String.format("%.0f", (food.porsi))
					: String.format("%.1f", (food.porsi));
			porsi += " ons";
		} else {
			porsi = (food.porsi) % 1 == 0 ? String.format("%.0f", (food.porsi))
					: String.format("%.1f", (food.porsi));
			porsi += " " + food.satKhusus;
		}

		holder.setName(Html.fromHtml(porsi + " <b>" + food.name + "</b>"));
		holder.setTime(food.jam);
		holder.setChecked(food.isGiven);

		// The tag is set again on every bind, so a recycled button reports its current position
		// rather than the one it was first drawn for.
		holder.checkImageView.setTag(Integer.valueOf(position));
		holder.checkImageView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		listener.checkedChanged(type, position);
	}

	protected class Holder {
		protected TextView itemNameTextView;
		protected TextView itemTimeTextView;
		public ImageButton checkImageView;

		protected Holder(Context context, View convertView) {
			itemNameTextView = (TextView) convertView.findViewById(R.id.itemNameTextView);
			itemTimeTextView = (TextView) convertView.findViewById(R.id.itemTimeTextView);
			
			checkImageView = (ImageButton) convertView.findViewById(R.id.checkImageView);

			Font.applyFormStyle(itemNameTextView, context.getAssets());
			Font.applyFormStyle(itemTimeTextView, context.getAssets());
		}

		protected void setName(String name) {
			itemNameTextView.setText(name);
		}

		protected void setName(Spanned name) {
			itemNameTextView.setText(name);
		}

		protected String getTitle() {
			return itemNameTextView.getText().toString();
		}

		protected void setTime(String time) {
			// Drops the seconds: 08:30:00 splits into three parts and becomes 08:30, while 08:30
			// is kept as it is.
			if (time.split(":").length > 2) {

				time = time.split(":")[0] + ":" + time.split(":")[1];
			}

			itemTimeTextView.setText(time);
		}

		protected String getTime() {
			return itemTimeTextView.getText().toString();
		}

		protected void setChecked(boolean bool) {
			if (bool) {
				checkImageView.setImageResource(R.drawable.immunization_give_check);
			} else {
				checkImageView.setImageResource(R.drawable.immunization_give_circle);
			}
		}
	}

}
