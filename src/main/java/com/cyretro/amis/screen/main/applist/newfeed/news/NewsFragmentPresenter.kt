package com.cyretro.amis.screen.main.applist.newfeed.news

import com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory.NewsByCategoryPresenter

/** The news tab pages a category's articles as the category's own screen does. */
typealias NewsFragmentPresenter = NewsByCategoryPresenter
