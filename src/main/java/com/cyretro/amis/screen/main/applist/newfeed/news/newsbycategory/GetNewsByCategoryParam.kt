package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

class GetNewsByCategoryParam(
    var Filter: String? = null
)
