// Stand-in for the chart library's line chart: a line through each data set's points, with dots, values and the selection's cross lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSets().get(i);
            Path path = new Path();
            for (int j = 0; j < set.getEntries().size(); j++) {
                Entry entry = set.getEntries().get(j);
                if (j == 0) {
                    path.moveTo(px(entry.getX()), py(entry.getY()));
                } else {
                    path.lineTo(px(entry.getX()), py(entry.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntries().size(); j++) {
                Entry entry = set.getEntries().get(j);
                paint.setColor(set.getCircleColor(j));
                // Every entry gets a plain filled 3.5dp dot. MPAndroidChart draws dots only when
                // the set enables circles, and sizes them by the set's circle radius.
                canvas.drawCircle(px(entry.getX()), py(entry.getY()), dp(3.5f), paint);
                drawValue(canvas, set, entry.getY(), px(entry.getX()), py(entry.getY()) - dp(2));
            }
            if (highlighted != null && highlighted.getDataSetIndex() == i) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1f));
                // The cross lines here are fixed grey at 1dp. MPAndroidChart draws them in the
                // set's highlight colour and line width.
                paint.setColor(Color.GRAY);
                float x = px(highlighted.getX());
                float y = py(highlighted.getY());
                if (set.isVerticalHighlightIndicatorEnabled()) {
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                if (set.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
            }
        }
    }
}
