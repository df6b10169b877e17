/*
 * Declares empty view and presenter contracts that connect the add/edit screen's presenter to its
 * view through the base interfaces.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IAddEditRecommendedWorkContact {
    interface IAddEditRecommendedWorkView : IBaseView {
    }

    interface IAddEditRecommendedWorkPresenter : IBasePresenter {
    }
}
