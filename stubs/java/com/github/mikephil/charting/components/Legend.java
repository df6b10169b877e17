// Stand-in for the chart library's legend: the labelled colours under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
