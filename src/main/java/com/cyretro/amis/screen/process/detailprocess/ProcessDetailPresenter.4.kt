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
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Every header field of the request is read from this. While it is null, they are all sent as
     * null.
     */
    private var mData: DetailProcessResponse? = null

    override fun completeProcess(
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            // Every member becomes an approver on the step of the first form entry. If
            // listFormLayout is null or empty, stepID is sent as null.
            val listNewEmployee = ArrayList<ProcessEmployee>()
            getListMember(listEmployee).forEach {
                listNewEmployee.add(
                    ProcessEmployee(
                        userID = it.userID,
                        stepID = listFormLayout?.firstOrNull()?.processStepID,
                        typeApprove = 2,
                        lastType = 2,
                        fullName = it.fullName,
                        typeReceiver = "Ng\u01b0\u1eddi li\u00ean quan",
                        email = it.email,
                        officeEmail = it.officeEmail
                    )
                )
            }
            // This rewrites the caller's InputConfig items in place. A new InputValue replaces the
            // old one only when at least one option is checked. Otherwise inputValue is left
            // untouched.
            listFormLayout?.forEach {
                if (it.dataTypeSetting?.listOption?.any { op -> op.isChecked } == true) {
                    it.inputValue = InputValue()
                    // For ValueSelect only the checked options are sent. Every other type sends
                    // the whole option list.
                    if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                        it.inputValue?.listData =
                            it.dataTypeSetting?.listOption?.filter { op -> op.isChecked }

                    } else {
                        // onEach changes the option objects in place, so every option, checked or
                        // not, gets state 2 in dataTypeSetting as well. listData then points at
                        // that same full list.
                        it.inputValue?.listData = it.dataTypeSetting?.listOption?.onEach {
                            it.state = 2
                        }
                    }
                    it.inputValue?.inputConfigSelect = it.dataTypeSetting?.typeSelect
                    it.inputValue?.typeShowValueSelect = it.dataTypeSetting?.displayValueSelectType
                    // With display type 2, the full option list is also copied into
                    // listDataConfig, not just the checked ones.
                    if (it.dataTypeSetting?.displayValueSelectType == 2) {
                        it.inputValue?.listDataConfig = ArrayList()
                        it.inputValue?.listDataConfig?.addAll(
                            it.dataTypeSetting?.listOption ?: mutableListOf()
                        )
                    }
                }
            }

            val listNewFormLayout = ArrayList<InputConfig>()
            // Entries without an inputCode are dropped. Each copy carries only these five fields,
            // and inputValue is the instance set above, not a copy.
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                listNewFormLayout.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        dataTypeSetting = it.dataTypeSetting
                    )
                )
            }

            // If model is null, no request is made and no callback runs, so no loading dialog or
            // message appears.
            model?.async(
                this,
                ProcessAPIClient.newInstance().processExecution(
                    ParamAddProcess(
                        actionExecution = ActionExecutionEnum.Complete.value,
                        addDataTypeModels = listNewFormLayout,
                        approvers = listNewEmployee,
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID =mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        listStepExecution = ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution),
                        lastNextStepStatus = NextStepStatusEnum.Force.value,
                        processExecutionCode = mData?.processExecution?.processExecutionCode,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                        processGroupID = mData?.processExecution?.processGroupID,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processName = mData?.processExecution?.processName,
                        processVersionID = mData?.processExecution?.processVersionID,
                        publishDate = mData?.processExecution?.publishDate,
                        listAction = listActionData,
                        totalAttachment=1,
                        totalApprover=2,
                        processExecutionDesc = "<p>${
                            mData?.processExecution?.processExecutionTitle?.buildTextPushApiDetail(
                                mData?.processExecution?.processName,
                                listFormLayout
                            )
                        } &nbsp;</p>",
                    )
                ),
                response = object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        val listSuccess =
                            response?.processExecution?.connectResultInfo?.detail?.filterTo(ArrayList()) {
                                it.subCode == SubCodeEnum.Success.value
                            }
                        val listFail =
                            response?.processExecution?.connectResultInfo?.detail?.filterTo(ArrayList()) {
                                it.subCode == SubCodeEnum.ErrorSystem.value
                            }
                        // If detail is null or empty, nothing is shown after the loading dialog
                        // closes.
                        if (response?.processExecution?.connectResultInfo?.detail?.isNullOrEmpty() == false) {
                            // Both halves need listSuccess to be non-empty, so the success view is
                            // shown whenever any detail is Success, whatever the failures.
                            if (listSuccess?.isNotEmpty() == true && listFail?.isEmpty() == true || listSuccess?.isNotEmpty() == true && listFail?.isNotEmpty() == true) {
                                view.onSuccessNewFeed(listSuccess, listFail)
                            } else {
                                // Only the first detail's subCode chooses the message. Any code
                                // not listed here leaves the view unchanged.
                                when (response?.processExecution?.connectResultInfo?.detail?.firstOrNull()?.subCode) {
                                    SubCodeEnum.AppIsNotInstall.value ->{
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.NotPermision.value -> {
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        view.onErrorSystemNewFeed()

                                    }
                                }
                            }
                        }
                    }

                    // Opened here and closed in onFinish, so the two must stay paired.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }


                    override fun onFailSystemMessage(systemMessage: String?) {
                        // String?.equals returns false for a null message, so a null falls through
                        // to the generic error.
                        if (systemMessage.equals("502-700")){
                            view.onErrorSystemNewFeed()

                        }else{
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    // Only the base handling runs here. No message is shown to the user.
                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                    }

                }
            )
        } catch (e: Exception) {
            // This only catches failures while building the request. The callbacks run later,
            // outside this try.
            MISACommon.handleException(e)
        }
    }

}
