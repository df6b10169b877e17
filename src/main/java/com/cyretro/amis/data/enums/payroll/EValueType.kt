package com.cyretro.amis.data.enums.payroll

enum class EValueType(@get:JvmName("valueTypeField") val valueType: Int) {
    /*
    *Kiểu Text
    * */
    TEXT(1),
    /*
    * Kiểu số tiền
    * */
    MONEY(2),
    /*
    * Kiểu số
    * */
    NUMBER(3);

    /**
     * Exposes the private numeric code; the codes run 1 to 3 in declaration order.
     */
    fun getValueType(): Int {
        return valueType
    }
}
