/*
 * Holds a sort field and flag, defaulting to PublishDate with SortDesc as the string "true".
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

class SortItem {
    var SortSelector: String = "PublishDate"
    var SortDesc: String = "true"
}
