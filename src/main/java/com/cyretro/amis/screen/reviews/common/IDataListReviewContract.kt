/*
 * Pairs the data list review view and presenter with the base interfaces and adds no members.
 */
package com.cyretro.amis.screen.reviews.common

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IDataListReviewContract {

    interface IDataListReviewView : IBaseView

    interface IDataListReviewPresenter : IBasePresenter
}
