package com.cyretro.amis.screen.main.applist.group.pinnedgroup

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.screen.main.applist.group.GroupRowAdapter

/**
 * The groups the user pinned, shown in a row at the top.
 */
class PinnedGroupAdapter(list: ArrayList<Group>, onClick: (Int?) -> Unit) : GroupRowAdapter(list, onClick)
