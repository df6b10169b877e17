package com.cyretro.amis.screen.process.detailprocess

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.GetPagingCommentParam
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.enum_.EActivityLog
import com.cyretro.amis.services.process.ProcessAPIClient

// Presenter of the process detail screen.
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    var isShowButtonEntity: IsShowButtonEntity? = null

    private var mData: DetailProcessResponse? = null

    var triggerSendMailModel: TriggerSendMailModel? = null

    override fun getTakeListTriggerEmail(body: Any) {
        try {
            model?.async(
                this, ProcessAPIClient.newInstance().getTakeListTriggerEmail(body), object :
                    ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // A null error message shows nothing. The loading dialog is still hidden
                        // by onFinish.
                        error?.let { view.showMessage(it) }
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        // The response, even if null, is kept in triggerSendMailModel before the
                        // view is notified.
                        triggerSendMailModel = response
                        view.onSuccessTakeListTriggerEmail(response)
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
        }
    }


    override fun gettAllActivityLog(
        type: Int,
        processExecutionID: Int?,
        commentPage: Int,
        successConsumer: ((activityLogList: ArrayList<ProcessComment>, activityLogTotal: Int) -> Unit),
    ) {
        try {
            // The sort object is sent with no fields.
            val sort = JsonObject()
            // Filter on the log's Action field, sent Base64-encoded without line breaks
            val value = when (type) {
                // A null filter applies no Action condition, so every log entry is requested.
                EActivityLog.all -> null
                // The activity tab sends a filter that excludes entries whose Action is 10. Every
                // type other than all and activity asks for only Action 10.
                EActivityLog.activity -> Base64.encodeToString(
                    "[\"Action\",\"!=\",\"10\"]".toByteArray(charset = Charsets.UTF_8),
                    Base64.DEFAULT
                ).replace("\n", "")
                else -> Base64.encodeToString(
                    "[\"Action\",\"=\",\"10\"]".toByteArray(charset = Charsets.UTF_8),
                    Base64.DEFAULT
                ).replace("\n", "")
            }
            val getPagingComment = GetPagingCommentParam(
                commentPage,
                filter = value,
                sort = sort
            )
            model?.async(
                this, ProcessAPIClient.newInstance().getPagingCommentV2(processExecutionID ?: 0, type, getPagingComment),
                GettAllActivityLogCallback(successConsumer)
            )
        } catch (er: Exception) {
            // If building or sending the request throws, the consumer still gets an empty list and
            // a total of 0, so the caller is not left waiting.
            MISACommon.handleException(er)
            successConsumer.invoke(arrayListOf(), 0)
        }
    }

    override fun insertAdvisor(
        param: InsertAdvisorParam
    ) {
        try {
            model?.async(
                this, ProcessAPIClient.newInstance().insertAdvisor(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // This callback has no onFinish override, so both success and failure hide the
                    // loading dialog themselves.
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.insertAdvisorSucceed()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.insertAdvisorFailed()
                    }
                }
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
        }
    }

    override fun insertChildComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    ) {
        try {
            // The author ID and name come from the cached user, not from the caller.
            val userID = AppPreferences.cacheUser.userID
            val userName = AppPreferences.cacheUser.fullName
            // The content parameter fills typeString, while CommentContent becomes the comment
            // text. processCommentID links the reply to its parent.
            val newComment =  ProcessComment(
                attachmentList = attachment,
                targets = tagClubList,
                content = CommentContent,
                processExecutionID = processExecutionID,
                typeString = content,
                processCommentParentID = processCommentID,
                type = type,
                createdBy = userID,
                createdByName = userName
            )
            // This is the same as insertComment except for the endpoint,
            // insertProcessChildComment.
            model?.async(
                this, ProcessAPIClient.newInstance().insertProcessChildComment(newComment),
                InsertChildCommentCallback(successConsumer)
            )
        } catch (er: Exception) {
            // On an exception the consumer receives null, which is the same signal a failed insert
            // gives.
            MISACommon.handleException(er)
            successConsumer.invoke(null)
        }
    }

    override fun insertComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    ) {
        try {
            val userID = AppPreferences.cacheUser.userID
            val userName = AppPreferences.cacheUser.fullName

            val newComment =  ProcessComment(
                attachmentList = attachment,
                targets = tagClubList,
                content = CommentContent,
                processExecutionID = processExecutionID,
                typeString = content,
                processCommentParentID = processCommentID,
                type = type,
                createdBy = userID,
                createdByName = userName
            )
            model?.async(
                this, ProcessAPIClient.newInstance().insertProcessComment(newComment),
                InsertCommentCallback(successConsumer)
            )
        } catch (er: Exception) {
            // On an exception the consumer receives null so the caller can treat it as a failed
            // insert.
            MISACommon.handleException(er)
            successConsumer.invoke(null)
        }
    }

    override fun isPersonInListStep(): Boolean {
        // True when the current user is the executor of a step already Executed or Sent, or else
        // of any step marked active. Returns false when mData or its stepExecution is null.
        val readStep = mData?.stepExecution
            ?.filter {
                arrayListOf(
                    EnumProcessStepExecutionStatus.Executed.value,
                    EnumProcessStepExecutionStatus.Sent.value
                ).contains(
                    it.processStepExecutionStatus
                )
            }
            ?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID }
        if (readStep != null) {
            return true
        }
        val activeStep = mData?.stepExecution?.filter { it.isActive == true }
            ?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID }
        return activeStep != null
    }

}
