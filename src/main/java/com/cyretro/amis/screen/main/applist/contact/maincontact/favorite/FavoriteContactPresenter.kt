/*
 * Fetches one page of favorite contacts that match a search value, sorted by full name ascending,
 * and hands them to the view as EmployeeEntity objects. getFavoriteContact builds the request
 * parameters, starts the API call through the model's async helper and returns at once. The
 * callback then either converts each returned JSON object into an employee or reports failure. In
 * both cases the result goes to the same view method, getEmployeeSuccess.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.favorite

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import kotlin.collections.arrayListOf

class FavoriteContactPresenter (iFavoriteView : IFavoriteContactContract.IFavoriteContactView,disposable : CompositeDisposable) :
    BasePresenter<IFavoriteContactContract.IFavoriteContactView,BaseModel>(iFavoriteView,disposable),
    IFavoriteContactContract.IFavoriteContactPresenter{

    /**
     * The presenter needs no model state beyond what BaseModel provides.
     */
    override fun createModel() = BaseModel()

    override fun getFavoriteContact(pageIndex: Int, searchValue: String) {
        try {
            val currentSort = "[{\"selector\":\"FullName\",\"desc\":\"false\"}]"
            // The sort rule travels as Base64 text in the sort field rather than as a JSON
            // structure.
            val currentSort64 = Base64.encodeToString(currentSort?.toByteArray(), Base64.DEFAULT)
            val quickSearchEntity  = QuickSearchEntity(
                selectFields = arrayListOf(
                    "FullName",
                    "EmployeeCode",
                    "JobPositionName",
                    "OrganizationUnitName",
                    "Mobile",
                    "OfficeTel",
                    "OfficeEmail",
                    "Email"
                ),
                searchValue = searchValue
            )
            val getEmployeeParam = GetEmployeeParamEntity(pageIndex = pageIndex, filter = quickSearchEntity, sort = currentSort64)
            // If model is null, no request is made and the view is never called back.
            model?.async(this,apiService.getFavoriteContact(getEmployeeParam),object : ICallbackResponse<BaseListResponse<JsonObject>>{
                override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                    val listEmployee = arrayListOf<EmployeeEntity>()
                    // A null or empty pageData still yields an empty list, so the view gets an
                    // empty list rather than null.
                    if (!response?.pageData.isNullOrEmpty()) {
                        response?.pageData?.forEach { JSONemployee ->
                            val jsonString = MISACommon.convertObjectToJson(JSONemployee)
                            // The JSON object is serialized to a string and parsed again to map it
                            // onto EmployeeEntity. originalData keeps the raw object.
                            val employee = MISACommon.convertJsonToObject(jsonString, EmployeeEntity::class.java)
                            employee.originalData = JSONemployee
                            listEmployee.add(employee)
                        }
                    }
                    view.getEmployeeSuccess(listEmployee)

                }

                override fun onFail(error: String?) {
                    // A null list marks a failed request, which the view can tell apart from an
                    // empty result.
                    view.getEmployeeSuccess(null)
                }

            })
        }catch (ex : Exception){
            // Exceptions thrown while building the request or starting the call end here, and the
            // view gets no callback.
            MISACommon.handleException(ex)
        }
    }

}
