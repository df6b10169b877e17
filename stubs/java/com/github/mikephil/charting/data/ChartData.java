// Stand-in for the chart library's chart data: the data sets of one chart and their common bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();

    protected ChartData(List<T> sets) {
        dataSets.addAll(sets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    /** Whether touching a value highlights it: true when any data set allows it. */
    public boolean isHighlightEnabled() {
        for (T set : dataSets) {
            if (set.isHighlightEnabled()) return true;
        }
        return false;
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
    }

    /** Takes the data sets' bounds again after their entries changed. */
    public void notifyDataChanged() {
        for (T set : dataSets) {
            set.notifyDataSetChanged();
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) min = Math.min(min, set.getXMin());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) max = Math.max(max, set.getXMax());
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) max = Math.max(max, set.getYMax());
        return max;
    }
}
