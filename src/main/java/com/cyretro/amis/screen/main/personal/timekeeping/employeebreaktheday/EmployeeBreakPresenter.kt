/*
 * Loads the organization list for the employee-break screen and relays the result to the view.
 * createModel supplies the BaseModel whose async helper runs the apiService request, and
 * getOrganization reacts to its callbacks. A successful response is passed straight to the view. A
 * string error sends a null list. An integer error only dismisses the loading dialog. Every path
 * hides the loading dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday.IEmployeeBreakDayContact.IEmployeeBreakDayPresenter
import com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday.IEmployeeBreakDayContact.IEmployeeBreakDayView
import io.reactivex.disposables.CompositeDisposable

class EmployeeBreakPresenter(view: IEmployeeBreakDayView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IEmployeeBreakDayView, BaseModel>(view, compositeDisposable), IEmployeeBreakDayPresenter {
    /**
     * Gives the plain BaseModel that getOrganization reaches through model; a null model would
     * make getOrganization skip the request without any callback.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    /**
     * isShowDialog reaches the view only on success; on a string failure the view always gets
     * false together with a null list, so it must treat null as a failed load.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, apiService.getOrganizationEmployeeBreak(), object : ICallbackResponse<ArrayList<OrganizationEntityV2>> {
                override fun onSuccess(response: ArrayList<OrganizationEntityV2>?) {
                    view?.hideDialogLoading()
                    view?.getOrganizationSuccess(response, isShowDialog)

                }

                override fun onFinish() {
                    super.onFinish()
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    view?.getOrganizationSuccess(null,false)
                }

                // An integer error code gives the view no data callback at all, only the dismissed
                // loader.
                override fun onFail(error: Int) {
                    view?.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
