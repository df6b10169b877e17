/*
 * Contract between an asset view and its presenter, covering asset selection and listing, with
 * callbacks reporting connect-accounting success or failure.
 */
package com.cyretro.amis.screen.process.addprocess.asset

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

interface IAssetContact {
    interface IAssetView : IBaseView {
        fun onSuccessConnectAccounting()
        fun onFailConnectAccounting()
    }

    interface IAssetPresenter : IBasePresenter {
        fun actionChooseAll()
        fun isSelectAll(): Boolean
        fun setListSelectItem()
        /**
         * isCategory is passed alongside the nullable item.
         */
        fun selectSingle(item: AssetEntity?,isCategory: Boolean)
        fun getAssetList(search: String, isCategory: Boolean)
    }
}
