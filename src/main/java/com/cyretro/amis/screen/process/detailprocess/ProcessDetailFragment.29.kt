package com.cyretro.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var data: FormInputDataTypeObject? = null
    private var isDraft: Boolean = false
    private var adapter: FormAddProcessDelegate? = null
    private var listFormLayout: ArrayList<InputConfig> = ArrayList()
    private var currentStepExecution: StepExecution? = null
    private var currentProcessStepVersion: NextStepData? = null
    private var mProcessStepExecutionId: Int? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessProcessExecutionByID(response: DetailProcessResponse?) {
        try {
            // These run before anything that can throw, so the icon is re-enabled and the refresh
            // spinner stops even if later steps fail.
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = true
            val listNumber = arrayListOf<Int>()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).isRefreshing = false
            // Steps are marked active in three passes. First every step is cleared, then only the
            // one matching the opened step execution is set, then the flag is copied to the step
            // version with the same processStepID. Reordering the first two would leave no step
            // active.
            if (mProcessStepExecutionId != null) {
                response?.stepExecution?.forEach {
                    it.isActive=false
                }
                response?.stepExecution?.forEach {
                    if(it.processStepExecutionID == this.getMProcessStepExecutionId()){
                        it.isActive=true
                    }
                }
                response?.stepExecution?.forEach { step ->
                   val check= response.processStepVersion?.firstOrNull {
                        it.processStepID == step.processStepID
                    }
                    check?.isActive = step.isActive
                }
            }
            initTitle()
            // Missing codes show "--". Flag 0 is the legacy HTML mode.
            requireView().findViewById<TextView>(R.id.tvID).text = Html.fromHtml("<font>ID: <b>${response?.processExecution?.processExecutionCode ?: "--"}</b> <b>•</b> ${
                getString(
                    R.string.process_creator, response?.processExecution?.creatorName,
                    response?.processExecution?.publishDate?.toDate("dd/MM/yyyy")
                )
            }</font>", 0)
            requireView().findViewById<TextView>(R.id.tvVersion).text = Html.fromHtml(getString(R.string.version,": ${mPresenter.mData?.processVersion?.version ?: "--"}"), 0)
            mapData()
            // This sets currentStepExecution, which the button check and adapter settings below
            // read, so it must run first.
            getCurrentStepProcess()
            mPresenter.getIsShowButton(
                StepExecution(
                    processExecutionID = response?.processExecution?.processExecutionID,
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processStepExecutionName = currentStepExecution?.processStepExecutionName
                )
            )
            adapter?.executionConnected = mPresenter.mData?.executionConnected
            adapter?.stepCurrent = currentStepExecution?.processStepID
            if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == false) {
                // Forms are sorted by sortOrder first, so when two forms compete for the same
                // local order, the one with the lower sortOrder keeps the plain value.
                listFormLayout.sortBy { it.sortOrder }
                listFormLayout.forEach { form ->
                    if (isDraft()) {
                        form.sortOrderLocal = form.sortOrder
                    } else if (form.isEditable != null) {
                        form.sortOrderLocal = form.sortOrder
                    } else {
                        // Read-only inputs are pushed past the others. For example, sortOrder 5
                        // becomes 1005, or 1006 if an earlier form already took 1005. A clash is
                        // bumped by one only once.
                        form.sortOrderLocal = form.sortOrder?.plus(1000)
                        if (listNumber.contains(form.sortOrderLocal))
                            form.sortOrderLocal = (form.sortOrderLocal ?: 0) + 1
                        form.sortOrderLocal?.let { listNumber.add(it) }
                    }
                    // Inputs from the previous step sit just after their own position: sortOrder +
                    // 1 if not editable, + 2 if editable. For example, 5 becomes 6 or 7.
                    getCurrentProcessStepVersion()?.stepInputConfig?.previous?.forEach { previous ->
                        if (previous.inputCode == form.inputCode) {
                            if (form.isEditable == null || form.isEditable == false) {
                                form.sortOrderLocal = form.sortOrder?.plus(1)
                            } else {
                                form.sortOrderLocal = form.sortOrder?.plus(2)
                            }
                            if (listNumber.contains(form.sortOrderLocal))
                                form.sortOrderLocal = (form.sortOrderLocal ?: 0) + 1
                            form.sortOrderLocal?.let { listNumber.add(it) }
                        }
                    }
                    // Inputs of the current step always move to sortOrder + 1000, overriding the
                    // values above. These values are not recorded in listNumber.
                    getCurrentProcessStepVersion()?.stepInputConfig?.current?.forEach { current ->
                        if (current.inputCode == form.inputCode) {
                            form.sortOrderLocal = form.sortOrder?.plus(1000)
                        }
                    }
                }
            }
            var check = false
            response?.stepExecution?.forEach {
                if (it.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID)
                    check = true
            }
            // Adding members is shown only to the first executor of the current step version, the
            // creator, or the first executor of any step execution.
            requireView().findViewById<LinearLayout>(R.id.lnAddMember).visibility =
                if (currentProcessStepVersion?.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID || mPresenter.mData?.processExecution?.creatorID == AppPreferences.cacheUser.userID || check) View.VISIBLE else View.GONE
            listFormLayout.forEach { formLayout ->
                //cập nhật lại isAllowChange từ process version
                response?.processVersion?.inputConfig?.forEach { inputConfig ->
                    if (inputConfig.inputCode == formLayout.inputCode)
                        // When isAllowChange is null, isEditable decides. When both are null, the
                        // input is locked.
                        formLayout.isAllowChange = inputConfig.isAllowChange ?: inputConfig.isEditable ?: false
                }

                // Before any step has run, only inputs of the first step's current config are
                // shown, unless isDisplay is explicitly false.
                if (response?.stepExecution.isNullOrEmpty()) {
                    response?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == formLayout.inputCode) {
                            formLayout.isShow = formLayout.isDisplay != false
                            formLayout.sortOrderLocal = formLayout.sortOrder
                        }
                    }
                } else {
                    if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == true) {
                        formLayout.isShow = false
                        mPresenter.mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                            if (it.inputCode == formLayout.inputCode) {
                                formLayout.sortOrderLocal = formLayout.sortOrder
                            }
                        }
                    }
                    // The order matters. Current-step inputs are editable only by the step
                    // executor. Previous-step inputs also keep their earlier isAllowChange.
                    getCurrentProcessStepVersion()?.stepInputConfig?.current?.forEach { current ->
                        if (current.inputCode == formLayout.inputCode) {
                            formLayout.isAllowChange =
                                getCurrentStepExecution()?.executorID == AppPreferences.cacheUser.userID
                            formLayout.sortOrderLocal = formLayout.sortOrder?.plus(1000)
                        }
                    }
                    getCurrentProcessStepVersion()?.stepInputConfig?.previous?.forEach { previous ->
                        if (previous.inputCode == formLayout.inputCode) {
                            formLayout.isAllowChange =
                                getCurrentStepExecution()?.executorID == AppPreferences.cacheUser.userID && formLayout.isAllowChange == true
                        }
                    }
                    getCurrentProcessStepVersion()?.stepInputConfig?.otherStepInputEditable?.forEach { editable ->
                        if (editable.inputCode == formLayout.inputCode) {
                            // Unlike the checks above, this compares the first executor detail's
                            // userID, ignoring case.
                            formLayout.isAllowChange =
                                getCurrentStepExecution()?.executor?.executorDetail?.firstOrNull()?.userID.equals(AppPreferences.cacheUser.userID, true)
                            formLayout.sortOrderLocal = formLayout.sortOrder
                        }
                    }
                }
            }
            ProcessCommon.sortOrderFormLayout(
                currentProcessStepVersion,
                listFormLayout,
                response?.processStepVersion
            )
            ProcessCommon.showFormLayout(
                currentProcessStepVersion,
                listFormLayout,
                mPresenter.mData,
                mProcessStepExecutionId
            )
            // With no step executions, every input is editable, overriding all the rules above.
            if (response?.stepExecution.isNullOrEmpty()) {
                listFormLayout.forEach {
                    it.isAllowChange = true
                }
            }
            
            // Nếu quy trình đang chờ được xử lý
            // Hoặc quy trình có tác vụ đang được xử lý
            if (mProcessStepExecutionId != null) {
                // For an opened step execution, inputs stay editable only while that step is
                // waiting to execute.
                val checkWaitingStepExecution =
                    mPresenter.mData?.stepExecution?.firstOrNull { x -> x.processStepExecutionID == getMProcessStepExecutionId() }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
                if (!checkWaitingStepExecution)
                    listFormLayout.forEach { x ->
                        x.isAllowChange = false
                    }
            } else if (!arrayListOf(EnumProcessStepExecutionStatus.WaitingToExecute.value)
                    .contains(currentStepExecution?.processStepExecutionStatus) &&
                !mPresenter.mData?.stepExecution.isNullOrEmpty()
            ) {
                listFormLayout.forEach { x ->
                    x.isAllowChange = false
                }
            }
            // This final sort uses the local orders set above and in ProcessCommon. The current
            // step is then resolved again on the sorted list.
            listFormLayout.sortBy { it.sortOrderLocal }
            getCurrentStepProcess()

            ProcessCommon.mapDataDefault(listFormLayout)
            ProcessCommon.mapDataRecent(listFormLayout)
            ProcessCommon.mapTableDefaultByRow(listFormLayout)

            ProcessCommon.editFormLayout(
                listFormLayout, currentProcessStepVersion,
                currentStepExecution,
                mProcessStepExecutionId != null
            )
            processConditionPeopleRelate()

            // Display field settings are applied only for an opened step execution or a draft.
            if (mProcessStepExecutionId != null || response?.processExecution?.status == ProcessExecutionEnum.Draft.code) {
                listFormLayout.forEach {
                    response?.processVersion?.displayFieldSetting?.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.let { _ ->
                        processDrawLayoutWhenSetting(it)
                    }
                }
            }

            // Completed, draft and cancelled executions keep inputs after the current step.
            if (!arrayListOf(
                    ProcessExecutionEnum.Complete.code,
                    ProcessExecutionEnum.Draft.code,
                    ProcessExecutionEnum.Cancel.code
                ).contains(response?.processExecution?.status)
            )
                ProcessCommon.hideFormLayoutAfterStep(listFormLayout, response?.stepExecution)
            // The adapter gets a new list holding only shown inputs.
            adapter?.setData(ArrayList(listFormLayout.filter { it.isShow == true }))
            adapter?.notifyDataSetChanged()
            checkCallApiProfile()
            checkButtonBottom()
            processPeopleRelate()
            stopShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnComment).visible()
            response?.processVersion?.displayFieldSetting?.forEach { displayFieldSettingEntity ->
                if (displayFieldSettingEntity.inputCode == "00000000-0000-0000-0000-000000000000") {
                    //add người thao tác
                    processDrawLayoutWhenSetting(
                        InputConfig(
                            dataType = EDataTypeProcess.Employee.value,
                            inputCode = "00000000-0000-0000-0000-000000000000",
                            inputValue = InputValue(
                                employeeValue = arrayListOf(
                                    ProcessEmployee(
                                        employeeID = mPresenter.mData?.processExecution?.creatorID
                                    )
                                )
                            )
                        )
                    )
                } else
                    getListFormLayout().firstOrNull { it.inputCode == displayFieldSettingEntity.inputCode }
                        ?.let { inputConfig ->
                            processDrawLayoutWhenSetting(inputConfig)
                        }
            }

            mPresenter.getPermissionApp()
            checkBottomButtonDraft()
            getAutomationStepChecking()
            mapTitleWhenChangeValue()
            getPeopleInvolve()
            processProjectInfo()
            ProcessCommon.processDeadLine(
                context,
                listFormLayout,
                mPresenter.mData?.stepExecution
            ) {

                // Deadline data arrives in a callback, so the list is redrawn once it is mapped.
                getAdapter()?.notifyDataSetChanged()
            }

        } catch (ex: Exception) {
            // Any exception ends the update here. Later steps, such as stopping the shimmer, are
            // then skipped.
            MISACommon.handleException(ex)
        }
    }

}
