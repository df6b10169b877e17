/*
 * Drives a notification-detail screen for HR notices such as birthdays and personal
 * accomplishments. It loads the notice list for a time filter, loads emotion groups and mention
 * candidates for the comment box, and posts comments to the related news-feed post. Results reach
 * the view through callbacks, while network requests go through model?.async together with the
 * shared CompositeDisposable. Each comment sent is recorded in preferences under
 * CACHE_COMMENT_HR_NOTIFY as an employee and notice ID pair, which
 * buildListItemDisplayFromHRMNotify later reads to mark items already commented. For
 * accomplishment and other notices, the post ID is fetched first and the comment is sent only
 * after that.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeBirthdayFilterEnum
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.HRNotifyCache
import com.cyretro.amis.data.entities.newsfeed.PostAutoParam
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.amis.data.entities.newsfeed.notification.ENotificationDetailType
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyBusiness
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Collections

/**
 * The view and disposable are handed to BasePresenter; the only state held here is the emotion
 * group list below, which lasts as long as the presenter.
 */
class NewFeedNotificationDetailPresenter(view: INewFeedNotificationDetailContract.INewFeedNotificationDetailView, disposable: CompositeDisposable) :
    BasePresenter<INewFeedNotificationDetailContract.INewFeedNotificationDetailView, BaseModel>(
        view,
        disposable
    ), INewFeedNotificationDetailContract.INewFeedNotificationDetailPresenter {

    /**
     * Danh sach nhom cam xuc
     */
    var listEmotionGroupEntity: ArrayList<EmotionGroupEntity>? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmotionGroup(
        activity: BaseActivity<*>,
        callback: (() -> Unit)?
    ) {
        // Resolves emotion groups from three sources in order: the in-memory list, then the JSON
        // stored under STICKERS in preferences, then the API. The callback fires right after the
        // list is set on the first two paths, and on the API path only when CommentModel calls
        // back; an exception skips it entirely.
        try {
            val listEmotionStr = AppPreferences.getString("STICKERS")
            // Neu ko co cache data
            if (listEmotionGroupEntity.isNullOrEmpty()) {
                // Load data API
                if (listEmotionStr.isNullOrEmptyOrBlankValue()) {
                    // Data fetched here is kept only in memory; nothing in this method writes it
                    // to preferences.
                    CommentModel().getEmotionGroup(activity, this.compositeDisposable) { listEmotion ->
                        this.listEmotionGroupEntity = listEmotion
                        callback?.invoke()
                    }
                } else {
                    // Load data cache
                    val type = object : TypeToken<ArrayList<EmotionGroupEntity>>() {}.type
                    // A parse that yields null or an empty list leaves the field empty, so the
                    // next call reads the cache again.
                    this.listEmotionGroupEntity =
                        MISACommon.convertJsonToList(
                            (listEmotionStr ?: ""),
                            type
                        )
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListNotificationDetail(isShowShimmer: Boolean, timeFilter: TimeFilterEnum) {
        // Shimmer is turned off in both request callbacks, including the empty-response case.
        this.view.setShimmerLoading(isShowShimmer)
        var fDate = ""
        var tDate = ""
        DateTimeUtil.getTimeFilterByEnumTimezoneVn(timeFilter) { fromDate, toDate ->
            fDate = DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""
            tDate = DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""
        }
        // The birthday endpoint takes its own period code, so each supported filter maps to the
        // matching TimeBirthdayFilterEnum code; any other filter falls back to the TODAY code.
        val type = when (timeFilter) {
            TimeFilterEnum.TODAY -> TimeBirthdayFilterEnum.TODAY.code
            TimeFilterEnum.TOMORROW -> TimeBirthdayFilterEnum.TOMORROW.code
            TimeFilterEnum.THIS_WEEK -> TimeBirthdayFilterEnum.THIS_WEEK.code
            TimeFilterEnum.THIS_MONTH -> TimeBirthdayFilterEnum.THIS_MONTH.code
            else -> TimeBirthdayFilterEnum.TODAY.code
        }
        this.model?.async(this, NewFeedAPIClient.newInstance().loadBirthDay(type), object :
            ICallbackResponse<ArrayList<HRNotifyItem>> {
            override fun onFail(error: String?) {
                view.setShimmerLoading(false)
                view.getListNotificationSuccess(null)
            }

            override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
                // An empty or null response reaches the view as null rather than as an empty list.
                if (response.isNullOrEmpty()) {
                    view.getListNotificationSuccess(null)
                } else {
                    // Single-day filters are shown flat; longer periods such as THIS_WEEK or
                    // THIS_MONTH are grouped under day headers by groupItemsByDate, which delivers
                    // the list to the view itself.
                    if (timeFilter != TimeFilterEnum.TODAY && timeFilter != TimeFilterEnum.TOMORROW) {
                        groupItemsByDate(response)
                    } else {
                        view.getListNotificationSuccess(response)
                    }
                }
                view.setShimmerLoading(false)
            }
        })
    }

    /**
     * Turns a flat birthday list into a headed list: each item gets a dd/MM time label, items are
     * sorted by month and day, and each distinct label gets one HEADER item carrying the label in
     * timeStamp, followed by its items. For example, birthdays on 05/04, 30/03 and 05/04 become
     * header 30/03 with its item, then header 05/04 with its two items. The list passed in is
     * changed in place.
     */
    private fun groupItemsByDate(list: ArrayList<HRNotifyItem>) {
        try { list.forEach {
            // An item with no birthDate falls back to the current time, so it lands under today's
            // day and month.
            val date = it?.birthDate ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
            it?.time = DateTimeUtil.convertDateTime(date, "dd/MM")
        }
        // Sorts the "dd/MM" strings by month first, then day. For example, "30/03" sorts before
        // "05/04". Items with a null time compare as equal.
        Collections.sort(list) { o1, o2 ->
            o1?.time?.let { monthDayKey(it).compareTo(monthDayKey(o2?.time)) } ?: 0
        }
        // LinkedHashMap keeps insertion order, so groups come out in the sorted order produced
        // above.
        val groupedMap = LinkedHashMap<String, ArrayList<HRNotifyItem>>()
        list.forEach {
            if (it == null) return@forEach
            val key = it.time
            if (key != null && groupedMap.containsKey(key)) {
                groupedMap[key]?.add(it)
            } else {
                // The first item with a given label starts a new group; later items with that
                // label are appended by the branch above.
                groupedMap[key ?: ""] = arrayListOf(it)
            }
        }
        val resultList: ArrayList<HRNotifyItem> = arrayListOf()
        for ((key, value) in groupedMap) {
            resultList.add(HRNotifyItem(timeStamp = key, type = ENotificationDetailType.HEADER.code))
            resultList.addAll(value)
        }
        view.getListNotificationSuccess(resultList)
        view.setShimmerLoading(false)
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Reverses the day and month parts so that plain string comparison orders by month first:
     * "30/03" becomes "03/30" and "05/04" becomes "04/05". A null time gives an empty string,
     * which sorts before any label.
     */
    private fun monthDayKey(time: String?): String {
        return time?.split("/")?.reversed()?.joinToString("/") ?: ""
    }


    /**
     * Fetches one page of users that can be mentioned for the keyword, excluding the given user,
     * then hands the view that page minus users already in listTemp.
     */
    override fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, isRefresh: Boolean, listTemp: ArrayList<MentionUser>?) {
        try {
            val mentionUserBodyRequest = MentionUserBodyRequest()
            val quickSearchMention = QuickSearchMention().apply {
                this.searchValue = keyWord
            }
            mentionUserBodyRequest.quickSearch = quickSearchMention
            // Bo loc loai tru user co userID truyen vao
            val filter = "[[\"UserID\",\"<>\",\"$userID\"]]"
            // Ma hoa Base64 bo loc, bo ky tu xuong dong
            mentionUserBodyRequest.filter = Base64.encodeToString(filter.toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", "")
            // A refresh always restarts at page 1; otherwise the page follows from the count
            // already loaded by integer division, so 40 loaded items with a page size of 20 give
            // 40 / 20 + 1 = 3.
            mentionUserBodyRequest.pageIndex = if (isRefresh) {
                1
            } else {
                itemLoaded / mentionUserBodyRequest.pageSize + 1
            }
            CommentModel().getMentionUsers(compositeDisposable, mentionUserBodyRequest) { listUserMention ->
                this.view.getMentionUsersDone(this.validateList(listUserMention, listTemp),isRefresh)
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Validate lai mention user
     */
    private fun validateList(
        listMentionUser: ArrayList<MentionUser>?,
        listTemp: ArrayList<MentionUser>?
    ): ArrayList<MentionUser>? {
        // If either list is null or empty, the server list is returned as is, null included;
        // otherwise null entries and users whose userID already appears in listTemp are dropped,
        // keeping server order.
        return if (listMentionUser.isNullOrEmpty() || listTemp.isNullOrEmpty()) {
            listMentionUser
        } else {
            val listResult: ArrayList<MentionUser> = arrayListOf()
            listMentionUser.forEach { mentionUser ->
                if (mentionUser != null && !listTemp.any { temp -> temp.userID == mentionUser.userID }) {
                    listResult.add(mentionUser)
                }
            }
            listResult
        }
    }

    /**
     * Xu ly su kien comment mot thong bao tu HRM
     */
    override fun sendComment(entity: HRNotifyItem, type: ETypeSendPost) {
        try {
            // Birthday notices already carry their postID, while the other two types look it up
            // first; any other type sends nothing.
            when(type) {
                ETypeSendPost.BIRTHDAY -> {
                    this.sendMessage(entity)
                }
                ETypeSendPost.PERSONAL_ACCOMPLISHMENT -> {
                    this.sendMessagePersonalAccomplishment(entity)
                }
                ETypeSendPost.OTHERS -> {
                    this.sendMessageOther(entity)
                }
                else -> {}
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Gui comment cho mot thong bao
     */
    private fun sendMessage(entity: HRNotifyItem) {
        try {
            // Appends the current user's ID after a semicolon, so the field builds up as a
            // semicolon-separated list, with an empty segment when no user is cached. The entity
            // is changed before the request, so it keeps the new value even if sending fails.
            entity.userCommentInNotify = "${entity.userCommentInNotify ?: ""};${AppPreferences.getCacheUser()?.userID ?: ""}"
            // A sticker is sent as markup whose st attribute is the image name before its first
            // dot, for example "smile.png" gives st="smile"; with no image the body image is null
            // and only text is sent.
            val content = if (!entity.bodyImage.isNullOrEmptyOrBlankValue()) {
                "<i class=\"img-sticker sticker\" st=\"${(entity.bodyImage ?: "").split(".")[0]}\">"
            } else {
                null
            }
            this.view.showDialogLoading()
            // The text goes inside a paragraph tag, and the tagged users and the updated commenter
            // list travel with the comment.
            val param = CommentParam(convertTextContent = "<p>${entity.textContent}</p>", bodyImage = content, postID = entity.postID,  listTagUsers = entity.listTagUsers, userCommentInNotify = entity.userCommentInNotify)
            model?.async(compositeDisposable, NewFeedAPIClient.newInstance().insertComment(param),object : ICallbackResponse<CommentItemEntity> {
                override fun onSuccess(response: CommentItemEntity?) {
                    view.hideDialogLoading()
                    // Only a non-null response counts as success; the entity is then passed back
                    // and recorded in the local comment cache, while both failure paths report
                    // null to the view.
                    if (response != null) {
                        view.sendBirthdayMessageDone(entity)
                        cacheComment(entity)
                    } else {
                        view.sendBirthdayMessageDone(null)
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.sendBirthdayMessageDone(null)
                }
            } )
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Gui tin nhan khac
     */
    private fun sendMessageOther(entity: HRNotifyItem) {
        try {
            // The comment is sent only once the post lookup finds a post; if the lookup finds none
            // or fails, the consumer never runs and neither the loading dialog nor any result
            // reaches the view.
            this.getPostOthers(entity) {
                entity.postID = it
                this.sendMessage(entity)
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Gui tin danh hieu ca nhan
     */
    private fun sendMessagePersonalAccomplishment(entity: HRNotifyItem) {
        try {
            // Same flow as sendMessageOther, with the post found through the personal
            // accomplishment endpoint.
            this.getPostPersonalAccomplishment(entity) {
                entity.postID = it
                this.sendMessage(entity)
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Lay postID cua tin khác
     */
    fun getPostOthers(entity: HRNotifyItem, consumer: (postID: Int) -> Unit) {
        try {
            // The lookup uses the first origin employee's first business notice ID, or an empty ID
            // when a nullable part is missing; items built by buildListItemDisplayFromHRMNotify
            // hold exactly one employee with one business entry.
            val hrNotifyID = entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.hRNotifyID ?: ""
            val postAutoParam = PostAutoParam(hrNotifyID)
            this.model?.async(this, NewFeedAPIClient.newInstance().getPostOthers(postAutoParam), object : ICallbackResponse<ArrayList<PostEntity>> {
                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    if (!response.isNullOrEmpty()) {
                        // Only the first returned post authored by that employee is used; no
                        // match, a missing postID or an empty response ends the flow without
                        // calling the consumer.
                        val postEntity = response.firstOrNull { it.authorID == entity.listOriginEmployee?.get(0)?._EmployeeID } ?: return
                        consumer.invoke(
                            (postEntity.postID  ?: return).toInt()
                        )
                    }
                }

                // Failures are ignored here, so the caller gets no signal.
                override fun onFail(error: String?) {}
            })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Lay postID cua tin chuc mung danh hieu
     */
    fun getPostPersonalAccomplishment(entity: HRNotifyItem, consumer: (postID: Int) -> Unit) {
        try {
            val hrNotifyID = entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.hRNotifyID ?: ""
            // Same post selection as getPostOthers, but the notice ID is passed directly instead
            // of being wrapped in PostAutoParam.
            this.model?.async(this, NewFeedAPIClient.newInstance().getPostPersonalAccomplishment(hrNotifyID), object : ICallbackResponse<ArrayList<PostEntity>> {
                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    if (!response.isNullOrEmpty()) {
                        val postEntity = response.firstOrNull { it.authorID == entity.listOriginEmployee?.get(0)?._EmployeeID } ?: return
                        consumer.invoke(
                            (postEntity.postID ?: return).toInt()
                        )
                    }
                }

                override fun onFail(error: String?) {}
            })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun loadNotificationHrNotify(hrNotifyID: String) {
        try {
            this.model?.async(this, NewFeedAPIClient.newInstance().loadNotificationHrNotify(hrNotifyID), object : ICallbackResponse<ArrayList<HRNotifyItem>> {
                override fun onFail(error: String?) {
                    // On failure the shimmer is stopped and null reported; on success the view
                    // receives the response as is, null or not, and the shimmer is not changed.
                    this@NewFeedNotificationDetailPresenter.view.setShimmerLoading(false)
                    this@NewFeedNotificationDetailPresenter.view.loadNotificationHrNotifySuccess(null)
                }

                override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
                    if (response == null) {
                        this@NewFeedNotificationDetailPresenter.view.loadNotificationHrNotifySuccess(null)
                    } else {
                        this@NewFeedNotificationDetailPresenter.view.loadNotificationHrNotifySuccess(response)
                    }
                }
            })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Splits one HR notice covering several employees into one item per employee. Each item holds
     * that employee alone, with the business entry whose hRNotifyID matches the employee's
     * _HRNotifyID, or an empty HRNotifyItem if none matches. Items found in the local comment
     * cache get the current user's ID as userCommentInNotify. The employee objects are changed in
     * place, and a null notice yields an empty list while an exception yields whatever was built
     * so far.
     */
    override fun buildListItemDisplayFromHRMNotify(notifyHRItem: HRNotifyItem?) : ArrayList<HRNotifyItem>? {
        /**
         * Tach moi nhan vien thanh mot item, neu da comment truoc do thi cap nhat lai userCommentInNotify
         */
        val listNotification = arrayListOf<HRNotifyItem>()
        try {
            val user = AppPreferences.getCacheUser()
            return try {
               notifyHRItem?.let { itemNotify ->
                   itemNotify.listOriginEmployee?.forEach { notify ->
                       val listHrNotifyBusiness = itemNotify.listHRNotifyBusiness
                       val notifyItem = HRNotifyItem()
                       // Lay business co hRNotifyID trung voi _HRNotifyID cua nhan vien
                       val notifyBusiness = listHrNotifyBusiness?.firstOrNull { business -> business.hRNotifyID == notify._HRNotifyID } ?: HRNotifyItem()
                       notify._ListHRNotifyBusiness = arrayListOf(notifyBusiness)
                       notify.listOrganizationUnitNameAccomplishment = notifyBusiness.listOrganizationUnitNameAccomplishment
                       notifyItem.hRNotifyType = itemNotify.hRNotifyType
                       notifyItem.listOriginEmployee = arrayListOf(notify)
                       // This check depends on the business entry set just above, since the cache
                       // is matched on its hRNotifyID.
                       if (this.isAlreadyCommentNotifyFromHRM(notifyItem)) {
                           notifyItem.userCommentInNotify = user?.userID
                       }
                       listNotification.add(notifyItem)
                   }
                   listNotification
               } ?: listNotification
            } catch (exception: Exception) {
                MISACommon.handleException(exception)
                return listNotification
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
        return listNotification
    }

    /**
     * Kiem tra comment ve thong bao nay chua
     */
    private fun isAlreadyCommentNotifyFromHRM(entity: HRNotifyItem) : Boolean {
        try {
            val currentGroupIds = getListCommentBefore()
            /**
             * Chua co cache comment nao trong local thi tra ve false
             */
            if (currentGroupIds.isNullOrEmpty()) {
                return false
            }
            // A cached entry matches only when both its notice ID and employee ID equal those of
            // the item's first employee; entries without a notice ID are skipped. The cache is
            // read from preferences on each call, so once per employee while building the list.
            currentGroupIds.forEach { currentGroup ->
                if (currentGroup.hrNotifyID != null) {
                    if (currentGroup.hrNotifyID == entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.hRNotifyID &&
                        currentGroup.employeeID == entity.listOriginEmployee?.get(0)?._EmployeeID
                    ) {
                        return true
                    }
                }
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
        return false
    }

    /**
     * Cache lai ban tin chuc mung sinh nhat da comment
     */
    private fun cacheComment(entity: HRNotifyItem) {
        try {
            // Reads the full list, appends one entry and writes the whole list back as JSON under
            // the key that getListCommentBefore reads. No duplicate check is made, so commenting
            // again on the same notice adds another equal entry.
            var currentGroupIds = getListCommentBefore()
            val tmpGroupIds = entity.listOriginEmployee?.get(0)?._EmployeeID
            currentGroupIds.add(
                HRNotifyCache(
                    employeeID = tmpGroupIds,
                    hrNotifyID = entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.hRNotifyID
                )
            )
            AppPreferences.setString(
                "CACHE_COMMENT_HR_NOTIFY",
                MISACommon.convertObjectToJson(currentGroupIds)
            )
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Lay list comment truoc do - tu cache short share preference
     */
    private fun getListCommentBefore() : ArrayList<HRNotifyCache> {
        // Returns a new mutable list in every case: empty when the key is missing or empty, when
        // parsing yields null, or when reading throws, so callers can add to it or iterate without
        // null checks.
        return try {
            val cacheCommentNotify = AppPreferences.getString("CACHE_COMMENT_HR_NOTIFY")
            var currentGroupIds: ArrayList<HRNotifyCache>
            if (cacheCommentNotify.isNullOrEmpty()) {
                currentGroupIds = arrayListOf()
            } else {
                val type = object : TypeToken<ArrayList<HRNotifyCache>>() {}.type
                // Mapping voi preference neu bi null thi tao mot list mac dinh
                currentGroupIds = MISACommon.convertJsonToList(cacheCommentNotify, type) ?: arrayListOf()
            }
            currentGroupIds
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
            arrayListOf()
        }
    }

}
