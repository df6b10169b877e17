/*
 * Gives a text description for the same four keys as SalaryCompositionDefaultConfig; each stays
 * null until set.
 */
package com.cyretro.amis.data.entities.salary

data class SalaryCompositionDefaultDescription (
    var TONG_THU_NHAP: String? = null,
    var TONG_KHAU_TRU: String? = null,
    var TAM_UNG: String? = null,
    var THUC_LINH: String? = null
)
