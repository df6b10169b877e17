package com.cyretro.amis.screen.main.applist.newfeed.news.binder

/** The row at the end of the list while the next page loads. */
class ItemLoading
