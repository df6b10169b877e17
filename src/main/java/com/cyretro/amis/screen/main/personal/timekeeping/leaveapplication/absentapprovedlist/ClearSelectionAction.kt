/*
 * Clears the fragment's selection, then hides its lnBottom bar; invoke only while the fragment has
 * a view, since view!! throws otherwise.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R

class ClearSelectionAction(
    private val fragment: ToMeAttendanceFragment
) : () -> Unit {
    override fun invoke() {
        // 清除数据选择
        fragment.clearDataSelect()
        // 隐藏底部视图
        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
    }
}
