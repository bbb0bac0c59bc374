/*
 * Draws a pregnancy weight chart over weeks 0 to 43. It plots the mother's weekly weight on the
 * left axis (30 to 100) and the baby's weekly weight on the right axis (0 to 5000). Around them it
 * draws a BMI-dependent band for the mother, a reference curve for the baby and horizontal grid
 * lines, all built as flat series. getContentView fills parallel lists of series values and
 * colours in a fixed order, configures the renderer and builds the dataset; onResume then creates
 * the chart view once and puts it at index 0 of the chart layout. The zoom buttons swap that view
 * for a larger or smaller one, and tapping a data point or pressing the conclusion button for a
 * spinner week opens a dialog with the BMI and the recommended total gain.
 */
package belrinia.mommychi.pregnancy.control;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerArrayAdapter;
import app.models.Mom;
import app.models.dao.MomDAO;
import app.utils.Font;
import app.utils.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseChartActivity;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PregnancyChart extends BaseChartActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	/**
	 * Mother's weight per week from the "momData" intent extra, indexed by week; zero entries
	 * inside the array count as missing and are filled by linear interpolation before plotting.
	 */
	private double[] momData;
	/**
	 * Baby's weight per week in grams from the "babyData" extra; it is drawn on the mother's 30 to
	 * 100 scale after rescaling in generateDataPoint.
	 */
	private double[] babyData;
	/**
	 * Pixel size of the chart view, set in onResume; zoom in multiplies it by 5 and 3 and zoom out
	 * restores it, so the zoom buttons rely on onResume having run.
	 */
	private int chartWidth, chartHeight;
	private static final String GRAPH_TITLE = "";
	private static final String GRAPH_X_AXIS_LABEL = "";
	private static final String GRAPH_Y_AXIS_LABEL = "";
	private static final String GRAPH_Y2_AXIS_LABEL = "";
	/**
	 * Weeks on the x axis, 0 to 43; also the number of spinner items and of points in every
	 * series.
	 */
	private static final int X_LABEL_COUNT = 44;
	private ImageButton backButton;
	private ImageButton zoomIn;
    private ImageButton zoomOut;
    /**
     * Y values of each series, in the same order as colors; cleared once the dataset is built and
     * then reused for the baby reference curve.
     */
    private List<double[]> values;
    private List<Integer> colors;
    /**
     * Indices into values of the half-step grid lines, which stay transparent unless zoomed in.
     */
    private List<Integer> isHideable;
    private PointStyle[] styles;
    private TextView sumberBeratIbu, sumberBeratJanin;
    private ImageButton seeConcButton;
    private TextView labelSeeConc, labelSeeConcDesc;
    private Mom mom;
    private Spinner spinnerWeek;
    /**
     * Number of series in the main dataset (28 as built here); the last two are the mother and
     * baby data, which the chart click handler finds by this offset.
     */
    private int seriesCount;

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity against the stored fields.
		if(v == backButton) {
			finish();
		} else if(v == zoomIn){
			showDetailGrid();
        	zoomIn.setImageResource(R.drawable.zoom_in_pressed);
        	zoomOut.setImageResource(R.drawable.zoom_out_normal);
        	LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            // The chart view is always child 0, since onResume adds it there, so it is removed and
            // re-added with new layout params to resize it.
            layout.removeViewAt(0);
            mRenderer.setPointSize(50f);
            mRenderer.setXLabels(43);
            mRenderer.setYLabels(15);
            // Right-axis labels in 500 g steps for the zoomed view.
            mRenderer.addYTextLabel(0, "  0",1);
			mRenderer.addYTextLabel(500, "  500",1);
			mRenderer.addYTextLabel(1000, "  1000",1);
			mRenderer.addYTextLabel(1500, "  1500",1);
			mRenderer.addYTextLabel(2000, "  2000",1);
			mRenderer.addYTextLabel(2500, "  2500",1);
			mRenderer.addYTextLabel(3000, "  3000",1);
			mRenderer.addYTextLabel(3500, "  3500",1);
			mRenderer.addYTextLabel(4000, "  4000",1);
			mRenderer.addYTextLabel(4500, "  4500",1);
			mRenderer.addYTextLabel(5000, "  5000",1);
			mRenderer.setMargins(new int[] {15, 30, -10, 45});
            // Example: with chartWidth 500 and chartHeight 300 the zoomed view is 2500 by 900
            // pixels.
            layout.addView(mChartView, 0, new ViewGroup.LayoutParams((int) Math.ceil(this.chartWidth * 5), (int) Math.ceil(this.chartHeight * 3)));
		} else if(v == zoomOut){
			hideDetailGrid();
        	mRenderer.setPointSize(3f);
        	zoomIn.setImageResource(R.drawable.zoom_in_normal);
        	zoomOut.setImageResource(R.drawable.zoom_out_pressed);
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            mRenderer.setXLabels(9);
            mRenderer.setYLabels(8);
            // Clearing the scale-1 labels drops the 500 g labels left by zoom in, so only the 1k
            // steps remain.
            mRenderer.clearYTextLabels(1);
            mRenderer.addYTextLabel(0, "  0",1);
			mRenderer.addYTextLabel(1000, "  1k",1);
			mRenderer.addYTextLabel(2000, "  2k",1);
			mRenderer.addYTextLabel(3000, "  3k",1);
			mRenderer.addYTextLabel(4000, "  4k",1);
			mRenderer.addYTextLabel(5000, "  5k",1);
			mRenderer.setMargins(new int[] {15, 30, -10, 30});
            layout.addView(mChartView, 0, new ViewGroup.LayoutParams(this.chartWidth, this.chartHeight));
		} else if(v == seeConcButton){
			// Spinner items are the strings "0" to "43", so parsing gives the week directly;
			// clickPoint repeats these checks and also rejects a week with no recorded weight.
			int week = Integer.parseInt(spinnerWeek.getSelectedItem().toString());
			if(mom.getTinggi() > 0 && momData.length > week){
				clickPoint(week);
			} else {
				Toast.makeText(this, "Data belum tersedia", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected String getPageTitle() {
		return this.getString(R.string.activity_pregnancy_chart);
	} 

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.PREGNANCY;
	}

	@Override
	protected View getFooterView() {
		View view = this.getLayoutInflater().inflate(R.layout.footer_pregnancy_back, null);
		// The back button in the footer finishes the activity through onClick.
		this.backButton = (ImageButton) view.findViewById(R.id.backButton);
		this.backButton.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Selection events do nothing; the chosen week is only read when the conclusion button is
	 * pressed.
	 */
	private void initSpinnerConc(){
		List<String> weeks = new ArrayList<String>();
		for(int i = 0; i < X_LABEL_COUNT; i++){
			weeks.add(String.valueOf(i));
		}
		
		ArrayAdapter<String> weekAdapter = new SpinnerArrayAdapter(this, R.layout.spinner_item, weeks);
		weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerWeek.setAdapter(weekAdapter);
		spinnerWeek.setOnItemSelectedListener(this);
	}
	
	/**
	 * Needs mRenderer already built; hideDetailGrid and the setup loop in getContentView set these
	 * lines back to transparent.
	 */
	private void showDetailGrid(){
		// Each half-step line takes the colour of the full-step line right before it.
		for(Integer index: isHideable){
			((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(index)).setColor(((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(index-1)).getColor());
		}		
	}
	
	private void hideDetailGrid(){
		for(Integer index: isHideable){
			((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(index)).setColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Builds a series of max values by linear interpolation between (week, value) key points, adds
	 * base to each value, and appends the series and its colour to values and colors. Key points
	 * must be sorted by integer week and start at week 0, because any index that does not match
	 * the current key point reads points[pos-1]. After the last key point, later indices extend
	 * the last segment. Example: keys (40, 3462) and (43, 3850) give about 3591.33 at week 41 and
	 * 3720.67 at week 42.
	 */
	private void generateTemplatePoint(double[][] points, int max, int base, int color){
		int pos = 0;
		double[] temp = new double[max];
		for(int i = 0; i < max; i++){
			if(i == (int) points[pos][0]){
				temp[i] = points[pos][1] + base;
				// Holds pos on the last key point so the index stays inside the array.
				if(points.length > (pos + 1)){
					pos++;
				}	
			} else {
				temp[i] = (((i - points[pos - 1][0]) * (points[pos][1] - points[pos - 1][1]))/(points[pos][0] - points[pos-1][0])) + points[pos- 1][1] + base;
			}
		}
		
		this.values.add(temp);
		this.colors.add(color);
	}
	
	/**
	 * Replaces zero entries strictly inside the array with values on the straight line between the
	 * nearest kept entries on either side. The first and last entries are always kept, even when
	 * zero. Example: {50, 0, 0, 53} becomes {50, 51, 52, 53}.
	 */
	private double[] getExtrapolatedData(double[] points){
		double[] temp = new double[points.length];
		double grad;
		int start = 0, end =0;
		for(int i = 0; i < points.length; i++){
			if( !(i > 0 && i < (points.length - 1) && points[i] == 0)){
				temp[i] = points[i];
				end = i;
				// Each kept index closes the gap back to the previous kept index; when the two are
				// adjacent the loop body never runs.
				for(int j = start + 1; j < end; j++){
					grad = (points[end] - points[start]) / (end - start);
					temp[j] = (j - start) * grad + points[start];
				}
				start = i;
			} 
		}
		
		return temp;
	}
	
	/**
	 * Rescales a data array from the range startIdx to endIdx onto the mother's 30 to 100 axis and
	 * appends it. Indices past the data's end get Double.MAX_VALUE, which lies far above the
	 * visible range.
	 */
	private void generateDataPoint(double[] points, int max, int startIdx, int endIdx, int startBase, int endBase, int color){
		double[] temp = new double[max];
		points = getExtrapolatedData(points);
		for(int i = 0; i < max; i++){
			// The ratio test uses integer division. For the mother, 70/70 is 1, so values pass
			// unchanged with no offset. For the baby, 70/5000 is 0, so startBase 30 is added after
			// scaling: 3000 g becomes 3000*70/5000 + 30 = 72.
			temp[i] = i < points.length ? (points[i] * (endBase - startBase)/(endIdx - startIdx)) + (((endBase - startBase)/(endIdx - startIdx) == 1) ? 0 : startBase) : Double.MAX_VALUE;
		}
		
		this.values.add(temp);
		this.colors.add(color);
	}
	
	private double[] generateXValues(int max){
		double[] temp = new double[max];
		for(int i = 0; i < max; i++){
			temp[i] = i;
		}
		
		return temp;
	}
	
	/**
	 * One empty title per series; the legend is hidden.
	 */
	private String[] generateTitleValues(int max){
		String[] temp = new String[max];
		for(int i = 0; i < max; i++){
			temp[i] = "";
		}
		
		return temp;
	}
	
	/**
	 * For each interval step above startIdx up to endIdx, adds a flat full-step line and a
	 * half-step line half an interval lower, mapped onto the 30 to 100 axis with integer
	 * arithmetic. Each half-step line is recorded as hideable. For the baby grid (0, 5000, 30,
	 * 100, 1000), step 1000 gives 70*1000/5000 = 14 plus base |30-0| = 30, i.e. 44, and its half
	 * line gives 7 + 30 = 37. For the mother grid the base is 0, so step 40 maps to 40.
	 */
	private void addGrid(int startIdx, int endIdx, int startBase, int endBase, int interval, int color){
		for(int i = startIdx+interval; i < endIdx + 1; i+=interval){
			this.generateTemplatePoint(new double[][] {{0,(endBase - startBase) * i/ (endIdx - startIdx)},{44,(endBase - startBase)  * i/ (endIdx - startIdx)}}, 
					44, Math.abs(startBase - startIdx), color);
			this.generateTemplatePoint(new double[][] {{0,((i - interval/2)) * (endBase - startBase)/ (endIdx - startIdx)},{44,(i - interval/2) * (endBase - startBase)/ (endIdx - startIdx)}}, 
					44, Math.abs(startBase - startIdx), color);
			// values.size()-1 is the half-step line just added, so its full-step line sits at the
			// index before it.
			this.isHideable.add(values.size()-1);
		}
	}
	
	/**
	 * Listed indices get filled-circle markers and all others plain points; the inner loop writes
	 * POINT until a match sets CIRCLE and breaks.
	 */
	private PointStyle[] generatePointStyle(int max, int[] point){
		PointStyle[] temp = new PointStyle[max];
		for(int i = 0; i < max; i++){
			for(int j = 0; j < point.length; j++){
				if(i == point[j]){
					temp[i] = PointStyle.CIRCLE;
					break;
				} else {
					temp[i] = PointStyle.POINT;
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * Extends the line from week 13 to week 40 (27 weeks) by 3 more weeks to week 43. Example:
	 * 0.99 and 11.3 give a slope of about 0.382 and a value of about 12.45.
	 */
	private double getExtrapolatedTemplateValue(double start, double end){
		double gradient = (end - start)/27.0;
		return end + gradient*3;
	}
	
	/**
	 * Picks gain limits in kg from the BMI at the first nonzero weight, then adds a lower and an
	 * upper band line. Each line stays at 0 gain up to week 2, rises to the trimester gain at week
	 * 13 and reaches the total gain at week 40. Both lines start from the first weight truncated
	 * to an int, or from 50 when none is recorded. Example: 55 kg at 160 cm gives BMI 55/1.6² ≈
	 * 21.5, so the limits 11.3 to 15.9 apply.
	 */
	private void generateTemplate(double[] momData){
		double trimesterMin = 0.99;
		double trimesterMax = 2.99;
		double totalMin = 11.3;
		double totalMax = 15.9;
		
		// With no recorded weight or no height BMI is 0, which selects the BMI < 18.5 limits.
		double firstWeight = 0;
		for(double w : momData){
			if(w > 0){
				firstWeight = w;
				break;
			}
		}
		double BMI = (firstWeight > 0 && mom.getTinggi() > 0) ? getBMI(firstWeight , mom.getTinggi()) : 0;
		Log.d("PregnancyChart", "BMI => " + String.valueOf(BMI));
		
		if(BMI < 18.5) {
			totalMin = 12.7;
			totalMax = 18.14;		
		} else if(BMI >= 18.5 && BMI < 25) {
			totalMin = 11.3;
			totalMax = 15.9;	
		} else if(BMI >= 25 && BMI < 30) {
			totalMin = 6.8;
			totalMax = 11.3;
		} else if(BMI >= 30) {
			trimesterMin = 0.49;
			trimesterMax = 1.99;
			totalMin = 4.98;
			totalMax = 9.07;
		}
		Log.d("PregnancyChart", "TrimesterMin => " + String.valueOf(trimesterMin));
		Log.d("PregnancyChart", "TrimesterMax => " + String.valueOf(trimesterMax));
		Log.d("PregnancyChart", "totalMin => " + String.valueOf(totalMin));
		Log.d("PregnancyChart", "totalMax => " + String.valueOf(totalMax));
		
		// Lower edge of the band, using the minimum limits.
		this.generateTemplatePoint(new double[][] {{0,0},{2,0},{13,trimesterMin},{40,totalMin},{43,getExtrapolatedTemplateValue(trimesterMin, totalMin)}}, 
				44, firstWeight > 0 ? (int) firstWeight : 50, Color.argb(64, 153, 33, 133));
		
		// Upper edge of the band, using the maximum limits.
		this.generateTemplatePoint(new double[][] {{0,0},{2,0},{13,trimesterMax},{40,totalMax},{43,getExtrapolatedTemplateValue(trimesterMax, totalMax)}}, 
				44, firstWeight > 0 ? (int) firstWeight : 50, Color.argb(64, 153, 33, 133));
	}
	
	@Override
	protected View getContentView() {
		this.mom = MomDAO.get(getApplicationContext());
		View view = LayoutInflater.from(this).inflate(R.layout.content_pregnancy_chart, null);
		
		this.zoomIn = (ImageButton) view.findViewById(R.id.buttonZoomIn);
		this.zoomIn.setOnClickListener(this);
		this.zoomOut = (ImageButton) view.findViewById(R.id.buttonZoomOut);
		this.zoomOut.setOnClickListener(this);
		
		this.sumberBeratIbu = (TextView)view.findViewById(R.id.sumberBeratIbu);
		Font.applyFormStyle(this.sumberBeratIbu, getAssets());
		this.sumberBeratIbu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		this.sumberBeratJanin = (TextView)view.findViewById(R.id.sumberBeratJanin);
		Font.applyFormStyle(this.sumberBeratJanin, getAssets());
		this.sumberBeratJanin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		this.seeConcButton = (ImageButton)view.findViewById(R.id.preg_conc_button);
		this.seeConcButton.setOnClickListener(this);
		this.seeConcButton.setImageResource(R.drawable.control_preg_conc_button);
		
		this.labelSeeConc = (TextView)view.findViewById(R.id.label_see_conc);
		Font.applyTitleFont(this.labelSeeConc, getAssets());
		this.labelSeeConc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		this.labelSeeConcDesc = (TextView)view.findViewById(R.id.label_see_conc_desc);
		Font.applyFormStyle(this.labelSeeConcDesc, getAssets());
		this.labelSeeConcDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		this.spinnerWeek = (Spinner)view.findViewById(R.id.spinner_week);
		
		this.momData = this.getIntent().getDoubleArrayExtra("momData");
		this.babyData = this.getIntent().getDoubleArrayExtra("babyData");
		// Series are appended in this order: 0 and 1 the mother band, 2 to 15 the mother grid, 16
		// to 25 the baby grid, 26 the mother data and 27 the baby data.
		this.values = new ArrayList<double[]>();
		this.colors = new ArrayList<Integer>();
		this.isHideable = new ArrayList<Integer>();
		// MOM TEMPLATE
		this.generateTemplate(momData);
		
		// GRID
		this.addGrid(30, 100, 30, 100, 10, Color.rgb(239, 180, 231));
		this.addGrid(0, 5000, 30, 100, 1000, Color.rgb(255, 174, 174));
		
		//MOM DATA		
		this.generateDataPoint(momData, 44, 30, 100, 30, 100, Color.rgb(153, 33, 133));
		
		//BABY DATA
		this.generateDataPoint(babyData, 44, 0, 5000, 30, 100, Color.rgb(216, 39, 29));
		// Colour for the baby reference curve, which is added to the dataset later on scale 1; it
		// makes colors one longer than values.
		this.colors.add(Color.argb(102, 216, 39, 29));
		
		// At this point indices 27 and 26 are the baby and mother data, so only they get circle
		// markers; the array has one slot more to match the renderer count.
		this.styles = this.generatePointStyle(this.values.size()+1, new int[] {this.values.size()-1, this.values.size()-2});
		
		this.seriesCount = this.values.size();
        String[] titles = this.generateTitleValues(this.values.size());
        List<double[]> x = new ArrayList<double[]>();
        for (int i = 0; i < titles.length; i++) {
            x.add(this.generateXValues(44));
        }
     // CHART CONFIGURATION
        this.mRenderer = new XYMultipleSeriesRenderer(this.values.size()+1);
        this.setRenderer(mRenderer, Util.toIntArray(this.colors), this.styles);
        	
		// The renderer holds values.size()+1 entries, the last one being for the baby reference
		// curve.
		int length = mRenderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
        	if(isHideable.contains(i))
        		((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(i)).setColor(Color.TRANSPARENT);
        	if(this.styles[i] == PointStyle.CIRCLE){
        		((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(i)).setFillPoints(true);
        	} 
        	
        	// Indices 0 and 1 are the mother band and length-1 the baby reference curve, all drawn
        	// 2.5 wide; length-3 and length-2 are the mother and baby data, drawn 3 wide.
        	if(i == 0 || i == 1 || i == (length-1)) {
        		((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(i)).setLineWidth(2.5f);
        	} else if(i == (length-3) || i == (length-2)) {
        		((XYSeriesRenderer)this.mRenderer.getSeriesRendererAt(i)).setLineWidth(3f);
        	}
        }
        
        // Scale 0 covers weeks 0 to 43 and 30 to 100 on the y axis.
        this.setChartSettings(mRenderer, GRAPH_TITLE, GRAPH_X_AXIS_LABEL, GRAPH_Y_AXIS_LABEL, 0, X_LABEL_COUNT-1, 30, 100, Color.GRAY, Color.GRAY);
    	this.mRenderer.setApplyBackgroundColor(true);
        this.mRenderer.setMarginsColor(Color.WHITE);
        this.mRenderer.setMargins(new int[] {15, 30, -10, 30});
        this.mRenderer.setBackgroundColor(Color.WHITE);
        this.mRenderer.setPointSize(3f);
        this.mRenderer.setXLabels(9);
        this.mRenderer.setXLabelsColor(Color.DKGRAY);
        this.mRenderer.setXLabelsAlign(Paint.Align.RIGHT);
		this.mRenderer.setFitLegend(true);
		this.mRenderer.setYLabelsPadding(20);        
		this.mRenderer.setYLabels(8);
		this.mRenderer.setYLabelsVerticalPadding(-5);
        
        // Gram labels for the right-hand baby axis, scale 1.
        this.mRenderer.addYTextLabel(0, "  0",1);
        this.mRenderer.addYTextLabel(1000, "  1k",1);
        this.mRenderer.addYTextLabel(2000, "  2k",1);
        this.mRenderer.addYTextLabel(3000, "  3k",1);
        this.mRenderer.addYTextLabel(4000, "  4k",1);
        this.mRenderer.addYTextLabel(5000, "  5k",1);
        
        this.mRenderer.setYLabelsColor(0, Color.rgb(153, 33, 133));
        this.mRenderer.setYLabelsColor(1, Color.rgb(216, 39, 29));
        this.mRenderer.setYTitle(GRAPH_Y2_AXIS_LABEL, 1);
		this.mRenderer.setYAxisMax(5000, 1);
		this.mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
        this.mRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
        this.mRenderer.setZoomEnabled(false, false);
        this.mRenderer.setPanEnabled(false, false);
        this.mRenderer.setShowGridY(true);
        this.mRenderer.setShowGridX(false);
        this.mRenderer.setGridColor(Color.LTGRAY);
        this.mRenderer.setZoomButtonsVisible(false);
        this.mRenderer.setChartTitle("");
        this.mRenderer.setShowLegend(false);
        // The dataset takes the 28 series built so far, so values can then be cleared for reuse.
        this.mDataset = buildDataset(titles, x, values);
        this.values.clear();
        // Baby reference curve in grams with base 0; weeks 41 and 42 are interpolated between the
        // week 40 and week 43 keys.
        this.generateTemplatePoint(new double[][] {{0,0},{1,0},{2,0},{3,0},{4,0},{5,0},{6,0},{7,0},{8,1},{9,2},
				{10,4},{11,7},{12,14},{13,23},{14,43},{15,70},{16,100},
				{17,140},{18,190},{19,240},{20,300},{21,360},{22,430},{23,501},{24,570},{25,660},
				{26,760},{27,875},{28,1005},{29,1153},{30,1319},{31,1502},{32,1702},{33,1918},
				{34,2146},{35,2383},{36,2622},{37,2859},{38,3083},{39,3288},{40,3462},{43,3850}}, 
				44, 0, Color.argb(64, 216, 39, 29));
        // Added on scale 1, so it reads against the 0 to 5000 right axis and not the mother's
        // axis.
        this.addXYSeries(mDataset, new String[] {""}, x, this.values, 1);
		
        return view;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The view is built only once; later resumes only repaint.
		if (mChartView == null) {
	        LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
	        mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
	        mRenderer.setClickEnabled(true);
	        mRenderer.setSelectableBuffer(20);
	        mChartView.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	            SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
	            // Only taps on the mother data (seriesCount-2) or the baby data (seriesCount-1)
	            // open the dialog.
	            if (seriesSelection != null && (seriesSelection.getSeriesIndex() == (seriesCount-1) || seriesSelection.getSeriesIndex() == (seriesCount-2))) {
	            	double x = seriesSelection.getXValue();
	            	if(seriesSelection.getSeriesIndex() == (seriesCount-1)){
	            		// For the baby series the x value is shifted by 8 before it is used as a
	            		// week index into momData.
	            		x = x + 8;
	            	}
	            	clickPoint(x);
	            }
	          }
	        });
	        
				// Width is 53% of the screen width and height 35% of the screen height, each
				// passed through Util.dpToPixel twice.
				this.chartWidth = Util.dpToPixel(this, (int)Math.ceil(0.53*Util.dpToPixel(this, Util.getScreenWidth(this))));
				this.chartHeight = Util.dpToPixel(this, (int) Math.ceil(0.35*Util.dpToPixel(this, Util.getScreenHeight(this))));
				
	        layout.addView(mChartView, 0, new ViewGroup.LayoutParams(this.chartWidth, this.chartHeight));
	        setSeriesWidgetsEnabled(mDataset.getSeriesCount() > 0);
	        mChartView.repaint();
	      } else {
	        mChartView.repaint();
	      }
	}
	
	private void setSeriesWidgetsEnabled(boolean enabled) {
		
	}

	/**
	 * Walks back from idx to the latest week with a nonzero mother weight, or returns 0 if there
	 * is none; an idx above the array length gives the last index. When called from clickPoint,
	 * the week already has a weight, so idx itself is returned.
	 */
	private int getClickedIndex(int idx){
		if(idx <= momData.length){
			for(int i = idx; i >=0; i--){
				if(momData[i] > 0){
					return i;
				}
			}
			
			return 0;
		} else {
			return momData.length - 1;
		}
	}
	private void clickPoint(double x){
		
		// The dialog opens only when the height is known and the truncated week lies inside
		// momData with a nonzero weight; otherwise a toast is shown.
		if(this.mom.getTinggi() > 0 && momData.length > x && momData[(int) x] != 0){
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.popup_pregnancy_chart);
			
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(false);
			final TextView labelDialogConclusion = (TextView)dialog.findViewById(R.id.label_dialog_conclusion);
			final TextView dialogDescription = (TextView)dialog.findViewById(R.id.dialog_description);
			
			dialog.findViewById(R.id.dialog_line_top).setVisibility(View.GONE);
			((LinearLayout)dialog.findViewById(R.id.dialog_content)).setVisibility(View.GONE);
			dialog.findViewById(R.id.dialog_line_bottom).setVisibility(View.INVISIBLE);
			final TextView textDialogNote = (TextView) dialog.findViewById(R.id.dialog_text_note);
			final ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.ok_button);
			
			Font.applyTitleFont(labelDialogConclusion, this.getAssets());
			Font.applyFormStyle(dialogDescription, this.getAssets());
			
			// popupConclusion returns "category;range". With a height above zero one of its BMI
			// branches always matches, so both parts exist.
			String conclusion = popupConclusion((int) x, momData[(int) x],this.mom.getTinggi()).split(";")[0];
			String change= popupConclusion((int) x, momData[(int) x],this.mom.getTinggi()).split(";")[1];
			int idx = getClickedIndex((int) x);
			double BMI = getBMI(momData[idx], this.mom.getTinggi());
			
			NumberFormat nf = new DecimalFormat("#.#"); 
			// The description's FIX_ME_INDEX placeholder is replaced by the BMI to one decimal
			// place, then the category and gain range follow in bold; the suggestion text is
			// appended unless the category string equals "normal".
			dialogDescription.setText(Html.fromHtml(getString(R.string.control_pregnancy_desc).replace("FIX_ME_INDEX", "<b>" + nf.format(BMI) + "</b>") + " <b>" + conclusion + "</b>. "+getString(R.string.control_pregnancy_desc2)+" <b>"+change+"</b>. "+(conclusion.equals("normal")?"":"<br/><br/>" + getString(R.string.control_pregnancy_sugg))));
			
			textDialogNote.setVisibility(View.GONE);
			dialogButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            dialog.dismiss();
		        }
		    	});
		    dialog.show();
		    
		} else {
			Toast.makeText(this, "Data belum tersedia", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Takes height in cm and weight in kg and returns kg / (cm/100)². It returns 0 only when both
	 * inputs are 0. Callers check that the height is above zero, since any weight over zero height
	 * gives infinity.
	 */
	private double getBMI(double dataWeight, double dataHeight){
		double TB = (double) dataHeight;
		double BB = (double) dataWeight;
		double BMI = 0;
		
		if (!(TB == 0.0 && BB == 0.0)){
			double TBMeter = (double)TB/100;
			BMI = (double) BB / (TBMeter*TBMeter);
		}

		return BMI;
	}
	
	/**
	 * Uses the same BMI formula to choose a category and a total-gain range: above 27, above 25 up
	 * to 27, 18.5 to 25, 17 up to 18.5, and below 17. Example: BMI 21.5 yields the normal label
	 * with "11kg - 16kg". Returns "-" only when both inputs are 0.
	 */
	private String popupConclusion(int dataWeek, double dataWeight, double dataHeight){
		double TB = (double) dataHeight;
		double BB = (double) dataWeight;
		double BMI;
		String resultBMI = "-";
		
		if (!(TB == 0.0 && BB == 0.0)){
			double TBMeter = (double)TB/100;
			BMI = (double) BB / (TBMeter*TBMeter);

			if (BMI>27) { //>27
				resultBMI = (getString(R.string.bmi_conclusion_preg_veryfat)+";"+"5kg - 9kg");
			} else if ( BMI>25 && BMI<=27 ){ //25-27
				resultBMI = (getString(R.string.bmi_conclusion_preg_fat)+";"+"7kg - 11kg");
			} else if ( BMI>=18.5 && BMI<=25 ){ //18.5-25
				resultBMI = (getString(R.string.bmi_conclusion_preg_normal)+";"+"11kg - 16kg");
			} else if ( BMI>=17 && BMI<18.5 ){ //17-18.5
				resultBMI = (getString(R.string.bmi_conclusion_preg_skinny)+";"+"13kg - 18kg");
			} else if ( BMI<17 ){ //<17
				resultBMI = (getString(R.string.bmi_conclusion_preg_veryskinny)+";"+"13kg - 18kg");
			}
		}


		return resultBMI;
	}
	@Override
	protected void onViewCreated() {
		// The spinner is filled here, once its view exists.
		this.initSpinnerConc();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
