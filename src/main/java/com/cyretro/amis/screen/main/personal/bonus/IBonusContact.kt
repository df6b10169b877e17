package com.cyretro.amis.screen.main.personal.bonus

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.bonus.BonusDetail
import com.cyretro.amis.data.entities.bonus.BonusParam
import com.cyretro.amis.data.param.bonus.CheckUnreadParam
import com.cyretro.amis.data.param.bonus.ConfirmBonusParam

interface IBonusContact {

    interface IBonusView : IBaseView {
        /** Null when the period has no bonus slip (or the request failed). */
        fun getBonusDetailSuccess(response: BonusDetail?)

        fun confirmCancelBonusSuccess(res: Boolean?)

        /** True when all feedback on the slip has been read. */
        fun checkUnreadFeedBackSuccess(res: Boolean?)
    }

    interface IBonusPresenter : IBasePresenter {
        fun getBonusDetail(param: BonusParam)

        fun confirmCancelBonus(param: ConfirmBonusParam)

        fun checkUnreadFeedBack(param: CheckUnreadParam)
    }
}
