/*
 * Holds a nullable list of suppliers alongside a nullable list of integer totals, both null by
 * default.
 */
package com.cyretro.amis.data.entities.process.accounting

import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

data class VendorsEntity(
    var Object: ArrayList<SupplierEntity>? = null,
    var TotalData: ArrayList<Int>? = null
)
