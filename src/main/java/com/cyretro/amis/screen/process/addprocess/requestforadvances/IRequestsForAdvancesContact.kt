/*
 * Declares the presenter contract for paged, searchable loading with select-all and row selection,
 * and the view contract that receives each load's success or failure.
 */
package com.cyretro.amis.screen.process.addprocess.requestforadvances

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IRequestsForAdvancesContact {
    interface IRequestsForAdvancesPresenter : IBasePresenter {
        fun isSelectAll(): Boolean
        fun actionChooseAll()
        fun getDataConnectPaging(search: String)
        fun setListSelectItem()
    }

    interface IRequestsForAdvancesView : IBaseView {
        fun onSuccessConnectAccounting()
        fun onFailConnectAccounting()
    }
}
