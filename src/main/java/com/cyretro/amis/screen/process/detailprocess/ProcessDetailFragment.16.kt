package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    //data Actions
    private var data: FormInputDataTypeObject? = null
    private var isDraft = false
    private var isSend = false
    private var isApproval = false
    private var isComplete = false
    private var isForward = false
    private var adapter: FormAddProcessDelegate? = null
    private var currentProcessStepVersion: NextStepData? = null

    fun processChoosePeopleReassigned(
        nextStepData: NextStepData?,
        currentProcessStepVersion: NextStepData?,
        currentStep: StepExecution?,
        dialogReassigned: DialogReassigned
    ) {
        // userGroupID is filled in only when it is empty. The value is built as semicolon-joined
        // IDs with a trailing separator, so IDs 12 and 34 give "12;34;".
        if (nextStepData?.userGroupID.isNullOrEmpty()) {
            // Only the first detail is checked for a job position, and this branch takes
            // precedence over the executor type.
            if (nextStepData?.executor?.executorDetail?.firstOrNull()?.jobPositionID != null) {
                val builder = StringBuilder()
                nextStepData?.executor?.executorDetail?.forEach {
                    builder.append(it.jobPositionID).append(";")
                }
                nextStepData?.userGroupID = builder.toString()
            } else if (nextStepData?.executor?.executorType == EExecutorType.Organization.value) {
                val builder = java.lang.StringBuilder()
                nextStepData?.executor?.executorDetail?.forEach {
                    builder.append(it.organizationUnitID).append(";")
                }
                nextStepData?.userGroupID = builder.toString()
            } else {
                // This falls back to the first detail's group, so userGroupID stays null when
                // there are no details.
                nextStepData?.userGroupID = nextStepData?.executor?.executorDetail?.firstOrNull()?.userGroupID
            }
        }
        val fragmentChooseEmployee = ChooseProcessEmployeeFragment.newInstance(
            null,
            executorDetail = nextStepData?.executor?.executorDetail ?: arrayListOf(),
            enumChooseEmployeeMode = EnumChooseEmployeeMode.SINGLE_MODE,
            title = getString(R.string.implementer),
            nextStepData = nextStepData,
            action = ExecutorDetailSelectedAction(
                executorDetail = nextStepData,
                dialogReassigned = dialogReassigned,
                view = this
            ),
            currentStep = currentStep?.executor?.executorDetail?.firstOrNull()
        )
        // Only the first ApplicationUnit input is read, and only its first organization unit sets
        // the area and manager filters.
        val applicationUnitReal = adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }
        if (applicationUnitReal != null) {
            // Selected organization units are stored as JSON in the application unit input
            val applicationUnit: ArrayList<OrganizationEntity> =
                applicationUnitReal.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(
                        it,
                        object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                    )
                } ?: arrayListOf()
            if (applicationUnit.isNotEmpty()) {
                fragmentChooseEmployee.areaID = applicationUnit.first().areaId
                fragmentChooseEmployee.organizationManagerID = applicationUnit.first().organizationUnitID
            }
        }
        // For Custom executors the chooser is not opened here, because ConditionsLoadedAction
        // receives it once the step conditions have been validated.
        if (nextStepData?.executor?.executorType == EExecutorType.Custom.value) {
            mPresenter.validateConditionsStep(nextStepData, adapter?.data, ConditionsLoadedAction(dialogReassigned, this, fragmentChooseEmployee))
        } else {
            navigator.addFragment(R.id.flRoot, fragmentChooseEmployee)
        }
    }

    private fun processClickSend() {
        try {
            // Xử lý sự kiện gửi quy trình
            if (isDraft || isSend) {
                // Send validation is skipped when the fragment has no context.
                context?.let {
                    mPresenter.validateSendFirst(getAdapter()?.data, it) {
                        processFocusLayoutValidate(it)
                    }
                }
            }

            // Xử lý sự kiện hành động duyệt quy trình
            if (isApproval) {
                mPresenter.validateSendByAction(adapter?.data, ActionExecutionEnum.Approved.value, mActivity) {
                    processFocusLayoutValidate(it)
                }
            }

            // Xử lý sự kiện hoàn thành quy trình
            if (isComplete) {
                // A step whose sortOrder equals 10000 is completed directly with saveData,
                // skipping validateCompleteProcess and any field validation.
                val isSkipLogic = currentProcessStepVersion?.sortOrder == 10000
                if (isSkipLogic) {
                    val listAction = arrayListOf<ListActionData>()
                    val processData = mPresenter.getMData()
                    // The action targets the last step whose isHidden is exactly false, so steps
                    // with a null isHidden are passed over too; with no such step the ID is null.
                    val executorLog = processData?.processStepVersion?.lastOrNull { it.isHidden == false }
                    val executor = Executor()
                    listAction.add(
                        ListActionData(executorLog?.processStepVersionID, 9, false, null, executor, "")
                    )
                    saveData(ActionExecutionEnum.Complete.value, listAction)
                } else {
                    mPresenter.validateCompleteProcess(adapter?.data, mActivity) {
                        processFocusLayoutValidate(it)
                    }
                }
            }

            // Xử lý sự kiện chuyển tiếp quy trình
            if (isForward) {
                mPresenter.validateSendByAction(adapter?.data, ActionExecutionEnum.MoveNext.value, mActivity) {
                    processFocusLayoutValidate(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
