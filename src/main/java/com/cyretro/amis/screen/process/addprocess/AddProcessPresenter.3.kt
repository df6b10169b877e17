package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Presenter for the add-process screen. It loads an existing process version and prepares it as a
 * new layout for the view.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(), IAddProcessContact.IAddProcessPresenter {

    private var data: DataLayoutAddProcessEntity? = null

    var listEmployeeType: List<Option> = emptyList()
    var listLineDepartment: List<Option> = emptyList()

    var executors: ArrayList<ProcessEmployee> = arrayListOf()

    /**
     * Fetches the process with the given id and fills the layout from its latest version and its
     * entered values. If model is null, no request is made and no callback fires.
     */
    override fun getDataDuplicate(id: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getDataDuplicate(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Must run first, because every later step reads and changes the entity
                        // through getData().
                        setData(
                            DataLayoutAddProcessEntity(
                                createdBy = response?.processVersion?.createdBy,
                                createdDate = response?.processVersion?.createdDate,
                                description = response?.processVersion?.description,
                                displayFieldSetting = response?.processVersion?.displayFieldSetting,
                                editVersion = response?.processVersion?.editVersion,
                                inputConfig = response?.processVersion?.inputConfig,
                                isShowAllInputConfigFromFirstStep = response?.processVersion?.isShowAllInputConfigFromFirstStep,
                                listStepVersion = response?.processVersion?.listStepVersion,
                                isTriggerSendMail = response?.processVersion?.isTriggerSendMail,
                                version = response?.processVersion?.version,
                                processID = response?.processVersion?.processID,
                                processName = response?.processVersion?.processName,
                                processVersionID = response?.processVersion?.processVersionID,
                                processExecutionID = response?.processVersion?.processVersionID,
                                processGroupName = response?.processVersion?.processGroupName,
                                tenantID = response?.processVersion?.tenantID,
                                titleTemplate = response?.processVersion?.titleTemplate,
                                isAllowEditingTitle = response?.processVersion?.isAllowEditingTitle
                            )
                        )


                        // Lưu danh sách người tham gia
                        getData()?.peopleRelateList = arrayListOf()
                        // The list is reset just before this, so when peopleInvolved is null the
                        // participant list stays empty.
                        response?.peopleInvolved?.let {
                            getData()?.peopleRelateList?.addAll(it)
                        }

                        // Only the step whose sortOrder is exactly 10000 is used to match input
                        // values. If no step has it, only entries with the all-zero step ID match
                        // below.
                        val stepProcessVersion = response?.processVersion?.listStepVersion
                            ?.firstOrNull { itemm -> itemm.sortOrder == 10000 }


                        // Dữ liệu nhập (cũ + mới)
                        response?.processExecution?.data?.forEach { itemMore ->
                            if (itemMore.processStepID == stepProcessVersion?.processStepID ||
                                itemMore.processStepID == "00000000-0000-0000-0000-000000000000"
                            ) {
                                // Copies the value onto the input config with the same inputCode.
                                // Entries whose code has no matching config are dropped.
                                getData()?.inputConfig
                                    ?.find { it1 ->
                                        it1.inputCode == itemMore.inputCode
                                    }?.inputValue = itemMore.inputValue
                            }

                            if (itemMore.dataType == EDataTypeProcess.ValueSelect.value ||
                                itemMore.dataType == EDataTypeProcess.SubTasks.value
                            ) {
                                // listData is turned back into JSON so it can be read as a list of
                                // Option. A null or empty result is skipped.
                                itemMore.inputValue?.listData?.toJson().let { value ->
                                    if (!value.isNullOrEmpty()) {
                                        val listOption =
                                            MISACommon.convertJsonToList<Option>(
                                                value,
                                                object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                        // Only sets isChecked to true for options whose optionID
                                        // is in the saved list. Other options keep whatever state
                                        // the layout already had.
                                        listOption?.forEachIndexed { _, item ->
                                            getData()?.inputConfig?.find {
                                                it.inputCode == itemMore.inputCode
                                            }?.dataTypeSetting?.listOption
                                                ?.find { it2 ->
                                                    it2.optionID == item.optionID
                                                }?.isChecked = true
                                        }
                                    }
                                }
                            }
                        }


                        getData()?.recentData = response?.processVersion?.recentData

                        getData()?.listStepVersion?.let { listStepVersion ->
                            listStepVersionOri.addAll(listStepVersion)
                        }

                        view.onSuccessProcessVersionLatest(getData())
                    }

                    // Shows the error text only when one is given, then closes the loading dialog
                    // and tells the view the load failed.
                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                        view.hideDialogLoading()
                        view.onFailDataDuplicate()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


}
