/*
 * Paging request for a category's articles: page index, ten per page unless set, a filter string,
 * and a sort that defaults to one SortItem serialized as JSON.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import com.google.gson.annotations.SerializedName
class GetNewsByCategoryParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = 10,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("Sort") var sort: String? = com.google.gson.Gson().toJson(arrayListOf(SortItem()))
)
