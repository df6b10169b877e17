/*
 * Declares the view and presenter contracts for a tab that fetches approval requests and sends,
 * deletes or approves several kinds of timekeeping requests. Most presenter operations report back
 * through the matching ITabPublicDetailsView callbacks. The later methods instead take lambdas
 * that the presenter calls directly.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam

interface ITabNeedToApproveOfMeContact {

    interface ITabPublicDetailsView : IBaseView {

        /**
         * The request list may arrive as null, so implementations must handle that case.
         */
        fun getApprovalRequestSuccess(overApproval: OverApproval?)
        /**
         * Like the other onLimit callbacks, this one receives an untyped, nullable limit that the
         * view must inspect or cast itself.
         */
        fun onLimitSendOverTime(limit: Any?)
        fun onSendOvertimeSuccess( )
        fun onDeleteOvertimeSuccess( )
        fun onSuccessDeleteMissionAllowance()
        fun onSuccessUpdateRequestMissionAllowance()
        fun onLimitSendAttendance(limit: Any?)
        /**
         * The attendance callbacks carry the affected entity, unlike the overtime and mission
         * allowance callbacks, which carry nothing.
         */
        fun sendAttendanceSuccess(item: LeaveApplicationEntity)
        fun sendAttendanceFailed()
        fun deleteAttendanceSuccess(item: LeaveApplicationEntity)
        fun deleteAttendanceFailed()

        /**
         * A shared failure callback whose message may be null.
         */
        fun onFail(error: String?)
        fun onLimitSendUpdateTimeKeeper(limit: Any?)
        fun sendUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperFailed()

        fun onLimitSendRecommendWork(limit: Any?)

    }

    interface ITabPublicDetailsPresenter : IBasePresenter {
        fun getApprovalRequest(isTypeOfMe: Boolean)
        fun sendOvertimeDraft(overtime: OverTime)
        fun deleteOvertime(id: Int)
        fun sendAttendance(item: LeaveApplicationEntity)
        fun deleteAttendance(item: LeaveApplicationEntity)
        fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)
        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)

        /**
         * This overload and the one above both take a nullable parameter, so a call passing a bare
         * null is ambiguous and needs an explicit cast.
         */
        fun sendUpdateTimeKeeper(updateTimeKeeperParam : AddEditLateInEarlyOutParam?)
        fun deleteMissionAllowance(id: Int?)
        fun updateRequestMissionAllowance(body: UpdateRequestParam)
        /**
         * The result is returned through the consumer, possibly as null, rather than through a
         * view callback.
         */
        fun detailAttendance(attendanceId: Int, consumer: (data: AttendanceResponse?) -> Unit)
        /**
         * Only a success lambda is accepted, and it takes no arguments, so failure has no path
         * through this signature.
         */
        fun approveOrReject(
            status: Int,
            list: ArrayList<TimeKeepRemoteEntity>,
            callBackSuccess: () -> Unit
        )

        /**
         * Applies one newStatus to every id in listId as a single batch.
         */
        fun approveRequestChangeShift(
            listId: ArrayList<Int>,
            newStatus:Int,
            successConsumer: ()->Unit
        )
        fun deleteChangeShift(
           id: Int,
            consumer: ()->Unit
        )

    }
}
