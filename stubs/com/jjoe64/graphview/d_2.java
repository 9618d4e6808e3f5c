// Stand-in for the old graph API's line series: adapts it onto graphview 4.2.2's LineGraphSeries,
// which holds the points and draws the line.
package com.jjoe64.graphview;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

public class d_2 {

    /**
     * Line style: colour a, thickness b (pixels).
     */
    public static class a_2 {
        public int a;
        public int b;
    }

    private final LineGraphSeries<DataPoint> series;

    public d_2(String title, a_2 style, b_2.d_2[] points) {
        series = new LineGraphSeries<DataPoint>(points);
        h(title);
        j(style);
    }

    /**
     * Appends a point; x must not be lower than the last one (IllegalArgumentException).
     */
    public void b(b_2.d_2 point, boolean scrollToEnd, int maxDataPoints) {
        series.appendData(point, scrollToEnd, maxDataPoints);
    }

    /**
     * Replaces all points.
     */
    public void g(b_2.d_2[] points) {
        series.resetData(points);
    }

    public void h(String title) {
        series.setTitle(title);
    }

    public void j(a_2 style) {
        series.setColor(style.a);
        series.setThickness(style.b);
    }

    /**
     * The graphview series behind this one (its points: getValues over the whole x range).
     */
    public LineGraphSeries<DataPoint> getSeries() {
        return series;
    }
}
