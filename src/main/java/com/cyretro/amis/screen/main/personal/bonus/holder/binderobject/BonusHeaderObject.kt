/*
 * Immutable value holding a single header name string, compared by value.
 */
package com.cyretro.amis.screen.main.personal.bonus.holder.binderobject

data class BonusHeaderObject(
    val headerName : String
)
