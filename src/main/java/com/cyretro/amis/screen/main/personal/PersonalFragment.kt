/*
 * Builds the personal tab of the main screen: a header with the cached user's name, avatar and
 * company, a grid of app tiles, and rows that open payslip, profile, welfare, uniform, bonus,
 * settings, sharing, rating and logout. Opening the tab runs initView, then checkUpdateAppList,
 * which either asks the presenter for the app list or goes straight to processGetInstallApp. That
 * method sets the application-wide flags isHasTimeSheet, isPayroll, isHasProfile and isReview,
 * then calls initData, which shows or hides rows from those flags, wires the clicks and fills the
 * grid through initAppList. Badge counts for process, room booking and timekeeping reach the tiles
 * through presenter callbacks and EventBus events, and the timekeeping counts are shared with
 * other screens through AMISApplication.listTimeKeepingCountRequest.
 */
package com.cyretro.amis.screen.main.personal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.applist.AppListEntity
import com.cyretro.amis.data.entities.login.LoginData
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheFree
import com.cyretro.amis.events.EventReselectTab
import com.cyretro.amis.events.EventUniform
import com.cyretro.amis.events.NotifyProcessEvent
import com.cyretro.amis.events.NotifyRoomBookingEvent
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.events.OnSuccessRelogin
import com.cyretro.amis.events.RefreshRoomBookingEvent
import com.cyretro.amis.events.UpdateRoomBookingEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.util.ChatUtil
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.AppListAdapter
import com.cyretro.amis.screen.main.applist.innovation.InnovationActivity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EventUpdateNeedToDo
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.amis.screen.main.assistant.AssistantManagerActivity
import com.cyretro.amis.screen.main.personal.bonus.BonusActivity
import com.cyretro.amis.screen.main.personal.companies.ListCompanyActivity
import com.cyretro.amis.screen.main.personal.payslip.PaySlipActivity
import com.cyretro.amis.screen.main.personal.point.PointActivity
import com.cyretro.amis.screen.main.personal.productinfo.ProductInfoActivity
import com.cyretro.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.amis.screen.main.personal.setting.SettingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.amis.screen.notes.NoteActivity
import com.cyretro.amis.screen.process.OverviewProcessActivity
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.reviews.ReviewsMainActivity
import com.cyretro.amis.services.ServiceRetrofit

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_personal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view of IPersonalContract: the presenter calls back into the bind and set methods
 * below, while lifecycle calls, clicks and EventBus events drive the presenter.
 */
class PersonalFragment : BaseFragment<PersonalPresenter>(), IPersonalContract.IPersonalView {

    /**
     * Stays null until initRvData runs, so a count callback that arrives earlier reaches no tiles
     * and is dropped.
     */
    var adapter: AppListAdapter? = null
    /**
     * Snapshot of the cached user taken when the fragment is built; processGetInstallApp reloads
     * it, and the permission checks read its semicolon-separated applications string.
     */
    var user = AppPreferences.cacheUser
    /**
     * Set by newInstance and invoked when the chat row is tapped; when it is null the tap does
     * nothing.
     */
    var consumerChat: (() -> Unit)? = null
    /**
     * Tile list owned by this fragment: initAppList clears and rebuilds it, getCnBCountApproval
     * writes counts into it in place, and it is handed to the adapter through setNewData.
     */
    private val listApps = arrayListOf<AppListEntity>()
    /**
     * Becomes true the first time setUserVisibleHint reports the tab as visible and is never
     * reset; until then getCountRequest skips the timekeeping badge.
     */
    var firstVisible = false
    /**
     * True only when the last count request came back empty while offline; this lets the
     * Timekeeping tile open even though no counts are cached.
     */
    var onFailAPIGetCountRequest: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal
    }

    /**
     * isRefresh is used only on the cached path; the server path ends in getListAppSuccess, which
     * calls processGetInstallApp with its default false.
     */
    private fun checkUpdateAppList(isRefresh: Boolean? = false) {
        try {
            val cacheTime = CacheFree.getLong("CACHE_CHECK_LIST_APP", 0)
            val nowTime = Calendar.getInstance().timeInMillis
            // Reload the app list from the server at most every 4 hours
            if (nowTime - cacheTime > 4 * 60 * 60 * 1000) {
                // The stamp is saved before the request is sent, so a failed fetch still waits out
                // the whole window; with no stored value the default 0 makes the difference larger
                // than 14,400,000 ms, so the first call fetches.
                CacheFree.setLong("CACHE_CHECK_LIST_APP", nowTime)
                mPresenter.getListApp()
            } else {
                processGetInstallApp(isRefresh)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs only when the user's applications grant the process key; the callback writes the count
     * onto every tile with that key and redraws the whole grid.
     */
    private fun getCountNeedProcess() {
        try {
            if (MISACommon.haveAppPermission(getString(R.string.key_process), user.applications
                    ?: "")
            )
                ProcessApiUtils.getCountNeedProcess { count ->
                    adapter?.data?.forEach {
                        // When the fragment is detached, activity is null, so no tile matches and
                        // the count is not stored.
                        if (it.app == this.activity?.getString(R.string.key_process)) {
                            it.count = count
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * The callback is kept on the instance rather than in the empty arguments bundle.
         */
        fun newInstance(consumerChat: (() -> Unit)?): PersonalFragment {
            val args = Bundle()
            val fragment = PersonalFragment()
            fragment.arguments = args
            fragment.consumerChat = consumerChat
            return fragment
        }
    }

    /**
     * listAppOld is not read; the grid is rebuilt from the install list, which the default refresh
     * flag reads from cache.
     */
    override fun getListAppSuccess(listAppOld: String) {
        processGetInstallApp()
    }

    override fun getPresenter(): PersonalPresenter {
        return PersonalPresenter(this, compositeDisposable)
    }

    /**
     * Registers for EventBus before any other step, so events posted while the view is set up
     * reach the subscribers below; onDestroy unregisters.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            // Accounts that are not Misa never show the bonus row; Misa accounts tie it to the
            // payroll flag and hide welfare.
            if (!MISACommon.isMisa()) {
                rlBonus.gone()

            } else {
                rlBonus.isVisible = AMISApplication.mInstance.isPayroll
                lnWelfare.gone()

            }
            // Draws a purple text avatar from the full name, then asks for the picture that
            // belongs to the user ID.
            avAvatar.setTextAvatar(user.fullName ?: "", ContextCompat.getColor(mActivity, R.color.purpleColor)).setAvatarFromId(user.userID)
            tvUserName.text = user.fullName ?: ""
            // The email goes in as the first argument, which setUserInfo does not display.
            setUserInfo(user.email, user.jobPositionName, user.organizationUnitName)
            val companyName = AppPreferences.getString("COMPANY_NAME")
            if (!MISACommon.isNullOrEmpty(companyName)) {
                tvCompanyName.text = companyName
                // The company line is shown only when the stored login data marks the account as
                // multi-tenant; a null result hides both the name and its divider.
                val loginData = MISACommon.convertJsonToObject(
                    AppPreferences.getString("LOGIN_DATA") ?: "",
                    LoginData::class.java
                )
                tvCompanyName.isVisible = loginData?.isMultiTenants ?: false
                lineCompany.isVisible = loginData?.isMultiTenants ?: false

            }
            checkUpdateAppList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Called from outside; the null check covers a view that is not created yet or already
     * destroyed. Zero hides the badge, and any other number is shown as it is, without the "99+"
     * cap used for timekeeping.
     */
    fun bindCount(count: Int) {
        try {
            if (tvCountChat != null) {
                if (count != 0) {
                    tvCountChat.text = count.toString()
                    tvCountChat.visible()
                } else {
                    tvCountChat.gone()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null count is treated as 0 and hides the card, so the "null" text written just before is
     * never seen.
     */
    override fun bindCountNeedToDo(count: Int?) {
        try {
            tvQuantityWelfare.text = count.toString()
            cvQuantityWelfare.isVisible = (count ?: 0) > 0
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same rule as the welfare badge, applied to the uniform card.
     */
    override fun bindCountNeedToDoUniform(count: Int?) {
        try {
            tvQuantityUniform.text = count.toString()
            cvQuantityUniform.isVisible = (count ?: 0) > 0
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Three cases for the timekeeping badge. Cached counts are summed with null as 0, for example
     * 3, null and 120 give 123, shown as "99+"; a total of 0 hides the badge. A cached empty list
     * hides it. With no cache the counts are fetched.
     */
    fun getCountRequest() {
        try {
            if (firstVisible) {
                if (AMISApplication.listTimeKeepingCountRequest != null) {
                    AMISApplication.listTimeKeepingCountRequest?.also { listCountRequest ->
                        if (listCountRequest.isNullOrEmpty()) {
                            tvCount?.gone()
                        } else {
                            var countPendingRequest = 0
                            for (numberOfRequests in listCountRequest) {
                                countPendingRequest += numberOfRequests.waitApprovedRequest ?: 0
                            }
                            if (tvCount != null) {
                                tvCount.isVisible = countPendingRequest > 0
                                if (countPendingRequest > 99) {
                                    tvCount.text = "99+"
                                } else {
                                    tvCount.text = countPendingRequest.toString()
                                }
                            }
                        }
                    }
                } else {
                    // A non-empty result is stored for other screens and clears the failure flag.
                    // An empty offline result sets the flag and leaves the badge as it was; an
                    // empty online result hides it. In both empty cases the cache stays null, so
                    // the next call fetches again.
                    mPresenter.getCountRequest { listCountRequest, isOffline ->
                        if (listCountRequest.isNotEmpty()) {
                            onFailAPIGetCountRequest = false
                            AMISApplication.listTimeKeepingCountRequest = listCountRequest
                            // the Timekeeping tile shows the count that has just come in
                            getCnBCountApproval()
                            var countPendingRequest = 0
                            for (numberOfRequests in listCountRequest) {
                                countPendingRequest += numberOfRequests.waitApprovedRequest ?: 0
                            }
                            if (tvCount != null) {
                                tvCount.isVisible = countPendingRequest > 0
                                if (countPendingRequest > 99) {
                                    tvCount.text = "99+"
                                } else {
                                    tvCount.text = countPendingRequest.toString()
                                }
                            }
                        } else {
                            if (isOffline) {
                                onFailAPIGetCountRequest = true
                            } else {
                                onFailAPIGetCountRequest = false
                                if (tvCount != null) {
                                    tvCount.gone()
                                }
                            }
                        }
                    }
                }
            }
            // Runs on every call, even before the tab is first visible, so this is also how the
            // app list gets rechecked.
            checkUpdateAppList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads header data by permission: room booking info, then news feed user info (which also
     * hides the point row), or contact info when news feed is missing. Rows then follow the
     * app-wide flags. After that it rebinds the clicks and recreates the adapter before filling
     * the grid and asking for counts.
     */
    private fun initData() {
        if (MISACommon.haveAppPermission("BookingRoom", user.applications
                ?: "")
        ) mPresenter.getRoomBookingUserInfo()
        if (MISACommon.haveAppPermission(
                getString(R.string.key_news_feed),
                user.applications ?: ""
            )
        ) {
            mPresenter.getUserNewFeedInfo(user.userID ?: "")
            rlPoint.gone()
        } else if (MISACommon.haveAppPermission(
                getString(R.string.key_contact),
                user.applications ?: ""
            )
        ) mPresenter.getUserContactInfo()
        // Always hidden here, so the separator below is hidden too; timekeeping is reached through
        // its grid tile instead.
        lnTimeKeeping.gone()
        if (AMISApplication.mInstance.isPayroll) rlPaySlip.visible() else rlPaySlip.gone()
        rlBonus.isVisible = AMISApplication.mInstance.isPayroll && MISACommon.isMisa()
        if (AMISApplication.mInstance.isHasProfile) lnProfile.visible()
        else lnProfile.gone()
        if (AMISApplication.mInstance.isHasProfile && !MISACommon.isMisa()) lnWelfare.visible()
        else lnWelfare.gone()
        if (AMISApplication.mInstance.isHasProfile) lnUniform.visible()
        else lnUniform.gone()
        vLineSeparateTimeSheet.isVisible = lnTimeKeeping.isVisible
        // On a base URL containing "misajsc" (case ignored), the employee check overrides the rows
        // set above. Employees get every row; others lose them all, have isHasProfile cleared, and
        // the grid is rebuilt once remote timekeeping settings decide isHasTimeSheet.
        if (ServiceRetrofit.baseUrl.contains("misajsc", true)) {
            mPresenter.checkEmployeeMisa { isMisa ->
                if (isMisa == true) {
                    rlPaySlip.visible()
                    rlBonus.visible()
                    lnProfile.visible()
                    lnWelfare.visible()
                    lnUniform.visible()
                } else {

                    rlPaySlip.gone()
                    lnProfile.gone()
                    lnWelfare.gone()
                    lnUniform.gone()
                    rlBonus.gone()
                    AMISApplication.mInstance.isHasProfile = false
                    mPresenter.getTimeKeepingRemote { isTimeKeepingRemote ->
                        AMISApplication.mInstance.isHasTimeSheet = isTimeKeepingRemote?.isTimekeepingRemote == true || isTimeKeepingRemote?.isRequireFaceIdentifi == true
                        initAppList()
                    }
                }
                initAppList()
            }
        } else AppPreferences.setBoolean("IS_EMPLOYEE_MISA", true)
        initEvents()
        initRvData()
        initAppList()
        getCountNeedProcess()
        getRoomBookingCount()
    }

    /**
     * Each initData call runs this again; setOnClickListener replaces the earlier listener instead
     * of adding one. Pull-to-refresh passes true, which reaches the refresh path only inside the
     * four-hour window.
     */
    private fun initEvents() {
        swipeRefreshLayout?.setOnRefreshListener {
            checkUpdateAppList(true)
        }
        ivVoice.setOnClickListener {
            MISACommon.disableView(it)
            // The assistant screen is started only from the callback of the microphone permission
            // request.
            mActivity.requestPermissionMicro {
                navigator.startActivity(
                    Intent(
                        mActivity,
                        AssistantManagerActivity::class.java
                    )
                )
            }
        }
        // Opening chat is left to the callback supplied through newInstance.
        rlChat.setOnClickListener { consumerChat?.invoke() }
        lnBirthDay.setOnClickListener {
            MISACommon.disableView(it)
            navigator.startActivity(NewFeedNotificationDetailActivity::class.java)
        }
        lnTimeKeeping.setOnClickListener {
            MISACommon.disableView(it)
            navigator.startActivity(Intent(context, TimeKeepingActivity::class.java))
        }
        tvCompanyName.setOnClickListener {
            mActivity.navigator.startActivity(ListCompanyActivity::class.java)
            MISACommon.disableView(it)
        }
        lnRate.setOnClickListener {
            MISACommon.disableView(it)
            rateApp()
        }
        lnAppInfo.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(ProductInfoActivity::class.java)
        }
        rlSetting.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(SettingActivity::class.java)
        }
        // Only opens the confirmation dialog; logout itself happens in showLogoutConfirm's accept
        // handler.
        lnLogout.setOnClickListener {
            showLogoutConfirm()
            MISACommon.disableView(it)
        }
        rlPaySlip.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(PaySlipActivity::class.java)
        }
        topHeader.setOnClickListener {
            MISACommon.disableView(it)
            // Without news feed permission the header tap does nothing; with it, the profile
            // screen gets the user ID and name as JSON.
            if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications
                    ?: "")
            ) {
                val intent = Intent(mActivity, AuthorProfileActivity::class.java)
                intent.putExtra(
                    AuthorProfileActivity.USER_OBJECT,
                    MISACommon.convertObjectToJson(UserInfoNewFeed(user.userID, fullName = user.fullName))
                )
                navigator.startActivity(intent)
            }
        }
        rlShareForFriend.setOnClickListener {
            MISACommon.disableView(it)
            // Sends the shared text straight to an app that handles plain-text ACTION_SEND, with
            // the app name as the subject.
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_your_friend_text))
            startActivity(sendIntent)
        }
        lnProfile.onClick { mActivity.navigator.startActivity(ProfileMainActivity::class.java) }
        lnWelfare.onClick { mActivity.navigator.startActivity(WelfareMainActivity::class.java) }
        lnUniform.setOnClickListener { mActivity.navigator.startActivity(UniformActivity::class.java) }
        rlPoint.setOnClickListener { mActivity.navigator.startActivity(PointActivity::class.java) }
        rlBonus.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(BonusActivity::class.java)
        }
    }

    /**
     * Tiles come from two sources: the semicolon-separated applications string, where only four
     * keys make a tile and others are skipped, then flag and permission checks in a fixed order.
     * For example "Accounting;Chat" with no flags gives one tile. An account ID of "admindemo"
     * (case ignored) or no permissions empties the grid.
     */
    internal fun initAppList() {
        try {
            val misaId = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
            val hasAppPermission = AppPreferences.cacheUser.applications
            if (misaId.lowercase() != "admindemo" && !hasAppPermission.isNullOrEmpty()) {
                listApps.clear()
                hasAppPermission.split(";").forEach {
                    // Branches compare against string resources, so a key matches only when it
                    // equals the resource text exactly.
                    when (it) {
                        "Accounting" -> listApps.add(
                            AppListEntity(
                                it,
                                getString(R.string.accounting)
                            )
                        )
                        getString(R.string.key_task) -> listApps.add(
                            AppListEntity(
                                it,
                                getString(R.string.app_task)
                            )
                        )
                        getString(R.string.key_room_booking) -> {
                            listApps.add(
                                AppListEntity(
                                    it,
                                    getString(R.string.app_roombooking)
                                )
                            )
                            getCnBCountApproval()
                        }
                        getString(R.string.key_recruitment) -> listApps.add(
                            AppListEntity(
                                it,
                                getString(R.string.app_recruitment)
                            )
                        )

                    }
                }

                // Adding the timekeeping tile pushes any cached pending count onto it at once;
                // accounts that are not Misa also fetch the timesheet config.
                if (AMISApplication.mInstance.isHasTimeSheet) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_timeKeeping),
                            getString(R.string.timeKeeping)
                        )
                    )
                    getCnBCountApproval()
                    if (!MISACommon.isMisa())
                        mPresenter.getTimeSheetConfig()
                }

                if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications ?: ""))
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_innovation),
                            getString(R.string.ideal)
                        )
                    )
                if (MISACommon.haveAppPermission("Document", user.applications ?: "")) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_note),
                            getString(R.string.module_note)
                        )
                    )
                }

                if (MISACommon.haveAppPermission(getString(R.string.key_process), user.applications ?: ""))
                    if (misaId.lowercase() != "admindemo")
                        listApps.add(AppListEntity(getString(R.string.key_process), getString(R.string.Process)))

                if (AMISApplication.mInstance.isReview && !MISACommon.isMisa())
                    listApps.add(AppListEntity(getString(R.string.key_reviews), getString(R.string.Review)))

                // E-Learning is offered only to Misa accounts that also hold its permission.
                if (MISACommon.isMisa() && MISACommon.haveAppPermission(getString(R.string.TNELearning), user.applications ?: "")) {
                    listApps.add(AppListEntity(getString(R.string.TNELearning), "E-Learning"))
                }

                adapter?.setNewData(listApps)
                rcvData.scrollBy(0, 0)
            } else {
                listApps.clear()
                adapter?.setNewData(arrayListOf())
                rcvData.scrollBy(0, 0)
            }
            // The whole app section is hidden when no tile was added.
            lnDataApp.isVisible = listApps.isNotEmpty()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets a four-column grid. Each tap is tracked, then dispatched by app key: external apps go
     * through checkApp with their package, name, icon and description, and the rest open screens
     * inside this app.
     */
    private fun initRvData() {
        try {
            rcvData.layoutManager = GridLayoutManager(mActivity, 4)
            appListAdapterConsumer = {
                it.app?.let { app -> MISACommon.trackingApp(app) }
                when (it.app) {
                    getString(R.string.TNELearning) -> {
                        // Open the e-learning app when installed, otherwise its web page
                        try {
                            // Opens the app by its launch intent when installed; a missing launch
                            // intent makes the tap do nothing.
                            if (MISACommon.isPackageInstalled("com.viettel.elearning", requireActivity().packageManager)) {
                                requireActivity().packageManager.getLaunchIntentForPackage("com.viettel.elearning")?.let { launchIntent ->
                                    requireActivity().startActivity(launchIntent)
                                }
                            } else {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://elearning.example/")))
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    "Accounting" -> MISACommon.checkApp(
                        mActivity,
                        "vn.com.cyretro.smecloud",
                        getString(R.string.app_accounting),
                        R.drawable.ic_amisketoan,
                        getString(R.string.app_accounting_desc)
                    )
                    getString(R.string.key_task) -> MISACommon.checkApp(
                        mActivity,
                        "vn.com.cyretro.ml.tms",
                        getString(R.string.app_task),
                        R.drawable.ic_task_48px,
                        getString(R.string.app_task_desc)
                    )
                    getString(R.string.key_room_booking) -> mActivity.navigator.startActivity(RoomBookingActivity::class.java)
                    getString(R.string.key_recruitment) -> MISACommon.checkApp(
                        mActivity,
                        getString(R.string.key_recruitment_pkg),
                        getString(R.string.app_recruitment),
                        R.drawable.ic_recruit_48px,
                        getString(R.string.app_recruitment_desc)
                    )
                    getString(R.string.key_timeKeeping) -> {
                        // Opens only when counts are cached or the last fetch failed offline;
                        // while the first fetch is pending, or after an empty online result, the
                        // tap is ignored.
                        if (AMISApplication.listTimeKeepingCountRequest != null
                            || (AMISApplication.listTimeKeepingCountRequest == null && onFailAPIGetCountRequest == true)
                        )
                            mActivity.navigator.startActivity(TimeKeepingActivity::class.java)
                    }
                    getString(R.string.key_profile) -> mActivity.navigator.startActivity(ProfileMainActivity::class.java)
                    getString(R.string.key_innovation) -> mActivity.navigator.startActivity(InnovationActivity::class.java)
                    getString(R.string.key_note) -> mActivity.navigator.startActivity(NoteActivity::class.java)
                    getString(R.string.key_process) -> mActivity.navigator.startActivity(OverviewProcessActivity::class.java)
                    getString(R.string.key_reviews) -> mActivity.navigator.startActivity(ReviewsMainActivity::class.java)
                }
            }
            // The consumer is assigned just above, so the lateinit property is set before the
            // adapter captures it.
            adapter = AppListAdapter(true, mActivity, true, appListAdapterConsumer)
            rcvData.adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reading it before initRvData has run throws UninitializedPropertyAccessException.
     */
    lateinit var appListAdapterConsumer: (AppListEntity) -> Unit

    /**
     * Reloads the cached user, then sets the four app-wide flags. Without employee permission all
     * four are false. A base URL containing "misajsc" (case-sensitive here) gets fixed flags and
     * loads uniform and welfare. Otherwise a refresh or an empty cache asks the server, and a
     * cached list sets each flag from one name.
     */
    fun processGetInstallApp(isRefresh: Boolean? = false) {
        try {
            user = AppPreferences.cacheUser
            if (MISACommon.haveAppPermission(
                    getString(R.string.key_employee),
                    user.applications ?: ""
                )
            ) {
                if (ServiceRetrofit.baseUrl.contains("misajsc")) {
                    swipeRefreshLayout?.isRefreshing = false
                    AMISApplication.mInstance.isHasTimeSheet = true
                    AMISApplication.mInstance.isPayroll = true
                    AMISApplication.mInstance.isHasProfile = true
                    AMISApplication.mInstance.isReview = false
                    mPresenter.getAllUniformProcess()
                    mPresenter.getListWelFare()
                } else {
                    if (isRefresh == true)
                        mPresenter.getInstallApp(true) {
                            swipeRefreshLayout?.isRefreshing = false
                            initData()
                        }
                    else {
                        val listAppString =
                            AppPreferences.getString("CACHE_INSTALL_APP_LIST", "")
                        val listType = object : TypeToken<ArrayList<String?>?>() {}.type
                        // Gson returns null for an empty string, which the check below treats as
                        // an empty cache.
                        var listApp = Gson().fromJson<ArrayList<String>>(listAppString, listType)
                        if (listApp.isNullOrEmpty()) {
                            mPresenter.getInstallApp(true) {
                                swipeRefreshLayout?.isRefreshing = false
                                initData()
                            }
                        } else {
                            swipeRefreshLayout?.isRefreshing = false
                            // For example a cached list of "Timesheet" and "Payroll" sets those
                            // two flags and clears profile and review, so no uniform or welfare
                            // totals are requested.
                            AMISApplication.mInstance.isHasTimeSheet =
                                listApp.contains("Timesheet")
                            AMISApplication.mInstance.isHasProfile =
                                listApp.contains("EmployeesProfile")
                            AMISApplication.mInstance.isPayroll =
                                listApp.contains("Payroll")
                            AMISApplication.mInstance.isReview =
                                listApp.contains("Review")
                            if (AMISApplication.mInstance.isHasProfile)
                                mPresenter.getTotalUniformAndWelFare()
                            initData()
                        }
                    }
                }
            } else {
                swipeRefreshLayout?.isRefreshing = false
                AMISApplication.mInstance.isHasTimeSheet = false
                AMISApplication.mInstance.isPayroll = false
                AMISApplication.mInstance.isHasProfile = false
                AMISApplication.mInstance.isReview = false
            }
            // Runs on every path that reaches it, including after all flags were cleared, so rows
            // and grid always follow the latest flags.
            initData()
        } catch (ex: Exception) {
            // An exception still stops the refresh spinner, so pull-to-refresh does not stay
            // stuck.
            swipeRefreshLayout?.isRefreshing = false
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same pattern as getCountNeedProcess, keyed on room booking, but without a try block around
     * the permission check and request.
     */
    fun getRoomBookingCount() {
        if (MISACommon.haveAppPermission(
                getString(R.string.key_room_booking),
                user.applications ?: ""
            )
        )
            mPresenter.getTotalNumberOfNotifications { count ->
                adapter?.data?.forEach {
                    if (it.app == this.activity?.getString(R.string.key_room_booking)) {
                        it.count = count
                    }
                }
                adapter?.notifyDataSetChanged()
            }
    }

    /**
     * Room booking notifications, updates and refreshes all lead to the same count request.
     */
    @Subscribe
    fun notifyRoomBookingEvent(event: NotifyRoomBookingEvent) {
        getRoomBookingCount()
    }

    @Subscribe
    fun updateRoomBookingEvent(event: UpdateRoomBookingEvent) {
        getRoomBookingCount()
    }

    @Subscribe
    fun refreshRoomBookingEvent(event: RefreshRoomBookingEvent) {
        getRoomBookingCount()
    }

    /**
     * Acts only when the timekeeping tile exists and cached counts are not empty. Counts are
     * summed, for example 2 and 5 give 7 on the tile; a total of 0 leaves the tile's earlier count
     * as it was. Only that tile's position is redrawn.
     */
    fun getCnBCountApproval() {
        val timeKeepingApp = listApps.firstOrNull { it.app == getString(R.string.key_timeKeeping) }
        if (timeKeepingApp != null && !AMISApplication.listTimeKeepingCountRequest.isNullOrEmpty()) {
            var countPendingRequest = 0
            AMISApplication.listTimeKeepingCountRequest?.let { listTimeKeepingCountRequest ->
                for (numberOfRequests in listTimeKeepingCountRequest) {
                    countPendingRequest += numberOfRequests.waitApprovedRequest ?: 0
                }
                if (countPendingRequest > 0)
                    run {
                        listApps.firstOrNull { it.app == getString(R.string.key_timeKeeping) }?.count = countPendingRequest
                        adapter?.let { adapter ->
                            adapter.notifyItemChanged(
                                this.listApps.indexOf(this.listApps.firstOrNull { it.app == getString(R.string.key_timeKeeping) })
                            )

                        }
                    }
            }
        }
    }

    /**
     * Called from outside; the safe call covers a view that is not there.
     */
    fun hideMessengerApp() {
        try {
            rlChat?.gone()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun showMessengerApp() {
        try {
            rlChat?.visible()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * userCode is not read: the first line shows the job position and is hidden when it is empty,
     * and the organization is shown as given.
     */
    override fun setUserInfo(userCode: String?, jobPositionName: String?, organizationName: String?) {
        try {
            tvCode.text = jobPositionName
            tvOrganization.text = organizationName
            tvCode.isVisible = jobPositionName.isNullOrEmpty().not()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Posting the scroll makes it run after any pending layout pass, so a reselected tab scrolls
     * to the top.
     */
    @Subscribe
    fun onEventReselect(event: EventReselectTab) {
        try {
            cdLayout?.post {
                cdLayout?.fullScroll(View.FOCUS_UP)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Process changes re-query the process tile count.
     */
    @Subscribe
    fun reloadProcessEvent(event: OnReloadProcess) {
        getCountNeedProcess()
    }

    /**
     * Misa accounts reload their uniform process list; others reload the combined uniform and
     * welfare totals.
     */
    @Subscribe
    fun reloadProcessEvent(event: EventUniform) {
        try {
            if (MISACommon.isMisa()) mPresenter.getAllUniformProcess() else mPresenter.getTotalUniformAndWelFare()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same split for welfare: Misa accounts reload the welfare list, others the combined totals.
     */
    @Subscribe
    fun reloadProcessEvent(event: EventUpdateNeedToDo) {
        try {
            if (MISACommon.isMisa()) mPresenter.getListWelFare() else mPresenter.getTotalUniformAndWelFare()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun notifyProcessEvent(event: NotifyProcessEvent) {
        getCountNeedProcess()
    }

    /**
     * After a relogin the flags and grid are rebuilt for the refreshed cached user.
     */
    @Subscribe
    fun reloadProcessEvent(event: OnSuccessRelogin) {
        processGetInstallApp()
    }

    /**
     * super is not called, and the flag is only ever set, never cleared.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            firstVisible = true
        }
    }

    /**
     * Tries the store's market URI first and falls back to the store web page when nothing handles
     * it.
     */
    private fun rateApp() {
        try {
            val str = "market://details?id=vn.com.cyretro.ml.amis"
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(str)))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=vn.com.cyretro.ml.amis")))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The unregister request is sent and its result ignored; one second later, whatever its
     * outcome, preferences are cleared and the login screen becomes the root, told to hide account
     * suggestions.
     */
    private fun removeDevice() {
        try {
            LoginModel().unRegisterDevice { success ->
            }
            Handler().postDelayed({
                // Read before clear, which drops it: the login screen gets the account ID back
                val misaId = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
                AppPreferences.clear()
                val intent = Intent(mActivity, LoginActivity::class.java)
                intent.putExtra("CACHE_MISA_ID", misaId)
                intent.putExtra("DONT_SHOW_ACCOUNT_SUGGEST", true)
                mActivity.navigator.startActivityAtRoot(intent)
            }, 1000)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Only on accept: clears the shared timekeeping counts so the next account fetches its own,
     * logs out of chat, clears the cache, then removes the device. Dismissing the dialog changes
     * nothing.
     */
    private fun showLogoutConfirm() {
        try {
            val dialog = DialogMessage.newInstance("", getString(R.string.are_you_sure_log_out))
            dialog.setMessage(getString(R.string.are_you_sure_log_out))
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    AMISApplication.listTimeKeepingCountRequest = null
                    ChatUtil.getInstance().logout()
                    MISACache.getInstance().clearAll()
                    removeDevice()
                }
            })
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
