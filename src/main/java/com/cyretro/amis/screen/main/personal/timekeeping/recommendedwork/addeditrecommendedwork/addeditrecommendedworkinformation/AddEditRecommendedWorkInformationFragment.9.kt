package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date

class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(), IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var state: Int? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    var ofMe: Boolean? = null
    var mShowEmployeeAllowance: Boolean? = null
    var callBackData: (() -> Unit)? = null
    var callBackValid: ((Boolean) -> Unit)? = null
    var fromDate: Date? = null
    var toDate: Date? = null
    var timeSheetConfig: TimeSheetConfig? = null
    var currentWorkAddress: WorkAddressData? = null
    var onClickChooseImageComment: Boolean = false
    var mProcess: ApplicationProcessApproval? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var requestCode: Int = 1504
    var listOtEmployeeTemp: ArrayList<EmployeeMissionAllowancesEntity> = arrayListOf()
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    var editNote: Note? = null
    var fromCameraActivity = false
    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * Reports form validity only through callBackValid, so nothing is reported when no callback is
     * set.
     */
    private fun validateAddRecommendedWork() {
        try {
            // Time and approver are always required. Each later check runs only while isNotValid
            // is still false, so the first missing field decides the result and the remaining
            // lookups are skipped.
            var isNotValid =
                isNullOrEmptyOrBlankValue(requireView().findViewById<TextViewWithTitle>(R.id.tvTime).content) || isNullOrEmptyOrBlankValue(
                    requireView().findViewById<TextViewWithTitle>(R.id.tvApproval).content
                )
            // Outside MISA, when a layout form is present, reason, location, request, supporter
            // and relater are required only where the form marks them so. Otherwise only the
            // reason is added to the required fields.
            if (!MISACommon.isMisa() && !listLayoutForm.isNullOrEmpty()) {
                // các trường bắt buộc theo cấu hình layout form
                val requiredLocation =
                    listLayoutForm?.find { it.fieldName == "Location" }?.isRequired ?: false
                val requiredPurpose =
                    listLayoutForm?.find { it.fieldName == "Purpose" }?.isRequired ?: false
                val requiredRequest =
                    listLayoutForm?.find { it.fieldName == "Request" }?.isRequired ?: false
                val requiredSupport =
                    listLayoutForm?.find { it.fieldName == "SupportNames" }?.isRequired ?: false
                val requiredRelate =
                    listLayoutForm?.find { it.fieldName == "RelationShipNames" }?.isRequired ?: false
                if (requiredPurpose)
                    isNotValid =
                        if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.edReason).text.toString()) else isNotValid
                if (requiredLocation)
                    isNotValid = if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.edLocation).text.toString()) else isNotValid
                if (requiredRequest)
                    isNotValid =
                        if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.etRequireToBeSupported).text.toString()) else isNotValid
                if (requiredSupport)
                    isNotValid =
                        if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).content) else isNotValid
                if (requiredRelate)
                    isNotValid =
                        if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).content) else isNotValid
            } else {
                isNotValid =
                    if (!isNotValid) isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.edReason).text.toString()) else isNotValid
            }
            // Location is checked last, only after every other required field passes, and its
            // result alone becomes the reported value.
            if (isNotValid) {
                callBackValid?.invoke(false)
            } else {
                // Only a non-null configValue other than "true" selects the location picker. A
                // null value falls back to the free-text location field, matching the layout
                // chosen in getConfigMissionAllowanceSuccess.
                if (timeSheetConfig?.configValue != null && !timeSheetConfig?.configValue.toBoolean()) {
                    callBackValid?.invoke(
                        !isNullOrEmptyOrBlankValue(
                            requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation).content
                        )
                    )
                } else {
                    callBackValid?.invoke(
                        !isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.edLocation).text.toString())
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, for example from requireView() once the view is gone, ends here and
            // callBackValid is not invoked.
            MISACommon.handleException(e)
        }
    }

    private fun validateApprover() {
        try {
            // A null allowance list counts as empty, so the approver is kept.
            val listOtTemp = detailRecommendedWork.employeeMissionAllowances ?: arrayListOf()
            for (item in listOtTemp) {
                // The approver may not also be an employee on the allowance list. The first match
                // clears approver ID and name and refreshes the display. A null employeeID also
                // matches a null approvalToID.
                if (item.employeeID == detailRecommendedWork.approvalToID) {
                    detailRecommendedWork.approvalToID = null
                    detailRecommendedWork.approvalName = null
                    displayApprover()
                    break
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs consumer only after the approval process is stored in mProcess. In MISA it runs at once
     * and mProcess is left unchanged.
     */
    fun checkProcess(consumer: () -> Unit) {
        if (!MISACommon.isMisa()) {
            // In ADD state the request belongs to the cached current user and has no mission ID
            // yet. Otherwise the existing record's employee is used, falling back to the detail's
            // employeeID.
            val employeeID =
                if (state == null || state != EntityState.ADD) recommendedWorkEntity?.employeeID
                    ?: detailRecommendedWork.employeeID else AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            val missionID =
                if (state == null || state != EntityState.ADD) recommendedWorkEntity?.missionAllowanceID else null
            val type = EnumTimeKeepingType.MISSION_ALLOWANCE.type
            CnBCommon.getCnbProcess(
                employeeID,
                missionID,
                type,
                EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode
            ) { process ->
                mProcess = process
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    fun convertDateToString(date: Date?): String? {
        // The pattern has milliseconds and no zone offset.
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun getConfigMissionAllowanceSuccess(timeSheetConfig: TimeSheetConfig?) {
        try {
            this.timeSheetConfig = timeSheetConfig
            // String.toBoolean() is true only for "true" in any letter case, so values such as
            // "false" or "1" show the picker and hide the free-text location row. A null value
            // keeps the free-text row.
            if (timeSheetConfig?.configValue != null && !timeSheetConfig.configValue.toBoolean()) {
                requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.GONE
            } else {
                requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getPriceMoneyAdvances(paymentAdvances: ArrayList<PaymentAdvanceEntity>) {
        // The list is stored on the detail before the presenter totals it.
        detailRecommendedWork.listAdvancePayment = paymentAdvances
        mPresenter.sumTotalPrice(paymentAdvances)
    }
}
