/*
 * Fetches member data for a group screen: people not yet in a group, all organization units, and
 * the current members of a group, each through the news-feed API client and the base model's async
 * helper. Search text is escaped, placed in a JSON filter array and sent Base64-encoded, and
 * results go back through callbacks supplied by the caller. The two paged member calls show the
 * view's loading dialog and hide it in both the success and failure branches. The organization
 * lookup shows no dialog. Exceptions thrown while a request is being built are passed to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.group.selectMember

import android.util.Base64

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.param.group.GetMemberPagingNotInGroupParam
import com.cyretro.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class SelectMemberPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable,
) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ISelectMemberPresenter {
    /**
     * Supplies the BaseModel that every request below runs through; because each call uses
     * model?., a request is skipped entirely while model is null.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getMemberNotInGroup(
        organizationUnitId: String?,
        misaCode: String,
        groupId: Int?, pageIndex: Int, keySearch: String,
        consumer: (ArrayList<UserGroup>) -> Unit
    ) {
        try {
            view.showDialogLoading()
            // The organization unit id travels as the orderBy object of the request, not inside
            // the where filter.
            val jO = JsonObject().apply {
                addProperty("OrganizationUnitID", organizationUnitId)
            }
            // Escape the search text so it stays a single JSON string literal
            val str = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // Matches the text against four fields joined by or; for keySearch an the decoded
            // filter holds ["FullName","contains","an"] and three entries like it.
            val listFilterIn =
                "[[[\"FullName\",\"contains\",\"$str\"],\"or\",[\"EmployeeCode\",\"contains\",\"$str\"],\"or\",[\"Email\",\"contains\",\"$str\"],\"or\",[\"OfficeEmail\",\"contains\",\"$str\"]]]"
                    .toByteArray()
            // Flag 0 is Base64.DEFAULT, which breaks long output into lines; stripping \n keeps
            // the encoded filter on a single line.
            val listFilterInBase64 = Base64.encodeToString(listFilterIn, 0).replace("\n", "")

            val paramGetMemberPagingNotInGroup = GetMemberPagingNotInGroupParam(
                pageIndex = pageIndex,
                where = listFilterInBase64,
                orderBy = jO
            )
            // A null groupId is sent as 0.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getMemberPagingNotInGroup(
                    groupId ?: 0,
                    paramGetMemberPagingNotInGroup,
                ),
                object : ICallbackResponse<BaseListResponse<UserGroup>> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // On failure the consumer still runs, with an empty list, so the caller
                        // always gets a callback.
                        consumer.invoke(ArrayList())
                    }

                    override fun onSuccess(data: BaseListResponse<UserGroup>?) {
                        view.hideDialogLoading()
                        // A null response or a null page both fall back to an empty list.
                        consumer.invoke(data?.pageData ?: ArrayList())
                    }
                }
            )

        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Failure is reported as null, so the caller can tell a failed request from an empty result.
     */
    override fun getOrganization(response: (ArrayList<OrganizationEntity>?) -> Unit) {
        try{
            model?.async(this, NewFeedAPIClient.newInstance().getAllOU(),object : ICallbackResponse<ArrayList<OrganizationEntity>?>{
                override fun onFail(error: String?) {
                    response.invoke(null)
                }

                override fun onSuccess(data: ArrayList<OrganizationEntity>?) {
                    response.invoke(data)
                }

            })
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getPagingUserGroup(
        pageIndex: Int,
        groupId: Int,
        keySearch: String,
        listUserGroup: (ArrayList<UserGroup>?) -> Unit
    ) {
        try{
            // Fixed filter: GroupID equals groupId and UserStatus is neither 1 nor 4; for groupId
            // 12 the id is sent as the string "12".
            val whereUnique = "[[\"GroupID\",\"=\",\"$groupId\"],\"AND\",[\"UserStatus\", \"<>\", 1],\"AND\", [\"UserStatus\", \"<>\", 4]]"
            val whereUniqueBase64 = Base64.encodeToString(whereUnique.toByteArray(), 0).replace("\n", "")

            // Escape the search text so it stays a single JSON string literal
            val str = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // This search matches OrganizationUnitName and JobPositionName as well, five fields in
            // all, and goes out as orFilterList beside the fixed where.
            val listFilterIn =
                ("[[[\"FullName\",\"contains\",\"$str\"],\"or\",[\"EmployeeCode\",\"contains\",\"$str\"]," +
                        "\"or\",[\"Email\",\"contains\",\"$str\"]," +
                        "\"or\",[\"OrganizationUnitName\",\"contains\",\"$str\"]," +
                        "\"or\",[\"JobPositionName\",\"contains\",\"$str\"]]]")
                        .toByteArray()
            val listFilterInBase64 = Base64.encodeToString(listFilterIn, 0).replace("\n", "")


            val paramGetUserPagingGroup = GetUserPagingGroupParam(
                pageIndex = pageIndex,
                where = whereUniqueBase64,
                orFilterList = listFilterInBase64
            )
            // The dialog is shown only after both filters are encoded, so an exception while they
            // are built leaves it hidden.
            view.showDialogLoading()
            model?.async(this,NewFeedAPIClient.newInstance().getUserPagingGroup(paramGetUserPagingGroup),object : ICallbackResponse<BaseListResponse<UserGroup>>{
                override fun onFail(error: String?) {
                    // On failure only the dialog is hidden; listUserGroup is not invoked.
                    view.hideDialogLoading()
                }

                override fun onSuccess(data: BaseListResponse<UserGroup>?) {
                    view.hideDialogLoading()
                    // pageData is passed on as is and may be null here, unlike in
                    // getMemberNotInGroup.
                    listUserGroup.invoke(data?.pageData)
                }

            })
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }
}
