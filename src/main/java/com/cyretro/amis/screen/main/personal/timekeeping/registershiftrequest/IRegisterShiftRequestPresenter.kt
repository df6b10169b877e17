package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.shift.RegisterShift

/** Presenter contract of the shift registration periods list. */
interface IRegisterShiftRequestPresenter : IBasePresenter {
    fun getRegisterShiftPaging(year: Int, pageIndex: Int, consumer: (ArrayList<RegisterShift>) -> Unit)
}
