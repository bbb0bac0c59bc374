// Stand-in for achartengine's XYSeriesRenderer (a chart renderer, not rebuilt): keeps the look
// that the app gives one series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    /**
     * Starts at 0 (transparent) here, whereas achartengine's series renderer starts blue.
     */
    private int color;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;
    private float lineWidth = 1;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
