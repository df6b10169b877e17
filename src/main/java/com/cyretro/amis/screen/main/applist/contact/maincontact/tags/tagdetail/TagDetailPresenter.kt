/*
 * Presenter for a single tag's detail that fetches the tag's employees a page at a time, filtered
 * by a quick-search value, and deletes the tag. Each operation builds its request, runs it through
 * the model's async helper with the presenter as owner, and answers through the view's
 * getEmployeeSuccess or deleteTagDone. Deletion sits between showDialogLoading and
 * hideDialogLoading so the view can block input while the call runs.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.ITagDetailContract.ITagDetailContactView
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.ITagDetailContract.ITagDetailPresenter
import io.reactivex.disposables.CompositeDisposable

class TagDetailPresenter(view: ITagDetailContactView, disposable: CompositeDisposable) :
    BasePresenter<ITagDetailContactView, BaseModel>(view, disposable),
    ITagDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The tag is wrapped in a one-element list because the deleteTag API call takes a list. The
     * loading dialog shown first is hidden in each of the three callbacks, and deleteTagDone
     * reports true on success and false on failure.
     */
    override fun deleteTag(tagEntity: TagEntity) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.deleteTag(arrayListOf(tagEntity)), object : ICallbackResponse<Any> {

                override fun onSuccess(response: Any?) {
                    view.deleteTagDone(true)
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.deleteTagDone(false)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String) {
        try {
            // The search value is applied across these eight employee fields, from FullName
            // through Email.
            val quickSearchEntity = QuickSearchEntity(
                fields = arrayListOf(
                    "FullName",
                    "EmployeeCode",
                    "JobPositionName",
                    "OrganizationUnitName",
                    "Mobile",
                    "OfficeTel",
                    "OfficeEmail",
                    "Email"
                ),
                value = searchValue
            )


            // pageIndex comes straight from the caller. searchByGroup is Base64-encoded like sort,
            // and sort is a fixed value, so every page is requested in the same order.
            val getEmployeeParamEntity = GetEmployeeParamEntity(
                pageIndex = pageIndex,
                searchByGroup = Base64.encodeToString("".toByteArray(Charsets.UTF_8), Base64.DEFAULT),
                quickSearch = quickSearchEntity,
                sort = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ=="
            )

            // If model is null, the request is skipped and the view gets no callback.
            model?.async(
                this,
                apiService.getEmplyeeByTag(
                    id = id,
                    getEmployeeParamEntity = getEmployeeParamEntity),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    // Failure passes null, while a successful call with no rows passes an empty
                    // list, so the view can tell the two apart.
                    override fun onFail(error: String?) {
                        view.getEmployeeSuccess(null)
                    }
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        val responseLish:ArrayList<EmployeeEntity> = ArrayList()
                        if (!response?.pageData.isNullOrEmpty()){
                            // The guard has already confirmed that response and pageData are
                            // non-null and non-empty before these !! assertions. Each JsonObject
                            // is serialised and parsed back into an EmployeeEntity. The raw object
                            // is kept in originalData, so the view also has the unconverted server
                            // data.
                            response!!.pageData!!.forEach {employee ->
                                val employeeEntity = MISACommon.convertJsonToObject(MISACommon.convertObjectToJson(employee), EmployeeEntity::class.java)
                                employeeEntity.originalData = employee
                                responseLish.add(employeeEntity)
                            }
                        }
                        view.getEmployeeSuccess(responseLish)
                    }
                })

        } catch (ex: Exception) {
            // Exceptions thrown while building the request go to handleException, and the view
            // receives no callback from this path.
            MISACommon.handleException(ex)
        }

    }
}
