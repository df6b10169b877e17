package com.cyretro.amis.screen.process.detailprocess

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isAppInstalled
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.bottomsheet.CommentActionBottomSheet
import com.cyretro.amis.screen.process.bottomsheet.EditHistoryBottomSheet
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentShimmerHolder
import com.cyretro.amis.screen.process.enum_.EActivityLog
import com.cyretro.amis.services.ServiceRetrofit

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private var mIdProcess: Int? = null
    private var parentCommentId: String? = null
    private var isReplying: Boolean = false
    val adapterActivity = MultiTypeAdapter()
    private var commentProcessHolder: CommentProcessHolder? = null
    private var processCommentId: String? = null
    private var listEmployee = ArrayList<ProcessEmployee>()
    private var typeActivityLog: Int = EActivityLog.all
    private var commentPage: Int = 1
    var allActivityList: ArrayList<Any> = arrayListOf()

    private fun onSwipeRefresh() {
        getData()
    }

    private fun onPeopleInvolvedClick(view: View) {
        PeopleInvolvedBottomSheet(listEmployee, null).show(parentFragmentManager)
    }

    private fun onShowMoreActivityClick(view: View) {
        // The button is disabled and then hidden so a second tap cannot add another placeholder or
        // skip a page while this one loads. validateButtonShowMoreActivity(total) decides whether
        // it comes back.
        MISACommon.disableView(view)
        // The page is advanced before the request, so the first tap asks for page 2 after the
        // initial page 1.
        commentPage++
        val position = allActivityList.size
        // Shimmer placeholder shown while the next page is loading
        allActivityList.add(position, true)
        adapterActivity.notifyItemInserted(position)
        requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
        mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { list, total ->
            Handler().postDelayed({
                // This index is where the placeholder was added. It assumes nothing else was
                // appended to allActivityList during the delay, so the new page takes the
                // placeholder's place.
                allActivityList.removeAt(position)
                adapterActivity.notifyItemRemoved(position)
                allActivityList.addAll(list)
                adapterActivity.notifyItemRangeInserted(position, list.size)
                // The scroll is posted so it runs after the RecyclerView has handled the inserted
                // rows.
                requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post {
                    requireView().findViewById<RecyclerView>(R.id.rvAllActivity).smoothScrollToPosition(position)
                }
                validateButtonShowMoreActivity(total)
            }, 1500L)
        }
    }

    private fun onScrollHideKeyboard(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Clearing focus before hiding the keyboard keeps the field from reopening it while the
        // user scrolls.
        view.clearFocus()
        MISACommon.hideSoftKeyboard(mActivity, view, null)
    }

    private fun onTitleLongClick(view: View): Boolean {
        copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
        // Returning false leaves the long click unconsumed, so other long-click handling can still
        // run.
        return false
    }

    private fun initRcvActivity() {
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).layoutManager =
            LinearLayoutManager(mActivity)
        commentProcessHolder = CommentProcessHolder(object : CommentProcessHolder.ItemListener {
            override fun notifyItemPosition(index: Int) {
                adapterActivity.notifyItemChanged(index)
            }

            override fun onClickItem(message: String, position: Int) {
            }

            override fun directAppTms(taskID: Int?) {
                // A task id of 0 means there is no permission, so nothing is opened. A null id
                // goes on to be opened.
                if (taskID == 0) {
                    showMessage(getString(R.string.process_not_permission_tms))
                    return
                }
                // Without the task app installed, the web dashboard for the task is opened
                // instead.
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
                    // Assigning flags replaces any flags the launch intent already had. CLEAR_TOP
                    // is then added on top.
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

            override fun onReply(processComment: ProcessComment, replyToAChild: Boolean) {
                try {
                    // This is true when the author is unknown or is someone other than the current
                    // user.
                    isReplying = processComment.userID == null || processComment.userID != AppPreferences.cacheUser.userID
                    // A reply to a child is attached to that child's parent, so threads stay one
                    // level deep. A reply to a top-level comment is attached to the comment
                    // itself.
                    parentCommentId = if (replyToAChild) processComment.parentCommentID else processComment.commentID
                    // Cleared so an id left from an earlier action does not carry into the new
                    // reply.
                    processCommentId = null
                    showCommentTyping(isReplying, processComment)
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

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

            override fun viewMoreChild(parent: ProcessComment, index: Int) {
                try {
                    mPresenter.getChild(parent.childPaging, parent.commentID ?: "", object : IProcessCallback.IViewMoreChild {
                        override fun onSuccess(lstChildSuccess: ArrayList<ProcessComment>?, total: Int) {
                            // An empty result clears the child list, but the paging counter still
                            // advances.
                            if (lstChildSuccess.isNullOrEmpty())
                                parent.childComments = arrayListOf()
                            parent.childPaging += 1
                            parent.childTotal = total

                            // Sorting by isDeleted puts non-deleted children before deleted ones,
                            // because false sorts first.
                            lstChildSuccess?.sortedBy {  it.isDeleted }?.let{parent.childComments.addAll(it)}

                            val notDeletedChildCount = parent.childComments.count { !it.isDeleted }
                            // Paging stops (is set to 0) once the non-deleted children reach the
                            // total or 3. For example, with a total of 5, it stops after 3 visible
                            // children.
                            if (notDeletedChildCount >= parent.childTotal || notDeletedChildCount >= 3) {
                                parent.childPaging = 0
                            }
                            // The insert starts after the children that were already shown. For
                            // example, with index 4, 2 existing children and 3 new ones, size is
                            // 5, so the insert starts at 4 + 5 - 3 = 6 and covers 3 rows.
                            adapterActivity.notifyItemRangeInserted(
                                index + parent.childComments.size - (lstChildSuccess?.size
                                    ?: 0), lstChildSuccess?.size ?: 0
                            )
                        }

                        override fun onFailed(error: String?) {
                            MISACommon.showToastError(mActivity, error)
                        }
                    })
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onLongClickComment(processComment: ProcessComment, userId: String?) {
                try {
                    CommentActionBottomSheet(
                        isMyComment = AppPreferences.cacheUser.userID == userId,
                        callBack = object : CommentActionBottomSheet.CallBack {
                            override fun onClickReplyToComment() {
                                processComment.userID?.let {
                                    // This is passed as replyToAChild. onReply is reached only
                                    // when both the comment's author id and the cached user id are
                                    // non-null.
                                    val isChild = it != userId
                                    AppPreferences.cacheUser.userID?.let {
                                        onReply(processComment, isChild)
                                    }
                                }
                            }

                            override fun copyToClipboard() {
                                copyText(processComment.contentJson)
                            }

                            override fun deleteComment() {
                                // The comment is marked deleted on the local object before the
                                // presenter call. Its content is replaced with placeholder text
                                // built from the child count.
                                processComment.childPaging = 1
                                processComment.isDeleted = true
                                processComment.contentJson = getDeletedCommentContent(processComment.childComments.size)
                                mPresenter.deleteComment(processComment.commentID ?: "", processComment)
                                mActivity.onBackPressedDispatcher.onBackPressed()
                            }

                            override fun editComment() {
                                val extraDataObject = mPresenter.getExtraDataObject(processComment)
                                // A comment with no root id is treated as top-level.
                                val isParent = processComment.commentRootID == null
                                PopupEditComment().openPopupEditComment(mActivity, processComment.contentJson.orEmpty(), fileID.orEmpty(),
                                    mIdProcess.toString(), processTitle.orEmpty(), false, isParent, { comment ->
                                        extraDataObject?.let {
                                            mPresenter.updateComment(processComment.commentID ?: "", comment, it, processComment)
                                        }
                                        mActivity.onBackPressedDispatcher.onBackPressed()
                                    }, VisibilityMode.OpenForEdit, processComment.files)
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
            // Only Boolean (shimmer) and ProcessComment rows are registered, so allActivityList
            // must hold only these two types.
            register(Boolean::class.java, CommentShimmerHolder())
            register(ProcessComment::class.java, commentProcessHolder!!)
            items = allActivityList
        }
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).adapter = adapterActivity
    }

}
