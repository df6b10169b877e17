package com.cyretro.amis.screen.main.personal.timekeeping.approvaldialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.response.base.WarningLeaveDay

/**
 * Tells the approver that the approved leave went over the leave days left: how many
 * applications (isMultiple, from the list) or that this one application did.
 */
class ApproveFailDialog(
    val isMultiple: Boolean = false,
    val listWarning: ArrayList<WarningLeaveDay> = arrayListOf()
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog has lost the warnings
        // its opener hands in, so it closes instead of showing a warning it no longer holds.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.modern_dialog_info

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.notification)
        view.findViewById<TextView>(R.id.tvDes).text =
            if (isMultiple) getString(R.string.approve_leave_day_warning_many, listWarning.size)
            else getString(R.string.approve_leave_day_warning_one)
        view.findViewById<TextView>(R.id.tvYes).setOnClickListener { dismiss() }
    }
}
