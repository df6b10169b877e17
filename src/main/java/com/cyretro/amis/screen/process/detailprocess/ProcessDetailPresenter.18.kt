package com.cyretro.amis.screen.process.detailprocess

import android.util.Log
import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Must be set before saveProcessSend. When it is null, the request fields are null and no step
     * fields are marked hidden.
     */
    var mData: DetailProcessResponse? = null
    private var triggerSendMailModel: TriggerSendMailModel? = null

    override fun saveProcessSend(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        // Any exception while building the request is handled here, and then no request is sent.
        try {
            // Every chosen employee becomes a relater on the first step, with step order 1 and
            // processRole 2, whatever role they had before.
            val listApprover = ArrayList<ProcessEmployee>()
            listEmployee.forEach {
                listApprover.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        fullName = it.fullName,
                        roleProcessName = AMISApplication.mInstance.getString(R.string.relater),
                        email = it.email,
                        isRemove = it.isRemove,
                        officeEmail = it.officeEmail,
                        stepApprovalOrder = 1,
                        processRole = 2
                    )
                )
            }

            listFormLayout?.forEach { inputConfig ->
                if (inputConfig.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    // inputValue is replaced only when at least one option is checked. Otherwise
                    // the existing value stays as it is.
                    inputConfig.inputValue = InputValue()
                    // ValueSelect sends only the checked options. Every other type sends all
                    // options, with state set to 2.
                    if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                        inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.forEach {
                            it.data = it.listDataSelectTable
                        }
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }
                    } else {
                        inputConfig.dataTypeSetting?.listOption?.forEach {
                            it.state = 2
                            it.data = it.listDataSelectTable
                        }
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption
                    }

                    inputConfig.inputValue?.inputConfigSelect = inputConfig.dataTypeSetting?.typeSelect
                    inputConfig.inputValue?.typeShowValueSelect = inputConfig.dataTypeSetting?.displayValueSelectType
                    // With display type 2, all options are also copied into listDataConfig,
                    // whether checked or not.
                    if (inputConfig.dataTypeSetting?.displayValueSelectType == 2) {
                        inputConfig.inputValue?.listDataConfig = arrayListOf()
                        inputConfig.inputValue?.listDataConfig?.addAll(
                            inputConfig.dataTypeSetting?.listOption ?: return@forEach
                        )
                    }
                }
            }

            // Drafts get the title as HTML wrapped in <p>…&nbsp;</p>. Other statuses use the plain
            // title, falling back to processName and then to "".
            val textContent =
                if (status == ActionExecutionEnum.Draft.value) {
                    // The result of this block is only logged. The title actually sent is rebuilt
                    // in the string below.
                    mData?.processExecution?.processExecutionTitle?.apply {
                        buildTextTitleAfterMapData(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )?.let {
                            Log.e("buildTextTitleAfterMapData", it)
                        }
                    }
                    "<p>${mData?.processExecution?.processExecutionTitle?.let {
                        it.buildTextTitleAfterMapData(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )?.toHtml()?.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )
                    } ?: ""} &nbsp;</p>"
                } else {
                    (mData?.processExecution?.processExecutionTitle
                        ?: mData?.processExecution?.processName
                        ?: "").buildTextTitleAfterMapData(
                        mData?.processExecution?.processName,
                        listFormLayout,
                        false
                    )
                }

            val listInputConfigRevert = ArrayList<InputConfig>()
            // Fields of the current step that are not shown are sent as hidden
            val currentListInputConfig = mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current
            currentListInputConfig?.let {
                for (inputConfig in currentListInputConfig) {
                    // Only fields in both lists are touched. isShow being null counts as not
                    // shown.
                    if (listFormLayout?.find { it.inputCode == inputConfig.inputCode } != null) {
                        if (listFormLayout.find { it.inputCode == inputConfig.inputCode }?.isShow != true) {
                            listFormLayout.find { it.inputCode == inputConfig.inputCode }?.isDisplay = false
                        }
                    }
                }
            }
            // Entries with a null inputCode are left out of the request.
            listFormLayout?.filter {
                it.inputCode != null
            }?.forEach {
                listInputConfigRevert.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        isDisplay = it.isDisplay,
                        dataTypeSetting = it.dataTypeSetting
                    )
                )
            }

            // Saved fields that are hidden and missing from the form are carried over so the
            // request still holds them. A saved field that is displayed but absent from the form
            // is dropped.
            mData?.processExecution?.data?.forEach { inputConfig ->
                listInputConfigRevert.find { it.inputCode == inputConfig.inputCode } ?: run {
                    if (inputConfig.isDisplay == false) {
                        listInputConfigRevert.add(
                            InputConfig(
                                dataType = inputConfig.dataType,
                                inputCode = inputConfig.inputCode,
                                inputName = inputConfig.inputName,
                                inputValue = inputConfig.inputValue,
                                isDisplay = inputConfig.isDisplay,
                            )
                        )
                    }
                }
            }

            val stepInputConfig = ArrayList<InputConfig>()
            // stepInputConfig follows the order of listFormLayout, and only codes that survived
            // the null-inputCode filter are added. Hidden fields carried over from the saved
            // execution are not added.
            listFormLayout?.forEach { item ->
                listInputConfigRevert.find {
                    it.inputCode == item.inputCode
                }?.let {
                    // This mutates the same InputConfig objects that were added to
                    // listInputConfigRevert, so the request's data list also carries isRecentData
                    // and processStepID.
                    it.apply {
                        this.isRecentData = item.isRecentData
                        processStepID = item.processStepID
                    }
                    stepInputConfig.add(it)
                }
            }

            // When model is null, no request is made and the loading dialog never appears.
            model?.async(
                this@ProcessDetailPresenter,
                callService = ProcessAPIClient.newInstance().processExecution(
                    ParamAddProcess(
                        actionExecution =
                        if (status == ActionExecutionEnum.Draft.value) {
                            null
                        } else {
                            ERunType.RUN.value
                        },
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        data = listInputConfigRevert,
                        createdBy = mData?.processExecution?.createdBy,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        editVersion = mData?.processExecution?.editVersion,
                        finishedDate = mData?.processExecution?.finishedDate,
                        listStepExecution = mData?.processExecution?.listStepExecution,
                        listStepVersion = mData?.processExecution?.listStepVersion,
                        modifiedBy = mData?.processExecution?.modifiedBy,
                        modifiedDate = mData?.processExecution?.modifiedDate,
                        procAccepBy = listApprover,
                        processName = mData?.processExecution?.processName,
                        processExecutionTitle = textContent,
                        processExecutionContent = "<p>${textContent.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )} &nbsp;</p>",
                        processGroupID = mData?.processExecution?.processGroupID,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        processStepVersionID = mData?.processStepVersion?.firstOrNull()?.processStepVersionID,
                        processVersionID = mData?.processExecution?.processVersionID,
                        publishDate = mData?.processExecution?.publishDate,
                        tenantID = mData?.processExecution?.tenantID,
                        priorityLevel =
                        if (status == ActionExecutionEnum.Draft.value) null else 0,
                        totalPage = if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
                        pageSize = if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
                        pageIndex = 0,
                        stepInputConfig = stepInputConfig,
                        typeExecution = 2,
                        isRunNow = when (status) {
                            ActionExecutionEnum.Draft.value -> {
                                null
                            }
                            else -> {
                                1
                            }
                        },
                        listActionData = listActionData,
                        emailSendModel =
                        ProcessCommon.processTriggerEmail(
                            triggerSendMailModel,
                            listActionData = listActionData
                        ),
                        isPostToNewsfeed = if (ignorePostToNewsfeed) true else null,
                    )
                ),
                callback = object : ICallbackResponse<DetailProcessResponse> {
                    // The dialog shown here is hidden in onFinish.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        if (!response?.processExecution?.connectResultInfo?.detail.isNullOrEmpty()) {
                            val listSuccess =
                                response?.processExecution?.connectResultInfo?.detail?.filter { data1 -> data1.subCode == SubCodeEnum.Success.value }
                                    ?.let { ArrayList(it) }

                            val listError =
                                response?.processExecution?.connectResultInfo?.detail?.filter { data1 -> data1.subCode == SubCodeEnum.ErrorSystem.value }
                                    ?.let { ArrayList(it) }
                            // Both halves need listSuccess to be non-empty, so a response with
                            // only errors, or no matching codes, goes on to the subCode check
                            // below.
                            if (!listSuccess.isNullOrEmpty() && listError.isNullOrEmpty() || !listSuccess.isNullOrEmpty() && !listError.isNullOrEmpty()) {
                                view.onSuccessNewFeed(listSuccess, listError)
                            } else {
                                // Only the first detail entry's subCode decides the outcome here.
                                when (response?.processExecution?.connectResultInfo?.detail?.firstOrNull()?.subCode) {
                                    in arrayOf(
                                        SubCodeEnum.AppIsNotInstall.value,
                                        SubCodeEnum.NotPermision.value
                                    )
                                    -> {
                                        // ứng dụng không được cài hoặc không có quyền
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        // lỗi hệ thống
                                        view.onErrorSystemNewFeed()
                                    }
                                    else -> {
                                        // Any other subCode counts as a successful save.
                                        view.onSuccessSave()
                                    }
                                }
                            }
                        } else {
                            view.onSuccessSave()
                        }
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        when (systemMessage) {
                            "502-700" -> {
                                view.onErrorSystemNewFeed()
                            }
                            else -> {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
                        }
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

}
