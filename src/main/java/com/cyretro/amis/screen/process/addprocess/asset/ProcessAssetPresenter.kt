/*
 * Loads assets, or asset types when isCategory is set, one page at a time into listAsset, and
 * tracks which ones are selected. getAssetList requests the current pageIndex, appends the results
 * and advances the page only after a full page. It then re-marks items that match listSelect
 * before notifying the view. The selection methods flip isSelect flags in listAsset, and
 * setListSelectItem copies the flagged items into listSelect for later loads to restore.
 */
package com.cyretro.amis.screen.process.addprocess.asset

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class ProcessAssetPresenter(view: IAssetContact.IAssetView, disposable: CompositeDisposable) : BasePresenter<IAssetContact.IAssetView, BaseModel>(view, disposable), IAssetContact.IAssetPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    var listAsset = ArrayList<AssetEntity>()
    var pageIndex = 1
    val PAGE_SIZE = 50
    /**
     * Stays true while more pages may follow; a short page sets it false.
     */
    var isLoading = true
    override fun getAssetList(search: String, isCategory: Boolean) {
        val param = CustomParam(searchValue = search)
        val params = BaseParams(
            pageSize = PAGE_SIZE,
            pageIndex = pageIndex,
            customParam = param
        )
        model?.async(this,
            if (isCategory) ProcessAPIClient.newInstance().getAssetTypeList(params)
            else ProcessAPIClient.newInstance().getAssetList(params),
            object : ICallbackResponse<BaseListResponse<AssetEntity>> {
                override fun onSuccess(response: BaseListResponse<AssetEntity>?) {
                    // For example, 50 items move pageIndex from 1 to 2 and keep isLoading true; 12
                    // items or a null response set it false and leave pageIndex unchanged.
                    isLoading = if ((response?.pageData?.size ?: 0) >= PAGE_SIZE) {
                        pageIndex++
                        true
                    } else false
                    response?.pageData?.let {
                        data ->
                        listAsset.addAll(data)
                    }
                    // Mark items that were selected previously
                    for (item in listAsset) {
                        // This check covers the whole accumulated list on every page, and it only
                        // sets flags, never clears them.
                        val selectData = listSelect.firstOrNull{ it -> if (isCategory) it.assetTypeID == item.assetTypeID else it.assetByLocationID == item.assetByLocationID}
                        selectData?.let{
                            item.isSelect = true
                        }
                    }

                    view?.onSuccessConnectAccounting()
                }

                override fun onFail(error: String?) {
                    // pageIndex is not advanced here, so a retry requests the same page.
                    isLoading = true
                    view?.onFailConnectAccounting()
                }

            })
    }

    override fun selectSingle(item: AssetEntity?, isCategory: Boolean) {
        for (i in listAsset) {
            i.isSelect = false
        }
        // Every flag is cleared first, so at most one item stays selected; a null item or no match
        // leaves none selected.
        listAsset.firstOrNull{ it -> if (isCategory) it.assetTypeID == item?.assetTypeID else it.assetByLocationID == item?.assetByLocationID}?.isSelect = true
    }

    override fun isSelectAll(): Boolean {
        val itemSelectAccounting = listAsset.filter { it.isSelect == true }
        // An empty list counts as not all selected.
        return itemSelectAccounting.size == listAsset.size && itemSelectAccounting.isNotEmpty()
    }

    override fun actionChooseAll() {
        if (isSelectAll()) {
            for (i in listAsset) {
                i.isSelect = false
            }
        } else {
            for (i in listAsset) {
                i.isSelect = true
            }
        }
    }

    var listSelect = ArrayList<AssetEntity>()
    override fun setListSelectItem() {
        listSelect.clear()
        listSelect.addAll(listAsset.filter { it.isSelect == true })
    }
}
