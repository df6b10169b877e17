/*
 * Names which required supplier field failed validation.
 */
package com.cyretro.amis.screen.process.addprocess.supplier.add

enum class ESupplierValidate {
    SUPPLIER_NAME,
    TAX_CODE,
    ADDRESS
}
