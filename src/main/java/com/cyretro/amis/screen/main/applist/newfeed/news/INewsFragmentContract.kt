package com.cyretro.amis.screen.main.applist.newfeed.news

import com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory.INewsByCategoryContract

/**
 * One category's articles in the news tab: the same view as the category's own screen.
 */
interface INewsFragmentContract {
    interface INewsView : INewsByCategoryContract.INewsByCategoryView
}
