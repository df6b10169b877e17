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

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {


    private var isInputForm = false
    private var isAdvisor = false
    var callBack: (() -> Unit)? = null
    private var currentStepExecution: StepExecution? = null
    private var bottomStep: StepExecutionBottomSheet? = null

    /**
     * liên quan đến status
     */
    private var isEdit: Boolean = false
    private var isSend: Boolean = false
    private var currentItem: InputConfig? = null
    private var isApproval: Boolean = false
    private var currentProcessStepVersion: NextStepData? = null
    private var adapter: FormAddProcessDelegate? = null
    var mIdProcess: Int? = null
    private var isComplete: Boolean = false //para này có hoàn thành hay ko
    private var isForward: Boolean = false
    private var isActionClick = false
    private var isDraft = false
    private var data: FormInputDataTypeObject? = null


    //thong tin nguoi tham gia xu ly
    private var commentProcessHolder: CommentProcessHolder? = null
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    private var captureImageFile: File? = null
    private val adapterRequest = MultiTypeAdapter()
    private val adapterPeopleInvolved = MultiTypeAdapter()

    private var lastParallelReason: String? = null

    private var permission: DetailPermissionPropose? = null


    private var typeAction: Int? = null
    private var listFormLayout = ArrayList<InputConfig>()
    private var listActionData: ArrayList<ListActionData>? = null
    private var isEditComment = false
    private var processCommentId: String? = null
    private var isChoosingAttactment = false
    private var parentCommentId: String? = null
    private var listStepExecution = ArrayList<StepExecution>()
    private var listEmployee = ArrayList<ProcessEmployee>()
    private var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    private var fileAttachComment: FileModel? = null
    private var imageAttachComment: FileModel? = null
    /**
     * The activity log starts unfiltered, showing all entries.
     */
    private var typeActivityLog = EActivityLog.all
    /**
     * Comment paging starts at 1.
     */
    private var commentPage = 1
    private val adapterActivity = MultiTypeAdapter()
    private var allActivityList = ArrayList<Any>()
    var isReplying = false

    companion object {
        /**
         * Sets the id and callback directly on the fields, not through the arguments bundle.
         * Either may be null.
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
         * Builds an arguments bundle under ID_PROCESS and ID_PROCESS_STEP_EXECUTION. Null ids are
         * stored as null entries, not left out.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }
    }

    /**
     * Step execution id paired with ID_PROCESS_STEP_EXECUTION in newBundle.
     */
    private var mProcessStepExecutionId: Int? = null

    //chuc nang mentions
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    lateinit var mentionAdapter: MentionAdapter
    private val MAX_MENTION = 50
    private var mentionKeyWord: String = ""
    var listMentionTemp: ArrayList<MentionUser> = ArrayList()
    /**
     * Shown in adapterRequest. It is distinct from allActivityList, which feeds adapterActivity.
     */
    private var items = ArrayList<Any>()

    // Switches the send icon between gray (empty input) and blue
    private val textWc = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            try {
                // Whitespace-only input counts as empty, so the icon stays gray.
                if (isNullOrEmptyOrBlankValue(s.toString()))
                    icSendComment.setImageResource(R.drawable.ic_send_gray2)
                else icSendComment.setImageResource(R.drawable.ic_send_blue3)
            } catch (e: Exception) {
                // If updating the icon fails, the icon falls back to gray, the same look as for
                // empty input.
                MISACommon.handleException(e)
                icSendComment.setImageResource(R.drawable.ic_send_gray2)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every text change, so typing always hides the comment options.
            hideShowOptionComment(false)
        }
    }

    /**
     * Result launchers must be registered before the fragment reaches STARTED, or the call throws
     * IllegalStateException. Registering them as property initializers means they are registered
     * when the fragment is constructed. Each request type gets its own launcher so its result goes
     * to its own handler.
     */
    private val startForResultComment: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onStartForResultComment(result)
        }
    /**
     * Kept separate from the comment launcher so file results are routed to onStartForResultFile.
     */
    private val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onStartForResultFile(result)
        }

    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onStartForResult(result)
        }


}
