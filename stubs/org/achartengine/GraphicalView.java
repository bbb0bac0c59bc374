// Stand-in for achartengine's GraphicalView (a chart renderer, not rebuilt): a View that draws
// nothing. It remembers where it was last touched, and getCurrentSeriesAndPoint finds the data
// point nearest that spot, taking the whole view as the plot area (x from XAxisMin to XAxisMax
// left to right, y from the series' scale YAxisMin to YAxisMax bottom to top). With clicks not
// enabled, no touch yet or no point within the selectable buffer, it returns null.
package org.achartengine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!Boolean.TRUE.equals(renderer.getSetting("ClickEnabled")) || Float.isNaN(touchX)) {
            return null;
        }
        Object buffer = renderer.getSetting("SelectableBuffer");
        double best = buffer instanceof Integer ? (Integer) buffer : 15;
        SeriesSelection selection = null;
        double xMin = number("XAxisMin", 0), xMax = number("XAxisMax", Double.NaN);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            int scale = series.getScaleNumber();
            double yMin = number("YAxisMin@" + scale, 0), yMax = number("YAxisMax@" + scale, Double.NaN);
            if (!(xMax > xMin) || !(yMax > yMin)) {
                continue;
            }
            for (int i = 0; i < series.getItemCount(); i++) {
                double px = (series.getX(i) - xMin) / (xMax - xMin) * getWidth();
                double py = getHeight() - (series.getY(i) - yMin) / (yMax - yMin) * getHeight();
                double d = Math.hypot(px - touchX, py - touchY);
                if (d <= best) {
                    best = d;
                    selection = new SeriesSelection(s, series.getX(i));
                }
            }
        }
        return selection;
    }

    private double number(String key, double def) {
        Object value = renderer.getSetting(key);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }
}
