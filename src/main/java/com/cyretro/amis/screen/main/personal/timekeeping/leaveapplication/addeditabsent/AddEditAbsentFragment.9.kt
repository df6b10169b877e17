package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    companion object

    var mAttendance: Attendance? = null

    fun onAbsentTimeClick(view: View) {
        val isDetailCnB = activity is DetailCnBActivity
        // If a date is missing or convertStringToDate returns null, the picker opens at the
        // current time for that end.
        navigator.addFragment(
            R.id.flRoot,
            AbsentTimeFragment.newInstance(
                DateTimeUtil.convertStringToDate(
                    mAttendance?.fromDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ) ?: Calendar.getInstance().time,
                DateTimeUtil.convertStringToDate(
                    mAttendance?.toDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ) ?: Calendar.getInstance().time,
                true,
                AbsentTimeChosenCallback(this)
            )
        )
    }

    // Khi rời ô số ngày nghỉ: ô trống thì khóa nút gửi/lưu nháp, ngược lại cập nhật số ngày nghỉ
    fun onDayOffFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val rootView = this.view!!
            // A blank day count leaves leaveDay unchanged and only dims and disables both submit
            // buttons.
            if (rootView.findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()) {
                rootView.findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5F
                    isFocusable = false
                    isClickable = false
                }
                rootView.findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5F
                    isFocusable = false
                    isClickable = false
                }
            } else {
                // The property is read into a local so the null check smart-casts. If mAttendance
                // is null, the typed value is dropped.
                val attendance = mAttendance
                if (attendance != null) {
                    attendance.leaveDay = try {
                        rootView.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        1.0
                    }
                }
            }
        }
    }

    //  ẩn bàn phím
    fun onHideKeyboardClick(view: View) {
        // The keyboard is hidden before the pop, while requireContext still has the attached
        // context.
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

}
