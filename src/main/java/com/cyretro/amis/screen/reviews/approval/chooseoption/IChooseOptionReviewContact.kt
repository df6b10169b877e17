/*
 * Contract pairing the option picker's view and presenter interfaces; neither adds members beyond
 * its base.
 */
package com.cyretro.amis.screen.reviews.approval.chooseoption

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IChooseOptionReviewContact {
    interface IChooseOptionReviewView : IBaseView
    interface IChooseOptionReviewPresenter:IBasePresenter
}
