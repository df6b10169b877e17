/*
 * Names integer sub-codes by value, for example Success is 200.
 */
package com.cyretro.amis.data.entities.process.detailprocess

enum class SubCodeEnum(val value: Int) {
    AppIsNotInstall(701),
    NotPermision(403),
    ErrorSystem(700),
    Success(200)
}
