/*
 * Declares the contract between the bonus feedback screen and its presenter, where each presenter
 * request has a matching view callback.
 */
package com.cyretro.amis.screen.main.personal.bonus.feedback

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.bonus.BonusFeedBack
import com.cyretro.amis.data.param.bonus.AddFeedBackResponse
import com.cyretro.amis.data.param.bonus.BonusFeedBackParam
import com.cyretro.amis.data.param.bonus.SendFeedbackParam

import java.util.ArrayList

interface IBonusFeedback {

    interface IBonusFeedbackView : IBaseView {

        /**
         * Receives null when the request fails and also when the response has no page data.
         */
        fun getListFeedBackSuccess(list: ArrayList<BonusFeedBack>?)

        /**
         * res is null on failure, and isAdd is the flag that was given to addFeedBack.
         */
        fun addFeedBackSuccess(res: AddFeedBackResponse?, isAdd: Boolean?)

        fun deleteFeedBackSuccess(res: BonusFeedBack?)

    }

    interface IBonusFeedbackPresenter : IBasePresenter {

        fun getListFeedBack(param: BonusFeedBackParam)

        fun addFeedBack(param: SendFeedbackParam, isAdd: Boolean?)

        fun deleteFeedBack(bonusFeedbackID: Int?)

    }

}
