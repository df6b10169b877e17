/*
 * Receives link taps that lead to a post or a group.
 */
package com.cyretro.amis.screen.notes

interface IClickLinkConsumer {
    fun toPostDetail(postId: Int, inGroup: Boolean)
    fun toGroupDetail(id: Int)
}
