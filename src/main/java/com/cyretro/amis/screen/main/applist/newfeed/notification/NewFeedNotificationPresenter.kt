/*
 * Builds the list for the notification tab. A refresh clears listNotify and only starts the
 * birthday request, handing BirthdayListCallback the context, the presenter and the param to go on
 * from there. getHRNotification passes its reply to NewFeedHRNotificationCallback in the same way.
 * A non-refresh call loads one page of app notifications. Every page reply is merged into
 * listNotify without repeating IDs, tagged with the screen it opens, then filtered, sorted newest
 * first and split under Today and Before headers before it goes to the view.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeBirthdayFilterEnum
import com.cyretro.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationRawData
import com.cyretro.amis.data.entities.newsfeed.notification.NotificationConstant
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * listNotify, isDelayRefresh and needUpdateCount persist between calls and are read and changed by
 * the replies to earlier requests, so the order of replies decides what the view receives.
 */
class NewFeedNotificationPresenter(
    view: INewFeedNotificationContract.INewFeedNotificationView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedNotificationContract.INewFeedNotificationView, BaseModel>(view, disposable),
    INewFeedNotificationContract.INewFeedNotificationPresenter {

    /** Các thông báo đang hiển thị: sinh nhật, nhân sự và các trang đã tải */
    val listNotify = ArrayList<NewFeedNotificationEntity>()

    /** Lấy thông báo nhân sự lỗi: lần tải danh sách ngay sau đó được gửi chậm lại một giây */
    var isDelayRefresh = false

    /**
     * Stays true across a refresh's chained requests until the next page reply; only a successful
     * reply while it is true reports the unread count, and both success and failure clear it.
     */
    private var needUpdateCount = false

    override fun createModel(): BaseModel = BaseModel()

    override fun getNotifications(context: Context, param: NewFeedNotificationParam, needUpdateCount: Boolean) {
        try {
            if (needUpdateCount) {
                // làm mới: sinh nhật hôm nay -> thông báo nhân sự -> trang đầu (các callback gọi tiếp)
                listNotify.clear()
                // Clears any delay left from an earlier refresh so it does not carry into this
                // one.
                isDelayRefresh = false
                this.needUpdateCount = true
                model?.async(this, NewFeedAPIClient.newInstance().loadBirthDay(TimeBirthdayFilterEnum.TODAY.code),
                    BirthdayListCallback(context, this, param))
                return
            }
            // A non-refresh call requests one page with param exactly as the caller built it.
            var request = ServiceRetrofit.newInstance().getNotificationNewFeed(param)
            if (isDelayRefresh) {
                isDelayRefresh = false
                // The flag is cleared before delaying, so only this one request waits the extra
                // second.
                request = request.delaySubscription(1, TimeUnit.SECONDS)
            }
            model?.async(this, request,
                object : ICallbackResponse<ListNotificationDataEntity> {
                    override fun onSuccess(response: ListNotificationDataEntity?) {
                        // A null response or null data merges nothing, but the list is still
                        // rebuilt and sent.
                        mergeList(response?.data ?: arrayListOf())
                        if (this@NewFeedNotificationPresenter.needUpdateCount) {
                            view.updateNewNotifyCount(response)
                        }
                        this@NewFeedNotificationPresenter.needUpdateCount = false
                        // The view always receives the whole rebuilt list, not just the new page.
                        view.getDataSuccess(buildListValid())
                    }

                    override fun onFail(error: String?) {
                        this@NewFeedNotificationPresenter.needUpdateCount = false
                        // On failure the view still receives whatever listNotify already holds.
                        view.getDataSuccess(buildListValid())
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Thông báo nhân sự (khen thưởng, sự cố - kỷ luật, ...): NewFeedHRNotificationCallback gộp vào danh sách
     */
    fun getHRNotification(context: Context, param: NewFeedNotificationParam) {
        model?.async(this, NewFeedAPIClient.newInstance().loadHRNotify(), NewFeedHRNotificationCallback(this, context, param))
    }

    /** Gộp vào danh sách, bỏ các thông báo đã có */
    fun mergeList(list: List<NewFeedNotificationEntity>) {
        // Example: a page that repeats one notification ID from the previous page adds only the
        // new ones. Items without an ID are always added. fillNavigate runs even for duplicates
        // that end up dropped.
        list.forEach { item ->
            fillNavigate(item)
            if (item.notificationID == null || listNotify.none { it.notificationID == item.notificationID }) listNotify.add(item)
        }
    }

    /**
     * Màn hình mà thông báo mở (NewFeedNotificationFragment đọc rawDataEntity và typeNavigateScreen): RawData
     * của máy chủ đọc thành rawDataEntity, loại màn hình theo Action; thông báo không có RawData hoặc có Action
     * không mở màn hình nào đi theo các nhánh khác của danh sách
     */
    private fun fillNavigate(item: NewFeedNotificationEntity) {
        // Skips items that are already filled and items whose rawData is missing or is not a JSON
        // object.
        if (item.rawDataEntity != null || item.rawData?.isJsonObject != true) return
        // With no action, or an action and app that match no screen, the item keeps neither a
        // screen type nor a parsed rawDataEntity.
        item.typeNavigateScreen = typeNavigate(item.action ?: return, item.fromAppCode) ?: return
        item.rawDataEntity = Gson().fromJson(item.rawData, NewFeedNotificationRawData::class.java)
    }

    /** Loại màn hình theo Action của máy chủ (NotificationConstant) và ứng dụng gửi */
    private fun typeNavigate(action: String, appCode: String?): ENewFeedTypeNavigateNotification? = when {
        // The first matching branch wins. Example: "Newsfeed_Notify_Approve_Comment_Post" stops
        // here as APPROVE_POST before the Comment check below. "Newsfeed_Comment_Group" becomes a
        // post comment, not a group.
        action == NotificationConstant.Newsfeed_Request_Me_Approve_Initiative -> ENewFeedTypeNavigateNotification.INITIATIVE_APPROVE_REQUEST
        action.startsWith("Newsfeed_Notify_Approve") && action.endsWith("Post") -> ENewFeedTypeNavigateNotification.APPROVE_POST
        action.startsWith("Newsfeed_") && action.contains("Comment") -> ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT
        action.startsWith("Newsfeed_") && (action.contains("Post") || action.contains("Poll")) -> ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST
        action == NotificationConstant.Newsfeed_Invite_Me_Join_Group -> ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_INVITE
        action.endsWith("Request_Join_Group") -> ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_REQUEST
        action.startsWith("Newsfeed_") && action.contains("Group") -> ENewFeedTypeNavigateNotification.NAVIGATE_GROUP
        // From here on the checks match substrings anywhere in the action, so an action holding
        // "_Attendance_" opens attendance even if it also contains "Salary".
        action.contains("_Attendance_") -> ENewFeedTypeNavigateNotification.NAVIGATE_ATTENDANCE
        action.contains("_OverTime_") -> ENewFeedTypeNavigateNotification.NAVIGATE_OVERTIME
        action.contains("_LateInEarlyOut_") -> ENewFeedTypeNavigateNotification.NAVIGATE_LATE_IN_EARLY_OUT
        action.contains("_MissionAllowance_") -> ENewFeedTypeNavigateNotification.NAVIGATE_MISSION_ALLOWANCE
        action.contains("_UpdateTimeKeeper_") -> ENewFeedTypeNavigateNotification.NAVIGATE_UPDATE_TIMEKEEPER
        action.contains("_ChangeShift_") -> ENewFeedTypeNavigateNotification.NAVIGATE_CHANGE_SHIFT
        // A Process_ action ending in _Group opens the group comment view; any other Process_
        // action opens the plain detail.
        action.startsWith("Process_") -> if (action.endsWith("_Group")) ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
            else ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
        // Salary is tested before Bonus, so an action naming both goes to salary. Question or
        // Feedback picks the feedback screen.
        action.contains("Salary") -> if (action.contains("Question") || action.contains("Feedback")) ENewFeedTypeNavigateNotification.NAVIGATE_SALARY_FEEDBACK
            else ENewFeedTypeNavigateNotification.NAVIGATE_SALARY
        action.contains("Bonus") -> if (action.contains("Question") || action.contains("Feedback")) ENewFeedTypeNavigateNotification.NAVIGATE_BONUS_FEEDBACK
            else ENewFeedTypeNavigateNotification.NAVIGATE_BONUS
        action.startsWith("PushEmployee") -> if (action.endsWith("Uniform")) ENewFeedTypeNavigateNotification.NAVIGATE_UNIFORM
            else ENewFeedTypeNavigateNotification.NAVIGATE_WELFARE
        action == NotificationConstant.PushToEmployeeUpdateProfile -> ENewFeedTypeNavigateNotification.NAVIGATE_PROFILE
        action == NotificationConstant.PushToEmployeeMissingAttachment -> ENewFeedTypeNavigateNotification.NAVIGATE_PROFILE_ATTACHMENT
        // The sending app is used only when no action pattern matched, and anything else gets no
        // screen.
        appCode == "BookingRoom" -> ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL
        appCode == "Review" -> ENewFeedTypeNavigateNotification.NAVIGATE_REVIEW_APP
        else -> null
    }

    /**
     * Danh sách hiển thị: mới nhất trước, tiêu đề "Hôm nay" trước các thông báo từ đầu ngày nay và
     * "Trước đó" trước các thông báo cũ hơn
     */
    private fun buildListValid(): ArrayList<NewFeedNotificationEntity> {
        // Removes entries from listNotify itself, not just from the result, wherever
        // TodayOrBeforeFilter.instance returns true.
        listNotify.removeAll { TodayOrBeforeFilter.instance(it) }
        // Sorts listNotify in place; the partition below keeps this order within each group.
        listNotify.sortWith(BuildListValidDescendingComparator1())
        val startOfToday = Calendar.getInstance().apply { DateTimeUtil.resetTimeInDayToStart(this) }.time
        // A createdDate that does not parse counts as Date(0) and goes under Before. Example:
        // today 08:00 is in Today, while yesterday 23:59 is in Before.
        val (today, before) = listNotify.partition {
            (DateTimeUtil.getDateFromString(it.createdDate, DateTimeUtil.SERVER_DATE_TIME_PATTERN) ?: Date(0)) >= startOfToday
        }
        val result = ArrayList<NewFeedNotificationEntity>()
        // A header is added only when its group is non-empty. With two today and none before, the
        // result is the Today header, then the two items; an empty list stays empty.
        if (today.isNotEmpty()) result.add(header(ENewFeedNotificationType.TODAY))
        result.addAll(today)
        if (before.isNotEmpty()) result.add(header(ENewFeedNotificationType.BEFORE))
        result.addAll(before)
        return result
    }

    /**
     * A header row carries only the type code, in both type_2 and viewType, with no notification
     * data.
     */
    private fun header(type: ENewFeedNotificationType) = NewFeedNotificationEntity().apply {
        type_2 = type.code
        viewType = type.code
    }

    /** Mỗi thông báo nhân sự (trừ sự cố - kỷ luật) thành một dòng */
    fun mergeNotify(context: Context, notify: ArrayList<HRNotifyItem>): ArrayList<NewFeedNotificationEntity> =
        ArrayList(notify.filter { EHRNotifyType.enumOf(it.hRNotifyType) != EHRNotifyType.IncidentDiscipline }
            .map { hrNotifyEntity(it, it.textContent) })

    /** Thông báo sự cố - kỷ luật: một dòng mỗi thông báo, nội dung là loại sự cố */
    fun incidentDisciplineList(context: Context, notify: ArrayList<HRNotifyItem>): ArrayList<NewFeedNotificationEntity> =
        ArrayList(notify.filter { EHRNotifyType.enumOf(it.hRNotifyType) == EHRNotifyType.IncidentDiscipline }
            .map { hrNotifyEntity(it, context.getString(R.string.notify_incident_discipline, it.incidentTypeName ?: "")) })

    /**
     * Also changes the HRNotifyItem passed in, setting its content and createDate. The row is
     * dated by timeStamp and marked viewed and not new.
     */
    private fun hrNotifyEntity(item: HRNotifyItem, content: String?) = NewFeedNotificationEntity().apply {
        item.notificationContent = content
        item.createDate = item.timeStamp
        notifyHRItem = item
        createdDate = item.timeStamp
        isView = true
        isNew = false
    }

    override fun markAllAsRead(context: Context) {
        try {
            val apps = AppPreferences.cacheUser.applications ?: ""
            val service = ServiceRetrofit.newInstance()
            val calls = arrayListOf(service.markAllAsRead())
            // The base mark-all call always goes. The process, employee and request calls are
            // added only when haveAppPermission finds that app in the user's applications.
            if (MISACommon.haveAppPermission("AMISProcess", apps)) calls.add(service.markAllAsReadProcess())
            if (MISACommon.haveAppPermission(context.getString(R.string.key_employee), apps)) calls.add(service.markAllAsReadCnB())
            if (MISACommon.haveAppPermission(context.getString(R.string.key_request), apps)) calls.add(service.markAllAsReadRequest())
            // toList waits for every call. The view gets true only if each response reports
            // success, and false on any error. For example, three calls with one success=false
            // give false.
            compositeDisposable.add(
                Observable.merge(calls).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list -> view.markAllAsDone(list.all { it.success }) }, { view.markAllAsDone(false) })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateViewNotify(item: NewFeedNotificationEntity) {
        // The reply goes to UpdateViewNotifyCallback; this method does not notify the view.
        model?.async(this, ServiceRetrofit.newInstance().updateViewNotification(item.id_2 ?: ""), UpdateViewNotifyCallback())
    }
}
