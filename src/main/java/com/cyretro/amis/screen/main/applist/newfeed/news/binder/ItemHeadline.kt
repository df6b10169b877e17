package com.cyretro.amis.screen.main.applist.newfeed.news.binder

import com.cyretro.amis.data.entities.newsfeed.PostEntity

/** The first article of a category, shown large on top. */
class ItemHeadline(val post: PostEntity?)
