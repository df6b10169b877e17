// Stand-in for the chart library's chart view: data, description, legend, marker, a no-data text, and taps turned into selections.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectedListener;
    private String noDataText = "No chart data available.";
    /**
     * This stub starts the no-data text dark grey, while MPAndroidChart starts it orange.
     */
    private int noDataTextColor = Color.DKGRAY;
    private float extraTopOffset, extraBottomOffset, extraLeftOffset, extraRightOffset;
    protected Highlight highlighted;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setMarkerView(MarkerView marker) { setMarker(marker); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    /** Extra room around the chart, in dp. */
    public float getExtraTopOffset() { return extraTopOffset; }
    public void setExtraTopOffset(float offset) { extraTopOffset = offset; }
    public float getExtraBottomOffset() { return extraBottomOffset; }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }
    public float getExtraLeftOffset() { return extraLeftOffset; }
    public void setExtraLeftOffset(float offset) { extraLeftOffset = offset; }
    public float getExtraRightOffset() { return extraRightOffset; }
    public void setExtraRightOffset(float offset) { extraRightOffset = offset; }

    /** Takes the data's bounds again and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Drops the data and the selection. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    protected boolean isEmpty() {
        return data == null || data.getEntryCount() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        float bottom = getHeight() - getPaddingBottom();
        if (legend.isEnabled()) {
            bottom = drawLegend(canvas, bottom);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4), bottom - dp(4), textPaint);
        }
        Entry entry = highlightedEntry();
        if (marker != null && entry != null) {
            PointF point = highlightPoint(entry, highlighted);
            marker.refreshContent(entry, highlighted);
            marker.draw(canvas, point.x, point.y);
        }
    }

    /** Each data set's (or for a pie, each slice's) label beside its colour, in one row at the bottom; the room left above. */
    private float drawLegend(Canvas canvas, float bottom) {
        List<String> labels = legendLabels();
        List<Integer> colors = legendColors();
        float x = getPaddingLeft() + dp(4);
        float y = bottom - dp(4);
        boolean drawn = false;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i) == null || labels.get(i).isEmpty()) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - dp(8), x + dp(8), y, paint);
            canvas.drawText(labels.get(i), x + dp(11), y, textPaint);
            x += dp(20) + textPaint.measureText(labels.get(i));
            drawn = true;
        }
        return drawn ? bottom - dp(16) : bottom;
    }

    protected abstract List<String> legendLabels();

    protected abstract List<Integer> legendColors();

    /** The room the legend takes at the bottom. */
    protected float legendHeight() {
        if (!legend.isEnabled()) {
            return 0f;
        }
        for (String label : legendLabels()) {
            if (label != null && !label.isEmpty()) {
                return dp(16);
            }
        }
        return 0f;
    }

    protected abstract void drawChart(Canvas canvas);

    /** The value under a tap, or null. */
    protected abstract Highlight highlightAt(float x, float y);

    /** Where the marker of a selected value points. */
    protected abstract PointF highlightPoint(Entry entry, Highlight highlight);

    protected Entry highlightedEntry() {
        if (highlighted == null || data == null || highlighted.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        for (Entry entry : data.getDataSets().get(highlighted.getDataSetIndex()).getEntries()) {
            if (entry.getX() == highlighted.getX() && entry.getY() == highlighted.getY()) {
                return entry;
            }
        }
        return null;
    }

    /** For a drag: true when the chart takes it. */
    protected boolean onDrag(float dx, float dy) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (onDrag(event.getX() - downX, event.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downX = event.getX();
                    downY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < dp(8)) {
                    // Each tap selects whatever lies under it, even a value that is already
                    // selected. MPAndroidChart's touch handling instead clears the selection when
                    // the same value is tapped again.
                    select(isEmpty() ? null : highlightAt(event.getX(), event.getY()));
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight highlight) {
        highlighted = highlight;
        Entry entry = highlightedEntry();
        if (entry == null) {
            highlighted = null;
        }
        invalidate();
        if (selectedListener == null) {
            return;
        }
        if (entry == null) {
            selectedListener.onNothingSelected();
        } else {
            selectedListener.onValueSelected(entry, highlighted);
        }
    }
}
