/*
 * Presenter contract that loads a page of applications by subsystem, year and status, reporting
 * the list and total through a callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication

import com.cyretro.amis.base.IBasePresenter

interface IForwardApplicationPresenter :IBasePresenter{
    /**
     * lấy danh sách đơn từ
     */
    fun getForwardApplication(subSystemCode:String,pageIndex:Int,year:Int,status:Int,consumer:(list:ArrayList<Any>?,total:Int?)->Unit)
}
