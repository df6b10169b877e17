/*
 * Combines a group, a user, a pending count and two admin flags, all nullable with null defaults.
 */
package com.cyretro.amis.data.model

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.entities.newsfeed.searchgroup.User

data class GroupOverview(
    var Group: Group? = null,
    var User: User? = null,
    var Pendings: Int? = null,
    var IsLastAdmin: Boolean? = null,
    var IsAdminGroup: Boolean? = null,
)
