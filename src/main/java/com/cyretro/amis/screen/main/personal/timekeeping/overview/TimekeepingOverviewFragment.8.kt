package com.cyretro.amis.screen.main.personal.timekeeping.overview

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WifiSettings
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.NumberApproveEvent
import com.cyretro.amis.events.TakePhotoEvent
import com.cyretro.amis.events.UpdateNumberFormEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import kotlinx.android.synthetic.main.fragment_overview_timekeeping.view.*
import org.greenrobot.eventbus.Subscribe

class TimekeepingOverviewFragment(val isFaceRecognition: Boolean? = null) :
    BaseFragment<TimekeepingOverviewPresenter>() {

    /**
     * Reloads the overview on RefreshEvent; any failure is logged instead of propagating to the
     * event bus.
     */
    @Subscribe
    fun onUpdateOverView(event: RefreshEvent) {
        try {
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onEvent(event: UpdateNumberFormEvent) {
        // isTypeOfMe selects tab 0, otherwise tab 1.
        if (event.isTypeOfMe) {
            val drawable = view!!.tabCustomize.getTabAt(0)?.orCreateBadge!!
            // Each event lowers the badge by one; a badge already at zero is hidden.
            if (drawable.number > 0) {
                drawable.number -= 1
                drawable.isVisible = true
                drawable.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
        } else {
            val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
            if (drawable.number > 0) {
                drawable.number -= 1
                drawable.isVisible = true
                drawable.backgroundColor =
                    context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
        }
    }

    @Subscribe
    fun onEvent(event: NumberApproveEvent) {
        try {
            if (event.isTypeOfMe) {
                val drawable = view!!.tabCustomize.getTabAt(0)?.orCreateBadge!!
                // Shows the badge with the event's count and hides it when the count is zero.
                if (event.count != 0) {
                    drawable.isVisible = true
                    drawable.number = event.count ?: 0
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
            } else {
                val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
                if (event.count != 0) {
                    drawable.isVisible = true
                    drawable.number = event.count ?: 0
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_timekeeping
    }


    var isHasTimeShhet: Boolean? = null

    var requireFace = false
    var requireWifi = false
    var requireGPS = false
    var requireQr = false
    var requireAttacthment = false
    var isManagerConfirmTimekeeping = false
    var hasFaceData = false

    var listAllAttendanceType: ArrayList<AttendanceType>? = null
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null

    var timeNowParam: TimeNowParam = TimeNowParam()
    var listSettingTimeKeeping: List<WorkingShift>? = null
    var workShift: WorkingShift? = null

    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    var forwardFragment: ForwardApplicationOverviewFragment? = null
    var toMeFragment: ToMeFragment? = null

    override fun getPresenter(): TimekeepingOverviewPresenter {
        return TimekeepingOverviewPresenter(this, compositeDisposable)
    }


    /**
     * Copies only the shift fields from workShift; when workShift is null all of them are null.
     */
    fun setUpNewTimenowParam() {
        timeNowParam = TimeNowParam(
            workingShiftCode = workShift?.workingShiftCode,
            workingShiftID = workShift?.workingShiftID,
            workingShiftName = workShift?.workingShiftName,
            startTime = workShift?.startTime,
            endTime = workShift?.endTime
        )
    }

    @Subscribe
    fun onTakePhotoEvent(event: TakePhotoEvent) {
        try {
            // Needs at least four files; a shorter list throws, the handler below logs it and
            // addPerson is skipped. A null file list leaves all four slots null and still calls
            // addPerson.
            listFaceImagePath[0] = event.file?.get(0)?.absolutePath
            listFaceImagePath[1] = event.file?.get(1)?.absolutePath
            listFaceImagePath[2] = event.file?.get(2)?.absolutePath
            listFaceImagePath[3] = event.file?.get(3)?.absolutePath
            addPerson()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun timeSheetNow(
        isUsingWifi: Boolean = false,
        isUsingQr: Boolean = false,
        isUsingFace: Boolean = false,
        isUsingGPS: Boolean = false
    ) {
        try {
            // Punching goes ahead when a person record is cached or face is not required;
            // otherwise the record is fetched and cached first, then this method retries.
            if (!AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()
                || !requireFace
            ) {
                timeNowParam.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
                checkSettingBeforeTimeKeepingNow { list ->
                    checkGPS(isUsingWifi, isUsingQr, isUsingFace, isUsingGPS) {
                        // This replaces timeNowParam with a fresh object built from workShift, so
                        // face images and wifi data are added after it to land on the new object.
                        setUpNewTimenowParam()
                        if (isUsingFace) {
                            timeNowParam.faceImages?.add(listFaceImagePath[0]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[1]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[2]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[3]?.toBase64())
                        }
                        if (isUsingWifi) {
                            // macAddresses and linkSpeed are mapped from the same list, so their
                            // indexes match; an entry with no MAC becomes an empty string.
                            val macAddress = list?.map { item ->
                                item.macAddress ?: ""
                            }
                            val listWifiSettings = list?.map { item ->
                                WifiSettings(item.maxRate, item.linkSpeed)
                            }
                            timeNowParam.linkSpeed = listWifiSettings
                            timeNowParam.macAddresses = macAddress
                            timeNowParam.wifiName = Utils.getWifiSSID()
                        }
                        // kpiPunchTime holds the start time until a successful save turns it into
                        // elapsed milliseconds.
                        AppPreferences.kpiPunchTime = System.currentTimeMillis()
                        AppPreferences.isPunchTimeKeeping = true

                        mPresenter.saveTimeNow(
                            timeNowParam,
                            isUsingWifi,
                            isUsingQr
                        ) {
                            getData()
                            if (it.isSuccess) {
                                showSwitchActionMessage(
                                    R.drawable.bg_round_green,
                                    R.string.timenow_success,
                                )
                                getData()
                                // Example: started at 1000 and finished at 1750 gives 750.
                                AppPreferences.kpiPunchTime =
                                    System.currentTimeMillis() - AppPreferences.kpiPunchTime
                                KpiLogUtils.logTimekeepingTimeNow()
                            } else {
                                KpiLogUtils.logTimekeepingErrorTimeNow()
                            }
                        }

                    }
                }
            } else {
                // The retry call passes no arguments, so every isUsing flag takes its default of
                // false.
                callGetPersonGRPCAndCacheWithoutLoading {
                    timeSheetNow()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * update badge tôi duyệt và nhận xét đơn
     */
    fun updateBadgeToMe() {
        try {
            mPresenter.getCountRequest { listRequest, isSuccess ->
                if (listRequest.isNotEmpty())
                    // The cached count list is replaced only by a non-empty result, so an empty
                    // response keeps the previous cache.
                    AMISApplication.setListTimeKeepingCountRequest(listRequest)
                toMeFragment?.getData()
                // Sums waiting requests across the list with null read as 0, e.g. 2, null and 3
                // give 5.
                var totalWaitApprovedRequest = 0
                listRequest.forEach {
                    totalWaitApprovedRequest += it.waitApprovedRequest ?: 0
                }
                // Tab 1 holds the requests waiting for approval; its badge shows the total and
                // hides at zero.
                val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
                if (totalWaitApprovedRequest > 0) {
                    drawable.number = totalWaitApprovedRequest
                    drawable.isVisible = true
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
                // The same total is mirrored on the host activity's badge when hosted by
                // TimeKeepingActivity.
                if (activity is TimeKeepingActivity) {
                    (activity as TimeKeepingActivity).setBadge(totalWaitApprovedRequest)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * update badge
     */
    fun updateBadgeToMeNoCallApi(totalWaitApprovedRequest: Int) {
        try {
            toMeFragment?.getData()
            // Same badge update as updateBadgeToMe, using a total the caller already has instead
            // of requesting counts.
            val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
            if (totalWaitApprovedRequest > 0) {
                drawable.number = totalWaitApprovedRequest
                drawable.isVisible = true
                drawable.backgroundColor =
                    context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
            if (activity is TimeKeepingActivity) {
                (activity as TimeKeepingActivity).setBadge(totalWaitApprovedRequest)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * event update số cho tôi duyệt và tôi tạo đơn
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        updateBadgeToMe()
    }

    // Four slots, one per face photo taken
    val listFaceImagePath = arrayListOf<String?>(null, null, null, null)

}
