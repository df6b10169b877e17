package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.content.IntentSender
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme.TabNeedToApproveOfMeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date

class TimekeepingOverviewFragment : BaseFragment<TimekeepingOverviewPresenter>() {

    private var forwardFragment: ForwardApplicationOverviewFragment? = null

    private val REQUEST_CHECK_SETTINGS = 0

    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null

    var listAllAttendanceType: ArrayList<AttendanceType>? = null
    /**
     * Only a ResolvableApiException starts the settings dialog, with REQUEST_CHECK_SETTINGS (0) as
     * its request code. Other exceptions, and a failed launch, are dropped without notice.
     */
    private fun handleLocationSettingsException(exception: Exception) {
        if (exception is ResolvableApiException) {
            try {
                val resolvable = exception as ResolvableApiException
                resolvable.startResolutionForResult(
                    mActivity,
                    REQUEST_CHECK_SETTINGS
                )
            } catch (sendEx: IntentSender.SendIntentException) {
                // ignore the error.
            }
        }
    }


    private fun getAttendanceType() {
        val param = AttendanceTypeParam()
        if (!MISACommon.isMisa())
            // Only when isMisa() is false does the request carry this fixed custom filter;
            // otherwise the param's own defaults are sent.
            param.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
        BaseModel().async(CompositeDisposable(),
            ServiceRetrofit.newInstance().getAttendanceType(param),
            object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    // The pager is built on success, on failure and after an exception, so the
                    // tabs always appear even without attendance types.
                    try {
                        listAllAttendanceType = response?.pageData

                        initViewPaper()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        initViewPaper()
                    }
                }

                override fun onFail(error: String?) {
                    initViewPaper()
                }
            })
    }
    private var toMeFragment: ToMeFragment? = null

    var isManagerConfirmTimekeeping = false

    private var ofMeFragment: TabNeedToApproveOfMeFragment? = null

    /**
     * Any value outside Monday to Sunday, and any exception, falls back to the Sunday string.
     */
    private fun getDayOfWeek(toDateTime: Date): String {
        try {
            val cal = Calendar.getInstance()
            cal.time = toDateTime
            val dayOfWeek = cal[Calendar.DAY_OF_WEEK]
            return when (dayOfWeek) {
                Calendar.MONDAY -> getString(R.string.monday_str)
                Calendar.TUESDAY -> getString(R.string.tuesday_str)
                Calendar.WEDNESDAY -> getString(R.string.wednesday_str)
                Calendar.THURSDAY -> getString(R.string.thursday_str)
                Calendar.FRIDAY -> getString(R.string.friday_str)
                Calendar.SATURDAY -> getString(R.string.saturday_str)
                Calendar.SUNDAY -> getString(R.string.sunday_str)
                else -> getString(R.string.sunday_str)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getString(R.string.sunday_str)
        }
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeView).setOnRefreshListener {
                // The spinner is cleared at once, so no indicator shows while the badge and data
                // reload.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeView).isRefreshing = false
                updateBadgeToMe()
                getData()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvHistory).onClick {
            navigator.addFragment(
                R.id.flRoot,
                HistoryTimeSheetFragment.newInstance(
                    (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping,
                    (mActivity as TimeKeepingActivity).listData
                )
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvSighUpNow)
            .setOnClickListener {
                MISACommon.disableView(it)
                timeSheetNow()
            }

        requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
            MISACommon.disableView(it)
            mActivity.finish()
        }
    }

    private fun initTimeKeepingNowBlock(b: Boolean, c: (CustomData) -> Unit) {
        try {
            // The user info is loaded first. The remote timekeeping request starts only inside its
            // callback, with b passed through unchanged.
            mPresenter.getUserInfoCAndB {
                mPresenter.getTimeKeepingRemote(
                    b,
                    ShiftRemoteCallback(
                        timeKeepingOverviewCallback = c,
                        fragment = this
                    )
                )
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    private fun initTimeSheetSummaryBlock() {
        try {
            if (MISACommon.isMisa()) {
                val cacheUserCAndB: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()
                val employeeID = cacheUserCAndB?.userInfo?.employeeID

                mPresenter.getTimeSheetSummaryData(TimeSheetSummaryParam(employeeID = employeeID)) { response ->
                    if (response?.isNullOrEmpty() == false) {
                        timeSheetSummaryEntity = response.first()
                        val employeeID1 = AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID
                        // A missing standard or workCalculator is sent as 0.
                        val standard = timeSheetSummaryEntity?.standard ?: 0
                        val workCalculator =
                            timeSheetSummaryEntity?.workCalculator ?: 0
                        val paramGetTSD = TimeSheetSummaryParam(
                            employeeID = employeeID1,
                            standard = standard,
                            workCalculator = workCalculator
                        )

                        // The same timeSheetsSummaryID goes into timeSheetSummaryID when
                        // isTimeSheetsSummary is 1, and into timeSheetID for any other value,
                        // including null.
                        if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                            paramGetTSD.timeSheetSummaryID =
                                timeSheetSummaryEntity?.timeSheetsSummaryID
                        } else {
                            paramGetTSD.timeSheetID = timeSheetSummaryEntity?.timeSheetsSummaryID
                        }
                        mPresenter.getDetailTimeSheetData(
                            paramGetTSD,
                            callback = DetailTimeSheetCallback(this)
                        )
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary).gone()
                    }
                }
            } else {
                // When isMisa() is false, a single request fills both the stored entity and the
                // header; a null response passes null to both.
                mPresenter.getTimeSheetSummaryV2 { response ->
                    timeSheetSummaryEntity = response?.timeSheet
                    setupViewHeader(response?.summaryData)

                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The adapter fragments and the headers must be added in the same order and the same number:
     * two tabs, plus a third for forwarding only when isMisa().
     */
    private fun initViewPaper() {
        try {
            ofMeFragment = TabNeedToApproveOfMeFragment.newInstance(true)
            toMeFragment = ToMeFragment()
            // A failed or empty load leaves listAllAttendanceType null; the tab then gets an empty
            // list, never null.
            ofMeFragment?.listAllAttendanceType = listAllAttendanceType ?: ArrayList()
            val sectionsPagerAdapter =
                SectionsPagerAdapter(childFragmentManager, mActivity)
            sectionsPagerAdapter.addFragment(ofMeFragment!!)
            sectionsPagerAdapter.addFragment(toMeFragment!!)
            if (MISACommon.isMisa()) {
                forwardFragment = ForwardApplicationOverviewFragment()
                sectionsPagerAdapter.addFragment(forwardFragment!!)
            }

            val headers: ArrayList<String> = ArrayList()
            headers.add(getString(R.string.of_me))
            headers.add(getString(R.string.me_approve))
            if (MISACommon.isMisa())
                headers.add(getString(R.string.forward))

            // init title
            sectionsPagerAdapter.setListTitle(headers)

            // init view page
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).offscreenPageLimit =
                headers.size
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).adapter =
                sectionsPagerAdapter

            requireView().findViewById<TabLayout>(R.id.tabCustomize)
                .setupWithViewPager(requireView().findViewById(R.id.vpNeedToApprove))
            // The last selected tab is restored from the cache key written in onPageSelected; both
            // places must use the same key.
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).currentItem =
                MISACache.getInstance().getInt("KEY_TAB_APPROVE")

            // The listener is attached after restoring currentItem, so the restore does not
            // trigger onPageSelected, which would write the cache again and refresh the badge.
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove)
                .addOnPageChangeListener(TimekeepingPageChangeListener())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * When isMisa() is true, this maps each listData entry to a TimeSheetData with its day, month
     * and weekday, using an empty string when thu is null. When isMisa() is false, a successful
     * response is ignored.
     */
    private inner class DetailTimeSheetCallback constructor(private val timekeepingOverviewFragment: TimekeepingOverviewFragment) :
        ICallbackResponse<DetailTimeSheetEntity?> {
        override fun onSuccess(response: DetailTimeSheetEntity?) {
            if (MISACommon.isMisa()) {
                val listData = response?.listData
                val alData: ArrayList<TimeSheetData?> = arrayListOf()
                if (listData?.isNullOrEmpty() == false) {
                    for (i in listData.indices) {
                        alData.add(
                            TimeSheetData(
                                day = listData[i].day, month = listData[i].month,
                                dayOfWeek = listData[i].thu ?: ""
                            )
                        )
                    }
                }
                // A response without listData still gets an empty list here, not null.
                response?.listTimeSheetData = alData
                setupViewDetailMisa(response)
            }
        }

        /**
         * On failure the error is shown as a toast and the summary block is hidden.
         */
        override fun onFail(error: String?) {
            mActivity.showToast(error)
            requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary).gone()
        }

    }

    /**
     * Configurations are filtered first, and only the filtered result goes on to the remote
     * request. A failure here is ignored, so the caller's callback is never invoked.
     */
    private inner class ShiftRemoteCallback constructor(
        private val timeKeepingOverviewCallback: (CustomData) -> Unit,
        private val fragment: TimekeepingOverviewFragment
    ) : ICallbackResponse<ArrayList<OmniConfigApplication>> {
        override fun onSuccess(data: ArrayList<OmniConfigApplication>?) {
            filterOmniConfigApplication(data) {
                mPresenter.getTimeKeepingRemoteRequest(
                    it,
                    remoteCallback = TimeKeepingRemoteCallback(timeKeepingOverviewCallback,fragment)
                )
            }
        }

        override fun onFail(error: String?) {

        }

    }

    private inner class TimekeepingPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        /**
         * Each tab change saves its position for the next restore and refreshes the badge.
         */
        override fun onPageSelected(position: Int) {
            MISACache.getInstance().putInt("KEY_TAB_APPROVE", position)
            updateBadgeToMe()

        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

}
