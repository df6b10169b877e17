package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeBirthdayFilterEnum
import com.cyretro.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class NewFeedNotificationPresenter(
    view: INewFeedNotificationContract.INewFeedNotificationView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedNotificationContract.INewFeedNotificationView, BaseModel>(view, disposable),
    INewFeedNotificationContract.INewFeedNotificationPresenter {

    /** Các thông báo đang hiển thị: sinh nhật, nhân sự và các trang đã tải */
    val listNotify = ArrayList<NewFeedNotificationEntity>()

    /** Lấy thông báo nhân sự lỗi: lần tải danh sách ngay sau đó được gửi chậm lại một giây */
    var isDelayRefresh = false

    private var needUpdateCount = false

    override fun createModel(): BaseModel = BaseModel()

    override fun getNotifications(context: Context, param: NewFeedNotificationParam, needUpdateCount: Boolean) {
        try {
            if (needUpdateCount) {
                // làm mới: sinh nhật hôm nay -> thông báo nhân sự -> trang đầu (các callback gọi tiếp)
                listNotify.clear()
                isDelayRefresh = false
                this.needUpdateCount = true
                model?.async(this, NewFeedAPIClient.newInstance().loadBirthDay(TimeBirthdayFilterEnum.TODAY.code),
                    BirthdayListCallback(context, this, param))
                return
            }
            var request = ServiceRetrofit.newInstance().getNotificationNewFeed(param)
            if (isDelayRefresh) {
                isDelayRefresh = false
                request = request.delaySubscription(1, TimeUnit.SECONDS)
            }
            model?.async(this, request,
                object : ICallbackResponse<ListNotificationDataEntity> {
                    override fun onSuccess(response: ListNotificationDataEntity?) {
                        mergeList(response?.data ?: arrayListOf())
                        if (this@NewFeedNotificationPresenter.needUpdateCount) {
                            view.updateNewNotifyCount(response)
                        }
                        this@NewFeedNotificationPresenter.needUpdateCount = false
                        view.getDataSuccess(buildListValid())
                    }

                    override fun onFail(error: String?) {
                        this@NewFeedNotificationPresenter.needUpdateCount = false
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
        list.forEach { item ->
            if (item.notificationID == null || listNotify.none { it.notificationID == item.notificationID }) listNotify.add(item)
        }
    }

    /**
     * Danh sách hiển thị: mới nhất trước, tiêu đề "Hôm nay" trước các thông báo từ đầu ngày nay và
     * "Trước đó" trước các thông báo cũ hơn
     */
    private fun buildListValid(): ArrayList<NewFeedNotificationEntity> {
        listNotify.removeAll { TodayOrBeforeFilter.instance(it) }
        listNotify.sortWith(BuildListValidDescendingComparator1())
        val startOfToday = Calendar.getInstance().apply { DateTimeUtil.resetTimeInDayToStart(this) }.time
        val (today, before) = listNotify.partition {
            (DateTimeUtil.getDateFromString(it.createdDate, DateTimeUtil.SERVER_DATE_TIME_PATTERN) ?: Date(0)) >= startOfToday
        }
        val result = ArrayList<NewFeedNotificationEntity>()
        if (today.isNotEmpty()) result.add(header(ENewFeedNotificationType.TODAY))
        result.addAll(today)
        if (before.isNotEmpty()) result.add(header(ENewFeedNotificationType.BEFORE))
        result.addAll(before)
        return result
    }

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
            if (MISACommon.haveAppPermission("AMISProcess", apps)) calls.add(service.markAllAsReadProcess())
            if (MISACommon.haveAppPermission(context.getString(R.string.key_employee), apps)) calls.add(service.markAllAsReadCnB())
            if (MISACommon.haveAppPermission(context.getString(R.string.key_request), apps)) calls.add(service.markAllAsReadRequest())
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
        model?.async(this, ServiceRetrofit.newInstance().updateViewNotification(item.id_2 ?: ""), UpdateViewNotifyCallback())
    }
}
