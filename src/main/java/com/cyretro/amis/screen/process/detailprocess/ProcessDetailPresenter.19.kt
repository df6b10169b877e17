package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.param.Header
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.data.model.ESourceType
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * This presenter turns the detail screen state plus the user's form input into one ParamAddProcess
 * and sends it as a process execution action.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     *Biến lưu trữ dữ liệu chi tiết công việc
     * */
    private var mData: DetailProcessResponse? = null

    /**
     * biến lưu trữ dữ liệu cấu hình mail
     * */
    private var triggerSendMailModel: TriggerSendMailModel? = null

    private var listSuggestExecutor: ArrayList<StepSuggestExecutor> = ArrayList()

    // Builds the employee, form, table and step data, then calls the server and hands the result to the view.
    override fun sendProcessByActionType(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?,
        nextStepStatus: Int?
    ) {
        // Any exception while building the request is passed to handleException. In that case no
        // request is made and the loading dialog is never shown.
        try {
            //Danh sách mail người liên quan
            val mailCC = ArrayList<ProcessEmployee>()
            val listSource = getListMember(listEmployee)
            //Danh sách người liên quan
            for (item in listSource) {
                // Members are de-duplicated by userID, and the first occurrence wins. An entry
                // without a fullName is sent as MAIL_LIST, otherwise as LIST_EMPLOYEE.
                val check =
                    mailCC.firstOrNull { memberSearch: ProcessEmployee -> memberSearch.userID == item.userID }
                if (check == null) {
                    mailCC.add(
                        ProcessEmployee(
                            item.userID,
                            isRelater = item.state,
                            sourceType = if (item.fullName.isNullOrEmpty()) ESourceType.MAIL_LIST.value else ESourceType.LIST_EMPLOYEE.value,
                            editPattern = listFormLayout?.firstOrNull()?.processStepID,
                            fullName = item.fullName,
                            userKey = item.officeEmail,
                            email = item.email,
                            userPosition = AMISApplication.mInstance.getString(R.string.relater)
                        )
                    )
                }
            }


            //Biến xử lý bỏ trường ẩn ở mặc định khi bắt đầu quy trình
            if (listFormLayout != null) {
                for (item in listFormLayout) {
                    // Only inputs with at least one checked option get a fresh InputValue, which
                    // replaces any value they already had. ValueSelect inputs keep only the
                    // checked options. Other types keep every option and have each option's state
                    // set to 2.
                    if (item.dataTypeSetting?.listOption?.any { item -> item.isChecked } == true) {
                        item.inputValue = InputValue()
                        if (item.dataType == EDataTypeProcess.ValueSelect.value) {
                            item.inputValue?.listData = item.dataTypeSetting?.listOption?.filter { it.isChecked }
                        } else {
                            item.dataTypeSetting?.listOption?.forEach {
                                it.state = 2
                            }
                            item.inputValue?.listData = item.dataTypeSetting?.listOption
                        }
                        item.inputValue?.inputConfigSelect = item.dataTypeSetting?.typeSelect
                        item.inputValue?.typeShowValueSelect =
                            item.dataTypeSetting?.displayValueSelectType
                        // When displayValueSelectType is 2, all options are also copied into
                        // listDataConfig, not only the checked ones.
                        if (item.dataTypeSetting?.displayValueSelectType == 2) {
                            item.inputValue?.listDataConfig = java.util.ArrayList()
                            item.dataTypeSetting?.listOption?.let {
                                item.inputValue?.listDataConfig?.addAll(it)
                            }
                        }
                    }
                }
            }
            val listInputConfigUpdate =
                ArrayList<InputConfig>()
            // Inputs without an inputCode are left out of the payload, because merging and lookups
            // all match on inputCode.
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                listInputConfigUpdate.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        isDisplay = it.isDisplay
                    )
                )

                //Xử lý lấy dữ liệu của dialog form mới
                if (it.dataType == EDataTypeProcess.Table.value) {

                    listFormLayout.forEach { inputConfig ->
                        if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue =
                                    InputValue()
                            }
                            val listHeader: ArrayList<Header> = arrayListOf()
                            // One Header is added per option, so listHeader[index] is always the
                            // header just built for this option. For example, optionID 7 gives
                            // fieldName "Header/7".
                            inputConfig.dataTypeSetting?.listOption?.forEachIndexed { index, option ->
                                listHeader.add(
                                    Header(
                                        fieldName = "Header/${option.optionID}",
                                        optionID = option.optionID,
                                        optionInputName = option.optionInputName,
                                        typeColumn = option.typeColumn,
                                        caption = option.optionInputName,
                                        isVisible = true,
                                        selected = true,
                                        editing = true,
                                        controlType = option.controlType,
                                        dataType = option.formatColumn,
                                        formatColumn = option.formatColumn,
                                        isRequired = option.isRequired,
                                        sortOrder = option.sortOrder,
                                        dataTypeSetting = option.dataTypeSetting,
                                        isSumColumns = option.isSumColumns,
                                        id = option.optionID,
                                    )
                                )


                                if (option.isRecentData != null) {
                                    listHeader[index].isRecentData = option.isRecentData
                                }

                                // ValueSelect columns carry their choices as Options holding only
                                // the id, name and sort order.
                                if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                                    val listData: ArrayList<Option> = arrayListOf()
                                    option.listDataSelectTable?.forEach {
                                        listData.add(
                                            Option(
                                                optionID = it.optionID,
                                                optionInputName = it.optionInputName,
                                                sortOrder = it.sortOrder
                                            )
                                        )
                                    }
                                    listHeader[index].data = listData
                                }
                            }
                            inputConfig.inputValue?.listHeader = listHeader
                        }
                    }

                }
            }

            //Gán các giá trị của api trả về detail nếu có giá trị nào mà người dùng chưa ghi nhận ở input ở trước (người dùng chỉ ghi các trường nếu có hiển thị)
            if (mData?.processExecution?.data?.isNotEmpty() == true) {
                mData?.processExecution?.data?.forEach {
                    val listData =
                        listInputConfigUpdate.firstOrNull { itemFind -> itemFind.inputCode == it.inputCode }
                    if (listData == null) {
                        listInputConfigUpdate.add(
                            InputConfig(
                                dataType = it.dataType,
                                inputCode = it.inputCode,
                                inputName = it.inputName,
                                inputValue = it.inputValue,
                                isDisplay = it.isDisplay
                            )
                        )
                        if (it.dataType == EDataTypeProcess.Table.value) {

                            listFormLayout?.forEach { inputConfig ->
                                if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                                    if (inputConfig.inputValue == null) {
                                        inputConfig.inputValue =
                                            InputValue()
                                    }
                                    val listHeader: ArrayList<Header> = arrayListOf()
                                    // This builds the same headers as the first table pass, except
                                    // that dataTypeSetting is not passed to Header here.
                                    inputConfig.dataTypeSetting?.listOption?.forEachIndexed { index, option ->
                                        listHeader.add(
                                            Header(
                                                fieldName = "Header/${option.optionID}",
                                                optionID = option.optionID,
                                                optionInputName = option.optionInputName,
                                                typeColumn = option.typeColumn,
                                                caption = option.optionInputName,
                                                isVisible = true,
                                                selected = true,
                                                editing = true,
                                                controlType = option.controlType,
                                                dataType = option.formatColumn,
                                                formatColumn = option.formatColumn,
                                                isRequired = option.isRequired,
                                                sortOrder = option.sortOrder,
                                                isSumColumns = option.isSumColumns,
                                                id = option.optionID
                                            )
                                        )
                                        if (option.isRecentData != null) {
                                            listHeader[index].isRecentData = option.isRecentData
                                        }

                                        if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                                            val listData: ArrayList<Option> = arrayListOf()
                                            option.listDataSelectTable?.forEach {
                                                listData.add(
                                                    Option(
                                                        optionID = it.optionID,
                                                        optionInputName = it.optionInputName,
                                                        sortOrder = it.sortOrder
                                                    )
                                                )
                                            }
                                            listHeader[index].data = listData
                                        }
                                    }
                                    inputConfig.inputValue?.listHeader = listHeader
                                }
                            }

                        }
                    }
                }
            }
            val listInputConfigSend =
                ArrayList<InputConfig>()
            //Gán dữ liệu hiển thị của các ô nhập dữ liệu
            if (listFormLayout != null) {
                // The entries found here are the same objects held in listInputConfigUpdate.
                // Setting isRecentData and processStepID on them therefore also changes the data
                // that is sent.
                for (item in listFormLayout) {
                    val valueFind =
                        listInputConfigUpdate.firstOrNull { it.inputCode == item.inputCode }
                    if (valueFind != null) {
                        valueFind.isRecentData = item.isRecentData
                        valueFind.processStepID = item.processStepID
                        listInputConfigSend.add(valueFind)
                    }

                }
            }
            ProcessCommon.getListData(listInputConfigUpdate)
            ProcessCommon.mapTableInListData(listInputConfigUpdate)
            // This runs after the ProcessCommon calls, so single-line and multi-line inputs are
            // always sent with listData set to null, whatever earlier steps stored there.
            for (item in listInputConfigUpdate) {
                if (listOf(
                        EDataTypeProcess.MultipleLine.value,
                        EDataTypeProcess.SingleLine.value
                    ).contains(item.dataType)
                ) {
                    item.inputValue?.listData = null
                }
            }
            val processStepDefadut =
                mData?.processStepVersion?.firstOrNull { it.processStepID == stepCurrent }


            //Phục vụ hidden các trường không hiển thị
            processStepDefadut?.stepInputConfig?.current?.forEach {
                val item =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (item == null) {
                    val findInputConfig =
                        listInputConfigUpdate.firstOrNull { item -> item.inputCode == it.inputCode }
                    findInputConfig?.isDisplay = false
                }
            }

            //Phục vụ hidden các trường trc đó nếu đước người dùng xử lý lại từ thể hiện cũ
            processStepDefadut?.stepInputConfig?.previous?.forEach {
                val item =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (item == null) {
                    val findInputConfig =
                        listInputConfigUpdate.firstOrNull { item -> item.inputCode == it.inputCode }
                    findInputConfig?.isDisplay = false
                }
            }

            val runType = mData?.processExecution?.runType
            val createdDate = mData?.processExecution?.createdDate
            val creatorEmail = mData?.processExecution?.creatorEmail
            val creatorID = mData?.processExecution?.creatorID
            val creatorJobPositionID = mData?.processExecution?.creatorJobPositionID
            val creatorJobPositionName = mData?.processExecution?.creatorJobPositionName
            val creatorName = mData?.processExecution?.creatorName
            val creatorOrgID = mData?.processExecution?.creatorOrgID
            val creatorOrgName = mData?.processExecution?.creatorOrgName
            // When no input could be built, the server's own execution data is sent unchanged.
            val dataProcess =
                if (listInputConfigUpdate.isEmpty()) mData?.processExecution?.data else listInputConfigUpdate
            val deadlineDate = mData?.processExecution?.deadlineDate
            val stepExecuation =
                ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution)
            val endProcessAPI =
                listActionData?.firstOrNull()?.endProcess == true//Thông tin kiểm tra có phải là kết thúc quy trình không
            // A null or empty listActionData, or an endProcess that is not true, gives Force.
            val nextStepStatusValue = if (endProcessAPI) {
                NextStepStatusEnum.EndProcess.value
            } else {
                NextStepStatusEnum.Force.value
            }
            val code = mData?.processExecution?.processExecutionCode
            val processExecutionID = mData?.processExecution?.processExecutionID
            val processExecutionTitle = mData?.processExecution?.processExecutionTitle
            // The title is wrapped in a paragraph with a trailing non-breaking space.
            val processExecutionTitleHtml =
                "<p>${
                    mData?.processExecution?.processExecutionTitle?.let { it1 ->
                        it1.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )
                    }
                } &nbsp;</p>"
            val processGroupID = mData?.processExecution?.processGroupID
            val processGroupName = mData?.processExecution?.processGroupName
            val processName = mData?.processExecution?.processName
            val processVersionID = mData?.processExecution?.processVersionID
            val publishDate = mData?.processExecution?.publishDate
            // The active step of the current user is preferred, with the first active step as the
            // fallback. sortOrder below uses the same two predicates, so both values come from the
            // same step record.
            val processStepID = mData?.stepExecution?.firstOrNull {
                it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
            }?.processStepID ?: mData?.stepExecution?.firstOrNull { it.isActive == true }?.processStepID
            val sortOrder = mData?.stepExecution?.firstOrNull {
                it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
            }?.sortOrder?:mData?.stepExecution?.firstOrNull { it.isActive == true }?.sortOrder
            val triggerEmailProcess =
                ProcessCommon.processTriggerEmail(triggerSendMailModel, listActionData)


            val param = ParamAddProcess(
                sortOrder = sortOrder,
                null,
                actionType = actionType,
                data = dataProcess,
                emailData = mailCC,
                processExecutionTitle = processExecutionTitle,
                processGroupID = processGroupID,
                listActionData = listActionData,
                processGroupName = processGroupName,
                processName = processName,
                processStepID = processStepID,
                processVersionID = processVersionID,
                2,
                nextStepStatus = nextStepStatusValue,
                1,
                runType = runType,
                createdDate = createdDate,
                creatorEmail = creatorEmail,
                creatorID = creatorID,
                creatorJobPositionID = creatorJobPositionID,
                creatorJobPositionName = creatorJobPositionName,
                creatorName = creatorName,
                creatorOrgID = creatorOrgID,
                creatorOrgName = creatorOrgName,
                null,
                listInputConfigUpdate,
                null,
                deadlineDate = deadlineDate,
                null,
                null,
                stepExecution = stepExecuation,
                listSuggestExecutor = if (listOf(
                        ActionExecutionEnum.MoveNext.value,
                        ActionExecutionEnum.Approved.value
                    ).contains(actionType)
                ) {
                    // Suggested executors are sent only for MoveNext and Approved, and an empty
                    // list is sent as null.
                    listSuggestExecutor.takeIf { it.isNotEmpty() }
                } else null,
                null,
                null,
                null,
                processExecutionTitleHtml,
                null,
                null,
                processExecutionCode = code,
                processExecutionID = processExecutionID,
                null,
                publishDate = publishDate,
                null,
                null,
                null,
                triggerToSendEmail = triggerEmailProcess,
                hasPostNewFeed = if (ignorePostToNewsfeed) true else null
            )

            val listStepConfig = mData?.processStepVersion
            val processStepCurrent = listStepConfig?.firstOrNull { it.processStepID == stepCurrent }
            val parallelStepGroupID = processStepCurrent?.parallelStepGroupID
            if (!parallelStepGroupID.isNullOrEmpty()) {
                // Only steps inside a parallel group take the caller's nextStepStatus. All other
                // steps keep the EndProcess or Force value chosen below.
                if (nextStepStatus != null) {
                    param.nextStepStatus = nextStepStatus
                }

                // The next step is the one right after the current step in processStepVersion
                // order. actionStatus is cleared, then set to 1 in two cases: the next step
                // belongs to another parallel group, or it is in the same group but has no
                // parentProcessStepID. If the current step is last or not found, actionStatus
                // keeps the value the constructor gave it.
                val indexCurrent = listStepConfig?.indexOfFirst { it == processStepCurrent } ?: -1
                // This guard keeps indexCurrent + 1 within the list. For example, with a size of 3
                // only indexes 0 and 1 have a next step.
                if (listStepConfig != null && indexCurrent != -1 && indexCurrent < listStepConfig.size - 1) {
                    val nextStep = listStepConfig[indexCurrent + 1]
                    param.actionStatus = null
                    if (nextStep.parallelStepGroupID == processStepCurrent?.parallelStepGroupID) {
                        if (nextStep.parentProcessStepID == null) {
                            param.actionStatus = 1
                        }
                    } else {
                        param.actionStatus = 1
                    }
                }
            }

            // If model is null, nothing is sent and the view receives no callback.
            model?.async(
                this,
                ProcessAPIClient.newInstance().processExecution(
                    param,
                ),
                object :
                    ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // The parallel-branch outcomes are checked first. When nextStepStatus is
                        // ParallelBranchCompletionNext or ParallelBranchRefusePrevious, the view
                        // gets the note of the first action data and the action type, and the
                        // response body is not read at all.
                        if (nextStepStatus == ENextStepStatus.ParallelBranchCompletionNext.value) {
                            view?.completeLastParallel(
                                listActionData?.firstOrNull()?.note,
                                actionType
                            )
                        } else {
                            if (nextStepStatus == ENextStepStatus.ParallelBranchRefusePrevious.value) {
                                view?.refuseLastParallel(
                                    listActionData?.firstOrNull()?.note,
                                    actionType
                                )
                            } else {
                                // An empty or missing connectResultInfo detail list skips the
                                // newsfeed handling and goes straight to onSuccessSave.
                                if (!response?.processExecution?.connectResultInfo?.detail.isNullOrEmpty()) {

                                    //Xử lý hiển thị thông báo lỗi

                                    //Trường hợp update thành công 1 phần
                                    val listDetail =
                                        response!!.processExecution!!.connectResultInfo!!.detail
                                    val success =
                                        listDetail!!.filter { it.subCode == SubCodeEnum.Success.value }
                                    val error =
                                        listDetail.filter { it.subCode == SubCodeEnum.ErrorSystem.value }
                                    // This condition holds whenever success is non-empty, so any
                                    // successful detail goes to onSuccessNewFeed even when system
                                    // errors are also present, and both lists are passed on.
                                    if (success.isNotEmpty() && error.isEmpty() || (success.isNotEmpty() && error.isNotEmpty())) {
                                        view?.onSuccessNewFeed(
                                            listSuccess = ArrayList(success),
                                            listError = ArrayList(error)
                                        )
                                        return
                                    } else {
                                        // Only the subCode of the first detail decides here. If it
                                        // is neither a permission code nor ErrorSystem, execution
                                        // falls through to onSuccessSave.
                                        val code = listDetail.firstOrNull()?.subCode
                                        //Trường hợp không có quyền update bài viết trên NewFeed
                                        if (arrayOf<Any?>(
                                                SubCodeEnum.AppIsNotInstall.value,
                                                SubCodeEnum.NotPermision.value
                                            ).contains(code)
                                        ) {
                                            view?.onNoPermissionNewFeed()
                                            return
                                        }
                                        //Trường hợp lỗi hệ thống
                                        if (code == SubCodeEnum.ErrorSystem.value) {
                                            view?.onErrorSystemNewFeed()
                                            return
                                        }
                                    }

                                }
                                view?.onSuccessSave()
                            }
                        }
                    }

                    // The raw error text is never shown; the user always sees the generic
                    // application error.
                    override fun onFail(error: String?) {
                        view?.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    // Only the system message "502-700" maps to the newsfeed system error. Every
                    // other message shows the generic application error.
                    override fun onFailSystemMessage(systemMessage: String?) {
                        if (systemMessage.equals("502-700")) {
                            view?.onErrorSystemNewFeed()
                        } else {
                            view?.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                    }

                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
