/*
 * Loads advance requests with status 1 from the process API one page at a time, adds each page to
 * a growing list and keeps item selection across pages. getDataConnectPaging builds the filter,
 * moves pageIndex forward only after a full page, then marks as selected any loaded item whose ID
 * is in listSelect. setListSelectItem must run first for those selections to be restored.
 * actionChooseAll uses isSelectAll to decide which way to toggle.
 */
package com.cyretro.amis.screen.process.addprocess.requestforadvances

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.CustomParam
import com.cyretro.amis.data.entities.process.ParamAccounting
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class RequestForAdvancesPresenter(view: IRequestsForAdvancesContact.IRequestsForAdvancesView, disposable: CompositeDisposable) : BasePresenter<IRequestsForAdvancesContact.IRequestsForAdvancesView, BaseModel>(view, disposable), IRequestsForAdvancesContact.IRequestsForAdvancesPresenter {

    /**
     * Each loaded page is appended here, and nothing in this presenter clears it.
     */
    var listRequestForAdvances: ArrayList<RequestsForAdvancesEntity> = arrayListOf()
    /**
     * Sent as skip, starting at 1, and raised by one after each full page.
     */
    var pageIndex = 1
    val PAGE_SIZE = 50
    /**
     * True while more pages may exist; a failure also sets it to true so the same page can be
     * requested again.
     */
    var isLoading = true
    var listSelect: ArrayList<RequestsForAdvancesEntity> = arrayListOf()


    /**
     * When every item is selected, this clears them all; otherwise it selects them all.
     */
    override fun actionChooseAll() {
        if (isSelectAll()) {
            for (item in listRequestForAdvances)
                item.isSelect = false
        } else {
            for (item in listRequestForAdvances)
                item.isSelect = true
        }
    }


    override fun getDataConnectPaging(search: String) {

        val param = CustomParam()
        val filter = ParamAccounting(skip = pageIndex, take = PAGE_SIZE, customParam = param)
        // Match the search text against execution ID or memo; always restricted to status 1
        filter.filter = if (search.isNotEmpty()) {
            // Quotes in the search text are escaped so they cannot end the quoted filter literal.
            val value = escapeFilterValue(search)
            "[[['ProcessExecutionID', 'contains', '${value}'], 'or',['JournalMemo', 'contains', '${value}']],'AND',['Status' , '=' , '1']]"
        } else "[[" +
                "'Status'" +
                " , '=' , '1'" +
                "]]"
        model?.async(
            this,
            ProcessAPIClient.newInstance().getDataConnectPaging(filter),
            object : ICallbackResponse<BaseListResponse<RequestsForAdvancesEntity>> {
                override fun onFail(error: String?) {
                    isLoading = true
                    view.onFailConnectAccounting()

                }

                override fun onSuccess(response: BaseListResponse<RequestsForAdvancesEntity>?) {
                    // Elvis binds tighter than >=, so a null page counts as 0. For example, 50
                    // items gives true and pageIndex goes from 1 to 2, while 49 items gives false.
                    isLoading = response?.pageData?.size ?: 0 >= PAGE_SIZE
                    if (isLoading) {
                        pageIndex += 1
                    }
                    response?.pageData?.let {
                        listRequestForAdvances.addAll(
                            it
                        )
                    }
                    // Matches on processExecutionID and only ever sets isSelect to true, so
                    // selected items loaded on earlier pages keep their state.
                    listRequestForAdvances.forEach { model ->
                        val firstOrNull =
                            listSelect.firstOrNull { request ->
                                request.processExecutionID == model.processExecutionID
                            }
                        if (firstOrNull != null) {
                            model.isSelect = true
                        }
                    }

                    view.onSuccessConnectAccounting()
                }
            }
        )
    }


    /**
     * Replaces the snapshot that getDataConnectPaging uses to restore selections.
     */
    override fun setListSelectItem() {
        listSelect.clear()
        listSelect.addAll(listRequestForAdvances.filter { model -> model.isSelect == true })
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    private fun escapeFilterValue(value: String): String {
        return value.replace("\\", "\\\\").replace("'", "\\'")
    }

    override fun isSelectAll(): Boolean {
        val listSelect = listRequestForAdvances.filter { model -> model.isSelect == true }
        // An empty list returns false, so actionChooseAll takes its select-all branch, which loops
        // over nothing.
        return listSelect.size == listRequestForAdvances.size && listSelect.isNotEmpty()
    }
}
