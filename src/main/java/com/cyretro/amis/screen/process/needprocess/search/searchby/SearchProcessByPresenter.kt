/*
 * Builds a paged process search request for the chosen search type, sends it through the model and
 * passes the result to the view. searchProcessBy fills one BaseParams for the matching
 * ESearchProcess type, then hands the API call and a callback to model.async. Success and failure
 * both end by calling searchProcessBy Success and then hiding the shimmer. If the type matches
 * none of the four branches, the request is still sent with BaseParams left at its defaults.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

/**
 * Trình bày các sự kiện và hành động ở màn hình tìm kiếm quy trình
 */
class SearchProcessByPresenter(
    view: ISearchProcessByContact.ISearchProcessByView,
    disposable: CompositeDisposable
) : BasePresenter<ISearchProcessByContact.ISearchProcessByView, BaseModel>(
    view,
    disposable
),
    ISearchProcessByContact.ISearchProcessByPresenter {
    /**
     * The plain BaseModel returned here becomes the model whose async method sends the request
     * below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * type is compared with the ESearchProcess type values, and pageIndex is passed through to the
     * request unchanged.
     */
    override fun searchProcessBy(type: Int, keySearch: String, pageIndex: Int) {
        try {
            val param = BaseParams()
            when (type) {
                // The ID and TITLE branches search only through quickSearch, limited to one column
                // named by a string resource, and set no filter.
                ESearchProcess.ID.type -> {
                    param.apply {
                        this.pageIndex = pageIndex
                        this.sort = mContext.getString(R.string.sort_id_process)
                        this.quickSearch = CustomParam(
                            columns = arrayListOf(mContext.getString(R.string.processExecutionCodeID)),
                            searchValue = keySearch
                        )
                        this.customParam = CustomParam(
                            tabSearch = mContext.getString(R.string.tabsearch_id)
                        )
                        // Every branch uses a fixed page size of 25, so pageIndex counts pages of
                        // 25 rows.
                        this.pageSize = 25
                    }
                }
                ESearchProcess.TITLE.type -> {
                    param.apply {
                        this.pageIndex = pageIndex
                        this.sort = mContext.getString(R.string.sort_title_process)
                        this.quickSearch = CustomParam(
                            columns = arrayListOf(mContext.getString(R.string.processExecutionCodeTitle)),
                            searchValue = keySearch
                        )
                        this.customParam = CustomParam(
                            tabSearch = mContext.getString(R.string.tabsearch_title)
                        )
                        this.pageSize = 25
                    }
                }

                // The executor branch sends the keyword twice: as a contains filter on FullName
                // and as a quickSearch value with no columns.
                ESearchProcess.EXECUTOR.type -> {
                    param.apply {
                        this.pageIndex = pageIndex
                        this.sort = mContext.getString(R.string.sort_executor_process)
                        // Escape quotes and backslashes so the keyword stays inside the JSON string
                        this.filter = "[[\"FullName\", \"contains\", \"" + keySearch.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]]"
                        // Backslashes are escaped before quotes so the backslashes added for
                        // quotes are not doubled again. For example, the keyword a"b becomes the
                        // filter [["FullName", "contains", "a\"b"]].
                        this.quickSearch = CustomParam(
                            searchValue = keySearch
                        )
                        this.customParam = CustomParam(
                            tabSearch = mContext.getString(R.string.tabsearch_executor)
                        )
                        this.pageSize = 25
                    }
                }

                // Unlike the other branches, the sort order and tabSearch here are literal strings
                // rather than string resources.
                ESearchProcess.PROCESS.type -> {
                    param.apply {
                        this.pageIndex = pageIndex
                        this.sort = "[{\"selector\":\"ProcessName\",\"desc\": false }]"
                        // Escape quotes and backslashes so the keyword stays inside the JSON string
                        this.filter = "[[\"ProcessName\", \"contains\", \"" + keySearch.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]]"
                        this.quickSearch = CustomParam(
                            searchValue = keySearch
                        )
                        this.customParam = CustomParam(
                            tabSearch = "Process"
                        )
                        this.pageSize = 25
                    }
                }
            }

            // model is nullable. When it is null, no request is made, the view gets no callback
            // and the shimmer stays visible.
            model?.async(this, ProcessAPIClient.newInstance().searchProcessByIDOrExecutorOrTitle(param), object :
                ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    // pageData is passed as-is, so the view receives null when the response itself
                    // is null.
                    view.searchProcessBySuccess(response?.pageData)
                    view.hideShimer()
                }

                override fun onFail(error: String?) {
                    // The error string is dropped. The view gets an empty list through the same
                    // success method, so a failure looks like a search with no results.
                    view.searchProcessBySuccess(arrayListOf())
                    view.hideShimer()
                }

            })
        } catch (e: Exception) {
            // An exception while building or sending the request is only handled here, and the
            // view is not notified.
            MISACommon.handleException(e)
        }
    }

}
