package com.cyretro.amis.screen.main.applist.newfeed.postdetail

/** The object whose like is being sent from the post detail screen. */
class ObjectLiking
