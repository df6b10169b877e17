package com.cyretro.amis.screen.process.detailprocess

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import java.io.File
import kotlin.jvm.internal.Ref

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {



    companion object {
        const val KEY_ID_PROCESS = "ID_PROCESS"
        const val KEY_ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"

        fun newInstance(
            mIdProcess: Int?,
            callBack: (() -> Unit)?
        ): ProcessDetailFragment {
            // These are plain field assignments, not fragment arguments.
            val instance = ProcessDetailFragment()
            instance.mIdProcess = mIdProcess
            instance.callBack = callBack
            return instance
        }

        fun newBundle(
            mIdProcess: Int?,
            mProcessStepExecutionId: Int?
        ): Bundle {
            // Either id may be null, and bundleOf stores the null under its key.
            return bundleOf(KEY_ID_PROCESS to mIdProcess,
                KEY_ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId)
        }
    }

    lateinit var listMentionTemp:ArrayList<MentionUser>

    private var data: FormInputDataTypeObject? = null

    //file đính kèm bình luận
    var fileAttachComment:FileModel? = null
    var imageAttachComment:FileModel? = null

    private fun showChooseFile() {
        // A picked file is accepted only when it has a non-empty name, a non-null file, passes
        // ProcessCommon.extensionInvalid, and is under 10_000_000 bytes (about 10 MB). Anything
        // else shows the invalid-file toast and leaves the current attachment unchanged.
        MISACommon.showChooseFileDialogV2(mActivity, deleteFile = {

            enableWriteComment(true)
            requireView().findViewById<EditText>(R.id.edtComment).let { MISACommon.setFocusDelay(mActivity, it) }
            setChoosingAttactment(false)

        }, chooseFileFinish = { file: File?, _: Uri, file2: FileModel ->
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
                setChoosingAttactment(false)

            } else {
                MISACommon.showToastError(
                    mActivity, resources.getString(R.string.invalid_file), 0);
            }
        })
    }

    internal fun showCommentTyping(isReply: Boolean, commentNeedReply: ProcessComment?) {
        // listMentionTemp is lateinit, so it must be assigned before this call or clear() throws.
        // Each opening resets mentions and both attachments.
        listMentionTemp.clear()
        imageAttachComment = null
        fileAttachComment = null
        requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.GONE
        //layout trả lời
        if (isReply && commentNeedReply?.userID != AppPreferences.cacheUser.userID) {
            //mention trong reply
            val mention: MentionUser? = getMentionUserReply(commentNeedReply!!)
            // Only a reply to someone else's comment pre-fills a mention. Null name, id or email
            // fields become empty strings in the markup, and listMentionTemp is replaced by
            // whatever buildMentionNoClickable returns.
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
                    null
                )
                // Adds a trailing space after the mention and moves the cursor to the end, so
                // typed text starts after it.
                requireView().findViewById<EditText>(R.id.edtComment).text.insert(requireView().findViewById<EditText>(R.id.edtComment).text.length, " ")
                requireView().findViewById<EditText>(R.id.edtComment).setSelection(requireView().findViewById<EditText>(R.id.edtComment).text.length)
            }
        }
        else {
            // Also runs when replying to one's own comment, so the box is cleared but the reply
            // header below is still shown.
            requireView().findViewById<EditText>(R.id.edtComment).setText("")

        }
        requireView().findViewById<ConstraintLayout>(R.id.ctCommentLayoutMustReply).visibility =
            if (isReply) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility = View.GONE
        // If commentNeedReply is null, String.format writes the literal text "null" here.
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
                    // buildMentionForRequest has already set the text, so that rendered text is
                    // re-wrapped to add smileys.
                    val spannable =
                        SpannableString.valueOf(requireView().findViewById<TextView>(R.id.tvContentReply).text);
                    ViewUtils.addSmiles(this@ProcessDetailFragment.context, spannable)
                    requireView().findViewById<TextView>(R.id.tvContentReply).text = spannable
                } else {
                    // The first parse decodes the HTML into plain text. "<3" is then rewritten to
                    // "(l)", because a bare "<" could be read as a tag by the second parse.
                    // Newlines become <br> so they survive that parse. Afterwards double newlines
                    // collapse to one, and a trailing newline is cut below.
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
        // The keyboard opens 300 ms later, while focus is requested on the next frame via post.
        Handler().postDelayed({
            requireView().findViewById<EditText>(R.id.edtComment).let { MISACommon.showKeyboardWithEditText(it) }
        }, 300)
        requireView().findViewById<EditText>(R.id.edtComment).post { requireView().findViewById<EditText>(R.id.edtComment).requestFocus() }

    }

    internal fun showDialogReassigned(
        currentStepVersion: NextStepData?,
        b: StepExecution?
    ) {
        // The holder lets ReassignStepHandler dismiss a dialog that does not exist yet when the
        // handler is built. element is set before show, so it is filled by the time the handler
        // runs.
        val reassigned = Ref.ObjectRef<DialogFragment>()
        reassigned.element = DialogReassigned.newInstance(
            getString(R.string.assign_process),
            getString(R.string.step_process),
            ResponseNextStep(nextStepData = arrayListOf(currentStepVersion ?: NextStepData())),
            ReassignStepHandler(reassigned, this, currentStepVersion, b)
        ) { newExecutor, nextStepCurrent ->
            val param = ReassignProcessParam(
                newExecutor = newExecutor,
                processExecutionID = b?.processExecutionID,
                processStepExecutionID = b?.processStepExecutionID,
                oldExecutor = nextStepCurrent.nextStepData?.firstOrNull()?.executor
            )
            mPresenter.reassignProcess(param, ResignSuccessCallback(this))
        }
        // The old executor in the param is the executor of the first next step in the dialog's
        // result.
        reassigned.element.show(parentFragmentManager, null)
    }

    private inner class ReassignStepHandler(
        private val reassigned: Ref.ObjectRef<DialogFragment>,
        private val fragment: ProcessDetailFragment,
        private val currentStepVersion: NextStepData?,
        private val b: StepExecution?
    ) : (ResponseNextStep) -> Unit {
        override fun invoke(p1: ResponseNextStep) {
            // Closes this dialog before opening the approve dialog with the chosen response.
            reassigned.element.dismiss()
            fragment.showDialogApproveReassigned(currentStepVersion, b, p1)
        }

    }

    private inner class ResignSuccessCallback(private val fragment: ProcessDetailFragment) :
        IRefreshPageInProcessAction {
        /**
         * After a successful reassignment, the overview is reloaded. A null isHistory counts as
         * false.
         */
        override fun invoke() {
            MISACommon.showToastSuccess(
                mContext,
                mContext?.resources?.getString(R.string.send_request_main)
            )
            mPresenter.loadProcessOverviewByApi(
                mIdProcess,
                mProcessStepExecutionId,
                true,
                this@ProcessDetailFragment.isHistory ?: false,
                this@ProcessDetailFragment,
                refreshCallBack,
                {}
            )
        }


    }
}
