package com.cyretro.amis.screen.main.applist.newfeed.news

class NewsCategoryObject(
    var ID: Int? = null
)
