/*
 * Works as a callback that takes a status code from an approver check. For status 5 it opens the
 * forward dialog for the detail-screen entity, or for the first selected row when no entity is
 * given. For any other status it shows an info popup. The dialog's completion action reloads this
 * list from page one, clears the selection, reloads the parent's forward list, runs the external
 * action and hides the bottom layout.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog

/**
 * Xử lý trường hợp chuyển duyệt đơn trong list hoặc trong màn hình chi tiết
 * */
class ForwardApplicationHandler(
    private val entity: RecommendedWorkEntity?,
    private val fragment: ToMeMissionAllowanceFragment
) : (Int?) -> Unit {
    override fun invoke(status: Int?) {
        if (status == 5) {
            // In the list flow this needs at least one selected row, because index 0 of the
            // selected list is read.
            val selectForward = entity ?: fragment.getSelectedList()[0]
            ForwardRecommendedWorkDialog(
                fragment.items.map {
                    // Rows that show per-employee allowances add all their employees' IDs joined
                    // by ';', and the other rows add their own employeeID, so the outer join gives
                    // one flat ';'-separated ID list.
                    if (it.showEmployeeMissionAllowance == true) {
                        it.employeeMissionAllowances?.map { it.employeeID }?.joinToString(";")
                    } else {
                        it.employeeID
                    }
                }.joinToString(";"),
                selectForward.employeeID,
                if (!MISACommon.isMisa()) {
                    // IsProcess counts as set when it equals 1, 1.0 or true, so int, double and
                    // boolean forms all match, and then nextStep is passed. Otherwise, or when
                    // isMisa() is true, -99 is passed.
                    if (listOf(1, 1.0, true).contains(selectForward.IsProcess)) selectForward.nextStep else -99
                } else -99,
                fragment.items,
                null,
                {
                    //tải lại data
                    fragment.pageIndex = 1
                    // pageIndex is reset just before this, so the fetch starts again from the
                    // first page.
                    fragment.getData()
                    fragment.recommendedWorkViewHolder?.setSelect(false)
                    fragment.adapter.notifyDataSetChanged()

                    //tải lại data màn hình chuyển tiếp
                    val recommendedWorkFragment = (fragment.parentFragment as RecommendedWorkFragment)
                    recommendedWorkFragment.run {
                        forwardApplicationFragment.getData(false)
                    }
                    //call external refresh action
                    fragment.actionCallApi?.invoke()
                    //hidden layout xử lý
                    fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).isVisible = false
                }).show(fragment.parentFragmentManager)
        } else {
            // This covers every status other than 5, including null.
            val modernDialog = ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_transfer_mutli_application_process), null)
            modernDialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
