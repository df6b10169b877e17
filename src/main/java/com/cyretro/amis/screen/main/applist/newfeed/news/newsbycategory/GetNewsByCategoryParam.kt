package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import com.google.gson.annotations.SerializedName
class GetNewsByCategoryParam(
    @SerializedName("Filter") var filter: String? = null
)
