package com.cyretro.amis.screen.main.applist.group.joinnedgroup

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.screen.main.applist.group.GroupRowAdapter

/**
 * The groups the user has joined, the first limit of them.
 */
class JoinedGroupAdapter(limit: Int, list: ArrayList<Group>, onClick: (Int?) -> Unit) : GroupRowAdapter(list, onClick) {
    init {
        setLimit(limit)
    }
}
