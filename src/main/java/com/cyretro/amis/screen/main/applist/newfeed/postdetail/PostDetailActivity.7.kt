package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.VideoEnabledWebChromeClient
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import java.io.File

class PostDetailActivity :
    BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView,
    Html.ImageGetter {
    private var insideGroup = false
    private var listMentionTemp = ArrayList<MentionUser>()
    private var mCommentEntity: CommentItemEntity = CommentItemEntity()
    internal lateinit var mPostItem: PostEntity
    private var isSelectEmotion = false
    private var strLink: String? = null
    private var webChromeClient: VideoEnabledWebChromeClient? = null
    private lateinit var commentAdapter: ParentCommentAdapter

    private fun initWebview() {
        try {
            val nonVideoLayout = findViewById<View>(vn.com.cyretro.ml.amis.R.id.nonVideoLayout)
            val videoLayout = findViewById<ViewGroup>(R.id.videoLayout)
            val loadingView =
                layoutInflater.inflate(R.layout.view_loading_video, null)
            val webView = findViewById<VideoEnabledWebView>(R.id.webView)
            webChromeClient = object : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
                override fun onProgressChanged(view: WebView, progress: Int) {
                }
            }
            webChromeClient?.let { webChromeClient ->
                webView.let { webView ->
                    webChromeClient.setOnToggledFullscreen { fullscreen ->
                        if (fullscreen) {
                            // Full screen forces landscape, hides the status bar and keeps the
                            // screen on. The other branch undoes each step.
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            val attrs = window.attributes
                            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            window.attributes = attrs
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        } else {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            val attrs = window.attributes
                            // Clearing with inv() removes only this bit and leaves the other
                            // window flags as they were.
                            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                            window.attributes = attrs
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        }
                    }
                    webView.webChromeClient = webChromeClient
                    webView.setOnTouchListener(webTouchListener)
                    webView.setOnLongClickListener { v ->
                        unregisterForContextMenu(webView)
                        val result = webView.hitTestResult
                        if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            // The pressed link is kept for the context menu that follows.
                            strLink = result.extra
                            registerForContextMenu(webView)
                            return@setOnLongClickListener false
                        }
                        true
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var webTouchListener: View.OnTouchListener = View.OnTouchListener { _, _ -> false }

    private var isEditComment: Boolean = false

    companion object

    // Counts the characters deleted and inserted by the last edit of the comment input
    private val textWC = object : TextWatcher {
        var deleteCount = 0
        var insertCount = 0
        // -1 means no edit has been recorded. resetTextWatcher restores these values.
        var startChangePosition = -1
        var endChangePosition = -1

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            deleteCount = before
            insertCount = count
            startChangePosition = start
            // The end is the start plus the inserted length. For example, typing two characters at
            // 5 gives start 5, insertCount 2 and end 7, while deleteCount holds how many
            // characters were replaced.
            endChangePosition = start + count
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private var emotionAttachComment: String? = null
    private var imageAttachComment: FileModel? = null

    private lateinit var user: User

    private var needScrollBottomComment = false

    private fun isPublicPost(postEntity: PostEntity): Boolean {
        // A null or empty organization unit list means public. Any failure also falls back to
        // public.
        return try {
            postEntity.SimpleListOrganizationUnit == null || postEntity.SimpleListOrganizationUnit.isNullOrEmpty()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            true
        }
    }

    /**
     * The current mention count is passed as the offset, so each call pages after the loaded
     * users. A missing user ID is sent as an empty string.
     */
    private fun loadMentions(key: String, isRefreshData: Boolean) {
        mPresenter.getMentionUsers(
            key,
            mentionAdapter.itemCount,
            user.userID ?: "",
            isRefreshData,
            listMentionTemp
        )
    }

    private fun loadMoreComment(commentEntity: CommentItemEntity? = null) {
        if (commentEntity != null) {
            mPresenter.loadMoreComment(commentEntity)
        } else {
            // With no entity given, the first comment in the adapter is the anchor for loading
            // more.
            mPresenter.loadMoreComment(commentAdapter.getItem(0))
        }
    }

    /**
     * show view detail poll
     */
    internal fun onShowVoteDetail(optionId: String, description: String) {
        try {
            mPresenter.getPollAnswerByOptionID(optionId, description)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun openCameraFromDevice(REQUEST_CAMERA: Int) {
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With no app able to take a photo, or no image file created, nothing is launched.
            if (cameraIntent.resolveActivity(packageManager) != null) {
                var imageFile: File? = null
                imageFile = createImageFile()
                if (imageFile != null) {
                    // The authority must match the FileProvider declared for this app, or
                    // getUriForFile throws.
                    val photoURI = FileProvider.getUriForFile(this, this.packageName + ".provider", imageFile)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(cameraIntent, REQUEST_CAMERA)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processDeletePost() {
        try {
            val showMessage =
                if (mPostItem.PostType == 1) getString(R.string.confirm_delete_news) else getString(
                    R.string.confirm_delete_status
                )
            val message = DialogMessage.newInstance(null, showMessage)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // The loading dialog and delete request run only after the user accepts.
                    showDialogLoading()
                    mPresenter.deletePost(mPostItem.PostID)
                }
            })
            val fm: FragmentManager = supportFragmentManager
            message.show(fm)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processEditPost() {
        try {
            val intent = Intent(this@PostDetailActivity, CreatePostActivity::class.java)
            intent.putExtra("ENTITY_STATE", EntityState.EDIT)
            intent.putExtra("POST_ENTITY", mPostItem)
            // The group flag goes along with the post so the edit screen opens in the same
            // context.
            intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, insideGroup)
            navigator.startActivity(intent)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processLikeOrDislike() {
        try {
            val postLikeEntity = PostLikeEntity(
                mPostItem.PostID,
                null,
                null,
                user.userID,
                LikeType.TYPE_LIKE,
                user.userName,
                true
            )
            // If the user already has an entry, it is flipped in place. If not, a new like is
            // added. A null or empty list is replaced by a one-entry list. The local list changes
            // before the request, so the view shows the new state at once.
            var exist = false
            var isLike = true
            if (mPostItem.PostLikes?.isNotEmpty() == true) {
                for (item in mPostItem.PostLikes!!) {
                    if (item.UserID == postLikeEntity.UserID) {
                        exist = true
                        if (item.IsLike == true) {
                            item.IsLike = false
                            postLikeEntity.IsLike = false
                            // An unlike is sent with IsLike false and the user fields cleared. A
                            // like, or a re-like, keeps them.
                            postLikeEntity.UserID = null
                            postLikeEntity.UserName = null
                            isLike = false
                        } else {
                            item.IsLike = true
                            item.LikeType = LikeType.TYPE_LIKE
                        }
                        break
                    }
                }
                if (!exist) {
                    mPostItem.PostLikes!!.add(postLikeEntity)
                }
            } else {
                mPostItem.PostLikes = arrayListOf(postLikeEntity)
            }
            displayLikeView()
            // The animation plays only when the result is a like, never on unlike.
            if (isLike) {
                startAnimationLike()
            }
            mPresenter.insertPostLike(postLikeEntity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun processSharePost() {
        try {
            MISACommon.sharePost(this, mPostItem)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý show các người được tag trong comments of post
     */
    private fun processTextWithListMention(comment: String, selection: Int) {
        try {
            // Drop mentions whose full name no longer appears in the comment text. Entries with a
            // null full name are kept.
            listMentionTemp.removeAll { user ->
                val fullName = user.fullName
                fullName != null && !comment.contains(fullName)
            }
            val spannable = SpannableString(comment)
            listMentionTemp.forEach { user ->
                if (!user.fullName.isNullOrEmpty()) {
                    // The search starts at the recorded start position, so an earlier copy of the
                    // same name is skipped. The found range is written back below, so the next
                    // pass searches from the mention's current place.
                    val startIndex = comment.indexOf(user.fullName!!, user.startPosition)
                    val endIndex = startIndex + user.fullName!!.length
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.textBlue)),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    user.startPosition = startIndex
                    user.endPosition = endIndex
                }
            }
            val edtInputComment = findViewById<EditText>(R.id.edtInputComment)
            edtInputComment.setText(spannable, TextView.BufferType.SPANNABLE)
            // setText moves the cursor, so the caller's position is put back.
            edtInputComment.setSelection(selection)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun resetCommentItem() {
        try {
            // Returns the input to a new, empty comment. It clears attachments, edit mode, emotion
            // state and mentions, and hides the keyboard.
            mCommentEntity = CommentItemEntity()
            imageAttachComment = null
            emotionAttachComment = null
            isEditComment = false
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlEmotionAttach).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.VISIBLE
            isSelectEmotion = false
            listMentionTemp.clear()
            resetTextWatcher()
            findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_disable)
            enableWriteComment(false)
            setViewComment(null)
            findViewById<EditText>(R.id.edtInputComment).setText("")
            findViewById<AppCompatImageView>(R.id.ivSendComment).isClickable = true
            MISACommon.hideKeyBoard(this)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun resetTextWatcher() {
        try {
            textWC.deleteCount = 0
            textWC.insertCount = 0
            textWC.startChangePosition = -1
            textWC.endChangePosition = -1
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun scrollToLastComment() {
        try {
            // A null TopComment counts as no comments.
            val hasComment = (mPostItem.TopComment?.size ?: 0) > 0
            if (needScrollBottomComment) {
                MISACommon.getDisposableFromSubscribeWith(500) {
                    val rvComment = findViewById<RecyclerView>(R.id.rvComment)
                    // post runs after the pending layout, so child positions are measured.
                    rvComment.post {
                        var y = rvComment.y
                        // The last child's y is relative to the list, so the list's own y is
                        // added. For example, a list at 800 with its last child at 1200 scrolls to
                        // 2000. With no comments, the scroll goes to the top of the list.
                        if (hasComment) {
                            y = rvComment.y + rvComment.getChildAt(commentAdapter.itemCount - 1).y
                        }
                        val nsPostDetail = findViewById<NestedScrollView>(R.id.nsPostDetail)
                        // Any running fling is stopped so it cannot fight the smooth scroll.
                        nsPostDetail.fling(0)
                        nsPostDetail.smoothScrollTo(0, y.toInt())
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
