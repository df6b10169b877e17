// Stand-in for the month wheel: a WheelPicker of the months 1 to 12.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelPicker {

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        setData(months);
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** @param month 1 to 12 */
    public void setSelectedMonth(int month) {
        setSelectedItemPosition(month - 1);
    }

    public int getCurrentMonth() {
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
