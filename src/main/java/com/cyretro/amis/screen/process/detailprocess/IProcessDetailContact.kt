package com.cyretro.amis.screen.process.detailprocess

import android.content.Context

import com.google.gson.JsonObject
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.data.entities.process.advisor.DeleteAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import com.cyretro.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.util.ArrayList

/**
 * Contract between the process detail screen and its presenter. The view side only receives
 * outcomes, and the presenter side takes requests and validation calls.
 */
interface IProcessDetailContact {

    /**
     * [IProcessDetailView] chứa các sự kiện để xử lí
     *
     */
    interface IProcessDetailView : IBaseView {
        /**
         * Lấy process bị lỗi
         *
         */
        fun getProcessExecutionByIDFail()

        /**
         * Lấy process thành công
         *
         * @param response
         */
        fun onSuccessProcessExecutionByID(response: DetailProcessResponse?)

        /**
         * Lấy danh sách avatar người tham gia
         *
         * @param response
         */
        fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?)

        /**
         * Lấy quy trình thành công
         *
         * @param response
         */
        fun onSuccessResourceProcess(response: ResourceData?, isTable: Boolean)

        /**
         * Upload file thành công
         *
         * @param response
         */
        fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?)

        /**
         * Lưu process thành công
         *
         */
        fun onSuccessSave()

        /**
         * Bãi bỏ process
         *
         */
        fun onSuccessRecall()

        /**
         * Gửi xử lí thành công
         *
         */
        fun onSuccessSaveSend()

        /**
         * sửa tiêu đề
         *
         */
        fun onSuccessEditTitle()

        /**
         * Takes no error detail, so any message shown must come from the view itself.
         */
        fun onErrorSystemNewFeed()

        /**
         * được quyền xem process
         *
         */
        fun onSuccessPermission()

        /**
         * không được quyền xem process
         *
         */
        fun onNoPermissionNewFeed()

        /**
         * get process thành công
         *
         */
        fun onSuccessNewFeed(
            successList: MutableList<Detail>?,
            failList: MutableList<Detail>?
        )

        /**
         * tìm kiếm người nhận xử lí
         *
         * @param response
         */
        fun onSuccessNexStepSend(response: ResponseNextStep?)

        /**
         * Lưu người xử lí
         *
         */
        fun onSuccessSaveListPeopleInvolve()

        /**
         * Check trigger mail
         *
         */
        fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?)

        /**
         * kiểm tra bước sau đây, khi next
         *
         */
        fun onSuccessNexStep(response: ResponseNextStep?)

        fun onSuccessCheckHideStepExecution()

        fun showOrHideEditTitle()

        /**
         * Lấy danh sách đơn vị cha thành công
         *
         */
        fun onSuccessParentOrganization()

        /**
         * Failure counterpart of onSuccessPermissionConnect. It carries no InputConfig, so the
         * field the request concerned is not passed back.
         */
        fun onFailPermissionConnect()

        /**
         * Receives an InputConfig, the same type that getConnectAccounting takes.
         */
        fun onSuccessPermissionConnect(item: InputConfig)

        /**
         * Only currentStepVersion is non-null here. The three arguments have the same types as the
         * last three parameters of getExecutorPermission.
         */
        fun onSuccessExecutorPermission(
            executor: Executor?,
            currentStep: StepExecution?,
            currentStepVersion: NextStepData
        )

        /**
         * Uses the same nullable ResponseNextStep as onSuccessNexStep and onSuccessNexStepSend.
         */
        fun onSuccessBackStep(response: ResponseNextStep?)

        /**
         * Không có quyền xem
         *
         */
        fun onNoPermissionView(subCodeDetail: Int)

        /**
         * Hoàn thành ở bước song song cuối cùng
         *
         * @param notes
         */
        fun completeLastParallel(notes: String?, actionType: Int?)
        /**
         * Refusal counterpart of completeLastParallel. Both notes and actionType may be null.
         */
        fun refuseLastParallel(notes: String?, actionType: Int?)

        /**
         * Advisor results come in succeed/failed pairs with no payload, one pair each for the
         * presenter's insert, update, delete and execute advisor calls.
         */
        fun insertAdvisorSucceed()
        fun insertAdvisorFailed()
        fun updateAdvisorSucceed()
        fun updateAdvisorFailed()
        fun deleteAdvisorSucceed()
        fun deleteAdvisorFailed()
        fun executeAdvisorSucceed()
        fun executeAdvisorFailed()
    }

    /**
     * [IProcessDetailPresenter] xử lí logic và đồng thời bắn sự kiện
     *
     */
    interface IProcessDetailPresenter : IBasePresenter {

        /**
         * Get avatar người tham gia
         *
         * @param param
         */
        fun getPeopleInvolve(param: PeopleInvolvedParam)

        /**
         * Get trạng thái thẻ process
         *
         * @param param
         */
        fun getIsShowButton(param: StepExecution?)

        /**
         * get process
         *
         * @param id
         */
        fun getProcessExecutionByID(id: Int)

        /**
         * đính kèm tệp
         *
         * @param file
         */
        fun uploadFile(file: FileModel?, successConsumer: (DataUploadFileEntity?) -> Unit?)

        /**
         * đính kèm tệp
         *
         * @param files
         */
        fun uploadFile(files: ArrayList<FileModel>?)

        /**
         * Lưu xử lí
         *
         * @param listEmployee
         * @param listFormLayout
         * @param status
         */
        fun saveProcessComplete(
            ignorePostToNewsfeed: Boolean = false,
            listEmployee: ArrayList<ProcessEmployee>,
            listFormLayout: ArrayList<InputConfig>?,
            status: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        /**
         * Same parameters and defaults as saveProcessComplete. Because the defaulted
         * ignorePostToNewsfeed comes first, a caller that omits it must pass the remaining
         * arguments by name. listEmployee has no default and can never be null.
         */
        fun saveProcessSend(
            ignorePostToNewsfeed: Boolean = false,
            listEmployee: ArrayList<ProcessEmployee>,
            listFormLayout: ArrayList<InputConfig>?,
            status: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        /**
         * bãi bỏ xử lí
         *
         * @param param
         */
        fun cancelProcess(
            param: CancelProcessParam?,
            consumer: () -> Unit
        )

        /**
         * Từ chối Ký
         *
         * @param param
         */
        fun cancelWesign(param: DenySign?)

        /**
         * Lưu người xử lí
         *
         * @param param
         */
        fun saveListPeopleInvolve(param: ArrayList<ProcessEmployee>?)

        /**
         * Check trigger mail
         *
         * @param body
         */
        fun getTakeListTriggerEmail(body: Any)

        /**
         * xử lí [order của process] ẩn hiện [step]
         *
         * @param id
         */
        fun checkHideStepExecution(id: Int?)

        /**
         * Validate bước tiếp theo có tự động hay không
         *
         * @param body
         */
        fun automationStepChecking(body: ParamGetNextStep?)

        /**
         * Get People send process
         *
         * @param body
         */
        fun getNextStepSend(body: ParamGetNextStep?)

        /**
         * Validate trước gửi xử lí
         *
         * @param listFormLayout
         * @param context
         * @param consumer
         * @return
         */
        fun validateSendFirst(
            listFormLayout: java.util.ArrayList<com.cyretro.amis.data.entities.process.addprocess.InputConfig>?,
            context: android.content.Context,
            consumer: ((com.cyretro.amis.data.entities.process.addprocess.InputConfig) -> Unit)? = null
        ): Boolean

        /**
         * consumer is optional and typed to receive a single InputConfig. isLastParallel is false
         * unless passed.
         */
        fun validateSendByAction(
            listFormLayout: ArrayList<InputConfig>?,
            actionType: Int?,
            context: Context,
            isLastParallel: Boolean = false,
            consumer: ((InputConfig) -> Unit)? = null
        ): Boolean

        /**
         * Unlike validateSendByAction there is no consumer, so only the Boolean result reaches the
         * caller.
         */
        fun validateReturnByActionType(
            listFormLayout: ArrayList<InputConfig>?,
            actionType: Int?,
            context: Context,
            isLastParallel: Boolean = false
        ): Boolean

        /**
         * Same shape as validateSendFirst, with no actionType or isLastParallel.
         */
        fun validateCompleteProcess(
            listFormLayout: ArrayList<InputConfig>?,
            context: Context,
            consumer: ((InputConfig) -> Unit)? = null
        ): Boolean

        /**
         * Returns nothing, so results arrive only through consumer. Because consumer is nullable,
         * passing null means the caller never sees the outcome.
         */
        fun validateConditionsStep(
        nextStepData: NextStepData,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((List<ValidateConditionStepResponse>?) -> Unit)?
    )

        /**
         * Get bước tiếp theo
         *
         * @param body
         */
        fun getNextStep(body: ParamGetNextStep?)

        /**
         * Check có phải người xử lí không
         *
         * @return
         */
        fun isPersonInListStep(): Boolean

        /**
         * get Option lĩnh vực trong CTTT
         *
         * @param item
         */
        fun getConnectAccounting(item: InputConfig)

        /**
         * get bước xử lí
         *
         * @param processID
         */
        fun getExecutorPermission(
            processID: String?,
            currentStep: StepExecution?,
            currentStepVersion: NextStepData
        )

        /**
         * Takes the same nullable ParamGetNextStep body as getNextStep and getNextStepSend.
         */
        fun getBackStep(body: ParamGetNextStep?)

        /**
         * Get danh sách sở thuộc huyện nếu là list
         *
         */
        fun getListParentOrganization(listFormLayout: java.util.ArrayList<InputConfig>?)

        /**
         * chạy điều kiện hiện trường khi thay đổi lựa chọn
         *
         * @param inputConfig
         * @param displayFieldSettingEntity
         * @param listFormLayout
         */
        fun processConditionChangeValue(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        /**
         * chạy điều kiện hiển thị khi có nhiều hơn 1 kết quả phù hợp
         *
         * @param inputConfig
         * @param displayFieldSettingEntity
         * @param listFormLayout
         */
        fun processConditionShow(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        /**
         * Xử lí ẩn cột
         *
         * @param inputConfig
         * @param displayFieldSettingEntity
         * @param listFormLayout
         */
        fun processConditionHide(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        /**
         * kiểm tra có phải gọi api Profile [CTTT]/lĩnh vực hay không
         *
         * @param listFormLayout
         * @return
         */
        fun checkCallApiProfileCNTT(listFormLayout: java.util.ArrayList<InputConfig>?): Boolean

        /**
         * The table variants take a column's Option list instead of the whole form layout.
         */
        fun checkCallApiProfileCNTTInTable(listOption: ArrayList<Option>?): Boolean

        /**
         * Same check shape as checkCallApiProfileCNTT, over the same nullable form layout.
         */
        fun checkCallApiProfileSource(listFormLayout: ArrayList<InputConfig>?): Boolean

        /**
         * Table variant of checkCallApiProfileSource, taking an Option list.
         */
        fun checkCallApiProfileSourceInTable(listOption: ArrayList<Option>?): Boolean

        /**
         * successConsumer receives a nullable MentionUser list together with a Boolean. listTemp
         * may be null.
         */
        fun getMentionUsers(
        keyWord: String,
        itemLoaded: Int,
        userID: String,
        isRefreshData: Boolean,
        listTemp: ArrayList<MentionUser>?,
        successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit
    )

        /**
         * The comment id, attachments, tags and content are all nullable, while activityKey,
         * processExecutionID and commentUserId are required. insertChildComment, updateComment and
         * updateChildComment share this parameter list.
         */
        fun insertComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    )

        fun getPermissionApp()

        /**
         * dataCount is nullable while the comments list is not, so callers must handle a missing
         * total.
         */
        fun gettAllActivityLog(
        type: Int,
        processExecutionID: Int?,
        commentPage: Int,
        successConsumer: ((activityLogList: ArrayList<ProcessComment>, activityLogTotal: Int) -> Unit),
    )

        /**
         * requestCommentId is non-null here, unlike the nullable ids the other comment calls
         * accept.
         */
        fun getChild(
            pageIndex: Int,
            requestCommentId: String,
            successConsumer: (commentChild: ArrayList<ProcessComment>) -> Unit
        )

        fun insertChildComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    )

        /**
         * Update calls report only a Boolean, whereas the insert calls hand back the created
         * ProcessComment.
         */
        fun updateComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    )

        fun deleteComment(commentId: String?)

        fun updateChildComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    )

        /**
         * Needs both the parent comment id and the child id, and either may be null.
         */
        fun deleteChildComment(commentId: String?, commentChildID: String?)
        fun changeTitle(title: String, data: java.util.ArrayList<InputConfig>?)
        fun getCheckStepAlternativeUser(param: CheckStepAlternativeUserParam?)
        /**
         * param may be null. consumer receives only the inOrg flag.
         */
        fun checkUserInOrg(param: CheckUserInOrgParam?, consumer: (inOrg: Boolean) -> Unit)
        fun insertAdvisor(param: InsertAdvisorParam)
        fun updateAdvisor(param: UpdateAdvisorParam)
        fun deleteAdvisor(param: DeleteAdvisorParam)
        fun executeAdvisor(param: ExecuteAdvisorParam)
        /**
         * Takes a non-null id, and consumer receives no arguments.
         */
        fun deleteProcess(id: Int, consumer: () -> Unit)
        /**
         * nextStepStatus comes last and has no default, after parameters that do have defaults. A
         * caller that skips any defaulted argument must pass nextStepStatus by name.
         */
        fun sendProcessByActionType(
            ignorePostToNewsfeed: Boolean = false,
            listEmployee: ArrayList<ProcessEmployee>,
            listFormLayout: ArrayList<InputConfig>?,
            actionType: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null,
            nextStepStatus: Int?
        )

        /**
         * consumer is nullable. This call and getListLineDepartment both deliver a List of Option.
         */
        fun getListEmployeeType(consumer: ((List<Option>) -> Unit)?)
        fun getListLineDepartment(consumer: ((List<Option>) -> Unit)?)
        fun unSendProcess(param: ParamGetNextStep?)
        /**
         * onSuccessResourceProcess also takes an isTable flag next to the ResourceData.
         */
        fun getResourceExecution(type: Int, executionId: Int?, isTable: Boolean)
        /**
         * Has no listEmployee, unlike saveProcessComplete and completeProcess.
         */
        fun returnProcess(
            listFormLayout: ArrayList<InputConfig>?,
            status: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        /**
         * param may be null, and consumer receives no arguments.
         */
        fun reassignProcess(param: ReassignProcessParam?, consumer: () -> Unit)
        /**
         * Same parameters as saveProcessComplete without ignorePostToNewsfeed, so listEmployee is
         * first and must always be given.
         */
        fun completeProcess(
            listEmployee: ArrayList<ProcessEmployee>,
            listFormLayout: ArrayList<InputConfig>?,
            status: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )
    }
}
