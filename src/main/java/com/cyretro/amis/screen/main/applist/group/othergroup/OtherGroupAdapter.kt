package com.cyretro.amis.screen.main.applist.group.othergroup

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.screen.main.applist.group.GroupRowAdapter

/**
 * The groups suggested to the user (or that they manage); the screen sets how many show.
 */
class OtherGroupAdapter(list: ArrayList<Group>, onClick: (Int?) -> Unit) : GroupRowAdapter(list, onClick)
