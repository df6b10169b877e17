/*
 * Presenter for the group member list: it sends group member requests through NewFeedAPIClient and
 * runs them with model.async, using the BaseModel that createModel returns. Most methods show the
 * view's loading dialog, hide it in onSuccess or onFail, and report success through a
 * caller-supplied lambda. Failures only hide the dialog and never invoke that lambda. Exceptions
 * thrown while a request is being built are passed to MISACommon.handleException. addMember also
 * reads the shared view.overViewObject to decide member status and the approval flag.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import android.util.Base64

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.enums.EUserStatus
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class ListGroupMemberPresenter(view: IListGroupMemberView,disposable : CompositeDisposable) :
    BasePresenter<IListGroupMemberView, BaseModel>(view,disposable), IListGroupMemberPresenter {

    /**
     * Builds two Base64-encoded JSON filter arrays: a fixed group and status filter, and a search
     * filter from keySearch. It sends them with the page index and passes the page of members and
     * the total count to listUserGroup.
     */
    override fun getPagingUserGroup(keySearch : String, pageIndex : Int, groupId : Int, listUserGroup: (ArrayList<UserGroup>?, Int) -> Unit) {
        try {
            // Escape the search text so it stays a single JSON string value in the filter
            val escapedKey = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // Matches GroupID (interpolated as a quoted string) and excludes UserStatus values 1
            // and 4. Base64 flag 0 inserts line breaks into long output, and removing "\n" keeps
            // the parameter on one line.
            val requestProperties =  Base64.encodeToString("[[\"GroupID\",\"=\",\"$groupId\"],\"AND\",[\"UserStatus\", \"<>\", 1],\"AND\", [\"UserStatus\", \"<>\", 4]]".toByteArray(charset = Charsets.UTF_8), 0).replace("\n", "")
            // The search text is matched with "contains" on five columns joined by "or". For
            // example, keySearch a"b is inserted as a\"b, so the JSON array stays valid.
            val requestFilter = Base64.encodeToString("[[[\"FullName\",\"contains\",\"$escapedKey\"],\"or\",[\"EmployeeCode\",\"contains\",\"$escapedKey\"],\"or\",[\"Email\",\"contains\",\"${escapedKey}\"],\"or\",[\"OrganizationUnitName\",\"contains\",\"$escapedKey\"],\"or\",[\"JobPositionName\",\"contains\",\"$escapedKey\"]]]".toByteArray(charset = Charsets.UTF_8), 0).replace("\n", "")
            val param = GetUserPagingGroupParam(page = pageIndex,params = requestFilter, properties = requestProperties)
            view?.showDialogLoading()
            this.model?.async(this,NewFeedAPIClient.newInstance().getUserPagingGroup(param),object  : ICallbackResponse<BaseListResponse<UserGroup>>{
                override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                    view?.hideDialogLoading()
                    // A null response gives a null list and a total of 0.
                    listUserGroup(response?.pageData,response?.total ?: 0)
                }

                // On failure listUserGroup is not called, so the caller keeps its current list.
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun deleteGroup(groupID: Int?,successConsumer: () -> Unit) {
        try {
            // Unlike getPagingUserGroup, this shows the loading dialog from the callback's onStart
            // hook rather than before calling async.
            this.model?.async(this,NewFeedAPIClient.newInstance().deleteGroup(groupID = groupID),object : ICallbackResponse<Any>{
                override fun onStart() {
                    view?.showDialogLoading()
                    super.onStart()
                }
                override fun onSuccess(response: Any?) {
                    view?.hideDialogLoading()
                    successConsumer()
                }
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun invitePeopleToGroup(groupID: Int?,list: ArrayList<UserGroup>,consumer: () -> Unit) {
        try {
            view?.showDialogLoading()
            // A null groupID is sent as id 0.
            model?.async(this,NewFeedAPIClient.newInstance().invitePeopleToGroup(id = groupID ?: 0,param = list),object : ICallbackResponse<Any>{
                override fun onSuccess(response: Any?) {
                    view?.hideDialogLoading()
                    consumer()
                }
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun deleteMemberGroup(isApproval: Boolean?,isSelectAll : Boolean?,
                                   groupID: Int?,listMember: ArrayList<UserGroup>?,successConsumer: () -> Unit) {
        try {
            // All nullable arguments are forwarded unchanged, and the loading dialog is shown from
            // onStart.
            this.model?.async(this,NewFeedAPIClient.newInstance().deleteMemberInGroup(isApproval = isApproval,isSelectAll = isSelectAll, groupID = groupID, param = listMember),object : ICallbackResponse<Any>{
                override fun onStart() {
                    view?.showDialogLoading()
                    super.onStart()
                }
                override fun onSuccess(response: Any?) {
                    view?.hideDialogLoading()
                    successConsumer()
                }
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun addMember(groupName: String,groupId : Int, list: ArrayList<UserGroup>,  groupApprovalType : Int?,addMemberSuccessConsumer: () -> Unit) {
        try {
            // Mutates the caller's UserGroup objects in place before sending, so the list reflects
            // these values afterwards.
            list.forEach {
                it.state = 1
                // userStatus is 2 when the current user is group admin or groupApprovalType is not
                // 1. Otherwise it is 1 only when the current user's status equals
                // USER_ACTIVE.state. Example: not admin, type 1, active user → 1; not admin, type
                // 1, other status → 2.
                it.userStatus = if(view?.overViewObject?.IsAdminGroup == true || groupApprovalType != 1) {
                    2
                }else{
                    if(view?.overViewObject?.User?.userStatus == EUserStatus.USER_ACTIVE.state){
                        1
                    }else {
                        2
                    }
                }
                it.groupID = groupId
                it.groupName = groupName
            }
            // The first argument is true only when the current user is not group admin and
            // groupApprovalType is 1, which is the same branch where userStatus can become 1.
            this.model?.async(this,
                NewFeedAPIClient.newInstance().addMemberToGroup(
                (view?.overViewObject?.IsAdminGroup != true && groupApprovalType == 1),
                groupID = groupId,
                listUser = list),object : ICallbackResponse<Any>{
                // No loading dialog is shown or hidden here, and a failure is silently ignored.
                override fun onSuccess(response: Any?) {
                    addMemberSuccessConsumer()
                }

                override fun onFail(error: String?) {
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Supplies the BaseModel instance that the other methods reach through model.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun addMemberToGroup(
        isApproval: Boolean?,
        isSelectAll: Boolean?,
        isRemoveAdmin: Boolean?,
        groupID: Int?,
        listUser: ArrayList<UserGroup>?,
        successConsumer :() -> Unit
    ) {
        try {
            // Sets pinInSidebar to 1 on every user in the list before sending.
            listUser?.forEach {
                it.pinInSidebar = 1
            }
            // If any argument is null, the !! operator throws NullPointerException before async
            // runs. The catch block then hands it to handleException, and no request or dialog
            // follows.
            model?.async(this,NewFeedAPIClient.newInstance().addMemberToGroup(
                isApproval =  isApproval!!,
                isSelectAll = isSelectAll!!,
                isRemoveAdmin = isRemoveAdmin!!,
                groupID = groupID!!,
                listUser = listUser!!),object : ICallbackResponse<Any>{
                override fun onStart() {
                    view?.showDialogLoading()
                    super.onStart()
                }

                override fun onSuccess(response: Any?) {
                    view?.hideDialogLoading()
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm get thông tin hiện tại của user trong group
     */
    override fun getUserInfo(
        groupId: Int?,userId : String?,isLastAdmin: (Boolean) -> Unit) {
        try {
            view?.showDialogLoading()
            this.model?.async(this,NewFeedAPIClient.newInstance().getUserInformation(userID = userId, groupID = groupId),object : ICallbackResponse<GroupOverview>{
                    override fun onSuccess(response: GroupOverview?) {
                        view?.hideDialogLoading()
                        // A missing response or IsLastAdmin value is reported as false.
                        isLastAdmin(response?.IsLastAdmin ?: false)
                }
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    // A failed request also reports false, so the callback cannot tell failure
                    // apart from "not last admin".
                    isLastAdmin(false)
                }
            })
        }catch (e: Exception){
            // The dialog was shown before the call that threw, so it is hidden here.
            view?.hideDialogLoading()
            MISACommon.handleException(e)
        }

    }


}
