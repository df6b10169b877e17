/*
 * Presenter that loads a page of employees for one organization unit with a quick-search term,
 * loads the organization list, and adds employees to tags. Each method builds a request from
 * apiService and passes it to model?.async with a callback that forwards the outcome to the view.
 * The employee and organization loads report failure by passing null to their success callbacks.
 * If model is null, no request is made and the view is never called back.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.util.Base64

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class InsertContactPresenter(view: IInsertContactContract.IInsertContactView, disposable: CompositeDisposable) :
    BasePresenter<IInsertContactContract.IInsertContactView, BaseModel>(view, disposable),
    IInsertContactContract.IInsertContactPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Example: getEmployee(1, "abc", "An") asks for page 1 of unit "abc", matching "An" across the
     * eight listed fields, sorted by FullName ascending.
     */
    override fun getEmployee(pageIndex: Int, listID: String, searchValue: String) {
        // The second constructor parameter keeps its default value
        val getEmployeeParamEntity = GetEmployeeParamEntity(
            pageIndex,
            filter = Base64.encodeToString("".toByteArray(), Base64.DEFAULT),
            quickSearch = QuickSearchEntity(
                arrayListOf(
                    "FullName",
                    "EmployeeCode",
                    "JobPositionName",
                    "OrganizationUnitName",
                    "Mobile",
                    "OfficeTel",
                    "OfficeEmail",
                    "Email"
                ), searchValue
            ),
            sort = Base64.encodeToString(
                "[{\"selector\":\"FullName\",\"desc\":\"false\"}]".toByteArray(),
                Base64.DEFAULT
            ),
            customParam = JsonObject().apply {
                // listID is sent as OrganizationUnitID, so callers must pass an organization unit
                // id here.
                this.addProperty("OrganizationUnitID", listID)
            }
        )
        model?.async(
            this, apiService.getEmployee(getEmployeeParamEntity),
            object : ICallbackResponse<BaseListResponse<JsonObject>> {
                override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                    val entity = ArrayList<EmployeeEntity>()
                    // A null response or empty pageData yields an empty list rather than null, so
                    // the view can tell "no employees" from a failed call.
                    if (!(response?.pageData.isNullOrEmpty())) {
                        response?.pageData?.forEach {
                            // Each row is serialized back to JSON and parsed into EmployeeEntity;
                            // the raw JsonObject is kept in originalData, so fields the entity
                            // does not map are still available.
                            val employeeEntity = MISACommon.convertJsonToObject(
                                MISACommon.convertObjectToJson(it), EmployeeEntity::class.java
                            )
                            employeeEntity.originalData = it
                            entity.add(employeeEntity)
                        }
                    }
                    view.getEmployeeSuccess(entity)
                }

                override fun onFail(error: String?) {
                    // Failure reuses the success callback with null instead of a separate error
                    // path.
                    view.getEmployeeSuccess(null)
                }
            })
    }

    override fun getOrganization() {
        // This try only covers exceptions thrown here while the request is being started, which go
        // to handleException.
        try {
            model?.async(this, apiService.getAllOrganization(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    // The response may be null even on success, so the view must handle null in
                    // both cases.
                    view.getOrganizationSuccess(response)
                }

                override fun onFail(error: String?) {
                    view.getOrganizationSuccess(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun insertEmployeeWithTag(list: List<InsertEmployeeToTagEntity>) {
        try {
            // The list is sent as given; an empty list is still sent.
            model?.async(
                this, apiService.addEmployeeWithTag(list),
                object : ICallbackResponse<ArrayList<TagEntity>> {
                    // Success ends in onAddEmployeeSuccess and failure in onAddEmployeeFail, and the
                    // returned tags are not read.
                    override fun onSuccess(response: ArrayList<TagEntity>?) {
                        view.onAddEmployeeSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.onAddEmployeeFail()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
