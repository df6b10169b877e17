/*
 * Integer control-kind codes; TEXT_TITTLE uses -99, outside the run 1 to 8.
 */
package com.cyretro.amis.data.entities.profile

enum class ETypeControl(val value: Int) {
    TEXT(1),
    DATETIME(2),
    LIST(3),
    SWITCH(4),
    TEXT_CHANGE(5),
    FILE(6),
    DELETE_FILE(7),
    TEXT_TITTLE(-99),
    CLICK_ITEM(8)
}
