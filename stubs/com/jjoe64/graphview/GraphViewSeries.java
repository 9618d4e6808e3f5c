// Stand-in for the old graph API's line series: a graphview 4.2.2 LineGraphSeries, which holds the
// points and draws the line, made from a title, a style and the first points.
package com.jjoe64.graphview;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

public class GraphViewSeries extends LineGraphSeries<DataPoint> {

    /**
     * Line style: colour and thickness (pixels).
     */
    public static class GraphViewSeriesStyle {
        public int color;
        public int thickness;
    }

    public GraphViewSeries(String title, GraphViewSeriesStyle style, DataPoint[] points) {
        super(points);
        setTitle(title);
        setStyle(style);
    }

    public void setStyle(GraphViewSeriesStyle style) {
        setColor(style.color);
        setThickness(style.thickness);
    }
}
