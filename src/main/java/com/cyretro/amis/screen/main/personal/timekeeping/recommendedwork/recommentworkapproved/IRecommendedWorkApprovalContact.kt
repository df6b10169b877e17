/*
 * Declares the contract between an approval screen's view and its presenter: the presenter exposes
 * operations for loading, filter options, overdue checks and request updates, and the view
 * declares the callbacks that take results and errors.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.param.BaseParamCAB
import java.util.ArrayList

interface IRecommendedWorkApprovalContact {
    interface IRecommendedWorkApprovalView : IBaseView {
        /**
         * Both the list and the total are nullable, so implementations must cope with a missing
         * page or count.
         */
        fun onSuccessMissionAllowance(list: ArrayList<RecommendedWorkEntity>?, total:Int?)
        fun onFail(error: String?)
        fun onLimitSend(limit: Any?)
        fun onSuccessUpdateRequestMissionAllowance()
    }

    interface IRecommendedWorkApprovalPresenter : IBasePresenter {
        /**
         * The result comes through the sameApprover callback, not a return value, and the Int it
         * receives may be null.
         */
        fun checkSameApprover(status: Int,listId:String,sameApprover:(Int?)->Unit)

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>

        fun getYearOptions(): ArrayList<ObjectPopup>

        fun getMissionAllowance(body: BaseParamCAB)

        /**
         * typeCheck defaults to "MissionAllowance", and the consumer may receive a null response.
         */
        fun checkOverDue(listIDSelected: String?,typeCheck:String = "MissionAllowance", consumer: (OverdueResponse?) -> Unit)

        fun updateRequestMissionAllowance(body:UpdateRequestParam)
    }
}
