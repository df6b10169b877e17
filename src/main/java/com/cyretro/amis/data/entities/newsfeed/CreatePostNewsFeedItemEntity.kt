package com.cyretro.amis.data.entities.newsfeed

/**
 * The create-post box at the head of the news feed.
 */
class CreatePostNewsFeedItemEntity : IBaseNewsFeedItem
