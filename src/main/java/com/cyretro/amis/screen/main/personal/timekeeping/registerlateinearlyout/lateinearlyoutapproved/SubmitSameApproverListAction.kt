/*
 * Runs a same-approver check on the valid items of an overdue response and approves them if it
 * passes. Gson serializes listValid, and MISACommon parses it back as an ArrayList of
 * LateInEarlyOut through a TypeToken type. The presenter gets mode 2 and the comma-separated IDs.
 * Its callback either shows a failure dialog or, on a result of 5, hands the string IDs to
 * approveApplication.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.google.gson.Gson
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class SubmitSameApproverListAction(
    private val response: OverdueResponse,
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            val str =
                Gson().toJson(response.listValid)
            val listType =
                object :
                    TypeToken<ArrayList<LateInEarlyOut>?>() {}.type
            // Parsing can return null, and the guard below then makes the action a no-op.
            val arr =
                MISACommon.convertJsonToList<LateInEarlyOut>(
                    str,
                    listType
                )
            if (arr != null) {
                // The IDs are joined with commas here, e.g. [8, 15] gives "8,15", whereas
                // approveApplication later receives a list of strings.
                mPresenter.checkSameApprover(
                    2,
                    arr.map { it.lateInEarlyOutID }.joinToString(",")
                ) {
                    // Null and every value other than 5 lead to the dialog; only 5 proceeds to
                    // approval.
                    if (it == null || it != 5) {
                        val modernDialogInfo = ModernDialogInfo.newInstance(
                            title = null,
                            content = getString(R.string.false_approve_multi_lateinearlyout_process),
                            consumer = null
                        )
                        modernDialogInfo.show(mActivity.supportFragmentManager)
                    } else {
                        val arrId = arr.map {
                            "${it.lateInEarlyOutID}"
                        }
                        approveApplication(arrId)
                    }
                }
            }
        }

    }
}
