package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.amis.base.IBaseView

/** View of my shift change requests; told when the chosen approver may not approve. */
interface IMyChangeShiftView : IBaseView {
    fun onInvalidApproverRequest()
}
