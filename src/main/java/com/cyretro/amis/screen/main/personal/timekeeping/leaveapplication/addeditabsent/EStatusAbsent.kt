/*
 * Leave kinds matched against an attendance type's dictionaryKey by code.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

enum class EStatusAbsent(val code: Int = 0) {
    UnpaidLeave(8), PaidLeave(1)
}
