package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Handler
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.DetailPermissionPropose
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.amis.screen.process.enum_.EActivityLog
import org.greenrobot.eventbus.EventBus

class ProcessDetailFragment: BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    lateinit var mentionAdapter: MentionAdapter
    lateinit var rvMentionUser : ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    private var imageAttachComment : FileModel? = null
    private var fileAttachComment : FileModel? = null

    var adapter: FormAddProcessDelegate? = null
    var bottomStep: StepExecutionBottomSheet? = null
    var callBack: (() -> Unit)? = null
    var commentProcessHolder: CommentProcessHolder? = null
    var currentItem: InputConfig? = null
    var currentProcessStepVersion: NextStepData? = null
    var currentStepExecution: StepExecution? = null
    var data: FormInputDataTypeObject? = null
    var lastParallelReason: String? = null
    var mIdProcess: Int? = null
    var mProcessStepExecutionId: Int? = null
    var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    var permission: DetailPermissionPropose? = null
    val adapterRequest = MultiTypeAdapter()
    val adapterPeopleInvolved = MultiTypeAdapter()
    var listFormLayout = ArrayList<InputConfig>()
    var listStepExecution = ArrayList<StepExecution>()
    var listEmployee = ArrayList<ProcessEmployee>()
    var typeActivityLog = EActivityLog.all
    var commentPage = 1
    val adapterActivity = MultiTypeAdapter()
    var allActivityList = ArrayList<Any>()
    val MAX_MENTION: Int
    var items: ArrayList<Any>
    val textWc: TextWatcher
    val startForResultComment: ActivityResultLauncher<Intent>
    val startForResultFile: ActivityResultLauncher<Intent>
    val startForResult: ActivityResultLauncher<Intent>

    override fun initView(view: View) {
        try {
            // This pans the whole activity window, not just this fragment, to keep the focused
            // field visible above the keyboard.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            setHideKeyBroadWhenTouchOutSiteEditText(false)

            val fragment : ProcessDetailFragment = this

            // The deferred part runs at least 500 ms later on this thread's looper, so every step
            // below has already run by the time initViewDelayed starts.
            Handler().postDelayed( {
                this.initViewDelayed(fragment)
            } , 500)


            // EventBus throws if the same subscriber registers twice, so registration is guarded
            // in case initView runs again.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // Starts disabled, so the right-hand icon cannot be used until later code enables it.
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
            // An exception in any step skips every step after it in this block.
            MISACommon.handleException(e)
        }

    }


    private var isEdit: Boolean = false
    private var isChoosingAttactment = false
    private var parentCommentId: String? = null
    private var processCommentId: String? = null
    private var isReplying: Boolean = false
    private var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    private fun updateListAfterAddComment(newComment: ProcessComment?, result: DataUploadFileEntity?) {
        try {
            if (result != null && newComment != null) {
                // The attachment is built only when both an upload result and a comment exist, and
                // it replaces any attachments already on the comment.
                newComment.commentAttachments = arrayListOf(
                    ProcessCommentAttachment(
                        null, null,
                        result.fileID, result.fileID, result.fileName, null,
                        result.fileType
                    )
                )
            }

            // Resets the flag before the input is cleared, whether or not a comment came back.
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
                            // Posting defers the scroll until the insert has been laid out, so
                            // position 0 holds the new comment.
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
                    // Reply mode looks up the parent through the parentCommentId field, not the
                    // new comment's own parentCommentID. If no parent matches, the index is -1 and
                    // the reply is not added.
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

                // Leaves reply and edit mode so the next send starts as a plain new comment. This
                // runs only when a comment came back.
                isReplying = false
                isEdit = false
                parentCommentId = null
                processCommentId = null
                attachmentOfCommentNeedEdit = null
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun updateListAfterEditComment(content : String?, commentID : String?, parentCommentID : String?, result: DataUploadFileEntity?) {
        try {

            // With no upload result the attachments become null, so an edit sent without a new
            // file replaces any existing attachment with none.
            val attachments = if(result != null) {
                arrayListOf(ProcessCommentAttachment(null, null,
                    result.fileID, null,
                    result.fileName, null, result.fileType))
            } else null
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            // In reply mode this method leaves the list untouched and only resets the mode state
            // below.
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
            isEdit = false
            parentCommentId = null
            processCommentId = null
            attachmentOfCommentNeedEdit = null
        } catch (e : Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun uploadFile(b : (file : DataUploadFileEntity?) -> Unit) {

        if(imageAttachComment != null || fileAttachComment != null) {
            showDialogLoading()

            // If both are set, the image wins and the file is ignored.
            mPresenter.uploadFile( if(imageAttachComment != null) imageAttachComment else fileAttachComment) { result ->
                //thực hiện ẩn loading
                hideDialogLoading()

                b(result)
            }
        } else {
            // Without an attachment the callback runs at once with null, and no upload is made.
            hideDialogLoading()

            b(null)

        }

    }

    private fun validateButtonShowMoreActivity(total : Int) {
        try {
            // Hidden only when the server total equals the adapter's item count. A total of 20
            // with 20 items hides it, and 20 with 10 shows it.
            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = if(total == adapterActivity.itemCount) View.GONE else View.VISIBLE
        } catch (e : Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun completeLastParallel(notes: String?, actionType: Int?) {
        // Stored before validation so that the send triggered below can read the reason.
        lastParallelReason = notes
        mPresenter.validateSendByAction(adapter?.data, actionType, mActivity, true)
    }

    override fun deleteAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun deleteAdvisorSucceed() {

        // Reloads with the same argument as the first load in initView.
        getData(true)
    }

    override fun executeAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun executeAdvisorSucceed() {

        // Reloads with the same argument as the first load in initView.
        getData(true)
    }

    override fun getProcessExecutionByIDFail() {

        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }


}
