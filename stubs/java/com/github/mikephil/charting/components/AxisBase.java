// Stand-in for the chart library's axis: its range, label count and step, label format and rotation, lines and spacing.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private Float axisMinimum;
    private Float axisMaximum;
    private float labelRotationAngle;
    private float spaceMin;
    private float spaceMax;
    private int gridColor = Color.LTGRAY;
    private int decimals;

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(count, 25)); }
    public float getAxisMinimum() { return axisMinimum == null ? 0f : axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum == null ? 0f : axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public void resetAxisMinimum() { axisMinimum = null; }
    public void resetAxisMaximum() { axisMaximum = null; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    public float getSpaceMin() { return spaceMin; }
    public void setSpaceMin(float space) { spaceMin = space; }
    public float getSpaceMax() { return spaceMax; }
    public void setSpaceMax(float space) { spaceMax = space; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }

    /** The set formatter, else the default one with the decimals that the last label step needs. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter == null ? new DefaultValueFormatter(decimals) : valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The axis range: the set minimum/maximum, else [min] and [max] of the data. */
    public float[] range(float min, float max) {
        float low = axisMinimum != null ? axisMinimum : min;
        float high = axisMaximum != null ? axisMaximum : max;
        if (high <= low) {
            high = low + 1f;
        }
        return new float[]{low, high};
    }

    /** The step between labels over [span]: a category axis (labels by index) labels each entry; else span over label
     *  count, with granularity set at least and a multiple of it. A step below 1 keeps the decimals it needs for the default labels. */
    public float labelStep(float span) {
        float step = valueFormatter instanceof IndexAxisValueFormatter ? 1f : span / Math.max(1, labelCount);
        if (granularityEnabled) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        step = step <= 0 ? 1f : step;
        decimals = step < 1f ? (int) Math.ceil(-Math.log10(step)) : 0;
        return step;
    }
}
