package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.VideoEnabledWebChromeClient
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.ListImageFragment
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ICommentAction
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionListAdapter
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import kotlinx.android.synthetic.main.activity_post_detail.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {
    companion object {
        const val NEED_SCROLL_BOTTOM = "NEED_SCROLL_BOTTOM"
        const val POST_ITEM = "POST_ITEM"
        const val NAVIGATE_FROM = "NAVIGATE_FROM"
        const val POSITION = "POSITION"
        const val IS_ADMIN = "IS_ADMIN"
        const val INSIDE_GROUP = "INSIDE_GROUP"
        const val IS_SHOW_KEY_BROAD = "IS_SHOW_KEY_BROAD"
        const val MAX_MENTION = 50
    }

    private val REQUEST_PICK = 123
    private val REQUEST_CAPTURE = 456
    internal var itemPosition = 0
    private var needScrollBottomComment = false
    private var mUserLogin: UserLogin? = null
    private var currentPhotoPath: String? = null
    private var isAdmin = false
    private var insideGroup = false
    private var isEditComment = false
    private var isShowKeyBroad = false
    internal var mScreenCode = EScreenPushEvent.NEWS_FEED_FRAGMENT.code
    lateinit var mPostItem: PostEntity
    private lateinit var mOriginalPostItem: PostEntity
    private var webChromeClient: VideoEnabledWebChromeClient? = null
    private var strLink: String? = null

    //poll
    private var pollOptionAdapter: PollOptionAdapter? = null
    private var pollImageAdapter: PollImageAdapter? = null

    //comment data
    private lateinit var commentAdapter: ParentCommentAdapter
    val user: User = AppPreferences.getCacheUser()
    private var mCommentEntity = CommentItemEntity()

    //emotion
    private var isSelectEmotion = false

    private val listFragment: ArrayList<EmotionFragment> = ArrayList()
    private var adapterListEmotion: EmotionListAdapter? = null
    private var emotionAttachComment: String? = null
    private var imageAttachComment: FileModel? = null
    private var newsFeedFragment: NewsFeedFragment? = null

    //mention
    lateinit var mentionAdapter: MentionAdapter
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    private var listMentionTemp: ArrayList<MentionUser> = arrayListOf()

    //mention text
    private var mentionKeyWord = ""
    private val textWC = object : TextWatcher {
        var startChangePosition = -1
        var endChangePosition = -1
        var insertCount = 0
        var deleteCount = 0
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(text: Editable?) {
            try {
                // The watcher detaches itself before reading and rewriting the text, so edits made
                // by processTextWithListMention do not re-enter afterTextChanged; it is attached
                // again at the end of the try block.
                edtInputComment.removeTextChangedListener(this)
                val checkString = edtInputComment.text.toString()
                // The send button is enabled only when the text has a non-whitespace character, so
                // input of only spaces or newlines keeps it disabled.
                enableWriteComment(checkString.trim().isNotEmpty())
                val currentCursorPosition = edtInputComment.selectionStart
                // Mention spans are reprocessed only while listMentionTemp holds at least one
                // mention.
                if (listMentionTemp.isNotEmpty()) {
                    processTextWithListMention(checkString, currentCursorPosition)
                }
                edtInputComment.addTextChangedListener(this)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }
    /**
     * Choosing a sticker stores its stickerName as the attachment and enables sending, even when
     * the text field is empty.
     */
    private val selectEmotionCallback: (EmotionEntity) -> Unit = { emotion ->
        rlEmotionAttach.visibility = View.VISIBLE
        ivRemoveEmotionAttach.visibility = View.VISIBLE
        MISACommon.loadStickerDisplay(this, emotion, ivEmotionAttach, true)
        this.emotionAttachComment = emotion.stickerName
        enableWriteComment(true)
    }

    /**
     * website
     */
    @SuppressLint("ClickableViewAccessibility")
    private var webTouchListener = View.OnTouchListener { view, event ->
        view.onTouchEvent(event)

        val lastClick: Long = 0
        when (event.action) {
            MotionEvent.ACTION_DOWN -> return@OnTouchListener false
            MotionEvent.ACTION_UP -> {
                val clickDuration = Date().time - lastClick
                if (clickDuration < ViewConfiguration.getTapTimeout()) {
                    val hitTestResult = (view as WebView).hitTestResult
                    // A tap that lands on a link or an image returns true, so that ACTION_UP
                    // counts as consumed. Every other event returns false after the WebView has
                    // already received it.
                    if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.ANCHOR_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                    ) {
                        return@OnTouchListener true
                    }
                }
            }
        }
        return@OnTouchListener false
    }

    /**
     * Only a RESULT_OK result with a non-null Intent is handled, and the action is chosen by the
     * string extra stored under NEW_POSITION.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            try {
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val data = result.data
                    data?.let {
                        when (it.getStringExtra(NEW_POSITION)) {
                            EPostActionKey.DELETE_POST -> {
                                val intentNavigate =
                                    Intent(this@PostDetailActivity, MainActivity::class.java).apply {

                                    }
                                startActivity(intentNavigate)
                            }
                            EPostActionKey.EDIT_POST -> {
                                val postItemJson = it.getStringExtra(POST_EDIT)
                                val postItem = MISACommon.convertJsonToObject<PostEntity>(postItemJson)
                                // The post is rebound only when its raw content changed. The body
                                // comes from orginalContent when isShowUseContent is true, and
                                // from originalTitle when it is false or null.
                                if (postItem.isChangedRawContent()) {
                                    val isShowUseContent = postItem.isShowUseContent()
                                    binDingPostEdit(
                                        if (isShowUseContent == true) postItem.orginalContent else postItem.originalTitle,
                                        postItem
                                    )
                                }
                                // mPostItem is replaced by the edited copy, while
                                // mOriginalPostItem keeps its own object and only has isEdited
                                // set.
                                mPostItem = postItem
                                mOriginalPostItem.isEdited = true
                            }
                            EPostActionKey.POST_CATEGORY_CHANGED -> {

                            }
                            EPostActionKey.POST_SHARE -> {}
                        }
                    }
                }
            } catch (e: Exception) {
                handleException(e)
            }
        }

    override val layoutID: Int
        get() = R.layout.activity_post_detail

    private val commentAction = object : ICommentAction {
        override fun clickItem(commentEntity: CommentItemEntity) {
        }

        override fun clickReaction(commentEntity: CommentItemEntity) {
            // When the cached user has no ID, an empty string is passed in its place.
            mPresenter.reactionComment(user.userID ?: "", commentEntity, null)
        }

        override fun clickReactionIcon(commentEntity: CommentItemEntity) {
            // A comment with null commentsLike opens the sheet with an empty list.
            val reactionFragment = ReactionBottomSheet(commentEntity.commentsLike ?: arrayListOf())
            reactionFragment.show(supportFragmentManager)
        }

        override fun onCommentImageClick(commentImage: String?) {
            val listImage = arrayListOf(MISACommon.getLinkImage(this@PostDetailActivity, commentImage))
            val fragment = ListImageFragment.newInstance(listImage) { }
            navigator.addFragment(R.id.frameRoot, fragment)
        }

        /**
         * trả lời comment
         */
        override fun replyComment(commentEntity: CommentItemEntity) {
            // isLockComment must be exactly false, so a null value blocks replies just as true
            // does.
            if (mPostItem.isLockComment == false) {
                // Edit mode is cleared before the input is switched to reply to this comment.
                isEditComment = false
                MISACommon.showKeyboardWithEditText(edtInputComment)
                resetTextWatcher()
                setViewComment(commentEntity, true)
            }

        }

        override fun viewUserInfo(commentEntity: CommentItemEntity) {
            // The user is passed to the profile screen as a JSON string extra under USER_OBJECT.
            val value = MISACommon.convertObjectToJson(
                UserInfoNewFeed(
                    userID = commentEntity.userID,
                    userName = commentEntity.userName
                )
            )
            val intent = Intent(this@PostDetailActivity, AuthorProfileActivity::class.java).apply {
                putExtra(AuthorProfileActivity.USER_OBJECT, value)
            }
            navigator.startActivity(intent)
        }

        override fun viewMoreChildComment(commentEntity: CommentItemEntity) {
            mPresenter.loadMoreChildComment(commentEntity)
        }

        override fun longClickReaction(commentEntity: CommentItemEntity, root: View) {
            selectReactionComment(root, commentEntity)
        }

        override fun longClickItem(commentEntity: CommentItemEntity) {
            showCommentOption(commentEntity)
        }
    }

    /**
     * Only the first file is used. A null or empty list, or a null first element, leaves the
     * current attachment unchanged, and any other list replaces it.
     */
    internal fun attactCommentImage(listImages: ArrayList<FileModel>?) {
        try {
            if (listImages?.isNotEmpty() == true && listImages[0] != null) {
                enableWriteComment(true)
                imageAttachComment = listImages[0]
                rlImageAttachView.visibility = View.VISIBLE
                // The preview is center-cropped and rounded with the radius_medium dimension
                // before it is shown in ivCommentImage.
                Glide.with(this).load(imageAttachComment!!.file)
                    .transform(
                        CenterCrop(), RoundedCorners(
                            resources
                                .getDimensionPixelSize(R.dimen.radius_medium)
                        )
                    )
                    .into(ivCommentImage)
                MISACommon.setFocusDelay(this, edtInputComment)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Nothing happens when the comment has no bodyImage. The callback hands the new recent group
     * to the presenter, and it resets the first emotion fragment only when one exists.
     */
    private fun cacheRecentSticker(commentEntity: CommentItemEntity?) {
        try {
            if (commentEntity?.bodyImage != null) {
                MISACommon.cacheRecentSticker(commentEntity.bodyImage) {
                    mPresenter.setRecentStickerGroup(it)
                    if (listFragment.isNotEmpty()) {
                        listFragment[0].resetAdapter(it)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The target is the list's offset inside the scroll content plus the last child's offset in
     * the list; with rvComment.y = 800 and a last child at y = 1200 it scrolls to 2000.
     */
    private fun scrollToLastComment(activity: PostDetailActivity) {
        activity.let { self ->
            val y = self.rvComment.y + self.rvComment.getChildAt(self.commentAdapter.itemCount - 1).y
            self.nsPostDetail.run {
                // fling(0) comes before smoothScrollTo so that any fling still running does not
                // carry the view past the target.
                self.nsPostDetail.fling(0)
                self.nsPostDetail.smoothScrollTo(0, y.toInt())
            }
        }

    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir can return null. File.createTempFile then falls back to the default
        // temporary directory.
        val directoryPictures: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The file name is "JPEG_" plus the timestamp, followed by a unique suffix from
        // createTempFile and ".jpg", so two captures in the same second do not collide.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", directoryPictures).apply {
            // The absolute path is kept so the captured image can be found after the camera
            // returns.
            currentPhotoPath = absolutePath
        }
    }

    private fun displayDataAuto() {
        try {
            with(mPostItem) {
                val postAutoContent = getPostAutoContent(this@PostDetailActivity)
                // The auto content is parsed as HTML in legacy mode. The safe calls skip views
                // that are absent from the layout.
                tvPostAutoTitle?.text = HtmlCompat.fromHtml(postAutoContent.content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                ivPostAuto?.setImageResource(postAutoContent.iconID)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
