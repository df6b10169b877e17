package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.util.Log
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {


    private var state: Int = EntityState.ADD
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mProcess: ApplicationProcessApproval? = null
    var mWorkingShiftID: Int? = null
    lateinit var updateTimekeeper: UpdateTimekeeper
    /**
     * A cached approver from the user options takes precedence. Otherwise the direct manager is
     * used, but only when its ID is above 0, so an ID of 0 or null leaves any earlier approver
     * unchanged.
     */
    private fun bindDirectManager() {
        val updateTimekeepingEmployee =
            AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
        Log.e("jdoe cache", Gson().toJson(updateTimekeepingEmployee))
        if (updateTimekeepingEmployee != null) {
            mApprovalID = updateTimekeepingEmployee.approvalToID
            mApprovalName = updateTimekeepingEmployee.approvalName
        } else {
            val idDirectManage = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
            if (idDirectManage > 0) {
                mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
                mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            }
        }

        // This requires the fragment's view to exist already.
        view!!.findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
        // The send button's state is re-checked whenever the approver changes.
        validateButtonSend()
    }

    private fun calculateNextStep(): Int {
        // Outside MISA, editing another employee's record keeps the stored step, which must be
        // non-null here.
        if (!MISACommon.isMisa() && state == EntityState.EDIT && updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return updateTimekeeper.step!!

        }

        // The starting step is 1-based. ADD starts at 1. VIEW, and EDIT of another employee's
        // record or inside MISA, use the stored step or 2. EDIT of one's own record starts at 1.
        var step: Int =
            if (state == EntityState.ADD) 1 else if (state == EntityState.EDIT && (MISACommon.isMisa() || updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID)) (updateTimekeeper.step
                ?: 2) else if (state == EntityState.VIEW) (updateTimekeeper.step ?: 2) else 1
        try {
            // Flags are cleared first so that results from an earlier evaluation do not carry into
            // this one.
            mProcess?.processApprovalStep?.forEach { mStep ->
                mStep.stepDetails?.forEach { mStepDetail -> mStepDetail.isValid = false }
            }
            val list = mProcess?.processApprovalStep
            if (!list.isNullOrEmpty()) {
                val mStepCurrent: ProcessApprovalStep
                try {
                    // Step 2 reads index 1. A step beyond the list throws and falls back to the
                    // default step.
                    mStepCurrent = list[step - 1]
                } catch (e: Exception) {
                    //Không có application process => lấy bước default
                    MISACommon.handleException(e)
                    return getStepDefault(step)
                }
                // A null group ID counts as its own group.
                val mListGroup = HashSet<Int?>()

                if (!mStepCurrent.stepDetails.isNullOrEmpty()) {
                    mStepCurrent.stepDetails?.forEach { mStepDetail ->
                        mListGroup.add(mStepDetail.conditionGroupID)

                        var employeeValue: Int? = null
                        // An unrecognised field name leaves employeeValue null.
                        when (mStepDetail.conditionFieldName) {
                            "EmployeeID" -> {
                                // A new request uses the signed-in user's data. Otherwise the
                                // record's own values are used.
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                } else {

                                    updateTimekeeper.employeeID

                                }
                            }
                            "JobTitleID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID
                                } else {
                                    updateTimekeeper.jobTitleID

                                }
                            }
                            "JobPositionID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                } else {
                                    updateTimekeeper.jobPositionID

                                }
                            }
                            "OrganizationUnitID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
                                } else {
                                    updateTimekeeper.organizationUnitID

                                }
                            }
                            "WorkingShiftID" -> {
                                employeeValue = mWorkingShiftID
                            }
                        }
                        // An unrecognised condition type leaves the detail invalid.
                        when (EConditionType.enumOf(mStepDetail.conditionType)) {
                            EConditionType.CHOOSE_ONE -> {
                                // A non-numeric value throws here and ends in the outer catch,
                                // which returns the default step.
                                val mValueID = mStepDetail.conditionValueID?.toInt()
                                // Any operator other than EQUAL behaves like DIFFERENT.
                                when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (employeeValue == mValueID) mStepDetail.isValid = true
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (employeeValue != mValueID) mStepDetail.isValid = true
                                    }
                                    else -> {
                                        if (employeeValue != mValueID) mStepDetail.isValid = true
                                    }
                                }

                            }
                            EConditionType.CHOOSE_MANY -> {
                                // Values are semicolon-separated, so "3;7" gives [3, 7]. A
                                // non-numeric piece throws and leads to the default step.
                                val mListID = mStepDetail.conditionValueID?.split(";")?.map { id ->
                                    return@map id.toInt()
                                }
                                if (!mListID.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                        else -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                    }
                                }
                            }
                            // Organisation IDs are compared by exact match only, the same way as
                            // CHOOSE_MANY.
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                val mListID = mStepDetail.conditionValueID?.split(";")?.map { id ->
                                    return@map id.toInt()
                                }
                                if (!mListID.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                        else -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                    }

                                }
                            }

                        }
                    }
                }
                // When the step has no details, no group is collected and the default step
                // applies.
                if (mListGroup.size <= 0) {
                    return getStepDefault(step)
                } else {
                    // Groups are alternatives, and every detail in a group must be valid. The
                    // first fully valid group in HashSet iteration order wins. Its first detail's
                    // action step is returned, or step + 1 when that is null, so step 1 becomes 2.
                    mListGroup.forEach { mGroup ->
                        val mList =
                            mStepCurrent.stepDetails?.filter { it.conditionGroupID == mGroup }

                        if (!mList.isNullOrEmpty()) {
                            val mValidCount = mList.filter {
                                it.isValid
                            }.size
                            if (mValidCount == mList.size) {
                                step =
                                    mList[0].conditionActionStep
                                        ?: ++step
                                return step
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return getStepDefault(step)
        }
        // This is reached when no group matched completely.
        return getStepDefault(step)
    }


}
