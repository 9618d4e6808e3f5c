// Stand-in for the old graph API's label formatter: adapts it onto graphview 4.2.2's
// DefaultLabelFormatter, which the GridLabelRenderer calls for every axis label.
package com.jjoe64.graphview;

/**
 * Axis label formatter: subclasses give the text of a value on the x (isValueX) or y axis.
 */
public abstract class a_2 extends DefaultLabelFormatter {

    public abstract String a(double value, boolean isValueX);

    @Override
    public String formatLabel(double value, boolean isValueX) {
        return a(value, isValueX);
    }
}
