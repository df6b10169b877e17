/*
 * Integer codes for a record's edit state, from NONE 0 to DELETE 3.
 */
package com.cyretro.amis.data.entities.profile

enum class EStateMaster(val value: Int) {
    NONE(0),
    ADD(1),
    EDIT(2),
    DELETE(3)
}
