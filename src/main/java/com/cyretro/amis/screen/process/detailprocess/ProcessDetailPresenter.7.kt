package com.cyretro.amis.screen.process.detailprocess

import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.ParamParentID
import com.cyretro.amis.data.entities.process.ResponseParentOrganization
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.response.base.SearchDataEntity
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    var firstNextStep: ResponseNextStep? = null
    var mData: DetailProcessResponse? = null
    var mIsCheckShowOption: Boolean = false
    var mPermissionAppProcess: PermissionAppProcess? = null
    var listMemberLocal: ArrayList<ProcessEmployee> = ArrayList()
    var mListStepExecution: ArrayList<StepExecution> = ArrayList()
    var listSuggestExecutor: ArrayList<StepSuggestExecutor> = ArrayList()
    var listEmployeeType: List<Option> = emptyList()
    var listLineDepartment: List<Option> = emptyList()

    override fun getIsShowButton(param: StepExecution?) {
        getModel()?.async(this, ProcessAPIClient.newInstance().getIsShowButton(param),
                object : ICallbackResponse<IsShowButtonEntity> {
                    override fun onSuccess(response: IsShowButtonEntity?) {
                        setShowButtonEntity(response)
                    }

                    // A failed request never calls setShowButtonEntity, so the current button
                    // state stays as it is.
                    override fun onFail(error: String?) {
                    }
                })
    }

    override fun getListParentOrganization(listFormLayout: ArrayList<InputConfig>?) {
        if (listFormLayout == null) return
        // Nothing is requested unless the form has at least one Organization or Table field.
        if(listFormLayout.firstOrNull { it.dataType == EDataTypeProcess.Organization.value } == null
                && listFormLayout.firstOrNull { it.dataType == EDataTypeProcess.Table.value } == null) return
        listFormLayout.filter { it.dataType == EDataTypeProcess.Organization.value }.forEach { input ->
            if(input.isShowValueDefault == true) {
                if (input.inputValue?.listData != null) {
                    val json = input.inputValue?.listData?.toJson()
                    val listOrganization =
                            if (json != null) {
                                MISACommon.convertJsonToList<OrganizationEntity>(json, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type) ?: arrayListOf()
                            } else arrayListOf()
                    val param = ParamParentID()
                    listOrganization.forEach { organization ->
                        if(param.listOrganizationUnitID.isNullOrEmpty()) {
                            param.listOrganizationUnitID = ArrayList()
                        }
                        // Organizations without an ID are skipped. The ID list is only created for
                        // the first usable ID, so it stays null when there is none.
                        param.listOrganizationUnitID?.add(organization.organizationUnitID ?: return@forEach)
                    }
                    // One request is sent per organization field. Each response carries parents
                    // for the single organization whose ID equals response.id.
                    getModel()?.async(this, ProcessAPIClient.newInstance().getListParentOrganization(param), object : ICallbackResponse<ResponseParentOrganization> {
                        override fun onSuccess(response: ResponseParentOrganization?) {
                            // values and listData end up as the same list. Parents are attached to
                            // the matching entry only after the request succeeds.
                            input.inputValue?.values = listOrganization
                            listOrganization.find { it.organizationUnitID == response?.id }?.let {
                                it.listParentOrganization = response?.listOrganizationUnit
                            }
                            input.inputValue?.listData = listOrganization
                        }

                        override fun onFail(error: String?) {
                        }
                    })
                }
            }
        }
        // Organization columns with a default value inside table fields
        listFormLayout.filter { it.dataType == EDataTypeProcess.Table.value }.forEach { input ->
            input.dataTypeSetting?.listOption?.filter { it.controlType == EDataTypeProcess.Organization.value &&  it.isShowValueDefault == true }?.forEach { option ->
                if (option.valueDefault?.listData != null) {
                    val json = option.valueDefault?.listData?.toJson()
                    // listOrganization is null when listData could not be turned into JSON. The
                    // steps below then send an empty parameter.
                    val listOrganization = json?.let { MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type) ?: ArrayList() }
                    val param = ParamParentID()
                    listOrganization?.forEach { organization ->
                        if(param.listOrganizationUnitID.isNullOrEmpty()) {
                            param.listOrganizationUnitID = ArrayList()
                        }
                        param.listOrganizationUnitID?.add(organization.organizationUnitID ?: return@forEach)
                    }
                    getModel()?.async(this, ProcessAPIClient.newInstance().getListParentOrganization(param), object : ICallbackResponse<ResponseParentOrganization> {
                        override fun onSuccess(response: ResponseParentOrganization?) {
                            option.valueDefault?.values = listOrganization
                            // A null response matches only an organization whose ID is also null.
                            listOrganization?.find { it.organizationUnitID == response?.id }?.let {
                                it.listParentOrganization = response?.listOrganizationUnit
                            }
                            option.valueDefault?.listData = listOrganization
                        }

                        override fun onFail(error: String?) {
                        }
                    })
                }
            }
        }
    }

    override fun getMentionUsers(
        keyWord: String,
        itemLoaded: Int,
        userID: String,
        isRefreshData: Boolean,
        listTemp: ArrayList<MentionUser>?,
        successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit
    ) {
        // Only errors thrown while building and sending the request reach handleException. A
        // failed response is ignored in onFail.
        try {
            val body = MentionUserBodyRequest()
            val quickSearch = QuickSearchMention()
            quickSearch.searchValue = keyWord
            body.quickSearch = quickSearch
            // Keep the search text inside its JSON string in the filter
            val filterKeyWord = keyWord.replace("\\", "\\\\").replace("\"", "\\\"")
            // Name and email matches are joined with "or", and each "and" clause leaves out the
            // given userID.
            val filter =
                "[[\"FullName\",\"contains\",\"$filterKeyWord\"],\"or\",[\"Email\",\"contains\",\"$filterKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$userID\"],\"or\",[\"OfficeEmail\",\"contains\",\"$filterKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$userID\"]]"

            // The filter is sent Base64 encoded without line breaks
            val encodedFilter = Base64.encodeToString(filter.toByteArray(), Base64.DEFAULT)
            // Base64.DEFAULT wraps its output every 76 characters, so the newlines are removed
            // before the filter is set.
            body.filter = encodedFilter.replace("\n", "")
            // Page numbers start at 1. With a page size of 20, 40 loaded items ask for page 3
            // (40/20 + 1). A refresh always asks for page 1.
            body.pageIndex = if (isRefreshData) 1 else ((itemLoaded/body.pageSize) + 1)
            getModel()?.async(
                this, ProcessAPIClient.newInstance()
                    .getActiveUsersProcess(body),
                object :
                    ICallbackResponse<SearchDataEntity<MentionUser>> {
                    override fun onSuccess(response: SearchDataEntity<MentionUser>?) {
                        val result = response?.data ?: arrayListOf()
                        // A positive total count hands back a copy of listTemp, not the response
                        // data. If listTemp is null, the consumer is not called at all.
                        if ((response?.totalCount ?: 0) > 0) {
                            listTemp?.let {
                                // The consumer gets a new list, so changes to it do not affect
                                // listTemp.
                                successConsumer.invoke(ArrayList(it), isRefreshData)
                            }
                        } else {
                            successConsumer.invoke(ArrayList(result), isRefreshData)
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
