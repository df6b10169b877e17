package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ParamChangeTitle
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EProcessProfile
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter :
        BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Null until set; while it is null, changeTitle sends null ID and titles, builds an empty body
     * and skips the reload.
     */
    var mData: DetailProcessResponse? = null

    override fun cancelProcess(param: CancelProcessParam?, consumer: () -> Unit) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().cancelProcess(param), object : ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    // Consumer runs before the loading dialog closes, and only on success; on
                    // failure the dialog just closes.
                    consumer.invoke()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun cancelWesign(param: DenySign?) {
        // Outcome is ignored: no loading dialog, and success and failure both do nothing.
        model?.async(this, ProcessAPIClient.newInstance().denySign(param), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
            }

            override fun onFail(error: String?) {
            }
        })
    }

    override fun changeTitle(title: String, data: ArrayList<InputConfig>?) {
        val processExecutionID = mData?.processExecution?.processExecutionID
        val processExecutionTitle = mData?.processExecution?.processExecutionTitle
        var resultTitle = ""
        // Result is "<p>" + body + " &nbsp;</p>", so a null stored title still sends "<p>
        // &nbsp;</p>".
        resultTitle += "<p>"
        val currentTitle = if (mData?.processExecution?.processExecutionTitle == null) {
            ""
        } else {
            // Body comes from the stored title, mapped against data, turned into HTML, then
            // rewritten by buildTextPushApiDetail; a null at any step gives an empty body.
            mData?.processExecution?.processExecutionTitle
                    ?.buildTextTitleAfterMapData(mData?.processExecution?.processName, data)?.toHtml()
                    ?.buildTextPushApiDetail(mData?.processExecution?.processName, data, true) ?: ""
        }
        resultTitle += currentTitle
        resultTitle += " &nbsp;</p>"
        // Sends the stored title alongside the rebuilt HTML one.
        val paramChangeTitle = ParamChangeTitle(processExecutionID, processExecutionTitle, resultTitle)
        model?.async(this, ProcessAPIClient.newInstance().changeTitleProcess(paramChangeTitle), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                // Reloads the execution so mData holds the new title; with a null ID the reload is
                // skipped, but the view is still told the edit succeeded.
                val id = mData?.processExecution?.processExecutionID
                if (id != null) {
                    getProcessExecutionByID(id)
                }
                view.onSuccessEditTitle()
            }

            override fun onFail(error: String?) {
            }
        })
    }

    /**
     * Check có trong flow có gọi api hồ sơ không
     * @param listFormLayout
     */
    override fun checkCallApiProfileCNTT(listFormLayout: ArrayList<InputConfig>?): Boolean {
        if (listFormLayout == null) return false

        // True only when some Profile field of type PROFILE_CNTT lists stepCurrent among its step
        // IDs; a null step list never matches.
        return listFormLayout.filter {
            it.dataType == EDataTypeProcess.Profile.value && it.dataTypeSetting?.optionValueType?.type == EProcessProfile.PROFILE_CNTT.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    override fun checkCallApiProfileCNTTInTable(listOption: ArrayList<Option>?): Boolean {
        if (listOption == null) {
            return false
        }
        // Table columns take the kind from controlType and the type from typeBrief, not from
        // dataType and optionValueType.type.
        return listOption.filter {
            it.controlType == EDataTypeProcess.Profile.value
                    && it.dataTypeSetting?.typeBrief == EProcessProfile.PROFILE_CNTT.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    override fun checkCallApiProfileSource(listFormLayout: ArrayList<InputConfig>?): Boolean {
        if (listFormLayout == null) return false
        // Same rule as checkCallApiProfileCNTT, for PROFILE_SOURCE.
        return listFormLayout.filter {
            it.dataType == EDataTypeProcess.Profile.value && it.dataTypeSetting?.optionValueType?.type == EProcessProfile.PROFILE_SOURCE.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    override fun checkCallApiProfileSourceInTable(listOption: ArrayList<Option>?): Boolean {
        if (listOption == null) {
            return false
        }
        // Same rule as checkCallApiProfileCNTTInTable, for PROFILE_SOURCE.
        return listOption.filter {
            it.controlType == EDataTypeProcess.Profile.value
                    && it.dataTypeSetting?.typeBrief == EProcessProfile.PROFILE_SOURCE.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }
}
