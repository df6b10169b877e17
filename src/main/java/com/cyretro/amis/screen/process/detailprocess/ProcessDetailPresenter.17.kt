package com.cyretro.amis.screen.process.detailprocess

import android.util.Log
import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Presenter for the process detail screen. It keeps the loaded process (mData) and the mail
 * trigger settings, which saveProcessComplete reads to build the completion request.
 */
class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * DTO mãy quy trình
     */
    private var mData: DetailProcessResponse? = null

    /**
     * Đối tượng liên kết gửi mail khi hoàn thành quy trình và từ chối
     */
    private var triggerSendMailModel: TriggerSendMailModel? = null

    /**
     * Builds a ParamAddProcess from the form layout and mData, then sends it. A Draft status sends
     * 1, no action value and no run type. Any other status sends 10000,
     * ActionExecutionEnum.Complete and ERunType.RUN.
     */
    override fun saveProcessComplete(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?,
    ) {
        try {
            //danh sách chủ quy trình
            val listEmployeeSaved: ArrayList<ProcessEmployee> = arrayListOf()
            // Every employee is re-created with entityType 2 and the "relater" role. The step ID
            // comes from the first form field, so it is null when the form list is null or empty.
            listEmployee.forEach {
                listEmployeeSaved.add(
                    ProcessEmployee(
                        userID = it.userID,
                        fullName = it.fullName,
                        officeEmail = it.officeEmail,
                        processStepID = listFormLayout?.firstOrNull()?.processStepID,
                        email = it.email,
                        entityType = 2,
                        roleName = AMISApplication.mInstance.getString(R.string.relater),
                        state = it.state,
                        isRemove = it.isRemove,
                    )
                )
            }
            //load giá trị input Select, SelectTable, SelectCard, User, Object cho api
            listFormLayout?.forEach { item ->
                if (item.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    // A fresh InputValue replaces the old one only when at least one option is
                    // checked. Fields with no checked option keep whatever value they already had.
                    item.inputValue = InputValue()
                    // Non-ValueSelect types send every option, each marked state 2. ValueSelect
                    // sends only the checked options. onEach returns the same list, so these
                    // changes are also written onto dataTypeSetting.listOption.
                    if (item.dataType != EDataTypeProcess.ValueSelect.value) {
                        item.inputValue?.listData =
                            item.dataTypeSetting?.listOption?.onEach { dataOption ->
                                dataOption.state = 2
                                dataOption.data = dataOption.listDataSelectTable
                            }
                    } else {
                        item.inputValue?.listData =
                            item.dataTypeSetting?.listOption?.filter { it.isChecked == true }
                                ?.onEach { dataOption ->
                                    dataOption.data = dataOption.listDataSelectTable
                                }
                    }
                    item.inputValue?.inputConfigSelect = item.dataTypeSetting?.typeSelect
                    //Hiển thị Thông tin giá của những giá trị đã chọn
                    item.inputValue?.typeShowValueSelect = item.dataTypeSetting?.displayValueSelectType
                    //Hiển thị Card
                    if (item.dataTypeSetting?.displayValueSelectType == 2) {
                        // Starting from a new list keeps repeated saves from adding the same
                        // options to listDataConfig twice.
                        item.inputValue?.listDataConfig = arrayListOf()
                        item.dataTypeSetting?.listOption?.let {
                            item.inputValue?.listDataConfig?.addAll(it)
                        }
                    }
                }
            }

            // The two branches build different shapes. Non-draft builds a plain title from the
            // execution title, falling back to the process name and then to "". Draft builds
            // detail HTML wrapped in "<p>… &nbsp;</p>". processExecutionContent wraps textTitle in
            // <p> again later.
            val textTitle =
                if (status != ActionExecutionEnum.Draft.value) {
                    val processname =
                        mData?.processExecution?.processExecutionTitle
                            ?: mData?.processExecution?.processName ?: ""
                    processname.buildTextTitleAfterMapData(
                        conditionName = mData?.processExecution?.processName,
                        lisInputConfig = listFormLayout,
                        forPublishInPost = false
                    )
                } else {
                    // This result is only logged. The value that is used is computed again just
                    // below.
                    mData?.processExecution?.processExecutionTitle?.buildTextTitleAfterMapData(
                        conditionName = mData?.processExecution?.processName,
                        lisInputConfig = listFormLayout
                    )?.let { Log.e("buildTextTitleAfterMapData", it) }
                    val processNetFeedDetail =
                        mData?.processExecution?.processExecutionTitle
                            ?.buildTextTitleAfterMapData(
                                conditionName = mData?.processExecution?.processName,
                                lisInputConfig = listFormLayout
                            )?.toHtml()?.buildTextPushApiDetail(
                                conditionName = mData?.processExecution?.processName,
                                lisInputConfig = listFormLayout
                            ) ?: ""
                    "<p>$processNetFeedDetail &nbsp;</p>"
                }

            //danh sách data
            val listData: ArrayList<InputConfig> =
                listFormLayout?.filter { it.inputCode != null }
                    ?.mapTo(arrayListOf()) {
                        // Only these fields are copied. processStepID and isRecentData are set on
                        // the copies further down.
                        InputConfig(
                            dataType = it.dataType,
                            dataTypeSetting = it.dataTypeSetting,
                            inputCode = it.inputCode,
                            inputName = it.inputName,
                            isDisplay = it.isDisplay,
                            inputValue = it.inputValue,
                        )
                    } ?: arrayListOf()

            // Stored fields that are missing from the form are added back only when isDisplay is
            // exactly false, so hidden values are still sent. Missing fields whose isDisplay is
            // true or null are dropped.
            mData?.processExecution?.data?.forEach {
                val model = listData.firstOrNull { item ->
                    item.inputCode == it.inputCode
                }
                if (model == null && it.isDisplay == false) {
                    listData.add(
                        InputConfig(
                            dataType = it.dataType,
                            inputCode = it.inputCode,
                            inputValue = it.inputValue,
                            isDisplay = it.isDisplay,
                            inputName = it.inputName,
                        )
                    )
                }
            }

            //update form input config các trường dữ liệu mới
            val listNewData = arrayListOf<InputConfig>()
            // listNewData follows the form order and holds only form fields that have a copy in
            // listData. The hidden fields added above never appear in it.
            listFormLayout?.forEach { input ->
                val model = listData.firstOrNull { item ->
                    item.inputCode == input.inputCode
                }
                // model is the same object held in listData, so these assignments also change what
                // is sent as data.
                model?.isRecentData = input.isRecentData
                model?.processStepID = input.processStepID
                model?.let {
                    listNewData.add(it)
                }
            }

            //Những trường có điều kiện ẩn ở bước hiện tại
            mData?.processStepVersion?.firstOrNull {
                // Fields configured for the current step that are not on the form are marked
                // hidden in listData. The next pass does the same for the previous step's fields.
                it.processStepID == getStepCurrent()
            }?.stepInputConfig?.current?.forEach {
                val model =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (model == null) {
                    listData.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.isDisplay = false
                }
            }

            //Những trường có điều kiện ẩn ở bước trước
            mData?.processStepVersion?.firstOrNull {
                it.processStepID == getStepCurrent()
            }?.stepInputConfig?.previous?.forEach {
                val model =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (model == null) {
                    listData.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.isDisplay = false
                }
            }

            //Update inputValue
            ProcessCommon.getListData(listData)
            //Xử lý lại value liên quan đến thống kê của bảng
            ProcessCommon.mapTableInListData(listData)

            // This runs after the ProcessCommon calls, so any listData they set on single-line or
            // multi-line text fields is cleared before sending.
            listData.filter {
                arrayListOf(
                    EDataTypeProcess.MultipleLine.value,
                    EDataTypeProcess.SingleLine.value
                ).contains(it.dataType)
            }.forEach {
                it.inputValue?.listData = null
            }

            // When model is null, nothing is sent and no loading dialog appears. The arguments
            // before newsFeed are positional and depend on ParamAddProcess's parameter order. An
            // ignorePostToNewsfeed of false is sent as null.
            model?.async(
                this,
                ProcessAPIClient.newInstance()
                    .processExecution(
                        ParamAddProcess(
                            if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
                            2,
                            if (status == ActionExecutionEnum.Draft.value) null else ActionExecutionEnum.Complete.value,
                            listData,
                            listEmployeeSaved,
                            textTitle,
                            mData?.processExecution?.processGroupID,
                            listActionData,
                            mData?.processExecution?.processGroupName,
                            mData?.processExecution?.processName,
                            mData?.processStepVersion?.firstOrNull()?.processStepID,
                            mData?.processExecution?.processVersionID,
                            2,
                            ENextStepStatus.Completed.value,
                            0,
                            if (status == ActionExecutionEnum.Draft.value) null else ERunType.RUN.value,
                            mData?.processExecution?.createdDate,
                            mData?.processExecution?.creatorEmail,
                            mData?.processExecution?.creatorID,
                            mData?.processExecution?.creatorJobPositionID,
                            mData?.processExecution?.creatorJobPositionName,
                            mData?.processExecution?.creatorName,
                            mData?.processExecution?.creatorOrgID,
                            mData?.processExecution?.creatorOrgName,
                            newsFeed = listNewData,
                            createdBy = mData?.processExecution?.createdBy,
                            deadlineDate = mData?.processExecution?.deadlineDate,
                            editVersion = mData?.processExecution?.editVersion,
                            finishedDate = mData?.processExecution?.finishedDate,
                            listStepExecution =
                            ProcessCommon.formatDeadLineStepExecution(mData?.processExecution?.listStepExecution),
                            listStepVersion = mData?.processExecution?.listStepVersion,
                            modifiedBy = mData?.processExecution?.modifiedBy,
                            modifiedDate = mData?.processExecution?.modifiedDate,
                            processExecutionContent = "<p>${
                                textTitle.buildTextPushApiDetail(
                                    conditionName = mData?.processExecution?.processName,
                                    lisInputConfig = listFormLayout
                                )
                            } &nbsp;</p>",
                            processExecutionID = mData?.processExecution?.processExecutionID,
                            processStepVersionID = mData?.processStepVersion?.firstOrNull()?.processStepVersionID,
                            publishDate = mData?.processExecution?.publishDate,
                            tenantID = mData?.processExecution?.tenantID,
                            triggerEmailSetting = ProcessCommon.processTriggerEmail(
                                triggerSendMailModel = triggerSendMailModel,
                                listActionData = listActionData
                            ),
                            ignorePostToNewsfeed = if (ignorePostToNewsfeed == true) true else null
                        )
                    ), object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // With no connect details, the save is reported as plain success.
                    override fun onSuccess(response: DetailProcessResponse?) {
                        val detailList: ArrayList<Detail>? =
                            response?.processExecution?.connectResultInfo?.detail
                        if (!detailList.isNullOrEmpty()) {
                            val eventSuccess =
                                detailList.filter { it.subCode == SubCodeEnum.Success.value }
                            val isHasSuccess = eventSuccess.isNotEmpty()
                            val eventErrorSystem =
                                detailList.filter { it.subCode == SubCodeEnum.ErrorSystem.value }
                            val isHasErrorSystem = eventErrorSystem.isNotEmpty()

                            //Không có quyền new feed hoặc chưa cài ứng dụng
                            val isHasCheckPermission =
                                detailList.firstOrNull()?.subCode in arrayOf(SubCodeEnum.AppIsNotInstall.value, SubCodeEnum.NotPermision.value)
                            // This condition reduces to isHasSuccess. Any success entry reports
                            // newsfeed success, together with whatever system errors came
                            // alongside it.
                            if (isHasSuccess && !isHasErrorSystem || (isHasSuccess && isHasErrorSystem)) {
                                //TH có new feed và không có new feed lỗi | Hoặc có cả new feed và new feed lỗi
                                view.onSuccessNewFeed(eventSuccess, eventErrorSystem)
                            } else if (isHasCheckPermission) {
                                // Only the first detail entry is checked for the permission and
                                // not-installed codes. The system-error check below likewise looks
                                // only at the first entry.
                                view.onNoPermissionNewFeed()
                            } else if (detailList.firstOrNull()?.subCode == SubCodeEnum.ErrorSystem.value) {
                                view.onErrorSystemNewFeed()
                            } else {
                                // Any other sub-code is treated as a plain save success.
                                view.onSuccessSave()
                            }
                        } else {
                            view.onSuccessSave()
                        }
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(
                            AMISApplication.mInstance.getString(R.string.ApplicationError)
                        )
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        // Only this exact system message is shown as a newsfeed system error. A
                        // null message or any other text gets the generic error.
                        if (systemMessage.equals("502-700")) {
                            view.onErrorSystemNewFeed()

                        } else {
                            view.showMessage(
                                AMISApplication.mInstance.getString(R.string.ApplicationError)
                            )
                        }
                    }


                })
        } catch (ex: Exception) {
            // Exceptions thrown while building the request go to handleException. The view gets no
            // message for them.
            MISACommon.handleException(ex)
        }

    }
}
