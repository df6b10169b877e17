package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.ParamParentID
import com.cyretro.amis.data.entities.process.ParentOrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.OptionOrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Presenter for the add-process screen. It fetches parent organizations for default values, the
 * next step and the people involved.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    private var data: DataLayoutAddProcessEntity? = null

    //res bước tiếp theo
    var responseNextStep: ResponseNextStep? = null
    var responseTriggerSendEmail: TriggerSendMailModel? = null

    /** Danh sách inputValue*/
    var mListInput: ArrayList<InputConfig> = arrayListOf()

    //Chứa những trường dữ liệu mà được setting là hiển thị
    var mListDisplaySetting: ArrayList<InputConfig> = arrayListOf()
    var listSuggestExecutor: ArrayList<StepSuggestExecutor> = arrayListOf()
    val listStepVersionOri = ArrayList<StepExecution>()


    override fun getListParentOrganization(listFormLayout: ArrayList<InputConfig>?) {
        // Returns early unless the layout holds at least one Organization or Table input. A null
        // list also returns here, so the !! below cannot fail.
        if (listFormLayout?.firstOrNull { x -> x.dataType == EDataTypeProcess.Organization.value } == null
            && listFormLayout?.firstOrNull { x -> x.dataType == EDataTypeProcess.Table.value } == null
        ) return

        val listOrganizationInput: List<InputConfig> =
            listFormLayout!!.filter { x -> x.dataType == EDataTypeProcess.Organization.value }

        //Với các input là tổ chức trực tiếp trong form
        with(listOrganizationInput) {
            forEach {
                if (it.isShowValueDefault == true) {
                    if (it.inputValue?.listData != null) {
                        val listOrganizationDefault: ArrayList<OrganizationEntity> =
                            it.inputValue?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    json,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        // The ID list is created on the first default entry, and entries without
                        // organizationUnitID are skipped. With no defaults the request still goes
                        // out with the ID list as ParamParentID leaves it.
                        val paramOrganization = ParamParentID()
                        listOrganizationDefault.forEach { org ->
                            if (paramOrganization.listOrganizationUnitID.isNullOrEmpty())
                                paramOrganization.listOrganizationUnitID = arrayListOf()
                            org.organizationUnitID?.let { it1 ->
                                paramOrganization.listOrganizationUnitID?.add(
                                    it1
                                )
                            }
                        }
                        // Sends one request per organization input that shows a default value.
                        // Responses may arrive in any order.
                        model?.async(
                            this@AddProcessPresenter,
                            ProcessAPIClient.newInstance()
                                .getListParentOrganization(param = paramOrganization),
                            object : ICallbackResponse<ArrayList<ParentOrganizationEntity>> {
                                override fun onSuccess(response: ArrayList<ParentOrganizationEntity>?) {
                                    // it is the form input from the outer forEach, captured by
                                    // this callback, so each response writes only to its own
                                    // input.
                                    val inputValue = it.inputValue
                                    inputValue?.let { value ->
                                        response?.let { list ->
                                            list.forEachIndexed { index, parentOrganizationEntity ->
                                                for (org in listOrganizationDefault) {
                                                    // Fills the server's parent entries with names from
                                                    // the first default whose organizationUnitID
                                                    // matches. Parents with no matching default keep
                                                    // what the server sent.
                                                    if (parentOrganizationEntity.organizationUnitID == org.organizationUnitID) {
                                                        parentOrganizationEntity.fullName =
                                                            org.fullName
                                                        parentOrganizationEntity.organizationUnitName =
                                                            org.organizationUnitName
                                                        parentOrganizationEntity.jobPositionName =
                                                            org.jobPositionName
                                                        // For each child, the default entry with the
                                                        // parent's ID gets that child's names. With several
                                                        // children the last child's names stay. The parent
                                                        // itself already holds the names copied just above.
                                                        parentOrganizationEntity.children.forEach { child ->
                                                            for (orgChild in listOrganizationDefault) {
                                                                if (org.organizationUnitID == orgChild.organizationUnitID) {
                                                                    orgChild.fullName =
                                                                        child.fullName
                                                                    orgChild.organizationUnitName =
                                                                        child.organizationUnitName
                                                                    orgChild.jobPositionName =
                                                                        child.jobPositionName
                                                                    break
                                                                }
                                                            }
                                                        }
                                                        break
                                                    }
                                                }
                                            }
                                            // The JSON round trip turns the
                                            // ParentOrganizationEntity list into
                                            // OrganizationEntity. The result goes to
                                            // inputValue.value, and listData is left untouched. If
                                            // conversion yields null, the value becomes an empty
                                            // list.
                                            val jsonString = list.toJson()
                                            value.value =
                                                ArrayList<OrganizationEntity>().apply {
                                                    addAll(
                                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                                            jsonString,
                                                            object :
                                                                TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                                        ) ?: arrayListOf()
                                                    )
                                                }
                                        }
                                    }
                                }

                                // On failure the input keeps its unenriched default value.
                                override fun onFail(error: String?) {
                                }
                            })
                    }
                }
            }
        }


        //với các input là bảng, check là có input là organization không
        val listTable =
            listFormLayout.filter { x -> x.dataType == EDataTypeProcess.Table.value }
        with(listTable) {
            forEach {
                // A table without listOption is skipped.
                val listOption = it.dataTypeSetting?.listOption ?: return@forEach
                val listOptionOrganization = arrayListOf<Option>()
                // Only organization columns set to show a default value need their parent names
                // fetched.
                listOption.forEach { option ->
                    if (option.controlType == EDataTypeProcess.Organization.value && option.isShowValueDefault == true)
                        listOptionOrganization.add(option)
                }

                listOptionOrganization.forEach { item ->
                    if (item.valueDefault?.listData != null) {
                        // Null when listData yields no JSON, so the loop below then adds no IDs.
                        val listOptionDefault =
                            item.valueDefault?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    json,
                                    object : TypeToken<ArrayList<OptionOrganizationEntity>>() {}.type
                                ) ?: arrayListOf()
                            }
                        //truyền list lên server
                        val paramOptionOrganization = ParamParentID()
                        listOptionDefault?.forEach { option ->
                            if (paramOptionOrganization.listOrganizationUnitID.isNullOrEmpty())
                                paramOptionOrganization.listOrganizationUnitID = arrayListOf()
                            option.organizationUnitID?.let { optionId ->
                                paramOptionOrganization.listOrganizationUnitID?.add(
                                    optionId
                                )
                            }
                        }

                        model?.async(
                            this@AddProcessPresenter,
                            ProcessAPIClient.newInstance()
                                .getListParentOrganization(param = paramOptionOrganization),
                            object : ICallbackResponse<ArrayList<ParentOrganizationEntity>> {
                                override fun onSuccess(response: ArrayList<ParentOrganizationEntity>?) {
                                    item.valueDefault?.let { value ->
                                        response?.let { list ->
                                            list.forEachIndexed { index, parentOrganizationEntity ->
                                                for (org in listOptionDefault!!) {
                                                    if (parentOrganizationEntity.organizationUnitID == org.organizationUnitID) {
                                                        parentOrganizationEntity.fullName =
                                                            org.fullName
                                                        parentOrganizationEntity.organizationUnitName =
                                                            org.organizationUnitName
                                                        parentOrganizationEntity.jobPositionName =
                                                            org.jobPositionName
                                                        parentOrganizationEntity.children.forEach { child ->
                                                            for (orgChild in listOptionDefault) {
                                                                if (org.organizationUnitID == orgChild.organizationUnitID) {
                                                                    orgChild.fullName =
                                                                        child.fullName
                                                                    orgChild.organizationUnitName =
                                                                        child.organizationUnitName
                                                                    orgChild.jobPositionName =
                                                                        child.jobPositionName
                                                                    break
                                                                }
                                                            }
                                                        }
                                                        break
                                                    }
                                                }
                                            }
                                            val jsonString = list.toJson()
                                            // Unlike direct organization inputs, table options
                                            // store the enriched list back into
                                            // valueDefault.listData.
                                            value.listData =
                                                ArrayList<OptionOrganizationEntity>().apply {
                                                    addAll(
                                                        MISACommon.convertJsonToList<OptionOrganizationEntity>(
                                                            jsonString,
                                                            object :
                                                                TypeToken<ArrayList<OptionOrganizationEntity>>() {}.type
                                                        ) ?: arrayListOf()
                                                    )
                                                }
                                        }
                                    }
                                }

                                // On failure the option keeps its unenriched default list.
                                override fun onFail(error: String?) {
                                }
                            })
                    }
                }

            }
        }
    }

    override fun getNextStep(body: ParamGetNextStep?) {
        // Catches only exceptions thrown while building or dispatching the request. Errors inside
        // the callbacks are not caught here.
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    // The loading dialog shown here is hidden in onFinish.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        // Cached before the view is told, so the view can read responseNextStep
                        // during the callback.
                        responseNextStep = response
                        view.onSuccessNexStep(response)
                    }

                    // On failure responseNextStep keeps its previous value and the view gets no
                    // call.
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

    override fun getPeopleInvolve(param: PeopleInvolvedParam) {


        // Adds every field of the loaded layout whose inputCode the caller has not already sent,
        // so values in param take precedence. Nothing is added when data or param.inputData is
        // null.
        data?.inputConfig?.forEach {
            if (param.inputData?.firstOrNull { x -> x.inputCode == it.inputCode } == null) {
                param.inputData?.add(
                    InputConfig(
                        inputValue = it.inputValue,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        dataType = it.dataType
                    )
                )
            }
        }
        model?.async(
            this,
            ProcessAPIClient.newInstance().getPeopleInvolved(param),
            object : ICallbackResponse<ArrayList<PeopleInvolvedEntity>> {


                override fun onSuccess(response: ArrayList<PeopleInvolvedEntity>?) {
                    view.onSuccessGetPeopleInvolve(response)
                }

                // On failure the view gets no call.
                override fun onFail(error: String?) {
                }

            })
    }
}
