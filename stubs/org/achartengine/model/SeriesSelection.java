// Stand-in for achartengine's SeriesSelection (a chart renderer, not rebuilt): the series and x
// value of a tapped point.
package org.achartengine.model;

public class SeriesSelection {

    private final int seriesIndex;
    private final double xValue;

    public SeriesSelection(int seriesIndex, double xValue) {
        this.seriesIndex = seriesIndex;
        this.xValue = xValue;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public double getXValue() {
        return xValue;
    }
}
