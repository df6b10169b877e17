/*
 * Declares the contract between the list of my own mission allowance applications and its
 * presenter. The presenter methods start loads, updates and deletes. Each outcome comes back
 * through its own view callback, and errors come back through onFail.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import android.content.Context
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.param.BaseParamCAB
import java.util.ArrayList

/**
 * What the screen and its presenter call on each other.
 */
interface IRecommendedWorkOfMeContact {
    interface IRecommendedWorkOfMeView : IBaseView {
        fun onInvalidApproverRequest()
        fun onLimitSend(limit: Any?)
        /**
         * The page of items arrives with a total count, and both may be null.
         */
        fun onSuccessMissionAllowance(list: ArrayList<RecommendedWorkEntity>?, total: Int?)
        fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?)
        fun onSuccessDeleteMissionAllowance()
        fun onSuccessUpdateRequestMissionAllowance()
        fun onFail(error: String?)
    }

    interface IRecommendedWorkOfMePresenter : IBasePresenter {
        fun getMissionAllowance(body: BaseParamCAB)
        fun updateRequestMissionAllowance(body: RecommendedWorkEntity)
        fun deleteMissionAllowance(id: Int?)
        /**
         * Filter options are built as ObjectPopup lists; the state options need a Context.
         */
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getYearOptions(): ArrayList<ObjectPopup>
    }
}
