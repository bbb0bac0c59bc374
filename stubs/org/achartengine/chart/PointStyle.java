// Stand-in for achartengine's PointStyle (a chart renderer, not rebuilt): how a series marks its
// points.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
