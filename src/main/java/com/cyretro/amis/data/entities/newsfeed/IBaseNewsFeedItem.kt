package com.cyretro.amis.data.entities.newsfeed

/**
 * An item of the news feed list: a post, the create-post box or the birthday list.
 */
interface IBaseNewsFeedItem
