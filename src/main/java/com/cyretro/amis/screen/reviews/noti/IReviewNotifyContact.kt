/*
 * Contract pairing the notification view with a presenter that parses a notification JSON string.
 */
package com.cyretro.amis.screen.reviews.noti

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IReviewNotifyContact {
    interface IReviewNotifyView: IBaseView

    interface IReviewNotifyPresenter: IBasePresenter {
        fun getDataNotify(data: String)
    }
}
