/*
 * Stand-in for GraphViewSeries of the GraphView 3.x charting library: one series of points with
 * its description and its style (the colour of its line).
 */

package com.jjoe64.graphview;

public class GraphViewSeries {

    public static class GraphViewSeriesStyle {
        public int color = 0xff0077cc;

        public GraphViewSeriesStyle() {
        }
    }

    final String description;
    final GraphViewSeriesStyle style;
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style,
            GraphView.GraphViewData[] values) {
        this.description = description;
        this.style = style != null ? style : new GraphViewSeriesStyle();
        this.values = values;
    }
}
