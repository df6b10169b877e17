/*
 * Handles the owner's options on an overtime entry through the callback interface of
 * OwnerLeaveApplicationOptionPopup. Edit opens the overtime editor with a lambda that reloads the
 * list. Delete first asks for confirmation in a DialogMessage. Send hands the entity to the
 * fragment's presenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime

class OvertimeOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: OverTime
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditOvertime.newInstance(
                ofMe = true,
                state = EntityState.EDIT,
                refreshConsumer = { fragment.getData() },
                overtime = entity
            )
        )
    }

    override fun onDelete() {
        // Nothing is deleted until the user accepts; cancelling the dialog leaves the entry as it
        // was.
        DialogMessage.newInstance(
            title = "",
            message = fragment.getString(R.string.confirm_delete_attendance),
            isShowCancel = true
        ).apply {
            onClickAccept = object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // A null overTimeID is passed on as 0.
                    fragment.mPresenter.deleteOvertime(entity.overTimeID ?: 0)
                }
            }
        }.show(fragment.fragmentManager!!)
    }

    override fun onSend() {
        fragment.mPresenter.sendOvertimeDraft(entity)
    }

    override fun onApprove() {

    }

}
