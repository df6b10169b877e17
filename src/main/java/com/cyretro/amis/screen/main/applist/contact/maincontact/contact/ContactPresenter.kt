package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.contact.maincontact.recents.RecentContactPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * The company directory, a page at a time, matched against the search text in the fields the
 * favourites search uses; a failure reaches the view as null.
 */
class ContactPresenter(view: IContactView, disposable: CompositeDisposable) :
    BasePresenter<ContactPresenter.IContactView, BaseModel>(view, disposable), IBasePresenter {

    interface IContactView : IBaseView {
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)
    }

    override fun createModel() = BaseModel()

    /** [unitID]: only that unit's people (and those of the units under it); empty for the whole company. */
    fun getEmployee(pageIndex: Int, searchValue: String, unitID: String = "") {
        try {
            val quickSearch = QuickSearchEntity(
                selectFields = arrayListOf("FullName", "EmployeeCode", "JobPositionName", "OrganizationUnitName", "Mobile", "OfficeEmail", "Email"),
                searchValue = searchValue
            )
            model?.async(this, apiService.getEmployee(GetEmployeeParamEntity(pageIndex = pageIndex, quickSearch = quickSearch,
                customParam = JsonObject().apply { addProperty("OrganizationUnitID", unitID) })),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        view.getEmployeeSuccess(RecentContactPresenter.toEmployees(response))
                    }

                    override fun onFail(error: String?) {
                        view.getEmployeeSuccess(null)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /** The company's units (the directory's unit picker and the rows' unit names); a failure reaches the view as null. */
    fun getOrganization() {
        try {
            model?.async(this, apiService.getAllOrganization(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.getOrganizationSuccess(response)
                }

                override fun onFail(error: String?) {
                    view.getOrganizationSuccess(null)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
