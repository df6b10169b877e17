/*
 * When invoked with true, disables load-more, requests a fresh first page as a swipe and scrolls
 * the feed list to the top; false does nothing.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R

/**
 * Xử lý reload newsfeed
 */
class ReloadFeedCallback(private val fragment: NewsFeedFragment) : (Boolean) -> Unit {
    private fun reloadFeed(shouldReload: Boolean) {
        if (shouldReload) {
            fragment.canLoadMore = false
            (fragment.mPresenter as INewFeedContract.INewFeedPresenter).getListNewsFeed(
                "",
                false,
                true,
                -1
            )
            // The fragment's view must exist here, since the !! throws if the callback runs after
            // the view is destroyed.
            fragment.view!!.findViewById<RecyclerView>(R.id.rvData).scrollToPosition(0)

        }
    }

    override fun invoke(shouldReload: Boolean) {
        reloadFeed(shouldReload)
    }
}
