/*
 * Stand-in for GraphView of the GraphView 3.x charting library: a view that draws its title, a
 * grid, its series scaled to the view (the subclass says how) and the labels. All points always
 * fit the width, so there is nothing to scroll.
 */

package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

    public static class GraphViewData {
        final double x;
        final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private static final int VERTICAL_LABELS = 5;

    private final String title;
    private final GraphViewStyle style = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<>();
    private String[] horizontalLabels = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    /** Draws one series through the given points, already in view coordinates. */
    abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, Paint paint);

    /** The chart's title, so that tests can tell which chart shows. */
    public String getTitle() {
        return title;
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    /**
     * The body is empty in this stub, so the flag has no effect, whereas in GraphView a scrollable
     * graph lets the user drag the viewport.
     */
    public void setScrollable(boolean scrollable) {
    }

    public void setHorizontalLabels(String[] labels) {
        // A null array gives no horizontal labels at all in this stub, whereas GraphView takes
        // null to mean that it generates the labels itself from the data range.
        horizontalLabels = labels != null ? labels : new String[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(style.textSize);
        paint.setStyle(Paint.Style.FILL);
        float textHeight = style.textSize * 1.2f;

        // Value range of all series; a flat or empty range still gets a height.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                minX = Math.min(minX, d.x);
                maxX = Math.max(maxX, d.x);
                minY = Math.min(minY, d.y);
                maxY = Math.max(maxY, d.y);
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 0;
            minY = 0;
            maxY = 0;
        }
        if (maxX == minX) {
            maxX = minX + 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }

        DecimalFormat format = new DecimalFormat("#.##");
        String[] verticalLabels = new String[VERTICAL_LABELS];
        float labelWidth = 0;
        for (int i = 0; i < VERTICAL_LABELS; i++) {
            verticalLabels[i] = format.format(maxY - (maxY - minY) * i / (VERTICAL_LABELS - 1));
            labelWidth = Math.max(labelWidth, paint.measureText(verticalLabels[i]));
        }

        float left = getPaddingLeft() + labelWidth + 10;
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        if (right <= left || bottom <= top) {
            return;
        }

        // Title
        paint.setColor(style.horizontalLabelsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        if (title != null) {
            canvas.drawText(title, (left + right) / 2, getPaddingTop() + textHeight, paint);
        }

        // Grid and vertical labels
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < VERTICAL_LABELS; i++) {
            float y = top + (bottom - top) * i / (VERTICAL_LABELS - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(style.verticalLabelsColor);
            canvas.drawText(verticalLabels[i], left - 5, y + style.textSize / 3, paint);
        }

        // Horizontal labels, spread evenly over the width
        paint.setTextAlign(Paint.Align.CENTER);
        int n = horizontalLabels.length;
        for (int i = 0; i < n; i++) {
            float x = n == 1 ? (left + right) / 2 : left + (right - left) * i / (n - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, top, x, bottom, paint);
            if (horizontalLabels[i] != null && !horizontalLabels[i].isEmpty()) {
                paint.setColor(style.horizontalLabelsColor);
                canvas.drawText(horizontalLabels[i], x, bottom + textHeight, paint);
            }
        }

        // Series
        paint.setStrokeWidth(3);
        for (GraphViewSeries s : series) {
            float[] xs = new float[s.values.length];
            float[] ys = new float[s.values.length];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = (float) (left + (right - left) * (s.values[i].x - minX) / (maxX - minX));
                ys[i] = (float) (bottom - (bottom - top) * (s.values[i].y - minY) / (maxY - minY));
            }
            paint.setColor(s.style.color);
            drawSeries(canvas, xs, ys, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStrokeWidth(0);
    }
}
