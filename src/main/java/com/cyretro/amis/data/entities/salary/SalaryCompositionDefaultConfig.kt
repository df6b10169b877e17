/*
 * Holds one optional CompositionDefaultConfig for each of four fixed keys, written as upper-case
 * property names; any key left unset stays null.
 */
package com.cyretro.amis.data.entities.salary

data class SalaryCompositionDefaultConfig (
    var TONG_THU_NHAP: CompositionDefaultConfig? = null,
    var TONG_KHAU_TRU: CompositionDefaultConfig? = null,
    var TAM_UNG: CompositionDefaultConfig? = null,
    var THUC_LINH: CompositionDefaultConfig? = null
)
