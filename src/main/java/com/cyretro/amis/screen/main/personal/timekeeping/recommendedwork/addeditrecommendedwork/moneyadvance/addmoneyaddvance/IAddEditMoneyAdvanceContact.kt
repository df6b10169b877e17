/*
 * Declares the view and presenter contract for the add/edit money-advance screen, whose presenter
 * exposes only the total calculation.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IAddEditMoneyAdvanceContact {
    interface IAddEditMoneyAdvanceView : IBaseView

    interface IAddEditMoneyAdvancePresenter : IBasePresenter {
        /**
         * Callers that omit maxValue get 0 subtracted, so the result equals amount times price.
         */
        fun calculateTotal(amount: Int, price: Long, maxValue: Long? = 0): Long
    }
}
