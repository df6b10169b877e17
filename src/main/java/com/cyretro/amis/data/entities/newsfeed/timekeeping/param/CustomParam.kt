package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import java.util.Calendar

/**
 * Year defaults to the current calendar year, read when each instance is created.
 */
data class CustomParam(
    var Year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Any? = null,
    var Status: Int? = null
)
