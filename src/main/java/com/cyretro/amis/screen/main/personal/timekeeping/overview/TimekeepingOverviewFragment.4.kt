package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.graphics.Color
import android.util.Log
import android.view.View
import com.chinalwb.are.android.inner.Html
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import org.joda.time.DateTime

class TimekeepingOverviewFragment : BaseFragment<TimekeepingOverviewPresenter>() {
    private lateinit var timeNowParam: TimeNowParam
    private var listSettingTimeKeeping: List<WorkingShift>? = null
    private var workShift: WorkingShift? = null
    private var requireAttacthment: Boolean = false
    private var requireWifi: Boolean = false
    private var requireGPS: Boolean = false
    private var requireQr: Boolean = false
    private var requireFace: Boolean = false
    private var toMeFragment: ToMeFragment? = null
    private var forwardFragment: ForwardApplicationOverviewFragment? = null
    private var isManagerConfirmTimekeeping: Boolean = false
    private var hasFaceData: Boolean = false

    /**
     * True when the cached person data holds at least one face image.
     */
    private fun isSettingFace(): Boolean {
        val getPersonGRPC = AppPreferences.cacheGetPersonGRPC
        if (!getPersonGRPC.isNullOrEmptyOrBlankValue()) {
            val elementJson = JsonParser().parse(getPersonGRPC)
            // Assumes the cached value is a JSON object with an "imageUrls_" array. Any other
            // shape throws here.
            val imageUrlsListJsonArray = (elementJson as JsonObject).get("imageUrls_") as JsonArray
            // An empty image list means no face is set up.
            if (imageUrlsListJsonArray.size() > 0) {
                return true
            }
        }
        return false
    }

    private fun processTimeKeepingRemote(workShift: WorkingShift?) {
        try {
            Log.e("processTimeKeepingRemote", workShift.toString())
            // Face data is also needed when the shift's replacement timekeeping method is FaceId,
            // even if face identification is not required.
            val isHasFace = workShift?.replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.FaceId.value
            if (requireFace || isHasFace || checkHasFaceInTimeKeepingSetting()) {
                // With no cached person data, the data is fetched first and the flag is set in the
                // callback. Otherwise the flag is computed right away from the cache.
                if (AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()) {
                    callGetPersonGRPCAndCacheWithoutLoading {
                        setHasFaceData(isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE))
                    }
                } else {
                    hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                }
            }
            //luôn cho nút chấm công bình thường
            tvSighUpNow.isEnabled = true
            tvSighUpNow.alpha = 1f
            // Padding is reset here because several branches below set their own top padding.
            tvContentTimeKeeping.setPadding(0, 0, 0, 0)
            flTimeKeepingRemote.visible()
            tvSighUpNow.visible()
            // With a null shift, the panel stays visible and the button stays enabled, as set
            // above.
            if (workShift != null) {

                /*
                * Hiển thị bình thường
                * */
                if (mActivity is TimeKeepingActivity) {
                    (mActivity as TimeKeepingActivity).setMIsTimekeepingRemote(workShift.isTimekeepingRemote ?: true)
                }
                // A pending check-out takes priority over the remote or face branches below.
                if (workShift.isSettingCheckOutWorkingShift == true && workShift.isCheckOutWorkingShift == true) {
                    tvSighUpNow.visible()
                    flTimeKeepingRemote.visible()
                    viewShowTextTimeKeeping()
                }  else if (workShift.isTimekeepingRemote == true || workShift.isRequireFaceIdentifi == true) {
                    flTimeKeepingRemote.visible()
                    //region không ca làm việc
                    if (workShift.isWorkingShift == false) {
                        // Outside a working shift, the screen depends only on whether any remote
                        // timekeeping slot exists.
                        val timeKeepRemoteList = mPresenter.timeKeepRemoteList
                        if (timeKeepRemoteList.isNullOrEmpty()) {
                            tvContentTimeKeeping.text = this.getString(R.string.not_time_time_keeping_remote)
                            tvContentTimeKeeping.setTextColor(if (!MISACommon.isMisa()) Color.parseColor("#FB5C00") else resources.getColor(R.color.black))
                            tvSighUpNow.isEnabled = false
                            tvSighUpNow.alpha = 0.5f
                            if (!MISACommon.isMisa()) {
                                tvComeback.visible()
                                tvSighUpNow.gone()
                                // Shows the next shift's start time as HH:mm.
                                tvComeback.text = Html.fromHtml(String.format(this.getString(R.string.comback_timekeeping_at), DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(workShift.startNextWorkingShift.orEmpty()), "HH:mm")))
                            }
                        } else {
                            tvComeback.gone()
                            tvContentTimeKeeping.setTextColor(resources.getColor(R.color.black))
                            tvContentTimeKeeping.setPadding(0, 0, 0, 0)
                            tvSighUpNow.gone()
                            viewShowTextTimeKeeping()
                        }
                        // Returns early so the panel is not hidden by the final else branch.
                        return
                    }
                    //region check trong ca làm việc
                    else if (workShift.isChecking == true) {
                        tvSighUpNow.gone()
                        viewShowTextTimeKeeping()
                        if (workShift.isBreakWorkingShift != true) {
                            tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                        } else {
                            // A null break count counts as 0. The sign-up button stays visible
                            // until two break check-ins are recorded.
                            if ((workShift.countBreakChecking ?: 0) < 2) {
                                tvSighUpNow.visible()
                                viewShowTextTimeKeeping()
                                tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen.padding_layout), 0, 0)
                            } else {
                                tvSighUpNow.gone()
                                tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                            }
                        }
                    } else {
                        if (DateTimeUtil.checkBetween(workShift.startWorkingShift?.toDateTime(), workShift.endWorkingShift?.toDateTime())) {
                            tvSighUpNow.visible()
                            if (workShift.endWorkingShift != null) {
                                // Remaining time until shift end in milliseconds. If the end time
                                // cannot be parsed, this falls back to 0, which shows "0 hours 0
                                // minutes 0 seconds".
                                val timeEnd =
                                    workShift.endWorkingShift?.toDateTime()?.time?.minus(DateTime.now().toDate().time) ?: 0L
                                val builder = StringBuilder()
                                // Milliseconds in one minute
                                val cons = (1 * 1000 * 60).toLong()
                                // Splits the remaining milliseconds into days, hours, minutes and
                                // seconds. For example, 90061000 ms gives 1 day, 1 hour, 1 minute
                                // and 1 second.
                                val timeDays = timeEnd / (24 * 60 * cons)
                                var timeTmp = timeEnd % (24 * 60 * cons)
                                val timeHours = timeTmp / (60 * cons)
                                timeTmp %= (60 * cons)
                                val timeMins = timeTmp / cons
                                val timeSecond = timeTmp % cons / 1000
                                builder.append(this.getString(R.string.remaining))
                                builder.append(" ")
                                builder.append("<b>")
                                // Days are shown only when at least one full day remains. Hours,
                                // minutes and seconds are always shown.
                                if (timeDays > 0) {
                                    builder.append("${timeDays}")
                                    builder.append(" ")
                                    builder.append(this.getString(R.string.day))
                                    builder.append(" ")
                                }
                                builder.append("${timeHours}").append(" ").append(this.getString(R.string.hours))
                                    .append(" ").append("${timeMins}")
                                    .append(" ").append(this.getString(R.string.minues))
                                    .append(" ").append("${timeSecond}").append(" ")
                                    .append(this.getString(R.string.seconds)).append(
                                        "</b>"
                                    )
                                tvContentTimeKeeping.text =
                                    Html.fromHtml(builder.toString())
                            }
                        } else {
                            tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                            tvSighUpNow.gone()
                            viewShowTextTimeKeeping()
                        }
                    }
                    // Returns early so the remote panel stays visible for remote or face shifts.
                    return
                }
                else {
                    // Shifts that need neither remote timekeeping nor face identification hide the
                    // remote panel.
                    flTimeKeepingRemote.gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xu ly hien thi man hinh cham cong ERP
     */
    fun processWorkShift(it: CustomData?) {
        // Null data hides the remote panel and leaves all cached settings unchanged.
        if (it != null) {
            listSettingTimeKeeping = it.listSettingTimeKeepingApplication
            workShift = it.workingShift
            // timeNowParam is lateinit, so it must be assigned before this runs, or this line
            // throws.
            timeNowParam.workingShiftCode = workShift?.workingShiftCode
            timeNowParam.workingShiftID = workShift?.workingShiftID
            timeNowParam.workingShiftName = workShift?.workingShiftName
            timeNowParam.startWorkingShift = workShift?.startTime
            timeNowParam.endWorkingShift = workShift?.endTime
            forwardFragment?.setRequireFace(requireFace)
            toMeFragment?.setRequireFace(requireFace)
            requireFace = workShift?.isRequireFaceIdentifi ?: false
            // A missing attachment flag or manager-confirm flag defaults to true. The other
            // requirement flags default to false.
            requireAttacthment = workShift?.isRequireAttachment ?: true
            requireWifi = workShift?.isRequireWifi ?: false
            requireGPS = workShift?.isRequireGPS ?: false
            requireQr = workShift?.isRequireQrCode ?: false
            isManagerConfirmTimekeeping = workShift?.isManagerConfirmTimekeeping ?: true
            if (mActivity is TimeKeepingActivity) {
                (mActivity as TimeKeepingActivity).setManagerConfirmTimekeeping(workShift?.isManagerConfirmTimekeeping ?: true)
            }
            processTimeKeepingRemote(workShift)
        } else {
            flTimeKeepingRemote.visibility = View.GONE
        }
    }
}
