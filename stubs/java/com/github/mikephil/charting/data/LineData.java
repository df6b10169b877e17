// Stand-in for the chart library's line data: line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(ILineDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        super(lines(dataSets));
    }

    private static List<LineDataSet> lines(List<ILineDataSet> dataSets) {
        List<LineDataSet> lines = new ArrayList<>();
        for (ILineDataSet set : dataSets) {
            // Any ILineDataSet that is not a LineDataSet throws ClassCastException here, where the
            // library keeps every ILineDataSet.
            lines.add((LineDataSet) set);
        }
        return lines;
    }
}
