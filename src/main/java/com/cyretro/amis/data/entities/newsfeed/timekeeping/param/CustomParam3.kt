package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

/**
 * A plain class rather than a data class, so it has no generated equals, hashCode or copy.
 */
class CustomParam3 {
    var Step: Int? = null

    var RequestType: Int? = null

    var EmployeeID: Int? = null

    var ApplicationID: Int? = null
}
