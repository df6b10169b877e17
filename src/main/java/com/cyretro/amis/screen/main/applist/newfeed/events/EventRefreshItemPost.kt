/*
 * Carries a changed post, its list position, change kind and screen code.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.PostEntity

class EventRefreshItemPost(val position: Int, val type: EItemPostChange, val postItem: PostEntity,
                           val screenCode: Int)
