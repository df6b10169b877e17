/*
 * Runs the four actions of an item's option popup for an update-timekeeper entry that the current
 * user approves. Each handler works through the fragment: approve calls its presenter, edit pushes
 * an edit screen into flRoot, and forward and reject open dialogs on the activity's fragment
 * manager. The result actions it builds receive the fragment and entity, so the list can be
 * changed after the operation. Forward and reject first append the entity to the caller's list
 * held in the Ref, before any dialog result is known.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import kotlin.jvm.internal.Ref

/**
 * A new callback is built for each entity, and listItem is a Ref so that entries appended here
 * reach the list the caller holds.
 */
class ToMeOptionCallback(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val entity: UpdateTimekeeper,
    private val listItem: Ref.ObjectRef<ArrayList<UpdateTimekeeper>>,
) : ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        // When isMisa() is false, overdue status is checked before approving. Otherwise approval
        // runs directly.
        if (!MISACommon.isMisa()) {
            // The ID goes to the presenter as a string, and ApproveCheckCallback gets the fragment
            // and entity so it can continue once the overdue check answers.
            fragment.mPresenter.checkOverDue(
                entity.updateTimekeeperID.toString(),
                consumer = ApproveCheckCallback(fragment, entity),
            )
        } else {
            fragment.mPresenter.approve(
                entity.updateTimekeeperID.toString(),
                RemoveAttendanceAction(fragment, entity),
            )
        }
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddUpdateTimeKeeperFragment.newInstance(
                true,
                EntityState.EDIT,
                entity,
                consumer = ReloadApproveListAction(fragment),
            ),
        )
    }

    override fun onForward() {
        // The entity is appended before either branch runs, so it is added even when only the
        // process-changed notice is shown.
        listItem.element.add(entity)
        if (MISACommon.isMisa()) {
            val dialog =
                ForwardUpdateTimeKeeperDialog(
                    entity.employeeID.toString(),
                    entity.employeeID,
                    if (!MISACommon.isMisa() && arrayListOf<Any>(1, 1.0, true).contains(
                            entity.IsProcess
                        )
                    ) {
                        entity.nextStep
                    } else {
                        -99
                    },
                    entity.updateTimekeeperID.toString(),
                    arrayListOf(entity),
                    RemoveAndReloadForwardAltAction(fragment, entity),
                )
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            // A next step of -1 means the approval process was changed
            if (entity.nextStep == -1) {
                // No forward dialog opens here, and the notice is shown on the fragment's child
                // fragment manager rather than the activity's.
                val dialog =
                    ModernDialogInfo.newInstance(
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.process_changed),
                    )
                dialog.show(fragment.childFragmentManager)
            } else {
                val dialog =
                    ForwardUpdateTimeKeeperDialog(
                        entity.employeeID.toString(),
                        entity.employeeID,
                        if (!MISACommon.isMisa() && arrayListOf<Any>(1, 1.0, true).contains(
                                entity.IsProcess
                            )
                        ) {
                            entity.nextStep
                        } else {
                            -99
                        },
                        entity.updateTimekeeperID.toString(),
                        arrayListOf(entity),
                        RemoveAndReloadForwardAction(fragment, entity),
                    )
                dialog.show(fragment.mActivity.supportFragmentManager)
            }
        }
    }

    override fun onReject() {
        // As with forward, the entity joins the shared list before the reject dialog is shown,
        // whatever the user then chooses.
        listItem.element.add(entity)
        val dialog =
            RejectUpdateTimeKeeperDialog(
                entity.updateTimekeeperID.toString(),
                callBackSuccess = RemoveAttendanceOnlyAction(
                    fragment,
                    entity,
                ),
            )

        dialog.show(fragment.mActivity.supportFragmentManager)
    }
}
