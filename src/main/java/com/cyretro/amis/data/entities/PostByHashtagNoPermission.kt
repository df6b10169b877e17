package com.cyretro.amis.data.entities

import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem

/**
 * The row of a hashtag feed that stands for the posts with the hashtag the user may not see.
 */
class PostByHashtagNoPermission(
    var noPermissionPostCount: Int = 0
) : IBaseNewsFeedItem
