/*
 * Declares the presenter calls the register-shift screen makes: saving shift data, and loading a
 * period or its detail, each reporting back through a callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail

interface IRegisterShiftPresenter : IBasePresenter {
    /**
     * Both ids may be null; the fragment passes an empty string when it has no detail data.
     */
    fun saveRegisterShift(
        registerShiftDetailId: Int?,
        registerShiftId: Int?,
        listWorkingShift: String,
        consumer: () -> Unit
    )

    fun getDetail(id: Int, consumer: (RegisterShiftDetail?) -> Unit)
    fun getRegisterShiftById(id: Int, consumer: (RegisterShift?) -> Unit)
}
