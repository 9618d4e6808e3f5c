// Stand-in for the old graph API's line graph view: adapts it onto graphview 4.2.2's GraphView,
// which draws the series, grid, labels and legend.
package com.jjoe64.graphview;

import android.content.Context;

import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

public class LineGraphView extends GraphView {

    private boolean manualMaxY;
    private double minY;
    private float maxYOverflow = 1f;
    private boolean drawBackground;
    private int backgroundAlpha = 255;

    public LineGraphView(Context context, String title) {
        super(context);
        setTitle(title);
    }

    /**
     * Grid and label style of the graph.
     */
    public GridLabelRenderer getGraphViewStyle() {
        return getGridLabelRenderer();
    }

    public void setShowLegend(boolean show) {
        getLegendRenderer().setVisible(show);
    }

    public void setScrollable(boolean scrollable) {
        getViewport().setScrollable(scrollable);
    }

    public void setLegendAlign(LegendRenderer.LegendAlign align) {
        getLegendRenderer().setAlign(align);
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
     * False: redrawAll() sets the y maximum from the data; true: it stays as it is.
     */
    public void setManualMaxY(boolean manual) {
        manualMaxY = manual;
    }

    public void setCustomLabelFormatter(LabelFormatter formatter) {
        getGridLabelRenderer().setLabelFormatter(formatter);
    }

    /**
     * Redraws: applies the series background, fits the y axis (and the x axis while zooming) to
     * the data.
     */
    public void redrawAll() {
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
