/*
 * Approves a batch of change-shift requests taken from an overdue check, but only when the
 * presenter's checkSameApprover callback reports 5. The code converts overdueResponse.ListValid
 * into typed models and sends their IDs, joined by commas, to checkSameApprover. On 5 it calls
 * approve with true first. If that call returns a validation list, it shows
 * InvalidWorkingShiftDialog, and confirming that dialog calls approve with false for the same
 * list. Each approval path reloads the list through fragment.getData(false). Any other count shows
 * an information dialog and approves nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class CheckSameApproverAction(
    private val overdueResponse: OverdueResponse,
    private val fragment: ToMeChangeShiftFragment
): () -> Unit {
    override fun invoke() {
        validateAndApproveChangeShifts()
    }

    fun validateAndApproveChangeShifts() {
        val gson = Gson()
        // Serializing ListValid and then parsing it with the TypeToken turns its elements into
        // ChangeShiftAppEmployeeModel objects, whatever their type was before.
        val jsonElement = gson.toJson(overdueResponse.ListValid)
        val type = object : TypeToken<ArrayList<ChangeShiftAppEmployeeModel>>() {}.type
        val list: ArrayList<ChangeShiftAppEmployeeModel>? =
            MISACommon.convertJsonToList(jsonElement, type)
        // When the conversion gives null, nothing happens: no approval, no dialog and no reload.
        list?.let {
            // The IDs are joined by commas, so requests with IDs 11 and 12 are sent as "11,12".
            fragment.mPresenter.checkSameApprover(2, list.joinToString(
                separator = ","
            ) {
                it.changeShiftID.toString()
            }) { nextApproveCount ->
                if (nextApproveCount == 5) {
                    // Here `it` is the converted list, not a single item. The first lambda gets
                    // the validation list and opens the dialog. The second lambda only reloads.
                    fragment.mPresenter.approve(true, it,
                        { validateList ->
                            InvalidWorkingShiftDialog.newInstance(validateList,
                                true,
                                { ->
                                    fragment.mPresenter.approve(false, it, { _ ->
                                    }, {
                                        fragment.getData(false)
                                    })
                                }
                            ).show(fragment.mActivity.supportFragmentManager)
                        },
                        {
                            fragment.getData(false)
                        }
                    )
                } else {
                    // Reached for any count other than 5, for example 3.
                    val dialog = ModernDialogInfo.newInstance(
                        null,
                        fragment.getString(R.string.false_approve_multi_changeshift_process),
                        null
                    )
                    dialog.show(fragment.mActivity.supportFragmentManager)
                }

            }
        }
    }
}
