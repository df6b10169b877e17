/*
 * Approves the valid entries of an overdue response once they pass a same-approver check.
 * listValid is turned into LateInEarlyOut objects by writing it to JSON with Gson and parsing it
 * back with a TypeToken. If parsing yields no list, nothing happens. Otherwise the presenter
 * checks the comma-joined IDs, using mode 2. A result of exactly 5 passes the IDs as strings to
 * approveApplication. Any other result, including null, shows a failure dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.google.gson.Gson
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class SubmitSameApproverAction(
    private val response: OverdueResponse,
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            // The JSON round trip turns listValid, whatever its element type, into typed
            // LateInEarlyOut objects.
            val str =
                Gson().toJson(response.listValid)
            val listType =
                object :
                    TypeToken<ArrayList<LateInEarlyOut>?>() {}.type
            val arr =
                MISACommon.convertJsonToList<LateInEarlyOut>(
                    str,
                    listType
                )
            // A null list skips everything, and no dialog is shown.
            if (arr != null) {
                // IDs are joined with commas, e.g. 12 and 34 give "12,34"; an empty list still
                // makes the call with "".
                mPresenter.checkSameApprover(
                    2,
                    arr.map { it.lateInEarlyOutID }.joinToString(",")
                ) {
                    if (it == null || it != 5) {
                        val modernDialogInfo = ModernDialogInfo.newInstance(
                            title = null,
                            content = getString(R.string.false_approve_multi_lateinearlyout_process),
                            consumer = null
                        )
                        modernDialogInfo.show(mActivity.supportFragmentManager)
                    } else {
                        // The string template turns a null ID into the text "null" rather than
                        // failing.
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
