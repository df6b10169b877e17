/*
 * Pin-post date screen contract: the view sends a PinPostNewFeedParam through pinPostNewFeed and
 * receives the outcome in pinPostNewFeedSuccess.
 */
package com.cyretro.amis.screen.main.applist.newfeed.pinpost

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam

/**
 * Hợp đồng về cắm bài viết
 */
interface ISelectDateTimePinPostContract {
    interface ISelectDateTimePinPostView : IBaseView {
        /**
         * The shown fragment acts on this only when the flag is true.
         */
        fun pinPostNewFeedSuccess(success: Boolean?)
    }

    interface ISelectDateTimePinPostPresenter : IBasePresenter {
        fun pinPostNewFeed(param: PinPostNewFeedParam)
    }
}
