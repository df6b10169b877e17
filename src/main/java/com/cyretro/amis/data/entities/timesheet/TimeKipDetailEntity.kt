/*
 * Holds four nullable integers, Beginning, OutMid, ComeMid and End, each defaulting to null.
 */
package com.cyretro.amis.data.entities.timesheet

data class TimeKipDetailEntity (
    var BeginningKip: Int? = null,
    var OutMidKip: Int? = null,
    var ComeMidKip: Int? = null,
    var EndKip: Int? = null
)
