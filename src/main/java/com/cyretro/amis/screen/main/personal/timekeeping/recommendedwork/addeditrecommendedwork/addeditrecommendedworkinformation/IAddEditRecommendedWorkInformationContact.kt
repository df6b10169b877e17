/*
 * Defines the contract between the work recommendation information screen and its presenter. The
 * presenter loads, saves, deletes and resubmits the record, handles notes, loads configuration and
 * totals payment advances. It reports each outcome through a matching view callback, or through
 * onFail, onDuplicateApplication, onInvalidApproverRequest or onLimitSend. The leave-day
 * calculation and the overdue check are different: their results go to a consumer lambda passed by
 * the caller, not to the view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.response.base.DuplicateApplication
import java.util.ArrayList

interface IAddEditRecommendedWorkInformationContact {
    interface IAddEditRecommendedWorkInformationView : IBaseView {
        fun onAddEditNoteSuccess(note: Note?, isAdd: Boolean? = false)
        fun onSuccessAddAndEditMissionAllowance()
        fun getConfigMissionAllowanceSuccess(timeSheetConfig: TimeSheetConfig?)
        fun onSuccessUpdateRequestMissionAllowance(sendTop: Boolean? = false)
        fun onSuccessDeleteMissionAllowance()
        fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?)
        fun onFail(error: String?)
        /**
         * Receives the values worked out by sumTotalPrice from the payment advance list.
         */
        fun viewTotalPrice(amount: Int, totalPrice: Long)
        fun onDuplicateApplication(item: DuplicateApplication?)
        fun onInvalidApproverRequest()
        /**
         * limit is typed as Any?, so the receiver must check its type before using it.
         */
        fun onLimitSend(limit: Any?)
    }

    interface IAddEditRecommendedWorkInformationPresenter : IBasePresenter {
        fun addAndEditNote(body: Note, isAdd: Boolean? = false)
        fun getDetailMissionAllowance(id: Int?)
        fun getConfigMissionAllowance()
        fun addAndEditMissionAllowance(body: DetailRecommendedWorkEntity?)
        fun deleteMissionAllowance(id: Int?)
        fun updateRequestMissionAllowance(body: UpdateRequestParam, sendTop: Boolean? = false)
        fun saveToUserOption(detail: DetailRecommendedWorkEntity)
        fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>)
        /**
         * The count arrives as a nullable Double through consumer, not through a view method.
         */
        fun calculateLeaveDay(
            from: String,
            to: String,
            employeeId: Int,
            consumer: ((value: Double?) -> Unit)
        )
        /**
         * type defaults to "MissionAllowance", so callers pass it only for another kind of
         * request, and the response given to consumer may be null.
         */
        fun checkOverDue(
            parameter: String?,
            type: String = "MissionAllowance",
            consumer: (OverdueResponse?) -> Unit
        )
    }
}
