package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import org.json.JSONObject

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    /**
     * When this is null, no conditions are checked and getStepDefault decides the step.
     */
    private var mProcess: ApplicationProcessApproval? = null

    private var mDayID: StringBuilder? = null

    internal var mWorkingShiftName: StringBuilder? = null

    internal var mWorkingShiftID: StringBuilder? = null

    private var state = EntityState.ADD

    internal var mApprovalID: Int? = null

    internal var mLateInEarlyOut: LateInEarlyOut? = null

    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * An empty string means no related person is selected.
     */
    private var mListRelaterID: String = ""

    /**
     * Tính toán bước kế tiếp
     */
  private fun calculateNextStep(): Int {
            // Nếu là trạng thái sửa và người thao tác không phải người tạo đơn thì giữ nguyên step của đơn
            if (!MISACommon.isMisa() && state == EntityState.EDIT) {
                // When someone other than the creator edits the application, the stored step is
                // kept and no conditions are evaluated.
                if (mLateInEarlyOut?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    // This runs before either try block, so a null step here throws out of the
                    // method instead of falling back to a default step.
                    return mLateInEarlyOut?.step!!
                }
            }
            var currentStep: Int = when (state) {
                // Nếu là trạng thái thêm mới thì bước hiện tại là 1
                EntityState.ADD -> 1
                // Nếu là trạng thái sửa, nếu người tạo ra nó cũng là người thao tác, thì bước hiện tại là 1
                EntityState.EDIT -> {
                    // When the creator edits their own application, routing restarts from step 1.
                    // Otherwise the stored step is used, or 2 when it is null.
                    if (!MISACommon.isMisa() && mLateInEarlyOut?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        1
                    } else {
                        mLateInEarlyOut?.step ?: 2
                    }
                }
                // Nếu là trạng thái chỉ xem thì lấy theo step của đơn
                EntityState.VIEW -> mLateInEarlyOut?.step ?: 2
                // Các trạng thái khác thì bước hiện tại là 1
                else -> 1
            }
            // Every isValid flag is cleared first, so results from an earlier call or another step
            // cannot make a group match.
            try {
                for (step in mProcess?.processApprovalStep ?: ArrayList()) {
                    for (stepDetail in step.stepDetails ?: ArrayList()) {
                        stepDetail.isValid = false
                    }
                }

                // Convert đối tượng cần sửa
                val jsonObject = JSONObject(Gson().toJson(mLateInEarlyOut))

                // With no process or no steps, the next step is always
                // getStepDefault(currentStep).
                if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                    try {
                        // Tìm bước duyệt hiện tại từ stepCurrent, trừ đi 1 với setp hiện tại, vì mảng đếm từ 0
                        val step = mProcess?.processApprovalStep?.get(currentStep - 1)!!

                        // Lấy ra condition group ID có duy nhất
                        val listConditionGroupID = HashSet<Int>()

                        // A step with no details adds no group ids, which leads to getStepDefault
                        // below.
                        if (!step.stepDetails.isNullOrEmpty()) {
                            // Duyệt các ConditionGroup
                            for (stepDetail in step.stepDetails!!) {
                                // Để biết số lượng các nhóm khác nhau
                                listConditionGroupID.add(stepDetail.conditionGroupID)

                                // Lấy giá trị dữ liệu theo tên field name
                                // Nếu là thêm thì lấy theo control, nếu là sửa thì lấy theo dữ liệu được load
                                var objectCompare: Any? = null
                                // Outside ADD mode, the values come from the loaded application
                                // serialized to JSON, so conditionFieldName must match its
                                // serialized key.
                                if (state != EntityState.ADD) {
                                    // org.json's get throws when the key is absent, and Gson drops
                                    // null fields by default. A condition on a field that is null
                                    // in mLateInEarlyOut therefore ends in the inner catch, which
                                    // returns getStepDefault(currentStep).
                                    objectCompare = jsonObject.get(stepDetail.conditionFieldName)
                                } else {
                                    // In ADD mode, the values come from the cached user or the
                                    // on-screen fields. Any field name not listed leaves
                                    // objectCompare null.
                                    when (stepDetail.conditionFieldName) {
                                        "EmployeeID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                        "JobTitleID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID
                                        "JobPositionID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                        "CheckOutEarlyEndTimeint" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                                        "OrganizationUnitID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
                                        "CheckInLateEndBreakTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                                        "ApplyDay" -> objectCompare = mDayID
                                        "CheckOutEarlyStartBreakTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                                        "CheckInLateStartTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                                        "WorkingShiftIDs" -> objectCompare = mWorkingShiftID
                                    }
                                }

                                // Đây là cách tính theo từng điều kiện trong conditionGroupID
                                when (EConditionType.enumOf(stepDetail.conditionType)) {
                                    // Chọn một
                                    EConditionType.CHOOSE_ONE -> {
                                        // lấy giá trị chọn một
                                        val valueOne = stepDetail.conditionValueID?.let { Integer.parseInt(it) }

                                        // Lấy ra kiểu so sánh
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            // Không bằng
                                            EOperatorType.DIFFERENT -> {
                                                // This is equals on the boxed values, so it matches
                                                // only when objectCompare is an Int with the same
                                                // value. When conditionValueID is null, valueOne is
                                                // null too.
                                                if (objectCompare != valueOne)
                                                    stepDetail.isValid = true
                                            }

                                            // Bằng
                                            EOperatorType.EQUAL -> {
                                                if (objectCompare == valueOne)
                                                    stepDetail.isValid = true
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                    // Chọn nhiều
                                    EConditionType.CHOOSE_MANY -> {
                                        // A value such as "3;7" becomes [3, 7]. An empty or
                                        // non-numeric segment, for example from a trailing ";",
                                        // throws and falls back to the default step.
                                        val listValue =
                                            stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                        // Lấy ra kiểu so sánh
                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                // Không bằng
                                                EOperatorType.DIFFERENT -> {
                                                    // The comparison uses string forms, so an Int 7 and
                                                    // a String "7" both match. A null objectCompare
                                                    // becomes "null", which never matches, so DIFFERENT
                                                    // always passes for it.
                                                    if (!listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }

                                                // Bằng
                                                EOperatorType.EQUAL -> {
                                                    if (listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                    }
                                    // Chọn đơn vị
                                    EConditionType.CHOOSE_ORGANIZATION -> {
                                        val listValue =
                                            stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                        // Lấy ra kiểu so sánh
                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                // Không bằng
                                                EOperatorType.DIFFERENT -> {
                                                    if (!listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                // Bằng
                                                EOperatorType.EQUAL -> {
                                                    if (listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                    }
                                    EConditionType.NUMBER -> {
                                        var stepDetailCompared = 0
                                        // Null or blank input counts as 0. For example, an empty
                                        // field checked with BIGGER against 10 fails. Text that is
                                        // not an integer throws and falls back to the default
                                        // step.
                                        if (objectCompare != null && !objectCompare.toString()
                                                .isNullOrEmptyOrBlankValue()
                                        )
                                            stepDetailCompared =
                                                Integer.parseInt(objectCompare.toString())

                                        // Lấy giá trị điều kiện để so sánh
                                        val valueCompare = stepDetail.conditionValue

                                        // Lấy ra kiểu so sánh
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            // Không bằng
                                            EOperatorType.DIFFERENT -> {
                                                if (stepDetailCompared != valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Bằng
                                            EOperatorType.EQUAL -> {
                                                if (stepDetailCompared == valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Nhỏ hơn hoặc bằng
                                            EOperatorType.SMALLER_OR_EQUAL -> {
                                                if (stepDetailCompared <= valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Nhỏ hơn
                                            EOperatorType.SMALLER -> {
                                                if (stepDetailCompared < valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Trong khoảng
                                            EOperatorType.IN_RANGE -> {
                                                // Both ends are inclusive and use
                                                // conditionValueFrom/To rather than conditionValue.
                                                // With the range 10..30, both 10 and 30 pass.
                                                if (stepDetail.conditionValueFrom <= stepDetailCompared && stepDetailCompared <= stepDetail.conditionValueTo)
                                                    stepDetail.isValid = true
                                            }
                                            // Lớn hơn hoặc bằng
                                            EOperatorType.BIGGER_OR_EQUAL -> {
                                                if (stepDetailCompared >= valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Lớn hơn
                                            EOperatorType.BIGGER -> {
                                                if (stepDetailCompared > valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            else -> {

                                            }
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }


                        // Nếu không có nhóm điều kiện nào thì lấy bước mặc định
                        if (listConditionGroupID.count() <= 0)
                            return getStepDefault(currentStep)


                        // Groups combine as alternatives and the details inside one group must all
                        // hold. The first group that fully matches decides the next step. HashSet
                        // iteration order is unspecified, so when several groups match, which one
                        // wins is not fixed.
                        for (conditionGroupID in listConditionGroupID.toArray()) {
                            // Lấy ra list có nhóm trùng với conditionGroupID vòng for
                            val listStep =
                                step.stepDetails?.filter { it.conditionGroupID == conditionGroupID }

                            // Nếu nhóm có điều kiện thì kiểm tra tất cả điều kiện của nhóm
                            if (listStep?.isNotEmpty() == true) {
                                val isValid = listStep?.count { it.isValid } == listStep?.count()

                                // Khi biến isValid == true tức là đã tìm được bước tiếp theo
                                if (isValid)
                                    // The target step is read from the first detail of the
                                    // matching group. If it is null, the next step is currentStep
                                    // + 1; the elvis operator binds looser than +, so this means
                                    // (currentStep + 1).
                                    return listStep?.firstOrNull()?.conditionActionStep
                                        ?: currentStep + 1
                            }
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        return getStepDefault(currentStep)
                    }
                }
                // Bước tiếp theo
                return getStepDefault(currentStep)
            } catch (ex: Exception) {
                // This also catches failures from serializing mLateInEarlyOut, so callers always
                // receive a step unless the step!! above throws.
                MISACommon.handleException(ex)
                return getStepDefault(currentStep)
            }
        }

    /**
     * Kiểm tra đủ điều kiện gửi đơn
     */
    private fun canSendNewApplication(): Boolean {
        var isValid = false
        try {
            // A shift name and an approval ID are required in every case.
            isValid = mWorkingShiftName != null && mApprovalID != null

            // Xét điều kiện cho layout form
            if (MISACommon.isMisa() || listLayoutForm.isNullOrEmpty())
            {
                // With no form configuration, or when MISACommon.isMisa() is true, a non-blank
                // reason is always required and RelateNames is not checked.
                return isValid && !requireView().findViewById<EditText>(R.id.edtReason).text.toString()
                    .trim()
                    .isNullOrEmptyOrBlankValue()
            }

            // kiểm tra xem người thêm có bắt buộc lí do không
            var isReasonRequired =
                listLayoutForm?.find { it.fieldName == "Reason" }?.isRequired == true

            // When RelateNames is required, at least one related person must be selected, which
            // means mListRelaterID must not be blank.
            var isPersonRequired = listLayoutForm?.find {
                it.fieldName == "RelateNames"
            }?.isRequired == true

            // nạp cho biến kiểm tra lí do hợp lệ
            if (isReasonRequired)
                isValid =
                    isValid && !requireView().findViewById<EditText>(R.id.edtReason).text.toString()
                        .trim()
                        .isNullOrEmptyOrBlankValue()

            //nếu người phải là bắt buộc
            if (isPersonRequired)
                isValid = isValid && !mListRelaterID.isNullOrEmptyOrBlankValue()

            return isValid
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Any exception during validation blocks sending instead of allowing it.
            return false
        }
    }
}
