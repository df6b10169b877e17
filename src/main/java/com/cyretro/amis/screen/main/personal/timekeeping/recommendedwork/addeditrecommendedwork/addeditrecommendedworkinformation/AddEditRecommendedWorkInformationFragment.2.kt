package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import org.json.JSONObject

class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {
    private var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    private var state: Int? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var ofMe: Boolean? = null
    private var recommendedWorkEntity: RecommendedWorkEntity? = null

    /**
     * Works out the next approval step by evaluating the condition groups of the current step
     * of the approval process against the request's fields.
     */
    private fun calculateNextStep(): Int {
        // Outside MISA, editing someone else's request keeps its current step unchanged, so step
        // must be non-null here.
        if (!MISACommon.isMisa() && state == EntityState.EDIT && detailRecommendedWork.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return detailRecommendedWork.step!!
        }
        // Steps are 1-based. A new request, or one edited by its owner outside MISA, restarts at
        // step 1; otherwise the stored step is used, or 2 when missing.
        var nextStep = when (state) {
            EntityState.ADD -> 1
            EntityState.EDIT -> if (!MISACommon.isMisa() && detailRecommendedWork.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) 1
            else detailRecommendedWork.step ?: 2
            EntityState.VIEW -> detailRecommendedWork.step ?: 2
            else -> 1
        }
        try {
            // Clears results from any earlier run, because isValid is only ever set to true below
            // and stale flags would pass groups wrongly.
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach {
                    it.isValid = false
                }
            }

            // Serializes the request so conditions can read any field by its conditionFieldName. A
            // name that is not in the JSON throws, which is caught and falls back to
            // getStepDefault.
            val responseObj = JSONObject(Gson().toJson(detailRecommendedWork))
            val listStep = mProcess?.processApprovalStep
            if (!listStep.isNullOrEmpty()) {
                try {
                    // An index outside the step list throws, which is caught and falls back to
                    // getStepDefault.
                    val process = listStep[nextStep - 1]
                    // Groups are visited in HashSet order, not in the order they appear in
                    // stepDetails.
                    val setGroupCondition = HashSet<Any>()
                    if (!process.stepDetails.isNullOrEmpty()) {
                        process.stepDetails!!.forEach { condition ->
                            setGroupCondition.add(condition.conditionGroupID)
                            val fieldValue = responseObj[condition.conditionFieldName]

                            when (EConditionType.enumOf(condition.conditionType)) {
                                EConditionType.CHOOSE_MANY,
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    // Splits a list such as "3;7;12" into [3, 7, 12]. A
                                    // non-numeric entry throws and falls back to getStepDefault.
                                    val arrValueID = condition.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (!arrValueID.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(condition.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                // This is an Int list, so a field value matches only
                                                // when it is an equal Int.
                                                if (arrValueID.contains(fieldValue))
                                                    condition.isValid = true
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!arrValueID.contains(fieldValue))
                                                    condition.isValid = true
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                EConditionType.NUMBER -> {
                                    when (EOperatorType.enumOf(condition.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // The field must be a Double, otherwise the cast
                                            // throws and the default step is used. The value is
                                            // truncated before comparing, so 4.9 equals a
                                            // conditionValue of 4.
                                            if ((fieldValue as Double).toInt() == condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if ((fieldValue as Double).toInt() != condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.SMALLER -> {
                                            if ((fieldValue as Double).toInt() < condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.IN_RANGE -> {
                                            // Unlike the other operators, the value is not
                                            // truncated, and both bounds are inclusive: 4.9 is in
                                            // range 1..5.
                                            val conditionValue = fieldValue as Double
                                            if (condition.conditionValueFrom <= conditionValue
                                                && conditionValue <= condition.conditionValueTo
                                            ) condition.isValid = true
                                        }
                                        EOperatorType.BIGGER -> {
                                            if ((fieldValue as Double).toInt() > condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.SMALLER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() <= condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() >= condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        else -> {
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // A step with no conditions goes straight to the default step.
                    if (setGroupCondition.size <= 0) {
                        return getStepDefault(nextStep)
                    }
                    // The first group whose conditions are all satisfied decides the next step
                    for (value in setGroupCondition.toTypedArray()) {
                        val arrFilter = process.stepDetails?.filter { it.conditionGroupID == value }
                        if (!arrFilter.isNullOrEmpty()) {
                            val valueTrue = arrFilter.count { it.isValid == true }
                            if (valueTrue == arrFilter.size) {
                                // A group with no conditionActionStep moves one step forward, for
                                // example from 2 to 3.
                                nextStep = arrFilter[0].conditionActionStep ?: nextStep.plus(1)
                                return nextStep
                            }
                        }
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    return getStepDefault(nextStep)
                }
            }
            // Reached when there are no steps or no group has all of its conditions satisfied.
            return getStepDefault(nextStep)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getStepDefault(nextStep)
        }
    }

    private fun callServiceApprove(state: Int?, reason: String? = "") {
        try {
            // A null entity or id becomes the string "null" here.
            val param = UpdateRequestParam(recommendedWorkEntity?.missionAllowanceID.toString(), state, reason)
            mPresenter.updateRequestMissionAllowance(param, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The bottom action bar is shown only to the approver of someone else's request while it is
     * being viewed.
     */
    private fun checkDisplayAction() {
        // A null ofMe hides the bar, just as for the user's own request.
        if (ofMe == null) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
        } else when (ofMe) {
            true -> requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
            else -> when (state) {
                EntityState.EDIT, EntityState.ADD -> {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }
                else -> {
                    if (detailRecommendedWork.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.VISIBLE
                        // In MISA, or without an applied process, the approve and transfer buttons
                        // keep their layout visibility.
                        if (!MISACommon.isMisa()
                            && mProcess?.isApply == true
                            && detailRecommendedWork.isProcess == true
                        ) {
                            // Approve is offered on the last step of the process, otherwise the request is transferred
                            if (detailRecommendedWork.nextStep == 0 || detailRecommendedWork.step == mProcess?.processApprovalStep?.size) {
                                // Approve stays hidden once the request is already approved.
                                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                                    if (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE

                                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                                    View.GONE

                                // Transfer stays hidden once the request is rejected.
                                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                                    if (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE
                            }
                        }

                        // Hides the whole bar when none of its buttons is left visible.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                        )
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                    } else requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }
            }
        }
    }

}
