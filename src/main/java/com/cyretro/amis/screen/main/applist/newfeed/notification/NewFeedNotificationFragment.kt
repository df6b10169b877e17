/*
 * Shows the user's notification list, loads it in pages through the presenter and opens the
 * matching screen when an item is tapped. initView registers the fragment on the EventBus, builds
 * appCode from the cached user's app permissions and sets up the recycler, listeners and first
 * load; without an appCode nothing is ever requested and the no-data view is shown. The presenter
 * reports back through getDataSuccess, updateNewNotifyCount and markAllAsDone, and MainActivity's
 * badge is updated through decreaseNotificationCount and updateNotificationCount. A tap goes
 * through the adapter callback to one of the navigate helpers and then to updateViewNotify.
 * rvNotification and adapter are lateinit, so initRvData must run before anything that loads or
 * reads the list.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.customview.dialogs.DialogWarning
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.amis.data.entities.newsfeed.notification.EventDetailTemp
import com.cyretro.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationRawData
import com.cyretro.amis.data.entities.newsfeed.notification.RawDataProcess
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.EventReselectTab
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.ETabSelect
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.newfeed.gift.detail.GiftMessageActivity
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.amis.screen.main.assistant.AssistantManagerActivity
import com.cyretro.amis.screen.main.personal.bonus.BonusActivity
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.amis.screen.process.OverviewProcessActivity
import com.cyretro.amis.screen.reviews.noti.ReviewNotifyActivity
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * consumerChat is invoked when the chat area is tapped; if it is null, that tap does nothing.
 */
class NewFeedNotificationFragment(var consumerChat: (() -> Unit)? = null) :
    BaseFragment<NewFeedNotificationPresenter>(),
    INewFeedNotificationContract.INewFeedNotificationView {
    /**
     * Assigned in initRvData; loadMoreData, setShimmerLoading and getDataSuccess all read it, so
     * they depend on initView having run first.
     */
    private lateinit var rvNotification: ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>
    /**
     * Extra key under which the process execution id is passed to OverviewProcessActivity.
     */
    private val PROCESS_DETAIL_ID = "Process_Id"
    /**
     * Extra key under which the benefit id is passed to WelfareMainActivity.
     */
    private var WELFARE_DETAIL_ID = "Welfare_Id"
    /**
     * Semicolon-terminated list of permitted app codes; an empty value disables every load. The
     * trailing ";" is removed with dropLast(1) before each request, so "Newsfeed;AMISProcess;" is
     * sent as "Newsfeed;AMISProcess".
     */
    var appCode: String = ""

    /** Tab của MainActivity chứa fragment này: chọn lại tab đó thì cuộn lên đầu / tải lại */
    private val tabToScroll = ETabSelect.NOTIFICATION
    /**
     * Created in initRvData; loadMoreData reads its last item as the paging cursor.
     */
    private lateinit var adapter: NewFeedNotificationAdapter

    /**
     * Checks five app codes in a fixed order against the cached user's applications string (null
     * treated as "") and appends each permitted one followed by ";". A user permitted only
     * Newsfeed gets "Newsfeed;"; a user with none gets "".
     */
    private fun buildAppcode(): String {
        val builder = StringBuilder()
        if (MISACommon.haveAppPermission(
                getString(R.string.key_employee),
                AppPreferences.cacheUser.applications ?: ""
            )
        ) {
            builder.append(getString(R.string.key_employee)).append(";")
        }
        if (MISACommon.haveAppPermission(
                getString(R.string.key_request),
                AppPreferences.cacheUser.applications ?: ""
            )
        ) {
            builder.append(getString(R.string.key_request)).append(";")
        }
        if (MISACommon.haveAppPermission(
                "Newsfeed",
                AppPreferences.cacheUser.applications ?: ""
            )
        ) {
            builder.append("Newsfeed").append(";")
        }
        if (MISACommon.haveAppPermission(
                MISAConstant.APP_ROOM_BOOKING_CODE,
                AppPreferences.cacheUser.applications ?: ""
            )
        ) {
            builder.append(MISAConstant.APP_ROOM_BOOKING_CODE)
                .append(";")
        }

        if (MISACommon.haveAppPermission(
                "AMISProcess", AppPreferences.cacheUser.applications ?: ""
            )
        ) {
            builder.append("AMISProcess").append(";")
        }
        return builder.toString()
    }

    /**
     * Decides whether a tapped item with no raw data or gift children opens
     * NewFeedNotificationDetailActivity. Items without HR notify data always open it, while HR
     * items of type Training, Benefit or an unrecognised type (enumOf returning null) return
     * silently without navigating.
     */
    private fun checkTypeNavigateHRMNotify(item: NewFeedNotificationEntity) {
        try {
            val isNavigate = if (item.notifyHRItem != null) {
                when (EHRNotifyType.enumOf(item.notifyHRItem?.hRNotifyType)) {
                    EHRNotifyType.Training -> {
                        false
                    }
                    EHRNotifyType.Benefit -> {
                        false
                    }
                    null -> {
                        false
                    }
                    else -> {// other HR notify types open the detail screen
                        true
                    }
                }
            } else {
                true
            }
            if (!isNavigate) {
                return
            }
            // The whole entity is serialised to JSON and passed under "LIST_ITEM", so the detail
            // screen gets every field the list item holds.
            val intent = Intent(mActivity, NewFeedNotificationDetailActivity::class.java)
            Log.e("LIST_ITEM", MISACommon.convertObjectToJson(item))
            intent.putExtra("LIST_ITEM", MISACommon.convertObjectToJson(item))
            navigator.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * giảm bằng -1 số thông báo còn lại (dùng khi xem chi tiết, read 1 notifiaction)
     */
    private fun decreaseNotificationCount() {
        try {
            // The badge is only changed when the host is MainActivity; under any other host this
            // does nothing.
            if (mActivity is MainActivity) {
                (mActivity as MainActivity).decreaseNotificationCount()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires the three header controls; requireView throws if the view does not exist yet, and that
     * is reported through handleException.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivVoice).setOnClickListener {
                MISACommon.disableView(it)
                // The assistant screen is started only inside the callback handed to
                // requestPermissionMicro, not directly from the click.
                mActivity.requestPermissionMicro {
                    navigator.startActivity(
                        Intent(
                            mActivity,
                            AssistantManagerActivity::class.java
                        )
                    )
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rlChat).setOnClickListener {
                consumerChat?.invoke()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivAllMarkRead).setOnClickListener {
                MISACommon.disableView(it)
                // The outcome of marking everything read comes back through markAllAsDone, which
                // reloads the list on success.
                mPresenter.markAllAsRead(mActivity)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvData() {
        try {
            rvNotification = requireView().findViewById(R.id.rvData)
            // Tap dispatch: items whose action is "HR_Create_TakeLeavePlanSummary" are ignored
            // entirely, including the view update. Otherwise raw data goes to
            // navigateNotification, then single or grouped gift children go to
            // navigateGiftMessageDetail, then the two greeting-card actions are handled here, and
            // anything left goes to checkTypeNavigateHRMNotify.
            adapter = NewFeedNotificationAdapter(mActivity, null) { it, needUpdateViewNotify ->
                if (it.action != "HR_Create_TakeLeavePlanSummary") {
                    if (it.rawDataEntity != null) {
                        navigateNotification(it.rawDataEntity!!, it)
                    } else if (it.notifyChild != null || it.listNotifyChild != null) {
                        navigateGiftMessageDetail(it)
                    } else {
                        // Both greeting-card actions open GiftMessageActivity with a one-card list
                        // built from id_2 and senderName; they differ only in FOR_RECEIVER.
                        if (it.action.equals("Newsfeed_Reply_GreetingCard") ||
                            it.action.equals("Newsfeed_Send_GreetingCard")
                        ) {
                            if (it.action.equals("Newsfeed_Send_GreetingCard")) {
                                val intent =
                                    Intent(mActivity, GiftMessageActivity::class.java)
                                val listBirthDayCard = ArrayList<BirthdayCardEntity>()
                                listBirthDayCard.add(
                                    BirthdayCardEntity(
                                        it.id_2,
                                        it.senderName
                                    )
                                )
                                intent.putExtra(
                                    "LIST_BIRTHDAY_CARD_ENTITY",
                                    Gson().toJson(listBirthDayCard)
                                )
                                // A sent card opens in receiver mode.
                                intent.putExtra("FOR_RECEIVER", true)
                                navigator.startActivity(intent)
                            } else if (it.action.equals("Newsfeed_Reply_GreetingCard")) {
                                val intent =
                                    Intent(mActivity, GiftMessageActivity::class.java)
                                val listBirthDayCard = ArrayList<BirthdayCardEntity>()
                                listBirthDayCard.add(
                                    BirthdayCardEntity(
                                        it.id_2,
                                        it.senderName
                                    )
                                )
                                intent.putExtra(
                                    "LIST_BIRTHDAY_CARD_ENTITY",
                                    Gson().toJson(listBirthDayCard)
                                )
                                // A reply opens with FOR_RECEIVER false.
                                intent.putExtra("FOR_RECEIVER", false)
                                navigator.startActivity(intent)
                            }
                        } else {
                            checkTypeNavigateHRMNotify(item = it)
                        }
                    }

                    // Runs after whichever branch handled the tap; the adapter's flag decides
                    // whether the item is marked viewed and the badge lowered.
                    updateViewNotify(it, needUpdateViewNotify)
                }
            }
            // build() is called after the adapter and load-more listener are attached, so both are
            // in place when the list is built.
            rvNotification.setLoadMoreListener {
                loadMoreData()
            }.setAdapter(adapter).build()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Pages by date: the createdDate of the last loaded item is sent as the cursor. No request is
     * made without an appCode or when that item has no createdDate, which also is what the
     * non-null assertion below relies on.
     */
    private fun loadMoreData() {
        if (!appCode.isNullOrEmptyOrBlankValue() && adapter.getItem(adapter.itemCount - 1)?.createdDate != null) {
            mPresenter.getNotifications(
                mActivity,
                NewFeedNotificationParam(
                    appCode = appCode.dropLast(1),
                    createDate = (adapter.getItem(adapter.itemCount - 1)?.createdDate)!!,
                )
            )
        }
    }

    /**
     * Builds the card list for GiftMessageActivity. A single child wins over a list: it produces
     * one card from the parent entity's own notificationID and senderName, while a child list
     * produces one card per child from each child's values, e.g. three children give three cards.
     */
    private fun navigateGiftMessageDetail(it: NewFeedNotificationEntity) {
        try {
            var listbirthCardEntity: ArrayList<BirthdayCardEntity>? = when {
                it.notifyChild != null -> {
                    // xem chi tiết sự kiện riêng lẻ
                    arrayListOf(
                        BirthdayCardEntity(
                            it.notificationID,
                            it.senderName
                        )
                    )
                }
                it.listNotifyChild != null -> {
                    // danh sách thông báo sự kiện
                    arrayListOf<BirthdayCardEntity>().apply {
                        it.listNotifyChild?.forEach {
                            add(
                                BirthdayCardEntity(
                                    it.notificationID,
                                    it.senderName
                                )
                            )
                        }
                    }
                }
                else -> {
                    // Only the caller in initRvData invokes this, and it does so only when one of
                    // the two children is non-null, so this empty list is reached only from other
                    // callers.
                    arrayListOf()
                }
            }
            val intent =
                Intent(mActivity, GiftMessageActivity::class.java)
            intent.putExtra(
                "LIST_BIRTHDAY_CARD_ENTITY",
                Gson().toJson(listbirthCardEntity)
            )
            // Receiver mode is on for both send actions, single and group; any other action opens
            // as sender.
            intent.putExtra(
                "FOR_RECEIVER",
                it.action.equals("Newsfeed_Group_Send_GreetingCard") ||
                        it.action.equals("Newsfeed_Send_GreetingCard")
            )
            startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Routes a raw-data notification by its typeNavigateScreen. Each branch builds its own intent
     * and returns; any exception thrown while reading raw data, parsing JSON or starting the
     * activity reaches the outer catch and leaves the user on this screen.
     */
    private fun navigateNotification(
        rawData: NewFeedNotificationRawData,
        it: NewFeedNotificationEntity,
    ) {
        try {
            when (it.typeNavigateScreen) {
                // Items marked NONE are still passed on to updateViewNotify by the caller.
                ENewFeedTypeNavigateNotification.NONE -> {
                    return
                }

                // Initiative approval and post approval are not opened in the app; a warning
                // dialog asks the user to use the web version and its accept handler is empty.
                ENewFeedTypeNavigateNotification.INITIATIVE_APPROVE_REQUEST -> {
                    val dialogWarning =
                        DialogWarning.newInstance(
                            ttlDialog = null,
                            cnDialog = getString(R.string.please_use_web_version_initiative)
                        ).apply {
                            setOnClickAccept(object : DialogWarning.OnClickAccept {
                                override fun onClickAccept() {
                                }

                            })
                        }
                    dialogWarning.show(getParentFragmentManager())
                    return
                }

                ENewFeedTypeNavigateNotification.APPROVE_POST -> {
                    val dialogWarning =
                        DialogWarning.newInstance(
                            ttlDialog = null,
                            cnDialog = getString(R.string.please_use_web_version)
                        ).apply {
                            setOnClickAccept(object : DialogWarning.OnClickAccept {
                                override fun onClickAccept() {
                                }

                            })
                        }
                    dialogWarning.show(getParentFragmentManager())
                    return
                }

                // The post detail screen receives a PostEntity with only its id and author set;
                // NEED_SCROLL_BOTTOM is true only for the comment type, so the screen opens at the
                // comments.
                ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT, ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST, ENewFeedTypeNavigateNotification.INNOVATION -> {
                    val postEntity = PostEntity().apply {
                        postID = rawData.postID
                        authorID = rawData.authorID
                        authorName = rawData.authorName
                    }
                    val intent = Intent(mActivity, PostDetailActivity::class.java)
                    intent.putExtra("IS_SHOW_KEY_BROAD", false)
                    intent.putExtra("POST_ITEM", postEntity)
                    intent.putExtra(
                        "NEED_SCROLL_BOTTOM",
                        it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT
                    )
                    navigator.startActivity(
                        intent
                    )
                    return
                }

                ENewFeedTypeNavigateNotification.NAVIGATE_PROFILE -> {
                    processNavigateProfile(
                        it,
                        rawData,
                    )
                    return
                }

                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE -> {
                    // The flag arrives as text and is trimmed, with null treated as "": " true "
                    // becomes "true" and sets the flag, while "TRUE" or "" clear it. When isMisa()
                    // is false the flag is true whatever the text says.
                    val isTimekeepingApplication = rawData.isTimeKeepingApplication?.trim() ?: ""
                    if (isTimekeepingApplication == "True" || isTimekeepingApplication == "true" || !MISACommon.isMisa()) {
                        processNavigateTimeSheetRemote(
                            it,
                            rawData,
                        )
                    } else {
                        processNavigateTimeSheetRemote(
                            it,
                            rawData,
                            false
                        )
                    }

                    return
                }
                // Only the raw-data ID and the enum are passed; DetailCnBActivity selects its
                // content from the enum.
                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE_APPROVED_OR_REJECT -> {
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    intent.putExtra(MISAConstant.ID, rawData.ID)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    startActivity(intent)
                    return
                }

                // eventDetail is a JSON array and only the first element's ID is passed; a null
                // value is parsed as "", and an empty array throws at get(0), so nothing is
                // opened.
                ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL -> {
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    val data = MISACommon.convertJsonToList<EventDetailTemp>(
                        rawData.eventDetail ?: "",
                        object : TypeToken<ArrayList<EventDetailTemp>>() {}.type
                    )
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_id,
                        data?.get(0)?.ID
                    )
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_EventId,
                        rawData.EventID
                    )
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_isRepeat,
                        rawData.isRepeat
                    )
                    startActivity(intent)
                    return
                }

                // All three group types pass the group id. An invite also passes IS_INVITED and
                // the sender's name, a join request passes SHOW_REQUEST_JOIN_GROUP, and the
                // activity is started even when adding those extras failed, because startActivity
                // sits outside both inner try blocks.
                ENewFeedTypeNavigateNotification.NAVIGATE_GROUP, ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_INVITE, ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_REQUEST -> {
                    val intent = Intent(mActivity, EmptyGroupActivity::class.java)
                    try {
                        intent.putExtra(
                            MISAConstant.GROUP_ID,
                            rawData.groupID
                        )
                        try {
                            if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_INVITE) {
                                intent.putExtra(MISAConstant.IS_INVITED, true)
                                intent.putExtra(
                                    MISAConstant.SENDER_NAME,
                                    it.senderName
                                )
                            }
                            if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_REQUEST) {
                                intent.putExtra(
                                    MISAConstant.SHOW_REQUEST_JOIN_GROUP,
                                    true
                                )
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    startActivity(intent)
                    return
                }

                // Opens the process overview with the execution id taken directly from the raw
                // data.
                ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL -> {
                    val intent = Intent(mActivity, OverviewProcessActivity::class.java)
                    intent.putExtra("ID_DETAIL_REQUEST", 1)
                    intent.putExtra(PROCESS_DETAIL_ID, rawData.processExecutionID)
                    navigator.startActivity(intent)
                    return
                }
                // For group-comment notifications the id comes from the first entry of
                // listRawDataProcess, whose rawData is turned back into JSON and parsed as
                // RawDataProcess; an empty list throws and nothing opens.
                ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP -> {
                    val intent = Intent(mActivity, OverviewProcessActivity::class.java)
                    intent.putExtra("ID_DETAIL_REQUEST", 1)
                    intent.putExtra(
                        PROCESS_DETAIL_ID,
                        MISACommon.convertJsonToObject(
                            it.listRawDataProcess[0].rawData?.toJson()
                                ?: "",
                            RawDataProcess::class.java
                        ).processExecutionID
                    )
                    navigator.startActivity(intent)
                    return
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_WELFARE -> {
                    val intent =
                        Intent(mActivity, WelfareMainActivity::class.java)
                    intent.putExtra(WELFARE_DETAIL_ID, rawData.benefitID)
                    navigator.startActivity(intent)
                    return
                }
                // uniformID is preferred; uniformPeriodID is sent only when uniformID is null.
                ENewFeedTypeNavigateNotification.NAVIGATE_UNIFORM -> {
                    val intent = Intent(mActivity, UniformActivity::class.java)
                    intent.putExtra(
                        "UNIFORM_ID",
                        rawData.uniformID ?: rawData.uniformPeriodID
                    )
                    navigator.startActivity(intent)
                    return
                }
                // Stores 1 under KEY_TAB_APPROVE right after the start request.
                ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_NOT_APPROVE -> {
                    navigator.startActivity(Intent(mActivity, TimeKeepingActivity::class.java))
                    AppPreferences.setInt(
                        "KEY_TAB_APPROVE",
                        1
                    )
                    return
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT,
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE,
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME,
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT, ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT,
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE,
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER, ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER ->

                {
                    // These shift-change, attendance, overtime, late-in/early-out,
                    // mission-allowance and timekeeper-update types, both "my" and "to me", pass
                    // only the enum.
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    navigator.startActivity(intent)
                    return
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_BONUS -> {

                    // The two bonus types send the same record, month, year and period data and
                    // differ only in TO_FEED_BACK_Bonus.
                    val intent = Intent(mActivity, BonusActivity::class.java)
                    intent.putExtra(MISAConstant.Record_ID, rawData.recordID)
                    intent.putExtra(MISAConstant.Month, rawData.month)
                    intent.putExtra(MISAConstant.Year, rawData.year)
                    intent.putExtra(MISAConstant.Period, rawData.period)
                    intent.putExtra("PeriodBonus", rawData.periodBonus)
                    intent.putExtra("TO_FEED_BACK_Bonus", false)
                    navigator.startActivity(intent)
                    return
                }

                ENewFeedTypeNavigateNotification.NAVIGATE_BONUS_FEEDBACK -> {

                    val intent = Intent(mActivity, BonusActivity::class.java)
                    intent.putExtra(MISAConstant.Record_ID, rawData.recordID)
                    intent.putExtra(MISAConstant.Month, rawData.month)
                    intent.putExtra(MISAConstant.Year, rawData.year)
                    intent.putExtra(MISAConstant.Period, rawData.period)
                    intent.putExtra("PeriodBonus", rawData.periodBonus)
                    intent.putExtra("TO_FEED_BACK_Bonus", true)
                    navigator.startActivity(intent)
                    return
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_REVIEW_APP -> {
                    val intent =
                        Intent(mActivity, ReviewNotifyActivity::class.java).apply {
                            // The whole notification entity is passed as JSON under "Review".
                            putExtra("Review", it.toJson())
                        }
                    navigator.startActivity(intent)
                    return
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_PROFILE_ATTACHMENT -> {
                    val intent = Intent(mActivity, ProfileMainActivity::class.java)
                    intent.putExtra("KEY_FROM_NOTIFY", true)
                    navigator.startActivity(intent)
                    return
                }
                else -> {
                    // Fallback for every other type: DetailCnBActivity gets the enum, record and
                    // period data, the action and the application type, plus from and to dates
                    // built from the raw fields.
                    val intent = Intent(
                        mActivity,
                        DetailCnBActivity::class.java
                    )
                    intent.putExtra(
                        MISAConstant.ENUM_C_B,
                        it.typeNavigateScreen
                    )
                    intent.putExtra(MISAConstant.Record_ID, rawData.recordID)
                    intent.putExtra(MISAConstant.Month, rawData.month)
                    intent.putExtra(MISAConstant.Year, rawData.year)
                    intent.putExtra(MISAConstant.Period, rawData.period)
                    intent.putExtra(MISAConstant.OVERTIME_ACTION, it.action)
                    intent.putExtra(
                        "TypeApplicationEnum",
                        rawData.typeApplicationEnum
                    )

                    // Each date is "day hour" parsed as dd/MM/yyyy HH:mm, with a missing hour
                    // taken as "00:00". A missing day gives " 00:00", which fails to parse;
                    // From_date failing skips To_date, while To_date failing keeps From_date, and
                    // the screen still opens in either case.
                    try {
                        intent.putExtra(
                            MISAConstant.From_date,
                            SimpleDateFormat(
                                "dd/MM/yyyy HH:mm"
                            ).parse(
                                String.format(
                                    "%s %s",
                                    rawData.fromDay ?: "",
                                    rawData.fromHour
                                        ?: "00:00"
                                )
                            )
                        )
                        intent.putExtra(
                            MISAConstant.To_date,
                            SimpleDateFormat(
                                "dd/MM/yyyy HH:mm"
                            ).parse(
                                String.format(
                                    "%s %s",
                                    rawData.toDay ?: "",
                                    rawData.toHour
                                        ?: "00:00"
                                )
                            )
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    // Shift registration replaces both date extras with date-only values parsed
                    // from fromDate and toDate. Because startActivity is inside this try, a failed
                    // parse here stops navigation, unlike the block above.
                    try {
                        if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.REGISTER_SHIFT_REQUEST) {
                            intent.putExtra(
                                MISAConstant.From_date,
                                SimpleDateFormat(
                                    "dd/MM/yyyy"
                                ).parse(rawData.fromDate)
                            )
                            intent.putExtra(
                                MISAConstant.To_date,
                                SimpleDateFormat(
                                    "dd/MM/yyyy"
                                ).parse(rawData.toDate)
                            )
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null or blank groupConfigIDs opens the main profile screen; otherwise the detail screen
     * gets the ids converted to an Int, and a non-numeric value throws NumberFormatException, so
     * nothing opens.
     */
    private fun processNavigateProfile(
        it: NewFeedNotificationEntity,
        rawData: NewFeedNotificationRawData,
    ) {
        try {
            // open the profile detail only when group config ids are given
            if (rawData.groupConfigIDs.isNullOrBlank()) {
                navigator.startActivity(ProfileMainActivity::class.java)
            } else {
                val intent = Intent(
                    context,
                    ProfileDetailActivity::class.java
                ).putExtra(
                    "IS_NOTIFICATION_PROFILE",
                    true
                )
                    .putExtra(
                        "GROUP_CONFIG_IDS",
                        (rawData.groupConfigIDs ?: "0").toInt()
                    )
                navigator.startActivity(
                    intent
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * navigate to the timekeeping screen from a remote time sheet notification
     */
    private fun processNavigateTimeSheetRemote(
        it: NewFeedNotificationEntity,
        rawData: NewFeedNotificationRawData,
        isApplicationTimeSheet: Boolean? = true,
    ) {
        // Only isApplicationTimeSheet reaches the intent, under IS_APPLICATION_TIMESHEET; it
        // defaults to true when the caller omits it.
        try {
            navigator.startActivity(
                Intent(
                    mActivity,
                    TimeKeepingActivity::class.java
                ).apply {
                    putExtra(
                        "IS_APPLICATION_TIMESHEET",
                        isApplicationTimeSheet
                    )
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loading true shows the shimmer only while the list is empty. Otherwise, and whenever loading
     * is false, a visible shimmer is stopped and the list shown again, so a refresh over ten
     * loaded items keeps those items on screen.
     */
    private fun setShimmerLoading(isIsLoading: Boolean) {
        try {
            if (requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer) != null) {
                if (isIsLoading) {
                    if (rvNotification.itemCount <= 0) {
                        rvNotification.visibility = View.INVISIBLE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                            View.VISIBLE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                            .startShimmer()
                        return
                    }
                }
                if (requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility == View.VISIBLE) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                        View.INVISIBLE
                    rvNotification.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * cập nhật số lượng thông báo hiện tại
     */
    private fun updateNotificationCount(count: Int) {
        try {
            // Like decreaseNotificationCount, this changes the badge only when the host is
            // MainActivity.
            if (mActivity is MainActivity) {
                (mActivity as MainActivity).displayNotificationCount(count)
            }
        } catch (error: Exception) {
            MISACommon.handleException(error)
        }
    }

    /**
     * When the adapter asks for it, the presenter records the item as viewed and the badge is
     * lowered by one right after that call, not in a presenter callback.
     */
    private fun updateViewNotify(
        notifyItem: NewFeedNotificationEntity,
        needUpdateView: Boolean,
    ) {
        if (needUpdateView) {
            mPresenter.updateViewNotify(notifyItem)
            decreaseNotificationCount()
        }
    }

    /**
     * Writes the count into tvCount and shows it for any positive value; zero or a negative count
     * hides the view.
     */
    fun bindCount(count: Int) {
        try {
            if (requireView().findViewById<AppCompatTextView>(R.id.tvCount) != null) {
                if (count > 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvCount).text =
                        count.toString()
                    requireView().findViewById<AppCompatTextView>(R.id.tvCount).visible()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvCount).gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stops the pull-to-refresh indicator, then replaces the recycler's list with the response
     * after distinct() drops entries that are equal to an earlier one. A null or empty response
     * clears the list, and the no-data view is shown exactly when the resulting list is empty.
     */
    override fun getDataSuccess(responseNotify: ArrayList<NewFeedNotificationEntity>?) {
        try {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            }
            val listNotificationMapped = if (responseNotify.isNullOrEmpty()) ArrayList()
            else ArrayList<NewFeedNotificationEntity>(responseNotify.distinct())
            rvNotification.setItemList(listNotificationMapped)
            setShimmerLoading(false)
            if (rvNotification.itemCount == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hides the chat entry in the header when the layout has one.
     */
    fun hideMessengerApp() {
        try {
            if (requireView().findViewById<RelativeLayout>(R.id.rlChat) != null) {
                requireView().findViewById<RelativeLayout>(R.id.rlChat).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * EventBus registration comes first so reselect events are received as soon as the view
     * exists, and appCode is built before the first load reads it.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            appCode = buildAppcode()
            initRvData()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
                // isRefreshing is reset before calling refreshData because refreshData does
                // nothing while the indicator is showing, so the swipe's own spinner would
                // otherwise block the request.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing =
                    false
                if (!appCode.isNullOrEmptyOrBlankValue()) {
                    refreshData()
                }
            }
            initListener()
            // With an appCode the shimmer is shown and the first page requested;
            // setShimmerLoading(true) then starts it because the list is still empty. Without an
            // appCode the no-data view is shown and no request is made.
            if (!appCode.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                    View.VISIBLE
                refreshData()
                setShimmerLoading(true)
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            } else {
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called after markAllAsRead: success reloads the first page, failure shows the generic
     * application error.
     */
    override fun markAllAsDone(isSuccess: Boolean) {
        try {
            if (isSuccess) {
                refreshData()
            } else {
                showMessage(getString(R.string.ApplicationError))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        // Unregisters the subscription made in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reacts only when the notification tab is reselected. If the first visible row sits at the
     * recycler's top, the list is already scrolled up, so the data is reloaded and the spinner
     * shown; otherwise the list scrolls to the first item and the app bar expands. With no rows,
     * getChildAt(0) returns null and the exception is reported without any change.
     */
    @Subscribe
    fun onEventReselect(event: EventReselectTab) {
        try {
            if (tabToScroll == event.typeTab) {
                if (requireView().findViewById<ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>>(
                        R.id.rvData
                    ).rvRecyclerView.getChildAt(0).y
                    == requireView().findViewById<ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>>(
                        R.id.rvData
                    ).y
                ) {
                    // refreshData must run before isRefreshing is set to true, since it skips the
                    // request while the indicator is showing.
                    refreshData()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing =
                        true
                } else {
                    requireView().findViewById<ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>>(
                        R.id.rvData
                    ).rvRecyclerView.scrollToPosition(0)
                    requireView().findViewById<AppBarLayout>(R.id.abNotification)
                        .setExpanded(true)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Builds the presenter with this view and a new CompositeDisposable.
     */
    override fun getPresenter(): NewFeedNotificationPresenter = NewFeedNotificationPresenter(
        this, CompositeDisposable()
    )

    /**
     * Requests the first page, with no createDate and needUpdateCount = true. It is skipped while
     * the refresh indicator is showing or when there is no appCode.
     */
    fun refreshData() {
        try {
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing) {
                if (!appCode.isNullOrEmptyOrBlankValue()) {
                    mPresenter.getNotifications(
                        mActivity, NewFeedNotificationParam(
                            appCode = appCode.dropLast(
                                1
                            )
                        ), needUpdateCount = true
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateNewNotifyCount(responseNotify: ListNotificationDataEntity?) {
        // A null response or a missing numberDisplay shows a count of 0.
        updateNotificationCount(responseNotify?.numberDisplay ?: 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_newfeed_notification
    }
}
