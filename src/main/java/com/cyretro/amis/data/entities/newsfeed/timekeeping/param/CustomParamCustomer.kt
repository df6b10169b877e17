package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import java.util.Calendar

/**
 * Same shape as CustomParam, except IsViewUser is typed Int here.
 */
data class CustomParamCustomer(
    var Year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Int? = null,
    var Status: Int? = null
)
