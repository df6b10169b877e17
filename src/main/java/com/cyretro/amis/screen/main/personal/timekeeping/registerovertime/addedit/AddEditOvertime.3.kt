package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * Fragment for adding, editing and approving an overtime request; the presenter holds the break
 * and total hours used by the send check.
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(),
    IAddEditOvertime.IView {



    private var mOverTime: OverTime? = null




    private var mProcess: ApplicationProcessApproval? = null
    private var mOvertime_NotFixOvertimeType = false




    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var state = 0
    private var numberBreakHour: Double? = null
    private var totalBreakTimeSheet: Double? = null
    private var textNumberOfBreakTimeSheet: Double? = null
    private var totalHour: String? = null


    private var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = ArrayList()
    private var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> =
        ArrayList()



    internal var ofMe: Boolean? = false
    private var mIsmIsSupportBiometric: Boolean = false

    // Checks that every required field of the overtime form is filled in.
    private fun canSendNewOverTime(): Boolean {
        try {
            if (MISACommon.isMisa()) {
                return !isNullOrEmptyOrBlankValue(mOverTime?.fromDate)
                        && !isNullOrEmptyOrBlankValue(mOverTime?.toDate)
                        && mOverTime?.approvalToID != null
                        && !isNullOrEmptyOrBlankValue(mOverTime?.reason)
                        && (mPresenter.breakHour ?: 0.0) >= 0
                        && (mPresenter.breakHour ?: 0.0) <= (mPresenter.totalHour ?: 0.0)

            } else {
                var condition = false
                // When the overtime type is not fixed, a missing type blocks sending whatever the
                // other fields hold.
                if (mOvertime_NotFixOvertimeType && mOverTime?.overtimeType == null){
                    condition = false
                }else if (!isNullOrEmptyOrBlankValue(mOverTime?.fromDate)
                    && !isNullOrEmptyOrBlankValue(mOverTime?.toDate)
                    && mOverTime?.approvalToID != null
                ) {
                    var selectedOtInWorkingShift: OtInWorkingShiftObject? =
                        listOtInWorkingShift.firstOrNull { item ->
                            item.isSelected
                        }
                    if (selectedOtInWorkingShift != null) {
                        val selectedWorkingShiftEntity: WorkingShiftEntity? =
                            listOvertimeWorkingShift.find { item -> item.isSelected }
                        // A selected working shift entity is needed unless overTimeInWorkingShift
                        // is 4, in which case only a selected OtInWorkingShiftObject is required.
                        if (selectedWorkingShiftEntity != null || mOverTime?.overTimeInWorkingShift == 4) {
                            condition = true
                        }
                    }
                }
                // Without a form layout the reason is always required; with one, reason, break
                // times and relationships are required only where the layout marks them.
                if (listLayoutForm.isNullOrEmpty()){
                    return !isNullOrEmptyOrBlankValue(mOverTime?.reason) && condition
                }else{
                    // A field missing from the layout counts as not required.
                    var isConditionFrom = listLayoutForm?.find { x->x.fieldName == "BreakTimeFrom" }?.isRequired == true
                    var isConditionTo = listLayoutForm?.find { x->x.fieldName == "BreakTimeTo" }?.isRequired == true
                    var isReason = listLayoutForm?.find { x->x.fieldName == "Reason" }?.isRequired == true
                    var isRelationShip = listLayoutForm?.find { x->x.fieldName == "RelationShipNames" }?.isRequired == true

                    // Either break time field being required makes both of them required
                    condition = if (isConditionFrom || isConditionTo) condition
                            &&  !isNullOrEmptyOrBlankValue(mOverTime?.breakTimeFrom)
                            &&  !isNullOrEmptyOrBlankValue(mOverTime?.breakTimeTo) else condition

                    condition =  if (isReason) condition && !isNullOrEmptyOrBlankValue(mOverTime?.reason) else condition
                    condition =  if (isRelationShip) condition && !isNullOrEmptyOrBlankValue(mOverTime?.relationShipIDs) else condition
                    return condition
                }
            }
        } catch (e: Exception) {
            // Any exception is reported and the form is treated as not ready to send.
            MISACommon.handleException(e)
        }

        return false
    }

    private fun checkDisplayAction() {
        if (ofMe == null) {
            // With ofMe null, the bar depends only on whether the current user is the approver;
            // the individual buttons are not checked.
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE

        } else {
            // Own requests and requests being added or edited never show the approval actions.
            if (ofMe == true || state == EntityState.EDIT || state == EntityState.ADD) {
                view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                    View.GONE
            } else {
                if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.VISIBLE
                    if (!MISACommon.isMisa()) {


                        // Approve shows only at the last step (nextStep 0, or step equal to the
                        // number of process steps, e.g. step 3 of 3) unless already approved;
                        // Transfer shows only at earlier steps unless rejected.
                        if (mProcess != null && mProcess!!.isApply && mOverTime?.isProcess?.let { isBoolean(it) } == true
                        ) {
                            var isCurrentStepApprove: Boolean
                            if (mOverTime?.nextStep == 0 || mOverTime?.step == mProcess?.processApprovalStep?.size
                            ) {
                                isCurrentStepApprove = true
                            } else {

                                isCurrentStepApprove = false
                            }
                            view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                if (isCurrentStepApprove && ELeaveApplicationStatus.enumOf(
                                        mOverTime?.status
                                    ) != ELeaveApplicationStatus.APPROVED
                                ) View.VISIBLE else View.GONE
                            view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                if (!isCurrentStepApprove && ELeaveApplicationStatus.enumOf(mOverTime?.status) != ELeaveApplicationStatus.REJECTED) View.VISIBLE else View.GONE
                        }

                    }

                    // Hides the bar when none of its buttons is visible, so it never shows empty.
                    if (
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE &&
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE &&
                        view!!.findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                    ) {
                        view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.GONE
                    }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.GONE
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                }

            }
        }
    }

    private fun checkExceptInteriorTime() {
        try {
            // Each call flips the flag, so two calls restore the previous state; the switch and
            // presenter are kept in step with it.
            mIsmIsSupportBiometric = !mIsmIsSupportBiometric
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mIsmIsSupportBiometric
            mPresenter.mIsmIsSupportBiometric = mIsmIsSupportBiometric
            if (!mIsmIsSupportBiometric) {
                if (state == EntityState.EDIT) {
                    mOverTime?.breakHour
                    // The local value shadows the totalHour field and adds the break back into the
                    // total, e.g. total 7.5 and break 1.0 give 8.5; it stays null when either is
                    // null.
                    var totalHour: Double? = mOverTime?.breakHour?.toDouble()?.let { it1 ->
                        getMOverTime()?.totalHour?.plus(it1)
                    }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                    }
                    mPresenter.breakHour = null
                    mPresenter.totalHour = totalHour
                } else {
                    // In add mode nothing changes unless the totalHour text is set; the shown text
                    // and the presenter total come from different fields.
                    if (!isNullOrEmptyOrBlankValue(totalHour)) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                        mPresenter.breakHour = null
                        mPresenter.totalHour = totalBreakTimeSheet
                    }
                }
            } else {
                if (state == EntityState.EDIT) {
                    if (textNumberOfBreakTimeSheet != null) {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(textNumberOfBreakTimeSheet.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                    } else {
                        // With no saved break value the field is cleared and the presenter break
                        // becomes 0.0 rather than null.
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText("")
                        mPresenter.breakHour = 0.0
                    }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    }
                } else {
                    if (numberBreakHour != null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(numberBreakHour.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                        mPresenter.totalHour = numberBreakHour
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun convertDateTime(dateInString: String): String {

        // An empty input returns empty without calling the date utility.
        if (dateInString.isEmpty()) {
            return ""
        }
        return DateTimeUtil.convertDateTime(dateInString, "dd/MM/yyyy HH:mm")

    }

}
