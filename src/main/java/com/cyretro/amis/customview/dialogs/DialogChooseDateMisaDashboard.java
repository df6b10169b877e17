/*
 * Shows a picker for month and year, or for the year alone, and hands the chosen date back through
 * DialogListener. newInstance stores the starting Calendar, the from/to flag and the listener.
 * initView first binds the views, then wires the buttons, then loads the wheels from the Calendar.
 * On accept, the picked values are written into that same Calendar object, which then goes to the
 * listener. So the caller's instance changes in place.
 */
package com.cyretro.amis.customview.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.cyretro.amis.base.BaseDialogFragment;

import java.util.Calendar;

import vn.com.cyretro.ml.amis.R;

public class DialogChooseDateMisaDashboard extends BaseDialogFragment {

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.lnFromTo)
    public LinearLayout lnFromTo;
    @BindView(R.id.wheelMonth)
    public WheelMonthPicker wheelMonth;
    @BindView(R.id.wheelYear)
    public WheelYearPicker wheelYear;
    @BindView(R.id.wheelOnlyYear)
    public WheelYearPicker wheelOnlyYear;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.tvAccept)
    public TextView tvAccept;


    /**
     * The caller's own Calendar reference. Accept mutates it rather than a copy, so the caller
     * sees the new month and year even without the callback.
     */
    private Calendar currentDate;
    /**
     * Read both when the wheels are filled and when accept is pressed. It has to be set through
     * setOnlyYear before the view is built, or the title and the visible wheels will not match the
     * mode.
     */
    private boolean isOnlyYear;
    /**
     * Only chooses the title, from-date or to-date. It is ignored in year-only mode.
     */
    private boolean isFrom;
    private DialogListener listener;

    /**
     * These values are kept in plain fields, not in an arguments Bundle.
     */
    public static DialogChooseDateMisaDashboard newInstance(Calendar currentDate, boolean isFrom, DialogListener listener) {
        DialogChooseDateMisaDashboard dialog = new DialogChooseDateMisaDashboard();
        dialog.currentDate = currentDate;
        dialog.isFrom = isFrom;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int getLayoutWidth() {
        // Dialog width is the screen width minus the _20sdp margin. For example, a 1080 px screen
        // with a 40 px margin gives 1040 px.
        return getScreenWidth() - getActivity().getResources().getDimensionPixelOffset(com.cyretro.amis.R.dimen._20sdp);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (int) ((float) metrics.widthPixels);
    }

    @Override
    public int getLayoutId() {
        return com.cyretro.amis.R.layout.dialog_choose_date_misa_dashboard;
    }

    @Override
    public void initView(View view) {
        try {
            // Binding must come first because the next two calls dereference the bound views. Any
            // exception is only logged, which can leave the dialog partly set up.
            ButterKnife.bind(this, view);
            initListener();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            if (isOnlyYear) {
                tvTitle.setText(getString(com.cyretro.amis.R.string.year));
                lnFromTo.setVisibility(View.GONE);
                wheelOnlyYear.setVisibility(View.VISIBLE);
                // Year-only mode hides the month/year row and preselects the single year wheel.
                wheelOnlyYear.setSelectedYear(currentDate.get(Calendar.YEAR));
            } else {
                tvTitle.setText(isFrom ? getString(com.cyretro.amis.R.string.from_date) : getString(com.cyretro.amis.R.string.to_date));
                lnFromTo.setVisibility(View.VISIBLE);
                wheelOnlyYear.setVisibility(View.GONE);
                // Calendar.MONTH counts from zero while the wheel is fed one-based values. For
                // example, MARCH (2) selects 3, and accept subtracts one back.
                wheelMonth.setSelectedMonth(currentDate.get(Calendar.MONTH) + 1);
                wheelYear.setSelectedYear(currentDate.get(Calendar.YEAR));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        try {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isOnlyYear) {
                            // Only YEAR changes here. Month, day and time of the Calendar are
                            // kept.
                            currentDate.set(Calendar.YEAR, wheelOnlyYear.getCurrentYear());
                        } else {
                            // The day of month is left as it was. With lenient Calendar, a day 31
                            // combined with a chosen April rolls forward to 1 May once fields are
                            // recomputed.
                            currentDate.set(Calendar.MONTH, wheelMonth.getCurrentMonth() - 1);
                            currentDate.set(Calendar.YEAR, wheelYear.getCurrentYear());
                        }
                        // The callback runs before dismiss. If it throws, for example because
                        // listener is null, the exception is caught and the dialog stays open.
                        listener.onChooseDate(currentDate);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Receives the same Calendar instance the dialog was created with, already updated.
     */
    public interface DialogListener {
        void onChooseDate(Calendar calendar);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public boolean isOnlyYear() {
        return isOnlyYear;
    }

    /**
     * Call before the dialog's view is initialised. Changing it afterwards only affects what
     * accept writes.
     */
    public void setOnlyYear(boolean onlyYear) {
        isOnlyYear = onlyYear;
    }


}
