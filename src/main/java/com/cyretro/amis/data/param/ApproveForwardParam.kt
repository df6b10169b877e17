/*
 * Carries lists of room and event IDs, both null by default.
 */
package com.cyretro.amis.data.param

data class ApproveForwardParam(
    var ListRoomID: ArrayList<Int>? = null,
    var ListEventID: ArrayList<Int>? = null
)
