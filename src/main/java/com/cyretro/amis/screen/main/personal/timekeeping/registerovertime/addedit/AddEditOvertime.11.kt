package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.Gson
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import org.json.JSONObject
import java.util.Date

// Excerpt: this file shows one part of the AddEditOvertime fragment. This part holds the
// logic that works out the next approval step, the process-check flow, a date formatter
// and the property accessors for the fragment's state.
// Members used here but declared elsewhere in the class:
//   private fun getStepDefault(currentStep: Int): Int
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    var mOverTime: OverTime? = null
    var listLayoutForm:ArrayList<CnbLayOutForm>? = null
    var mOvertime_NotFixOvertimeType: Boolean = false
    var notePage: Int = 1
    var mShowEmployeeOvertime: Boolean? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var onClickChooseImageComment = false
    var fromCameraActivity = false
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    val listOtEmployeeTemp = arrayListOf<AttendanceEmployee>()
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    var totalHour: String? = null
    var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = arrayListOf()
    var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()
    var editNote: Note? = null
    var state: Int = 0
    // Cache Chi tiết yêu cầu của nhân viên
    var mProcess: ApplicationProcessApproval? = null

    // Tổng số giờ máy chấm công giữa ca
    var totalBreakTimeSheet: Double? = null

    // Số giờ nghỉ của người tham gia làm ngoài giờ
    var numberBreakHour: Double? = null

    // Số giờ cần giảm trừ
    var textNumberOfBreakTimeSheet: Double? = null

    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null

    /**
     * Tính bước cho quy trình
     */
    fun calculateNextStep(): Int {
        // For a non-MISA user editing someone else's request, the request keeps its stored step
        // and no conditions are checked. This requires mOverTime.step to be set.
        if (!MISACommon.isMisa() && state == EntityState.EDIT &&
            mOverTime?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return mOverTime?.step!!
        }
        // Steps are 1-based. ADD starts at 1, and so does a non-MISA user editing their own
        // request. Any other EDIT, and VIEW, use the stored step or 2. Any other state gives 1.
        var nextStep = if (state == EntityState.ADD) 1
        else if (state == EntityState.EDIT) {
            if (!MISACommon.isMisa() && mOverTime?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) 1 else (mOverTime?.step
                ?: 2)
        } else if (state != EntityState.VIEW) 1 else (mOverTime?.step
            ?: 2)
        // Conditions below only ever set isValid to true, so every flag is cleared first.
        // Otherwise results from an earlier call would carry over.
        try {
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach { it.isValid = false }
            }
            // Serialising to JSON lets each condition read a field by its conditionFieldName. The
            // name must match the key Gson writes.
            val overtime = JSONObject(Gson().toJson(mOverTime))

            val processStep = mProcess?.processApprovalStep

            if (!processStep.isNullOrEmpty()) {
                // nextStep is 1-based, hence the minus one. An index out of range throws and ends
                // up at the catch below, giving the default step.
                val currentStepInfo = processStep[nextStep - 1]

                val stepDetails = currentStepInfo.stepDetails
                val listGroup = hashSetOf<Int>()
                if (!stepDetails.isNullOrEmpty()) {
                    stepDetails.forEach { stepDetail ->
                        listGroup.add(stepDetail.conditionGroupID)
                        val valueField = try {
                            // A missing field makes get throw, so valueField becomes null and is
                            // compared as null.
                            overtime.get(stepDetail.conditionFieldName)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            null
                        }
                        val conditionType = EConditionType.enumOf(stepDetail.conditionType)
                        when (conditionType) {
                            EConditionType.CHOOSE_ONE -> {
                                // valueField is whatever object JSONObject holds. Equality with
                                // this Int holds only for an Int of the same value.
                                val valueCompare = stepDetail.conditionValueID?.toInt()
                                when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (valueField == valueCompare) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (valueField != valueCompare) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            EConditionType.CHOOSE_MANY -> {
                                val valuesCompare =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }
                                // A null or empty value list leaves this detail invalid.
                                if (!valuesCompare.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                val valuesCompare =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }
                                if (!valuesCompare.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }

                                        EOperatorType.DIFFERENT -> {
                                            if (!valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }

                                        else -> {}
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
                // A step with no condition details falls back to the default step.
                if (listGroup.size <= 0) {
                    return getStepDefault(nextStep)
                }

                // Details in one group must all be valid (AND), and any fully valid group decides
                // the step (OR). HashSet order is unspecified, so if several groups match, which
                // one wins does not follow the order of the details.
                listGroup.toTypedArray().forEach { groupId ->
                    val detailCheck =
                        currentStepInfo.stepDetails?.filter { it.conditionGroupID == groupId }
                    if (!detailCheck.isNullOrEmpty()) {
                        val numValid = detailCheck.count { it.isValid }
                        if (numValid == detailCheck.size) {
                            // With no action step set, the flow moves to the next step in
                            // sequence.
                            nextStep = detailCheck[0].conditionActionStep ?: (nextStep + 1)
                            return nextStep
                        }
                    }
                }
            }
            return getStepDefault(nextStep)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getStepDefault(nextStep)
        }
    }

    fun checkProcess(
        consumer: () -> Unit
    ) {
        // Only non-MISA users load the approval process. Otherwise the consumer runs at once and
        // mProcess stays as it was.
        if (!MISACommon.isMisa()) {
            showDialogLoading()
            // A new request has no ID yet and belongs to the current user.
            val employeeID = if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else mOverTime?.employeeID
            val overtimeID = if (state == EntityState.ADD) null else mOverTime?.overTimeID
            CnBCommon.getCnbProcess(
                employeeID,
                overtimeID,
                EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode
            ) {
                hideDialogLoading()
                // Stored before invoking the consumer so that calculateNextStep sees the process
                // just loaded.
                mProcess = it
                consumer.invoke()
            }
        } else
            consumer.invoke()
    }

    /**
     * Local time with milliseconds and no zone offset, in the form yyyy-MM-ddTHH:mm:ss.SSS.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }
}
