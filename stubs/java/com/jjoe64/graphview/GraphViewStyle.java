/*
 * Stand-in for GraphViewStyle of the GraphView 3.x charting library: the colours and text size a
 * GraphView draws its labels and grid with.
 */

package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {

    int horizontalLabelsColor = Color.DKGRAY;
    int verticalLabelsColor = Color.DKGRAY;
    int gridColor = Color.LTGRAY;
    float textSize = 30;

    public void setHorizontalLabelsColor(int color) {
        horizontalLabelsColor = color;
    }

    public void setVerticalLabelsColor(int color) {
        verticalLabelsColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
