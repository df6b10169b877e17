/*
 * Checks and builds the supplier for the add form, with no request and only a plain BaseModel.
 */
package com.cyretro.amis.screen.process.addprocess.supplier.add

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import io.reactivex.disposables.CompositeDisposable

class AddSupplierPresenter(
    view: IAddSupplierContact.IAddSupplierView,
    disposable: CompositeDisposable
) : BasePresenter<IAddSupplierContact.IAddSupplierView, BaseModel>(view, disposable),
    IAddSupplierContact.IAddSupplierPresenter {


    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Maps the name to account_object_name, with tax code and address passed through; bank and
     * accountBank are not used.
     */
    override fun getSupplier(
        supplierName: String?,
        taxCode: String?,
        address: String?,
        bank: String?,
        accountBank: String?
    ): SupplierEntity {
        return SupplierEntity(
            address = address,
            tax_code = taxCode,
            account_object_name = supplierName
        )

    }


    /**
     * Checks the name, then the tax code, then the address, and reports only the first one that is
     * null or empty. For example, with name "A", tax code "" and address "", only TAX_CODE is
     * reported. Whitespace-only text passes the check.
     */
    override fun isValidate(supplierName: String?, taxCode: String?, address: String?): Boolean {
        if (supplierName.isNullOrEmpty()) {
            view.showMessageValidate(ESupplierValidate.SUPPLIER_NAME)
            return false
        }
        if (taxCode.isNullOrEmpty()) {
            view.showMessageValidate(ESupplierValidate.TAX_CODE)
            return false
        }
        if (address.isNullOrEmpty()) {
            view.showMessageValidate(ESupplierValidate.ADDRESS)
            return false
        }
        return true
    }
}
