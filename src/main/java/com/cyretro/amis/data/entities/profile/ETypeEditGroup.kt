/*
 * Codes 1 to 3 for whether group editing is allowed, not allowed or not set.
 */
package com.cyretro.amis.data.entities.profile

enum class ETypeEditGroup(val value: Int) {
    ALLOW(1),
    NOT_ALLOW(2),
    NOT_SETTING(3)
}
