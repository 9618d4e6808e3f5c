// Stand-in for the old graph API's data point and legend alignment: adapts them onto graphview
// 4.2.2's DataPoint and LegendRenderer.LegendAlign.
package com.jjoe64.graphview;

import com.jjoe64.graphview.series.DataPoint;

public class b_2 {

    /**
     * One (x, y) point of a series.
     */
    public static class d_2 extends DataPoint {
        public d_2(double x, double y) {
            super(x, y);
        }
    }

    /**
     * Where the legend goes; same names as LegendRenderer.LegendAlign.
     */
    public enum e_2 {
        TOP,
        MIDDLE,
        BOTTOM
    }
}
