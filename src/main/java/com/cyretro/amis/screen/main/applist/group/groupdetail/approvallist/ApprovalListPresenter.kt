/*
 * Drives the approval list screen. It loads one page of a group's members through a Base64-encoded
 * filter and hands that page to the view. It also approves or rejects chosen members by stamping
 * their records and posting them through the new-feed API client. Each request shows the view's
 * loading dialog first and hides it in both the success and the failure callback. The member page
 * goes back through a view callback, while approve and reject call a lambda the caller passes in,
 * and only on success.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail.approvallist

import android.util.Base64

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class ApprovalListPresenter(
    view: IApprovalList.IApprovalListView,
    disposable: CompositeDisposable
) : BasePresenter<IApprovalList.IApprovalListView, BaseModel>(view, disposable),
    IApprovalList.IApprovalListPresenter {

    /**
     * Supplies the plain base model whose async helper runs every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListPagingUserGroup(groupID: Int?, pageIndex: Int) {
        try {
            view.showDialogLoading()
            // Filter on the group's members with UserStatus 1, sent Base64-encoded
            val base64 = "[[\"GroupID\",\"=\",\"$groupID\"],\"AND\",[\"UserStatus\",\"=\",\"1\"]]"
            val classListEmployeeParam =
                GetUserPagingGroupParam(filter = Base64.encodeToString(base64.toByteArray(), Base64.DEFAULT), pageIdx = pageIndex)
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getUserPagingGroup(classListEmployeeParam),
                object : ICallbackResponse<BaseListResponse<UserGroup>?> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                        view.hideDialogLoading()
                        // Passes pageData through unchanged, so the view receives null when the
                        // response itself is null.
                        view.getListPagingUserGroupSuccess(response?.pageData)
                    }
                }
            )
        } catch (e: Exception) {
            // Hands any exception to the shared handler instead of rethrowing it to the caller.
            MISACommon.handleException(e)
        }
    }

    override fun acceptUserJoinGroup(
        isApproval: Boolean,
        isSelectAll: Boolean,
        isRemoveAdmin: Boolean,
        groupID: Int,
        listUser: ArrayList<UserGroup>,
    ) {
    }

    override fun reject(
        groupName: String,
        groupID: Int,
        list: ArrayList<UserGroup>,
        rejectSuccessConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Changes the caller's UserGroup objects in place: state and userStatus become 2, and
            // the group's id and name are written in. The list sent below and the caller's list
            // therefore hold the same changed records.
            list.forEach {
                it.state = 2
                it.userStatus = 2
                it.groupID = groupID
                it.groupName = groupName
            }
            model?.async(
                this,
                NewFeedAPIClient.newInstance().deleteMemberInGroup2(true, false, groupID, list),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        // Runs only after the request succeeds; on failure the caller is not told,
                        // and only the dialog is hidden.
                        rejectSuccessConsumer()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun approve(
        groupName: String,
        groupId: Int,
        list: ArrayList<UserGroup>,
        addMemberSuccessConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Uses the same in-place stamping as reject, and also sets pinInSidebar to 1 on each
            // approved member.
            list.forEach {
                it.state = 2
                it.userStatus = 2
                it.groupID = groupId
                it.groupName = groupName
                it.pinInSidebar = 1
            }
            model?.async(
                this,
                NewFeedAPIClient.newInstance().addMemberToGroup(true, groupID = groupId, listUser = list),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        // The caller learns of success only through this lambda; onFail just hides
                        // the dialog.
                        addMemberSuccessConsumer()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
