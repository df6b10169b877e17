/*
 * Builds a paged welfare query for the cached employee and sends it through the base model's async
 * helper, passing the returned page data to the view. The view is asked to show a loading dialog
 * when the call starts, and to hide it when the call finishes or fails. Any exception thrown while
 * building or dispatching the request goes to MISACommon.handleException and does not propagate.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.amis.screen.main.applist.profile.welfare.param.QuickSearch
import io.reactivex.disposables.CompositeDisposable

class WelfareMainPresenter(view: IWelfareMainContract.IWelfareMainView, disposable: CompositeDisposable) :
    BasePresenter<IWelfareMainContract.IWelfareMainView, BaseModel>(view, disposable),
    IWelfareMainContract.IWelfareMainPresenter {
    /**
     * Supplies a plain BaseModel, whose async helper runs the request for this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListWelfare(pageIndex: Int) {
        try {
            // The employee ID comes from cached user info. If the cache or any link in the chain
            // is null, the ID stays null and is still sent.
            val idEmployee = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            // These are the columns the quick search covers. The search text is empty, so no
            // search term goes with them.
            val listQuickSearchs = arrayListOf("BenefitName", "BenefitGroupName", "StartDate", "EnDate", "EmployeeCount", "StatusName")
            val quickSearchs = QuickSearch(listQuickSearchs, "")
            val pagingRequest = PagingRequest(
                pageIndex = pageIndex,
                pageSize = -1,
                quickSearch = quickSearchs,
                listSortStr = "W3sic2VsZWN0b3IiOiJDcmVhdGVkRGF0ZSIsImRlc2MiOiJ0cnVlIn1d",
                listSort = true
            )
            val paramWelfare= CustomParamWelfare(
                employeeID = idEmployee,
                pagingRequest =pagingRequest
            )
            // model is nullable. When it is absent, no request is issued and no callback runs.
            model?.async(this, apiService.getEmployeeWelfare(paramWelfare),
                object : ICallbackResponse<BaseListResponse<PageData>>{
                    override fun onSuccess(response: BaseListResponse<PageData>?) {
                        view.showDialogLoading()
                        // pageData is null when the response is null, and the view receives it
                        // unchanged.
                        view.onSuccessWelfare(response?.pageData)
                    }

                    // Both failure variants, the integer code here and the message below, only
                    // hide the dialog and do nothing else with the error.
                    override fun onFail(error: Int) {
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
