/*
 * Lists two user actions, each carrying a fixed integer code in value.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

enum class UserActionEnum(val value: Int) {
    VTCV(1),
    CCTC(2);
}
