/*
 * Handles the choice of a next step while forwarding a process. It first fills the step's
 * userGroupID from its executor details when that ID is missing. Then it opens one of two screens.
 * For the select-from-previous-step executor type it opens a step picker. Otherwise it opens a
 * single-choice employee picker limited to the organization chosen in the form. For the Custom
 * type, that picker is passed through the presenter's condition check before
 * ForwardConditionsHandler handles it. The forward dialog sits in a shared Ref so each handler
 * reads its current value.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.choosestep.ChooseStepFragment
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref

class ForwardNextStepHandler(
    private val dialog: Ref.ObjectRef<DialogIsForwardProcess?>,
    private val fragment: ProcessDetailFragment,
    private val step: ResponseNextStep,
    private val stepIndex: Int
) : (NextStepData) -> Unit {

    override fun invoke(nextStep: NextStepData) = onNextStepSelected(nextStep)

    private fun onNextStepSelected(nextStep: NextStepData) {
        // This runs only when the step has no userGroupID yet and the first executor detail has a
        // non-empty one.
        if (nextStep.userGroupID.isNullOrEmpty() && nextStep.executor?.executorDetail?.firstOrNull()?.userGroupID?.isNotEmpty() == true) {
            // The joined IDs are collected here and stored as userGroupID at the end. The first
            // detail decides the branch. With no jobPositionID, the details' userGroupIDs are
            // joined. With the Organization executor type, their organizationUnitIDs are joined.
            // Otherwise their jobPositionIDs are joined.
            val info = StringBuilder()
            if (nextStep.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                nextStep.executor?.executorDetail?.forEachIndexed { index, employee ->
                    info.append(employee.userGroupID)
                    // ';' is added only between items, so userGroupIDs "A" and "B" become "A;B"
                    // with no trailing separator.
                    if (index != nextStep.executor?.executorDetail?.lastIndex != false && nextStep.executor?.executorDetail?.isNotEmpty() == true) {
                        info.append(";")
                    }
                }
            } else if (nextStep.executor?.executorType == EExecutorType.Organization.value) {
                nextStep.executor?.executorDetail?.let { executorDetailRes ->
                    for (employee in executorDetailRes) {
                        info.append(employee.organizationUnitID)
                        info.append(";")
                    }
                }
                nextStep.userGroupID = info.toString()
            } else {
                nextStep.executor?.executorDetail?.forEachIndexed { indexE, employee ->
                    info.append(employee.jobPositionID)
                    // The same between-items rule applies here, so job positions "P" and "Q" give
                    // "P;Q".
                    if (indexE != nextStep.executor?.executorDetail?.lastIndex != false && nextStep.executor?.executorDetail?.isNotEmpty() == true) {
                        info.append(";")
                    }
                }
            }
            nextStep.userGroupID = info.toString()
        }

        // The dialog is closed before the step picker is pushed. The picker gets the presenter's
        // step executions and a ForwardExecutorHandler holding this step and its index.
        if (nextStep.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
            dialog.element?.dismissAllowingStateLoss()
            fragment.navigator.addFragment(
                R.id.frProcessDetail, ChooseStepFragment.newInstance(
                    nextStep,
                    fragment.mPresenter.mListStepExecution,
                    ForwardExecutorHandler(nextStep, step, fragment, stepIndex)
                )
            )
        } else {
            // Current executor details are passed in as the starting selection. The chosen
            // employees come back through ForwardEmployeeSelectListener, which shows the dialog
            // again.
            val fragmentExecutor = ChooseProcessEmployeeFragment.newInstance(
                null,
                nextStep.executor?.executorDetail ?: arrayListOf(),
                EnumChooseEmployeeMode.SINGLE_MODE,
                fragment.getString(R.string.implementer),
                nextStep,
                ForwardEmployeeSelectListener(nextStep, dialog, fragment)
            )
            // If the form has an ApplicationUnit field, its listData is turned into JSON and back
            // into a list of OrganizationEntity.
            fragment.adapter?.data?.find { item ->
                item.dataType == EDataTypeProcess.ApplicationUnit.value
            }?.let { input ->
                var listOrganization: ArrayList<OrganizationEntity>? =
                    (input.inputValue?.listData)?.toJson()?.let { json ->
                        MISACommon.convertJsonToList(
                            json,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    }
                // If parsing gives null or an empty list, the picker's area and manager
                // organization stay unset.
                if (listOrganization == null) listOrganization = arrayListOf()
                if (listOrganization.isNotEmpty()) {
                    // Only the first selected organization limits the picker.
                    fragmentExecutor.areaID = listOrganization.first().areaId
                    fragmentExecutor.organizationManagerID =
                        listOrganization.first().organizationUnitID
                }
            }
            // For Custom executors the dialog stays open here. The presenter checks the step's
            // conditions against the form data, and ForwardConditionsHandler receives both the
            // dialog and the prepared picker.
            if (nextStep.executor?.executorType == EExecutorType.Custom.value) {
                fragment.mPresenter.validateConditionsStep(
                    nextStepData = nextStep,
                    listFormLayout = fragment.adapter?.data,
                    consumer = ForwardConditionsHandler(
                        fragment,
                        dialog,
                        fragmentExecutor
                    )
                )
            } else {
                // Every other type closes the dialog and pushes the employee picker straight away.
                dialog.element?.dismissAllowingStateLoss()
                fragment.navigator.addFragment(
                    R.id.frProcessDetail,
                    fragmentExecutor
                )
            }
        }
    }
}
