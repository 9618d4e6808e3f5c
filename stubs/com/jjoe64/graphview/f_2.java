// Stand-in for the old graph API's graph view: adapts it onto graphview 4.2.2's GraphView, which
// draws the series, grid, labels and legend.
package com.jjoe64.graphview;

import android.content.Context;

import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

public class f_2 extends GraphView {

    /**
     * Grid and label style of the graph.
     */
    public class g_2 {
        /** Colour of the horizontal (x) labels. */
        public void o(int color) {
            getGridLabelRenderer().setHorizontalLabelsColor(color);
        }

        /** Colour of the vertical (y) labels. */
        public void p(int color) {
            getGridLabelRenderer().setVerticalLabelsColor(color);
        }

        /** Number of horizontal (x) labels. */
        public void q(int count) {
            getGridLabelRenderer().setNumHorizontalLabels(count);
        }

        /** Number of vertical (y) labels. */
        public void r(int count) {
            getGridLabelRenderer().setNumVerticalLabels(count);
        }

        /** Colour of the grid lines. */
        public void s(int color) {
            getGridLabelRenderer().setGridColor(color);
        }
    }

    private final g_2 style = new g_2();
    private boolean manualMaxY;
    private double minY;
    private float maxYOverflow = 1f;
    private boolean drawBackground;
    private int backgroundAlpha = 255;

    public f_2(Context context, String title) {
        super(context);
        setTitle(title);
    }

    public g_2 getGraphViewStyle() {
        return style;
    }

    public void setShowLegend(boolean show) {
        getLegendRenderer().setVisible(show);
    }

    public void setScrollable(boolean scrollable) {
        getViewport().setScrollable(scrollable);
    }

    public void setLegendAlign(b_2.e_2 align) {
        getLegendRenderer().setAlign(LegendRenderer.LegendAlign.valueOf(align.name()));
    }

    /**
     * The automatic y range (from the minimum bound to the highest value) is stretched by this factor.
     */
    public void setMaxYOverFlowPerCent(float factor) {
        maxYOverflow = factor;
    }

    /**
     * Fills the area below each line.
     */
    public void setDrawBackground(boolean draw) {
        drawBackground = draw;
    }

    public void setManualYMinBound(double min) {
        minY = min;
    }

    /**
     * Alpha (0..255) of the area below each line, in the line's colour.
     */
    public void setSeriesBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    /**
     * False: M() sets the y maximum from the data; true: it stays as it is.
     */
    public void setManualMaxY(boolean manual) {
        manualMaxY = manual;
    }

    public void setCustomLabelFormatter(a_2 formatter) {
        getGridLabelRenderer().setLabelFormatter(formatter);
    }

    /**
     * Adds a series.
     */
    public void B(d_2 series) {
        addSeries(series.getSeries());
    }

    /**
     * Redraws: applies the series background, fits the y axis (and the x axis while zooming) to
     * the data.
     */
    public void M() {
        double lowX = Double.NaN, highX = Double.NaN, highY = minY;
        for (Series s : getSeries()) {
            if (s instanceof LineGraphSeries) {
                LineGraphSeries line = (LineGraphSeries) s;
                line.setDrawBackground(drawBackground);
                line.setBackgroundColor((backgroundAlpha << 24) | (line.getColor() & 0xffffff));
            }
            if (s.isEmpty()) {
                continue;
            }
            lowX = Double.isNaN(lowX) ? s.getLowestValueX() : Math.min(lowX, s.getLowestValueX());
            highX = Double.isNaN(highX) ? s.getHighestValueX() : Math.max(highX, s.getHighestValueX());
            highY = Math.max(highY, s.getHighestValueY());
        }
        Viewport viewport = getViewport();
        viewport.setYAxisBoundsManual(true);
        viewport.setMinY(minY);
        if (!manualMaxY) {
            viewport.setMaxY(highY > minY ? minY + (highY - minY) * maxYOverflow : minY + 1);
        }
        if (viewport.isXAxisBoundsManual() && !Double.isNaN(lowX)) {
            viewport.setMinX(lowX);
            viewport.setMaxX(highX > lowX ? highX : lowX + 1);
        }
        onDataChanged(false, false);
    }
}
