/*
 * Defines the add-supplier screen contract: the presenter checks name, tax code and address, and
 * builds a SupplierEntity from the form's nullable fields, while the view shows a message for an
 * ESupplierValidate result.
 */
package com.cyretro.amis.screen.process.addprocess.supplier.add

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

interface IAddSupplierContact {
    interface IAddSupplierView : IBaseView {
        fun showMessageValidate(validate: ESupplierValidate)
    }

    interface IAddSupplierPresenter : IBasePresenter {
        fun getSupplier(
            supplierName: String?,
            taxCode: String?,
            address: String?,
            bank: String?,
            accountBank: String?
        ): SupplierEntity

        /**
         * Checks only three of the five fields that getSupplier takes; bank inputs are left out.
         */
        fun isValidate(supplierName: String?, taxCode: String?, address: String?): Boolean
    }
}
