package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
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
import com.cyretro.amis.services.process.ProcessAPIClient

class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView,BaseModel>(), IAddProcessContact.IAddProcessPresenter {

    var data: DataLayoutAddProcessEntity? = null

    private var responseNextStep: ResponseNextStep? = null
    private var responseTriggerSendEmail: TriggerSendMailModel? = null

    var mListInput = arrayListOf<InputConfig>()
    private var mListDisplaySetting = arrayListOf<InputConfig>()
    private var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()
    override fun processVersionLatest(id: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().processVersionLatest(id),
                object :
                    ICallbackResponse<DataLayoutAddProcessEntity?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: DataLayoutAddProcessEntity?) {
                        data = response
                        // Inputs are appended rather than replaced, so each call adds to what
                        // mListInput already holds.
                        response?.inputConfig?.let { mListInput.addAll(it) }
                        data_2?.listStepVersion?.let {
                            listStepVersionOri.addAll(it)
                        }
                        view.onSuccessProcessVersionLatest(response)
                    }

                    override fun onFail(error: String?) {
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun saveProcess(
        ignorePostToNewsfeed: Boolean, listFormLayout: ArrayList<InputConfig>?, status: Int?,
      listActionData: ArrayList<ListActionData>?,
      tableListData: ArrayList<JsonObject>?
    ) {
      try {
        val listInputLayoutAdd =
          ProcessCommon.getListInputLayoutAdd(mListDisplaySetting, mListInput, listFormLayout, data, responseNextStep)
        ProcessCommon.mapTableInListData(listInputLayoutAdd)
        var inputConfigAdd = arrayListOf<InputConfig>()
        val titleForm = ProcessCommon.getTitleFormAdd(data, listFormLayout)
        val jsonContent = titleForm.buildTextPushApiDetail(data?.processName, listFormLayout)
        // inputConfigAdd follows listFormLayout's order and holds only inputs whose inputCode
        // exists in listInputLayoutAdd. The matched objects are changed in place, so inputConfig
        // sees the copied isRecentData and processStepID too.
        listFormLayout?.forEach { inputRoot ->
          listInputLayoutAdd?.find {
            it.inputCode == inputRoot.inputCode
          }?.let { inputDesti ->
            inputDesti.isRecentData = inputRoot.isRecentData
            inputDesti.processStepID = inputRoot.processStepID
            inputConfigAdd.add(inputDesti)
          }
        }
        // Draft saves send statusVersion 1 with a null actionType and runTypeID. Every other
        // status sends 10000, action 1 and RUN.
        val param = ParamAddProcess(
          statusVersion = if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
          actionType = if (status == ActionExecutionEnum.Draft.value) null else 1,
          //danh sách input config của dữ liệu từng actionExecution
          inputConfig = listInputLayoutAdd,

          listObsPerson = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, data),
          //title của step add
          title = ProcessCommon.getTitleFormAdd(data, listFormLayout),
          processGroupID = data?.processGroupID,
          //danh sách action data của process phục vụ cho sự kiện là thực thi.
          listActionData = listActionData,
          //process group name
          processGroupName = data?.processGroupName,
          //process name
          processName = data?.processName,
          // Throws when listFormLayout is null; the exception is handled below.
          processStepID = (listFormLayout?.filter {
            it.inputCode != null
          } as ArrayList<InputConfig>).firstOrNull()?.processStepID,
          //process version id
          processVersionID = data?.processVersionID,
          processExecutionStatus = 1,
          processStepExecutionStatus = 1,
          entityState = status,
          runTypeID = if (status == ActionExecutionEnum.Draft.value) null else ERunType.RUN.value,
          statusVersionBackUp = 10000,
          inputConfigAdd = inputConfigAdd,

          listDataMail = ProcessCommon.processTriggerEmail(responseTriggerSendEmail, listActionData),
          listSuggestExecutor = listSuggestExecutor.ifEmpty {
            null
          },
          jsonContent = jsonContent,
          isSentToAttachmentWesign = ProcessCommon.isAttachmentWeSign(true, listFormLayout)
        )

        // The flag is only ever set to true here; otherwise the default from ParamAddProcess is
        // kept.
        if (ignorePostToNewsfeed) {
          param.ignorePostToNewsfeed = true
        }

        model?.async(
          this,
          ProcessAPIClient.newInstance().processExecution(param),
          object : ICallbackResponse<DetailProcessResponse?> {

            override fun onStart() {
              super.onStart()
              view.showDialogLoading()
            }

            override fun onSuccess(response: DetailProcessResponse?) {
              val listDetail = response?.processExecution?.connectResultInfo?.detail
              if (!listDetail.isNullOrEmpty()) {
                val listSuccess = listDetail.filter {
                  it.subCode == SubCodeEnum.Success.value
                }
                val listErrorSystem = listDetail.filter {
                  it.subCode == SubCodeEnum.ErrorSystem.value
                }
                // This is true whenever at least one Success entry exists, with or without
                // ErrorSystem entries; any system errors are passed to the view alongside the
                // successes.
                val isNewFeedSuccess =
                  (listSuccess.isNotEmpty() && listErrorSystem.isEmpty()) || (listSuccess.isNotEmpty() && listErrorSystem.isNotEmpty())
                if (isNewFeedSuccess) {
                  view.onSuccessNewFeed(listSuccess, listErrorSystem)
                  return
                } else {
                  // Only the first detail entry's subCode picks the error path; any other code
                  // falls through to the save result below.
                  when (listDetail.firstOrNull()?.subCode) {
                    SubCodeEnum.AppIsNotInstall.value, SubCodeEnum.NotPermision.value -> {
                      view.onNoPermissionNewFeed()
                      return
                    }
                    SubCodeEnum.ErrorSystem.value -> {
                      view.onErrorSystemNewFeed()
                      return
                    }
                    else -> {}
                  }
                }
              }
              // This is reached when there are no detail entries, or when the first entry has an
              // unrecognised subCode, so a plain save is reported.
              view.onSuccessSaveDraft(status)
            }

            override fun onFailSystemMessage(systemMessage: String?) {
              // Only the "502-700" system message is shown as a newsfeed system error. Any other
              // message, including null, gets the generic application error.
              if (systemMessage.equals("502-700")) {
                view.onErrorSystemNewFeed()
              } else {
                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
              }
            }

            override fun onFail(error: String?) {
              view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
            }

            override fun onFinish() {
              super.onFinish()
              view.hideDialogLoading()
            }
          })
      }catch (e:Exception){
        MISACommon.handleException(e)
      }
    }



}
