package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Holds the detail screen's state between calls. Every request goes through model?.async, so when
 * model is null no request is made and no callback fires.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    var firstNextStep: ResponseNextStep? = null
    var isShowButtonEntity: IsShowButtonEntity? = null
    var mData: DetailProcessResponse? = null
    var mIsCheckShowOption: Boolean = false
    var mPermissionAppProcess: PermissionAppProcess? = null
    var responseNextStep: ResponseNextStep? = null
    var stepCurrent: String? = null
    var triggerSendMailModel: TriggerSendMailModel? = null
    var listMemberLocal: ArrayList<ProcessEmployee> = ArrayList()
    var mListStepExecution: ArrayList<StepExecution> = ArrayList()
    var listSuggestExecutor: ArrayList<StepSuggestExecutor> = ArrayList()
    var listEmployeeType: List<Option> = emptyList()
    var listLineDepartment: List<Option> = emptyList()

    /**
     * Sends an edit of a reply comment. The author fields come from the cached user, not from the
     * arguments. The callback gets true on success and null, never false, on a failed call or an
     * exception while building the request.
     */
    override fun updateChildComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    ) {
        try {
            val processComment = ProcessComment()
            with(processComment) {
                processExecutionId = processExecutionID
                this.processCommentId = processCommentId
                commentText = CommentContent
                this.replyTo = replyTo
                attachments = listAttachment
                listTagInfo = listTagUser
                this.position = position
                createdBy = AppPreferences.cacheUser.userID
                createdByName = AppPreferences.cacheUser.fullName

            }
            // If model is null nothing is sent and successConsumer is never invoked.
            model?.async(
                this,
                ProcessAPIClient.newInstance().updateProcessChildComment(processComment),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        successConsumer?.invoke(true)
                    }

                    override fun onFail(error: String?) {
                        successConsumer?.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer?.invoke(null)
        }
    }

    /**
     * Same contract as updateChildComment but uses the top-level comment endpoint: true on
     * success, null on failure or exception.
     */
    override fun updateComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    ) {
        try {
            val processComment = ProcessComment()
            with(processComment) {
                this.processExecutionId = processExecutionID
                this.processCommentId = processCommentId
                this.commentText = CommentContent
                this.replyTo = replyTo
                this.attachments = listAttachment
                this.listTagInfo = listTagUser
                this.position = position
                createdBy = AppPreferences.cacheUser.userID
                createdByName = AppPreferences.cacheUser.fullName
            }
            model?.async(
                this,
                ProcessAPIClient.newInstance().updateProcessComment(processComment),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        successConsumer?.invoke(true)
                    }

                    override fun onFail(error: String?) {
                        successConsumer?.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer?.invoke(null)
        }
    }

    override fun uploadFile(
        file: FileModel?,
        successConsumer: (DataUploadFileEntity?) -> Unit?
    ) {
        // Builds one multipart part per file. The part key is "file" plus a fresh UUID, so it
        // differs on every call. The file name falls back from fileName to bucketName to a random
        // UUID. For example, with fileName null and bucketName "a.pdf", the part is sent as
        // "a.pdf".
        try {
            val bodyFile = file?.file
            // A missing FileModel, or one without its file, reports null at once and sends
            // nothing.
            if (file == null || bodyFile == null) {
                successConsumer(null)
                return
            }

            // Tạo request body
            val requestFile: RequestBody = bodyFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

            // Tên part key
            val partKey = "file${UUID.randomUUID()}"

            // Tên file gửi lên API, fallback nếu null
            val fileName = file.fileName ?: file.bucketName ?: UUID.randomUUID().toString()

            // Tạo MultipartBody.Part
            val multipartFile = MultipartBody.Part.createFormData(
                partKey,
                fileName,
                requestFile
            )

            // Gọi API / model
            model?.async(this, ProcessAPIClient.newInstance().uploadFileProcessActivity(multipartFile), object : ICallbackResponse<DataUploadFileEntity?> {
                override fun onSuccess(response: DataUploadFileEntity?) {
                    successConsumer(response)
                }

                override fun onFail(error: String?) {
                    successConsumer(null)
                }
            })

        } catch (e: Exception) {
            // Exceptions while building the part also end in null, so callers get one failure
            // value on every path.
            MISACommon.handleException(e)
            successConsumer(null)
        }
    }

    /**
     * Loading is shown on start and hidden before the view hears the outcome, in both branches. An
     * exception while starting the call only goes to MISACommon.handleException and the view is
     * not told.
     */
    override fun updateAdvisor(param: UpdateAdvisorParam) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().updateAdvisor(param), object : ICallbackResponse<Any?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view?.updateAdvisorSucceed()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view?.updateAdvisorFailed()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This call has no try/catch, so an exception while building the request reaches the caller.
     */
    override fun unSendProcess(param: ParamGetNextStep?) {
        model?.async(
            this,
            ProcessAPIClient.newInstance().unSendProcess(param), object : ICallbackResponse<Any?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                // The loading dialog is hidden here and again in onFail. Only success reaches the
                // view, through onSuccessRecall.
                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view?.onSuccessRecall()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
    }
}
