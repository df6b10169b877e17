// Stand-in for the chart library's bar chart: a bar from zero to each value, centred on its x, values above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected float autoYMin(float dataMin, float span) {
        return Math.min(0f, dataMin - span * 0.1f);
    }

    @Override
    protected float maxHighlightDistance() {
        return Math.max(dp(12), Math.abs(px(data.getBarWidth()) - px(0f)) / 2f);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float half = data.getBarWidth() / 2f;
        float zero = py(Math.max(yMin, Math.min(0f, yMax)));
        for (int i = 0; i < data.getDataSets().size(); i++) {
            BarDataSet set = data.getDataSets().get(i);
            for (int j = 0; j < set.getEntries().size(); j++) {
                BarEntry entry = set.getEntries().get(j);
                paint.setColor(set.getColor(j));
                float top = py(entry.getY());
                canvas.drawRect(px(entry.getX() - half), Math.min(top, zero), px(entry.getX() + half), Math.max(top, zero), paint);
                if (highlighted != null && highlighted.getDataSetIndex() == i && highlighted.getX() == entry.getX()) {
                    paint.setColor(Color.argb(70, 0, 0, 0));
                    canvas.drawRect(px(entry.getX() - half), Math.min(top, zero), px(entry.getX() + half), Math.max(top, zero), paint);
                }
                drawValue(canvas, set, entry.getY(), px(entry.getX()), top);
            }
        }
    }
}
