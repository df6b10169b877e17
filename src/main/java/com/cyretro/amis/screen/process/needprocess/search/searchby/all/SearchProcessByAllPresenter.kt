/*
 * Runs four kinds of paged process search for the view: by executor name, by ID, by process name
 * and by title. Each method builds a new BaseParams with its own sort, filter, quick-search and
 * tab settings, then sends it to the same ProcessAPIClient search call through model?.async.
 * Callbacks show the shimmer when the request starts and hide it after handing results to the
 * matching view method. On failure the view gets an empty list. Exceptions raised while building
 * or starting the request go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchProcessByAllPresenter(
    view: ISearchProcessByAllContact.ISearchProcessByAllView,
    disposable: CompositeDisposable
) :
    BasePresenter<ISearchProcessByAllContact.ISearchProcessByAllView, BaseModel>(view, disposable),
    ISearchProcessByAllContact.ISearchProcessByAllPresenter {
    /**
     * Executor search sends two conditions: a JSON filter matching FullName with "contains", and a
     * quickSearch with null columns. The sort and tab name are read from string resources.
     */
    override fun searchProcessByExecutor(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            // A new params object is built on every call, so no settings carry over from a
            // previous search. The !! cannot throw because the value was just created.
            var params: BaseParams? = BaseParams()
            params!!.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_executor_process)
            // escape backslashes and quotes so the search text stays inside the JSON string
            params.filter = "[[\"FullName\", \"contains\", " + "\"" +
                    keySearch.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + "]]"
            params.quickSearch =
                CustomParam(searchValue = keySearch, columns = null)
            params.customParam = CustomParam(
                tabSearch = mContext.getString(R.string.tabsearch_executor)
            )
            // The safe call means that when model is null no request is sent and no callback runs,
            // so the shimmer is never shown or hidden.
            model?.async(
                this,
                ProcessAPIClient.newInstance().searchProcessByIDOrExecutorOrTitle(params),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showShimer()
                    }

                    // The error string is dropped. The view receives an empty list through the
                    // same success method used for real results.
                    override fun onFail(error: String?) {
                        view.searchProcessByExecutorSuccess(arrayListOf())
                        view.hideShimer()
                    }

                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        // pageData comes through as null when the response itself is null, so the
                        // view method must accept null as well as an empty list.
                        view.searchProcessByExecutorSuccess(response?.pageData)
                        view.hideShimer()
                    }
                })
        } catch (e: Exception) {
            // Only exceptions thrown synchronously inside this try are caught here. Failures
            // reported later arrive through onFail instead.
            MISACommon.handleException(e)
        }
    }

    /**
     * ID search sends no filter. The quickSearch is limited to the single column named by the
     * processExecutionCodeID resource.
     */
    override fun searchProcessByID(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            var params: BaseParams? = BaseParams()
            params!!.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_id_process)
            params.quickSearch =
                CustomParam(
                    searchValue = keySearch,
                    columns = arrayListOf(mContext.getString(R.string.processExecutionCodeID))
                )
            params.customParam = CustomParam(
                tabSearch = mContext.getString(R.string.tabsearch_id)
            )
            model?.async(
                this,
                ProcessAPIClient.newInstance().searchProcessByIDOrExecutorOrTitle(params),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showShimer()
                    }

                    override fun onFail(error: String?) {
                        view.searchProcessByIDSuccess(arrayListOf())
                        view.hideShimer()
                    }

                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        view.searchProcessByIDSuccess(response?.pageData)
                        view.hideShimer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Process-name search matches ProcessName with a "contains" filter, the same way executor
     * search matches FullName. Its sort and tab name are literals rather than resources.
     */
    override fun searchProcessByProcess(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            var params: BaseParams? = BaseParams()
            params!!.pageIndex = pageIndex
            // This sorts by ProcessName in ascending order, because desc is false.
            params.sort = "[{\"selector\":\"ProcessName\",\"desc\": false }]"
            // escape backslashes and quotes so the search text stays inside the JSON string
            params.filter = "[[\"ProcessName\", \"contains\", " + "\"" +
                    keySearch.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + "]]"
            // columns is null here, just as in executor search, while the ID and title searches
            // each name one column.
            params.quickSearch =
                CustomParam(searchValue = keySearch, columns = null)

            params.customParam = CustomParam(
                tabSearch = "Process"
            )
            model?.async(
                this,
                ProcessAPIClient.newInstance().searchProcessByIDOrExecutorOrTitle(params),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showShimer()
                    }

                    override fun onFail(error: String?) {
                        view.searchProcessByProcessSuccess(arrayListOf())
                        view.hideShimer()
                    }

                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        view.searchProcessByProcessSuccess(response?.pageData)
                        view.hideShimer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Title search mirrors ID search. It has no filter, and its quickSearch is limited to the
     * column named by the processExecutionCodeTitle resource.
     */
    override fun searchProcessByTitle(
        keySearch: String,
        pageIndex: Int,
        param: BaseParams?
    ) {
        try {
            var params: BaseParams? = BaseParams()
            params!!.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_title_process)
            params.quickSearch =
                CustomParam(
                    searchValue = keySearch,
                    columns = arrayListOf(mContext.getString(R.string.processExecutionCodeTitle))
                )
            params.customParam = CustomParam(
                tabSearch = mContext.getString(R.string.tabsearch_title)
            )
            model?.async(
                this,
                ProcessAPIClient.newInstance().searchProcessByIDOrExecutorOrTitle(params),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showShimer()
                    }

                    override fun onFail(error: String?) {
                        // Like the other searches, a failure clears the title results with an
                        // empty list before the shimmer is hidden.
                        view.searchProcessByTitleSuccess(arrayListOf())
                        view.hideShimer()
                    }

                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        view.searchProcessByTitleSuccess(response?.pageData)
                        view.hideShimer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Supplies the BaseModel whose async call every search method uses to run its request.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
