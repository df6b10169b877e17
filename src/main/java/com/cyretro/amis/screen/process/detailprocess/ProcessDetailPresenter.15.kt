package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null

    // Builds the request parameters from the form layout and the current process detail,
    // then sends the process execution request that moves the process back a step.
    override fun returnProcess(
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            val listEmployees: ArrayList<ProcessEmployee> = ArrayList()
            // Only the last layout entry's members become related employees, while each one's step
            // member ID comes from the first entry's processStepID. If either end is missing, the
            // list is empty or the ID is null.
            listFormLayout?.lastOrNull()?.listMember?.forEach {
                listEmployees.add(
                    ProcessEmployee(
                        employeeID = it.userID,
                        processStepMemberID = listFormLayout.firstOrNull()?.processStepID,
                        email = it.officeEmail,
                        fullName = it.fullName,
                        personalEmail = it.email,
                        processStepMemberType = 2,
                        memberType = 2,
                        memberTypeName = "Ng\u00c6\u00b0\u00e1\u00bb\u009di li\u00c3\u00aan quan"
                    )
                )
            }
            // This pass has to run before the mapping below, because the copies take the
            // inputValue set here. The push text built from listFormLayout also sees these
            // changes.
            listFormLayout?.forEach { it ->
                val isHaveSelectData =
                    it.dataTypeSetting?.listOption?.filter { it.isChecked }?.isNotEmpty() ?: false
                // A fresh InputValue replaces the old one only when some option is checked.
                // Entries with nothing checked keep their existing inputValue.
                if (isHaveSelectData) {
                    it.inputValue = InputValue()
                    // Value-select fields send just the checked options. Other types send every
                    // option after setting its state to 2.
                    if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                        it.inputValue?.listData = it.dataTypeSetting?.listOption?.filter { it.isChecked }
                            as ArrayList<Option>?
                    } else {
                        // This changes the options inside dataTypeSetting in place, so the
                        // caller's layout sees state 2 afterwards.
                        it.dataTypeSetting?.listOption?.forEach {
                            it.state = 2
                        }
                        it.inputValue?.listData = it.dataTypeSetting?.listOption
                    }
                    it.inputValue?.inputConfigSelect = it.dataTypeSetting?.typeSelect
                    it.inputValue?.typeShowValueSelect = it.dataTypeSetting?.displayValueSelectType
                    // With display type 2, the full option list is also copied into
                    // listDataConfig, whatever is checked.
                    if (it.dataTypeSetting?.displayValueSelectType == 2) {
                        it.inputValue?.listDataConfig = ArrayList()
                        it.dataTypeSetting?.listOption?.let { options ->
                            it.inputValue?.listDataConfig?.addAll(options)
                        }
                    }
                }
            }

            val listInputConfig: ArrayList<InputConfig> = ArrayList()
            // Only fields with an inputCode are sent. The copies share the dataTypeSetting and
            // inputValue objects with the layout.
            listFormLayout?.filter {
                it.inputCode != null
            }?.mapTo(listInputConfig) {
                InputConfig(
                    dataType = it.dataType,
                    dataTypeSetting = it.dataTypeSetting,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue,
                )
            }

            // If model is null, no request is made and no callback runs. If mData is null, every
            // process field is sent as null.
            model?.async(this,
                ProcessAPIClient.newInstance().processExecution(ParamAddProcess(
                    actionExecution = ActionExecutionEnum.MovePrevious.value,
                    inputConfig = listInputConfig,
                    listEmployee = listEmployees,
                    processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                    processGroupID = mData?.processExecution?.processGroupID,
                    listActionData = listActionData,
                    processGroupName = mData?.processExecution?.processGroupName,
                    processName = mData?.processExecution?.processName,
                    processVersionID = mData?.processExecution?.processVersionID,
                    priority = 2,
                    status = 1,
                    keepNumber = 1,
                    createdDate = mData?.processExecution?.createdDate,
                    creatorEmail = mData?.processExecution?.creatorEmail,
                    creatorID = mData?.processExecution?.creatorID,
                    creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                    creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                    creatorName = mData?.processExecution?.creatorName,
                    creatorOrgID = mData?.processExecution?.creatorOrgID,
                    creatorOrgName = mData?.processExecution?.creatorOrgName,
                    deadlineDate = mData?.processExecution?.deadlineDate,
                    stepExecution = ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution),
                    textPushAPIDetail = "<p>${mData?.processExecution?.processExecutionTitle?.buildTextPushApiDetail(
                        mData?.processExecution?.processName, listFormLayout )} &nbsp;</p>",
                    processExecutionCode = mData?.processExecution?.processExecutionCode,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    publishDate = mData?.processExecution?.publishDate
                )), object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        view.onSuccessSave()
                    }

                    override fun onFail(error: String?) {
                        // Every failure shows the same generic error, whatever text the server
                        // returned.
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                })
        } catch (e: Exception) {
            // A failure while building the request lands here before the loading dialog has been
            // shown.
            MISACommon.handleException(e)
        }
    }

}
