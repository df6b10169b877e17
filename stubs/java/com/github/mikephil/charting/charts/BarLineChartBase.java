// Stand-in for the chart library's bar/line chart: axes, grid, labels and a visible x range dragged sideways; subclasses draw the series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** How far the visible range is dragged from the data's start, in x units. */
    private float scrollX;
    protected final RectF content = new RectF();
    protected float xStart, xEnd, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public boolean isScaleEnabled() { return scaleEnabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    /** Shows at most this many x units at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Back to the whole data in view. */
    public void fitScreen() {
        visibleXRangeMaximum = Float.MAX_VALUE;
        scrollX = 0f;
        invalidate();
    }

    /** Room that the series need beside their first and last x (bars: half a bar). */
    protected float xPadding() {
        return 0f;
    }

    /** The lowest value the value axis starts at when none is set. */
    protected float autoYMin(float dataMin, float span) {
        return dataMin - span * 0.1f;
    }

    private void computeRange() {
        float fullStart = data.getXMin() - xPadding() - xAxis.getSpaceMin();
        float fullEnd = data.getXMax() + xPadding() + xAxis.getSpaceMax();
        float visible = Math.min(fullEnd - fullStart, visibleXRangeMaximum);
        scrollX = Math.max(0f, Math.min(scrollX, fullEnd - fullStart - visible));
        xStart = fullStart + scrollX;
        xEnd = xStart + Math.max(visible, 1e-3f);
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float span = Math.max(dataMax - dataMin, Math.abs(dataMax) * 0.1f + 1e-3f);
        float[] range = axisLeft.range(autoYMin(dataMin, span), dataMax + span * 0.1f);
        yMin = range[0];
        yMax = range[1];
    }

    @Override
    protected boolean onDrag(float dx, float dy) {
        if (isEmpty() || content.width() <= 0 || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        scrollX -= dx / content.width() * (xEnd - xStart);
        return true;
    }

    protected float px(float x) {
        return content.left + (x - xStart) / (xEnd - xStart) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private List<Float> steps(float from, float to, float step) {
        List<Float> values = new ArrayList<>();
        float first = (float) Math.ceil(from / step) * step + 0f; // + 0f: a tiny negative from rounds to 0, not -0
        for (float value = first; value <= to + step * 1e-3f && values.size() < 100; value += step) {
            values.add(value);
        }
        return values;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        float textHeight = textPaint.getTextSize();
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight; // the value axis shown steps its labels
        List<Float> yValues = steps(yMin, yMax, yAxis.labelStep(yMax - yMin));
        ValueFormatter yFormat = yAxis.getValueFormatter();
        float yLabelWidth = 0f;
        for (float value : yValues) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yFormat.getAxisLabel(value, yAxis)));
        }
        float angle = xAxis.getLabelRotationAngle();
        float xLabelWidth = 0f; // turned labels take the room of their longest one
        for (float value : steps(xStart, xEnd, xAxis.labelStep(xEnd - xStart))) {
            xLabelWidth = Math.max(xLabelWidth, textPaint.measureText(xAxis.getValueFormatter().getAxisLabel(value, xAxis)));
        }
        float xLabelHeight = xAxis.isEnabled() ? textHeight + xLabelWidth * Math.abs((float) Math.sin(Math.toRadians(angle))) + dp(4) : 0f;
        boolean bottomLabels = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + dp(getExtraLeftOffset()) + (axisLeft.isEnabled() ? yLabelWidth + dp(6) : dp(4)),
                getPaddingTop() + dp(getExtraTopOffset()) + textHeight + (bottomLabels ? 0 : xLabelHeight),
                getWidth() - getPaddingRight() - dp(getExtraRightOffset()) - (axisRight.isEnabled() ? yLabelWidth + dp(6) : dp(4)),
                getHeight() - getPaddingBottom() - dp(getExtraBottomOffset()) - legendHeight() - (bottomLabels ? xLabelHeight : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        textPaint.setColor(Color.DKGRAY);
        for (float value : yValues) {
            float y = py(value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            String label = yFormat.getAxisLabel(value, yAxis);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - dp(4), y + textHeight / 3, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + dp(4), y + textHeight / 3, textPaint);
            }
        }
        float xStep = xAxis.labelStep(xEnd - xStart);
        ValueFormatter xFormat = xAxis.getValueFormatter();
        for (float value : steps(xStart, xEnd, xStep)) {
            float x = px(value);
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isEnabled()) {
                float y = bottomLabels ? content.bottom + textHeight + dp(2) : content.top - dp(4);
                int save = canvas.save();
                canvas.rotate(angle, x, y);
                textPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : (angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT));
                canvas.drawText(xFormat.getAxisLabel(value, xAxis), x, y, textPaint);
                canvas.restoreToCount(save);
            }
        }
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = bottomLabels ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        int save = canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        drawSeries(canvas);
        canvas.restoreToCount(save);
    }

    protected abstract void drawSeries(Canvas canvas);

    /** A data set's value label centred above [x], [y]. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float size = textPaint.getTextSize();
        textPaint.setTextSize(dp(set.getValueTextSize()));
        canvas.drawText(set.getValueFormatter().getFormattedValue(value), x, y - dp(4), textPaint);
        textPaint.setTextSize(size);
    }

    /** The entry nearest to a tap along x, of any data set that allows highlighting. */
    @Override
    protected Highlight highlightAt(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            DataSet<? extends Entry> set = data.getDataSets().get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry entry : set.getEntries()) {
                float distance = Math.abs(px(entry.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return best != null && bestDistance <= maxHighlightDistance() ? best : null;
    }

    protected float maxHighlightDistance() {
        return dp(24);
    }

    @Override
    protected PointF highlightPoint(Entry entry, Highlight highlight) {
        return new PointF(px(entry.getX()), py(entry.getY()));
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    @Override
    protected List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            colors.add(set.getColor());
        }
        return colors;
    }
}
