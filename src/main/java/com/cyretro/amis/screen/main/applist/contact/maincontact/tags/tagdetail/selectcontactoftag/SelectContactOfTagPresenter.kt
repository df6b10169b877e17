/*
 * Presenter for a screen that lists the employees attached to a tag, fetches them one page at a
 * time and detaches the chosen ones. getEmployeeByTag builds a search parameter and runs the
 * request through the model's async helper. It then gives the view a list of EmployeeEntity
 * objects, or null on failure. removeEmployees shows a loading dialog and sends one remove pair
 * per employee. It reports success or failure to the view and, on success, posts an
 * AddEmployeeWithTagEvent on the default EventBus.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import android.util.Base64

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.events.AddEmployeeWithTagEvent
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class SelectContactOfTagPresenter(
    view: ISelectContactOfTagContract.ITagDetailContactView,
    disposable: CompositeDisposable
) :
    BasePresenter<ISelectContactOfTagContract.ITagDetailContactView, BaseModel>(
        view,
        disposable
    ), ISelectContactOfTagContract.ITagDetailPresenter {
    /**
     * Returns a plain BaseModel; both requests below call async on model.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String) {
        try {
            // Field names that the quick search matches searchValue against; the list and the text
            // travel together in QuickSearchEntity.
            val arrayList: ArrayList<String> = arrayListOf(
                "FullName",
                "EmployeeCode",
                "JobPositionName",
                "OrganizationUnitName",
                "Mobile",
                "OfficeTel",
                "OfficeEmail",
                "Email"
            )
            val quickSearchEntity: QuickSearchEntity = QuickSearchEntity(arrayList, searchValue)
            // searchText gets the Base64 form of an empty byte array, so the typed text reaches
            // the server only through quickSearch.
            val filterData: String = Base64.encodeToString("".toByteArray(), Base64.DEFAULT)
            // Fixed Base64 sort setting sent unchanged with every page request.
            val joPo: String =
                "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ=="
            val getEmployeeParamEntity: GetEmployeeParamEntity = GetEmployeeParamEntity(
                pageIndex = pageIndex,
                searchText = filterData,
                quickSearch = quickSearchEntity,
                joPo = joPo
            )
            model?.async(
                this,
                apiService.getEmplyeeByTag(id, getEmployeeParamEntity = getEmployeeParamEntity),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onFail(error: String?) {

                        // A failed request gives the view null, unlike the empty list sent when
                        // the page has no data.
                        view.getEmployeeSuccess(null)
                    }


                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        val listData = ArrayList<EmployeeEntity>()
                        response?.pageData?.let { data ->
                            if (data.isNotEmpty()) {
                                data.forEach {
                                    // Each JsonObject is serialized back to a string and parsed as
                                    // EmployeeEntity; the raw object is kept in originalData next
                                    // to the mapped fields.
                                    val json: String = MISACommon.convertObjectToJson(it)
                                    val jsonObject: EmployeeEntity =
                                        MISACommon.convertJsonToObject<EmployeeEntity>(
                                            json,
                                            EmployeeEntity::class.java
                                        )
                                    jsonObject.originalData = it
                                    listData.add(jsonObject)
                                }
                            }
                        }
                        // Runs even when response or pageData is null, in which case the view
                        // receives an empty list.
                        view.getEmployeeSuccess(listData = listData)
                    }

                }
            )
        } catch (ex: Exception) {
            // Exceptions thrown while building or starting the request go to the shared handler,
            // and the view then gets no callback from this call.
            MISACommon.handleException(ex)
        }
    }

    override fun removeEmployees(tagID: Int, listEmployee: java.util.ArrayList<EmployeeEntity>) {
        view.showDialogLoading()
        // Each employee becomes a (tagID, contactID) pair; duplicates in listEmployee are sent as
        // duplicate pairs.
        val list = ArrayList<EmployeeRemoveTagParam>(listEmployee.size)
        for (item in listEmployee) {
            list.add(EmployeeRemoveTagParam(tagID, item.contactID))
        }

        model?.async(
            this,
            apiService.removeEmployeeOfTag(employees = list),
            object : ICallbackResponse<Any> {
                // Hides the dialog again if onFinish is delivered, in addition to the calls in
                // onSuccess and onFail.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
                override fun onSuccess(response: Any?) {
                    view.removeEmployeeDone(true)
                    view.hideDialogLoading()
                    // Posted only after a successful removal, once the view has already been told.
                    EventBus.getDefault().post(AddEmployeeWithTagEvent())
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.removeEmployeeDone(false)
                }

            })

    }
}
