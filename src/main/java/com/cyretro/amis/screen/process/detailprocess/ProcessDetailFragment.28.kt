package com.cyretro.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.os.bundleOf
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.addprocess.supplier.ProcessSupplierFragment
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import kotlin.jvm.internal.Ref

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var isDraft = false

    var adapter: FormAddProcessDelegate? = null
        private set
    var data: FormInputDataTypeObject? = null
        private set

    override fun onSuccessNexStepSend(response: ResponseNextStep?) {
        try {
            // A draft with a single step execution is completed directly, and no next-step dialog
            // is shown.
            if (mPresenter.mListStepExecution.size == 1 && isDraft) {
                completeProcess()
            } else {
                // This holds the dialog so that callbacks built before it exists can dismiss it
                // later. The dialog is assigned only after all callbacks are built.
                val dialogRef = Ref.ObjectRef<SendToNextStepDialog?>()
                response?.nextStepData?.forEach {
                    // When the step has no group ID, one is built from its executor details. If
                    // the first detail has no group ID of its own, each detail adds its job
                    // position, organization unit or job group ID, in that order of preference,
                    // plus a ";". Two details with job positions 12 and 34 give "12;34;".
                    if (it.userGroupID.isNullOrEmpty()) {
                        val sb = StringBuilder()
                        if (it.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                            it.executor?.executorDetail?.forEach {
                                sb.append("${it.jobPositionID ?: it.organizationUnitID ?: it.jobGroupID};")
                            }
                            it.userGroupID = sb.toString()
                        } else {
                            it.userGroupID =
                                it.executor?.executorDetail?.firstOrNull()?.userGroupID
                        }
                    }

                    // In this branch the suggested executor is null, so only peopleChosenRecent
                    // can be added. It is added only for self-select or untyped executors whose
                    // detail list is empty.
                    if (it.stepSuggestExecutor?.suggestExecutor == null) {
                        if (it.executor?.executorType == EExecutorType.Self_Select.value || it.executor?.executorType == null) {
                            if (it.executor?.executorDetail.isNullOrEmpty()) {
                                it.executor?.executorDetail = arrayListOf()
                                (it.stepSuggestExecutor?.suggestExecutor
                                    ?: it.peopleChosenRecent)?.let { suggestExecutor ->
                                    it.executor?.executorDetail?.add(
                                        suggestExecutor
                                    )
                                }
                            }
                        }
                    } else {
                        // The suggested executor is appended after any existing details rather
                        // than replacing them.
                        if (it.executor?.executorDetail.isNullOrEmpty()) {
                            it.executor?.executorDetail = arrayListOf()
                        }

                        it.stepSuggestExecutor?.suggestExecutor?.let { suggestExecutor ->
                            it.executor?.executorDetail?.add(
                                suggestExecutor
                            )
                        }
                    }
                }

                val onSendToNextStep: (nextStep: NextStepData) -> Unit = { nextStep ->
                    val listEmployee = nextStep.executor?.executorDetail ?: arrayListOf()
                    val screenTitle = getString(R.string.implementer)

                    val fragment = ChooseProcessEmployeeFragment.newInstance(
                        null,
                        listEmployee,
                        EnumChooseEmployeeMode.SINGLE_MODE,
                        screenTitle,
                        nextStep,
                        EmployeeSelectHandler(
                            nextStep,
                            dialogRef,
                            this@ProcessDetailFragment
                        )
                    )

                    val inputConfig =
                        adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value } as InputConfig?

                    if (inputConfig != null) {
                        // The list data is round-tripped through JSON to get typed
                        // OrganizationEntity objects. Null data gives an empty list.
                        val list =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    it,
                                    OrganizationListTypeToken().type
                                )
                            } ?: arrayListOf()
                        // Only the first organization supplies the area and manager unit for the
                        // picker.
                        if (list.isNotEmpty()) {
                            fragment.areaID = list.first().areaId
                            fragment.organizationManagerID = list.first().organizationUnitID
                        }
                    }

                    val isCustomStep = nextStep.executor?.executorType == EExecutorType.Custom.value

                    if (isCustomStep) {
                        // Validate the step's conditions
                        mPresenter.validateConditionsStep(
                            nextStep,
                            adapter?.data,
                            ConditionsResultHandler(dialogRef, this, fragment)
                        )
                    } else {
                        (dialogRef.element as SendToNextStepDialog?)?.dismissAllowingStateLoss()
                        // Non-custom steps skip condition validation. The dialog is dismissed
                        // before the employee picker is pushed.
                        navigator.addFragment(
                            R.id.flRoot,
                            fragment
                        )
                    }
                }

                val onClickSendStep: (nextStepReponse: ResponseNextStep) -> Unit =
                    { nextStepReponse ->
                        val actions = arrayListOf<ListActionData>()
                        nextStepReponse.nextStepData?.forEach {
                            // Each next step becomes one action sent from the step whose sortOrder
                            // is 10000. If no such step exists, processStepVersionID is null.
                            actions.add(
                                ListActionData(
                                    processStepVersionID = mPresenter.mData?.processStepVersion?.firstOrNull { it.sortOrder == 10000 }?.processStepVersionID,
                                    actionExecution = 0,
                                    rejectMoveBack = false,
                                    nextProcessStepVersionIDs = it.processStepVersionID,
                                    executor = it.executor
                                )
                            )
                        }

                        if (mPresenter.mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) {
                            // A process whose status is already CreateProcess is moved forward.
                            // Any other status is saved as a creation.
                            saveData(
                                ActionExecutionEnum.MoveNext.value,
                                actions
                            )
                        } else {
                            saveData(
                                ActionExecutionEnum.CreateProcess.value,
                                actions
                            )
                        }
                    }

                // The callbacks read dialogRef only when invoked, so assigning the dialog here is
                // early enough.
                dialogRef.element =
                    SendToNextStepDialog.newInstance(
                        mPresenter.mListStepExecution,
                        response,
                        onSendToNextStep,
                        StepExecutionSelectHandler(dialogRef, this),
                        onClickSendStep
                    )
                (dialogRef.element as SendToNextStepDialog).show(
                    parentFragmentManager,
                    null
                )
            }
        } catch (e: Exception) {
            // Any failure while preparing the dialog is handled here, and no dialog is shown.
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessParentOrganization() {
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessPermissionConnect(item: InputConfig) {
        navigator.addFragment(
            R.id.flRoot,
            ProcessSupplierFragment.newInstance(
                R.id.flRoot,
                SupplierSelectHandler(item, this)
            )
        )
    }

    override fun onSuccessPermission() {
        checkButtonMore(mPresenter.mData)
    }

    companion object {

        private const val ID_PROCESS = "ID_PROCESS"
        private const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"

        /**
         * Either ID may be null and is stored as-is under its key.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }

        /**
         * Unlike newBundle, these values are stored only in fields and not in the fragment
         * arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()

            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack

            return fragment
        }
    }
}
