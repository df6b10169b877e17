// Stand-in for the chart library's pie chart: slices by value, hole with centre text, values and labels; tap selects, drag turns.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private boolean drawHoleEnabled = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private final PointF center = new PointF();
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }
    /** In sp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }
    /** In percent of the pie's radius. */
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    private float total(PieDataSet set) {
        float total = 0f;
        for (PieEntry entry : set.getEntries()) {
            total += Math.abs(entry.getValue());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float left = getPaddingLeft() + dp(getExtraLeftOffset());
        float top = getPaddingTop() + dp(getExtraTopOffset());
        float right = getWidth() - getPaddingRight() - dp(getExtraRightOffset());
        float bottom = getHeight() - getPaddingBottom() - dp(getExtraBottomOffset()) - legendHeight();
        center.set((left + right) / 2f, (top + bottom) / 2f);
        radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - dp(6));
        if (radius <= 0 || total <= 0) {
            return;
        }
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry entry = set.getEntries().get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            // This stub moves a selected slice 5dp outward. MPAndroidChart instead redraws the
            // slice with its radius grown by the set's selection shift, which is 18dp by default.
            float shift = highlighted != null && (int) highlighted.getX() == i ? dp(5) : 0f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(middle) * shift;
            float dy = (float) Math.sin(middle) * shift;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(center.x - radius + dx, center.y - radius + dy, center.x + radius + dx, center.y + radius + dy),
                    angle, sweep, true, paint);
            angle += sweep;
        }
        float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        // Only the hole is drawn here. By default MPAndroidChart also draws a half-transparent
        // ring around the hole.
        if (drawHoleEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center.x, center.y, inner, paint);
            drawCenterText(canvas, inner);
        }
        angle = rotationAngle;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float size = textPaint.getTextSize();
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry entry = set.getEntries().get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float at = (inner + radius) / 2f;
            float x = center.x + (float) Math.cos(middle) * at;
            float y = center.y + (float) Math.sin(middle) * at;
            // Values and labels are always white here. MPAndroidChart colours values by the set's
            // value text colour and labels by the chart's entry label colour.
            textPaint.setColor(Color.WHITE);
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                float value = usePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), x, y, textPaint);
            }
            if (drawEntryLabels && entry.getLabel() != null && sweep > 0f) {
                textPaint.setTextSize(size);
                canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize() + dp(2), textPaint);
            }
            angle += sweep;
        }
        textPaint.setTextSize(size);
    }

    private void drawCenterText(Canvas canvas, float inner) {
        if (centerText.length() == 0 || inner <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
        int width = (int) (inner * 1.4f);
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), paint, Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        int save = canvas.save();
        canvas.translate(center.x - width / 2f, center.y - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The slice under a tap: its index as x, its value as y. */
    @Override
    protected Highlight highlightAt(float x, float y) {
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float distance = (float) Math.hypot(x - center.x, y - center.y);
        float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        if (total <= 0 || distance > radius || distance < inner || !set.isHighlightEnabled()) {
            return null;
        }
        float touch = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
        float from = ((touch - rotationAngle) % 360f + 360f) % 360f;
        float angle = 0f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            angle += Math.abs(set.getEntries().get(i).getValue()) / total * 360f;
            if (from <= angle) {
                return new Highlight(i, set.getEntries().get(i).getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry highlightedEntry() {
        if (highlighted == null || data == null || data.getDataSet() == null) {
            return null;
        }
        int index = (int) highlighted.getX();
        List<PieEntry> entries = data.getDataSet().getEntries();
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected PointF highlightPoint(Entry entry, Highlight highlight) {
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float angle = rotationAngle;
        for (int i = 0; i < (int) highlight.getX(); i++) {
            angle += Math.abs(set.getEntries().get(i).getValue()) / total * 360f;
        }
        double middle = Math.toRadians(angle + Math.abs(entry.getY()) / total * 180f);
        return new PointF(center.x + (float) Math.cos(middle) * radius * 0.8f, center.y + (float) Math.sin(middle) * radius * 0.8f);
    }

    @Override
    protected boolean onDrag(float dx, float dy) {
        if (!rotationEnabled || isEmpty()) {
            return false;
        }
        // Only the horizontal drag turns the pie, converted to degrees as arc length over radius.
        // MPAndroidChart turns it by the change in the touch's angle around the centre, so
        // vertical drags turn it too.
        rotationAngle = (rotationAngle + dx / Math.max(1f, radius) * 57.3f) % 360f;
        return true;
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (PieEntry entry : data.getDataSet().getEntries()) {
            labels.add(entry.getLabel());
        }
        return labels;
    }

    @Override
    protected List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < data.getDataSet().getEntries().size(); i++) {
            colors.add(data.getDataSet().getColor(i));
        }
        return colors;
    }
}
