/*
 * Row model pairing an application type key with its pending request count.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

data class ToMeObject(
    val typeApplication: String,
    val count: Int
)
