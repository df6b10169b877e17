package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.app.Activity
import android.graphics.Bitmap
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.request.DownloadRequest
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.CommentActionEnum
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.DialogCommentAction
import com.cyretro.amis.services.ServiceRetrofit

import java.io.File
import java.util.ArrayList
import java.util.UUID

class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {

    lateinit var mPostItem: PostEntity
    private var mUserLogin: UserLogin? = null
    private var isEditComment: Boolean = false
    private var imageAttachComment: FileModel? = null
    private var listMentionTemp: ArrayList<MentionUser> = ArrayList()
    private lateinit var mCommentEntity: CommentItemEntity
    private lateinit var user: User
    private var isSelectEmotion = false
    private var emotionAttachComment: String? = null
    private var insideGroup: Boolean = false

    companion object

    private fun showCommentOption(commentEntity: CommentItemEntity) {
        try {
            val isPoster = commentEntity.userID == user.userID
            var showEdit = isPoster && AMISApplication.mInstance.getUserNewFeedPermission().canModifiedSelfComment
            val showCopy = !commentEntity.body.isNullOrEmptyOrBlankValue()
            // This check uses the permission-based showEdit. Inside a group, edit is re-decided
            // below, so a group author whose comment has no text and who lacks both permissions
            // still gets no dialog.
            if (!showCopy && !showEdit && !AMISApplication.mInstance.getUserNewFeedPermission().canDeleteOtherComment) return

            // Inside a group, edit rights depend only on authorship and ignore
            // canModifiedSelfComment.
            if (insideGroup) {
                showEdit = commentEntity.userID == user.userID
            }

            // Reply is offered only for posts that belong to a group or when this screen is opened
            // inside one.
            val enableReply = mPostItem.groupID != null || insideGroup

            // Admin group
            val isAdminGroup = mUserLogin?.isAdminGroup == true && !MISACommon.isMisa()

            DialogCommentAction(showEdit, showCopy, enableReply, isAdminGroup).setConsumer { action ->
                when (action) {
                    CommentActionEnum.COPY -> {
                        // The body is decoded from HTML twice. This pass strips markup, and the
                        // pass below decodes entities that were stored escaped. For example,
                        // "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" here and then the text "<b>".
                        val comment =
                            HtmlCompat.fromHtml(commentEntity.body.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        MISACommon.copyToClipboard(
                            this,
                            MISACommon.removeSpecialCharacter(
                                HtmlCompat.fromHtml(comment, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            )
                        )
                        showMessage(getString(R.string.copy_success))
                    }
                    CommentActionEnum.REPLY -> {
                        if (mPostItem.isLockComment == true) {
                            showMessage(getString(R.string.lock_comment))
                        } else {
                            isEditComment = false
                            MISACommon.setFocusDelay(this, findViewById<EditText>(R.id.edtInputComment))
                            resetTextWatcher()
                            setViewComment(commentEntity, true)
                        }
                    }
                    CommentActionEnum.EDIT -> {
                        mCommentEntity = commentEntity
                        // Mentions are cleared so none carry over from an earlier edit. They are
                        // rebuilt from the body below.
                        listMentionTemp.clear()
                        val sticker = commentEntity.emotionEntity

                        isEditComment = true
                        // The emoji picker button stays hidden while a comment is being edited.
                        findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
                        // A comment with no sticker hides the attached-sticker area.
                        if (sticker.stickerName.isNullOrEmptyOrBlankValue()) {
                            findViewById<RelativeLayout>(R.id.rlEmotionAttach).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).visibility = View.VISIBLE
                        } else {
                            emotionAttachComment = sticker.stickerName
                            findViewById<RelativeLayout>(R.id.rlEmotionAttach).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).visibility = View.GONE
                            MISACommon.loadStickerDisplay(
                                this,
                                sticker,
                                findViewById<AppCompatImageView>(R.id.ivEmotionAttach)
                            )
                        }
                        if (!mCommentEntity.commentImage.isNullOrEmptyOrBlankValue()) {
                            findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(MISACommon.getLinkImage(applicationContext, mCommentEntity.commentImage))
                                .transform(
                                    *arrayOf<Transformation<Bitmap>>(
                                        CenterInside(),
                                        RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))
                                    )
                                ).apply(RequestOptions.timeoutOf(300000))
                                .into(findViewById<AppCompatImageView>(R.id.ivCommentImage))
                        } else {
                            findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.GONE
                        }

                        val body =
                            HtmlCompat.fromHtml(commentEntity.body.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        if (!MISACommon.isNullOrEmpty(body)) {
                            if (MISACommon.hasMention(body)) {
                                // buildMention fills the input field itself and returns the
                                // mentions it found, so the plain setText branch is used only for
                                // bodies without mentions.
                                listMentionTemp =
                                    MISACommon.buildMention(findViewById<EditText>(R.id.edtInputComment), body, this, null)
                            } else {
                                findViewById<EditText>(R.id.edtInputComment).setText(
                                    HtmlCompat.fromHtml(
                                        body.replace("<3", "(l)").replace("\n", "&lt;br /&gt;"),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    ).toString().replace("\n\n", "")
                                )
                            }
                        }
                        MISACommon.setFocusDelay(this, findViewById<EditText>(R.id.edtInputComment))
                    }
                    CommentActionEnum.DELETE -> {
                        showDeleteCommentConfirm(commentEntity)
                    }
                }
            }.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showDeleteCommentConfirm(commentEntity: CommentItemEntity) {
        try {
            val dialogMessage = DialogMessage.newInstance(
                getString(R.string.delete_comment),
                getString(R.string.are_you_sure_delete_comment)
            )
            dialogMessage.setTextCancel(getString(R.string.cancel))
            dialogMessage.setTextCancelColor(R.color.textGray)
            dialogMessage.setTextAccept(getString(R.string.delete))
            dialogMessage.setTextAcceptColor(R.color.textRed)
            dialogMessage.setOnClickAccept {
                // The comment is deleted only on accept. Cancel just closes the dialog.
                mPresenter.deleteComment(commentEntity)
            }
            dialogMessage.show(supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns true when any voter's ID matches the cached user. A null list or any exception gives
     * false.
     */
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean = try {
        listVoted?.find {
            it.userID == AppPreferences.cacheUser.userID
        } != null
    } catch (e: Exception) {
        MISACommon.handleException(e)
        false
    }

    internal fun showDialogConfirmBeforeVote(acceptConsumer: () -> Unit) {
        // The title is empty, so only the message is shown.
        val confirmDialog = DialogMessage.newInstance("", getString(R.string.can_change_vote_confirm_message))
        confirmDialog.setOnClickAccept { acceptConsumer() }
        confirmDialog.show(supportFragmentManager)
    }

    private fun showEmotionView() {
        // Each call flips the state. Opening the picker hides the keyboard, and closing it gives
        // focus and the keyboard back to the input.
        isSelectEmotion = !isSelectEmotion
        if (isSelectEmotion) {
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_enable)
            MISACommon.hideSoftKeyboard(this)
        } else {
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_disable)
            MISACommon.showKeyboardWithEditText(findViewById<EditText>(R.id.edtInputComment))
            findViewById<EditText>(R.id.edtInputComment).requestFocus()
        }
    }

    private fun startAnimationLike() {
        // Two-stage effect: anim_like plays first, and anim_like_done is started when it ends.
        val animationTouch = AnimationUtils.loadAnimation(this, R.anim.anim_like)
        val animationDone = AnimationUtils.loadAnimation(this, R.anim.anim_like_done)
        animationTouch.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animationDone)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        animationDone.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animationTouch)
    }

    private fun startDownload(item: FileAttachment) {
        try {
            // The tenant code is part of the download path. "test" is used when no value is
            // stored.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val url =
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/${tenantCode}/31/${item.attachmentID}?temp=false"
            val destination = MISACommon.getRootDirPath(this)
            // The file is saved in the root directory with attachmentID as its file name.
            val downloadRequest: DownloadRequest = PRDownloader.download(
                url,
                destination,
                item.attachmentID
            ).build()
            // Cancelling from the dialog cancels this request by its download id.
            val dialogDownloadFile = DialogDownloadFile { PRDownloader.cancel(downloadRequest.downloadId) }

            // The dialog appears when the download starts or resumes. It is dismissed on
            // completion or error, and pause and cancel are not handled.
            downloadRequest.setOnStartOrResumeListener { showDownloadDialog(dialogDownloadFile, this) }
                .setOnPauseListener {
                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        dialogDownloadFile.dismiss()
                    }

                    override fun onError(error: Error?) {
                        dialogDownloadFile.dismiss()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showDownloadDialog(dialogDownload: DialogDownloadFile, activity: PostDetailActivity) {
        try {
            dialogDownload.show(activity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onImageCaptured(result: ActivityResult) {
        // Any result other than RESULT_OK is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                var photoFile: File? = null
                val pickResult = FileModel()
                // The captured file path comes from the "absolutepath" extra. Without it,
                // photoFile stays null.
                val photoPaths = result.data?.getStringExtra("absolutepath")
                if (photoPaths != null) {
                    photoFile = File(photoPaths)
                }
                pickResult.fileName = "${UUID.randomUUID()}.jpg"
                pickResult.path = photoFile?.absolutePath
                pickResult.fileType = EFileType.CAMERA_IMAGE.code
                pickResult.file = photoFile

                // The attached image keeps the captured file's own name, not the random name set
                // on pickResult.
                val tempCommentImage = FileModel()
                tempCommentImage.path = photoFile?.absolutePath
                tempCommentImage.file = photoFile
                tempCommentImage.fileName = photoFile?.name
                imageAttachComment = tempCommentImage
                enableWriteComment(true)
                findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.VISIBLE
                // CenterCrop is used here, while an existing comment image being edited uses
                // CenterInside.
                Glide.with(this).load(imageAttachComment!!.file).transform(
                    *arrayOf<Transformation<Bitmap>>(
                        CenterCrop(),
                        RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                ).into(findViewById<AppCompatImageView>(R.id.ivCommentImage))
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    private fun onWebTouch(v: View?, event: MotionEvent?): Boolean {
        // Only touches on the web view are handled.
        if (v != null && v.id == vn.com.cyretro.ml.amis.R.id.webView) {
            // The hit test runs when the finger lifts. Tapping an image opens it by putting its
            // URL in LINK_ITEM.
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                val hitTestResult: WebView.HitTestResult =
                    findViewById<VideoEnabledWebView>(R.id.webView).hitTestResult
                when (hitTestResult.type) {
                    WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        val url = hitTestResult.extra
                        intent.putExtra("LINK_ITEM", url)
                        startActivity(intent)
                    }
                }
                // Scroll-container behaviour is switched off after every release on the web view.
                findViewById<VideoEnabledWebView>(R.id.webView).isScrollContainer = false
            }
        }
        // Only move events are reported as consumed, so taps and other events still reach the web
        // view.
        return event!!.action == MotionEvent.ACTION_MOVE
    }
}
