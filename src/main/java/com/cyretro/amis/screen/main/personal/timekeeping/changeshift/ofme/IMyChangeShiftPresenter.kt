/*
 * Each call reports its result through the given consumer instead of returning it. The list call
 * also passes the total count.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

/** Presenter contract of MyChangeShiftPresenter. */
interface IMyChangeShiftPresenter : IBasePresenter {
    fun deleteChangeShift(id: Int, consumer: () -> Unit)

    fun getMyChangeShift(pageIndex: Int, year: Int, mine: Boolean, status: Int, consumer: (data: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) -> Unit)

    fun approveRequest(listId: ArrayList<Int>, newStatus: Int, successConsumer: () -> Unit)
}
