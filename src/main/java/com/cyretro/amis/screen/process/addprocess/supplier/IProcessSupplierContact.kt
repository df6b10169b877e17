/*
 * Pairs the supplier screen's view and presenter. getVendors, whose search text defaults to empty,
 * asks for vendors, and the view then gets either onSuccessVendors with a possibly null
 * VendorsEntity or onFailVendors.
 */
package com.cyretro.amis.screen.process.addprocess.supplier

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.accounting.VendorsEntity

interface IProcessSupplierContact {
    interface IProcessSupplierView : IBaseView {
        fun onSuccessVendors(response: VendorsEntity?)
        fun onFailVendors()
    }

    interface IProcessSupplierPresenter : IBasePresenter {
        fun getVendors(textSearch: String = "")
    }
}
