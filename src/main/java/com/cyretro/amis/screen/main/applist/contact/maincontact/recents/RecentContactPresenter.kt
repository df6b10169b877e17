/*
 * Asks for the first page of recent contacts through the model's async call and hands the view
 * either a list built by toEmployees or null when the request fails. Failure goes through the same
 * view method as success, with null. An exception thrown while starting the request goes to
 * MISACommon.handleException, and the view is not called at all. toEmployees sits in the companion
 * object, so it can be called without a presenter.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.recents

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * The colleagues the user contacted last, newest first; a failure reaches the view as null.
 */
class RecentContactPresenter(view: IRecentContactContract.IRecentContactView, disposable: CompositeDisposable) :
    BasePresenter<IRecentContactContract.IRecentContactView, BaseModel>(view, disposable),
    IRecentContactContract.IRecentContactPresenter {

    override fun createModel() = BaseModel()

    override fun getRecentContact() {
        try {
            // pageIndex is always 1, so this presenter never asks for later pages.
            model?.async(this, apiService.getRecentContact(GetEmployeeParamEntity(pageIndex = 1)),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        // A null response or a null pageData still gives the view an empty list,
                        // not null, so an empty result and a failure stay apart.
                        view.getEmployeeSuccess(toEmployees(response))
                    }

                    override fun onFail(error: String?) {
                        view.getEmployeeSuccess(null)
                    }
                })
        } catch (ex: Exception) {
            // The view gets neither a list nor null on this path.
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /** The page's rows as contacts, each keeping its raw row. */
        fun toEmployees(response: BaseListResponse<JsonObject>?): ArrayList<EmployeeEntity> {
            val list = arrayListOf<EmployeeEntity>()
            // Each row makes a JSON round trip (object to string to EmployeeEntity), so only the
            // fields whose JSON names match EmployeeEntity are filled. The rows keep the order of
            // pageData.
            response?.pageData?.forEach { row ->
                val employee = MISACommon.convertJsonToObject(MISACommon.convertObjectToJson(row), EmployeeEntity::class.java)
                // originalData keeps the row as received, so fields that EmployeeEntity does not
                // map can still be reached.
                employee.originalData = row
                list.add(employee)
            }
            return list
        }
    }
}
