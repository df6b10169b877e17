/*
 * Handles the next step chosen in a reject or back-step dialog by hiding that dialog and opening a
 * picker that fills in who executes the step. Steps whose status is Option open the back-step
 * picker. Every other status, including a null step, opens a single-select employee picker. For
 * Custom executors, that picker opens only after the presenter validates the step conditions. When
 * the user picks, the picker's callback writes the result into the shared NextStepData's executor
 * and shows the same dialog again through dialogRef. The dialog instance is read from that holder
 * at call time, not captured.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.backstep.BackStepProcessFragment
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class BackStepNextStepHandler(
    private val dialogRef: Ref.ObjectRef<DialogRejectProcess>,
    private val step: ResponseNextStep?,
    private val detailFragment: ProcessDetailFragment,
) : (NextStepData) -> Unit {
    override fun invoke(nextStepData: NextStepData) {
        handleNextStepData(nextStepData)
    }

    /**
     * Mutates the passed nextStepData in place, so the dialog that is shown again later reads the
     * executor and group chosen here.
     */
    private fun handleNextStepData(nextStepData: NextStepData) {
        // Only the first executor detail is consulted; with no executor or an empty detail list
        // this is null and userGroupID keeps its current value.
        val executor = nextStepData.executor?.executorDetail?.firstOrNull()
        // The group is copied only when it is non-empty, so an empty or missing group never
        // overwrites an existing userGroupID.
        if (!executor?.userGroupID.isNullOrEmpty()) {
            nextStepData.userGroupID = executor?.userGroupID
        }
        // The dialog is dismissed before a fragment is added; allowing state loss avoids a crash
        // if this runs after the host has saved its state.
        dialogRef.element?.dismissAllowingStateLoss()
        val nextStepStatusSetup = listOf(
            ENextStepStatus.Option.value
        )
        // Option steps open the back-step picker; all others choose an executor
        if (step?.nextStepStatus !in nextStepStatusSetup) {
            // The picker starts from the step's current executor details, or an empty list, and
            // allows a single choice under the implementer title.
            val chooseFragment = ChooseProcessEmployeeFragment.newInstance(
                null,
                nextStepData.executor?.executorDetail ?: arrayListOf(),
                EnumChooseEmployeeMode.SINGLE_MODE,
                detailFragment.getString(R.string.implementer),
                nextStepData,
                { selectedData: ArrayList<ProcessEmployee>? ->
                    if (nextStepData.executor == null) {
                        // The executor must exist before the next assignment, because a safe call
                        // on a null executor would silently drop the selected employees.
                        nextStepData.executor = Executor()
                    }
                    nextStepData.executor?.executorDetail = selectedData
                    // Shows the same dialog instance held in dialogRef so the user can confirm
                    // with the updated executor.
                    dialogRef.element?.show(detailFragment.parentFragmentManager, null)
                }
            )
            // The first adapter row of the ApplicationUnit data type, if any, limits the picker to
            // an area and organization unit.
            val mDataImportFile = detailFragment.adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }
            if (mDataImportFile != null) {
                // The row's list data is serialized to JSON and parsed back as organizations;
                // missing data gives an empty list.
                val orgList: ArrayList<OrganizationEntity> = mDataImportFile.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(it, OrganizationListTypeToken().type)
                } ?: arrayListOf()
                if (orgList.any()) {
                    // Only the first organization is used; for example, with two organizations
                    // selected, the second one is ignored.
                    chooseFragment.areaID = orgList.first().areaId
                    chooseFragment.organizationManagerID = orgList.first().organizationUnitID
                }
            }

            // Custom executors need server-side condition results before the picker can open;
            // other types navigate immediately.
            if (nextStepData.executor?.executorType == EExecutorType.Custom.value) {
                detailFragment.mPresenter.validateConditionsStep(
                    nextStepData,
                    detailFragment.adapter?.data,
                    object : (List<ValidateConditionStepResponse>?) -> Unit {
                        override fun invoke(list: List<ValidateConditionStepResponse>?) {
                            dialogRef.element?.dismissAllowingStateLoss()
                            // VTCV entries become job-position conditions and CCTC entries become
                            // organization conditions; entries with a null value are dropped, and
                            // a null list sets both to null.
                            chooseFragment.jobPositionConditions = list?.filter { it.objectType == UserActionEnum.VTCV.value }?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }
                            chooseFragment.organizationConditions = list?.filter { it.objectType == UserActionEnum.CCTC.value }?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }

                            detailFragment.navigator.addFragment(R.id.flRoot, chooseFragment)
                        }
                    }
                )
            } else {
                dialogRef.element?.dismissAllowingStateLoss()
                detailFragment.navigator.addFragment(R.id.flRoot, chooseFragment)
            }
        } else {
            // The back-step picker receives the presenter's process data and the current step
            // execution so it can list the steps the process can return to.
            detailFragment.navigator.addFragment(
                R.id.flRoot,
                BackStepProcessFragment(
                    detailFragment.mPresenter.mData,
                    detailFragment.currentStepExecution,
                    nextStepData,
                    { selectedStep: NextStepData? ->
                        if (nextStepData.executor == null) {
                            nextStepData.executor = Executor()
                        }
                        // Copies the executor details of the step the user picked; a null
                        // selection clears the details instead of keeping the old ones.
                        nextStepData.executor?.executorDetail = selectedStep?.executor?.executorDetail
                        dialogRef.element?.show(detailFragment.parentFragmentManager, null)
                    }
                )
            )
        }
    }
}
