// Stand-in for achartengine's XYMultipleSeriesRenderer (a chart renderer, not rebuilt): keeps the
// series renderers and every chart setting the app gives it, so they can be read back. Settings
// are kept under their setter's name without "set" ("PointSize", "Margins", ...); those that
// belong to one Y scale get "@" and the scale ("YAxisMax@1"), the one-argument forms meaning
// scale 0. Y text labels are kept as a sorted map under "YTextLabels@scale", and the number of
// Y scales given to the constructor under "ScaleNumber".
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike achartengine's renderer, this stub draws nothing and checks nothing: it only stores each
 * value. Any scale index is kept, whereas achartengine sizes its per-scale storage from the count
 * given to the constructor and fails on a larger index.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final Map<String, Object> settings = new HashMap<String, Object>();

    public XYMultipleSeriesRenderer(int scaleNumber) {
        put("ScaleNumber", scaleNumber);
    }

    /** A kept setting (see the class comment), or null if it was never set. */
    public Object getSetting(String name) {
        // achartengine has no such method and reads settings through typed getters, none of which
        // this stub has, so this is the only way to read a value back.
        return settings.get(name);
    }

    private void put(String name, Object value) {
        settings.put(name, value);
    }

    private void put(String name, int scale, Object value) {
        settings.put(name + "@" + scale, value);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setChartTitle(String title) { put("ChartTitle", title); }
    public void setXTitle(String title) { put("XTitle", title); }
    public void setYTitle(String title) { setYTitle(title, 0); }
    public void setYTitle(String title, int scale) { put("YTitle", scale, title); }
    public void setXAxisMin(double min) { put("XAxisMin", min); }
    public void setXAxisMax(double max) { put("XAxisMax", max); }
    public void setYAxisMin(double min) { setYAxisMin(min, 0); }
    public void setYAxisMin(double min, int scale) { put("YAxisMin", scale, min); }
    public void setYAxisMax(double max) { setYAxisMax(max, 0); }
    public void setYAxisMax(double max, int scale) { put("YAxisMax", scale, max); }
    public void setAxesColor(int color) { put("AxesColor", color); }
    public void setLabelsColor(int color) { put("LabelsColor", color); }
    public void setApplyBackgroundColor(boolean apply) { put("ApplyBackgroundColor", apply); }
    public void setBackgroundColor(int color) { put("BackgroundColor", color); }
    public void setMarginsColor(int color) { put("MarginsColor", color); }
    public void setMargins(int[] margins) { put("Margins", margins); }
    public void setPointSize(float size) { put("PointSize", size); }
    public void setXLabels(int count) { put("XLabels", count); }
    public void setXLabelsColor(int color) { put("XLabelsColor", color); }
    public void setXLabelsAlign(Align align) { put("XLabelsAlign", align); }
    public void setYLabels(int count) { put("YLabels", count); }
    public void setYLabelsColor(int scale, int color) { put("YLabelsColor", scale, color); }
    public void setYLabelsAlign(Align align) { setYLabelsAlign(align, 0); }
    public void setYLabelsAlign(Align align, int scale) { put("YLabelsAlign", scale, align); }
    public void setYAxisAlign(Align align, int scale) { put("YAxisAlign", scale, align); }
    public void setYLabelsPadding(float padding) { put("YLabelsPadding", padding); }
    public void setYLabelsVerticalPadding(float padding) { put("YLabelsVerticalPadding", padding); }
    public void setFitLegend(boolean fit) { put("FitLegend", fit); }
    public void setShowLegend(boolean show) { put("ShowLegend", show); }
    public void setShowGridX(boolean show) { put("ShowGridX", show); }
    public void setShowGridY(boolean show) { put("ShowGridY", show); }
    public void setGridColor(int color) { put("GridColor", color); }
    public void setZoomEnabled(boolean x, boolean y) { put("ZoomEnabled", new boolean[] { x, y }); }
    public void setPanEnabled(boolean x, boolean y) { put("PanEnabled", new boolean[] { x, y }); }
    public void setZoomButtonsVisible(boolean visible) { put("ZoomButtonsVisible", visible); }
    public void setClickEnabled(boolean enabled) { put("ClickEnabled", enabled); }
    public void setSelectableBuffer(int buffer) { put("SelectableBuffer", buffer); }

    public void addYTextLabel(double y, String text) {
        addYTextLabel(y, text, 0);
    }

    @SuppressWarnings("unchecked")
    public void addYTextLabel(double y, String text, int scale) {
        Map<Double, String> labels = (Map<Double, String>) settings.get("YTextLabels@" + scale);
        if (labels == null) {
            labels = new TreeMap<Double, String>();
            put("YTextLabels", scale, labels);
        }
        labels.put(y, text);
    }

    public void clearYTextLabels() {
        clearYTextLabels(0);
    }

    public void clearYTextLabels(int scale) {
        // Drops the whole label map, so getSetting then returns null, whereas achartengine empties
        // the map it keeps for that scale.
        settings.remove("YTextLabels@" + scale);
    }
}
