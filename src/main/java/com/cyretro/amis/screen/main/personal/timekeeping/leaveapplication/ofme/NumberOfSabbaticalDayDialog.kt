/*
 * Dialog that breaks down a year's leave days from one AttendanceStatistic: the yearly allowance,
 * days carried over from last year, seniority days, bonus days, canceled days and the total.
 * initView writes each figure as plain text into its own TextView, and the layout id ties those
 * views to this dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic

class NumberOfSabbaticalDayDialog(
    val attendanceStatistic: AttendanceStatistic?,
    val consumer: ((ObjectPopup) -> Unit)? = null
) : BaseDialogFragment() {
    override fun getLayoutWidth(): Int {
        // The width is the screen width minus the _32sdp dimension; for example, a 1080 px screen
        // with that dimension resolving to 84 px gives 996 px.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._32sdp)
    }

    override fun initView(view: View) {
        // A TextView missing from the layout is skipped by ?., and any exception is passed to
        // handleException instead of being thrown.
        try {
            requireView().findViewById<TextView>(R.id.tvTotalSabbaticalDayInYear)?.text =
                (attendanceStatistic?.leaveDayPerYear ?: 0).toString()
            requireView().findViewById<TextView>(R.id.tvSabbaticalDayLastYearTransfer)?.text =
                (attendanceStatistic?.lastYearTransferred ?: 0).toString()
            requireView().findViewById<TextView>(R.id.tvSabbaticalDaySeniorityLeaves)?.text =
                (attendanceStatistic?.leaveDaySeniority ?: 0).toString()
            requireView().findViewById<TextView>(R.id.tvSabbaticalDayGrantedLeaves)?.text =
                (attendanceStatistic?.bonusLeaveDay ?: 0).toString()
            requireView().findViewById<TextView>(R.id.tvSabbaticalDayCancel)?.text =
                (attendanceStatistic?.canceledLeaveDay ?: 0).toString()
            requireView().findViewById<TextView>(R.id.tvLeaveNumberDayOfTheYear)?.text =
                (attendanceStatistic?.totalLeaveDay ?: 0).toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_number_of_sabbatical_day_in_year

}
