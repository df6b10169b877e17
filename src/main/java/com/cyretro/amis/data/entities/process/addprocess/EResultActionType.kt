/*
 * Names three result actions, each tied to a fixed integer code.
 */
package com.cyretro.amis.data.entities.process.addprocess

enum class EResultActionType(val value: Int) {
    SHOW(1),
    HIDE(2),
    CHANGE_VALUE(3)
}
