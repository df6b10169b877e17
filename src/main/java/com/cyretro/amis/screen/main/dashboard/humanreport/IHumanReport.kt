/*
 * Declares the view and presenter contract for the human resource report: the presenter exposes
 * three requests that each take a HumanResourceParam, and the view declares a matching result
 * callback for each report kind plus a shared failure callback.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject

import java.util.ArrayList

interface IHumanReport {
    interface IHumanReportView : IBaseView {
        /**
         * Each result list is nullable, so implementations must handle null as well as empty.
         */
        fun getHumanResourceStructure(listStructure: ArrayList<HumanResourceStructureObject>?)
        fun getHumanResourceVarySuccess(listVary: ArrayList<HumanResourceVaryObject>?)
        fun getHumanResourceQuantitySuccess(listQuantity: ArrayList<HumanResourceQuantityObject>?)
        /**
         * Takes no argument, so the view cannot tell which of the three requests failed.
         */
        fun onFailed()
    }

    interface IHumanReportPresenter : IBasePresenter {
        fun getHumanResourceStructure(param: HumanResourceParam)
        fun getHumanResourceQuantity(param: HumanResourceParam)
        fun getHumanResourceVary(param: HumanResourceParam)
    }
}
