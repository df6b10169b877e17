/*
 * Shows a bottom sheet with two wheels for picking an hour and a minute, starting from a time
 * string in "HH:mm" form and returning the picked time in the same form. newInstance stores the
 * string and the callback. initView splits the string into hour and minute parts, then calls
 * initData and then initEvents. initData fills both wheels with two-digit labels and preselects
 * the matching entries. initEvents seeds a Calendar from those positions and keeps it in step with
 * the wheels. The confirm button dismisses the sheet and passes the formatted time to the
 * callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon

import java.util.Calendar

class BottomSheetChooseDate : BaseBottomSheetDialogFragment() {
    /**
     * Incoming time string; when null, no label matches and both wheels start at position 0.
     */
    private var mDateChoose: String? = null
    private var mHour: String? = null
    private var mMinute: String? = null
    private var mTimeChoose: ArrayList<String>? = null
    private var listHour: ArrayList<Int> = ArrayList()
    private var listMin: ArrayList<Int> = ArrayList()
    /**
     * Wheel index of the preselected hour; index i holds hour i, so it is also the hour value used
     * to seed the calendar.
     */
    private var mHourPosition: Int = 0
    private var mMinutePosition: Int = 0
    /**
     * Only its hour and minute are changed; the date and seconds stay those of the moment
     * initEvents runs, and the "HH:mm" output drops them.
     */
    lateinit var calendarChooseDate: Calendar
    /**
     * Gets the formatted time as its first argument; the second argument is always an empty
     * string.
     */
    var mConsumer: ((String, String) -> Unit)? = null

    companion object {
        fun newInstance(
            dateChoose: String?,
            consumer: ((String, String) -> Unit)
        ): BottomSheetChooseDate {

            // The bundle stays empty; the time and the callback live only in fields of this
            // instance.
            val args = Bundle()
            val fragment = BottomSheetChooseDate()
            fragment.mConsumer = consumer
            fragment.mDateChoose = dateChoose
            fragment.arguments = args
            return fragment
        }
    }

    fun initData() {
        try {
            val listData = ArrayList<String>()
            // Builds the labels "00" to "23"; the padding lets them match the two-digit parts of
            // the incoming string.
            for (i in 0 until 24) {
                listHour.add(i)
                if (i < 10) {
                    listData.add("0$i")
                } else {
                    listData.add(i.toString())
                }
            }
            requireView().findViewById<WheelPicker>(R.id.wheelHour).data = listData
            for (i in 0 until listData.size) {
                // Exact string match: "08" selects index 8, but "8" matches nothing and the wheel
                // stays at position 0.
                if (listData[i] == mHour) {
                    requireView().findViewById<WheelPicker>(R.id.wheelHour)
                        .setSelectedItemPosition(i)
                    mHourPosition = i
                }
            }
            val listMinutes = ArrayList<String>()
            for (i in 0 until 60) {
                listMin.add(i)
                if (i < 10) {
                    listMinutes.add("0$i")
                } else {
                    listMinutes.add(i.toString())
                }
            }
            requireView().findViewById<WheelPicker>(R.id.wheelMin).data = listMinutes
            // Minutes work the same way: "30" selects index 30 and sets mMinutePosition to 30.
            for (i in 0 until listMinutes.size) {
                if (listMinutes[i] == mMinute) {
                    requireView().findViewById<WheelPicker>(R.id.wheelMin).setSelectedItemPosition(i)
                    mMinutePosition = i
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initEvents() {
        try {
            // Seeded from the positions found by initData, so initData must run first; "08:30"
            // starts the calendar at 08:30 today.
            calendarChooseDate = Calendar.getInstance()
            calendarChooseDate.apply {
                set(Calendar.HOUR_OF_DAY, mHourPosition)
                set(Calendar.MINUTE, mMinutePosition)
            }
            requireView().findViewById<WheelPicker>(R.id.wheelHour)
                .setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
                    override fun onWheelScrolled(offset: Int) {

                    }

                    override fun onWheelSelected(position: Int) {
                        // The position is the hour itself because the wheel list is 0 to 23 in
                        // order.
                        calendarChooseDate.set(Calendar.HOUR_OF_DAY, position)
                    }

                    override fun onWheelScrollStateChanged(state: Int) {

                    }
                })
            requireView().findViewById<WheelPicker>(R.id.wheelMin)
                .setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
                    override fun onWheelScrolled(offset: Int) {

                    }

                    override fun onWheelSelected(position: Int) {
                        // Same for minutes: position 45 means minute 45.
                        calendarChooseDate.set(Calendar.MINUTE, position)
                    }

                    override fun onWheelScrollStateChanged(state: Int) {

                    }
                })

            requireView().findViewById<TextView>(R.id.tvSuccess).setOnClickListener { v ->
                MISACommon.disableView(v)
                // The sheet is dismissed before the callback runs; a null result from the
                // formatter is sent as "".
                dismiss()
                mConsumer?.invoke(
                    DateTimeUtil.convertDateToString(
                        calendarChooseDate.time,
                        "HH:mm"
                    ) ?: "", ""
                )
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_choose_time
    }

    override fun initView(rootView: View) {
        try {
            // Expected format "HH:mm"
            mTimeChoose = mDateChoose?.split(":") as ArrayList<String>?
            mHour = mTimeChoose?.get(0)
            mMinute = mTimeChoose?.get(1)
            initData()
            initEvents()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}
