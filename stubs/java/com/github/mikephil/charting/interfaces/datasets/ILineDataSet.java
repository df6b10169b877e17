// Stand-in for the chart library's line data set type (LineDataSet is the one kind).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
