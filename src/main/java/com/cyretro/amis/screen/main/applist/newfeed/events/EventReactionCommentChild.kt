/*
 * Carries one comment item entity as a single read-only payload.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

class EventReactionCommentChild (
    val commentItemEntity: CommentItemEntity
)
