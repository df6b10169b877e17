/*
 * Loads vendors page by page from the process API, filtered by the cached user's organization unit
 * and a search text, and appends each page to listSupplier. pageIndex, listSupplier and isLoading
 * are state kept across calls: getVendors reads pageIndex when building the request, and the
 * success callback updates all three. getVendors itself never resets the page or the list, so
 * repeated calls keep accumulating results. Results reach the view through onSuccessVendors or
 * onFailVendors.
 */
package com.cyretro.amis.screen.process.addprocess.supplier

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.ParamAccounting
import com.cyretro.amis.data.entities.process.accounting.VendorsEntity
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class ProcessSupplierPresenter(
    view: IProcessSupplierContact.IProcessSupplierView,
    disposable: CompositeDisposable
) : BasePresenter<IProcessSupplierContact.IProcessSupplierView, BaseModel>(view, disposable),
    IProcessSupplierContact.IProcessSupplierPresenter {

    /**
     * One-based page number used by the next request; only a full page in onSuccess moves it
     * forward.
     */
    var pageIndex = 1
    val PAGE_SIZE = 50
    var listSupplier: ArrayList<SupplierEntity> = arrayListOf()
    /**
     * Starts true and becomes false once a page returns fewer than PAGE_SIZE items; a failure sets
     * it back to true.
     */
    var isLoading = true


    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getVendors(textSearch: String) {
        val param = ParamAccounting(
            organization_unit_id = AppPreferences.cacheUser.organizationUnitID,
            pageIndex = pageIndex,
            pageSize = PAGE_SIZE,
            text_search = textSearch
        )      //request api
        // With a null model the safe call skips the request, and neither view callback runs.
        model?.async(
            this, ProcessAPIClient.newInstance().getProcessVendors(param),
            object : ICallbackResponse<VendorsEntity> {
                override fun onFail(error: String?) {
                    // pageIndex is left unchanged here, so the next call asks for the same page
                    // again.
                    isLoading = true
                    view.onFailVendors()
                }

                override fun onSuccess(response: VendorsEntity?) {
                    //add data in list
                    response?.Object?.let { listSupplier.addAll(it) }
                    // This compares the page just received, not the accumulated list. isLoading
                    // stays true and pageIndex advances only when the page holds exactly
                    // PAGE_SIZE (50) items. A null response or null object adds nothing.
                    val pageCount = response?.Object?.size ?: 0
                    isLoading = pageCount == PAGE_SIZE
                    if (pageCount == PAGE_SIZE) {
                        pageIndex += 1
                    }
                    view.onSuccessVendors(response)
                }

            })
    }

}
