package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.util.Date
import org.joda.time.DateTime

class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var fromDate: Date? = null
    private var recommendedWorkEntity: RecommendedWorkEntity? = null
    var state: Int? = null
    var toDate: Date? = null
    /**
     * Starts empty. ADD fills it from the cached user info, and the other states request it from
     * the presenter.
     */
    var detailRecommendedWork: DetailRecommendedWorkEntity =
        DetailRecommendedWorkEntity()

    // Scrolls to the bottom and focuses the note field
    private fun sendNoteAndFocus() {
        view?.findViewById<NestedScrollView>(R.id.nsvRecommendedWork)
            ?.fullScroll(View.FOCUS_DOWN)
        // Focus is requested only when the note field exists in the current layout.
        if (view?.findViewById<EditText>(R.id.etNote) != null) {
            view?.findViewById<EditText>(R.id.etNote)?.requestFocus()
        }
    }

    private fun showStatus() {
        try {
            // The status row appears only in VIEW. Every other state hides it, including
            // VIEW_AND_DO_NOTHING.
            if (state == EntityState.VIEW) {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.VISIBLE
                // A status that enumOf cannot map falls to the empty else branch. The status row
                // stays visible, and tvStatus, its colours and rlSend are left as they were.
                when (ELeaveApplicationState.enumOf(detailRecommendedWork.status, null)) {
                    ELeaveApplicationState.NOT_SEND -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.not_send)
                        context?.resources?.getColor(R.color.color_text_gray2)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_gray_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        // The send action is shown only for NOT_SEND; every other known status
                        // hides it.
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.VISIBLE

                    }
                    ELeaveApplicationState.WAITING_APPROVE -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.waiting_approve)
                        context?.resources?.getColor(R.color.color_text_blue)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_blue_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    ELeaveApplicationState.APPROVED -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.approved)
                        context?.resources?.getColor(R.color.color_text_green)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_green_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    ELeaveApplicationState.REJECTED -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.rejected)
                        context?.resources?.getColor(R.color.color_text_red)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_red_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    else -> {}
                }
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun setUpViewHeader() {
        try {
            // The avatar is set only while a context is attached. Name and unit text are set
            // whether or not a context is attached.
            context?.let { context ->
                val avatarColor = ContextCompat.getColor(
                    context,
                    R.color.default_color_avatar
                )
                // setAvatarCAndBFromId is applied to whatever setTextAvatar returns. If the view
                // is missing, both calls are skipped.
                view?.findViewById<AvatarView>(R.id.ivAvatar)?.setTextAvatar(
                    detailRecommendedWork.employeeName,
                    avatarColor
                )
                    ?.setAvatarCAndBFromId(detailRecommendedWork.employeeID)
            }
            view?.findViewById<TextView>(R.id.tvUserName)?.text = detailRecommendedWork.employeeName
            view?.findViewById<TextView>(R.id.tvDesc)?.text =
                detailRecommendedWork.organizationUnitName

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Thiết lập view
     */
    private fun setupView() {
        // Any exception is passed to handleException and the remaining steps are skipped. In ADD
        // mode, a throw before the display calls leaves those sections unshown.
        try {
            // The user info may be null. Every field copied from it is then null or "null".
            val userInfo: UserInfoCAndB? = AppPreferences.cacheUserCAndB?.userInfo
            // A null state, or any value other than the four handled below, matches no branch, so
            // no field is locked or defaulted.
            when (state) {
                EntityState.ADD -> {
                    // Apply date, avatar header and bottom actions are hidden for a new record.
                    view?.findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                    val calendar1 = DateTime.now().toDate()
                    val calendar2 = DateTime.now().toDate()
                    // Only hours and minutes are overwritten, so seconds and milliseconds keep the
                    // current clock. At 10:15:42.123 the range becomes 08:00:42.123 to
                    // 17:30:42.123 on today's date.
                    calendar1.hours = 8
                    calendar1.minutes = 0
                    calendar2.hours = 17
                    calendar2.minutes = 30
                    detailRecommendedWork.apply {
                        this.jobTitleID = userInfo?.jobTitleID
                        this.jobTitleName = userInfo?.jobTitleName
                        this.jobPositionID = userInfo?.jobPositionID
                        this.jobPositionName = userInfo?.jobPositionName
                        this.employeeID = userInfo?.employeeID
                        this.employeeName = userInfo?.fullName
                        this.employeeMisionIDs = userInfo?.employeeID?.toString()
                        // Calling toString on a nullable value gives the text "null" when userInfo
                        // or employeeCode is null, unlike the IDs line above, which stays null.
                        this.employeeMisionCodes = userInfo?.employeeCode.toString()
                        this.employeeMisionNames = userInfo?.fullName
                        this.organizationUnitName = userInfo?.organizationUnitName
                        this.organizationUnitID = userInfo?.organizationUnitID
                        this.state = 1
                        this.fromDate = DateTimeUtil.convertDateToString(
                            calendar1,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: ""
                        this.toDate = DateTimeUtil.convertDateToString(
                            calendar2,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: ""
                        // New records start with exactly one allowance entry: the current user,
                        // also marked ADD.
                        val employeeMissionAllowancesEntities: ArrayList<EmployeeMissionAllowancesEntity> =
                            ArrayList()
                        val employeeMissionAllowancesEntity =
                            EmployeeMissionAllowancesEntity(
                                code = userInfo?.employeeCode.toString(),
                                employeeID = userInfo?.employeeID,
                                employeeName = userInfo?.fullName,
                                fullName = userInfo?.fullName,
                                jobPositionName = userInfo?.jobPositionName,
                                mobile = userInfo?.mobile,
                                organizationUnitID = userInfo?.organizationUnitID,
                                organizationUnitName = "${userInfo?.jobPositionName} - ${userInfo?.organizationUnitName}",
                                tenantID = userInfo?.tenantID,
                                userID = userInfo?.userID,
                                userName = userInfo?.userName,
                                state = EntityState.ADD,
                                tenantCode = userInfo?.tenantCode,
                                email = userInfo?.email,
                                mISACode = userInfo?.mISACode
                            )
                        employeeMissionAllowancesEntities.add(employeeMissionAllowancesEntity)
                        this.employeeMissionAllowances = employeeMissionAllowancesEntities
                    }

                    // Leave days are fetched only when isMisa is false. Otherwise leaveDay stays
                    // unset and edtNumOfDay is not filled here. Null dates are sent as empty
                    // strings and a null employee ID as 0.
                    if (!MISACommon.isMisa()) {
                        mPresenter.calculateLeaveDay(
                            detailRecommendedWork.fromDate ?: "",
                            detailRecommendedWork.toDate ?: "",
                            detailRecommendedWork.employeeID ?: 0
                        ) { leaveDay: Double? ->
                            detailRecommendedWork.leaveDay = leaveDay
                            // Runs in the callback, so the field shows the result once it returns.
                            // A null result is shown as "0.0", not left blank.
                            view?.findViewById<EditText>(R.id.edtNumOfDay)?.setText(
                                if (detailRecommendedWork.leaveDay != null)
                                    detailRecommendedWork.leaveDay.toString()
                                else
                                    "0.0"
                            )
                        }
                    }

                    displayEmployeesOnBusinessTrip()
                    cacheDisplay()
                    displayTime()
                }

                EntityState.VIEW -> {
                    // The detail is requested by missionAllowanceID. A null recommendedWorkEntity
                    // sends a null ID. The inputs below are locked right after the request call,
                    // without waiting for a reply.
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)

                    view?.findViewById<FrameLayout>(R.id.frmChooseTime)?.isEnabled = false
                    // Text fields are made non-focusable so they cannot take input. The pickers
                    // and rows are disabled instead.
                    view?.findViewById<EditText>(R.id.edLocation)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edReason)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edEmployeeWork)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmApproval)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmRelater)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmSupporter)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.isEnabled = false
                    view?.findViewById<TextView>(R.id.tvRequireToBeSupported)?.isEnabled = false
                }

                EntityState.EDIT -> {
                    // EDIT loads the same detail as VIEW but locks nothing, so every input stays
                    // editable.
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)
                    // gán trạng thái
                    detailRecommendedWork.state = EStatusRecommendedWork.EDIT.code
                }

                // Locks the same inputs as VIEW. Only VIEW shows the status row in showStatus.
                EntityState.VIEW_AND_DO_NOTHING -> {
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)

                    view?.findViewById<FrameLayout>(R.id.frmChooseTime)?.isEnabled = false
                    view?.findViewById<EditText>(R.id.edLocation)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edReason)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edEmployeeWork)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmApproval)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmRelater)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmSupporter)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.isEnabled = false
                    view?.findViewById<TextView>(R.id.tvRequireToBeSupported)?.isEnabled = false

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
