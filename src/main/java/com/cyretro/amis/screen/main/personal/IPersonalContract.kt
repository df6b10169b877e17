/*
 * Defines the contract between a view and its presenter. Some presenter methods deliver results
 * through the callback passed in. The view methods accept user details, two counts and an app list
 * given as one String.
 */
package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift

interface IPersonalContract {
    interface IPersonalView : IBaseView {
        fun setUserInfo(userCode: String?, jobPositionName: String?, organizationName: String?)
        /**
         * The default of 0 applies only when the argument is omitted, and an explicit null is
         * still accepted, so implementations must handle null.
         */
        fun bindCountNeedToDo(count: Int? = 0)
        fun bindCountNeedToDoUniform(count: Int? = 0)
        fun getListAppSuccess(listAppOld: String)
    }

    interface IPersonalPresenter : IBasePresenter {
        fun getApprovalRequest(isTypeOfMe: Boolean, successConsumer: (OverApproval?) -> Unit)
        fun getRequestAmount(successConsumer: (RequestAmountEntity) -> Unit)
        fun getRoomBookingUserInfo()
        fun getUserContactInfo()
        fun getUserNewFeedInfo(userID: String)
        /**
         * The callback parameter is itself nullable, so implementations must allow for having no
         * consumer to call.
         */
        fun getTotalNumberOfNotifications(consumer: ((Int?) -> Unit)?)
        /**
         * The consumer receives the list together with a Boolean flag, so one callback serves both
         * flag values.
         */
        fun getCountRequest(consumer : (list: ArrayList<CountRequest>, isMeRequest : Boolean) -> Unit)
        fun getProcessAmount(successConsumer: (RequestAmountEntity?) -> Unit)
        fun getListWelFare()
        fun getTotalUniformAndWelFare()
        fun getAllUniformProcess()
        fun getListApp()
        fun checkEmployeeMisa(consumer: (Boolean?) -> Unit)
        /**
         * The success callback takes no arguments, so it only signals completion. isRetry defaults
         * to false and may also be null.
         */
        fun getInstallApp(isRetry: Boolean? = false, successConsumer: () -> Unit)
        fun getTimeKeepingRemote(consumer: (WorkingShift?) -> Unit)
        fun getTimeSheetConfig()
    }
}
