/*
 * Holds nullable supplier fields, all defaulting to null, so it can be built with no arguments.
 */
package com.cyretro.amis.data.entities.process.detailprocess

data class SupplierEntity(
    var account_object_id:String? = null,
    var account_object_name:String? = null,
    var address:String? = null,
    var tax_code:String? = null,
    var phone_number:String? = null
)
