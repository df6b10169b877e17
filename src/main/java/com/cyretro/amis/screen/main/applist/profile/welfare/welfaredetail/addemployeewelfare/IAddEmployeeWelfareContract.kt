/*
 * Pairs the presenter's three relative operations for a welfare programme (save one, list
 * candidates by programme ID, delete several) with view callbacks that each receive the matching
 * result. The view then decides how to show or reload from that result.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import java.util.ArrayList

interface IAddEmployeeWelfareContract {

    interface IAddEmployeeWelfarePresenter : IBasePresenter {
        fun saveEmployeeWelfare(body: AccompanyingRelativesWelfareEntity?)
        fun getEmployeeWelfare(id: Int?)
        fun deleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity?>?)
    }

    interface IAddEmployeeWelfareView : IBaseView {
        fun onSuccessSaveEmployeeWelfare(response: AccompanyingRelativesWelfareEntity?)
        fun onSuccessGetEmployeeWelfare(response: ArrayList<AccompanyingRelativesWelfareEntity?>?)
        fun onSuccessDeleteWelfareEmployee(response: ArrayList<AccompanyingRelativesWelfareEntity?>?)
    }
}
