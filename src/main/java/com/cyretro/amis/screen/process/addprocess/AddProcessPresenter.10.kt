package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Builds the parameters for running a new process instance and maps the newsfeed result codes to
 * view callbacks.
 */
class AddProcessPresenter() : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {
    //region field
    var data: DataLayoutAddProcessEntity? = null
    var mListInput = ArrayList<InputConfig>()
    var mListDisplaySetting = ArrayList<InputConfig>()
    var responseNextStep: ResponseNextStep? = null
    var responseTriggerSendEmail: TriggerSendMailModel? = null
    var listSuggestExecutor = ArrayList<StepSuggestExecutor>()
    var listEmployeeType = listOf<Option>()
    var listLineDepartment = listOf<Option>()
    var executors = ArrayList<ProcessEmployee>()
    //endregion

    //region  public Override Method
    override fun saveProcessComplete(
        ignorePostToNewsfeed: Boolean,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            // region list Input View
            val listInputLayoutAdd = ProcessCommon.getListInputLayoutAdd(
                mListDisplaySetting,
                mListInput,
                listFormLayout,
                data,
                responseNextStep
            )
            listInputLayoutAdd?.forEach {
                if (listOf(
                        EDataTypeProcess.MultipleLine.value,
                        EDataTypeProcess.SingleLine.value
                    ).contains(it?.dataType)
                ) {
                    // Single-line and multi-line inputs have their option list cleared before
                    // sending.
                    it?.inputValue?.listData = null
                }
            }
            // endregion

            // region list form layout
            val listFormLayoutAdd = ArrayList<InputConfig>()
            // Only inputs found in the built input list are kept, in listFormLayout order, with
            // isRecentData and processStepID copied from the form entry. Entries with no match are
            // dropped.
            listFormLayout?.forEach { inputConfig ->
                listInputLayoutAdd?.find { it.inputCode == inputConfig.inputCode }
                    ?.apply {
                        isRecentData = inputConfig.isRecentData
                        processStepID = inputConfig.processStepID
                    }?.let {
                        listFormLayoutAdd.add(it)
                    }
            }
            // endregion

            val status2 = if (status == ActionExecutionEnum.Draft.value) {
                null
            } else {
                ERunType.RUN.value
            }
            // A draft is sent with validate 1; any other status is sent with 10000.
            val validate = if (status == ActionExecutionEnum.Draft.value) {
                1
            } else {
                10000
            }

            // region list people involved change
            val listPeopleInvolvedChange =
                ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, data)
            // endregion


            // region title
            val title = ProcessCommon.getTitleFormAdd(data, listFormLayout)
            // endregion

            val statusID = ENextStepStatus.Completed.value

            // A draft carries no action execution; any other status is sent as Complete.
            val actionExecutionID =
                if (status == ActionExecutionEnum.Draft.value) {
                    null
                } else {
                    ActionExecutionEnum.Complete.value
                }

            // region menu ID
            val menuID = data?.processGroupID
            // endregion

            // region menu Name
            val menuName = data?.processGroupName
            // endregion

            // region process Name
            val processName = data?.processName
            // endregion

            // region processStepID
            val processStepID =
                (listFormLayout?.filter { it.inputCode != null } as ArrayList<InputConfig>)
                    .firstOrNull()?.processStepID
            // endregion

            // region processVersionID
            val processVersionID = data?.processVersionID
            // endregion

            // region listTriggerEmail
            val listTriggerEmail =
                ProcessCommon.processTriggerEmail(responseTriggerSendEmail, listActionData)
            // endregion

            // region processSuggestUser
            val processSuggestUser = if (listSuggestExecutor.isEmpty()) {
                // An empty suggestion list is sent as null rather than as an empty array.
                null
            } else {
                listSuggestExecutor
            }
            // endregion

            // region isHaveAttachmentWeSign
            val isAttachmentWeSign =
                ProcessCommon.isAttachmentWeSign(true, listFormLayout)
            // endregion

            val param = ParamAddProcess(
                validate,
                2,
                actionExecutionID,
                listInputLayoutAdd,
                listPeopleInvolvedChange,
                title,
                menuID,
                listActionData,
                menuName,
                processName,
                processStepID,
                processVersionID,
                1,
                statusID,
                status,
                status2,
                formLayout = listFormLayoutAdd,
                listProcessSuggestUser = processSuggestUser,
                hasAttachmentWeSign = isAttachmentWeSign,
                listTriggerEmail = listTriggerEmail
            )

            // This only ever sets the flag to true. When false, the parameter keeps its default.
            if (ignorePostToNewsfeed) {
                param.ignorePostToNewsfeed = true
            }

            // If model is null, no request is made and no loading dialog appears.
            model?.async(this, ProcessAPIClient.newInstance().processExecution(param),
                object : ICallbackResponse<DetailProcessResponse> {
                    // The loading dialog opens at start and closes in onFinish.
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    // The error text is ignored, and the user always sees the generic application
                    // error.
                    override fun onFail(error: String?) {
                        view?.showMessage(
                            AMISApplication.mInstance.getString(R.string.ApplicationError)
                        )
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        val listDetail = response?.processExecution?.connectResultInfo?.detail
                        // With no detail entries, the save counts as done and reports the same way
                        // as a draft.
                        if (listDetail.isNullOrEmpty()) {
                            view?.onSuccessSaveDraft(status)
                        } else {
                            val lisSuccess =
                                ArrayList(listDetail.filter { it.subCode == SubCodeEnum.Success.value })
                            val listError =
                                ArrayList(listDetail.filter { it.subCode == SubCodeEnum.ErrorSystem.value })

                            // region Thành công hết
                            if ((lisSuccess.isNotEmpty() && listError.isEmpty()) ||
                                (lisSuccess.isNotEmpty() && listError.isNotEmpty())
                            ) {
                                // Reached whenever at least one entry succeeded, even if system
                                // errors came with it. Both lists go to the view.
                                view?.onSuccessNewFeed(lisSuccess, listError)

                                // endregion
                            } else {
                                // No entry succeeded, so only the first entry's sub code picks the
                                // outcome.
                                val code = listDetail.firstOrNull()?.subCode

                                // region Không có quyền đăng bài new feed
                                if (code in listOf(
                                        SubCodeEnum.AppIsNotInstall.value,
                                        SubCodeEnum.NotPermision.value
                                    )
                                ) {
                                    view?.onNoPermissionNewFeed()

                                    // endregion
                                } else if (code == SubCodeEnum.ErrorSystem.value) {
                                    // region Lỗi hệ thống khi đăng bài new feed
                                    view?.onErrorSystemNewFeed()

                                    // endregion
                                } else {
                                    // Any other sub code also falls back to the draft-saved
                                    // outcome.
                                    view?.onSuccessSaveDraft(status)
                                }
                            }
                        }
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        // A null message does not match, so it falls through to the generic error
                        // text.
                        if (systemMessage.equals("502-700")) {
                            view?.onErrorSystemNewFeed()
                        } else {
                            view?.showMessage(
                                AMISApplication.mInstance
                                    .getString(R.string.ApplicationError)
                            )
                        }
                    }

                })
        } catch (e: Exception) {
            // Exceptions thrown while building the parameters end here, and nothing is sent.
            MISACommon.handleException(e)
        }
    }
}
