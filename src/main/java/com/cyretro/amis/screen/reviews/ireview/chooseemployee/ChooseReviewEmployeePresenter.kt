/*
 * Loads employees for review page by page into mListEmployee and tells the view when to refresh or
 * show its empty state. Each getEmployees call reads pageIndex, sends BaseParams with an optional
 * quick search through model.async, and advances pageIndex after a full page. A request counter
 * lets only the newest call change the list or view.
 */
package com.cyretro.amis.screen.reviews.ireview.chooseemployee

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ChooseReviewEmployeePresenter(view: IChooseReviewEmployeeContact.IChooseEmployeeView, disposable: CompositeDisposable) :
    BasePresenter<IChooseReviewEmployeeContact.IChooseEmployeeView, BaseModel>(view, disposable), IChooseReviewEmployeeContact.IChooseEmployeePresenter {


    override fun createModel(): BaseModel {
        return BaseModel()
    }
    var mListEmployee = ArrayList<EmployeeReviewsEntity>()
    var pageIndex = 1
    val pageSize = 25
    var pastVisiblesItems = 0
    var visibleItemCount:Int = 0
    var totalItemCount:Int = 0
    /**
     * True after a full page of 25 items, when pageIndex already points at the next page to
     * request.
     */
    var isLoadMore = false

    /** Counts the requests: the answer to one that a later one (new words, cleared text) has replaced is dropped. */
    private var request = 0


    /**
     * Page one replaces the list; each later call appends the next page of the same search until a
     * short page arrives. A new search text starts again at page one.
     */
    override fun getEmployees(search: String?) {
        val current = ++request
        val lisField: List<String>?
        val params: CustomParam?
        if (pageIndex == 1) {
            // The list is cleared when the call starts, not when the answer comes, so old items go
            // before the new page arrives.
            mListEmployee.clear()
        }
        if (search.isNullOrEmpty()) {
            lisField = null
            params = null
        } else {
            // Fields the search text is matched against
            lisField = arrayListOf("FullName", "EmployeeCode", "OrganizationUnitName", "JobPositionName")
            params = CustomParam(null, search, null, null, null, null, null, null, lisField, null, null, null, null)
        }
        val baseParams = BaseParams(
            pageSize = pageSize, filter = "[\"EmployeeStatusID\",\"=\",1]", pageIndex = pageIndex, quickSearch = params,
            customParam = CustomParam()
        )
        model?.async(this, apiService.getEmployeesReview(baseParams), object : ICallbackResponse<BaseListResponse<EmployeeReviewsEntity>> {
            override fun onFinish() {
                super.onFinish()
                view?.hideDialogLoading()
            }

            override fun onStart() {
                super.onStart()
                // The dialog appears only for loads without search text, while onFinish hides it
                // in every case.
                if (search.isNullOrEmpty()) {
                    view?.showDialogLoading()
                }
            }

            override fun onSuccess(response: BaseListResponse<EmployeeReviewsEntity>?) {
                // Example: call A takes 1, then call B takes 2; A's late answer sees request 2 and
                // returns untouched.
                if (current != request) return
                // Elvis binds tighter than >=, so a null page counts as 0; 25 items move pageIndex
                // from 1 to 2, while 10 items stop paging.
                if (response?.pageData?.size ?: 0 >= pageSize) {
                    isLoadMore = true
                    pageIndex++
                } else {
                    isLoadMore = false
                }
                response?.pageData?.let { mListEmployee.addAll(it) }
                view?.onSuccessEmployees()
                if (mListEmployee.isEmpty()) {
                    view?.showNoData()
                } else {
                    view?.hideNoData()
                }
            }

            override fun onFail(error: String?) {
                if (current != request) return
                // With items already shown, a failure keeps list and pageIndex, so the next call
                // asks for the same page; with none, paging restarts at 1.
                if (mListEmployee.isEmpty()) {
                    pageIndex = 1
                    view?.showNoData()
                }
            }
        })
    }

}
