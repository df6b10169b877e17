/*
 * Shows one process execution (a request moving through workflow steps) as a form, a step summary,
 * a people-involved list and an activity log, and runs the actions a user can take on it. getData
 * asks the presenter for the execution, and onSuccessProcessExecutionByID merges version settings
 * into listFormLayout, picks the current step, orders and locks fields, and calls
 * checkButtonBottom. That method sets the isDraft, isSend, isApproval, isComplete, isForward and
 * isAdvisor flags that the send and return handlers read later. Sending validates through the
 * presenter, and its onSuccessNexStep or onSuccessNexStepSend callbacks open step dialogs that end
 * in saveData. Comments, mentions and attachments share allActivityList, listMentionTemp and the
 * attachment fields, which are reset after each post.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.DetailPermissionPropose
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.amis.screen.process.enum_.EActivityLog
import kotlinx.android.synthetic.main.fragment_process_detail.*
import java.io.File
import java.util.ArrayList
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon
import android.Manifest
import android.os.Build
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import android.graphics.Color
import com.cyretro.amis.data.entities.process.addprocess.ConditionSetting
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.extensions.visible
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EProcessProfile
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.DeleteAdvisorParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.advisor.AdvisorDetailObj
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.screen.chat.util.MISACache
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.process.ProcessApiUtils
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.extensions.fixSwipeToRefresh
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.dialog.DialogExecAdvisorProcess
import com.cyretro.amis.screen.process.addprocess.EStateProcess
import com.cyretro.amis.screen.process.popup.ActivityLogPopup
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.extensions.isAppInstalled
import com.cyretro.amis.screen.process.bottomsheet.CommentActionBottomSheet
import com.cyretro.amis.screen.process.bottomsheet.EditHistoryBottomSheet
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentShimmerHolder
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.base.CenterLayoutManager
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.screen.process.addprocess.asset.ProcessAssetFragment
import com.cyretro.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesFragment
import com.cyretro.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.core.text.HtmlCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.customview.TagEditTextSpan
import com.cyretro.amis.data.entities.process.detailprocess.StepGroup
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepBinder
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepGroupBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.convertTextToHtml
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.amis.services.process.ProcessAPIClient
import java.lang.reflect.Type
import org.jsoup.Jsoup
import android.view.Gravity
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.amis.screen.process.addprocess.dialog.DialogCancelProcess
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRecall
import com.cyretro.amis.screen.process.detailprocess.popup.DetailOptionPopup
import com.cyretro.amis.screen.process.detailprocess.popup.EActionPopup
import android.app.Activity.RESULT_OK
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseApplicationUnitFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.amis.screen.process.dialog.ChooseMonthYearDialog
import org.joda.time.DateTime
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import androidx.core.view.isVisible
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.screen.process.data.model.ESourceType
import android.text.Html
import android.text.SpannableString
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import kotlin.jvm.internal.Ref
import android.app.Activity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import com.cyretro.amis.screen.process.addprocess.dialog.DialogAdvisor
import java.util.UUID
import android.view.WindowManager
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import org.greenrobot.eventbus.EventBus
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import org.greenrobot.eventbus.Subscribe
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.amis.screen.process.addprocess.dialog.DialogCommentProcess
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.addprocess.supplier.ProcessSupplierFragment
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.events.UndoProcessEvent
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.screen.process.addprocess.dialog.EditProcessTitleDialog

/**
 * Fragment chi tiết quy trình
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    /**
     * Set to true whenever the user changes a form value (text, attachment, checkbox, table edit,
     * organization pick). processBack reads it to decide whether to ask for confirmation before
     * leaving. Nothing in this class sets it back to false, so once an edit happens every later
     * back press on this screen shows the confirmation dialog.
     */
    var isInputForm = false

    /**
     * True only when checkButtonBottom finds that the current user is a waiting advisor on an
     * active visible step. In that case the bottom bar shows reject and agree, and stopShimmer
     * keeps the bar visible because this flag is one of the six it checks.
     */
    private var isAdvisor = false
    /**
     * Invoked by onSuccessSave and onSuccessSaveSend just before the screen is closed, so the
     * caller of newInstance can refresh its own list. It stays null when the fragment is built
     * only from newBundle arguments.
     */
    var callBack: (() -> Unit)? = null
    // data hiện tại
    // Buoc thuc hien hien tai dang focus care lam
    var currentStepExecution: StepExecution? = null

    /**
     * Kept so onReload can dismiss the step picker before reloading, and so the picker's own close
     * callback can dismiss it. It is replaced each time the current-step header is tapped.
     */
    private var bottomStep: StepExecutionBottomSheet? = null

    /**
     * liên quan đến status
     */
    var isEdit: Boolean = false
    /**
     * Set by checkButtonBottom when the user's active step has a step version sortOrder of 10000.
     * In that mode the return button is hidden, processClickSend validates the way a draft first
     * send does, and mapTitleWhenChangeValue rebuilds the title from the template.
     */
    private var isSend: Boolean = false
    /**
     * The form input that a camera, gallery or file result is attached to. It must be set before
     * the picker is launched, because onCaptureImageResult, onFilePickResult and
     * onSuccessUploadFile all write into this input. When it is null, those handlers store nothing
     * on the form.
     */
    var currentItem: InputConfig? = null
    /**
     * True when the user's active step is an approval step. The send button then means agree
     * (Approved), and the return button means reject (Rejected). checkButtonBottom resets it on
     * every run before deciding again.
     */
    private var isApproval: Boolean = false
    // bước cần xử lý
    //Buoc ma nguoi dung dang xu ly (xu ly quy trinh)
    var currentProcessStepVersion: NextStepData? = null
    /**
     * The form adapter. Its data is the shown subset of listFormLayout (inputs with isShow ==
     * true), so validation, WeSign checks and the data sent on save only see visible inputs, while
     * listFormLayout keeps the hidden ones too.
     */
    var adapter: FormAddProcessDelegate? = null

    /**
     * Id of the process execution being shown. It is set by newInstance or by getDataBundle from
     * arguments. getData loads nothing when it is null, and a missing bundle key yields 0 rather
     * than null.
     */
    var mIdProcess: Int? = null
    /**
     * True when the user is the executor of the last step execution. The send button then
     * completes the process and the return button moves it back one step. processClickSend and
     * onSuccessNexStep both branch on it.
     */
    var isComplete: Boolean = false
    /**
     * True when the user is executor of an active step that is not an approval and not the last
     * step. The send button forwards (MoveNext) and the return button moves back (MovePrevious).
     */
    private var isForward: Boolean = false
    /**
     * Controls how processDrawLayoutWhenSetting evaluates display conditions. When true, execution
     * inputs missing from listFormLayout are added back and conditions run over the full list.
     * When false, only inputs not marked isDisplay == false are considered, and non-displayed
     * inputs are hidden afterwards.
     */
    var isActionClick = false

    /**
     * True when the execution has no step executions yet, as decided by checkButtonBottom. Drafts
     * get save-draft and send buttons, a reduced options menu (clone and delete), and a draft save
     * when the return button is pressed.
     */
    private var isDraft = false
    //data Actions
    var data: FormInputDataTypeObject? = null

    //thong tin nguoi tham gia xu ly
    private var commentProcessHolder: CommentProcessHolder? = null
    /**
     * Row binder for the people-involved list. processPeopleRelate sets isClick on it to allow
     * removal, but only for drafts, or for the first executor of the active step, while the
     * execution is still open.
     */
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    // endregion
    private var captureImageFile: File? = null
    /**
     * Adapter for the step summary under the header. It holds StepExecution and StepGroup items
     * that processPeopleRelate and onSuccessCheckHideStepExecution build.
     */
    private val adapterRequest = MultiTypeAdapter()
    /**
     * Adapter for people involved. It shows at most three entries while checkViewMorePeoRelate
     * trims the list, and shows all of listEmployee otherwise.
     */
    private val adapterPeopleInvolved = MultiTypeAdapter()

    /**
     * Note typed for the last branch of a parallel group. completeLastParallel or
     * refuseLastParallel store it, and it is then passed to the forward and reject dialogs and
     * used as the note of the completion action in onSuccessNexStep.
     */
    private var lastParallelReason: String? = null

    /**
     * Cached process permission object. getDataPermission fills it lazily from MISACache when it
     * is still null.
     */
    var permission: DetailPermissionPropose? = null
    /**
     * Kept together with listActionData by saveData so onErrorSystemNewFeed can repeat exactly the
     * same save, either posting to the newsfeed again or skipping the post.
     */
    private var typeAction: Int? = null
    /**
     * Every form input of the execution, including hidden ones, in display order. mapData rebuilds
     * it on each load, and onSuccessProcessExecutionByID sorts it by sortOrderLocal. Formula,
     * deadline and project helpers read this list, while the adapter only gets the shown subset.
     */
    var listFormLayout = ArrayList<InputConfig>()

    /**
     * Action list of the last save, kept for the retry in onErrorSystemNewFeed. completeProcess
     * clears and refills it.
     */
    private var listActionData: ArrayList<ListActionData>? = null
    /**
     * With parentCommentId it decides which of four presenter calls sendComment makes: insert,
     * insert child, update, or update child. The update handlers reset it to false after each
     * post.
     */
    var isEditComment = false

    /**
     * Id of the comment being edited. It is sent only on the update paths, and it is cleared by
     * onReply, by tapping the fake typing bar, and after each post.
     */
    var processCommentId: String? = null

    /**
     * While true, closing the keyboard does not collapse the typing layout. Opening a picker hides
     * the keyboard, so without this flag the comment being composed would disappear. The file
     * chooser's dismiss and the post handlers set it back to false.
     */
    var isChoosingAttactment = false
    /**
     * Id of the comment a new comment replies to. A null value means a top-level comment. When
     * replying to a child comment, onReply stores the child's parent, so replies stay one level
     * deep.
     */
    var parentCommentId: String? = null
    // Danh sach cac buoc thuc hien cua quy trinh (bao gom ca buoc thuc hien nhanh)
    var listStepExecution = ArrayList<StepExecution>()
    // Danh sach nguoi lien quan
    var listEmployee = ArrayList<ProcessEmployee>()
    /**
     * Existing attachment of the comment being edited. sendComment sends it along. When a new file
     * is uploaded as well, its state is set to 3 in the same request.
     */
    var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    //file đính kèm bình luận
    var fileAttachComment: FileModel? = null
    /**
     * Image picked or captured for the next comment. It is used together with fileAttachComment,
     * but each picker clears the other one, and uploadFile prefers the image when both are set.
     */
    var imageAttachComment: FileModel? = null
    /**
     * Activity-log filter used for every page request. getData resets it to all, and the popup
     * actions change it.
     */
    var typeActivityLog = EActivityLog.all
    /**
     * Page number of the activity log, starting at 1. loadMore and the show-more button increment
     * it before requesting. getData and pullToRefresh reset it to 1.
     */
    var commentPage = 1
    /**
     * Shows allActivityList. ProcessComment items use CommentProcessHolder, and Boolean items are
     * shimmer placeholders that appear while a page is loading.
     */
    val adapterActivity = MultiTypeAdapter()
    /**
     * Backing list of the activity adapter, shared by reference. After each change the matching
     * notify call must follow, or the list and the adapter fall out of step.
     */
    var allActivityList = ArrayList<Any>()
    /**
     * True while replying to someone else's comment. updateListAfterAddComment then appends the
     * new comment to the parent's children instead of inserting it at the top.
     */
    var isReplying = false

    companion object {
        /**
         * Builds the fragment by setting fields directly instead of arguments. If arguments are
         * also present, getDataBundle, which runs in initView, overwrites mIdProcess with the
         * bundle value, and the value is 0 when the key is missing.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val args = ProcessDetailFragment()
            args.mIdProcess = mIdProcess
            args.callBack = callBack
            return args
        }

        const val ID_PROCESS = "ID_PROCESS"
        const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"
        /**
         * Arguments for opening the screen on one step execution. getDataBundle turns a 0 step
         * execution id into null, which selects the whole-process view.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }

        /**
         * Same key strings as ID_PROCESS and ID_PROCESS_STEP_EXECUTION, so either pair of
         * constants reads the same bundle entries.
         */
        const val KEY_ID_PROCESS = "ID_PROCESS"
        const val KEY_ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"

        /**
         * Result of the form camera launched by processOpenCamera. The camera writes into
         * captureImageFile through EXTRA_OUTPUT, so the result intent is not read. Only RESULT_OK
         * is handled: the photo becomes a FileModel with a random ".jpg" name, is added to
         * currentItem's attachments, and is uploaded right away as a one-item list.
         */
        private fun onCaptureImageResult(
            fragment: ProcessDetailFragment,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    fileModel.fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.path = fragment.captureImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = fragment.captureImageFile
                    // A null or empty attachment list is replaced by a new one before the photo is
                    // added.
                    if (fragment.currentItem?.attachments.isNullOrEmpty()) {
                        fragment.currentItem?.attachments = ArrayList()
                    }
                    fragment.currentItem?.attachments?.add(fileModel)
                    fragment.mPresenter.uploadFile(arrayListOf(fileModel))
                    fragment.adapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Result of the comment camera started by processCameraComment. The photo replaces any
         * file attachment (a comment carries one attachment), is previewed with rounded corners,
         * and the real typing bar replaces the fake one so the user can finish the comment.
         */
        private fun onCommentCaptureResult(
            fragment: ProcessDetailFragment,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    fileModel.fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.path = fragment.captureImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = fragment.captureImageFile
                    // Enables the send icon, since a photo alone is enough to post.
                    fragment.enableWriteComment(true)
                    fragment.fileAttachComment = null
                    fragment.imageAttachComment = fileModel
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility =
                        View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).visibility =
                        View.VISIBLE
                    // The preview is loaded from the captured file. The corner radius is the
                    // radius_normal dimension in pixels.
                    Glide.with(fragment.mActivity)
                        .asBitmap()
                        .load(fragment.imageAttachComment!!.file)
                        .fitCenter()
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(
                                    fragment.mActivity.resources.getDimensionPixelSize(
                                        R.dimen.radius_normal
                                    )
                                )
                            )
                        )
                        .into(fragment.requireView().findViewById<ImageView>(R.id.imgAttach))

                    val edtComment = fragment.requireView().findViewById<EditText>(R.id.edtComment)
                    MISACommon.setFocusDelay(fragment.mActivity, edtComment)
                    // Keeps the typing layout open when the keyboard state changes after returning
                    // from the camera.
                    fragment.isChoosingAttactment = true
                    fragment.requireView().findViewById<LinearLayout>(R.id.layoutTyping)
                        ?.visibility = View.VISIBLE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)
                        ?.visibility = View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility =
                        View.GONE
                }
            }
        }

        /**
         * Result of the document picker launched in processOpenAttach. The picked content Uri is
         * copied to a local File with FileUtility.getFile, named, added to currentItem's
         * attachments and uploaded. A null Uri or a failed copy ends the handler without changes.
         */
        private fun onFilePickResult(
            fragment: ProcessDetailFragment, result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    val file = result.data?.data
                    if (file != null) {
                        var fileD: File? = null
                        try {
                            // If copying the picked content fails, the error is logged and fileD
                            // stays null. Nothing is then added or uploaded.
                            fileD = FileUtility.getFile(fragment.mActivity, file)
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                        if (fileD == null) {
                            return
                        }
                        fileModel.file = fileD
                        // When the display name has no extension, the copied file's name is used
                        // instead.
                        if (!FileUtility.getFileName(file, fragment.mActivity)
                                .contains(".")
                        ) {
                            fileModel.fileName = fileD?.name
                        } else {
                            fileModel.fileName = FileUtility.getFileName(file, fragment.mActivity)
                        }
                        // FILE marks a picked document, as opposed to CAMERA_IMAGE from the camera
                        // handler.
                        fileModel.fileType = EFileType.FILE.code
                        if (fragment.currentItem?.attachments.isNullOrEmpty()) {
                            fragment.currentItem?.attachments = ArrayList()
                        }
                        fragment.currentItem?.attachments?.add(fileModel)
                        fragment.mPresenter.uploadFile(arrayListOf(fileModel))
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Step execution id paired with ID_PROCESS_STEP_EXECUTION in newBundle.
     */
    // id tiến trình
    private var mProcessStepExecutionId: Int? = null

    //chuc nang mentions
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    lateinit var mentionAdapter: MentionAdapter
    private val MAX_MENTION = 50
    private var mentionKeyWord: String = ""
    var listMentionTemp: ArrayList<MentionUser> = ArrayList()
    var items: ArrayList<Any> = ArrayList()

    // Switches the send icon between gray (empty input) and blue
    private val textWc = object : TextWatcher {
        // Runs after each edit of the comment input: blank text shows the gray send icon and any
        // other text shows the blue one. Any exception is logged and the gray icon is shown.
        override fun afterTextChanged(s: Editable?) {
            try {
                if (s.toString().isNullOrEmptyOrBlankValue())
                    icSendComment.setImageResource(R.drawable.ic_send_gray2)
                else icSendComment.setImageResource(R.drawable.ic_send_blue3)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                icSendComment.setImageResource(R.drawable.ic_send_gray2)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Each keystroke collapses the extra attachment icons back to the forward icon.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            hideShowOptionComment(false)
        }
    }

    /**
     * Result launchers must be registered before the fragment reaches STARTED, or the call throws
     * IllegalStateException. Registering them as property initializers means they are registered
     * when the fragment is constructed. Each request type gets its own launcher so its result goes
     * to its own handler.
     */
    // Launcher cho lấy kết quả của comment
    private val startForResultComment: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCommentCaptureResult(this, result)
        }
    /**
     * Launcher for the file chooser. Its results go to onFilePickResult.
     */
    private val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFilePickResult(this, result)
        }

    /**
     * Launcher for the form camera. Its results go to onCaptureImageResult.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCaptureImageResult(this, result)
        }


    // Applies the people-related display field settings (employees, organizations, job positions)
    // to the employee list and refreshes the adapter.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        try {
            //khi add user theo Tham gia
            when (cd?.inputCode == inputConfig.inputCode) {
                true -> {
                    // With "=" every entry in the condition's listData must be matched by the
                    // input: a checked option with the same optionID, or a selected organization
                    // unit, job position or user with the same id. Only when all entries match
                    // (and at least one does) are the condition's employees added.
                    if (cd?.operator == "=") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        cd.value?.listData?.forEach {
                            if (it.optionID != null) {
                                val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                    option.isChecked
                                }?.find { option -> option.optionID == it.optionID }
                                if (option != null) {
                                    total++
                                }
                            }
                            if (it.organizationUnitID != null) {
                                // listData holds untyped values, so a JSON round trip converts it
                                // into the typed list for the entry kind being compared.
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                        TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                }
                                lst?.find { od ->
                                    od.organizationUnitID == it.organizationUnitID
                                }?.let {
                                    total++
                                }
                            }
                            if (it.jobPositionID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                        TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                }
                                lst?.find { od ->
                                    od.jobPositionID == it.jobPositionID
                                }?.let { total++ }
                            }
                            if (it.userID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                }
                                lst?.find { od ->
                                    od.userID == it.userID
                                }?.let { total++ }
                            }
                        }

                        //isValid để kiểm tra tất cả các muc tham gia phải =
                        val isValid = cd.value?.listData?.size == total
                        if (isValid && total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                // Employees are collected first and added after the loop, so each
                                // addEmployee call sees listEmployee as it was before this
                                // condition. Only non-null results are added.
                                ProcessCommon.addEmployee(it, listEmployee)?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            if (listEmployee.isNotEmpty()) {
                                // This drops duplicates left by earlier additions, using
                                // ProcessEmployee equality. It changes the existing list in place.
                                val distinctEmployees = listEmployee.distinct()
                                listEmployee.clear()
                                listEmployee.addAll(distinctEmployees)
                            }
                        }
                    }
                    // Here an entry with an optionID counts when no checked option has that
                    // optionID.
                    if (cd?.operator == "<>") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        cd.value?.listData?.forEach {
                            val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                option.isChecked
                            }?.find { option -> option.optionID == it.optionID }
                            if (it.optionID != null && option == null) {
                                total++
                            }
                            if (it.organizationUnitID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                        TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                }
                                // Here an entry counts when its organization unit is absent from
                                // the selected list. A null parsed list counts nothing.
                                if (lst != null && lst.find { od ->
                                        od.organizationUnitID == it.organizationUnitID
                                    } == null) {
                                    total++
                                }
                            }
                            if (it.jobPositionID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                        TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                }
                                if (lst != null && lst.find { od ->
                                        od.jobPositionID == it.jobPositionID
                                    } == null) {
                                    total++
                                }
                            }
                            if (it.userID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                }
                                if (lst != null && lst.find { od ->
                                        od.userID == it.userID
                                    } == null) {
                                    total++
                                }
                            }
                        }

                        //isValid để kiểm tra tất cả các muc tham gia phải =
                        val isValid = cd.value?.listData?.size == total
                        // As with "=", all entries must satisfy the "<>" test. A full match adds
                        // the condition's employees, and anything less removes them.
                        if (isValid && total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                ProcessCommon.addEmployee(it, listEmployee)?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            // On failure, any employee whose userID equals a selected item's
                            // extendData is removed from the list returned by listEmployee.
                            cd.listDataValueSelectItem?.forEach { el ->
                                listEmployee.removeIf { employee -> employee.userID == el.extendData }
                            }
                        }
                    }
                    if (cd?.operator == "contains") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        cd.value?.let {
                            it.listData?.forEach { data ->
                                val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                    option.isChecked
                                }?.find { option ->
                                    option.optionID == data.optionID
                                }
                                if (option == null) {
                                    total++
                                }
                                if (data.organizationUnitID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                            TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.organizationUnitID == odv.organizationUnitID
                                        }?.let {
                                            total++
                                        }
                                    }
                                }
                                if (data.jobPositionID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                            TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.jobPositionID == odv.jobPositionID
                                        }?.let { total++ }
                                    }
                                }
                                if (data.userID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.userID == odv.userID
                                        }?.let { total++ }
                                    }
                                }
                            }
                        }

                        // Any non-zero count adds the condition's employees. A zero count removes
                        // employees whose userID equals an item's extendData.
                        if (total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                ProcessCommon.addEmployee(it, listEmployee)?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            cd.listDataValueSelectItem?.forEach { el ->
                                listEmployee.removeIf { employee -> employee.userID == el.extendData }
                            }
                        }
                    }
                    // One refresh after whichever operator ran, so the form reflects added or
                    // removed people.
                    adapter?.notifyDataSetChanged()
                }
                // Settings that belong to another input leave the list untouched.
                false -> {
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun matchUserFirst(uf: Option, u: ProcessEmployee): Boolean {
        return u.userID == uf.userID
    }

    private fun matchUserSecond(us: Option, u: ProcessEmployee): Boolean {
        return u.userID == us.userID
    }

    /**
     * Asks for camera and media permissions, then opens a single-image picker for the comment.
     * ImageAttachCallback receives the chosen image and CommentFocusCallback runs on dismiss. The
     * permission set depends on the SDK level, because Android 13 replaced broad storage access
     * with per-media read permissions.
     */
    private fun addCommentImage() {
        mActivity.requestPermissions({
            parentFragmentManager.run {
                // Set before the dialog appears so the keyboard closing behind it leaves the
                // typing layout open.
                isChoosingAttactment = true
                ChooseImageDialogFragment.newInstance(
                    ArrayList(),
                    EChooseImageType.SINGLE
                ).setDoneConsumer(ImageAttachCallback(this@ProcessDetailFragment))
                    .setDismissConsumer(CommentFocusCallback(this@ProcessDetailFragment))
                    .show(this, null)
            }
        }, *if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        })

    }

    /**
     * Updates the send button text for WeSign. When attachments need signing, the "and WeSign"
     * suffix is appended once; the contains check keeps repeated calls from adding it twice.
     * Otherwise the suffix is removed, but only while the execution status is Processing. Here
     * whether step executions are empty is passed as the draft argument of isAttachmentWeSign.
     */
    private fun buildUIWeSign() {
        if (ProcessCommon.isAttachmentWeSign(
                mPresenter.mData?.stepExecution.isNullOrEmpty(), listFormLayout,
                mPresenter.mData?.executionConnected, currentProcessStepVersion
            )
        ) {
            val tvSend = view!!.findViewById<AppCompatTextView>(R.id.tvSend)
            if (!tvSend.text.toString()
                    .contains(getString(R.string.and_wesign))
            ) tvSend.text = StringBuilder(tvSend.text.toString()).append(
                " "
            ).append(getString(R.string.and_wesign))
        } else {
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Processing.code) {
                val tvSend = view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                tvSend.text = tvSend.text.toString().replace(getString(R.string.and_wesign), "").trim()
            }
        }
    }


    /**
     * For a draft viewed by someone other than its creator, hides the bottom bar and locks every
     * input. The adapter is then given the shown inputs again so the lock takes effect. Creators
     * and non-drafts are left as they are.
     */
    private fun checkBottomButtonDraft() {
        try {
            if (isDraft) {
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    view!!.findViewById<LinearLayout>(R.id.lnBottom).gone()
                }
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    listFormLayout.forEach {
                        it.isAllowChange = false
                    }
                    adapter?.setData(listFormLayout.filter {
                        it.isShow == true
                    }.toMutableList())
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Decides which action buttons are shown for the current process step and whether the bottom bar is visible.
    private fun checkButtonBottom() {
        try {
            // Restores the send button weight, return text color and visibility first, so each run
            // starts from the same layout whatever an earlier run hid or widened.
            val layoutParams =
                requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 1.0f
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams = layoutParams
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setTextColor(Color.parseColor("#0db2fc"))
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).visible()
            isApproval = false
            isComplete = false
            isForward = false
            isDraft = false
            isSend = false
            isAdvisor = false
            // Must run before the checks below, since it sets currentStepExecution and
            // currentProcessStepVersion, which every branch reads.
            getCurrentStepProcess()
            val currentStepStatus = mPresenter.mData?.executionConnected?.firstOrNull {
                it.processStepID == currentStepExecution?.processStepID
            }
            // When a step is waiting to sign and the connected execution of the current step has a
            // status that isHideBottomWeSign rejects, the bar is hidden and nothing else is
            // decided, so all flags stay false.
            if (currentStepStatus != null) {
                val folowExecutor = mPresenter.mData?.stepExecution?.firstOrNull {
                    it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value
                }
                if (folowExecutor != null) {
                    val status =
                        mPresenter.mData?.executionConnected?.firstOrNull {
                            it.processStepID == currentStepExecution?.processStepID
                        }?.status
                    if (ProcessCommon.isHideBottomWeSign(status)) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                        return
                    }
                }
            }
            val currentStepVersion = this.currentProcessStepVersion
            if (currentStepVersion != null) {
                if (currentStepVersion.conditionSetting != null) {
                    val conditionSetting: ConditionSetting? =
                        if (this.currentProcessStepVersion?.conditionSetting?.toJson() != null) {
                            MISACommon.convertJsonToObject(
                                this.currentProcessStepVersion?.conditionSetting?.toJson()
                                    .toString(),
                                ConditionSetting::class.java
                            )
                        } else {
                            null
                        }
                    // When the step's condition setting has exactly one MovePrevious entry and its
                    // action is MovePrev, returning is not offered. The return button is hidden
                    // and send takes both weights (2.0).
                    if (conditionSetting?.MovePrevious != null && conditionSetting?.MovePrevious?.size == 1) {
                        val moveStepAllowed = conditionSetting.MovePrevious.firstOrNull()
                        if (moveStepAllowed != null && moveStepAllowed.action == EnumCurrentStepStatus.MovePrev.value) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                        }
                    }
                }
            }
            // Rejected, completed and cancelled executions get no bottom bar, and every shown
            // input is locked.
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code
                || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
            ) {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                adapter?.data?.forEach { it.isAllowChange = false }
                adapter?.notifyDataSetChanged()
            } else {
                // The active step whose executor list contains the current user. The remaining
                // branches depend on which kind of step this is.
                val currentStep = mPresenter.mData?.stepExecution?.filter { it.isActive == true }
                    ?.find { execution ->
                        execution.executor?.executorDetail?.any { executorDetailItem ->
                            executorDetailItem.userID == AppPreferences.cacheUser?.userID
                        } == true
                    }
                // A pending advice request for the current user takes priority over any step role.
                // The buttons become reject and agree, and the method returns before the step
                // flags are set.
                if (findExecAdvisoryPerson() != null) {
                    isAdvisor = true
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setBackgroundResource(R.drawable.selector_button_white_red_border)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setTextColor(Color.parseColor("#ffffff"))
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .setBackgroundResource(R.drawable.selector_button_blue_light)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .text = getString(R.string.reject)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .text = getString(R.string.agree)
                    return
                }
                // If the user's step is still waiting for any advisor, the user cannot act yet, so
                // the bar is hidden.
                val listAdvisor = currentStep?.listAdvisors?.any { listAdvisor ->
                    listAdvisor.listAdvisoryDetails?.any {
                        it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue
                    } == true
                } == true
                if (listAdvisor) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                } else if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    isDraft = true
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setTextColor(Color.parseColor("#616265"))
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setBackgroundResource(R.drawable.button_gray_process_new)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .setBackgroundResource(R.drawable.selector_button_blue_light)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .text = getString(R.string.save_draft)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .text = getString(R.string.send)
                    initCompleteOneStep()
                    buildUIWeSign()
                } else {
                    // Steps in the same parallel group as the user's step that have completed
                    // approval. It is used below to tell whether other branches in the group are
                    // still open.
                    val itemLastInstandAll =
                        mPresenter.mListStepExecution.filter {
                            it.parallelStepGroupID == currentStep?.parallelStepGroupID && it.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                        }
                    if (currentStep?.isApproval == true) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.reject)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.agree)
                        isApproval = true
                        buildUIWeSign()
                        return
                    }
                    // The user executes the last step execution and the step is not parallel (or
                    // is the only parallel one), so send completes the process and return moves
                    // back.
                    if (currentStep?.processStepID == mPresenter.mData?.stepExecution?.lastOrNull()?.processStepID && mPresenter.mData?.stepExecution?.lastOrNull()?.executorID == AppPreferences.cacheUser?.userID && (currentStep?.isParallel != true || mPresenter.mData?.stepExecution?.filter { it.isParallel == true }?.size == 1)
                    ) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.process_return)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.done2)
                        isComplete = true
                        isApproval = false
                        isForward = false
                        buildUIWeSign()
                        // A step version with sortOrder 10000 offers no return in complete mode,
                        // so send takes the full width.
                        if (this.currentProcessStepVersion?.sortOrder == 10000) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                        }
                        return
                    }
                    if (currentStep != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.process_return)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.forward)
                        buildUIWeSign()
                        // A current step at sortOrder 10000 is treated like a first submission:
                        // send mode, no return button, and full-width send.
                        if (currentStep.sortOrder == 10000) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setTextColor(Color.parseColor("#616265"))
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setBackgroundResource(R.drawable.button_gray_process_new)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .setBackgroundResource(R.drawable.selector_button_blue_light)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .text = getString(R.string.save_draft)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .text = getString(R.string.send)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            isSend = true
                            // Without a step execution id the form is edited as on the add screen,
                            // so the adapter leaves detail mode.
                            if (mProcessStepExecutionId == null)
                                adapter?.isScreenDetail = false

                            buildUIWeSign()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                            initCompleteOneStep()
                            return
                        }
                        // In a parallel group with more than one completed step, when the user's
                        // step is not the last of them, send is labelled done but still forwards
                        // (isForward).
                        if (currentStep.processStepID != itemLastInstandAll.lastOrNull()?.processStepID && itemLastInstandAll.size > 1) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setTextColor(Color.parseColor("#ffffff"))
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setBackgroundResource(R.drawable.selector_button_white_red_border)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .setBackgroundResource(R.drawable.selector_button_blue_light)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .text = getString(R.string.process_return)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .text = getString(R.string.done2)
                            isForward =
                                true
                            buildUIWeSign()
                            return
                        } else {
                            // Otherwise the step forwards. The label reads done when it is the
                            // last visible step execution. Example: visible steps A, B, C with the
                            // user on C changes the label; with the user on B, the forward label
                            // stays.
                            val stepActive =
                                mPresenter.mListStepExecution.lastOrNull { it.isHidden == false }
                            if (stepActive?.processStepID == currentStep.processStepID) {
                                requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                    .text = getString(R.string.done2)
                            }
                            isForward =
                                true
                        }
                    } else {
                        // The user executes no active step, so there is nothing to send.
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Decides bottom-bar visibility once permissions are known. Without a step execution id, a
     * draft shows the bar and hides comments, and completed, cancelled, or no active visible step
     * hides it. With an id, the bar shows only if that step execution is waiting to execute and
     * the current user is its executor, unless the WeSign status hides it.
     */
    private fun checkButtonMore(dataProcess: DetailProcessResponse?) {
        try {
            if (mProcessStepExecutionId == null) {
                if (isDraft) {
                    requireView().findViewById<LinearLayout>(R.id.lnComment).gone()
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    checkBottomButtonDraft()
                    return
                }
                // Hide the bottom bar for a completed or cancelled process, or when no step is active and shown
                if (dataProcess?.processExecution?.status == ProcessExecutionEnum.Complete.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code || mPresenter.mData?.stepExecution?.none { it.isActive == true && it.isHidden == false } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                }
            } else {
                if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId } != null) {
                    if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                        if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.executorID == AppPreferences.cacheUser.userID) {
                            if (mPresenter?.mData?.executionConnected?.firstOrNull { it.processStepID == currentStepExecution?.processStepID } != null && mPresenter?.mData?.stepExecution?.firstOrNull { it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value } != null) {
                                if (ProcessCommon.isHideBottomWeSign(mPresenter?.mData?.executionConnected?.firstOrNull { it.processStepID == currentStepExecution?.processStepID }?.status)) {
                                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                                    return
                                }
                            }
                            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                            return
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun checkCallApiProfile() {
        if (mProcessStepExecutionId != null) {
            adapter?.isWatchBefore = true
            adapter?.notifyDataSetChanged()
        } else {
            val listTable = ArrayList<InputConfig>()
            adapter?.data?.forEach { item ->
                if (item.dataType == EDataTypeProcess.Table.value) {
                    listTable.add(item)
                }
            }
            listTable.forEach {
                val item = it.dataTypeSetting?.listOption?.firstOrNull { option ->
                    option.ControlType == EDataTypeProcess.Profile.value
                }
                if (item != null) {
                    if (mPresenter.checkCallApiProfileCNTTInTable(it.dataTypeSetting?.listOption)) {
                        mPresenter.getResourceExecution(
                            EProcessProfile.PROFILE_CNTT.value,
                            mIdProcess,
                            true
                        )
                    }
                    if (mPresenter.checkCallApiProfileSourceInTable(it.dataTypeSetting?.listOption)) {
                        mPresenter.getResourceExecution(
                            EProcessProfile.PROFILE_SOURCE.value,
                            mIdProcess,
                            true
                        )
                    }
                }
            }
            if (adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.Profile.value } != null) {
                if (mPresenter.checkCallApiProfileCNTT(adapter?.data)) {
                    mPresenter.getResourceExecution(
                        EProcessProfile.PROFILE_CNTT.value,
                        mIdProcess,
                        false
                    )
                }
                if (mPresenter.checkCallApiProfileSource(adapter?.data)) {
                    mPresenter.getResourceExecution(
                        EProcessProfile.PROFILE_SOURCE.value,
                        mIdProcess,
                        false
                    )
                }
            }
        }
    }

    private fun checkViewMorePeoRelate() {
        if (listEmployee.size > 3) {
            // The first three are copied, so later structural changes to listEmployee do not
            // affect this list.
            val listEmpTemp = ArrayList(listEmployee.subList(0, 3))
            // Example: five people show the first three and a "view more" label for 2.
            adapterPeopleInvolved.items = listEmpTemp
            adapterPeopleInvolved.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).text =
                getString(R.string.view_more_number, (listEmployee.size - 3).toString())
        } else {
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.GONE
            // The list itself is shared with the adapter, so later edits to listEmployee show
            // after a notify.
            adapterPeopleInvolved.items = listEmployee
            adapterPeopleInvolved.notifyDataSetChanged()
        }
    }


    /**
     * Completes the process in one action built for the first step execution's version, with
     * status 0 and an empty executor. Clearing and then refilling leaves exactly one action in
     * listActionData for the retry path.
     */
    private fun completeProcess() {
        listActionData?.clear()
        if (listActionData.isNullOrEmpty())
            listActionData = arrayListOf()
        listActionData?.add(
            ListActionData(
                mPresenter.mListStepExecution.firstOrNull()?.processStepVersionID,
                0,
                false, null,
                Executor(), ""
            )
        )
        listActionData?.let {
            saveData(ActionExecutionEnum.Complete.value, it)
        }
    }

    /**
     * Shows a copy sheet and, when the user confirms, puts the text on the clipboard under the app
     * name as label.
     */
    private fun copyText(text: String) {
        val dialogBottom = CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }
        dialogBottom.show(parentFragmentManager, null)
    }

    fun deleteAdvisor(advisor: AdvisorObj) {
        mPresenter.deleteAdvisor(
            DeleteAdvisorParam(
                advisor.advisorTopicID,
                advisor.processExecutionID
            )
        )
    }

    /**
     * Tints and enables the send icon, or grays and disables it. Exceptions are logged and leave
     * the icon as it was.
     */
    fun enableWriteComment(isEnable: Boolean) {
        try {
            if (isEnable) {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_button_blue
                    )
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = true
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.gray_dark
                    )
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

	/**
	 * Searches active visible steps for an advisor group in which the current user has a detail
	 * still WAITING, and returns the first such group. Send and return then open the advisor
	 * dialog with it instead of acting on the step.
	 */
	private fun findExecAdvisor(): AdvisorObj? {
		mPresenter.mData?.stepExecution?.filter { it.isActive == true && it.isHidden == false }
			?.let { stepExecutionList ->
				stepExecutionList.forEach { stepExecution ->
					stepExecution.listAdvisors?.forEach { advisor ->
						advisor.listAdvisoryDetails?.forEach {
							if (it.advisorID == AppPreferences.cacheUser.userID && it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue) {
								return advisor
							}
						}
					}
				}
			}
		return null
	}

	/**
	 * Same search as findExecAdvisor, but returns the matching detail itself. checkButtonBottom
	 * uses it only to test whether the user is a waiting advisor.
	 */
	private fun findExecAdvisoryPerson(): AdvisorDetailObj? {
		mPresenter.mData?.stepExecution?.filter { it.isActive == true && it.isHidden == false }
			?.let { stepExecutionList ->
				stepExecutionList.forEach { stepExecution ->
					stepExecution.listAdvisors?.forEach { advisor ->
						advisor.listAdvisoryDetails?.forEach {
							if (it.advisorID == AppPreferences.cacheUser.userID && it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue) {
								return it
							}
						}
					}
				}
			}
		return null
	}

	/**
	 * Requests page commentPage with the current filter and appends it. Callers must reset
	 * commentPage and clear allActivityList first, as getData and pullToRefresh do, or the same
	 * page is appended twice. A total of 0 shows the empty state.
	 */
	fun getAllActivityLog() {
		view!!.findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
		mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { data, totalCount ->
			allActivityList.addAll(data)
			adapterActivity.notifyDataSetChanged()
			validateButtonShowMoreActivity(totalCount)
			if (totalCount == 0) {
				view!!.findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
			} else {
				view!!.findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
			}

		}
	}

	/**
	 * Asks the presenter which automatic step applies for the current values. The shown inputs
	 * come first, then saved execution inputs whose inputCode is not among them, so hidden values
	 * still count. Every element is an InputConfig, which makes the cast to ArrayList<InputConfig>
	 * hold.
	 */
	fun getAutomationStepChecking() {
		val listInput = arrayListOf<Any>()
		adapter?.data?.let { listInput.addAll(it) }

		// Add the saved inputs that the form does not already hold
		val inputDatas: List<InputConfig> = mPresenter.mData?.processExecution?.data ?: listOf()
		inputDatas.forEach {
			if (listInput.none { item -> (item as InputConfig).inputCode == it.inputCode }) {
				listInput.add(it)
			}
		}

		val processExecutionID = mPresenter.mData?.processExecution?.processExecutionID
		val processVersionID = mPresenter.mData?.processVersion?.processVersionID
		mPresenter.automationStepChecking(
			ParamGetNextStep(
				null,
				null,
				processExecutionID,
				null,
				null,
				processVersionID,
				null,
				listInput as ArrayList<InputConfig>
			)
		)
	}

    /**
     *@description lấy bước cần hiển thị
     */
    internal fun getCurrentStepProcess() {
        // nếu đang ở bản nháp -> lấy bước thấp nhất
        if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Draft.code) {
            currentProcessStepVersion = mPresenter.mData?.processStepVersion?.find { it.sortOrder == 10000 }
            return
        }
        // nếu didi 1 luồng trở lên và có 1 bước đang active
        if (mPresenter.mData?.executionConnected?.firstOrNull() != null) {
            // If connected executions exist but no step is active, the step matching the first
            // connected execution is marked active in the loaded data, so the selection below
            // finds it.
            var currentExe =
                mPresenter.mData?.stepExecution?.find { it.isActive == true }
            if (currentExe == null) {
                currentExe =
                    mPresenter.mData?.stepExecution?.find {
                        it.processStepID == mPresenter.mData?.executionConnected?.firstOrNull()?.processStepID
                    }
                currentExe?.isActive = true
            }

        }
        if (mPresenter.mData?.stepExecution?.isNotEmpty() == true
            && mPresenter.mData?.stepExecution?.count { it.isHidden == false && it.isActive == true }!! > 1
        ) {
            // lấy đúng bước đang xử lý
            currentStepExecution = mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.find {
                // nếu có logic rẽ nhánh -> nhiều step đang đc active(isActive == true)
                // lấy bước có chứa người dùng hiện tại trong danh sách thực hiện.
                // -> mở ra bước mà người dùng hiện tại đang duyệt(view)
                it.isActive == true && it.executor?.executorDetail?.find { user ->
                    user.userID == AppPreferences.getCacheUser().userID
                } != null
            } ?: run {
                // nếu đang xem 1 luồng k có logic rẽ nhánh và có nhiều hơn 1 bước đang active
                // lấy bước active đầu tiên
                mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.firstOrNull {
                    it.isActive == true
                } ?: run {
                    // lấy bước không bị ẩn đầu tiên
                    mPresenter.mData?.stepExecution?.firstOrNull {
                        it.isHidden == false
                    }
                }
            }
        } else {
            // With at most one active visible step, the active one is taken. Otherwise the last
            // step with an assigned executor is taken, then the first visible step.
            currentStepExecution =
                mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.find {
                    it.isActive == true
                } ?: run {
                    // lấy bước cuối cùng có người thực hiện
                    mPresenter.mData?.stepExecution?.lastOrNull {
                        it.executor?.executorDetail?.firstOrNull()?.userID != null
                    } ?: run {
                        mPresenter.mData?.stepExecution?.firstOrNull { it.isHidden == false }
                    }
                }
        }

        // The step version matching the chosen step, or the last visible version when none
        // matches. stepCurrent is shared with the presenter for its own step checks.
        currentProcessStepVersion = mPresenter.mData?.processStepVersion
            ?.filter { it.isHidden == false }
            ?.find {
                it.processStepID == currentStepExecution?.processStepID
            } ?: mPresenter.mData?.processStepVersion?.lastOrNull { it.isHidden == false }

        mPresenter.stepCurrent = currentStepExecution?.processStepID
    }

    /**
     * @description lấy dữ liệu màn trước chuyển sang
     */
    private fun getDataBundle() {
        // Bundle values override fields set by newInstance. getInt returns 0 for a missing key,
        // and 0 for the step execution id is treated as absent.
        try {
            arguments?.let { bundle ->
                mIdProcess = bundle.getInt("ID_PROCESS")
                // id tiến trình được giao
                mProcessStepExecutionId = bundle.getInt("ID_PROCESS_STEP_EXECUTION")
                if (mProcessStepExecutionId == 0) {
                    mProcessStepExecutionId = null
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @description hàm tạo dữ liệu user trả lời comment
     */
    private fun getMentionUserReply(commentEntity: ProcessComment): MentionUser? {
        // Builds a mention of the replied-to author that starts at offset 0 and spans the length
        // of the name. A failure returns null and no mention is inserted.
        return try {
            MentionUser(
                userID = commentEntity.userID,
                fullName = commentEntity.fullName
            ).apply {
                lenght = commentEntity.fullName?.length ?: 0
                startPosition = 0
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    /**
     * Method get people involve
     */
    fun getPeopleInvolve() {
        // Rebuilds the inputs with only type, code, name and value, then puts at index 0 an
        // Employee input with the all-zero input code that holds the execution creator. Finally it
        // asks the presenter for people involved under the current step's version.
        val inputConfigs: ArrayList<InputConfig> = ArrayList()
        adapter?.getData()?.forEach {
            inputConfigs.add(
                InputConfig(
                    dataType = it.dataType,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue
                )
            )


        }
        inputConfigs.add(
            0, InputConfig(
                dataType = EDataTypeProcess.Employee.value,
                inputCode = "00000000-0000-0000-0000-000000000000",
                inputValue = InputValue(
                    listData = arrayListOf(
                        ProcessEmployee(
                            userID = mPresenter.mData?.processExecution?.creatorID
                        )
                    )
                )
            )
        )
        mPresenter.getPeopleInvolve(
            PeopleInvolvedParam(
                inputData = inputConfigs,
                processVersionID = currentProcessStepVersion?.processVersionID
            )
        )
    }

    /**
     * Method get process permission
     */
    private fun getProcessPremission() {
        // Reads the permission JSON cached under "PROCESS_PERMISSION". An empty cache leaves
        // permission unchanged, and a parse error is logged.
        try {
            if (MISACache.getInstance().getString("PROCESS_PERMISSION").isNullOrEmpty().not()) {
                permission = MISACommon.convertJsonToObject(
                    MISACache.getInstance().getString("PROCESS_PERMISSION"),
                    DetailPermissionPropose::class.java
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getProcessResourceProjectByID(inputConfig: InputConfig? = null) {
        // A master connection clears the mapping of every form field before reloading
        if (inputConfig?.settingConnect?.isMaster == true) {
            listFormLayout.forEach {
                it.settingConnect?.isMap = false
            }
        }
        // Reloads the connected project data for the whole form and refreshes once it returns.
        ProcessApiUtils.getProcessResourceProjectByID(listFormLayout) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * true shows the file, image and camera icons and hides the forward icon; false does the
     * reverse. Typing calls it with false so the input gets more room.
     */
    private fun hideShowOptionComment(isShow: Boolean) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.icForward).visibility =
                if (isShow) View.GONE else View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.icAddFile).visibility =
                if (isShow) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.icAddImage).visibility =
                if (isShow) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.icAddCamera).visibility =
                if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the current user's initials in the default color, then loads the avatar by user id.
     */
    private fun initAvatar() {
        try {
            requireView().findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    AppPreferences.cacheUser.fullName,
                    ContextCompat.getColor(mActivity, R.color.default_color_avatar)
                )
                .setAvatarFromId(AppPreferences.cacheUser.userID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When exactly one step execution is not hidden, send completes (done) and return saves a
     * draft. With no step executions it does nothing.
     */
    private fun initCompleteOneStep() {
        if (mPresenter.mListStepExecution.isEmpty()) return

        val totalHide = mPresenter.mListStepExecution.filter {
            it.isHidden == false
        }.size

        if (totalHide == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setTextColor(Color.parseColor("#616265"))
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setBackgroundResource(R.drawable.button_gray_process_new)
            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                .setBackgroundResource(R.drawable.selector_button_blue_light)
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .text = getString(R.string.save_draft)

            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                .text = getString(R.string.done2)
        }
    }

    /**
     * Wires the comment composer: tapping the attachment preview changes it, the delete icons drop
     * the attachment and reset the send icon to match the text, the fake bar opens a new top-level
     * comment, and a keyboard listener collapses the composer.
     */
    private fun initLayoutTypingComment() {
        try {


            requireView().findViewById<ImageView>(R.id.imgAttach).setOnClickListener {
                MISACommon.disableView(it)

                addCommentImage()
            }

            requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).setOnClickListener {
                MISACommon.disableView(it)

                isChoosingAttactment = true

                showChooseFile()
            }

            requireView().findViewById<ImageView>(R.id.icDeleteImageAttach)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    imageAttachComment = null
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)

                    }
                }

            requireView().findViewById<ImageView>(R.id.icDeleteFile)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    fileAttachComment = null
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)
                    }
                }


            requireView().findViewById<AppCompatImageView>(R.id.icAddFile).setOnClickListener {
                MISACommon.disableView(it)

                isChoosingAttactment = true

                showChooseFile()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icAddImage)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    addCommentImage()
                }

            // The watcher is removed before it is added, so repeated setup never attaches it
            // twice.
            requireView().findViewById<EditText>(R.id.edtComment)
                .removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)

            requireView().findViewById<ImageView>(R.id.icCloseComment)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    MISACommon.hideSoftKeyboard(mActivity)
                }
            requireView().findViewById<AppCompatImageView>(R.id.icAddCamera).onClick {
                isChoosingAttactment = true
                processCameraComment()
            }
            requireView().findViewById<FrameLayout>(R.id.viewTransparent)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    MISACommon.hideSoftKeyboard(mActivity)
                }
            // Opens a fresh top-level comment by clearing reply and edit targets before showing
            // the typing layout.
            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping).setOnClickListener {
                MISACommon.disableView(it)

                isReplying = false
                parentCommentId = null
                processCommentId = null

                showCommentTyping(false, null)
            }
            // When the keyboard closes and no picker is open, the real typing bar is swapped back
            // for the fake one and checkButtonBottom restores the action bar, since typing hid it.
            KeyboardVisibilityEvent.setEventListener(mActivity, viewLifecycleOwner
            ) { isOpen ->
                if (!isOpen) {
                    try {
                        if (!isChoosingAttactment) {
                            requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility =
                                View.VISIBLE
                            checkButtonBottom()
                        }

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                .setOnClickListener {
                    sendComment(it)
                }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Registers the screen's click, refresh, scroll and long-press handlers. The header step area
     * opens a step picker only in the whole-process view, and the back icon reflects which view is
     * open.
     */
    private fun initListener() {
        try {
            val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
            val swipeFresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh)
            fixSwipeToRefresh(nestedScrollView, swipeFresh)

            requireView().findViewById<EditText>(R.id.edtComment).removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)

            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isEnabled =
                mProcessStepExecutionId == null
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(
                if (mProcessStepExecutionId == null) R.drawable.ic_binhchon_cancel else R.drawable.ic_back24_process_new
            )

            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).onClick {
                if (mProcessStepExecutionId != null) {
                    return@onClick
                }
                if (!mPresenter?.mData?.stepExecution.isNullOrEmpty()) {
                    // Uses the presenter's step list when it has one, otherwise the raw step
                    // executions. Choosing in the picker reloads with a shimmer.
                    val listSteps = if (mPresenter.mListStepExecution.isEmpty()) {
                        mPresenter?.mData?.stepExecution
                    } else {
                        mPresenter.mListStepExecution
                    }

                    bottomStep = StepExecutionBottomSheet(
                        listSteps ?: ArrayList(),
                        mPresenter?.mData?.listStepGroup ?: arrayListOf(),
                        { getData(true) },
                        { bottomStep?.dismiss() }
                    )
                    bottomStep?.show(childFragmentManager)
                }
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).setOnRefreshListener {
                pullToRefresh()
            }

            requireView().findViewById<AppCompatImageView>(R.id.icForward).onClick {
                hideShowOptionComment(true)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }

            // Absorbs clicks on the root layout
            requireView().findViewById<RelativeLayout>(R.id.rlParent).onClick { }

            // The send checks run in order and the first that applies stops the rest: a pending
            // advisor goes to the advisor dialog, WeSign attachments show a warning whose confirm
            // sends, invalid times show a message, and only a valid form goes on to trigger e-mail
            // or to processClickSend.
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                val advisor = findExecAdvisor()
                if (advisor != null) {
                    DialogExecAdvisorProcess.newInstance("Đồng ý", ApproveAdvisorCallback(this@ProcessDetailFragment, advisor))
                        .show(childFragmentManager, null)
                    return@onClick
                }

                val isAttachmentWeSign =
                    ProcessCommon.isAttachmentWeSign(isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion)

                if (isAttachmentWeSign) {
                    val contentAttachment = getString(R.string.notification_chat)
                    val title = getString(R.string.process_message_wesign)
                    val dialog: BaseDialogFragment = WarningProcessDialog(title, contentAttachment) { processClickSend() }
                    dialog.show(parentFragmentManager)
                    return@onClick
                }

                val isValidateTimeWhenClickSend = ProcessCommon.validateTimeWhenClickSendProcess(listFormLayout)
                if (isValidateTimeWhenClickSend) {
                    showMessage(getString(R.string.process_validate_time))
                    return@onClick
                }

                val isValidateSend = ProcessCommon.validateFormLayout(adapter?.data, mPresenter.mData, currentProcessStepVersion?.processStepID) {
                    adapter?.notifyDataSetChanged()
                }
                if (isValidateSend) {
                    // When the version triggers e-mail, recipients are fetched first, and
                    // onSuccessTakeListTriggerEmail continues the send. Otherwise the send goes
                    // ahead.
                    if (mPresenter.mData?.processVersion?.isTriggerSendMail?.isBoolean() == true) {
                        val paramSendMail = ProcessCommon.paramSendEmailTrigger(mPresenter.mData, adapter?.data)
                        paramSendMail?.let {
                            mPresenter.getTakeListTriggerEmail(it)
                        }
                    } else {
                        processClickSend()
                    }
                }
            }

            // Return checks: a pending advisor rejects through the advisor dialog. A draft is also
            // saved as a draft. A step in a parallel group is rejected and nothing else runs. An
            // approval step is rejected, and forward or complete mode moves back one step.
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).onClick {
                val advisor = findExecAdvisor()
                if (advisor != null) {
                    DialogExecAdvisorProcess.newInstance("Từ chối", RejectAdvisorCallback(this@ProcessDetailFragment, advisor))
                        .show(childFragmentManager, null)
                    return@onClick
                }

                if (isDraft) {
                    //thu hồi
                    mPresenter.saveProcessSend(false, listEmployee, adapter?.data, ActionExecutionEnum.Draft.value)
                }

                if (!currentStepExecution?.parallelStepGroupID.isNullOrEmpty()) {
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.Rejected.value, mActivity)
                    return@onClick
                } else if (isApproval) {
                    //trả về
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.Rejected.value, mActivity)
                }
                if (isForward || isComplete) {
                    //Quay lai buoc truoc
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.MovePrevious.value, mActivity)
                }
            }

            // Toggles the shared canView flag, recomputes the buttons and reloads through the
            // detail call or, for a step execution, the correspondence call.
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).setOnClickListener {
                ProcessCommon.canView = !ProcessCommon.canView
                checkButtonBottom()
                if(mProcessStepExecutionId == null){
                    mPresenter?.getDetailProcess()
                }else{
                    mPresenter?.getProcessCorrespondence()
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivRight).onClick {
                openOptionDetail()
            }

            requireView().findViewById<LinearLayout>(R.id.lnAllActivity).onClick { view ->
                //open window
                val popUp = ActivityLogPopup(
                    mActivity,
                    ShowAllActivitiesAction(this),
                    ShowCommentActivitiesAction(this),
                    ShowDiaryActivitiesAction(this)
                )
                popUp.showAsDropDown(view)
                MISACommon.dimBehind(popUp)
            }

            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).setOnClickListener {
                onShowMoreActivityClick(it)
            }

            // Loads the next page when the scroll reaches the very bottom (diff 0), no page is
            // loading, and the last page was full. Example with limit 20: 40 items gives 40 % 20
            // == 0 and loads more, while 35 items stops.
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    val view = (v as NestedScrollView).getChildAt(v.getChildCount() - 1)
                    val diff = view.bottom - (v.height + v.scrollY)
                    if (diff == 0 && !mLoading && allActivityList.size % limit == 0 && mPresenter?.isLoadMore == false) {
                        loadMore()
                    }
                })

            // Long press copies the process name, and a long press on the ID line copies the
            // execution code. An empty string is copied when either is missing.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).setOnLongClickListener {
                copyText(mPresenter.mData?.processExecution?.processName ?: "")
                true
            }

            requireView().findViewById<TextView>(R.id.tvID).setOnLongClickListener {
                copyText(mPresenter.mData?.processExecution?.processExecutionCode ?: "")
                true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Listeners set once the first layout pass is done: a tap on the people involved lists them all. */
    private fun initViewDelayed(fragment: ProcessDetailFragment) {
        fragment.view?.findViewById<View>(R.id.rlPeopleInvolved)?.setOnClickListener { onPeopleInvolvedClick(it) }
    }

    private fun onSwipeRefresh() {
        getData(false)
    }

    /**
     * Guards loadMore against starting a second request before the first callback clears it.
     */
    private var mLoading = false
    /**
     * Page size used to tell a full last page from a partial one.
     */
    private val limit = 20

    /** The activity log again from its first page, with the filter just chosen. */
    private fun pullToRefresh() {
        commentPage = 1
        allActivityList.clear()
        adapterActivity.notifyDataSetChanged()
        getAllActivityLog()
    }

    /** The next page of the activity log, appended to the list. */
    private fun loadMore() {
        // The page is incremented before the request, so the callback appends page n+1 after page
        // n.
        mLoading = true
        commentPage++
        mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { list, total ->
            mLoading = false
            allActivityList.addAll(list)
            adapterActivity.notifyDataSetChanged()
            validateButtonShowMoreActivity(total)
        }
    }

    private fun onPeopleInvolvedClick(view: View) {
        PeopleInvolvedBottomSheet(listEmployee, null).show(parentFragmentManager)
    }

    /**
     * Loads the next page with a shimmer row at the end. The placeholder's position equals the old
     * list size, so removing at that position takes out the placeholder. Results are held 1500 ms
     * after arrival before replacing it. Example: 20 items puts the placeholder at 20, then
     * inserts the new items from 20 on and scrolls to 20.
     */
    private fun onShowMoreActivityClick(view: View) {
        MISACommon.disableView(view)
        commentPage++
        val position = allActivityList.size
        // Shimmer placeholder shown while the next page is loading
        allActivityList.add(position, true)
        adapterActivity.notifyItemInserted(position)
        requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
        mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { list, total ->
            Handler().postDelayed({
                allActivityList.removeAt(position)
                adapterActivity.notifyItemRemoved(position)
                allActivityList.addAll(list)
                adapterActivity.notifyItemRangeInserted(position, list.size)
                requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post {
                    requireView().findViewById<RecyclerView>(R.id.rvAllActivity).smoothScrollToPosition(position)
                }
                validateButtonShowMoreActivity(total)
            }, 1500L)
        }
    }

    private fun onScrollHideKeyboard(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        view.clearFocus()
        MISACommon.hideSoftKeyboard(mActivity, view, null)
    }

    private fun onTitleLongClick(view: View): Boolean {
        copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
        return false
    }

    /**
     * Sets up the activity list. Boolean items bind to the shimmer row and ProcessComment items to
     * the comment holder, whose listener handles replies, files, paging of child comments and
     * comment actions.
     */
    private fun initRcvActivity() {
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).layoutManager =
            LinearLayoutManager(mActivity)
        commentProcessHolder = CommentProcessHolder(object : CommentProcessHolder.ItemListener {
            override fun notifyItemPosition(index: Int) {
                adapterActivity.notifyItemChanged(index)
            }

            override fun onClickItem(message: String, position: Int) {
            }

            // A task id of 0 shows a no-permission message. Otherwise, if the package named here
            // is not installed, the task dashboard opens in a browser under the service base URL.
            // If it is installed, its main activity is launched with the task id, a custom action
            // and CLEAR_TOP.
            override fun directAppTms(taskID: Int?) {
                if (taskID == 0) {
                    showMessage(getString(R.string.process_not_permission_tms))
                    return
                }
                if (!mActivity.packageManager.isAppInstalled("vn.com.cyretro.ml.tms")) {
                    mActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("${ServiceRetrofit.baseUrl}/task/dashboard?taskID=$taskID")
                        )
                    )
                } else {
                    val launchIntent =
                        mActivity.packageManager.getLaunchIntentForPackage("vn.com.cyretro.ml.tms") as Intent
                    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    launchIntent.let {
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        it.action = "ActionViewProcessFromTMS"
                        it.setClassName("vn.com.cyretro.ml.tms", "vn.com.cyretro.tms.viewcontroller.MainActivity")
                        it.putExtra("TaskID", taskID)
                        startActivity(launchIntent)
                    }
                }
            }

            // isReplying is true when the author is unknown or someone else, which pre-fills a
            // mention. Replying to a child targets the child's parent, so replies stay one level
            // deep. Clearing processCommentId keeps a previous edit from turning this into an
            // update.
            override fun onReply(processComment: ProcessComment, replyToAChild: Boolean) {
                try {
                    isReplying = processComment.userID == null || processComment.userID != AppPreferences.cacheUser.userID
                    parentCommentId = if (replyToAChild) processComment.parentCommentID else processComment.commentID
                    processCommentId = null
                    showCommentTyping(isReplying, processComment)
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            // Opens the composer as a plain reply under processComment: no mention is added, and
            // the comment itself becomes the parent.
            override fun enterChildComment(processComment: ProcessComment, replyToAChild: Boolean) {
                try {
                    isReplying = false
                    parentCommentId = processComment.commentID
                    showCommentTyping(isReplying, processComment)
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            override fun downloadAndViewFile(fileId: String) {
                try {
                    if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        ProcessCommon.startDownloadFileInProcessComment(fileId, mActivity)
                    } else {
                        ActivityCompat.requestPermissions(
                            mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1000
                        )
                        ProcessCommon.startDownloadFileInProcessComment(fileId, mActivity)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // Requests the next page of child comments using the parent's own paging state. The
            // callback gets the row index to refresh.
            override fun viewMoreChild(parent: ProcessComment, index: Int) {
                try {
                    mPresenter.getChild(parent.childPaging, parent.commentID ?: "", CommentChildLoadCallback(parent, this@ProcessDetailFragment, index))
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // Opens the comment action sheet. Edit and delete apply to the user's own comments,
            // which the sheet is told through isMyComment.
            override fun onLongClickComment(processComment: ProcessComment, userId: String?) {
                try {
                    CommentActionBottomSheet(
                        isMyComment = AppPreferences.cacheUser.userID == userId,
                        callBack = object : CommentActionBottomSheet.CallBack {
                            override fun onClickReplyToComment() {
                                // The reply counts as a reply to a child when the comment's author
                                // differs from userId. Nothing happens when the author or the
                                // current user id is missing.
                                processComment.userID?.let {
                                    val isChild = it != userId
                                    AppPreferences.cacheUser.userID?.let {
                                        onReply(processComment, isChild)
                                    }
                                }
                            }

                            // Copy, edit and delete act as CommentActionCallback does for this comment.
                            override fun copyToClipboard() {
                                CommentActionCallback(this@ProcessDetailFragment, processComment).copy()
                            }

                            override fun deleteComment() {
                                CommentActionCallback(this@ProcessDetailFragment, processComment).delete()
                            }

                            override fun editComment() {
                                CommentActionCallback(this@ProcessDetailFragment, processComment).edit()
                            }
                        }
                    ).show(parentFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun showDetailHistory(extra: ExtraDataObject?) {
                HistoryLogProcessBottomSheet(extra).show(parentFragmentManager, null)
            }

            override fun showMessageError(message: String) {
                super.showMessageError(message)
                WarningProcessDialog(message, getString(R.string.notification_chat)) {
                }.show(parentFragmentManager)
            }

            override fun onShowCommentEditHistory(commentId: String?) {
                EditHistoryBottomSheet(commentId).show(parentFragmentManager)
            }
        })
        adapterActivity.apply {
            register(Boolean::class.java, CommentShimmerHolder())
            register(ProcessComment::class.java, commentProcessHolder!!)
            items = allActivityList
        }
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).adapter = adapterActivity
    }

    /**
     * Khởi tạo adapter
     */
    private fun initRecyclerview() {
        // Builds the form adapter. Its consumer dispatches each field action by EActionAddProcess
        // type to the matching picker or recalculation, and then the adapter's file, copy,
        // warning, profile and quota callbacks are wired.
        try {
            view!!.findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager =
                context?.let { CenterLayoutManager(it) }
            adapter = FormAddProcessDelegate(
                context = mActivity,
                isScreenDetail = true,
                consumer = { type: EActionAddProcess, item: InputConfig, position: Int? ->
                    when (type) {
                        // After a text or number edit: recompute the title and automatic step,
                        // then check whether the value feeds formulas of earlier steps. If it
                        // does, a confirm dialog names those fields. Otherwise numeric inputs
                        // recompute the form and table formulas.
                        EActionAddProcess.INPUT_TEXT -> {
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            isInputForm = true
                            val listInputConfig = ProcessCommon.checkFormularStepBefore(
                                item,
                                listFormLayout,
                                mPresenter.mListStepExecution,
                                currentProcessStepVersion
                            )
                            if (!listInputConfig.isNullOrEmpty()) {
                                // Names are joined with ", ", then trimmed and the last character
                                // dropped. Example: "A, B, " becomes "A, B," after trim and "A, B"
                                // after dropLast.
                                val inputConfigNames = StringBuilder()
                                for (inputConfig in listInputConfig) {
                                    inputConfigNames.append(inputConfig.inputName)
                                    inputConfigNames.append(", ")
                                }
                                val message = getString(
                                    R.string.process_check_formular_step_before,
                                    item.inputName,
                                    inputConfigNames.toString().trim().dropLast(1)
                                )
                                DialogConfirm.newInstance(
                                    null,
                                    message,
                                    getString(R.string.yes),
                                    getString(R.string.no),
                                    { adapter?.notifyDataSetChanged() },
                                    {},
                                    false
                                ).show(parentFragmentManager)
                            } else if (arrayListOf(
                                    EDataTypeProcess.Number.value,
                                    EDataTypeProcess.Decimal.value,
                                    EDataTypeProcess.Percent.value
                                ).contains(item.dataType)
                            ) {
                                ProcessCommon.processFormular(listFormLayout) {
                                    adapter?.notifyDataSetChanged()
                                }
                                ProcessCommon.processFormularTable(listFormLayout) {
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                            // Marks the change as user-driven so display conditions run over the
                            // full form.
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            try {
                                adapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        EActionAddProcess.PROFILE -> {
                            getCurrentStepProcess()
                            // Hồ sơ đã được cấu hình cho bước hiện tại thì chỉ hiện cảnh báo
                            val currentStepID = item.dataTypeSetting?.listStepID?.firstOrNull {
                                it == currentProcessStepVersion?.processStepID
                            }
                            if (currentStepID != null) {
                                WarningProcessDialog(
                                    message = getString(R.string.process_description_upload_profile),
                                    title = getString(R.string.notification_chat)
                                ) {}.show(parentFragmentManager)
                            } else {
                                val listEmployee: ArrayList<ProcessEmployee>? =
                                    item.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    }
                                navigator.addFragment(
                                    R.id.flRoot,
                                    ChooseProcessEmployeeFragment.newInstance(
                                        item,
                                        listEmployee ?: ArrayList(),
                                        EnumChooseEmployeeMode.MULTIPLE_MODE,
                                        item.inputName ?: "",
                                        chooseEmployeeConsumer = {
                                            item.inputValue?.listData = it
                                            adapter?.notifyDataSetChanged()
                                        }
                                    )
                                )
                            }
                        }
                        EActionAddProcess.CHOOSE_DATA -> {
                            processChooseData(item)
                        }
                        // Clears the input's error mark before the title, automatic step, people
                        // and conditions are recomputed.
                        EActionAddProcess.EMAIL -> {
                            val config = adapter?.data?.firstOrNull { it.inputCode == item.inputCode }
                            config?.isErrorValidate = null
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            adapter?.notifyDataSetChanged()
                        }
                        EActionAddProcess.CHOOSE_DATE -> {
                            processChooseDate(item)
                        }
                        // Refreshes the current step first so the row editor gets the right step
                        // id for its column permissions.
                        EActionAddProcess.ADD_TABLE -> {
                            getCurrentStepProcess()
                            navigator.addFragment(
                                R.id.flRoot,
                                AddTableRowFragment.newInstance(
                                    R.id.flRoot,
                                    false,
                                    currentStepExecution?.processStepID,
                                    listFormLayout,
                                    {},
                                    { adapter?.notifyDataSetChanged() },
                                    null,
                                    item,
                                    { adapter?.notifyDataSetChanged() }
                                )
                            )
                        }
                        // currentItem is set before the picker opens so the file or photo that
                        // comes back lands on this input.
                        EActionAddProcess.CHOOSE_ATTACHMENT -> {
                            isInputForm = true
                            currentItem = item
                            processOpenAttachment(item)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            adapter?.notifyDataSetChanged()
                        }
                        // Editing passes the row position and no form list, unlike adding a row.
                        EActionAddProcess.EDIT_TABLE -> {
                            isInputForm = true
                            getCurrentStepProcess()
                            navigator.addFragment(
                                R.id.flRoot,
                                AddTableRowFragment.newInstance(
                                    R.id.flRoot,
                                    false,
                                    currentStepExecution?.processStepID,
                                    null,
                                    { adapter?.notifyDataSetChanged() },
                                    { adapter?.notifyDataSetChanged() },
                                    position,
                                    item,
                                    {}
                                )
                            )
                        }
                        // A checkbox change also reloads connected project data, and a master
                        // connection resets every field's mapping first.
                        EActionAddProcess.CHECK_BOX -> {
                            isInputForm = true
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            getProcessResourceProjectByID(item)
                        }
                        EActionAddProcess.CHOOSE_EMPLOYEE -> {
                            val listEmployee: ArrayList<ProcessEmployee>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                ChooseProcessEmployeeFragment.newInstance(
                                    item,
                                    listEmployee ?: ArrayList(),
                                    EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    item.inputName ?: "",
                                    chooseEmployeeConsumer = {
                                        item.inputValue?.listData = it
                                        adapter?.notifyDataSetChanged()
                                    }
                                )
                            )
                        }
                        // The presenter checks the accounting connection first.
                        // onSuccessPermissionConnect opens the supplier picker, and
                        // onFailPermissionConnect shows a warning.
                        EActionAddProcess.CHOOSE_SUPPLIER -> {
                            mPresenter.getConnectAccounting(item)
                        }
                        // Selected assets are converted from listData. The last flag tells the
                        // picker whether this input is an asset-type field.
                        EActionAddProcess.CHOOSE_ASSET -> {
                            val listAsset: ArrayList<AssetEntity>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<AssetEntity>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessAssetFragment.newInstance(
                                    false,
                                    listAsset ?: ArrayList(),
                                    item.dataType == EDataTypeProcess.TypeAsset.value
                                ) {
                                    item.inputValue?.listData = it
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        }
                        EActionAddProcess.CHOOSE_REQUESTS_FOR_ADVANCES -> {
                            val listRequest: ArrayList<RequestsForAdvancesEntity>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<RequestsForAdvancesEntity>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                RequestForAdvancesFragment.newInstance(
                                    false,
                                    listRequest ?: ArrayList()
                                ) {
                                    item.inputValue?.listData = it
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        }
                        else -> {
                        }
                    }
                }
            )
            // Shows all people of a people-type input in a sheet.
            adapter?.viewMore = { config, peopleList ->
                PeopleInvolvedBottomSheet(peopleList, config).show(parentFragmentManager)
            }

            // Hàm khi remove item
            adapter?.removeConsumer = {
                // UI đã ký
                buildUIWeSign()
                mapTitleWhenChangeValue()
            }

            adapter?.copyConsumer = {
                copyText(it)
            }

            adapter?.clickItemFile = {
                // Ảnh thì xem trực tiếp, file office/pdf thì mở xem, còn lại thì tải về
                val extension = it.fileType?.split(".")?.lastOrNull()
                if (extension?.contains("jpg", true) == true
                    || extension?.contains("png", true) == true
                    || extension?.contains("jpeg", true) == true
                ) {
                    ProcessCommon.displayImage(
                        mActivity,
                        MISACommon.getLinkImageProcess(it.fileID, false),
                        it.fileID
                    )
                } else if (extension != null && FileUtility.fileOffice.contains(extension)) {
                    openFileOffice(it.fileID.orEmpty(), false)
                } else if (extension?.contains("pdf", true) == true) {
                    openFileOffice(it.fileID.orEmpty(), true)
                } else {
                    it.fileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(fileID, mActivity)
                    }
                }
            }

            adapter?.warningConsumer = {
                WarningProcessDialog(
                    message = it,
                ).show(parentFragmentManager)
            }

            adapter?.updateProfileTable = {
                WarningProcessDialog(
                    message = getString(R.string.process_description_upload_profile),
                    title = getString(R.string.notification_chat)
                ) {}.show(parentFragmentManager)
            }
            adapter?.editConsumer = {
                EditMultipleTextBottomSheet(it) {
                    isInputForm = true
                    adapter?.notifyDataSetChanged()
                }.show(parentFragmentManager, null)
            }

            // The profile file type comes from optionValueType.type, or from typeProfile when that
            // is null. The download name includes the employee's user id, so profiles of different
            // employees do not overwrite each other.
            adapter?.downloadFile = { it, employeeDetail ->
                ProcessCommon.startDownloadFileProfile(
                    ProcessCommon.getDownloadFileProfile(
                        typeProfile = it.dataTypeSetting?.optionValueType?.type
                            ?: it.dataTypeSetting?.typeProfile,
                        userId = employeeDetail.userID,
                        idProcess = mIdProcess
                    ), "process_profile_${employeeDetail.userID}", mActivity
                )
            }

            adapter?.viewQuotaEmployee = {
                val bottomSheet = DistributionNormsBottomSheet(employee = it)
                bottomSheet.show(parentFragmentManager)
            }

            adapter?.viewQuotaOrganization = {
                // The sheet's choice opens the option picker (SelectOptionLauncher), which needs the
                // sheet it belongs to, so it goes through a holder filled in just after.
                val optionsSelected = Ref.ObjectRef<String>()
                val bottomSheet = Ref.ObjectRef<DistributionNormsBottomSheet>()
                bottomSheet.element = DistributionNormsBottomSheet(organizationEntity = it,
                    consumer = SelectOptionLauncher(this, optionsSelected, bottomSheet))
                bottomSheet.element.show(parentFragmentManager)
            }

            // At this point the adapter gets the full list. onSuccessProcessExecutionByID later
            // replaces it with only the shown inputs.
            adapter?.setData(listFormLayout)
            view!!.findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the step summary list. Tapping a step or a parallel group opens the step picker
     * through the header, but only in the whole-process view, and the arrow is hidden in the step
     * view.
     */
    private fun initRequest() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvRequest).layoutManager =
                LinearLayoutManager(context)
            adapterRequest.register(
                StepExecution::class.java, ProcessStepBinder(false, {
                    if (mProcessStepExecutionId == null) {
                        requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).performClick()
                    }
                }, { })
            )

            adapterRequest.register(
                StepGroup::class.java, ProcessStepGroupBinder(false, {
                    if (mProcessStepExecutionId == null) {
                        requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).performClick()
                    }
                }, { })
            )

            requireView().findViewById<RecyclerView>(R.id.rvRequest).adapter = adapterRequest
            if (mProcessStepExecutionId != null) {
                requireView().findViewById<AppCompatImageView>(R.id.ivArrowForward).hide()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the process name, then converts the execution title to HTML and stores it back on the
     * loaded data before rendering it, falling back to the name. The edit icon appears only when
     * the version allows title editing and no step has run yet.
     */
    private fun initTitle() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text =
                mPresenter.mData?.processExecution?.processName


            // The converted title is written back, so later title rebuilds start from HTML.
            mPresenter.mData?.processExecution?.processExecutionTitle =
                mPresenter.mData?.processExecution?.processExecutionTitle?.toHtml()
            requireView().findViewById<TextView?>(R.id.tvTitle).text =
                HtmlCompat.fromHtml(
                    mPresenter.mData?.processExecution?.processExecutionTitle ?: (mPresenter.mData?.processExecution?.processName ?: "") , HtmlCompat.FROM_HTML_MODE_COMPACT
                )

            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true && mPresenter.mData?.stepExecution.isNullOrEmpty())
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_edit_title_process
                    ) else null,
                null
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Sets up the people-involved list. Removing a person drops them by userID, updates the "view
     * more" label and saves the removal. The add button opens a multi-select employee picker whose
     * result replaces the list.
     */
    private fun initRvPeopleInvolved() {
        requireView().findViewById<RecyclerView>(R.id.rvPeopleInvolved).layoutManager =
            LinearLayoutManager(context)
        peopleInvolvedHolder = ProcessEmployeeInvolvedDelegate {
            listEmployee.removeIf { x -> x.userID == it.userID }
            checkViewMorePeoRelate()
            // the request no longer involves them (saved as a removal)
            sendPeopleInvolve(arrayListOf(it.apply { state = EStateProcess.DELETE.value }))
        }
        adapterPeopleInvolved.register(
            ProcessEmployee::class.java,

            peopleInvolvedHolder as ProcessEmployeeInvolvedDelegate
        )
        adapterPeopleInvolved.items = listEmployee
        requireView().findViewById<RecyclerView>(R.id.rvPeopleInvolved).adapter =
            adapterPeopleInvolved

        requireView().findViewById<LinearLayout>(R.id.lnAddMember).onClick {
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessEmployeeFragment.newInstance(
                    null,
                    listEmployee,
                    EnumChooseEmployeeMode.MULTIPLE_MODE,
                    requireContext().getString(R.string.relater),
                    null,
                    { employees ->
                        // the newly chosen are saved on the request (compared with the list still shown)
                        PeopleInvolveCallback(this)(ArrayList(employees ?: arrayListOf()))
                        // Replace the involved people with the chosen ones
                        val selected = ArrayList(employees)
                        listEmployee.clear()
                        listEmployee.addAll(selected)
                        adapterPeopleInvolved.notifyDataSetChanged()
                    }
                )
            )
        }
    }
    private fun initRvMention() {
        try {
            // Sets up mention suggestions for the comment input. Picking a user replaces the typed
            // "@word" with a tag span followed by a space and records the mention's position and
            // length for HTML conversion at send time.
            rvMentionUser = requireView().findViewById<ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>>(R.id.rvMention)
            rvMentionUser.apply {
                rvRecyclerView.layoutManager =
                    LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
                mentionAdapter = MentionAdapter(mActivity, null,
                    onClick = { mentionUser ->
                        if (mentionUser != null) {
                            try {
                                val text =
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                        .substring(
                                            0,
                                            requireView().findViewById<EditText>(R.id.edtComment).selectionStart
                                        )
                                // Example: with text "hi @an" before the cursor, everything from
                                // the last "@" to the cursor is deleted before the tag is
                                // inserted.
                                if (MISACommon.isNullOrEmpty(text) == false && text.contains("@")) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.replace(
                                        text.lastIndexOf("@"),
                                        text.length,
                                        ""
                                    )
                                }
                                val spannableStringBuilder =
                                    SpannableStringBuilder("")
                                mentionUser.startPosition =
                                    requireView().findViewById<EditText>(R.id.edtComment).selectionStart
                                mentionUser.lenght = mentionUser.fullName?.length ?: 0
                                listMentionTemp.add(mentionUser)
                                // Mentions are kept in text order so conversion to HTML can walk
                                // them by start position.
                                if (listMentionTemp.size > 1)
                                    listMentionTemp.sortWith { o1, o2 -> o1.startPosition - o2.startPosition }
                                TagEditTextSpan.addText(
                                    mActivity,
                                    spannableStringBuilder,
                                    0,
                                    MISACommon.getStringData(mentionUser.fullName ?: "")
                                )
                                spannableStringBuilder.append(" ")
                                requireView().findViewById<EditText>(R.id.edtComment).text.insert(
                                    requireView().findViewById<EditText>(R.id.edtComment).selectionStart,
                                    spannableStringBuilder
                                )
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }
                        }
                        rvMentionUser.visibility = View.GONE
                    })
                rvMentionUser.setPageSize(20)
                    .setLoadMoreListener {
                        loadMentions(mentionKeyWord, false)
                    }
                    .setAdapter(mentionAdapter)
                    .build()

                // Watches the input with a 500 ms debounce and skips the first emission, which is
                // the initial text. It searches users when the word at the cursor starts with the
                // mention key and the mention limit is not passed, and hides the list otherwise.
                mPresenter.compositeDisposable.add(
                    RxTextView.textChanges(requireView().findViewById<EditText>(R.id.edtComment))
                        .map { it.toString() }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .skip(1)
                        .subscribeWith(object : DisposableObserver<String>() {
                            override fun onComplete() {
                                Log.e("MENTION", "complete")
                            }

                            override fun onError(e: Throwable) {
                                Log.e("MENTION", e.toString())
                            }

                            override fun onNext(t: String) {
                                if (t.isNotEmpty()) {
                                    val key = ProcessCommon.getCurrentWordStartWithKey(
                                        requireView().findViewById<EditText>(
                                            R.id.edtComment
                                        )
                                    )
                                    if (!key.isNullOrEmpty()) {
                                        var keyWord = key.replace("@".toRegex(), "")
                                        if (keyWord.isNotEmpty() && listMentionTemp.size <= MAX_MENTION) {
                                            mentionKeyWord = keyWord
                                            loadMentions(mentionKeyWord, true)

                                        }

                                    } else {
                                        rvMentionUser.visibility = View.GONE
                                    }
                                } else {
                                    rvMentionUser.visibility = View.GONE
                                }
                            }
                        })
                )
            }
        } catch (ex: java.lang.Exception) {
            Log.e("MENTION", ex.toString())
            MISACommon.handleException(ex)
        }
    }

    /**
     * Requests mention candidates, using the current item count as offset and excluding users
     * already mentioned. A refresh replaces the list, and paging appends to it. The list is shown
     * only when the returned page has users.
     */
    private fun loadMentions(keyWord: String, isRefreshData: Boolean) {
        mPresenter.getMentionUsers(
            keyWord,
            mentionAdapter.itemCount,
            AppPreferences.getCacheUser().userID ?: "",
            isRefreshData, listMentionTemp
        ) { listUser, isRefresh ->
            run {
                try {
                    if (isRefresh) {
                        rvMentionUser.setItemList(listUser ?: arrayListOf<MentionUser>())
                    } else {
                        rvMentionUser.addItems(listUser ?: arrayListOf<MentionUser>())
                    }
                    rvMentionUser.visibility = if ((listUser?.size ?: 0) > 0) View.VISIBLE else View.GONE
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
            }
        }
    }

    /**
     * Rebuilds listFormLayout from the saved execution inputs plus version inputs not yet present,
     * then copies each version setting onto the saved input with the same inputCode. Saved values
     * keep their data, while display rules, names, order and connections come from the version.
     */
    private fun mapData() {
        listFormLayout = mPresenter?.mData?.processExecution?.data ?: arrayListOf()
        // Add the version's input configs that the execution data does not contain yet
        mPresenter?.mData?.processVersion?.inputConfig?.forEach {
            if (listFormLayout.none { item -> item.inputCode == it.inputCode }) {
                listFormLayout.add(it)
            }
        }

        for (formLayout in listFormLayout) {
            mPresenter?.mData?.processVersion?.inputConfig?.forEach {
                if (formLayout.inputCode == it.inputCode) {
                    formLayout.dataTypeSetting = it.dataTypeSetting
                    // Restores which options are checked from the saved values. An option is
                    // checked when any saved entry has its optionID. Example: saved [b] with
                    // options a and b leaves b checked and a unchecked.
                    if (formLayout.inputValue?.listData?.toJson()?.isNotEmpty() == true
                        && !formLayout.dataTypeSetting?.listOption.isNullOrEmpty()
                    ) {
                        val inputValue =
                            formLayout.inputValue?.listData?.toJson() ?: ""
                        val type: Type = object : TypeToken<ArrayList<Option>>() {}.type
                        val arraySelect: ArrayList<Option> =
                            MISACommon.convertJsonToList<Option>(inputValue, type)
                                ?: ArrayList()
                        formLayout.dataTypeSetting?.listOption?.forEach { option ->
                            option.isChecked =
                                arraySelect.find { it.isChecked && it.optionID == option.optionID } != null
                                        || arraySelect.find { it.optionID == option.optionID } != null
                        }
                    }
                    formLayout.isShowValueDefault = it.isShowValueDefault
                    formLayout.isRecentData = it.isRecentData
                    formLayout.isEditable = it.isEditable
                    formLayout.inputName = it.inputName
                    formLayout.isAllowChange = it.isAllowChange
                    formLayout.inputConfigName = it.inputConfigName
                    formLayout.isRequired = it.isRequired
                    formLayout.sortOrder = it.sortOrder
                    formLayout.sortOrderLocal = it.sortOrder
                    formLayout.guide = it.guide
                    formLayout.processStepID = it.processStepID
                    formLayout.settingConnect = it.settingConnect
                    formLayout.IsViewQuota = it.IsViewQuota
                }
            }
            // When listDataConfig is present, the checkBox marks are reset and then set only for
            // options it lists.
            if (!formLayout.inputValue?.listDataConfig.isNullOrEmpty()) {
                formLayout.dataTypeSetting?.listOption?.forEach {
                    it.checkBox = false
                }
                formLayout.inputValue?.listDataConfig?.forEach {
                    val checkBox =
                        formLayout.dataTypeSetting?.listOption?.find { data -> data.optionID == it.optionID }
                    checkBox?.checkBox = true
                }

            }
        }

    }


    /**
     * Rebuilds the title from its template when the title is editable here (draft, send mode, or a
     * version that allows editing). The template's plain text is filled with current input values,
     * rendered, and stored back as both title and template. Other states leave the title alone.
     */
    internal fun mapTitleWhenChangeValue() {
        try {
            if (isDraft || isSend || mPresenter?.mData?.processVersion?.isAllowEditingTitle == true) {
                val textBuilder =
                    Jsoup.parse(
                        mPresenter?.mData?.processExecution?.processExecutionTitleTemplate
                    )
                        .text()?.let { it.convertTextToHtml(adapter?.data) }

                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    textBuilder?.toHtml()?.let {
                        it.buildTextTitleAfterMapData(
                            mPresenter?.mData?.processExecution?.processExecutionTitle,
                            adapter?.data
                        )
                    }
                mPresenter?.mData?.processExecution?.processExecutionTitle =
                    textBuilder?.toHtml()?.let {
                        it.buildTextTitleAfterMapData(
                            mPresenter?.mData?.processExecution?.processExecutionTitle,
                            adapter?.data
                        )
                    }

                mPresenter?.mData?.processExecution?.processExecutionTitleTemplate = textBuilder
                adapter?.notifyDataSetChanged()


            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun clickBackButton() {
        requireView().findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
    }

    /**
     * Opens the forward dialog for the next steps in response. Its confirm builds one action per
     * next step from the current version to that step, with the user's note, and saves it with
     * preList as the action type.
     */
    internal fun openDialogForward(response: ResponseNextStep?, preList: Int) {
        // The handlers below get the dialog through a holder filled in just after; they only run
        // after show(), so it is set by then.
        val openDialog = Ref.ObjectRef<DialogIsForwardProcess?>()
        openDialog.element = DialogIsForwardProcess.newInstance(preList,
            currentProcessStepVersion,
            response,
            mPresenter?.mListStepExecution,
            ForwardNextStepHandler(openDialog, this, response ?: ResponseNextStep(), preList),
            ForwardProcessStepHandler(openDialog, this)
            ) { value, response2 ->
            val listData = arrayListOf<ListActionData>()
            response2.nextStepData?.forEach {
                // A step without an executor type is treated as Self_Select.
                if (it.executor?.executorType == null) {
                    it.executor?.executorType = EExecutorType.Self_Select.value
                }

                // Only the selected employee of the previous step is kept as executor
                if (it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                    val newData = arrayListOf<ProcessEmployee>()
                    it.executor?.executorDetail?.firstOrNull { executorDetail ->
                        executorDetail.isSelected
                    }?.let { selectItem -> newData.add(selectItem) }

                    it.executor?.executorDetail = newData
                }

                listData.add(
                    ListActionData(currentProcessStepVersion?.processStepVersionID,
                        0,
                        false,
                        it.processStepVersionID,
                        it.executor,
                        value
                    )
                )
            }
            saveData(preList, listData)
        }
        // These extra flags are set after construction and before show, so the dialog reads them
        // when it appears.
        openDialog.element?.isLastParallel = response?.isLastParallel == true
        openDialog.element?.lastParallelReason = lastParallelReason
        openDialog.element?.show(parentFragmentManager, null)


    }


    /**
     * Opens a stored file in ViewDocumentActivity. The download link is built from the API base
     * URL, the tenant code (default "test") and the file id. PDFs get one external viewer URL and
     * other office files another, and both the viewer URL and the raw link are passed on.
     */
    private fun openFileOffice(fileId: String, isPdf: Boolean) {

        val tenant = AppPreferences.getString("TENANT_CODE", "test")
        val link =
            "${ProcessAPIClient.baseUrl}Download/file/$tenant/132/$fileId?temp=false"
        val url =
            if (isPdf)

                "http://docs.google.com/viewer?embedded=true&url=" + link
            else
                "https://view.officeapps.live.com/op/embed.aspx?src=" + link

        requireActivity().startActivity(Intent(requireActivity(), ViewDocumentActivity::class.java).apply {
            putExtra("LINK_URL", url)
            putExtra("LINK_DOWNLOAD", link)
            putExtra("FILE_DETAIL", FileAttachment(fileId))
        })

    }


	/**
	 * Builds the options menu for the execution's state and the user's role, then shows it under
	 * the right icon. Drafts, rejected, cancelled and completed executions and admins each get a
	 * fixed set and return early. Other users get options based on whether they execute an active
	 * step, whether the first visible step is theirs, and whether they created the execution.
	 */
	private fun openOptionDetail() {
		try {
			getCurrentStepProcess()

			val listProcess = mPresenter.mData?.stepExecution?.filter {
				return@filter it.isActive == true
			}

			// bước đang hoạt động mà người dùng hiện tại là người thực hiện
			val processStepExecution = listProcess?.find { step ->
				step.executor?.executorDetail?.find {
					it.userID == AppPreferences.cacheUser.userID
				} != null
			}

			// popup lựa chọn
			val selectionPopup = DetailOptionPopup(
				requireContext()
			) { eActionPopup ->
				when (eActionPopup) {
					EActionPopup.CANCEL -> {
						// When WeSign attachments exist, cancelling is done outside the app, so a
						// warning is shown. Otherwise the cancel dialog asks for a note.
						val isAttachmentWeSign = ProcessCommon.isAttachmentWeSign(isDraft = isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion)
						 if(isAttachmentWeSign) {
							 WarningProcessDialog(
								 getString(R.string.process_message_wesign),
								 getString(R.string.notification_chat),
								 OpenWebsiteHandler(this)
							 ).show(parentFragmentManager)
						 } else {
							 DialogCancelProcess.newInstance(
								 isCancel = true,
								 mConsumer = CancelProcessNoteHandler(this@ProcessDetailFragment)
							 ).show(parentFragmentManager, null)
						 }

					}
					EActionPopup.DELETE -> {
						DialogConfirm.newInstance(
							title = getString(R.string.delete_process),
							message = getString(R.string.message_delete_process),
							textAccept = getString(R.string.delete),
							textCancel = getString(R.string.cancel),
							consumer = DeleteProcessHandler(this@ProcessDetailFragment),
							cancelConsumer = EmptyDismissHandler,
							cancelableOutside = true
						).show(parentFragmentManager)
					}
					EActionPopup.UNDO ->{
						val processStepExecution = mPresenter.mData?.stepExecution?.find {
							it.processStepID == currentStepExecution?.processStepID
						}
						val currentStepVersion = mPresenter.mData?.processStepVersion?.find {
							it.processStepID == currentStepExecution?.processStepID
						}

						// node cuối (sortOrder 10000) thì kiểm tra quyền người thực hiện
						if(currentStepVersion != null && currentStepVersion.sortOrder == 10000) {
							mPresenter.getExecutorPermission(mPresenter.mData?.processVersion?.processID, processStepExecution, currentStepVersion);
						} else {
							processReassigned(currentStepVersion, processStepExecution)
						}
					}
					// Recall asks for a note for the current step version, and UnsendNoteHandler
					// carries it on.
					EActionPopup.RECALL -> {
						DialogRecall.newInstance(
							currentProcessStepVersion,
							UnsendNoteHandler(this@ProcessDetailFragment)
						).show(parentFragmentManager, null)
					}

					EActionPopup.ADVISORY -> {
						showRequestAdvisoryOpinionBottomSheet()
					}
					// Cloning closes this screen, by finishing a standalone activity or pressing
					// back, and then opens the add screen in clone mode with the execution id as
					// text.
					EActionPopup.CLONE -> {
						if(mActivity is AloneFragmentActivity) {
							mActivity?.finish()
						}
						else {
							mActivity?.onBackPressed()
						}
						AloneFragmentActivity.with(mActivity)
							.parameters(AddProcessFragment.newBundle(mPresenter.mData?.processExecution?.processExecutionID.toString(), ETypeAdd.CLONE.value))
							.start(AddProcessFragment::class.java)
					}
					else -> {}
				}
			}
			selectionPopup.width = context?.resources?.getDimensionPixelOffset(R.dimen._200sdp) ?: 0

			// Drafts only allow cloning and deleting.
			if (isDraft) {
				// nếu là bản nháp thì chỉ có chức năng nhân bản và xóa
				selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.DELETE))
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM);
				MISACommon.dimBehind(selectionPopup)
				return
			}
			// Rejected executions allow clone, recall when the presenter allows unsending, and
			// cancel for the creator.
			val isReject = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code
			if(isReject) {
				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.RECALL))
				} else {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				}
				val isCreator = AppPreferences.cacheUser.userID == mPresenter.mData?.processExecution?.creatorID // đây là bản ghi bị trả lại
				if (isCreator && selectionPopup.adapter?.data?.find { it == EActionPopup.CANCEL } == null) {
					// người tạo quy trình được hủy quy trình
					selectionPopup.addItem(EActionPopup.CANCEL)
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			val isCancel = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
			if(isCancel) {
				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.RECALL))
				} else {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			val isComplete = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code
			if(isComplete) {
				selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			// nếu là người quản trị ứng dung, người quản trị quy trình thì hiển thị laijk menu
			if (mPresenter.mPermissionAppProcess?.isAdmin?.isBoolean() == true || mPresenter.mPermissionAppProcess?.isAdminApp?.isBoolean() == true) {
				if (mProcessStepExecutionId != null) {
					val stepExecutionCurrent = mPresenter.mListStepExecution.find {
						it.processStepExecutionID == mProcessStepExecutionId
					}

					// chờ xử lý
					if (stepExecutionCurrent?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}

					} else {
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}
					}
				} else {
					if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
						&& mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
						selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
					} else {
						selectionPopup.setUpData(
							arrayListOf(
								EActionPopup.UNDO,
								EActionPopup.CLONE,
								EActionPopup.CANCEL,
							)
						)
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}
					}
				}
				// Requesting advice is offered when the user's active step is an approval step and
				// the execution is not cancelled.
				if (processStepExecution?.isApproval == true && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code) {
					selectionPopup.addItem(EActionPopup.ADVISORY)
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			// node đầu tiên đang hiển thị
			val processStepExecutionCurrent = mPresenter.mListStepExecution.find {
				return@find it.isHidden == false
			}

			// node đầu tiên đang hiển thị và đang hoạt động
			val processStepExecutionCurrentAdvisory = mPresenter.mListStepExecution.find {
				return@find it.isHidden == false && it.isActive == true
			}

			val listOptions = arrayListOf<EActionPopup>()
			// người dùng hiện tại là người thực hiện của node đang hoạt động
			val isExecutorOfActiveStep = processStepExecutionCurrentAdvisory != null && (processStepExecutionCurrentAdvisory.executor?.executorDetail?.find {
				it.userID == AppPreferences.cacheUser.userID
			} != null || mPresenter.mData?.stepExecution?.find { step ->
				step.isHidden == false && step.isActive == true && step.executor?.executorDetail?.find {
					it.userID == AppPreferences.cacheUser.userID
				} != null
			} != null)

			// Executors of an active step may undo (only while their step execution waits, or
			// while the execution is not complete), clone, and recall when allowed.
			if (isExecutorOfActiveStep) {
				// thời điểm hiện tại thuộc node nào
				if (mProcessStepExecutionId != null) {
					// lấy vị trí của thằng node đang hiển thị
					// chờ xử lý
					val isWaiting = mPresenter.mListStepExecution.find {
						it.processStepExecutionID == mProcessStepExecutionId
					}?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
					if (isWaiting) {
						listOptions.add(EActionPopup.UNDO)
					}
				} else {
					// nếu không phải là cuối thì mới cho thêm chức năng phục hồi trả lại
					if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
						listOptions.add(EActionPopup.UNDO)
					}
				}
				listOptions.add(EActionPopup.CLONE)

				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					listOptions.add(EActionPopup.RECALL)
				}
			} else {
				if (!mPresenter.mIsCheckShowOption) {
					// kiểm tra xem đã có chứ năng copy chưa
					if (listOptions.find { return@find it == EActionPopup.CLONE } == null) {
						listOptions.add(EActionPopup.CLONE)
					}
				} else {
					// thời điểm hiện tại thuộc node nào
					if (mProcessStepExecutionId != null) {
						// lấy vị trí của thằng node đang hiển thị
						// chờ xử lý
						val isWaiting = mPresenter.mListStepExecution.find {
							return@find it.processStepExecutionID == mProcessStepExecutionId
						}?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
						if (isWaiting) {
							listOptions.add(EActionPopup.UNDO)
						}
					} else {
						// nếu không phải là cuối thì mới cho thêm chức năng phục hồi trả lại
						if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
							listOptions.add(EActionPopup.UNDO)
						}
					}
				}

				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					listOptions.add(EActionPopup.RECALL)
				}
			}

			// When the first visible step is active and belongs to the user, recall (if allowed)
			// and cancel are added. Otherwise clone is added if it is missing.
			if (processStepExecutionCurrent != null) {
				if (processStepExecutionCurrent.executor?.executorDetail?.find {
						it.userID == AppPreferences.cacheUser.userID
					} != null && processStepExecutionCurrent.isActive == true) {
					if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
						listOptions.add(EActionPopup.RECALL)
					}

					listOptions.add(EActionPopup.CANCEL)
				} else if (listOptions.find { return@find it == EActionPopup.CLONE } == null) {
					listOptions.add(EActionPopup.CLONE)
					if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
						listOptions.add(EActionPopup.RECALL)
					}
				}
			}


			// nếu người tạo quy trình được hủy quy trình
			val isCreator = AppPreferences.cacheUser.userID == mPresenter.mData?.processExecution?.creatorID
			// The creator can always cancel. The check avoids listing cancel twice.
			if (isCreator && listOptions.find { return@find it == EActionPopup.CANCEL } == null) {
				listOptions.add(EActionPopup.CANCEL)
			}

			if (processStepExecution?.isApproval == true && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code) {
				listOptions.add(EActionPopup.ADVISORY)
			}

			selectionPopup.setUpData(listOptions)

			selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
			MISACommon.dimBehind(selectionPopup)

		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

    fun getTagLog(): String {
        return "ProcessDetailFragment.kt"
    }

    /**
     * When the form was edited, leaving asks for confirmation first, and only yes goes back.
     */
    private fun processBack() {
        try {
            if (isInputForm) {
                val dialogConfirm = DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_detail),
                    getString(R.string.yes_process),
                    getString(R.string.no),
                    { mActivity.onBackPressed() }, {}, false
                )
                dialogConfirm.show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Creates the target image file and passes it to the camera through a FileProvider Uri, so the
     * camera writes the photo there. onCommentCaptureResult then reads captureImageFile.
     */
    private fun processCameraComment() {
        try {
            mActivity.requestPermissionCameras {
                captureImageFile = MISACommon.imageUrlPng
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResultComment.launch(takePictureIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processLoadComment(data: ActivityResult?) {
        try {
            val uriImage: Uri?
            if (data?.data == null) {
                //Ảnh trong camera
                uriImage = Uri.parse(captureImageFile!!.absolutePath)
            } else {
                //Ảnh trong thư viện
                uriImage = data.data?.data
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the picker that fits the input's data type. Employee types and line departments load
     * their options from the presenter. Application units need an application scope chosen first.
     * Scope offers three fixed options, organizations and job positions have their own pickers,
     * and any other type uses the input's own options.
     */
    private fun processChooseData(inputConfig: InputConfig) {
        try {
            val dataType = inputConfig.dataType
            var isEmployeeOrLineDept =
                (dataType == EDataTypeProcess.EmployeeType.value || dataType == EDataTypeProcess.LineDepartment.value)

            when {
                isEmployeeOrLineDept -> {
                    // Options are marked checked when their IDControl equals the current value's
                    // ID. The picker gets a copy of the input with only its option list replaced,
                    // so the input's own setting is left unchanged.
                    val callback: (List<Option>) -> Unit = { data ->
                        val optionList = data.map { e ->
                            e.isChecked = e.IDControl == inputConfig.inputValue?.ID
                            e
                        }.let { ArrayList(it) }

                        navigator.addFragment(
                            R.id.flRoot, SelectOptionFragment.newInstance(inputConfig.copy(
                                dataTypeSetting = DataTypeSetting(
                                    listOption = optionList
                                )
                            ), OptionSelectCallback(
                                inputConfig,
                                this
                            )
                            )
                        )
                    }

                    if (inputConfig.dataType != EDataTypeProcess.EmployeeType.value) {
                        mPresenter.getListLineDepartment(callback)
                    } else {
                        mPresenter.getListEmployeeType(callback)
                    }
                }

                // The chosen scope's ID becomes the unit type, so the unit picker lists units of
                // that scope only.
                dataType == EDataTypeProcess.ApplicationUnit.value -> {
                    // Đơn vị áp dụng phụ thuộc vào Phạm vi áp dụng đã chọn
                    val idApp =
                        adapter?.data?.firstOrNull { data -> data.dataType == EDataTypeProcess.ApplicationScope.value }?.inputValue?.ID

                    when {
                        idApp == null -> {
                            MISACommon.showToastError(
                                requireContext(),
                                "Vui lòng chọn Phạm vi áp dụng trước khi chọn Đơn vị áp dụng."
                            )
                        }

                        else -> {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            val selectedList =
                                inputConfig.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<OrganizationEntity>(
                                        it,
                                        object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                    )
                                } ?: arrayListOf()
                            val unitType = idApp
                            val unitName = inputConfig.inputName
                            val update = OrganizationListUpdater(inputConfig, this)

                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessChooseApplicationUnitFragment(
                                    unitType, selectedList,
                                    true, unitName,
                                    update
                                )
                            )
                        }
                    }
                }

                // Fixed scope options with IDControl 1, 2 and 3. An option is checked when its
                // IDControl equals the current value's ID.
                dataType == EDataTypeProcess.ApplicationScope.value -> {
                    val optionList: ArrayList<Option> = arrayListOf(
                        Option(
                            IDControl = 1,
                            OptionInputName = "Đơn vị thành viên",
                            isChecked = inputConfig.inputValue?.ID == 1
                        ),
                        Option(
                            IDControl = 2,
                            OptionInputName = "Phòng ban chức năng thuộc Tập đoàn",
                            isChecked = inputConfig.inputValue?.ID == 2
                        ),
                        Option(
                            IDControl = 3,
                            OptionInputName = "Công ty ngành/ Đơn vị liên kết",
                            isChecked = inputConfig.inputValue?.ID == 3
                        )
                    )
                    navigator.addFragment(
                        R.id.flRoot, SelectOptionFragment.newInstance(inputConfig.copy(
                            dataTypeSetting = DataTypeSetting(
                                listOption = optionList
                            )
                        ), OptionSelectCallback(
                            inputConfig,
                            this
                        )
                        )
                    )
                }

                dataType == EDataTypeProcess.Organization.value -> {
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                    }
                    val selectedList = inputConfig.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    val unitName = inputConfig.inputName
                    // Picking organizations stores them, re-runs display conditions, the title,
                    // the automatic step and people involved, then refreshes.
                    val update: (ArrayList<OrganizationEntity>?) -> Unit = { list ->
                        isInputForm = true
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        isActionClick = true
                        inputConfig.inputValue?.listData = list
                        processDrawLayoutWhenSetting(inputConfig)
                        this.mapTitleWhenChangeValue()
                        this.getAutomationStepChecking()
                        this.getPeopleInvolve()
                        adapter?.notifyDataSetChanged()
                    }

                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessChooseOrganizationFragment(true, selectedList, true, mTitle = unitName, consumer = update)
                    )
                }

                dataType == EDataTypeProcess.JobPosition.value -> {
                    val selectedList =
                        inputConfig.inputValue?.listData?.toJson()
                            ?.let {
                                MISACommon.convertJsonToList<JobPositionEntity>(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: arrayListOf()

                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessJobPositionFragment.newInstance(
                            multiSelection = true,
                            listChosen = selectedList,
                            callback = InputDataListCallback(inputConfig, this)
                        )
                    )
                }

                else -> {
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(inputConfig, OptionListCallback(inputConfig, this))
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts from the saved value, or from now when there is none. MonthYear inputs get a
     * month-year picker, and other date inputs get a date picker that also shows the hour for
     * DateTime.
     */
    private fun processChooseDate(mInputConfig: InputConfig) {
        try {
            var currentDate = DateTime.now().toDate()
            mInputConfig.inputValue?.valueInput?.let {
                currentDate = DateTimeUtil.convertStringToDate(it.toString())
            }

            if (mInputConfig.dataType == EDataTypeProcess.MonthYear.value) {
                val chooseMonthYearDialog = ChooseMonthYearDialog(
                    DateTime(currentDate),
                    MonthYearPickedAction(mInputConfig, this)
                )
                chooseMonthYearDialog.show(parentFragmentManager)
            } else {
                val chooseDateDialog = DialogChooseSingleDate()
                    .setCurrentDate(currentDate)
                    .setShowHour(mInputConfig.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(DatePickedAction(mInputConfig, this))
                chooseDateDialog.show(parentFragmentManager)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens a single-select employee picker to reassign a step. userGroupID is filled when empty:
     * job position ids joined with ";" (example "p1;p2;"), organization unit ids for Organization
     * executors, or else the first executor's group. A chosen application unit sets the picker's
     * area and manager, and Custom executors validate the step conditions before the picker opens.
     */
    fun processChoosePeopleReassigned(
        nextStepData: NextStepData?,
        currentProcessStepVersion: NextStepData?,
        currentStep: StepExecution?,
        dialogReassigned: DialogReassigned?
    ) {
        if (nextStepData?.userGroupID.isNullOrEmpty()) {
            if (nextStepData?.executor?.executorDetail?.firstOrNull()?.jobPositionID != null) {
                val builder = StringBuilder()
                nextStepData?.executor?.executorDetail?.forEach {
                    builder.append(it.jobPositionID).append(";")
                }
                nextStepData?.userGroupID = builder.toString()
            } else if (nextStepData?.executor?.executorType == EExecutorType.Organization.value) {
                val builder = java.lang.StringBuilder()
                nextStepData?.executor?.executorDetail?.forEach {
                    builder.append(it.organizationUnitID).append(";")
                }
                nextStepData?.userGroupID = builder.toString()
            } else {
                nextStepData?.userGroupID = nextStepData?.executor?.executorDetail?.firstOrNull()?.userGroupID
            }
        }
        val fragmentChooseEmployee = ChooseProcessEmployeeFragment.newInstance(
            null,
            listSelected = nextStepData?.executor?.executorDetail ?: arrayListOf(),
            chooseMode = EnumChooseEmployeeMode.SINGLE_MODE,
            title = getString(R.string.implementer),
            nextStepData = nextStepData,
            chooseEmployeeConsumer = ExecutorDetailSelectedAction(
                data = nextStepData,
                reassigned = dialogReassigned,
                fragment = this
            ),
            removeProcessEmployee = currentStep?.executor?.executorDetail?.firstOrNull()
        )
        val applicationUnitReal = adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }
        if (applicationUnitReal != null) {
            // Selected organization units are stored as JSON in the application unit input
            val applicationUnit: ArrayList<OrganizationEntity> =
                applicationUnitReal.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(
                        it,
                        object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                    )
                } ?: arrayListOf()
            if (applicationUnit.isNotEmpty()) {
                fragmentChooseEmployee.areaID = applicationUnit.first().areaId
                fragmentChooseEmployee.organizationManagerID = applicationUnit.first().organizationUnitID
            }
        }
        if (nextStepData?.executor?.executorType == EExecutorType.Custom.value) {
            mPresenter.validateConditionsStep(nextStepData, adapter?.data, ConditionsLoadedAction(dialogReassigned, this, fragmentChooseEmployee))
        } else {
            navigator.addFragment(R.id.flRoot, fragmentChooseEmployee)
        }
    }

    /**
     * Runs the presenter validation for whichever mode checkButtonBottom chose. A failed check
     * focuses the offending input through processFocusLayoutValidate. In complete mode, a step
     * version with sortOrder 10000 skips validation and saves a Complete action with status 9 for
     * the last visible version.
     */
    private fun processClickSend() {
        try {
            // Xử lý sự kiện gửi quy trình
            if (isDraft || isSend) {
                context?.let {
                    mPresenter.validateSendFirst(adapter?.data, it) {
                        processFocusLayoutValidate(it)
                    }
                }
            }

            // Xử lý sự kiện hành động duyệt quy trình
            if (isApproval) {
                mPresenter.validateSendByAction(adapter?.data, ActionExecutionEnum.Approved.value, mActivity) {
                    processFocusLayoutValidate(it)
                }
            }

            // Xử lý sự kiện hoàn thành quy trình
            if (isComplete) {
                val isSkipLogic = currentProcessStepVersion?.sortOrder == 10000
                if (isSkipLogic) {
                    val listAction = arrayListOf<ListActionData>()
                    val processData = mPresenter.mData
                    val executorLog = processData?.processStepVersion?.lastOrNull { it.isHidden == false }
                    val executor = Executor()
                    listAction.add(
                        ListActionData(executorLog?.processStepVersionID, 9, false, null, executor, "")
                    )
                    saveData(ActionExecutionEnum.Complete.value, listAction)
                } else {
                    mPresenter.validateCompleteProcess(adapter?.data, mActivity) {
                        processFocusLayoutValidate(it)
                    }
                }
            }

            // Xử lý sự kiện chuyển tiếp quy trình
            if (isForward) {
                mPresenter.validateSendByAction(adapter?.data, ActionExecutionEnum.MoveNext.value, mActivity) {
                    processFocusLayoutValidate(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý điều kiện liên quan đến con người
     */
    private fun processConditionPeopleRelate() {
        try {
            val processVersion = mPresenter.mData?.processVersion

            // Cấu hình hiển thị quy trình
            val displayFieldSettings: ArrayList<DisplayFieldSettingEntity> =
                arrayListOf()
            val displayFieldSetting = processVersion?.displayFieldSetting
            // điều kiện của con người
            displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }?.let { displayFieldSettings.addAll(it) }
            var checkUserInOrgParam: CheckUserInOrgParam? = null

            // Lấy cấu hình theo inputCode
            for (displaySetting in displayFieldSettings) {
                // "=" applies when the current user is listed in the setting's values, and "<>"
                // applies when the user is not. Both then add employees when the target code is
                // the all-zero code. Otherwise they change the checked option, or show or hide the
                // target inputs. return@Outside skips to the next selected item when the needed
                // list is missing.
                if (displaySetting.operator == "="
                    && displaySetting.value?.listData?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
                ) {
                    //Lấy danh sách nhân viên trong giá trị được chọn
                    displaySetting.listDataValueSelectItem?.forEach Outside@{ optionSelect ->
                        // Điều kiện theo nhân viên
                        if (displaySetting.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            // Thêm mới nếu chưa có
                            ProcessCommon.addEmployee(optionSelect, listEmployee)
                                ?.let { it1 -> listEmployee.add(it1) }
                        } else {
                            when (displaySetting.resultActionType) {
                                EResultActionType.CHANGE_VALUE.value -> {
                                    if (displaySetting.listDataValueSelectItem == null) return@Outside
                                    // Đổi giá trị lựa chọn
                                    for (configSelect in displaySetting.listDataValueSelectItem!!) {
                                        // Tìm kiếm
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == displaySetting.inputCodeSelect
                                        }?.let { inputConfig ->
                                            // chọn giá trị tương ứng
                                            inputConfig.dataTypeSetting?.listOption?.forEach { obj ->
                                                obj.checkBox = obj.optionID == configSelect.optionID
                                            }
                                        }
                                    }
                                }
                                EResultActionType.SHOW.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = true }
                                    }
                                }
                                EResultActionType.HIDE.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = false }
                                    }
                                }
                            }
                        }
                    }
                }
                if (displaySetting.operator == "<>"
                    && displaySetting.value?.listData?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } == null
                ) {
                    //Lấy danh sách nhân viên trong giá trị được chọn
                    displaySetting.listDataValueSelectItem?.forEach Outside@{ optionSelect ->
                        // Điều kiện theo nhân viên
                        if (displaySetting.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            // Thêm mới nếu chưa có
                            ProcessCommon.addEmployee(optionSelect, listEmployee)
                                ?.let { it1 -> listEmployee.add(it1) }
                        } else {
                            when (displaySetting.resultActionType) {
                                EResultActionType.CHANGE_VALUE.value -> {
                                    if (displaySetting.listDataValueSelectItem == null) return@Outside
                                    // Đổi giá trị lựa chọn
                                    for (configSelect in displaySetting.listDataValueSelectItem!!) {
                                        // Tìm kiếm
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == displaySetting.inputCodeSelect
                                        }?.let { inputConfig ->
                                            // chọn giá trị tương ứng
                                            inputConfig.dataTypeSetting?.listOption?.forEach { obj ->
                                                obj.checkBox = obj.optionID == configSelect.optionID
                                            }
                                        }
                                    }
                                }
                                EResultActionType.SHOW.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = true }
                                    }
                                }
                                EResultActionType.HIDE.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            item.inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = false }
                                    }
                                }
                            }
                        }
                    }
                }
                // For "OfParts" the presenter checks whether the current user belongs to the
                // organization units in the setting. The check runs only if some input allows
                // change, and FieldVisibilityCallback applies the result.
                if (displaySetting.operator == "OfParts") {

                    // Xử lý thuộc về
                    this.adapter?.data?.firstOrNull { item ->
                        item.isAllowChange == true
                    }?.let { inputConfig ->
                        if (checkUserInOrgParam == null) checkUserInOrgParam =
                            CheckUserInOrgParam()
                        if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty()) checkUserInOrgParam!!.listCheckUserInOrg =
                            arrayListOf()
                        val userId = AppPreferences.cacheUser.userID
                        val listOrganizationID: ArrayList<String> = arrayListOf()
                        val checkUserInOrg = ListCheckUserInOrg()
                        displaySetting.value?.listData?.forEach { value ->
                            value.organizationUnitID?.let {
                                listOrganizationID.add(
                                    it
                                )
                            }
                        }
                        checkUserInOrg.userID = userId
                        checkUserInOrg.listOrganizationID = listOrganizationID
                        checkUserInOrgParam?.listCheckUserInOrg?.add(
                            checkUserInOrg
                        )

                        // Kiểm tra người dùng có thuộc đơn vị không
                        if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty() == false) {
                            mPresenter.checkUserInOrg(
                                checkUserInOrgParam!!,
                                FieldVisibilityCallback(displaySetting, this)
                            )
                        }

                    }


                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý vẽ lại khi value truyền vào bị thay đổi
     */
    fun processDrawLayoutWhenSetting(inputConfig: InputConfig) {
        // Clears the changed input's error mark, then runs every display setting attached to this
        // input whose values match the input's current value. Each match shows, hides, changes
        // another input or adds people, and the form is refreshed at the end.
        try {
            //Check dữ liệu xem có lỗi không
            adapter?.data?.find { it.inputCode == inputConfig.inputCode }?.isErrorValidate = null

            //--START THUẬT TOÁN THAY ĐỔI DATA
            if (isActionClick) {
                //Kiểm tra xem list form hiện tại với list data lúc ban đầu có giống nhau không, nếu không giống thì thêm các trường còn thiếu vào list form
                val currentListFormLayoutIsEqualsOldData =
                    listFormLayout.size == mPresenter.mData?.processExecution?.data?.size
                if (mPresenter.mData == null || mPresenter.mData?.processExecution?.data == null || !currentListFormLayoutIsEqualsOldData) {
                    mPresenter.mData?.processExecution?.data?.forEach {
                        if (listFormLayout.none { cd -> it.inputCode == cd.inputCode }) {
                            listFormLayout.add(it)
                        }
                    }
                }
            }
            //--END THUẬT TOÁN THAY ĐỔI DATA

            //lấy dữ liệu từ list data của process mẫu
            val listDisplaySettings = mPresenter.mData?.processVersion?.displayFieldSetting
            if (listDisplaySettings.isNullOrEmpty()) return
            val list =
                mPresenter.mData?.processVersion?.displayFieldSetting?.filter { it.inputCode == inputConfig.inputCode }
                    ?.let {
                        ArrayList(it)
                    }

            // Applies one matched setting: SHOW and HIDE change other inputs' visibility, the
            // all-zero target adds people involved, and any other target has its value changed.
            fun handleDisplayFieldChange(cd: DisplayFieldSettingEntity) {
                //Nếu sự kiện công việc là hiện
                if (cd.resultActionType == EResultActionType.SHOW.value) {
                    mPresenter.processConditionShow(
                        inputConfig,
                        cd,
                        if (isActionClick) listFormLayout else ArrayList(listFormLayout.filter { it.isDisplay != false }),
                        { adapter?.notifyDataSetChanged() }
                    )
                } else if (cd.resultActionType == EResultActionType.HIDE.value) {
                    mPresenter.processConditionHide(
                        inputConfig,
                        cd,
                        if (isActionClick) listFormLayout else ArrayList(listFormLayout.filter { it.isDisplay != false }),
                        { adapter?.notifyDataSetChanged() }
                    )
                } else {
                    //nếu công việc của sự kiện là thêm người liên quan
                    if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                        actionAddPeopleRelate(cd, inputConfig)
                        adapterPeopleInvolved.notifyDataSetChanged()
                    } else {
                        mPresenter.processConditionChangeValue(
                            inputConfig,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                }
            }

            //region Điều kiện để check trường giá trị gì
            //Có phải là dạng phạm vi ứng dụng hoặc nhan viên nhân viên không
            val isApplicationAreaOrEmployees =
                inputConfig.dataType == EDataTypeProcess.ApplicationScope.value ||
                        inputConfig.dataType == EDataTypeProcess.EmployeeType.value
            //Có phải là dạng đơn vị, chức vụ không
            val isUnitOrRole = isApplicationAreaOrEmployees ||
                    inputConfig.dataType == EDataTypeProcess.LineDepartment.value

            //Có phải là dạng ứng dụng đơn vị không
            val isApplicationUnitType =
                inputConfig.dataType == EDataTypeProcess.Organization.value || inputConfig.dataType == EDataTypeProcess.ApplicationUnit.value
            //Có phải là dạng nhân viên chức vụ không
            val isEmployeeRole =
                inputConfig.dataType == EDataTypeProcess.Employee.value || inputConfig.dataType == EDataTypeProcess.JobPosition.value
            //Có phải là dạng ngày giờ không
            val isDateTimeOrNumber =
                inputConfig.dataType == EDataTypeProcess.Date.value || inputConfig.dataType == EDataTypeProcess.DateTime.value
            val isNumber =
                inputConfig.dataType == EDataTypeProcess.Number.value || inputConfig.dataType == EDataTypeProcess.Year.value || inputConfig.dataType == EDataTypeProcess.Decimal.value
            //endregion

            //region check dạng đơn vị, phạm vi ứng dụng
            if (isUnitOrRole) {
                // For scope, employee type and line department, a setting matches when one of its
                // entries has the same ID as the input value. The count only grows inside the loop
                // over checked options, so with no checked option nothing matches.
                list?.filter { itemApplicationScope ->
                    var isMatch = 0
                    inputConfig.dataTypeSetting?.listOption?.filter { option -> option.isChecked }
                        ?.forEach { option ->
                            itemApplicationScope.value?.listData?.forEach {
                                if (inputConfig.inputValue?.ID == it.ID) {
                                    isMatch++
                                }
                            }
                        }
                    isMatch > 0
                }
                    ?.forEach { cd ->
                        handleDisplayFieldChange(cd)
                    }
            }
            //endregion

            //region check dạng lựa chọn
            else if (isApplicationUnitType || isEmployeeRole || isDateTimeOrNumber || isNumber || list == null) {
                //Các dạng này không cần xử lý theo lựa chọn
                list?.forEach { cd ->
                    handleDisplayFieldChange(cd)
                }
            } else {
                // Choice inputs match when a checked option's optionID appears in the setting's
                // entries. Example: checked b and a setting listing b and c gives a match, while a
                // setting listing only c does not.
                list.filter { itemSelected ->
                    var isMatch = 0
                    inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { r ->
                        itemSelected.value?.listData?.forEach {
                            if (r.optionID == it.optionID) {
                                isMatch++
                            }
                        }
                    }
                    isMatch > 0
                }
                    .forEach { cd ->
                        handleDisplayFieldChange(cd)
                    }
            }
            //endregion


            //Ẩn các trường đang không hiện và cập nhật lại giá trị
            if (isActionClick.not()) {
                listFormLayout.filter { it.isDisplay == false }.forEach {
                    it.isShow = false
                }
            }
            adapter?.notifyDataSetChanged()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Xử lý khi chọn người liên quan cho trường từ trước
     */
    fun processEmployee(item: InputConfig, arrayList: ArrayList<ProcessEmployee>) {
        try {
            item.inputValue ?: run {
                item.inputValue = InputValue(listData = arrayList)
                adapter?.notifyDataSetChanged()
                return
            }
            item.inputValue?.listData = arrayList
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hành động scoll và focus vào trường check validate bị lỗi
     */
    fun processFocusLayoutValidate(inputConfig: InputConfig?) {
        val index = adapter?.data?.indexOf(inputConfig)
        adapter?.data?.find { it.inputCode == inputConfig?.inputCode }?.isErrorValidate = true
        index?.let { adapter?.notifyItemChanged(it) }
        index?.let {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).smoothScrollToPosition(it)
        }
    }


    /**
     * Opens the system file chooser for currentItem once storage or media read permission is
     * granted. The result goes to onFilePickResult. A denied permission does nothing.
     */
    private fun processOpenAttach(item: InputConfig) {
        try {
            this.currentItem = item

            fun processPermission(permission: Permission) {
                if (permission.granted) {
                    //Cho phép mở
                    val openFile = MISACommon.createIntentChooseFile()
                    try {
                        startForResultFile.launch(openFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            val function = {
                RxPermissions(this)
                    .requestEachCombined(*if (Build.VERSION.SDK_INT >= 33) arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ) else arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        processPermission(it)
                    }
                Unit
            }

            //Kiểm tra quyền lưu trữ
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    function,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                mActivity.requestPermissions(
                    function,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processOpenAttachment(item: InputConfig) {
        try {
            // Documents with a public sign request are signed outside the app
            if (item.dataTypeSetting?.DocumentPublicSignRequest?.id?.isNotEmpty() == true) {
                val content = getString(R.string.notification_chat)
                val titleMessage = getString(R.string.process_message_wesign)
                val warning = WarningProcessDialog(titleMessage, content) { isOpen ->
                    if (isOpen) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl)))
                    }
                }
                warning.show(parentFragmentManager)
            } else {
                // For ordinary documents, the user chooses gallery, camera or file, and each path
                // sets currentItem to this input.
                BottomSheetChooseFile.newInstance {
                    when (it) {
                        EChooseFile.GALLERY -> processOpenGallery(item)
                        EChooseFile.CAMERA -> processOpenCamera(item)
                        EChooseFile.ATTACHMENT -> processOpenAttach(item)
                        else -> {}
                    }
                }.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same camera flow as for comments, but the result goes to onCaptureImageResult and is
     * attached to the form input.
     */
    private fun processOpenCamera(item: InputConfig) {
        currentItem = item
        try {
            mActivity.requestPermissionCameras {
                captureImageFile = MISACommon.getImageUrlPng()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResult.launch(intent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens a single-image picker after camera and storage or media permissions.
     * ImageCaptureHandler attaches the chosen image to the input.
     */
    private fun processOpenGallery(item: InputConfig) {
        currentItem = item
        try {
            val galleryPickAction = {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(), EChooseImageType.SINGLE
                ).setDoneConsumer(ImageCaptureHandler(item, this))
                    .show(parentFragmentManager, null)
            }

            var permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            }
            mActivity.requestPermissions(
                { galleryPickAction.invoke() },
                *permissions
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Rebuilds the header area from the loaded data: people involved for the current step, the
     * step summary (parallel groups shown once), the "more steps" label and the header's
     * visibility and color. It also picks the step shown first, marking a fallback step active
     * when none is.
     */
    private fun processPeopleRelate() {
        try {
            listEmployee.clear()

            mPresenter.mData?.peopleInvolved?.filter { it.processStepID == currentStepExecution?.processStepID }
                ?.forEach { listEmployee.add(it) }

            //lấy danh sách người liên quan của current stepExecution
            checkViewMorePeoRelate()
            val listStep: ArrayList<StepExecution?> = mPresenter.mData?.stepExecution?.filterTo(arrayListOf<StepExecution?>()) {
                it.isActive == true && it.executorID == AppPreferences.cacheUser.userID
            } ?: if (mPresenter.mData?.stepExecution?.filter { it.isActive == true }.isNullOrEmpty()) {
                arrayListOf<StepExecution?>(mPresenter.mData?.stepExecution?.lastOrNull())
            } else {
                arrayListOf<StepExecution?>(
                    mPresenter.mData?.stepExecution?.find { it.isActive == true } ?: StepExecution()
                )
            }

            listStepExecution.clear()
            listStep.firstOrNull()?.let {
                listStepExecution.add(it)
            }

            fun activeGroupId() = mPresenter.mData?.stepExecution?.find { it.isActive == true }?.parallelStepGroupID

            if (mPresenter.mData?.stepExecution?.find { it.parentProcessStepID == null && it.parallelStepGroupID == activeGroupId() && it.isActive == true } != null) {
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).visible()
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).isVisible =
                    (mPresenter.mData?.stepExecution?.count { it.isActive == true } ?: 0 > 1)
            }

            // The label counts the other top-level steps in the active parallel group. Example: a
            // group of 3 shows 2, and a group of 1 gives 0, which hides the label.
            if (mPresenter.mListStepExecution.find { it.isActive == true && it.parallelStepGroupID != null } != null) {
                val count =
                    mPresenter.mData?.stepExecution?.count { it.parentProcessStepID == null && it.parallelStepGroupID == activeGroupId() }
                        ?.minus(1)
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).text =
                    getString(R.string.more_people_process, count.toString())
                if (count ?: 0 == 0) {
                    view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
                }
            } else {
                view!!.findViewById<TextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        (mPresenter.mData?.stepExecution?.count { it.isActive == true }
                            ?.minus(1)).toString()
                    )
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
            }

            // A cancelled execution shows the header only when it has steps, and any other status
            // shows it unless the execution is a draft.
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                mPresenter.mData?.stepExecution?.forEach {
                    listStep.add(it)
                }
                view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    listStep.isNotEmpty()
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Draft.code
            }

            if (mPresenter.mData?.stepExecution?.none { it.isActive == true } == true) {
                if (listStepExecution.isEmpty()) {
                    // Case đặc biệt trong trường hợp qtr bị từ chối mà không có bước nào trong sq đang active
                    val lastStep = if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                        mPresenter.mData?.stepExecution?.lastOrNull {
                            it.isHidden == false && it.processStepExecutionStatus in arrayOf(
                                EnumProcessStepExecutionStatus.Rejected.value,
                                EnumProcessStepExecutionStatus.RejectAndFinish.value
                            )
                        }
                    } else {
                        mPresenter.mData?.stepExecution?.lastOrNull {
                            it.isHidden == false
                        }
                    }
                    lastStep?.let { step ->
                        step.isActive = true
                        listStepExecution.add(step)
                    }
                }
            } else if (listStepExecution.isEmpty()) {
                val step = mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }
                step?.let { listStepExecution.add(it) }
            }

            view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep)
                .setBackgroundResource(
                    if (mPresenter.mData?.processExecution?.status == EnumCurrentStepStatus.Agreed.value) {
                        R.drawable.bg_done_border_radius
                    } else {
                        R.drawable.bg_blue_border_radius
                    }
                )
            val listPreview = arrayListOf<Any>()

            (mPresenter.mListStepExecution.ifEmpty {
                mPresenter.mData?.stepExecution
            })?.let { steps ->
                val tempSteps = steps.toMutableList()
                // Steps up to the last active one are marked isShow. The current step execution is
                // marked current and focused, and advisor details are highlighted for the step's
                // executor, the advisor, or steps no longer waiting.
                val lastStepActive = tempSteps.findLast { it.isActive == true }

                val visibleSteps =
                    tempSteps.filter { it.isHidden == false }.toMutableList()
                //set isShow
                visibleSteps.forEachIndexed { i, item ->
                    item.isShow = i <= tempSteps.indexOf(lastStepActive)
                    currentStepExecution?.processStepExecutionID?.let { processStepExecutionID ->
                        item.isCurrent =
                            currentStepExecution?.processStepExecutionID == item.processStepExecutionID
                        item.isFocus =
                            currentStepExecution?.processStepExecutionID == item.processStepExecutionID
                    }
                }

                steps.forEach {
                    it.listAdvisors?.forEach { advisors ->
                        advisors.listAdvisoryDetails?.forEach { advisDetail ->
                            advisDetail.isHighlight =
                                it.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID
                                        || advisDetail.advisorID == AppPreferences.cacheUser.userID
                                        || it.processStepExecutionStatus != EnumProcessStepExecutionStatus.WaitingToExecute.value
                        }
                    }
                }

                currentStepExecution?.let {
                    it.isFocus = true
                }

                // View trạng thái = step
                if (mProcessStepExecutionId == null) {
                    val listStepGroup = mPresenter.mData?.listStepGroup ?: arrayListOf<StepGroup>()
                    listStepGroup.forEach { stepGroup ->
                        stepGroup.steps = visibleSteps.filterTo(arrayListOf()) {
                            it.parallelStepGroupID == stepGroup.stepGroupID
                        }
                        stepGroup.steps.forEach {
                            it.isFocus = currentStepExecution?.processStepID == it.processStepID
                        }
                        stepGroup.buildStatus()
                    }

                    visibleSteps.forEach {
                        if (listStepExecution.any { step1 ->
                                step1.processStepID == it.processStepID
                            }) {
                            if (!it.parallelStepGroupID.isNullOrEmpty()) {
                                val listGroup =
                                    listStepGroup.find { stepGroup ->
                                        stepGroup.stepGroupID == it.parallelStepGroupID
                                    }
                                if (listGroup != null && !listPreview.contains(listGroup)) {
                                    listPreview.add(listGroup)
                                    return@forEach
                                }
                            }
                            listPreview.add(it)
                        }
                    }
                } else {
                    //view step
                    listPreview.addAll(listStepExecution)
                }
            }

            adapterRequest.items = listPreview
            view!!.findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
            adapterRequest.notifyDataSetChanged()

            // People involved can be edited only in the whole-process view of an open execution,
            // and only by a draft's author or the first executor of the active step.
            if (mProcessStepExecutionId == null
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code
            ) {
                if (isDraft) {
                    peopleInvolvedHolder?.isClick = true
                    adapterPeopleInvolved.notifyDataSetChanged()
                } else if (mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                        AppPreferences.cacheUser.userID, true
                    )
                ) {
                    peopleInvolvedHolder?.isClick = true
                    view!!.findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                    adapterPeopleInvolved.notifyDataSetChanged()
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads connected project data when some input is a connection master, then reloads the linked
     * fields by id.
     */
    private fun processProjectInfo() {
        val isHasMaster = listFormLayout.firstOrNull { item -> item.settingConnect?.isMaster == true } != null
        if (isHasMaster) {
            ProcessApiUtils.getProcessResourceProject(listFormLayout = listFormLayout) {
                adapter?.notifyDataSetChanged()
                getProcessResourceProjectByID()
            }
        }
    }

    /**
     * Director-management executors need their candidate users loaded before the reassign dialog
     * opens, and ReassignedEmployeesHandler takes over. Other executor types open the dialog
     * directly.
     */
    private fun processReassigned(
        currentData: NextStepData? = null,
        currentStepExecution: StepExecution? = null
    ) {
        try {
            val isDirectorManagement =
                currentData?.executor?.executorType == EExecutorType.DirectorManagerment.value
            if (isDirectorManagement)
                ProcessApiUtils.getUsersByOption(
                    currentData!!,
                    ReassignedEmployeesHandler(currentData, this, currentStepExecution)
                )
            else
                showDialogReassigned(currentData, currentStepExecution)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the action for a possible retry, then routes the save. A draft that completes uses
     * saveProcessComplete as a create, CreateProcess uses saveProcessSend, and every other action
     * uses sendProcessByActionType. All three send listEmployee and the adapter's shown inputs.
     */
    fun saveData(
        typeAction: Int,
        listActionData: ArrayList<ListActionData>,
        ignorePostToNewsfeed: Boolean = false
    ) {
        this.typeAction = typeAction
        this.listActionData = listActionData
        if (isDraft && typeAction == ActionExecutionEnum.Complete.value) {
            mPresenter.saveProcessComplete(
                ignorePostToNewsfeed,
                listEmployee,
                adapter?.getData(),
                ActionExecutionEnum.CreateProcess.value,
                listActionData
            )
        } else {
            if (typeAction == ActionExecutionEnum.CreateProcess.value) {
                mPresenter.saveProcessSend(
                    ignorePostToNewsfeed,
                    listEmployee,
                    adapter?.getData(),
                    ActionExecutionEnum.CreateProcess.value,
                    listActionData
                )
            } else {
                mPresenter.sendProcessByActionType(
                    ignorePostToNewsfeed,
                    listEmployee,
                    adapter?.getData(),
                    typeAction,
                    listActionData,
                    null,
                    null
                )

            }

        }
    }


    /**
     * Posts the composed comment after any attachment upload finishes. Nothing is posted when
     * there is neither an upload nor text. The body is plain text without mentions and mention
     * HTML otherwise. Four calls are possible (insert, insert child, update, update child), chosen
     * by isEditComment and parentCommentId, with 1 for inserts and 2 for updates as passed to the
     * presenter.
     */
    private fun sendComment(it: View) {
        try {
            MISACommon.disableView(it)
            var commentHtml: String? = ""
            if (!requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                    .trim().isNullOrEmptyOrBlankValue()
            ) {
                commentHtml = MISACommon.convertCommentMentionToCommentHtml(
                    mActivity,
                    requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim(),
                    listMentionTemp
                ).trim()
            }
            val listTagUserCommentModel = ArrayList<TagUser>()
            listMentionTemp.forEach { item ->
                listTagUserCommentModel.add(
                    TagUser(
                        item.userID ?: "",
                        item.email ?: "",
                        item.fullName ?: ""
                    )
                )
            }

            uploadFile { dataUpload ->
                if (dataUpload != null || !requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                        .isNullOrEmptyOrBlankValue()
                ) {
                    // With an upload, the list holds the new file plus any existing edited
                    // attachment, which is marked with state 3. Without an upload, only the
                    // existing attachment is sent, or null when there is none.
                    var listAttachment = ArrayList<ProcessCommentAttachment>()
                    listAttachment.add(
                        ProcessCommentAttachment(
                            1,
                            null,
                            dataUpload?.fileID,
                            dataUpload?.fileID,
                            dataUpload?.fileName,
                            dataUpload?.fileSize?.toInt() ?: 0,
                            dataUpload?.fileType,
                            null,
                            dataUpload?.uploadDate,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                    if (attachmentOfCommentNeedEdit != null) {
                        listAttachment.add(attachmentOfCommentNeedEdit!!)
                        if (dataUpload != null) {
                            attachmentOfCommentNeedEdit!!.state = 3
                        }
                    }
                    Log.d("jdoe", "$isEditComment $parentCommentId")
                    if (!isEditComment) {
                        //add new comment
                        if (parentCommentId == null) {
                            mPresenter.insertComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                1,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml.orEmpty(),
                                AddCommentCallback(
                                    this,
                                    dataUpload
                                )
                            )
                        } else {
                            // add reply comment
                            mPresenter.insertChildComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                1,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml.orEmpty(),
                                AddReplyCommentCallback(
                                    this,
                                    dataUpload
                                )
                            )
                        }
                    } else {
                        if (parentCommentId == null) {
                            //edit comment
                            mPresenter.updateComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                2,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml.orEmpty(),
                                EditParentCommentCallback(
                                    this,
                                    commentHtml,
                                    dataUpload
                                )
                            )
                        } else {
                            mPresenter.updateChildComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                2,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml.orEmpty(),
                                EditCommentCallback(
                                    this,
                                    commentHtml,
                                    dataUpload
                                )
                            )
                        }

                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Saves people-involved changes for the current step. Each item is stamped with the step id,
     * and a new entry is built from it. Entries without a full name are sent as MAIL_LIST sources,
     * and the rest as LIST_EMPLOYEE. onSuccessSaveListPeopleInvolve reloads the screen.
     */
    fun sendPeopleInvolve(newListEmployee: ArrayList<ProcessEmployee>) {
        val listEmployee = ArrayList<ProcessEmployee>()
        getCurrentStepProcess()
        newListEmployee.forEach { item ->
            item.processStepID = currentStepExecution?.processStepID
            listEmployee.add(
                ProcessEmployee(
                    userID = item.userID,
                    fullName = item.fullName,
                    Email = item.Email,
                    officeEmail = item.officeEmail,
                    contactEmail = item.contactEmail,
                    processStepID = item.processStepID,
                    sourceType = if (item.fullName.isNullOrEmpty()) ESourceType.MAIL_LIST.value else ESourceType.LIST_EMPLOYEE.value,
                    processExecutionID = mPresenter.mData?.processExecution?.processExecutionID,
                    state = item.state,
                )
            )
        }
        mPresenter.saveListPeopleInvolve(listEmployee)
    }


    /**
     * Accepts a file with a name, a readable file, an allowed extension and fewer than 10,000,000
     * bytes, and shows it as the comment attachment in place of any image preview. Example: a 12
     * MB file is rejected with a toast. Dismissing the chooser refocuses the input.
     */
    private fun showChooseFile() {
        MISACommon.showChooseFileDialogV2(mActivity, consumerDismissDialog = {

            enableWriteComment(true)
            requireView().findViewById<EditText>(R.id.edtComment).let { MISACommon.setFocusDelay(mActivity, it) }
            isChoosingAttactment = false

        }, consumer = { file: File, _: Uri, file2: FileModel ->
            if (!file2.fileName.isNullOrEmpty()
                && file2.file != null && ProcessCommon.extensionInvalid(file2.fileName!!)
                && (file2.file?.length() ?: 0L)  < 10_000_000) {

                fileAttachComment = file2
                enableWriteComment(true)
                requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFileName).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvFileName).text = file2.fileName


                requireView().findViewById<EditText>(R.id.edtComment).let { MISACommon.setFocusDelay(mActivity, it) }
                isChoosingAttactment = false

            } else {
                MISACommon.showToastError(
                    mActivity, resources.getString(R.string.invalid_file), 0);
            }
        })
    }

    /**
     * Opens the real composer. Mentions and attachments are cleared first, and a reply to another
     * user's comment is pre-filled with a non-clickable mention built from tag HTML, which also
     * becomes listMentionTemp. The banner shows the replied name and body, and the keyboard
     * appears after 300 ms.
     */
    internal fun showCommentTyping(isReply: Boolean, commentNeedReply: ProcessComment?) {
        listMentionTemp.clear()
        imageAttachComment = null
        fileAttachComment = null
        requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.GONE
        //layout trả lời
        if (isReply && commentNeedReply?.userID != AppPreferences.cacheUser.userID) {
            //mention trong reply
            val mention: MentionUser? = getMentionUserReply(commentNeedReply!!)
            mention?.let {
                listMentionTemp = MISACommon.buildMentionNoClickable(
                    requireView().findViewById(R.id.edtComment),
                    "<p><span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"@\" data-mention-value=\"${it.fullName ?: ""
                    }\" data-id=\"[object Object]\"><span contenteditable=\"false\"><span class=\"tag-user\" user-id=\"${it.userID ?: ""
                    }\" user-fullname=\"${it.fullName ?: ""
                    }\" user-email=\"${it.email ?: ""
                    }\">&nbsp;${it.fullName ?: ""
                    }</span></span></span> </p>",
                    mActivity,
                    null,
                    R.color.textBlue
                )
                requireView().findViewById<EditText>(R.id.edtComment).text.insert(requireView().findViewById<EditText>(R.id.edtComment).text.length, " ")
                requireView().findViewById<EditText>(R.id.edtComment).setSelection(requireView().findViewById<EditText>(R.id.edtComment).text.length)
            }
        }
        else {
            requireView().findViewById<EditText>(R.id.edtComment).setText("")

        }
        requireView().findViewById<ConstraintLayout>(R.id.ctCommentLayoutMustReply).visibility =
            if (isReply) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCommentUserNameReply).text = Html.fromHtml(
            String.format(
                "<b>%s</b>", commentNeedReply?.fullName
            )
        )
        if (commentNeedReply?.body.isNullOrEmptyOrBlankValue()) {
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvContentReply).apply {
                if (MISACommon.hasMention(commentNeedReply?.body ?: "")) {
                    MISACommon.buildMentionForRequest(
                        this,
                        commentNeedReply?.body ?: "",
                        mActivity,
                        null,
                        R.color.textBlue,
                        true
                    )
                    val spannable =
                        SpannableString.valueOf(requireView().findViewById<TextView>(R.id.tvContentReply).text);
                    ViewUtils.addSmiles(this@ProcessDetailFragment.context, spannable)
                    requireView().findViewById<TextView>(R.id.tvContentReply).text = spannable
                } else {
                    // The body is decoded twice. "<3" becomes "(l)" so the second decode does not
                    // read it as a tag, and newlines become <br>. Doubled newlines are then
                    // collapsed and smileys added.
                    val spannable =
                        SpannableString.valueOf(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(
                                    commentNeedReply?.body ?: "",
                                    FROM_HTML_MODE_LEGACY
                                ).toString().replace("<3", "(l)").replace("\n", "<br>"),
                                FROM_HTML_MODE_LEGACY
                            ).toString()
                                .replace("\n\n", "\n")
                        )
                    ViewUtils.addSmiles(
                        requireView().findViewById<TextView>(R.id.tvContentReply).context,
                        spannable
                    )
                    requireView().findViewById<TextView>(R.id.tvContentReply).text =
                        spannable.removeSuffix("\n")
                }
            }
        }
        Handler().postDelayed({
            requireView().findViewById<EditText>(R.id.edtComment).let { MISACommon.showKeyboardWithEditText(it) }
        }, 300)
        requireView().findViewById<EditText>(R.id.edtComment).post { requireView().findViewById<EditText>(R.id.edtComment).requestFocus() }

    }

    internal fun showDialogReassigned(
        currentStepVersion: NextStepData?,
        b: StepExecution?
    ) {
        // The step handler needs the dialog, so a holder is filled right after the dialog is
        // built.
        val reassigned = Ref.ObjectRef<DialogReassigned?>()
        reassigned.element = DialogReassigned.newInstance(
            getString(R.string.assign_process),
            getString(R.string.step_process),
            ResponseNextStep(nextStepData = arrayListOf(currentStepVersion ?: NextStepData())),
            ReassignStepHandler(reassigned, this, currentStepVersion ?: NextStepData(), b ?: StepExecution())
        ) { note, nextStepCurrent ->
            // The new executor is the one chosen on the first next step of the dialog's result.
            val param = ReassignProcessParam(
                note = note,
                processExecutionID = b?.processExecutionID,
                StepExecutionID = b?.processStepExecutionID,
                executor = nextStepCurrent.nextStepData?.firstOrNull()?.executor
            )
            mPresenter.reassignProcess(param, ResignSuccessCallback(this))
        }
        reassigned.element?.show(parentFragmentManager, null)
    }

    // region showEditAdvisoryOpinionBottomSheet
    internal fun showEditAdvisoryOpinionBottomSheet(
        b: AdvisorObj,
        selectedPersons: List<ProcessEmployee> = emptyList<ProcessEmployee>(),
        notes: String? = null
    ) {
        val ad = DialogAdvisor.newInstance(
            tvTitleDialog = "Tham mưu", // Tên bottom sheet mặc định
            notes = notes, // Giá trị mặc định cho lý do tham mưu
            persons = emptyList(), // Danh sách ban đầu của người được tham mưu
            clickChooseMember = { orgPersons, note ->
                val selectedUser = ProcessEmployee(AppPreferences.cacheUser.userID)
                navigator.addFragment(
                    R.id.flRoot,
                    ChooseProcessEmployeeFragment.newInstance(
                        inputConfig = null,
                        listSelected = ArrayList(orgPersons),
                        chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                        title = "Người tham mưu",
                        chooseEmployeeConsumer = AdvisoryEmployeeCallback(this, b, note),
                        removeProcessEmployee = selectedUser
                    )
                )
            },
            callback = { listCurrent, listAdded, listRemoved, note ->
                // Xử lý khi người dùng nhấn "Tham mưu"
                val updateAdvisorParam = UpdateAdvisorParam(
                    advisorTopicID = b.advisorTopicID,
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processExecutionID = currentStepExecution?.processExecutionID,
                    advisorTopicName = note,
                    listAdvisorers = listCurrent,
                    listAddAdvisorers = listAdded,
                    listRemoveAdvisorers = listRemoved
                )
                mPresenter.updateAdvisor(updateAdvisorParam)
            },
        )
        ad.orgPersons.clear()
        b.listAdvisoryDetails?.forEach {
            val employee = ProcessEmployee()
            employee.userID = it.advisorID
            employee.fullName = it.advisorName
            ad.orgPersons.add(employee)
        }
        if (selectedPersons.isNotEmpty()) {
            ad.persons.clear()
            ad.persons.addAll(selectedPersons)
        } else {
            ad.persons.clear()
            ad.persons.addAll(ad.orgPersons)
        }
        if (notes != null)
            ad.notes = notes
        else
            ad.notes = b.advisorTopicName
        ad.show(childFragmentManager, null)
    }
    // endregion

    // region show bottom sheet
    internal fun showRequestAdvisoryOpinionBottomSheet(
        selectedPersons: List<ProcessEmployee> = emptyList<ProcessEmployee>(),
        notes: String? = null
    ) {
        val ad = DialogAdvisor.newInstance(
            tvTitleDialog = "Tham mưu", // Tên bottom sheet mặc định
            notes = notes, // Giá trị mặc định cho lý do tham mưu
            persons = emptyList(), // Danh sách ban đầu của người được tham mưu
            clickChooseMember = { orgPersons, note ->
                val selectedUser = ProcessEmployee(AppPreferences.cacheUser.userID)
                navigator.addFragment(
                    R.id.flRoot,
                    ChooseProcessEmployeeFragment.newInstance(
                        inputConfig = null,
                        listSelected = ArrayList(orgPersons),
                        chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                        title = "Người tham mưu",
                        chooseEmployeeConsumer = AdvisoryOpinionCallback(this, note),
                        removeProcessEmployee = selectedUser
                    )
                )
            },
            callback = { listCurrent, _, _, note ->
                // Xử lý khi người dùng nhấn "Tham mưu"
                val insertAdvisorParam = InsertAdvisorParam(
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processExecutionID = currentStepExecution?.processExecutionID,
                    advisorTopicName = note,
                    listAdvisorers = listCurrent
                )
                mPresenter.insertAdvisor(insertAdvisorParam)
            },
        )
        ad.persons.clear()
        ad.persons.addAll(selectedPersons)
        ad.show(childFragmentManager, null)
    }
    /**
     * Hides content and the bottom bar while loading.
     */
    private fun startShimmer() {
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).gone()
        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

    /**
     * The bottom bar comes back only when checkButtonBottom set one of the mode flags, so that
     * method has to run before this one, as it does in onSuccessProcessExecutionByID.
     */
    private fun stopShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visible()

        if (isComplete || isDraft || isSend || isApproval || isForward || isAdvisor) {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
        }else{
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        }

    }

    /**
     * Sets up the screen in order: keyboard pans instead of resizing, delayed listeners after 500
     * ms, EventBus registration once, and the options icon disabled until data arrives. The bundle
     * is read before getData, since the request needs mIdProcess, and the lists, listeners,
     * mentions and composer are wired after it.
     */
    override fun initView(view: View) {
        try {
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            isHideKeyBroadWhenTouchOutSiteEditText = false

            val fragment : ProcessDetailFragment = this

            Handler().postDelayed( {
                this.initViewDelayed(fragment)
            } , 500)


            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = false

            getDataBundle()

            //init Recycler view người liên quan
            initRvPeopleInvolved()

            //call api lấy data
            getData(true)
            //init recycle vỉew
            initRecyclerview()
            //hide option comment
            hideShowOptionComment(isShow = false)
            // init rv Activity
            initRcvActivity()
            //init request
            initRequest()
            initListener()
            //check show bottom
            checkButtonBottom()
            //init rv mention user
            initRvMention()
            //init avata comment
            initAvatar()
            //init permission
            getProcessPremission()

            initLayoutTypingComment()

            //call api permission
            ProcessApiUtils.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * Puts a posted comment into the log. A new top-level comment goes to the top and the list
     * scrolls there, an edited one is updated in place, a reply in a thread updates the child, and
     * a reply to another user's comment is appended to its parent with the child count raised.
     * Reply and edit state is then cleared.
     */
    fun updateListAfterAddComment(newComment: ProcessComment?, result: DataUploadFileEntity?) {
        try {
            if (result != null && newComment != null) {
                newComment.commentAttachments = arrayListOf(
                    ProcessCommentAttachment(
                        null, null,
                        result.fileID, result.fileID, result.fileName, null,
                        result.fileType
                    )
                )
            }

            isChoosingAttactment =  false
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            //add vào list success
            newComment?.let {
                if (!isReplying) {
                    if (newComment.parentCommentID == null) {
                        var comment =
                            allActivityList.find { it is ProcessComment && it.commentID == newComment.commentID }
                        //nếu đang edit -> tìm và thay thế data
                        if (comment == null) {
                            //thêm comment vào đầu list activity
                            allActivityList.add(0, it)
                            //thêm tiếp 1 item
                            adapterActivity.notifyItemInserted(0)
                            requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post(Runnable {
                                requireView().findViewById<RecyclerView>(
                                    R.id.rvAllActivity
                                ).smoothScrollToPosition(0)
                            })
                        } else {
                            val index = allActivityList.indexOf(comment)
                            (allActivityList[index] as ProcessComment).body = it.body
                            (allActivityList[index] as ProcessComment).commentAttachments =
                                it.commentAttachments
                            adapterActivity.notifyItemChanged(index)
                        }

                    } else { // reply ở trong list
                        var parent =
                            allActivityList.find { it is ProcessComment && it.commentID == newComment.parentCommentID } as ProcessComment
                        var item = parent.commentChilds?.find { it.commentID == newComment.commentID }
                        item?.body = newComment.body
                        item?.commentAttachments = newComment.commentAttachments
                        adapterActivity.notifyItemChanged(allActivityList.indexOf(parent))
                    }
                } else {
                    var indexPar = allActivityList.indexOfFirst {
                        it is ProcessComment && it.commentID == parentCommentId
                    }
                    Log.d("jdoe", indexPar.toString())
                    if (indexPar != -1) {
                        val parent = (allActivityList[indexPar] as ProcessComment)
                        //thêm child vào list
                        parent.commentChilds?.add(it)
                        //tăng total child
                        parent.totalCommentChild = (parent.totalCommentChild ?: 0) + 1

                        adapterActivity.notifyItemChanged(indexPar)
                    }
                }

                isReplying = false
                isEditComment = false
                parentCommentId = null
                processCommentId = null
                attachmentOfCommentNeedEdit = null
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies an edit to a top-level comment or to a child inside its parent. The attachment list
     * is replaced with the uploaded file, or set to null when nothing was uploaded, and the reply
     * and edit state is cleared.
     */
    fun updateListAfterEditComment(content : String?, commentID : String?, parentCommentID : String?, result: DataUploadFileEntity?) {
        try {

            val attachments = if(result != null) {
                arrayListOf(ProcessCommentAttachment(null, null,
                    result.fileID, null,
                    result.fileName, null, result.fileType))
            } else null
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            if(!isReplying) {
                if(parentCommentID == null) {
                    var comment = allActivityList.find { it is ProcessComment && it.commentID == commentID }
                    //nếu đang edit -> tìm và thay thế data
                    val index = allActivityList.indexOf(comment)
                    (allActivityList[index] as ProcessComment).body = content
                    (allActivityList[index] as ProcessComment).commentAttachments = attachments
                    adapterActivity.notifyItemChanged(index)

                } else { // reply ở trong list
                    var parent = allActivityList.find { it is ProcessComment && it.commentID == parentCommentID} as ProcessComment
                    var item = parent.commentChilds?.find { it.commentID == commentID }
                    item?.body = content
                    item?.commentAttachments = attachments
                    adapterActivity.notifyItemChanged(allActivityList.indexOf(parent))
                }
            }

            isReplying = false
            isEditComment = false
            parentCommentId = null
            processCommentId = null
            attachmentOfCommentNeedEdit = null
        } catch (e : Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Uploads the comment image, or else the file, behind a loading dialog and passes the result
     * on. With no attachment the callback gets null immediately.
     */
    private fun uploadFile(onUploaded : (file : DataUploadFileEntity?) -> Unit) {

        if(imageAttachComment != null || fileAttachComment != null) {
            showDialogLoading()

            mPresenter.uploadFile( if(imageAttachComment != null) imageAttachComment else fileAttachComment) { result ->
                //thực hiện ẩn loading
                hideDialogLoading()

                onUploaded(result)
            }
        } else {
            hideDialogLoading()

            onUploaded(null)

        }

    }

    /**
     * Hides "show more" once the adapter holds as many items as the server total. Example: total
     * 45 with 40 loaded keeps it visible.
     */
    private fun validateButtonShowMoreActivity(total : Int) {
        try {
            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = if(total == adapterActivity.itemCount) View.GONE else View.VISIBLE
        } catch (e : Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the note for the last parallel branch and validates the send again with the
     * last-branch flag set.
     */
    override fun completeLastParallel(notes: String?, actionType: Int?) {
        lastParallelReason = notes
        mPresenter.validateSendByAction(adapter?.data, actionType, mActivity, true)
    }

    override fun deleteAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun deleteAdvisorSucceed() {

        getData(true)
    }

    override fun executeAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun executeAdvisorSucceed() {

        getData(true)
    }

    override fun getProcessExecutionByIDFail() {

        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }


    override fun insertAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun insertAdvisorSucceed() {
        getData(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Posting to the newsfeed failed. Trying again repeats the same save with the post, and the
     * other choice repeats it with ignorePostToNewsfeed, so the step still completes.
     */
    override fun onErrorSystemNewFeed() {
        val bundle = DialogConfirm.newInstance(
            getString(R.string.intro_title_4), getString(R.string.error_system_newfeed_process),
            getString(
                R.string.try_again
            ),
            getString(R.string.complete_step_process), {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), false)
            }, {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), true)
            }, false
        )
        bundle.show(parentFragmentManager)
    }

    override fun onFailPermissionConnect() {
        WarningProcessDialog(
            getString(R.string.process_no_connect_accounting),
            getString(R.string.notification)
        ).show(parentFragmentManager)
    }

    /**
     * Without newsfeed permission a warning is shown, and closing it without confirming leaves the
     * screen.
     */
    override fun onNoPermissionNewFeed() {
        WarningProcessDialog(
            getString(R.string.no_post_newfeed_process),
            getString(R.string.intro_title_4)
        ) { isConfirmed ->
            if (!isConfirmed) {
                mActivity.onBackPressed()
            }
        }.show(parentFragmentManager, null)
    }

    /**
     * Subcode 404 shows one message and any other code another, and the screen is left either way.
     */
    override fun onNoPermissionView(subCodeDetail: Int) {
        if (subCodeDetail == 404) {
            showMessage(getString(R.string.process_no_permission))
        } else showMessage(getString(R.string.no_permission_view_process))
        mActivity.onBackPressed()
    }

    @Subscribe
    fun onReload(event: OnReloadProcess) {
        bottomStep?.dismissAllowingStateLoss()
        // Reloading waits 1000 ms after the bottom sheet is dismissed; a screen closed by then (the request was sent) has nothing to reload.
        Handler().postDelayed({
            if (view == null) return@postDelayed
            getData(true)
            if (isEdit) {
                isEdit = false
                val mission = mPresenter.mData?.stepExecution?.firstOrNull()
                // After an edit, leave the screen when there are several step executions or the
                // first step execution is not active.
                if ((mPresenter.mData?.stepExecution?.size ?: 0) > 1 || mission?.isActive != true) {
                    mActivity.onBackPressed()
                }
                // With exactly one step execution and a active first step execution, go on to execute the
                // step.
                if (mission?.isActive == true && (mPresenter.mData?.stepExecution?.size
                        ?: 0) == 1
                ) {
                    requireView().findViewById<View>(R.id.rlCurrentStep).performClick()
                }
            }
        }, 1000)
    }

    /**
     * Permissions are refreshed on resume only while the app is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    /**
     * Prepares the move back. Approval steps reject, and other modes move to the previous step.
     * For parallel-branch refusals only a comment is taken, so next steps are left as they are.
     * Otherwise each next step takes the executors of its matching step execution, and an empty
     * userGroupID gets the first executor's group or the joined job position or unit ids.
     */
    override fun onSuccessBackStep(response: ResponseNextStep?) {
        try {
            var actionType = ActionExecutionEnum.MovePrevious.value
            if (isForward || isComplete) {
                actionType = ActionExecutionEnum.MovePrevious.value
            }
            if (isApproval) {
                actionType = ActionExecutionEnum.Rejected.value
            }
            val isJustComment =
                response?.nextStepStatus == ENextStepStatus.ParallelBranchRefuse.value
                        || response?.nextStepStatus == ENextStepStatus.ParallelBranchRefusePrevious.value
            if (!isJustComment) {
                // Take the executors of the matching step executions and fill in a missing user group
                response?.nextStepData?.forEach { next ->
                    next.executor?.executorDetail = arrayListOf()
                    mPresenter.mData?.stepExecution?.forEach {
                        if (it.processStepID == next.processStepID) {
                            if (next.executor == null) next.executor = it.executor
                            next.executor?.executorDetail = it.executor?.executorDetail
                        }
                    }
                    if (next.userGroupID.isNullOrEmpty()) {
                        val builder = StringBuilder()
                        if (!next.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                            next.userGroupID =
                                next.executor?.executorDetail?.firstOrNull()?.userGroupID
                        } else {
                            next.executor?.executorDetail?.forEach {
                                builder.append(it.jobPositionID ?: it.organizationUnitID)
                                builder.append(";")
                            }
                            next.userGroupID = builder.toString()
                        }
                    }

                }
            }
            val title = if (actionType != ActionExecutionEnum.Rejected.value)
                getString(R.string.process_return) else getString(R.string.reject)
            // The step picker (BackStepNextStepHandler) gets the dialog through a holder filled in
            // just after.
            val dialogRejectRef = Ref.ObjectRef<DialogRejectProcess>()
            val dialogReject = DialogRejectProcess.newInstance(
                mPresenter.mData?.stepExecution,
                title, response,
                BackStepNextStepHandler(dialogRejectRef, response, this),
                { note, nextStepData ->
                    val listAction = arrayListOf<ListActionData>()
                    nextStepData.nextStepData?.forEach { nextStepData ->
                        if (nextStepData.executor == null) {
                            nextStepData.executor = Executor().apply {
                                executorDetail =
                                    nextStepData.peopleChosenRecent?.let { it1 -> arrayListOf(it1) }
                            }
                        }
                        val currentStepExecution = mPresenter.mData?.stepExecution?.find {
                            it.executorID == AppPreferences.cacheUser.userID
                                    && it.isActive == true
                        } ?: mPresenter.mData?.stepExecution?.find { it.isActive == true }
                        val idProcessVersion = mPresenter.mData?.processStepVersion?.find {
                            it.processStepID == currentStepExecution?.processStepID
                                    && it.isActive == true
                        }?.processStepVersionID
                        listAction.add(
                            ListActionData(
                                idProcessVersion,
                                currentStepExecution?.currentStepStatus,
                                nextStepData.processStepID == null,
                                nextStepData.processStepVersionID,
                                nextStepData.executor,
                                note
                            )
                        )
                    }
                    mPresenter.sendProcessByActionType(
                        false,
                        listEmployee,
                        if (!adapter?.data.isNullOrEmpty()) adapter?.data else this@ProcessDetailFragment.listFormLayout,
                        actionType,
                        listAction,
                        nextStepStatus = nextStepData.nextStepStatus
                    )
                }
            )
            dialogRejectRef.element = dialogReject
            dialogReject.justComment = isJustComment
            dialogReject.lastParallelReason = lastParallelReason
            dialogReject.isLastParallel = response?.isLastParallel == true
            dialogReject.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs after hidden steps are known: rechecks the buttons, rebuilds the step summary the way
     * processPeopleRelate does, recomputes deadlines, and for drafts relabels the buttons and
     * WeSign text.
     */
    override fun onSuccessCheckHideStepExecution() {
        checkButtonBottom()
        val listStepExecutionFilter = arrayListOf<Any>()
        val listStepTemp = if (mPresenter.mListStepExecution.isEmpty()) {
            mPresenter.mData?.stepExecution
        } else {
            mPresenter.mListStepExecution
        }
        listStepTemp?.let { list ->
            val listStepExecution = list.toMutableList()
            val stepExecutionLast = listStepExecution.findLast {
                it.isActive == true
            }
            val listStepVisible = listStepExecution.filter { it.isHidden == false }.toMutableList()
            listStepVisible.forEachIndexed { index, stepExecution ->
                stepExecution.isShow = index <= listStepExecution.indexOf(stepExecutionLast)
                if (currentStepExecution?.processStepExecutionID != null) {
                    stepExecution.isCurrent =
                        currentStepExecution?.processStepExecutionID == stepExecution.processStepExecutionID
                }

            }
            listStepExecution.map { stepExecution ->
                stepExecution.listAdvisors?.forEach { advisor ->
                    advisor.listAdvisoryDetails?.forEach { advisoryDetail ->
                        advisoryDetail.isHighlight = (stepExecution.executor?.executorDetail?.firstOrNull()?.userID
                            == AppPreferences.cacheUser.userID)
                                || (advisoryDetail.advisorID == AppPreferences.cacheUser.userID)
                                || (stepExecution.processStepExecutionStatus != EnumProcessStepExecutionStatus.WaitingToExecute.value)
                    }
                }
            }
            currentStepExecution?.isFocus = true

            if (mProcessStepExecutionId == null) {
                // Danh sach group thuc hien song song
                val listJob = mPresenter.mData?.listStepGroup ?: arrayListOf()

                listJob.map { stepGroup ->
                    val steps = arrayListOf<StepExecution>()
                    listStepVisible.map { stepExecution ->
                        // Neu step co parallelStepGroupID tuong ung voi jobStepID thi them
                        if (stepExecution.parallelStepGroupID == stepGroup.stepGroupID) steps.add(stepExecution)
                    }
                    stepGroup.steps = steps

                    stepGroup.steps.map { step ->
                        step.isFocus = (currentStepExecution?.processStepID == step.processStepID)
                    }
                    stepGroup.buildStatus()
                }

                listStepVisible.forEach { stepExecution ->
                    if (this.listStepExecution.any { step ->
                            step.processStepID == stepExecution.processStepID
                        }) {
                        val parallelStepGroupID = stepExecution.parallelStepGroupID

                        // Buoc thuoc nhom song song: them nhom mot lan, cac buoc con lai them rieng
                        if (!parallelStepGroupID.isNullOrEmpty()) {
                            val job =
                                listJob.firstOrNull { it.stepGroupID == stepExecution.parallelStepGroupID }

                            if (job != null && !listStepExecutionFilter.contains(job)) {
                                listStepExecutionFilter.add(job)
                                return@forEach
                            }
                        }
                        listStepExecutionFilter.add(stepExecution)
                    }

                }

            } else {
                listStepExecutionFilter.addAll(this.listStepExecution)
            }
        }

        adapterRequest.items = listStepExecutionFilter
        adapterRequest.notifyDataSetChanged()

        ProcessCommon.processDeadLine(context, listFormLayout, mPresenter.mListStepExecution) {
            adapter?.notifyDataSetChanged()
        }

        if (isDraft) {
            initCompleteOneStep()
            buildUIWeSign()
        }

    }

    override fun onSuccessEditTitle() {
        showMessage(getString(R.string.process_edit_title_success))
    }

    /**
     * Copies the executor type from the permission check onto the step version and goes on to
     * reassign.
     */
    override fun onSuccessExecutorPermission(
        executor: Executor?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            currentStepVersion.executor?.executorType = executor?.executorType
            processReassigned(currentStepVersion, currentStep)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * Rebuilds listEmployee from entries for the current step version, removing duplicates by
     * userID and clearing isRemove. People already saved for the current step execution's step are
     * then added when missing, and the list is shown.
     */
    override fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?) {
        listEmployee.clear()
        response?.let { list ->

            val listStepTemp = arrayListOf<PeopleInvolvedEntity>()

            list.forEach { item ->
                if (item.processStepID == currentProcessStepVersion?.processStepID) {
                    listStepTemp.add(item)
                }
            }

            listStepTemp.forEach { item ->
                item.peopleInvolved?.let { list ->
                    list.forEach { userInfo ->
                        if (!listEmployee.any { it.userID == userInfo.userID }) {
                            userInfo.isRemove = false
                            listEmployee.add(userInfo)
                        }
                    }
                }
            }
        }

        mPresenter.mData?.peopleInvolved?.let { list ->
            val listTemp = arrayListOf<ProcessEmployee>()

            list.forEach { item ->
                if (item.processStepID == currentStepExecution?.processStepID) {
                    listTemp.add(item)
                }
            }

            listTemp.forEach { userInfo ->
                if (!listEmployee.any { it.userID == userInfo.userID }) {
                    listEmployee.add(userInfo)
                }
            }
        }

        adapterPeopleInvolved.items = listEmployee
        adapterPeopleInvolved.notifyDataSetChanged()

        checkViewMorePeoRelate()
    }

    /**
     * When some posts failed, a dialog lists the results and opens a post's detail on tap. With no
     * failures the screen is left.
     */
    override fun onSuccessNewFeed(successList: MutableList<Detail>?, failList: MutableList<Detail>?) {
        try {
            if (!failList.isNullOrEmpty()) {
                NotifyAfterPostNewFeedDialog(successList, failList) { val postId = this
                    val postItem = PostEntity()
                    postItem.postID = postId

                    startActivity(
                        Intent(
                            mActivity,
                            PostDetailActivity::class.java
                        ).putExtra("POST_ITEM", postItem)
                    )

                }.show(parentFragmentManager, null)
            } else {
                activity?.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Builds the next steps for approve or forward. Empty userGroupIDs are filled from executor
     * ids, and executors of most types are replaced by the suggested or recent person. A parallel
     * branch that is not the last asks for a comment. A completed last branch saves directly, and
     * a completed process asks for a comment. Anything else opens the forward dialog, while
     * complete mode saves a Complete action.
     */
    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            if (isApproval || isForward) {
                var actionType = ActionExecutionEnum.Approved.value
                if (isForward)
                    actionType = ActionExecutionEnum.MoveNext.value
                if (isApproval) {
                    actionType = ActionExecutionEnum.Approved.value
                }
                val currentStepActice =
                    mPresenter.mData?.stepExecution?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }.let { stepExecution ->
                        if (stepExecution == null) {
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true }
                        } else {
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == stepExecution.processStepID }
                        }
                    }
                response?.nextStepData?.forEach {
                    if (it.userGroupID.isNullOrEmpty()) {
                        val groupBuilder = StringBuilder()
                        if (it.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                            it.executor?.executorDetail?.forEachIndexed { index, addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.userGroupID
                                    ?: addProcessEmployee.jobGroupID
                                    ?: addProcessEmployee.organizationUnitID)
                                if (index != (it.executor?.executorDetail?.lastIndex
                                        ?: 0) && it.executor?.executorDetail?.isNotEmpty() == true
                                ) {
                                    groupBuilder.append(";")
                                }
                            }
                        } else if (it.executor?.executorType == EExecutorType.Organization.value) {
                            it.executor?.executorDetail?.forEach { addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.organizationUnitID)
                                groupBuilder.append(";")
                            }
                            it.userGroupID = groupBuilder.toString()
                        } else {
                            it.executor?.executorDetail?.forEachIndexed { index, addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.jobPositionID
                                    ?: addProcessEmployee.jobGroupID)
                                if (index != (it.executor?.executorDetail?.lastIndex
                                        ?: 0) && it.executor?.executorDetail?.isNotEmpty() == true
                                ) {
                                    groupBuilder.append(";")
                                }
                            }
                        }
                        // Drop trailing separators
                        var userGroupID = groupBuilder.toString()
                        // Example: "o1;o2;" built in the Organization branch ends with a
                        // separator, so the loop stops at length 5 and the stored value is
                        // "o1;o2".
                        var lastIndex = userGroupID.length
                        while (lastIndex > 0 && userGroupID[lastIndex - 1] == ';') {
                            lastIndex--
                        }
                        userGroupID = userGroupID.substring(0, lastIndex)
                        it.userGroupID = userGroupID
                    }
                    // Director-management and previous-step executors keep their lists. Others get
                    // exactly one person, the suggested executor or else the recent choice, and a
                    // missing executor gets type 3.
                    if (it.executor?.executorType != EExecutorType.DirectorManagerment.value && it.executor?.executorType != EExecutorType.SelectFromPreviousStep.value) {
                        if (it.executor == null) {
                            it.executor = Executor()
                            it.executor?.executorType = 3
                        }
                        run {
                            it.executor?.executorDetail = arrayListOf()
                            val addProcessEmployee =
                                it.stepSuggestExecutor?.suggestExecutor ?: it.peopleChosenRecent
                            if (addProcessEmployee != null) {
                                it.executor?.executorDetail?.add(addProcessEmployee)
                            }
                        }
                    }
                }
                if (response?.isLastParallel != true && (response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletion.value || response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletionNext.value)) {
                    DialogCommentProcess.newInstance(
                        type = actionType,
                        responseNextStep = response,
                        mConsumer = SendProcessCallback(currentStepActice, this, actionType, response ?: ResponseNextStep())
                    )
                        .show(parentFragmentManager, null)
                    return
                } else {
                    if (response?.nextStepStatus == NextStepStatusEnum.Completed.value) {
                        if (response.isLastParallel == true) {
                            var countStepActive = 0
                            val dataEnd: ArrayList<ListActionData> = arrayListOf()
                            dataEnd.add(
                                ListActionData(
                                    CurrentProcessStepVersionID = currentStepActice?.processStepVersionID,
                                    currentStepStatus = 0,
                                    EndProcess = false,
                                    NextStepExecutor = Executor(),
                                    note = lastParallelReason
                                )
                            )
                            mPresenter.mListStepExecution.forEach {
                                if (it.isActive == true) {
                                    countStepActive++
                                }
                            }
                            // Example: with one active step execution the action becomes Complete,
                            // and with two or more it is MoveNext.
                            if (countStepActive < 2) {
                                actionType = ActionExecutionEnum.Complete.value
                            } else {
                                actionType = ActionExecutionEnum.MoveNext.value
                            }
                            saveData(
                                typeAction = actionType,
                                listActionData = dataEnd
                            )
                        } else {
                            DialogCommentProcess.newInstance(
                                type = actionType,
                                responseNextStep = response,
                                mConsumer = CompleteOrMoveNextCallback(currentStepActice, actionType, this)
                            )
                                .show(parentFragmentManager, null)
                        }
                        return
                    } else {
                        openDialogForward(response, actionType)
                    }
                }
            }
            if (isComplete) {
                val data: ArrayList<ListActionData> = arrayListOf()
                data.add(
                    ListActionData(
                        CurrentProcessStepVersionID = mPresenter.mData?.processStepVersion?.filter {
                            it.isHidden == false
                        }?.lastOrNull()?.processStepVersionID,
                        currentStepStatus = 9,
                        EndProcess = false,
                        NextStepExecutor = Executor(),
                        note = ""
                    )
                )
                saveData(
                    typeAction = ActionExecutionEnum.Complete.value,
                    listActionData = data
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After validating a first send, a single-step draft completes at once. Otherwise each next
     * step gets a userGroupID and a suggested executor, and the send dialog opens. Picking a
     * step's executor opens an employee picker, after condition checks for Custom executors, and
     * confirming saves one action per next step from the version with sortOrder 10000.
     */
    override fun onSuccessNexStepSend(response: ResponseNextStep?) {
        try {
            if (mPresenter.mListStepExecution.size == 1 && isDraft) {
                completeProcess()
            } else {
                val dialogRef = Ref.ObjectRef<SendToNextStepDialog?>()
                response?.nextStepData?.forEach {
                    if (it.userGroupID.isNullOrEmpty()) {
                        val sb = StringBuilder()
                        if (it.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                            it.executor?.executorDetail?.forEach {
                                // Example: an executor with no job position and unit "o1" adds
                                // "o1;", and a null for all three adds "null;".
                                sb.append("${it.jobPositionID ?: it.organizationUnitID ?: it.jobGroupID};")
                            }
                            it.userGroupID = sb.toString()
                        } else {
                            it.userGroupID =
                                it.executor?.executorDetail?.firstOrNull()?.userGroupID
                        }
                    }

                    if (it.stepSuggestExecutor?.suggestExecutor == null) {
                        if (it.executor?.executorType == EExecutorType.Self_Select.value || it.executor?.executorType == null) {
                            if (it.executor?.executorDetail.isNullOrEmpty()) {
                                it.executor?.executorDetail = arrayListOf()
                                (it.stepSuggestExecutor?.suggestExecutor
                                    ?: it.peopleChosenRecent)?.let { suggestExecutor ->
                                    it.executor?.executorDetail?.add(
                                        suggestExecutor
                                    )
                                }
                            }
                        }
                    } else {
                        if (it.executor?.executorDetail.isNullOrEmpty()) {
                            it.executor?.executorDetail = arrayListOf()
                        }

                        it.stepSuggestExecutor?.suggestExecutor?.let { suggestExecutor ->
                            it.executor?.executorDetail?.add(
                                suggestExecutor
                            )
                        }
                    }
                }

                val onSendToNextStep: (nextStep: NextStepData) -> Unit = { nextStep ->
                    val listEmployee = nextStep.executor?.executorDetail ?: arrayListOf()
                    val screenTitle = getString(R.string.implementer)

                    val fragment = ChooseProcessEmployeeFragment.newInstance(
                        null,
                        listEmployee,
                        EnumChooseEmployeeMode.SINGLE_MODE,
                        screenTitle,
                        nextStep,
                        EmployeeSelectHandler(
                            nextStep,
                            dialogRef,
                            this@ProcessDetailFragment
                        )
                    )

                    val inputConfig =
                        adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }

                    if (inputConfig != null) {
                        val list =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    it,
                                    OrganizationListTypeToken().type
                                )
                            } ?: arrayListOf()
                        if (list.isNotEmpty()) {
                            fragment.areaID = list.first().areaId
                            fragment.organizationManagerID = list.first().organizationUnitID
                        }
                    }

                    val isCustomStep = nextStep.executor?.executorType == EExecutorType.Custom.value

                    if (isCustomStep) {
                        // Validate the step's conditions
                        mPresenter.validateConditionsStep(
                            nextStep,
                            adapter?.data,
                            ConditionsResultHandler(dialogRef, this, fragment)
                        )
                    } else {
                        dialogRef.element?.dismissAllowingStateLoss()
                        navigator.addFragment(
                            R.id.flRoot,
                            fragment
                        )
                    }
                }

                val onClickSendStep: (nextStepReponse: ResponseNextStep?) -> Unit =
                    { nextStepReponse ->
                        val actions = arrayListOf<ListActionData>()
                        nextStepReponse?.nextStepData?.forEach {
                            actions.add(
                                ListActionData(
                                    CurrentProcessStepVersionID = mPresenter.mData?.processStepVersion?.firstOrNull { it.sortOrder == 10000 }?.processStepVersionID,
                                    currentStepStatus = 0,
                                    EndProcess = false,
                                    NextProcessStepVersionID = it.processStepVersionID,
                                    NextStepExecutor = it.executor
                                )
                            )
                        }

                        if (mPresenter.mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) {
                            saveData(
                                ActionExecutionEnum.MoveNext.value,
                                actions
                            )
                        } else {
                            saveData(
                                ActionExecutionEnum.CreateProcess.value,
                                actions
                            )
                        }
                    }

                dialogRef.element =
                    SendToNextStepDialog.newInstance(
                        mPresenter.mListStepExecution,
                        response,
                        onSendToNextStep,
                        StepExecutionSelectedCallback(dialogRef, this),
                        onClickSendStep
                    )
                (dialogRef.element as SendToNextStepDialog).show(
                    parentFragmentManager,
                    null
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessParentOrganization() {
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessPermissionConnect(item: InputConfig) {
        navigator.addFragment(
            R.id.flRoot,
            ProcessSupplierFragment.newInstance(
                R.id.flRoot,
                SupplierSelectHandler(item, this)
            )
        )
    }

    override fun onSuccessPermission() {
        checkButtonMore(mPresenter.mData)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessProcessExecutionByID(response: DetailProcessResponse?) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = true
            val listNumber = arrayListOf<Int>()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).isRefreshing = false
            if (mProcessStepExecutionId != null) {
                response?.stepExecution?.forEach {
                    it.isActive=false
                }
                response?.stepExecution?.forEach {
                    if(it.processStepExecutionID == this.mProcessStepExecutionId){
                        it.isActive=true
                    }
                }
                response?.stepExecution?.forEach { step ->
                   val check= response.processStepVersion?.firstOrNull {
                        it.processStepID == step.processStepID
                    }
                    check?.isActive = step.isActive
                }
            }
            initTitle()
            requireView().findViewById<TextView>(R.id.tvID).text = Html.fromHtml("<font>ID: <b>${response?.processExecution?.processExecutionCode ?: "--"}</b> <b>•</b> ${
                getString(
                    R.string.process_creator, response?.processExecution?.creatorName,
                    response?.processExecution?.publishDate?.toDate("dd/MM/yyyy")
                )
            }</font>", 0)
            requireView().findViewById<TextView>(R.id.tvVersion).text = Html.fromHtml(getString(R.string.version,": ${mPresenter.mData?.processVersion?.version ?: "--"}"), 0)
            mapData()
            getCurrentStepProcess()
            mPresenter.getIsShowButton(
                StepExecution(
                    processExecutionID = response?.processExecution?.processExecutionID,
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processStepExecutionName = currentStepExecution?.processStepExecutionName
                )
            )
            adapter?.executionConnected = mPresenter.mData?.executionConnected
            adapter?.stepCurrent = currentStepExecution?.processStepID
            // Without the show-all setting, inputs are ordered by sortOrderLocal. Non-editable
            // inputs are shifted by 1000, previous-step inputs by 1 or 2, and current-step inputs
            // by 1000. A value already taken is bumped by 1. Example: sortOrder 5 with isEditable
            // null becomes 1005, or 1006 if 1005 is used.
            if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == false) {
                listFormLayout.sortBy { it.sortOrder }
                listFormLayout.forEach { form ->
                    if (isDraft) {
                        form.sortOrderLocal = form.sortOrder
                    } else if (form.isEditable != null) {
                        form.sortOrderLocal = form.sortOrder
                    } else {
                        form.sortOrderLocal = form.sortOrder?.plus(1000)
                        if (listNumber.contains(form.sortOrderLocal))
                            form.sortOrderLocal = (form.sortOrderLocal ?: 0) + 1
                        form.sortOrderLocal?.let { listNumber.add(it) }
                    }
                    currentProcessStepVersion?.stepInputConfig?.previous?.forEach { previous ->
                        if (previous.inputCode == form.inputCode) {
                            if (form.isEditable == null || form.isEditable == false) {
                                form.sortOrderLocal = form.sortOrder?.plus(1)
                            } else {
                                form.sortOrderLocal = form.sortOrder?.plus(2)
                            }
                            if (listNumber.contains(form.sortOrderLocal))
                                form.sortOrderLocal = (form.sortOrderLocal ?: 0) + 1
                            form.sortOrderLocal?.let { listNumber.add(it) }
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.current?.forEach { current ->
                        if (current.inputCode == form.inputCode) {
                            form.sortOrderLocal = form.sortOrder?.plus(1000)
                        }
                    }
                }
            }
            var check = false
            response?.stepExecution?.forEach {
                if (it.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID)
                    check = true
            }
            // Adding people is offered to the step version's executor, the creator, and the first
            // executor of any step execution.
            requireView().findViewById<LinearLayout>(R.id.lnAddMember).visibility =
                if (currentProcessStepVersion?.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID || mPresenter.mData?.processExecution?.creatorID == AppPreferences.cacheUser.userID || check) View.VISIBLE else View.GONE
            // Edit rights start from the version, then the step narrows them. Current-step inputs
            // are editable only by the step's executor, previous-step inputs only if already
            // editable, and inputs from other editable steps only by the first executor.
            listFormLayout.forEach { formLayout ->
                //cập nhật lại isAllowChange từ process version
                response?.processVersion?.inputConfig?.forEach { inputConfig ->
                    if (inputConfig.inputCode == formLayout.inputCode)
                        formLayout.isAllowChange = inputConfig.isAllowChange ?: inputConfig.isEditable ?: false
                }

                if (response?.stepExecution.isNullOrEmpty()) {
                    response?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == formLayout.inputCode) {
                            formLayout.isShow = formLayout.isDisplay != false
                            formLayout.sortOrderLocal = formLayout.sortOrder
                        }
                    }
                } else {
                    if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == true) {
                        formLayout.isShow = false
                        mPresenter.mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                            if (it.inputCode == formLayout.inputCode) {
                                formLayout.sortOrderLocal = formLayout.sortOrder
                            }
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.current?.forEach { current ->
                        if (current.inputCode == formLayout.inputCode) {
                            formLayout.isAllowChange =
                                currentStepExecution?.executorID == AppPreferences.cacheUser.userID
                            formLayout.sortOrderLocal = formLayout.sortOrder?.plus(1000)
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.previous?.forEach { previous ->
                        if (previous.inputCode == formLayout.inputCode) {
                            formLayout.isAllowChange =
                                currentStepExecution?.executorID == AppPreferences.cacheUser.userID && formLayout.isAllowChange == true
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.OtherStepInputEditable?.forEach { editable ->
                        if (editable.inputCode == formLayout.inputCode) {
                            formLayout.isAllowChange =
                                currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(AppPreferences.cacheUser.userID, true)
                            formLayout.sortOrderLocal = formLayout.sortOrder
                        }
                    }
                }
            }
            ProcessCommon.sortOrderFormLayout(
                currentProcessStepVersion,
                listFormLayout,
                response?.processStepVersion
            )
            ProcessCommon.showFormLayout(
                currentProcessStepVersion,
                listFormLayout,
                mPresenter.mData,
                mProcessStepExecutionId
            )
            if (response?.stepExecution.isNullOrEmpty()) {
                listFormLayout.forEach {
                    it.isAllowChange = true
                }
            }
            
            // Nếu quy trình đang chờ được xử lý
            // Hoặc quy trình có tác vụ đang được xử lý
            if (mProcessStepExecutionId != null) {
                val checkWaitingStepExecution =
                    mPresenter.mData?.stepExecution?.firstOrNull { x -> x.processStepExecutionID == mProcessStepExecutionId }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
                if (!checkWaitingStepExecution)
                    listFormLayout.forEach { x ->
                        x.isAllowChange = false
                    }
            } else if (!arrayListOf(EnumProcessStepExecutionStatus.WaitingToExecute.value)
                    .contains(currentStepExecution?.processStepExecutionStatus) &&
                !mPresenter.mData?.stepExecution.isNullOrEmpty()
            ) {
                listFormLayout.forEach { x ->
                    x.isAllowChange = false
                }
            }
            listFormLayout.sortBy { it.sortOrderLocal }
            getCurrentStepProcess()

            ProcessCommon.mapDataDefault(listFormLayout)
            ProcessCommon.mapDataRecent(listFormLayout)
            ProcessCommon.mapTableDefaultByRow(listFormLayout)

            ProcessCommon.editFormLayout(
                listFormLayout, currentProcessStepVersion,
                currentStepExecution,
                mProcessStepExecutionId != null
            )
            processConditionPeopleRelate()

            if (mProcessStepExecutionId != null || response?.processExecution?.status == ProcessExecutionEnum.Draft.code) {
                listFormLayout.forEach {
                    response?.processVersion?.displayFieldSetting?.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.let { _ ->
                        processDrawLayoutWhenSetting(it)
                    }
                }
            }

            // Fields tied to later steps are hidden while the execution is open.
            if (!arrayListOf(
                    ProcessExecutionEnum.Complete.code,
                    ProcessExecutionEnum.Draft.code,
                    ProcessExecutionEnum.Cancel.code
                ).contains(response?.processExecution?.status)
            )
                ProcessCommon.hideFormLayoutAfterStep(listFormLayout, response?.stepExecution)
            adapter?.setData(ArrayList(listFormLayout.filter { it.isShow == true }))
            adapter?.notifyDataSetChanged()
            checkCallApiProfile()
            checkButtonBottom()
            processPeopleRelate()
            stopShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnComment).visible()
            // Display settings are evaluated once more. The all-zero setting runs on an Employee
            // input that holds the creator, and others run on the input with their code.
            response?.processVersion?.displayFieldSetting?.forEach { displayFieldSettingEntity ->
                if (displayFieldSettingEntity.inputCode == "00000000-0000-0000-0000-000000000000") {
                    //add người thao tác
                    processDrawLayoutWhenSetting(
                        InputConfig(
                            dataType = EDataTypeProcess.Employee.value,
                            inputCode = "00000000-0000-0000-0000-000000000000",
                            inputValue = InputValue(
                                listData = arrayListOf(
                                    ProcessEmployee(
                                        userID = mPresenter.mData?.processExecution?.creatorID
                                    )
                                )
                            )
                        )
                    )
                } else
                    listFormLayout.firstOrNull { it.inputCode == displayFieldSettingEntity.inputCode }
                        ?.let { inputConfig ->
                            processDrawLayoutWhenSetting(inputConfig)
                        }
            }

            mPresenter.getPermissionApp()
            checkBottomButtonDraft()
            getAutomationStepChecking()
            mapTitleWhenChangeValue()
            getPeopleInvolve()
            processProjectInfo()
            ProcessCommon.processDeadLine(
                context,
                listFormLayout,
                mPresenter.mData?.stepExecution
            ) {

                adapter?.notifyDataSetChanged()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessResourceProcess(response: ResourceData?, isTable: Boolean) {
        if (isTable) {
            val listUpdateProfileTable =
                response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
            if (listUpdateProfileTable.isNullOrEmpty()) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Table.value }
                listProfileTable?.forEach {
                    val listProfileTemp = it.dataTypeSetting?.listOption?.filter {
                        it.ControlType == EDataTypeProcess.Profile.value
                    }
                    listProfileTemp?.forEach {
                        it.isUpDateProfile = false
                    }
                }
                return
            }
            val listCheck = response?.listDataResource?.any { resource ->
                currentProcessStepVersion?.processStepID?.let { stepID ->
                    resource.processSteps?.contains(stepID)
                } == true
            }
            if (listCheck == true) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Table.value }
                listProfileTable?.forEach {
                    val listProfileTemp = it.dataTypeSetting?.listOption?.filter {
                        it.ControlType == EDataTypeProcess.Profile.value
                    }
                    listProfileTemp?.forEach { profile ->
                        if (response?.listDataResource?.firstOrNull()?.ResourceType == profile.dataTypeSetting?.typeBrief) {
                            profile.isUpDateProfile = true
                        }
                    }
                }
            }
        } else {
            if (response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
                    .isNullOrEmpty()) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Profile.value }
                val itemChanges =
                    listProfileTable?.filter { (it.dataTypeSetting?.optionValueType?.type == response?.listDataResource?.firstOrNull()?.ResourceType) }

                itemChanges?.forEach { item ->
                    item.isUpDateProfile = false
                }
                return
            }
            if (response?.listDataResource?.any { resource ->
                    currentProcessStepVersion?.processStepID?.let { stepID ->
                        resource.processSteps?.contains(stepID)
                    } == true
                } == true) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Profile.value }

                listProfileTable?.forEach { item ->
                    if (item.inputValue?.listData != null) {
                        // Chuyển đổi từ listData sang kiểu ProcessEmployee
                        val listResource: ArrayList<ProcessEmployee>? =
                            item.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<List<ProcessEmployee>>() {}.type
                                )
                            }

                        // Duyệt qua các dataResource và kiểm tra trong listResource theo userID
                        response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
                            ?.forEach { resource ->
                                val processEmployee =
                                    listResource?.find { it.userID == resource.userID }
                                processEmployee?.isCheckProfile = true
                            }

                        // Đếm số phần tử trong listResource có isCheckProfile là true
                        val countChecked = listResource?.count { it.isCheckProfile }
                        // Nếu tất cả đều được đánh dấu và có ít nhất một phần tử thỏa mãn, đặt isUpDateProfile là true
                        if (countChecked == listResource?.size && listResource?.any { it.isCheckProfile } == true) {
                            item.isUpDateProfile = true
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Confirms the send, notifies the caller, leaves the screen and posts OnReloadProcess for
     * listeners.
     */
    override fun onSuccessSave() {
        try {
            showMessage(getString(R.string.process_sent_successfully))
            callBack?.invoke()
            mActivity.onBackPressed()
            EventBus.getDefault().post(OnReloadProcess())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * People involved were saved, so the screen reloads without a shimmer.
     */
    override fun onSuccessSaveListPeopleInvolve() {
        getData(false)
    }

    override fun onSuccessSaveSend() {
        try {
            callBack?.invoke()
            mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Callback thành công khi thu hồi quy trinh
     */
    override fun onSuccessRecall() {
        // For WeSign attachments, documents still in Processing are cancelled through
        // cancelWesign, and the request stays open and is read again.
        if (ProcessCommon.isAttachmentWeSign(
                isDraft,
                adapter?.data,
                mPresenter.mData?.executionConnected,
                currentProcessStepVersion
            )
        ) {
            val listDocument = ArrayList<String>()
            if (mPresenter.mData?.executionConnected?.any { it.status == EnumDocumentStatusWesign.Processing.value } == true) {
                mPresenter.mData?.executionConnected?.filter { it.status == EnumDocumentStatusWesign.Processing.value }
                    ?.forEach {
                        it.documentID?.let { documentID -> listDocument.add(documentID) }
                    }
                val denySign = DenySign(
                    listDocument
                )
                mPresenter.cancelWesign(denySign)
                showMessage(getString(R.string.success_undo_process))
                EventBus.getDefault().post(UndoProcessEvent())
            } else {
                showMessage(getString(R.string.success_undo_process))
                mActivity.onBackPressed()
                EventBus.getDefault().post(UndoProcessEvent())
            }
        } else {
            showMessage(getString(R.string.success_undo_process))
            mActivity.onBackPressed()
            EventBus.getDefault().post(UndoProcessEvent())
        }

    }

    /**
     * A locally set permission wins; otherwise the one cached for the Process app is read. The
     * result is null when neither is set.
     */
    fun getDataPermission(): DetailPermissionPropose? {
        return if (permission != null) {
            permission
        } else {
            getProcessPremission()
            permission
        }
    }

    /**
     * Without a trigger the send continues as is. In complete mode, or when the current step is
     * the last visible one, the trigger is stored and the send goes on. Otherwise the e-mail
     * screen lets the user edit recipients first and sends on confirm, while its second callback
     * does nothing.
     */
    override fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?) {
        if (response != null && response.isTriggerSendMail) {
            if (isComplete) {
                mPresenter.triggerSendMailModel = response
                processClickSend()
            } else {
                getCurrentStepProcess()
                // Step of the last visible execution
                val currentStep =
                    mPresenter.mListStepExecution.findLast { x -> x.isHidden == false }?.processStepID
                if (currentStep == currentProcessStepVersion?.processStepID) {
                    mPresenter.triggerSendMailModel = response
                    processClickSend()
                } else {
                    navigator.addFragment(
                        R.id.flRoot,
                        SendEmailProcessFragment.newInstance(response,
                            { t ->
                                mPresenter.triggerSendMailModel = t
                                processClickSend()
                            }, object : (TriggerSendMailModel) -> Unit {
                                override fun invoke(p1: TriggerSendMailModel) {

                                }

                            })
                    )
                }
            }
        } else {
            processClickSend()
        }
    }


    /**
     * Puts uploaded files on currentItem. When the input already has files, they are read back
     * through JSON as upload entries and the new ones appended. Example: two attached plus one
     * uploaded gives three. WeSign send text is then rechecked.
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                adapter?.notifyDataSetChanged()
            } else {
                if (currentItem?.inputValue?.listData == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                } else {
                    // Append the uploaded files to the ones already attached
                    var data: ArrayList<UploadFileChatEntity>? =
                        MISACommon.convertJsonToList(
                            MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!),
                            object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                        )

                    response?.let { data?.addAll(it) }
                    currentItem?.inputValue?.listData = data
                    adapter?.notifyDataSetChanged()
                    buildUIWeSign()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the refusal note for the last parallel branch and validates the return again with the
     * last-branch flag set.
     */
    override fun refuseLastParallel(notes: String?, actionType: Int?) {
        lastParallelReason = notes
        mPresenter.validateReturnByActionType(
            adapter?.data, actionType, mActivity, true
        )
    }

    override fun showOrHideEditTitle() {
        // Completed or cancelled processes can no longer have their title edited
        val listStatus = arrayListOf(ProcessExecutionEnum.Complete.code, ProcessExecutionEnum.Cancel.code)
        if (listStatus.contains(mPresenter.mData?.processExecution?.status)) {

            // Drawable and padding are cleared so no edit icon remains.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvTitle.compoundDrawablePadding = 0
        } else {
            if (mPresenter.isPersonInListStep()) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_edit_title_process
                    ) else null,
                    null
                )
                // The padding of 25 px spaces the icon from the title, and it is 0 without the
                // icon.
                tvTitle.compoundDrawablePadding =
                    if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) 25 else 0
            }
        }

        // The title opens the editor only for open executions, editable versions and users in the
        // step list. The editor starts from the title turned back into its template with the input
        // values.
        tvTitle.onClick {
            if (!arrayListOf(ProcessExecutionEnum.Complete.code, ProcessExecutionEnum.Cancel.code)
                    .contains(mPresenter.mData?.processExecution?.status)
            ) {
                if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) {
                    if (mPresenter.isPersonInListStep()) {
                        val strTextTemplate = (mPresenter.mData?.processExecution?.processExecutionTitle ?: "").buildTextPushApiDetail(
                            data = mPresenter.mData?.processExecution?.processName,
                            inputConfigList = mPresenter.mData?.processExecution?.data
                        )
                        val dataLayout =
                            DataLayoutAddProcessEntity(dataLayout = adapter?.data, processName = mPresenter.mData?.processVersion?.processName)
                        // The edited title is shown and saved; the request is read again once saved.
                        EditProcessTitleDialog.newInstance(strTextTemplate, dataLayout, TitleTemplateCallback(this))
                            .show(parentFragmentManager, null)
                    }
                }
            }
        }
    }

    @Subscribe
    fun undoProcessEvent(undoProcessEvent: UndoProcessEvent) {
        EventBus.getDefault().post(OnReloadProcess())
        Handler().postDelayed({
            mPresenter.getProcessExecutionByID(mIdProcess!!)
        }, 500)
    }

    override fun updateAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun updateAdvisorSucceed() {
        getData(isShowShimmer = true)
    }

    /**
     * Reloads the execution and restarts the activity log at page 1 with the all filter. The list
     * is cleared before the first page is requested. The shimmer is shown only on request.
     */
    private fun getData(isShowShimmer: Boolean) {
        if (isShowShimmer) {
            startShimmer()
        }
        mIdProcess?.let {
            mPresenter.getProcessExecutionByID(it)
        }
        commentPage = 1
        typeActivityLog = EActivityLog.all
        allActivityList.clear()
        adapterActivity.notifyDataSetChanged()
        getAllActivityLog()
    }

    /**
     * The presenter shares this fragment's compositeDisposable, so subscriptions end with the
     * fragment.
     */
    override fun getPresenter(): ProcessDetailPresenter = ProcessDetailPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_process_detail
}
