package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import java.text.DecimalFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var callBackData: (() -> Unit)? = null
    var callBackValid: ((Boolean) -> Unit)? = null
    private var ofMe: Boolean? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var mShowEmployeeAllowance: Boolean? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    var timeSheetConfig: TimeSheetConfig? = null
    var currentWorkAddress: WorkAddressData? = null
    var state: Int? = null
    private var toDate: Date? = null
    var detailRecommendedWork = DetailRecommendedWorkEntity()
    private var listOtEmployeeTemp = ArrayList<EmployeeMissionAllowancesEntity>()

    override fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?) {
        try {
            detail?.let {
                // Resolved only on the first load. The approver check runs first, so a user who is
                // both approver and employee counts as the approver (false). If neither matches,
                // the value stays null.
                if (ofMe == null) {
                    if (detail.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        ofMe = false
                    } else if (detail.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        ofMe = true
                    }
                }
                if (ofMe == false) {
                    // The avatar block is shown only to the approver, and never while a new record
                    // is being added.
                    if (state != EntityState.ADD) {
                        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility =
                            View.VISIBLE
                    }
                }
                this.detailRecommendedWork = it
                listOtEmployeeTemp = it.employeeMissionAllowances ?: arrayListOf()

                if (!MISACommon.isMisa()) {
                    // A missing leaveDay is shown as "0.0".
                    requireView().findViewById<EditText>(R.id.edtNumOfDay).setText(if (detailRecommendedWork.leaveDay != null) detailRecommendedWork.leaveDay.toString() else "0.0")
                }

                displayEmployeesOnBusinessTrip()
                displayHelper()
                displayApprover()
                displayTime()
                displayRelater()
                requireView().findViewById<EditText>(R.id.edReason)
                    .setText(detailRecommendedWork.purpose)
                requireView().findViewById<EditText>(R.id.etRequireToBeSupported)
                    .setText(detailRecommendedWork.request)
                requireView().findViewById<EditText>(R.id.edLocation)
                    .setText(detailRecommendedWork.location)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation)
                    .setContent(detailRecommendedWork.location ?: "")
                requireView().findViewById<EditText>(R.id.edMoneyAdvance)
                    .setText(
                        DecimalFormat("#,###").format(
                            detailRecommendedWork.requestsAdvanceAmount ?: 0L
                        )
                    )
                requireView().findViewById<EditText>(R.id.edMoneyAdvanced)
                    .setText(
                        DecimalFormat("#,###").format(
                            detailRecommendedWork.advanceAmount ?: 0L
                        )
                    )
                showStatus()
                setUpViewHeader()
                noteFragment?.setFullNote(it.notes)
                detailRecommendedWork.state = EStatusRecommendedWork.EDIT.code
                //init payment advance item
                (parentFragment as AddEditRecommendedWorkFragment).mMoneyAdvanceFragment?.setPaymentAdvances(
                    detailRecommendedWork.listAdvancePayment ?: arrayListOf()
                )
                (parentFragment as AddEditRecommendedWorkFragment).mMoneyAdvanceFragment?.moneyAdvanceAdapter?.notifyDataSetChanged()
                displayAction()
                // Action checks run only in VIEW, but the apply-date row shows in both view
                // states.
                if (state == EntityState.VIEW) checkDisplayAction()
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tvApplyDate).text =
                        DateTimeUtil.convertDateTime(
                            if (detailRecommendedWork.status == ELeaveApplicationStatus.NOT_SEND.code) "-" else detailRecommendedWork.requestDate
                                ?: "", "dd/MM/yyyy"
                        )
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                        View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessUpdateRequestMissionAllowance(sendTop: Boolean?) {
        try {
            // The screen is popped before the caller's callback and the reload event, so listeners
            // refresh after leaving.
            navigator.popFragment()
            callBackData?.invoke()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    // xử lí đề xuất trả lại
    private var recommendedWorkEntity: RecommendedWorkEntity? = null
    fun processReject() {
        try {
            recommendedWorkEntity?.isSelect = true
            val listRecommendedWorkEntity = ArrayList<RecommendedWorkEntity>()
            // The dialog gets a list with at most one entry, and an empty list when no entity is
            // set.
            recommendedWorkEntity?.let { listRecommendedWorkEntity.add(it) }
            val fragmentManager = fragmentManager
            fragmentManager?.let {
                RejectRecommendedWorkDialog.newInstance(listRecommendedWorkEntity) {
                    // After a rejection, the screen closes and the caller reloads just as after a
                    // save.
                    navigator.popFragment()
                    callBackData?.invoke()
                }.show(
                    it
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun processSendAndSaveDraft(status: Int?) {
        try {
            Log.e("testSave","save 2")
            val user = AppPreferences.cacheUserCAndB?.userInfo
            detailRecommendedWork.apply {
                // business location
                if (timeSheetConfig?.configValue != null) {
                    // String.toBoolean is true only for "true", ignoring case. Otherwise the
                    // picked address is used, and with no address the previous location is kept.
                    if (timeSheetConfig?.configValue.toBoolean()) {
                        location = requireView().findViewById<EditText>(R.id.edLocation).text.toString()
                    } else {
                        currentWorkAddress?.let { address ->
                            locationID = address.businessLocationID
                            location = address.businessLocationName
                        }

                    }
                } else {
                    location = requireView().findViewById<EditText>(R.id.edLocation).text.toString()
                }
                request = requireView().findViewById<EditText>(R.id.etRequireToBeSupported).text.toString()
                // Re-stamped with the current time on every save, including drafts, with the
                // offset written as e.g. +07:00.
                requestDate =
                    DateTimeUtil.convertDateToString(
                        DateTime.now().toDate(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                state = this@AddEditRecommendedWorkInformationFragment.state
                purpose = requireView().findViewById<EditText>(R.id.edReason).text.toString()
                isDraft = status == EStatusRecommendedWork.DRAFT.code
                requestsAdvanceAmount =
                    requireView().findViewById<EditText>(R.id.edMoneyAdvance).text.toString().replace(".","").toLongOrNull()

                advanceAmount =
                    requireView().findViewById<EditText>(R.id.edMoneyAdvanced).text.toString().replace(".","").toLongOrNull()

                // Job and employee fields come from the cached user only for a new record, so an
                // edit keeps the original owner's data.
                if (this@AddEditRecommendedWorkInformationFragment.state == EntityState.ADD) {
                    jobTitleID = user?.jobTitleID
                    jobTitleName = user?.jobTitleName
                    jobPositionID = user?.jobPositionID
                    jobPositionName = user?.jobPositionName
                    employeeCode = user?.employeeCode.toString()
                    employeeID = user?.employeeID
                }
                // A non-EDIT status is written as given. When editing, an existing status of 3 is
                // reset to 1 and any other status is kept.
                if (status != EStatusRecommendedWork.EDIT.code) {
                    detailRecommendedWork.status = status
                } else if (detailRecommendedWork.status == 3) {
                    detailRecommendedWork.status = 1
                }

                // Set only on ADD, so editing never changes this flag.
                if (this@AddEditRecommendedWorkInformationFragment.state == EntityState.ADD) detailRecommendedWork.showEmployeeMissionAllowance =
                    mShowEmployeeAllowance
            }
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    detailRecommendedWork.isProcess = true
                    detailRecommendedWork.step =
                        if (status == EStatusRecommendedWork.DRAFT.code) 1 else calculateNextStep()
                    detailRecommendedWork.nextStep = calculateNextStep()
                    // On edit, the approver is re-checked against the process before saving. If
                    // the check fails, nothing is saved and only the info dialog is shown.
                    if (this.state == EntityState.EDIT) {
                        CnBCommon.checkApproval(
                            EnumTimeKeepingType.MISSION_ALLOWANCE.type,
                            EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode,
                            calculateNextStep(),
                            detailRecommendedWork.approvalToID ?: 0,
                            detailRecommendedWork.employeeID ?: 0,
                            null
                        ) {
                            if (it == true) {
                                mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
                            } else {
                                ModernDialogInfo.newInstance(
                                    "",
                                    "Người duyệt đơn đã thay đổi theo qui trình. Vui lòng chọn lại người duyệt khác. "
                                ).show(childFragmentManager)
                            }
                        }
                    } else {
                        mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
                    }
                    // Skips the non-process save below, which would otherwise send the request a
                    // second time.
                    return
                }
            }
            // Reached when running as MISA or when no approval process applies.
            detailRecommendedWork.isProcess = false
            mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * gửi lên cấp trên
     */
    fun processSendTop() {
        try {
            // Moves the record to WAITING_APPROVE, passing an empty string as the third argument.
            mPresenter.updateRequestMissionAllowance(
                UpdateRequestParam(
                    (recommendedWorkEntity?.missionAllowanceID).toString(),
                    ELeaveApplicationStatus.WAITING_APPROVE.code,
                    ""
                )
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
