/*
 * Binds a list of NutritionTaken records to chart rows, one row per record, each showing a name, a
 * target, an amount and a horizontal bar. getView inflates list_item_nutrition_chart only when no
 * recycled view is offered, and caches the child views in a Holder kept as the view's tag. It then
 * pushes the record's values into the Holder. Holder.setTaken turns taken/target into LinearLayout
 * weights, so the filled bar, its empty remainder and the amount label share one row in
 * proportion. Rows whose name is exactly "ASI" also show the min and max marker lines.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.db.NutritionTaken;
import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.App;
import belrinia.mommychi.R;

public class NutritionChartAdapter extends BaseAdapter{

    private Context context;
    /**
     * Backing list, held by reference and read directly by getCount, getItem and getItemId.
     */
    private ArrayList<NutritionTaken> nutrition;

    public NutritionChartAdapter(Context context, ArrayList<NutritionTaken> nutrition){

        this.context = context;
        this.nutrition = nutrition;
    }

    @Override
    public int getCount() {
        return nutrition.size();
    }

    @Override
    public NutritionTaken getItem(int i) {
        return nutrition.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the record's own id, not its position, as the row id.
        return nutrition.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;

        // A null view means nothing to recycle: inflate and attach a new Holder. Otherwise the
        // Holder stored in the tag is reused, so findViewById runs once per row view rather than
        // once per bind.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_item_nutrition_chart, null);
            holder = new Holder(context, view);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        NutritionTaken nutrition = getItem(i);

        holder.setName(nutrition.name);
        holder.setTarget(nutrition.target, nutrition.unit);
        holder.setAmount(nutrition.taken, nutrition.unit);
        // The comparison is exact and case-sensitive. setTaken sets the marker visibility in both
        // branches because a recycled row may still carry the previous record's state.
        if(nutrition.name.equals("ASI")){
            holder.setTaken(nutrition.taken, nutrition.target, true);
        }
        else{
            holder.setTaken(nutrition.taken, nutrition.target, false);
        }

        return view;
    }

    /**
     * Caches the views of one chart row. Every setter assumes these ids exist in
     * list_item_nutrition_chart.
     */
    protected class Holder{

        protected TextView itemNameTextView;
        protected TextView itemTargetTextView;
        protected TextView itemAmountTextView;

        public ImageView chartBG;
        public ImageView chart;
        public View chartSpace;
        public View amountSpace;

        public ImageView barMin;
        public ImageView barMax;

        protected Holder(Context context, View view){
            itemNameTextView= (TextView) view.findViewById(R.id.label_name);
            itemTargetTextView = (TextView) view.findViewById(R.id.label_amount);
            itemAmountTextView = (TextView) view.findViewById(R.id.amount);
            chartBG = (ImageView) view.findViewById(R.id.chart_bg);
            chart = (ImageView) view.findViewById(R.id.chart);
            chartSpace = view.findViewById(R.id.chart_space);
            amountSpace = view.findViewById(R.id.amount_space);

            barMin = (ImageView) view.findViewById(R.id.min_line);
            barMax = (ImageView) view.findViewById(R.id.max_line);
            // Markers start hidden, and setTaken shows them per record.
            barMin.setVisibility(View.GONE);
            barMax.setVisibility(View.GONE);

            Font.applyFormStyle(itemNameTextView, context.getAssets());
            Font.applyFormStyle(itemTargetTextView, context.getAssets());
            Font.applyFormStyle(itemAmountTextView, context.getAssets());
        }

        protected void setName(String name){
            itemNameTextView.setText(name);
        }

        protected String getName(){
            return itemNameTextView.getText().toString();
        }

        /**
         * Values strictly between 0 and 1 get one decimal, so 0.45 shows "0.5" instead of rounding
         * to "0". Other values are rounded to whole numbers, so 12.6 shows "13".
         */
        protected void setAmount(float amount, String unit){
            if (amount < 1 && amount > 0)
                itemAmountTextView.setText(String.format("%.1f", amount));
            else
                itemAmountTextView.setText(String.format("%.0f",amount));
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            itemAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_chart_item));
        }

        protected void setTarget(float amount, String unit){
            if (amount < 1 && amount > 0)
                itemTargetTextView.setText(String.format("%.1f", amount) + " " + unit);
            else
                itemTargetTextView.setText(String.format("%.0f",amount)+ " "+unit);
            itemTargetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_chart_item));
        }

        /**
         * Worked example: taken 30 of target 120 gives percent 0.25 and a bar weight of 0.25 with
         * drawable progress_4. The amount label gets weight 0.25 and is left-aligned because it is
         * not above 0.25. chartSpace gets 0.75, and amountSpace gets 0 because 0.75 exceeds 0.7. A
         * target of 0 is treated as a full bar.
         */
        protected void setTaken(float taken, float amount, boolean asi){
            float percent = 0;
            if(amount == 0){
                percent = 1;
            } else {
                percent = taken/amount;
            }

            if(asi){
                barMin.setVisibility(View.VISIBLE);
                barMax.setVisibility(View.VISIBLE);
            } else {
                barMin.setVisibility(View.GONE);
                barMax.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
            // Capped at 1 so that overshooting the target still fills only the row.
            params.weight = percent > 1 ? 1 : percent;
            chart.setLayoutParams(params);

            // Five bands of 0.2 width: the lower the fill, the higher-numbered progress drawable.
            if(percent < 0.2){
                chart.setBackgroundResource(R.drawable.nutrition_bar_progress_5);
            } else if (percent < 0.4) {
                chart.setBackgroundResource(R.drawable.nutrition_bar_progress_4);
            } else if (percent < 0.6){
                chart.setBackgroundResource(R.drawable.nutrition_bar_progress_3);
            } else if (percent < 0.8){
                chart.setBackgroundResource(R.drawable.nutrition_bar_progress_2);
            } else {
                chart.setBackgroundResource(R.drawable.nutrition_bar_progress_1);
            }

            float weight = params.weight;

            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) itemAmountTextView.getLayoutParams();
            param2.weight = weight;
            // Above a quarter of the row the label aligns right; at or below a quarter it aligns
            // left.
            if(param2.weight > 0.25)
                itemAmountTextView.setGravity(Gravity.RIGHT);
            else
                itemAmountTextView.setGravity(Gravity.LEFT);
            itemAmountTextView.setLayoutParams(param2);

            params = (LinearLayout.LayoutParams) chartSpace.getLayoutParams();
            // The empty part complements the bar so the two weights add up to 1, and it drops to 0
            // once the target is reached.
            params.weight = percent >= 1 ? 0 : 1 - percent;
            chartSpace.setLayoutParams(params);

            weight = params.weight;

            params = (LinearLayout.LayoutParams) amountSpace.getLayoutParams();
            // When the remaining space is above 0.7, amountSpace collapses to 0. Otherwise it
            // takes the same weight as chartSpace.
            params.weight = weight > 0.7 ? 0 : weight;
            amountSpace.setLayoutParams(params);

        }

    }
}
