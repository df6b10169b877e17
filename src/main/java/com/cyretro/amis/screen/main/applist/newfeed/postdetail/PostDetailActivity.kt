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
import com.cyretro.amis.screen.main.MainActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.stfalcon.frescoimageviewer.ImageViewer
import java.util.regex.Pattern
import android.text.Spannable
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.PollImageDecorator
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.FileAttachAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EventDownloadStickerDone
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.services.ServiceRetrofit
import org.greenrobot.eventbus.EventBus
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionPagerAdapter
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatTextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.customview.TagEditTextSpan
import com.cyretro.amis.data.enums.PostType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit
import android.content.pm.ActivityInfo
import android.provider.MediaStore
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import android.net.Uri
import com.cyretro.amis.customview.popup.ReactionPopup
import com.cyretro.amis.data.entities.file.SaveFileObject
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import android.graphics.drawable.Drawable
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import java.math.BigInteger
import java.text.DecimalFormat
import androidx.core.view.isVisible
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.AddPollOptionDialog
import android.graphics.Bitmap
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.request.DownloadRequest
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.CommentActionEnum
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.DialogCommentAction
import java.util.UUID
import android.graphics.drawable.LevelListDrawable
import androidx.activity.result.ActivityResultLauncher
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import org.greenrobot.eventbus.Subscribe
import com.cyretro.amis.screen.main.applist.newfeed.events.EventReactionCommentChild
import android.content.ActivityNotFoundException
import android.view.LayoutInflater
import android.webkit.WebViewClient
import android.widget.ImageView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.downloader.Progress
import io.reactivex.disposables.CompositeDisposable

/**
 * The activity also acts as the Html.ImageGetter: displayDataStatus passes this to
 * HtmlCompat.fromHtml, and the getDrawable(String) override below answers for every <img> in a
 * status body. Calls such as getDrawable(R.drawable.no_image) elsewhere resolve to the framework's
 * Int overload, not to that override.
 */
@SuppressLint("SetTextI18n", "InflateParams")
class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {
    /**
     * Keys for the intent and result extras, plus the mention limit. getExtrasData reads the same
     * keys as string literals, so renaming a constant does not change what is read; the literal
     * must change with it. MAX_MENTION has the same value that the mention observer compares
     * listMentionTemp.size against as a literal.
     */
    companion object {
        const val NEED_SCROLL_BOTTOM = "NEED_SCROLL_BOTTOM"
        const val POST_ITEM = "POST_ITEM"
        const val NAVIGATE_FROM = "NAVIGATE_FROM"
        const val POSITION = "POSITION"
        const val IS_ADMIN = "IS_ADMIN"
        const val INSIDE_GROUP = "INSIDE_GROUP"
        const val IS_SHOW_KEY_BROAD = "IS_SHOW_KEY_BROAD"
        const val MAX_MENTION = 50
        /**
         * Despite its name, NEW_POSITION carries an EPostActionKey value. startForResult switches
         * on it to tell deletion, edit, category change and share apart.
         */
        const val NEW_POSITION = "NEW_POSITION"
        /**
         * POST_EDIT holds the edited post as JSON. It is parsed back with
         * MISACommon.convertJsonToObject when the action key is EDIT_POST.
         */
        const val POST_EDIT = "POST_EDIT"

        // Opens a tapped image of the web content; a move gesture is consumed
        private fun handleClickImageTouch(
            activity: PostDetailActivity,
            view: View,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // hitTestResult describes the element under the most recent touch, so it is read
                // when the finger lifts, after the web view has handled the down event.
                val hitTestResult = activity.findViewById<VideoEnabledWebView>(R.id.webView).hitTestResult
                val type = hitTestResult.type
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // For both image hit types, extra holds the image URL, which becomes the only
                    // entry of the viewer list.
                    activity.displayImage(hitTestResult.extra)
                }
                activity.findViewById<VideoEnabledWebView>(R.id.webView).isScrollContainer = false
            }
            return event.action == MotionEvent.ACTION_MOVE
        }
    }

    /**
     * Request codes for picking and capturing an image. openCameraFromDevice takes its code as a
     * parameter rather than reading these fields.
     */
    private val REQUEST_PICK = 123
    private val REQUEST_CAPTURE = 456
    /**
     * Row of this post in the calling list, read from the POSITION extra. Every
     * EventRefreshItemPost posted here carries it together with mScreenCode.
     */
    internal var itemPosition = 0
    /**
     * Set from NEED_SCROLL_BOTTOM. When true, scrollToLastComment moves to the comments after the
     * detail loads. Pull-to-refresh sets it to false, so a refresh does not jump down again.
     */
    private var needScrollBottomComment = false
    /**
     * Filled asynchronously by mPresenter.getUserLogin through setMUserLogin. Until then it is
     * null, and the `mUserLogin?.isAdminGroup == true` checks treat the user as no group admin.
     */
    private var mUserLogin: UserLogin? = null
    /**
     * Absolute path of the temp file created for a camera shot, recorded by createImageFile.
     */
    private var currentPhotoPath: String? = null
    /**
     * From IS_ADMIN. Outside a group it alone decides canEdit in the post option sheet.
     */
    private var isAdmin = false
    /**
     * From INSIDE_GROUP. It changes which header icons show, who may hide or edit the post,
     * whether reply is offered, and the format of the time label.
     */
    var insideGroup = false
    /**
     * True while an existing comment is being edited. In that mode sendComment calls editComment
     * instead of comment, and keyBroadHideConsumer may abandon the edit. resetCommentItem and
     * updateCommentDone clear it.
     */
    private var isEditComment = false
    /**
     * From IS_SHOW_KEY_BROAD. When true, initView opens the keyboard on the comment input at the
     * end of setup.
     */
    private var isShowKeyBroad = false
    /**
     * Code of the screen that opened this one, defaulting to the news feed. It is echoed back in
     * EventRefreshItemPost.
     */
    internal var mScreenCode = EScreenPushEvent.NEWS_FEED_FRAGMENT.code
    /**
     * The post being shown. getPostDetailDone and the edit result replace it. Likes, votes and
     * comment callbacks mutate it in place, and each refresh event sends it out.
     */
    lateinit var mPostItem: PostEntity
    /**
     * A deep copy taken by a Gson round trip, so mutations of mPostItem do not reach it. Cancel on
     * a poll redraws from it, and onVote refreshes it once a vote has been sent.
     */
    private lateinit var mOriginalPostItem: PostEntity
    /**
     * Chrome client that swaps the web view into videoLayout for fullscreen video. It is built in
     * initWebview.
     */
    private var webChromeClient: VideoEnabledWebChromeClient? = null
    /**
     * URL of the link last long-pressed in the web view. The context menu's copy item puts it on
     * the clipboard.
     */
    private var strLink: String? = null

    //poll
    private var pollOptionAdapter: PollOptionAdapter? = null
    private var pollImageAdapter: PollImageAdapter? = null

    //comment data
    private lateinit var commentAdapter: ParentCommentAdapter
    /**
     * Cached user read once when the activity is constructed. Its userID identifies "my" likes,
     * comments and reply targets.
     */
    val user: User = AppPreferences.getCacheUser()
    /**
     * Draft of the comment being written. setViewComment sets its parent for replies, the EDIT
     * action replaces it with the comment being edited, and resetCommentItem swaps in a fresh one.
     */
    private var mCommentEntity = CommentItemEntity()

    //emotion
    private var isSelectEmotion = false

    /**
     * One EmotionFragment per sticker group, in the same order as the pager pages and the tabs in
     * adapterListEmotion. A pager index therefore selects the matching fragment and tab.
     */
    private val listFragment: ArrayList<EmotionFragment> = ArrayList()
    private var adapterListEmotion: EmotionListAdapter? = null
    /**
     * Sticker name chosen for the comment. When it is non-null, sending is allowed even with empty
     * text.
     */
    private var emotionAttachComment: String? = null
    /**
     * Image file chosen or captured for the comment. sendComment uploads it before sending the
     * comment.
     */
    private var imageAttachComment: FileModel? = null
    private var newsFeedFragment: NewsFeedFragment? = null

    //mention
    lateinit var mentionAdapter: MentionAdapter
    /**
     * Assigned in initView by casting the synthetic rvMention view. It shows search results for
     * the word typed after "@".
     */
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    /**
     * Mentions placed in the current comment, each with a start position and length in the input.
     * The list is sorted by startPosition, rewritten by processTextWithListMention and cleared
     * whenever the input is reset.
     */
    private var listMentionTemp: ArrayList<MentionUser> = arrayListOf()

    //mention text
    private var mentionKeyWord = ""
    /**
     * Kept so that a later initListViewMention can remove the previous subscription from the
     * composite before adding a new one.
     */
    private var mentionTextObserver: DisposableObserver<String>? = null
    /**
     * Re-colours mention names after each edit of the comment input. initPostContent removes and
     * re-adds this single instance on each load, so it stays registered once. resetTextWatcher
     * zeroes the four position and count fields before a reply or reset.
     */
    private val textWC = object : TextWatcher {
        var startChangePosition = -1
        var endChangePosition = -1
        var insertCount = 0
        var deleteCount = 0
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(text: Editable?) {
            try {
                // The watcher removes itself first because processTextWithListMention calls
                // setText. That would fire afterTextChanged again and recurse without end.
                edtInputComment.removeTextChangedListener(this)
                val checkString = edtInputComment.text.toString()
                // The cursor is read before the text is replaced so it can be restored. setText
                // moves the selection.
                val currentCursorPosition = edtInputComment.selectionStart
                // With no tracked mention, the text is left as typed and no spans are rebuilt.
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
     * Handed to each EmotionFragment. Picking a sticker shows its preview with a remove button,
     * stores the sticker name for sendComment and enables the send button.
     */
    private val selectEmotionCallback: (EmotionEntity) -> Unit = { emotion ->
        rlEmotionAttach.visibility = View.VISIBLE
        ivRemoveEmotionAttach.visibility = View.VISIBLE
        MISACommon.loadStickerDisplay(this, emotion, ivEmotionAttach, true, null)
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
        // The event first goes to the web view's own onTouchEvent so it still scrolls and follows
        // taps; the return value only tells the framework whether this listener consumed it.
        // initWebview installs this listener, but handleClickImage later sets onWebTouch on the
        // same view, and a view keeps only its latest OnTouchListener.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> return@OnTouchListener false
            MotionEvent.ACTION_UP -> {
                val clickDuration = Date().time - lastClick
                if (clickDuration < ViewConfiguration.getTapTimeout()) {
                    val hitTestResult = (view as WebView).hitTestResult
                    // An up over a link, a link with an image, or an image is reported as
                    // consumed.
                    if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.ANCHOR_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                    ) {
                        return@OnTouchListener true
                    }
                }
            }
        }
        // Every other action, and an up that is not over a link or an image, is left unconsumed.
        return@OnTouchListener false
    }

    /**
     * Handles the result of a screen launched through this launcher. Only RESULT_OK with data is
     * read; the action key in NEW_POSITION selects the branch. Any exception, for example
     * unparsable JSON, is passed to MISACommon.handleException and the screen stays as it was.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            try {
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val data = result.data
                    data?.let {
                        when (it.getStringExtra(NEW_POSITION)) {
                            // After a deletion, MainActivity is started with a plain intent. This
                            // activity is not finished here.
                            EPostActionKey.DELETE_POST -> {
                                val intentNavigate =
                                    Intent(this@PostDetailActivity, MainActivity::class.java).apply {

                                    }
                                startActivity(intentNavigate)
                            }
                            // After an edit, the returned post replaces mPostItem.
                            EPostActionKey.EDIT_POST -> {
                                val postItemJson = it.getStringExtra(POST_EDIT)
                                val postItem = MISACommon.convertJsonToObject(postItemJson, PostEntity::class.java)
                                // The status text is redrawn only when the raw content changed.
                                // The text comes from orginalContent when isShowUseContent is true
                                // and from originalTitle otherwise.
                                if (postItem.isChangedRawContent == true) {
                                    val isShowUseContent = postItem.isShowUseContent
                                    binDingPostEdit(
                                        if (isShowUseContent == true) postItem.orginalContent else postItem.originalTitle,
                                        postItem
                                    )
                                }
                                // mPostItem is replaced even when the text was unchanged, so later
                                // likes and comments work on the edited post.
                                mPostItem = postItem
                                // Only the flag on the original copy changes. Its other fields
                                // still describe the post as it was before the edit.
                                mOriginalPostItem.isEdited = true
                            }
                            EPostActionKey.POST_CATEGORY_CHANGED -> {

                            }
                            EPostActionKey.POST_SHARE -> {}
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    /**
     * The getter is renamed for the JVM because a property named layoutID would compile to
     * getLayoutID(), which clashes with the overridden getLayoutID() below.
     */
    private val layoutID: Int
        @JvmName("layoutIDValue") get() = R.layout.activity_post_detail

    /**
     * Callbacks from ParentCommentAdapter rows. Each one routes a row gesture to the presenter, a
     * bottom sheet, a new screen or the comment input.
     */
    private val commentAction = object : ICommentAction {
        override fun clickItem(commentEntity: CommentItemEntity) {
        }

        override fun clickReaction(commentEntity: CommentItemEntity) {
            // A plain tap on a comment's reaction button passes no chosen reaction. The
            // presenter's answer arrives in reactionCommentDone.
            mPresenter.reactionComment(user.userID ?: "", commentEntity, null)
        }

        override fun clickReactionIcon(commentEntity: CommentItemEntity) {
            // Lists who reacted to the comment. A null like list shows as an empty sheet.
            val reactionFragment = ReactionBottomSheet(commentEntity.commentsLike ?: arrayListOf())
            reactionFragment.show(supportFragmentManager)
        }

        override fun onCommentImageClick(commentImage: String?) {
            // The single image link is built with MISACommon.getLinkImage, then shown in a
            // ListImageFragment added over frameRoot.
            val listImage = arrayListOf(MISACommon.getLinkImage(this@PostDetailActivity, commentImage, -1))
            val fragment = ListImageFragment.newInstance(listImage) { }
            navigator.addFragment(R.id.frameRoot, fragment)
        }

        /**
         * trả lời comment
         */
        override fun replyComment(commentEntity: CommentItemEntity) {
            // Replies open only when the lock flag is exactly false, so a null flag also keeps the
            // input closed here. The REPLY action in showCommentOption blocks only on true.
            if (mPostItem.isLockComment == false) {
                // Order matters: edit mode is dropped first, so a reply typed after editing is
                // sent as a new comment. setViewComment then sets the parent and inserts the
                // mention.
                isEditComment = false
                MISACommon.showKeyboardWithEditText(edtInputComment)
                resetTextWatcher()
                setViewComment(commentEntity, true)
            }

        }

        override fun viewUserInfo(commentEntity: CommentItemEntity) {
            // The author is passed to AuthorProfileActivity as JSON of a UserInfoNewFeed holding
            // only the id and name.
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
            // The presenter fetches more replies. The list arrives through
            // loadMoreListChildCommentDone, which copies it onto the matching row.
            mPresenter.loadMoreChildComment(commentEntity)
        }

        override fun longClickReaction(commentEntity: CommentItemEntity, root: View) {
            // A long press on the reaction button opens the reaction popup above that row's view.
            selectReactionComment(root, commentEntity)
        }

        override fun longClickItem(commentEntity: CommentItemEntity) {
            // A long press on the comment body opens the copy, reply, edit and delete dialog.
            showCommentOption(commentEntity)
        }
    }

    /**
     * Attaches the first picked image to the comment draft and shows its preview with rounded
     * corners. A null or empty list leaves the draft unchanged.
     */
    internal fun attactCommentImage(listImages: ArrayList<FileModel>?) {
        try {
            if (listImages?.isNotEmpty() == true && listImages[0] != null) {
                enableWriteComment(true)
                // Only the first image is kept. Any later entries are ignored, and the new image
                // replaces an earlier one.
                imageAttachComment = listImages[0]
                rlImageAttachView.visibility = View.VISIBLE
                Glide.with(this).load(imageAttachComment!!.file)
                    .transform(
                        CenterCrop(), RoundedCorners(
                            resources
                                .getDimensionPixelSize(R.dimen.radius_medium)
                        )
                    )
                    .into(ivCommentImage)
                // The input is focused after a delay so the keyboard comes up once the preview is
                // laid out.
                MISACommon.setFocusDelay(this, edtInputComment)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * When the sent comment carried a sticker (bodyImage), it is recorded in the recent-sticker
     * group. The presenter's group and the first sticker page are then refreshed with the new
     * list.
     */
    private fun cacheRecentSticker(commentEntity: CommentItemEntity?) {
        try {
            if (commentEntity?.bodyImage != null) {
                MISACommon.cacheRecentSticker(commentEntity.bodyImage) {
                    mPresenter.setRecentStickerGroup(it)
                    // The refresh is skipped when no sticker page has been built yet.
                    if (listFragment.isNotEmpty()) {
                        listFragment[0].resetAdapter(it)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun scrollToLastComment(activity: PostDetailActivity) {
        // Scrolls the outer scroll view so the last comment row comes into view. The target is the
        // list's top plus the last child's offset inside it.
        activity.let { self ->
            val y = self.rvComment.y + self.rvComment.getChildAt(self.commentAdapter.itemCount - 1).y
            self.nsPostDetail.run {
                // fling(0) stops any scroll in progress before the smooth scroll starts.
                self.nsPostDetail.fling(0)
                self.nsPostDetail.smoothScrollTo(0, y.toInt())
            }
        }

    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The timestamp pattern yyyyMMdd_HHmmss becomes part of the name. createTempFile adds a
        // random part between the prefix and ".jpg", so two shots in the same second still get
        // different files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir may return null. File.createTempFile then falls back to the default
        // temporary directory.
        val directoryPictures: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The path is recorded before the camera runs, so the file location is known when the shot
        // comes back.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", directoryPictures).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Shows a post of a type without its own layout: getPostAutoContent supplies an HTML text and
     * an icon resource for the banner.
     */
    private fun displayDataAuto() {
        try {
            with(mPostItem) {
                val postAutoContent = getPostAutoContent(this@PostDetailActivity)
                tvPostAutoTitle?.text = HtmlCompat.fromHtml(postAutoContent.content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                ivPostAuto?.setImageResource(postAutoContent.iconID)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Display dữ liệu newfeed
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun displayDataNews() {
        // Renders a news post: a row of clickable hashtags, then the body as HTML in the web view,
        // where images load lazily and taps on images open the viewer.
        try {

            // display hashtag
            if (mPostItem.listHashTag.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvNewHashtag).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvNewHashtag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNewHashtag).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvNewHashtag).highlightColor = Color.TRANSPARENT

                // Hashtags are joined into one builder, each followed by a space. For tags "a" and
                // "b" the text is "a b " with a span over each name.
                var stringBuilder = SpannableStringBuilder("")

                for (tag in mPostItem.listHashTag!!) {
                    // Each tag gets its own span, which captures that tag, so a tap opens the
                    // detail screen for the tag that was hit.
                    val clickSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            navigator.addFragment(R.id.frameRoot, HashtagDetailFragment(tag))
                        }

                        override fun updateDrawState(ds: TextPaint) { // override updateDrawState
                            super.updateDrawState(ds)
                            // The span's colour is set in updateDrawState, and the underline that
                            // ClickableSpan draws by default is turned off.
                            ds.color = resources.getColor(R.color.blue_primary)
                            ds.isUnderlineText = false // set to false to remove underline
                        }
                    }
                    val regularMessage = SpannableString(tag.hashTagName)
                    regularMessage.setSpan(clickSpan,
                            0,
                            regularMessage.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder = stringBuilder.append(regularMessage).append(" ")
                }
                findViewById<TextView>(R.id.tvNewHashtag).text = stringBuilder
            }

            val p = Pattern.compile("^<img.>$")
            val m = p.matcher(mPostItem.content ?: "")

            while (m.find()) {
                Log.e("Image Tag:", m.group(1))
            }
            // One decode turns the stored content into the HTML source fed to the replacements
            // below and to the web view. Content stored with escaped tags, such as "&lt;p&gt;",
            // comes out as "<p>" here.
            var html = HtmlCompat.fromHtml(mPostItem.content!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            // Removes image markup whose src starts with a slash. The greedy .* reaches to the
            // last > on the same line, since . does not cross line breaks.
            html = html.replace("(<img.*)src=\"/(.*>)".toRegex(), "")
            // Fixed heights are dropped and fixed widths become 100%, so with the page's "height:
            // auto" rule images scale to the screen. For example, width="640" becomes
            // width="100%".
            html = html.replace("height=\"\\d{1,}\"".toRegex(), "")
            html = html.replace("width=\"\\d{1,}\"".toRegex(), "width=\"100%\"")
            html = html.replace("<figure class=\"image\">", "<figure class=\"image\" style=\\\"width: 100%; margin: 0;\\\">")
            // Each src inside an img tag is renamed data-original, the attribute the lazyload
            // plugin reads. For example, <img class="a" src="x.png"> becomes <img class="a"
            // data-original="x.png">, so an image loads only as it nears the viewport.
            html = html.replace("(<img.+?)src=".toRegex(), "$1 data-original=")
            // JavaScript must be on because the page runs the jQuery and lazyload scripts loaded
            // from the app's assets.
            findViewById<VideoEnabledWebView>(R.id.webView).settings.javaScriptEnabled = true
            findViewById<VideoEnabledWebView>(R.id.webView)
                    .loadDataWithBaseURL(null,
                            "<!DOCTYPE html>\n" +
                                    "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">" +
                                    "<head>" +
                                    "<meta charset=\"utf-8\" />\n" +
                                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                                    "<title>Amis View Image</title>\n" +
                                    "<style>\n" +
                                    "body {\n" +
                                    "font-size: 15px;\n" +
                                    "font-family: '-apple-system', 'HelveticaNeue';\n" +
                                    "padding: 0px 5px;\n" +
                                    "}" +
                                    "img {\n" +
                                    "width: 100%;\n" +
                                    "height: auto;\n" +
                                    "}\n" +
                                    "video {\n" +
                                    "width: 100%;\n" +
                                    "height: auto;\n" +
                                    "}\n" +
                                    ".image {\n" +
                                    "width: 100%;\n" +
                                    "height: auto;\n" +
                                    "margin: 17px 0 0;\n" +
                                    "}\n" +
                                    "figcaption {\n" +
                                    "margin: 17px 0 24px;\n" +
                                    "}\n" +
                                    "</style>\n" +
                                    "<script src=\"file:///android_asset/javascript/jquery.min.js\"></script>\n" +
                                    "<script src=\"file:///android_asset/javascript/jquery.lazyload.min.js\"></script>\n" +
                                    "<script src=\"file:///android_asset/javascript/jquery.scrollstop.min.js\"></script>\n" +
                                    "<script type=\"text/javascript\">\n" +
                                    "    \$(document).ready(function (){\n" +
                                    "    //-- lazyload image\n" +
                                    "    \$(\"img\").lazyload({\n" +
                                    "        threshold: 200,\n" +
                                    "         skip_invisible: true,\n" +
                                    "         placeholder : \"data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw\",\n" +
                                    "        load: function"
                                    + "(){\n"
                                    + "         \$(window).trigger(\"scroll\")\n"
                                    + "         }\n"
                                    + "        });\n"
                                    + "\t});\n"
                                    + "</script></head>"
                                    + "<body><div id=\"divContent\">${html}</div></body></html>",
                            "text/html",
                            "UTF-8",
                            null)
            // Link taps go to LinkHandlingWebViewClient, which opens web, phone and mail links
            // outside the web view.
            findViewById<VideoEnabledWebView>(R.id.webView).webViewClient = LinkHandlingWebViewClient(this, "")
            // This replaces the web view's touch listener with onWebTouch.
            handleClickImage()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hien thi noi dung status
     */
    private fun displayDataStatus(tvStatus: TextView?, postEntity: PostEntity) {
        // Renders a status or innovation body as spanned text. Hashtags become coloured clickable
        // spans, inline images collapse through the getDrawable override, the attached images go
        // to the image grid, and links are linkified.
        try {
            // The first decode yields the HTML source. The second, with this activity as
            // ImageGetter, builds the styled Spanned.
            val html: String = HtmlCompat.fromHtml(postEntity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            var renderedContent: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, this, null)
            var spannableContent: SpannableString? = SpannableString(renderedContent)
            if (!postEntity.listHashTag.isNullOrEmpty()) {
                // Posts with hashtags are decoded again from content without the {#nfhashtag#} and
                // {#endnfhashtag#} markers, so the match positions below refer to the text as
                // shown.
                var html = postEntity.content ?: ""
                // Remove {#nfhashtag#} , {#endnfhashtag#}
                html = html.replace("{#nfhashtag#}", "")
                html = html.replace("{#endnfhashtag#}", "")
                renderedContent = HtmlCompat.fromHtml(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString(), HtmlCompat.FROM_HTML_MODE_LEGACY, this, null)
                spannableContent = SpannableString(renderedContent)
                // A hashtag is "#" where no word character comes before it, then one or more
                // letters from the first class, then letters, digits or underscores, ending at a
                // word boundary and not followed by ";".
                val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})\\b)(?!;)")
                // The matches are collected before any span is set. Each keeps its start offset
                // and matched text, so the span covers exactly the shown "#name".
                val matches: List<HashtagWithStartIndex> = hashtagPattern.toRegex().findAll(spannableContent)
                        .map { matchResult ->
                            HashtagWithStartIndex(startIndex = matchResult.range.first, hashtagName = matchResult.value)
                        }.toList()
                for (hashtag in matches) {
                    val span = object : ClickableSpan() {
                        // Tapping a hashtag opens its detail screen, built from the matched text
                        // alone.
                        override fun onClick(widget: View) {
                            // mo man hinh chi tiet hashtag
                            navigator.addFragment(R.id.frameRoot,
                                    HashtagDetailFragment(NewfeedHashtag(hashTagName = hashtag.hashtagName)))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.blue_primary)
                            ds.isUnderlineText = false
                        }
                    }
                    // The end is start plus the match length. For "#news" found at offset 10, the
                    // span covers 10 to 15.
                    spannableContent.setSpan(span, hashtag.startIndex,
                            hashtag.startIndex + (hashtag.hashtagName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (tvStatus != null) {
                    // fromHtml ends a paragraph with two newlines. For example, "<p>Hi</p>"
                    // renders as "Hi\n\n", so that pair is cut off to avoid a blank gap under the
                    // text.
                    tvStatus.text =
                            if (spannableContent.endsWith("\n\n")) spannableContent
                                    .subSequence(0,
                                            spannableContent.length - 2)
                            else spannableContent
                }
            } else if (tvStatus != null) {
                tvStatus.text = if (renderedContent.endsWith("\n\n")) renderedContent.subSequence(0, renderedContent.length - 2) else renderedContent
            }
            if (tvStatus != null) {
                // LinkMovementMethod makes the clickable spans respond to taps, and a transparent
                // highlight hides the press colour.
                tvStatus.movementMethod = LinkMovementMethod.getInstance()
            }
            if (tvStatus != null) {
                tvStatus.highlightColor = Color.TRANSPARENT
            }

            // The image grid shows only when the post maps at least one image. Each entry is
            // turned into a full link before setData.
            if (postEntity.imagesMapping.isNullOrEmpty()) {
                findViewById<ImageNewFeed>(R.id.viewImageStatus)?.visibility = View.GONE
            } else {
                findViewById<ImageNewFeed>(R.id.viewImageStatus)?.visibility = View.VISIBLE
                val listImage = ArrayList<String>()
                postEntity.imagesMapping?.forEach { item ->
                    GlideUrl(MISACommon.getLinkImage(applicationContext, item, -1), LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build())
                    listImage.add(MISACommon.getLinkImage(applicationContext, item, -1))
                }
                findViewById<ImageNewFeed>(R.id.viewImageStatus)?.setData(listImage)
            }
            Linkify.addLinks(tvStatus!!, Linkify.ALL)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mo man hinh xem anh
     */
    private fun displayImage(imageUrls: String) {
        // Opens a one-image full-screen viewer for the tapped image. The keyboard is hidden first,
        // failures show the no_image drawable, and the overlay's cancel dismisses the viewer.
        try {
            val list = arrayListOf(imageUrls)
            // init ImageViewer
            MISACommon.hideKeyBoard(this@PostDetailActivity)
            val overlayPreview = OverlayPreview(this@PostDetailActivity)
            overlayPreview.setTotal(list.size)
            val builder = GenericDraweeHierarchyBuilder.newInstance(resources)
                    .setFailureImage(getDrawable(R.drawable.no_image))
                    .setProgressBarImage(getDrawable(R.drawable.animation_loading))
            val imageViewer = ImageViewer.Builder(this@PostDetailActivity, list)
                    .setOverlayView(overlayPreview)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                    .show()
            overlayPreview.setOnClickCancel { imageViewer.onDismiss() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set data like
     */
    private fun displayLikeView() {
        // Draws the post's reaction summary and the like button for the current user. The summary
        // hides when no entry has isLike true. The button shows the user's active reaction, or the
        // default gray "like".
        var myLike: PostLikeEntity? = null
        // The short-circuit matters: haveLike dereferences postLikes with !!, so it runs only
        // after the list is known to be non-empty.
        if (mPostItem.postLikes.isNullOrEmpty() || !haveLike()) {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_like)
            findViewById<TextView>(R.id.tvLike).text = getString(R.string.reaction_like)
            findViewById<TextView>(R.id.tvLike).setTextColor(resources.getColor(R.color.textGray))
        } else {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
            findViewById<ReactionNewsFeedView>(R.id.likeView).setData(mPostItem.postLikes!!)
            for (item in mPostItem.postLikes!!) {
                // Only an active entry of the current user counts. An entry left with isLike false
                // after unliking shows the default button.
                if (item.userID == user.userID && item.isLike == true) {
                    myLike = item
                    break
                }
            }
            if (myLike != null) {
                setLikeAction(findViewById<AppCompatImageView>(R.id.ivLike), findViewById<TextView>(R.id.tvLike), myLike)
            } else {
                findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_like)
                findViewById<TextView>(R.id.tvLike).text = getString(R.string.reaction_like)
                findViewById<TextView>(R.id.tvLike).setTextColor(resources.getColor(R.color.textGray))
            }

        }
    }

    // Shows the poll: title, hashtag-aware content, voting period and either the option list or the image grid
    @SuppressLint("SetTextI18n")
    private fun displayPollDetail(postEntity: PostEntity) {
        // Runs on first display and again on every Cancel, with mOriginalPostItem, so each view
        // and listener below is set again in full.
        try {
            findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvAddPollOption).setOnClickListener {
                onPollAddOptionClick(
                    postEntity, it)
            }

            // The start time is parsed with a zone-aware pattern. When it is missing or unparsable
            // the current time is used, so the poll counts as already started.
            val tmpDate = DateTimeUtil.getDateFromString(postEntity.pollDetail?.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")?.time ?: DateTimeUtil.getCurrentCalendar().time.time
            var isWaitingForVote = false
            // nếu ngày giờ bắt đầu lớn hơn hiện tại => chưa đến start time
            if (tmpDate > DateTimeUtil.getCurrentCalendar().time.time)
            {
                isWaitingForVote = true
                postEntity.inActive = true
            }
            // The button row starts hidden. Each branch below decides whether to show it.
            findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE

            if(postEntity.title.isNullOrEmptyOrBlankValue()) {
                findViewById<TextView>(R.id.tvPollTitle).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvPollTitle).visibility = View.VISIBLE
                // Decoding twice: the first pass turns entities such as &lt;b&gt; into real tags,
                // and the second pass strips them, leaving plain text.
                findViewById<TextView>(R.id.tvPollTitle).text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            }

            if (postEntity.content.isNullOrBlank())
            {
                findViewById<TextView>(R.id.tvPollContent).visibility = View.GONE
            } else
            {
                findViewById<TextView>(R.id.tvPollContent).visibility = View.VISIBLE
                // The poll content is decoded twice, like the title, to plain text.
                var content = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
                // regex for hashtag
                if(!postEntity.listHashTag.isNullOrEmpty()) {
                    // Make duplicate data for handle hashtag with html tag
                    var contentTmp = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(
                            (postEntity.content?:"")
                                .replace("{#nfhashtag#}", "")
                                .replace("{#endnfhashtag#}", ""),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString()
                    val spannableString = SpannableString(contentTmp)

                    val word: Pattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})\\b)(?!;)"
                    )

                    val listHashtagIndex = word.toRegex().findAll(spannableString).map { matchResult ->
                        HashtagWithStartIndex(hashtagName = matchResult.value, startIndex = matchResult.range.first)
                    }.toList()
                    listHashtagIndex.forEach {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                            }
                        }
                        // The hashtag range is set the same way as in displayDataStatus: start
                        // offset plus the length of the matched text.
                        spannableString.setSpan(clickableSpan, it.startIndex, it.startIndex + (it.hashtagName?.length?:0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    findViewById<TextView>(R.id.tvPollContent).text = spannableString
                } else {
                    findViewById<TextView>(R.id.tvPollContent).text = content
                }
            }
            findViewById<TextView>(R.id.tvPollContent).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tvPollContent).highlightColor = Color.TRANSPARENT

            when {
                // A closed poll that is waiting to start and has an end time shows its date range
                // with the send button. Any other closed poll shows the orange timed-out notice
                // and no send button.
                postEntity.inActive == true -> {
                    if (isWaitingForVote &&
                        (postEntity.pollDetail?.endTimeType != EEndTimeType.UNLIMITED)
                    ) {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = "${getString(R.string.setting_vote_type_time)}: ${
                            String.format(getString(R.string.from_to), postEntity.pollDetail?.startTime?.let { time ->
                                DateTimeUtil.convertDateTime(time, "dd/MM/yyyy")
                            }
                                ?: "", postEntity.pollDetail?.endTime?.let{
                                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                            }?:"")
                        }"
                        findViewById<TextView>(R.id.tvSendPoll).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                        findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.vote_time_out)
                        findViewById<TextView>(R.id.tvSendPoll).visibility = View.GONE
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.tvSendPoll).visibility = View.VISIBLE
                    if(postEntity.pollDetail?.canAddOption == true) {
                        findViewById<TextView>(R.id.tvAddPollOption).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvAddPollOption).visibility = View.GONE
                    }
                    if(postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.vote_time_unlimited)
                    } else {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = "${getString(R.string.setting_vote_type_time)}: ${postEntity.pollDetail?.endTime?.let{ DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")} ?: ""}"
                    }
                }
            }
            // Whether the current user has a vote on any option decides between the change-vote
            // buttons and the plain send button. The !! throws when the poll has no option list,
            // and the outer catch then leaves the rest undrawn.
            var youVoteOnThisPoll = false
            for (option in postEntity.pollDetail?.listOption!!) {
                if(youVoted(option.listVoted)) {
                    youVoteOnThisPoll = true
                    break
                }
            }

            // Only an explicit false selects the option list. A null hasImage takes the image-grid
            // branch.
            if(postEntity.pollDetail?.hasImage == false) {
                findViewById<RecyclerView>(R.id.rcvImage).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvPollOption).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE

                findViewById<RecyclerView>(R.id.rvPollOption).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                // The second argument is true only when the user has not yet voted, and the third
                // marks single choice, which is selectionMode 1.
                pollOptionAdapter = PollOptionAdapter(
                    postEntity.inActive,
                    !youVoteOnThisPoll,
                    postEntity.pollDetail?.selectionMode == 1,
                    postEntity.pollDetail?.listOption?:arrayListOf(), postEntity,
                    { youVoteThisOption: Boolean, positionVote: Int ->
                        onVote(postEntity, positionVote, youVoteThisOption, PollSendButtonSetter(this, postEntity))
                    },
                    { optionId, description ->
                        onShowVoteDetail(optionId, description)
                    }
                )
                findViewById<RecyclerView>(R.id.rvPollOption).adapter = pollOptionAdapter
                // Voted with change allowed shows "change vote". Voted without it hides the
                // buttons. Not voted shows a gray "send vote" with Cancel hidden.
                if(youVoteOnThisPoll) {
                    if(postEntity.pollDetail?.canChangeVote == true) {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        showButtonChangeVoteWhenYouVoted(null, pollOptionAdapter, postEntity)
                    } else {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_gray)
                    findViewById<TextView>(R.id.tvSendPoll).setTextColor(resources.getColor(R.color.black))
                    findViewById<TextView>(R.id.tvSendPoll).setOnClickListener {
                        displayPollDetailClick16(it)
                    }
                    findViewById<TextView>(R.id.tvSendPoll).text = getString(R.string.send_vote)
                }
                // Cancel drops local picks by redrawing from mOriginalPostItem.
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    onPollOptionReset(it)
                }
            } else {
                // With autoSort, the options are reordered in place by vote count, highest first.
                // Counts 1, 4, 2 become 4, 2, 1, and sortWith keeps ties in their order. The
                // sorted list is the entity's own.
                if(postEntity.pollDetail?.autoSort == true) {
                    postEntity.pollDetail?.listOption?.apply {
                        if(this.size > 1) {
                            sortWith(compareByDescending<ListOptionPoll> { it.listVoted?.size ?: 0 })
                        }
                    }
                }

                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcvImage).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvPollOption).visibility = View.GONE

                findViewById<RecyclerView>(R.id.rcvImage).layoutManager = GridLayoutManager(this, 2)
                // displayPollDetail runs again on Cancel and on refresh, and each
                // addItemDecoration would add the spacing once more. The decorator is therefore
                // added only while none is present.
                if (findViewById<RecyclerView>(R.id.rcvImage).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.rcvImage).addItemDecoration(PollImageDecorator(this))
                }
                // Arguments in order: the closed flag, edit mode on when the user has not voted,
                // single choice for selectionMode 1, and the poll itself. The adapter shares that
                // poll's option lists, so changes it makes to the votes are seen by onVote.
                pollImageAdapter = PollImageAdapter(
                    postEntity.inActive,
                    !youVoteOnThisPoll,
                    postEntity.pollDetail?.selectionMode == 1,
                    postEntity.pollDetail?:PollDetail(),
                    { youVoteThisOption: Boolean, positionVote: Int ->
                        onVote(postEntity, positionVote, youVoteThisOption, PollSendButtonSetter(this, postEntity))
                    },
                    { optionId: String, description: String ->
                        onShowVoteDetail(optionId, description)
                    },
                    {
                        // Tapping an option image opens the viewer over all option images at once,
                        // starting from the tapped position plus one.
                        MISACommon.viewImage(this, postEntity.pollDetail?.listOption?.map { option ->
                            MISACommon.getLinkImage(applicationContext, option.optionImage, -1)
                        } as ArrayList<String>, it+1)
                    }
                )
                findViewById<RecyclerView>(R.id.rcvImage).adapter = pollImageAdapter
                if(youVoteOnThisPoll) {
                    if(postEntity.pollDetail?.canChangeVote == true) {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        showButtonChangeVoteWhenYouVoted(pollImageAdapter, null, postEntity)
                    } else {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_gray)
                    findViewById<TextView>(R.id.tvSendPoll).setTextColor(resources.getColor(R.color.black))
                    findViewById<TextView>(R.id.tvSendPoll).setOnClickListener {
                        displayPollDetailClick19(it)
                    }
                    findViewById<TextView>(R.id.tvSendPoll).text = getString(R.string.send_vote)
                }
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    onPollImageReset(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /***
     * POll add option
     */
    private fun onPollAddOptionClick(postEntity: PostEntity, view: View) {
        // Opens the dialog for adding a poll option. hasImage tells it whether the option needs an
        // image.
        showAddOptionDialog(postEntity.pollDetail?.hasImage)
    }

    /***
     * Poll option reset
     */
    private fun onPollOptionReset(view: View) {
        // Cancel hides itself and redraws the poll from the snapshot, discarding picks that were
        // not sent. The redraw builds a fresh pollOptionAdapter, which is then refreshed.
        view.visibility = View.GONE
        displayPollDetail(mOriginalPostItem)
        pollOptionAdapter!!.notifyDataSetChanged()
    }

    /***
     * Poll Image Reset
     */
    private fun onPollImageReset(view : View) {
        view.visibility = View.GONE
        displayPollDetail(mOriginalPostItem)
        // The grid adapter sums percents while binding, so the sum is zeroed before the refresh to
        // keep the last option's remainder correct.
        pollImageAdapter?.totalPercent = 0.0
        pollImageAdapter?.notifyDataSetChanged()
    }

    /***
     *  Hiển thị file đính kèm
     */
    private fun displayViewAttachment(
        viewAttachmentForDisplay: View,
        postEntity: PostEntity,
        tvAttachCount: TextView,
        rcvAttach: RecyclerView,
        rcvAttachInitiative: RecyclerView,
        viewAttachmentInitiative: View,
        tvAttachInitiativeCount: TextView
    )

    {
        // Shows attachments in two horizontal lists: entries with typeAttach 1 in the display
        // list, all others in the initiative list. Each section hides when it has no entries, and
        // its title shows the count.
        try {
            // Nếu danh sách file đính kèm empty
            if (postEntity.fileAttachments.isNullOrEmpty()) {
                viewAttachmentForDisplay.visibility = View.GONE
                viewAttachmentInitiative.visibility = View.GONE
            } else {
                // Hiển thị danh sách file hiển thị
                if (postEntity.fileAttachments!!.filter { it.typeAttach == 1 }.isNullOrEmpty()) {
                    viewAttachmentForDisplay.visibility = View.GONE
                } else {
                    viewAttachmentForDisplay.visibility = View.VISIBLE
                    val text = String.format(
                        getString(R.string.file_attacht_with_count),
                        postEntity.fileAttachments!!.filter { it.typeAttach == 1 }.size
                    )
                    tvAttachCount.text = text
                    // Gán adapter cho rcv
                    rcvAttach.adapter = FileAttachAdapter(postEntity.fileAttachments!!.filter { it.typeAttach == 1 })
                        { item ->
                            try {
                                // The tenant code comes from preferences, with a fixed fallback
                                // when it is unset. It is part of the download path.
                                val token = AppPreferences.getString("TENANT_CODE", "test")
                                // The download link is built from the service base URL, the tenant
                                // code and the attachment ID. The same shape is used by
                                // startDownload.
                                val linkUrl = "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$token/31/${item.attachmentID}?temp=false"
                                // The download link is wrapped in an embedded document viewer URL:
                                // the PDF viewer for file types containing "pdf" in any case, the
                                // office viewer otherwise.
                                val googleDocUrl = if(item.fileType?.lowercase()?.contains("pdf") ==true){
                                    "http://docs.google.com/viewer?embedded=true&url=$linkUrl"
                                } else {
                                    "https://view.officeapps.live.com/op/embed.aspx?src=$linkUrl"
                                }
                                Log.e("LINKFILE",googleDocUrl)
                                Log.e("LinkDownload",linkUrl)
                                // On API level M and above, the storage permission is requested
                                // with code 1000 when missing, and the viewer opens in both cases.
                                // Below M it opens at once. The viewer receives the viewer link,
                                // the raw download link and the file entry.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                                        navigator.startActivity(Intent(applicationContext, ViewDocumentActivity::class.java). apply {
                                            putExtra("LINK_URL",googleDocUrl)
                                            putExtra("LINK_DOWNLOAD", linkUrl)
                                            putExtra("FILE_DETAIL", item)
                                        })
                                    } else {
                                        ActivityCompat.requestPermissions(
                                            this@PostDetailActivity,
                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                            1000
                                        )
                                        navigator.startActivity(Intent(applicationContext, ViewDocumentActivity::class.java). apply {
                                            putExtra("LINK_URL",googleDocUrl)
                                            putExtra("LINK_DOWNLOAD",linkUrl)
                                            putExtra("FILE_DETAIL", item)
                                        })
                                    }
                                } else {
                                    navigator.startActivity(Intent(applicationContext, ViewDocumentActivity::class.java). apply {
                                        putExtra("LINK_URL",googleDocUrl)
                                        putExtra("LINK_DOWNLOAD",linkUrl)
                                        putExtra("FILE_DETAIL", item)
                                    })
                                }


                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    rcvAttach.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }

                // Hiển thị danh sách file sáng kiến
                if (postEntity.fileAttachments!!.filter { it.typeAttach != 1 }.isNullOrEmpty()) {
                    viewAttachmentInitiative.visibility = View.GONE
                } else {
                    viewAttachmentInitiative.visibility = View.VISIBLE
                    val text = String.format(
                        getString(R.string.file_attacht_with_count),
                        postEntity.fileAttachments!!.filter { it.typeAttach != 1 }.size
                    )
                    tvAttachInitiativeCount.text = text
                    // Gán adapter cho rcv
                    rcvAttachInitiative.adapter =
                        FileAttachAdapter(postEntity.fileAttachments!!.filter { it.typeAttach != 1 })
                        { item ->
                            try {
                                // Tapping an initiative file shows its name in a toast, with the
                                // same permission request as the display list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        MISACommon.showToastError(applicationContext,item.fileName.toString())

                                    } else {
                                        ActivityCompat.requestPermissions(
                                            this@PostDetailActivity,
                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                            1000
                                        )
                                        MISACommon.showToastError(applicationContext,item.fileName.toString())
                                    }
                                } else {
                                    MISACommon.showToastError(applicationContext,item.fileName.toString())
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    rcvAttachInitiative.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tải sticker và hiển thị
     */
    private fun downloadEmotion() {
        // Downloads the sticker group on the current pager page behind a loading dialog. On
        // success, EventDownloadStickerDone is posted and the page and tab are marked downloaded.
        // In every outcome the download bar is recomputed and the dialog is hidden.
        try {
            showDialogLoading()
            CommentModel().downloadSticker(
                this@PostDetailActivity,
                listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].groupEmotionEntity
            ) { status ->
                if (status) {
                    EventBus.getDefault().post(EventDownloadStickerDone(listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].groupEmotionEntity))
                    listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].setStickerIsDownloaded()
                    adapterListEmotion?.getItem(findViewById<ViewPager>(R.id.vpEmotion).currentItem)?.isDownloaded =
                        true
                    adapterListEmotion?.notifyDataSetChanged()
                }
                setVisibleDownloadEmotionOption(findViewById<ViewPager>(R.id.vpEmotion).currentItem)
                hideDialogLoading()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Cho phép viết comment
     */
    private fun enableWriteComment(isEnable: Boolean) {
        // A blue tint with enabled, or a gray tint with disabled. Callers decide from text, image
        // and sticker whether a comment can be sent.
        try {
            if (isEnable) {
                findViewById<AppCompatImageView>(R.id.ivSendComment).setColorFilter(ContextCompat.getColor(this, R.color.color_button_blue))

                findViewById<AppCompatImageView>(R.id.ivSendComment).isEnabled = true
            } else {
                findViewById<AppCompatImageView>(R.id.ivSendComment).setColorFilter(ContextCompat.getColor(this, R.color.gray_dark))
                findViewById<AppCompatImageView>(R.id.ivSendComment).isEnabled = false
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy thông tin Extra
     */
    private fun getExtrasData() {
        // Reads the launch extras. It must run before anything that touches mPostItem, because
        // that property is lateinit and is first set here.
        try {
            //lấy insideGroup từ newsfeed
            insideGroup = intent.getBooleanExtra("INSIDE_GROUP", false)

            // The post arrives as a Serializable extra. If the extra is absent the cast throws,
            // and the catch leaves mPostItem unset.
            val item = intent.getSerializableExtra("POST_ITEM")
            mPostItem = item as PostEntity
            // Serialising and parsing back through Gson yields separate objects. Later likes,
            // votes and comments on mPostItem therefore do not reach the snapshot.
            mOriginalPostItem =
                Gson().fromJson(Gson().toJson(mPostItem), PostEntity::class.java)
            isShowKeyBroad = intent.getBooleanExtra("IS_SHOW_KEY_BROAD", false)
            needScrollBottomComment = intent.getBooleanExtra("NEED_SCROLL_BOTTOM", false)
            mScreenCode = intent.getIntExtra(
                "NAVIGATE_FROM",
                EScreenPushEvent.NEWS_FEED_FRAGMENT.code
            )
            itemPosition = intent.getIntExtra("POSITION", 0)
            isAdmin = intent.getBooleanExtra("IS_ADMIN", false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /***
     * lấy user được mention
     */
    private fun getMentionUserReply(commentEntity: CommentItemEntity): MentionUser? {
        // Builds the mention for the author of the comment being answered, starting at offset 0
        // with the length of the user name.
        try {
            val mentionModel = MentionUser(
                userID = commentEntity.userID,
                userName = commentEntity.userName,
            )
            mentionModel.lenght = commentEntity.userName?.length ?: 0
            mentionModel.startPosition = 0

            return mentionModel
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return null
    }

    /**
     * Ẩn views khi ẩn loading
     */
    private fun hideLoadingViews() {
        // Hides the overlay and spinner that cover the screen while the detail loads.
        findViewById<View>(R.id.viewCloneLoading).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
    }

    /***
     * Hiển thị bottom sheet tuỳ chọn hồ sơ
     */
    private fun showProfileChooseOption(view: View) {
        // Opens the profile option sheet. MISACommon.disableView blocks a quick second tap, and
        // the callback object receives the choice with a reference to the sheet and this activity.
        MISACommon.disableView(view)
        val chooseProfileOption = BottomSheetProfileChooseOption.newInstance(1)
        chooseProfileOption.mChooseProfileOption =
            ProfileImageOptionCallback(chooseProfileOption, this)
        chooseProfileOption.show(supportFragmentManager)
    }

    /***
     * hàm xử lý sự kiện chạm vào ảnh trong comment
     */
    private fun handleClickImage() {
        // Routes web view touches to onWebTouch, so taps on images open the viewer. The listener
        // set in initWebview is replaced.
        findViewById<VideoEnabledWebView>(R.id.webView).setOnTouchListener { view, event ->
            return@setOnTouchListener  onWebTouch(view,event)
        }
    }

    /**
     * True when any entry is an active reaction, whoever made it. postLikes must be non-null,
     * which displayLikeView checks before calling.
     */
    private fun haveLike(): Boolean {
        for (i in mPostItem.postLikes!!) {
            if (i.isLike == true) {
                return true
            }
        }
        return false
    }

    /**
     * Sets up the like and comment buttons under the post and shows the current reaction state and
     * comment count.
     */
    private fun initBottomPost() {
        displayLikeView()
        // A tap toggles the user's reaction. disableView guards against a quick second tap.
        findViewById<LinearLayout>(R.id.lnLike).setOnClickListener { v ->
            MISACommon.disableView(v)
            processLikeOrDislike()
        }
        // A long press opens the reaction popup anchored on viewReaction. It returns false, so the
        // long press is not marked as consumed.
        findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
            selectReaction(findViewById(R.id.viewReaction))
            return@setOnLongClickListener false
        }
        showCommentCount()
        findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
            MISACommon.disableView(it)
            MISACommon.showKeyboardWithEditText(findViewById(R.id.edtInputComment))
            // The comment button opens the keyboard and puts the input back in plain top-level
            // mode.
            setViewComment(null)
        }
    }

    private fun initEmotionView() {
        // Builds one sticker page and one tab per group loaded by the presenter, and links the
        // pager with the tab list. It also records which group is the recent one.
        try {
            // Khởi tạo trạng thái mặc định cho list emotion
            val listEmotion = arrayListOf<EmotionEntity>()
            val listStickerData = mPresenter.listEmotionGroupEntity
            var emotionEntity: EmotionGroupEntity? = null
            listStickerData?.forEach { item ->
                listFragment.add(EmotionFragment(item, selectEmotionCallback))
                val emotion =
                    EmotionEntity(item.stickerGroupName, item.stickerDefault, isDownloaded = item.isDownloaded)
                if (item.isRecentGroup == true) {
                    emotion.isRecentGroup = true
                    emotionEntity = item
                }
                listEmotion.add(emotion)
            }
            // Khởi tạo emotion destail fragment
            val adapter = EmotionPagerAdapter(supportFragmentManager, listFragment)
            findViewById<ViewPager>(R.id.vpEmotion).adapter = adapter
            // With at least two groups, the first page is selected when the recent group holds
            // stickers, otherwise the second. With fewer groups the pager stays on page 0 and no
            // tab is marked.
            if (listEmotion.size >= 2) {
                if(!emotionEntity?.emotionEntity.isNullOrEmpty()){
                    listEmotion[0].isSelected = true
                    findViewById<ViewPager>(R.id.vpEmotion).currentItem = 0
                }else{
                    listEmotion[1].isSelected = true
                    findViewById<ViewPager>(R.id.vpEmotion).currentItem = 1
                }
            }
            // Khởi tạo list emotion pack
            val listEmotionLayoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rvEmotionList).layoutManager =
                listEmotionLayoutManager
            // Tapping a tab moves the pager. The page listener then marks the tab, scrolls the tab
            // row to it and updates the download bar, so both ways of switching end in the same
            // state.
            adapterListEmotion = EmotionListAdapter(this, listEmotion) { _, pos ->
                findViewById<ViewPager>(R.id.vpEmotion).currentItem = pos
            }
            findViewById<RecyclerView>(R.id.rvEmotionList).adapter = adapterListEmotion
            findViewById<ViewPager>(R.id.vpEmotion).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    //not use
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    //not use
                }

                override fun onPageSelected(position: Int) {
                    adapterListEmotion?.resetSelectedEmotion(position)
                    findViewById<RecyclerView>(R.id.rvEmotionList).scrollToPosition(position)
                    setVisibleDownloadEmotionOption(position)
                }

            })
            // The download bar is set for the starting page, since onPageSelected does not fire
            // for it.
            setVisibleDownloadEmotionOption(findViewById<ViewPager>(R.id.vpEmotion).currentItem)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        // The refresh spinner is stopped at once, and the detail reload runs without it.
        findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).isRefreshing = false
            needScrollBottomComment = false
            mPresenter.getPostDetail(mPostItem.postID!!)
        }
        // A second watcher that only enables sending: non-blank text, an attached image or a
        // chosen sticker each allow it.
        findViewById<EditText>(R.id.edtInputComment).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(strText: CharSequence?, start: Int, before: Int, count: Int) {
                enableWriteComment(!strText.isNullOrEmptyOrBlankValue() || imageAttachComment != null || emotionAttachComment != null)
            }

            override fun afterTextChanged(editable: Editable?) {
                //not use
            }

            override fun beforeTextChanged(strText: CharSequence?, start: Int, count: Int, after: Int) {
                //not use
            }
        })
        // Focusing the input closes the sticker panel, so the keyboard and the panel do not show
        // together.
        findViewById<EditText>(R.id.edtInputComment).setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                isSelectEmotion = false
                findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_disable)
                MISACommon.showKeyboardWithEditText(findViewById<EditText>(R.id.edtInputComment))
                findViewById<EditText>(R.id.edtInputComment).requestFocus()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivClosePostDetailActivity).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.ivPostOption).setOnClickListener { v ->
            MISACommon.disableView(v)
            // Lấy thông tin thao tác của user
            showDialogLoading()
            // The presenter reports whether the user owns the post and whether the user is
            // blocked. The option sheet opens only after that answer, behind a loading dialog.
            mPresenter.checkActionWithPost(mPostItem.postID, mPostItem.authorID, mPostItem.postType ?: 0, true) { isOwner, isBlock ->
                hideDialogLoading()

                // The post can be hidden when it belongs to a group or the screen was opened
                // inside one.
                val canHide = mPostItem.groupID != null || insideGroup
                val isOwnPost = if (insideGroup) mPostItem.authorID == AppPreferences.cacheUser.userID else isOwner
                // Kotlin reads this as (group admin and not isMisa) or author. Inside a group the
                // post's author may always edit; outside, only isAdmin decides.
                val canEdit = if(!insideGroup) isAdmin else (mUserLogin?.isAdminGroup == true && !MISACommon.isMisa() || (mPostItem.authorID == AppPreferences.cacheUser.userID))

                val postOptionBottomSheet = PostOptionBottomSheet(canHide, isOwnPost, isBlock, mPostItem, canEdit, PostOptionCallback(this))
                postOptionBottomSheet.show(supportFragmentManager, "")
            }
        }
        // These touch listeners return false, so the events go on to the click listeners set
        // below.
        findViewById<AppCompatImageView>(R.id.ivEmotion).setOnTouchListener { v, event ->
            initEventsTouch29(v, event)
        }
        findViewById<TextView>(R.id.tvCancelReply).setOnTouchListener { v, event ->
            initEventsTouch30(v, event)
        }
        findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).setOnTouchListener { v, event ->
            initEventsTouch31(v, event)
        }
        findViewById<AppCompatImageView>(R.id.ivSendComment).setOnTouchListener { v, event ->
            initEventsTouch32(v, event)
        }
        // Sticker groups load on first use. When none are cached, the presenter fetches them, then
        // the pages are built and the panel is shown.
        findViewById<AppCompatImageView>(R.id.ivEmotion).setOnClickListener {
            if (mPresenter.listEmotionGroupEntity.isNullOrEmpty()) {
                mPresenter.getEmotionGroup(this) {
                    initEmotionView()
                    showEmotionView()
                }
            } else {
                showEmotionView()
            }
        }
        // Removing the image clears the draft's image. While editing, it also clears commentImage
        // and sets the first attachment's state to 3. An edit without attachments throws here, and
        // the inner catch stops only that step.
        findViewById<AppCompatImageView>(R.id.ivRemoveCommentImage).setOnClickListener {
            MISACommon.disableView(it)
            imageAttachComment = null
            try {
                if (isEditComment) {
                    mCommentEntity.commentImage = null
                    mCommentEntity.commentAttachments?.get(0)?.state = 3
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            // This recomputes the send button from the text alone.
            enableWriteComment(!findViewById<EditText>(R.id.edtInputComment).text.isNullOrEmptyOrBlankValue())
            findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvCancelReply).setOnClickListener {
            MISACommon.disableView(it)
            setViewComment(null)
        }
        findViewById<AppCompatImageView>(R.id.ivSendComment).setOnClickListener { v ->
            sendComment()
        }
        findViewById<TextView>(R.id.tvViewMoreListComment).setOnClickListener { v ->
            onViewMoreCommentsClick(this, v)
        }
        findViewById<ReactionNewsFeedView>(R.id.likeView).setOnClickListener { v ->
            onLikeViewClick(this, v)
        }
        findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).setOnClickListener { v ->
            onRemoveEmotionAttachClick(this, v)
        }
        // The scroll listener is forwarded to onNestedScrollChanged.
        findViewById<NestedScrollView>(R.id.nsPostDetail).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onNestedScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        try {
            findViewById<TextView>(R.id.tvDownloadEmotion).setOnClickListener { v ->
                downloadEmotion()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initListCommentView() {
        // Creates the comment adapter and fills it with the post's top comments. It then applies
        // the comment lock and the permission to comment.
        try {
            mCommentEntity.postID = mPostItem.postID
            commentAdapter = ParentCommentAdapter(
                this,
                null,
                user, commentAction
            )
            findViewById<RecyclerView>(R.id.rvComment).adapter = commentAdapter
            findViewById<RecyclerView>(R.id.rvComment).layoutManager =
                LinearLayoutManager(this)
            // Null entries are dropped. The list is null when the post has no top comments.
            commentAdapter.setItems(mPostItem.topComment?.filterNotNull() as? ArrayList<CommentItemEntity>)

            // "View more" shows when there are more than two comments or more than were loaded.
            // For example, 5 comments with 2 loaded shows it, and 2 with 2 loaded hides it.
            if (mPostItem.commentsCount > 2 || mPostItem.commentsCount > (mPostItem.topComment?.size
                    ?: 0)
            ) {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.GONE
            }
            // A locked post disables the comment button and hides the input, the comment list and
            // "view more", showing the lock notice instead.
            if (mPostItem.isLockComment == true) {
                findViewById<LinearLayout>(R.id.lnComment)
                    .isClickable = false
                findViewById<LinearLayout>(R.id.lnComment)
                    .isEnabled = false
                findViewById<LinearLayout>(R.id.lnInputComment).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tvLockComment).visibility =
                    View.VISIBLE
                findViewById<EditText>(R.id.edtInputComment).hint =
                    getString(R.string.lock_comment)
                findViewById<EditText>(R.id.edtInputComment).isFocusable = false
                findViewById<AppCompatImageView>(R.id.ivEmotion).isClickable =
                    false
                findViewById<RecyclerView>(R.id.rvComment).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.GONE //ẩn dòng num comment
            }
            // Without permission to add comments, the whole input container is hidden.
            if(!AMISApplication.mInstance.userNewFeedPermission.canInsertComment){
                findViewById<LinearLayout>(R.id.lnCommentContainer).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.lnCommentContainer).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the mention list under the comment input and a debounced text observer that searches
     * for users by the word after "@".
     */
    @SuppressLint("CheckResult")
    private fun initListViewMention() {
        try {
            // set layout manager for mention list
            rvMentionUser.rvRecyclerView.layoutManager = LinearLayoutManager(this)
            rvMentionUser.rvRecyclerView.setHasFixedSize(true)

            /**
             * get mention user callback
             */
            mentionAdapter =
                MentionAdapter(this, null) { user: MentionUser? ->
                    if (user != null) {
                        try {
                            var mentionContent =
                                findViewById<EditText>(R.id.edtInputComment)
                                    .text.toString().substring(
                                        0,
                                        findViewById<EditText>(R.id.edtInputComment).selectionStart
                                    )
                            if (!MISACommon.isNullOrEmpty(mentionContent)) {
                                if (mentionContent.contains("@")) {
                                    findViewById<EditText>(R.id.edtInputComment).text
                                        .replace(
                                            mentionContent.lastIndexOf("@"),
                                            mentionContent.length, ""
                                        )
                                }
                            }

                            val mentionText = SpannableStringBuilder("")
                            // The recorded start is the cursor after the deletion, and the length
                            // is that of fullName. processTextWithListMention later finds the name
                            // from these values.
                            user.startPosition =
                                findViewById<EditText>(R.id.edtInputComment).selectionStart
                            user.lenght = (user.fullName ?: "").length
                            listMentionTemp.add(user)
                            // Keeping the list sorted by start position keeps the mentions in text
                            // order for the colouring and for building the HTML body.
                            if (listMentionTemp.size > 1) {
                                //sắp xếp lại để lấy ra vị trí thật của mention
                                listMentionTemp.sortBy { mention: MentionUser -> mention.startPosition }
                            }
                            TagEditTextSpan.addText(
                                this,
                                mentionText,
                                0,
                                MISACommon.getStringData(user.fullName ?: "")
                            )
                            mentionText.append(" ")
                            findViewById<EditText>(R.id.edtInputComment).text.insert(
                                findViewById<EditText>(R.id.edtInputComment).selectionStart,
                                mentionText
                            )
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    // The result list closes after any pick, including a null one.
                    rvMentionUser.visibility = View.GONE
                }
            // Results come in pages of 20. Scrolling to the end loads the next page of the same
            // keyword without clearing the list.
            rvMentionUser
                .setPageSize(20)
                .setLoadMoreListener {
                    loadMentions(mentionKeyWord, false)
                }
                .setAdapter(mentionAdapter)
                .build()

            val editText = findViewById<EditText>(R.id.edtInputComment)
            // initPostContent calls this method on each detail load, so the previous observer is
            // removed first to keep a single search running.
            mentionTextObserver?.let { mPresenter.compositeDisposable.remove(it) }
            // Each text change becomes a string; repeats are dropped and a value passes only after
            // 500 ms without typing. skip(1) drops the first value to get through, which on an
            // idle field is the text present when the subscription starts.
            mPresenter.compositeDisposable.add(
                RxTextView.textChanges(editText)
                    .map { charSequence: CharSequence -> charSequence.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    // wait 500ms after typing before looking up mentions
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1)
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(charSequence: String) {
                            // For "Hi @an" the current word is "@an" and the search runs for "an".
                            // A lone "@" comes back as a single space, so the search then runs for
                            // " ". Searching stops once more than 50 mentions are tracked.
                            if ((charSequence.isNotEmpty())) {
                                val currentEditing = getCurrentWordStartWithKey()
                                if ((currentEditing.isNotEmpty())) {
                                    val word = currentEditing
                                        .replace(("@").toRegex(), "")
                                    if ((word.isNotEmpty() && listMentionTemp.size <= 50)) {
                                        mentionKeyWord = word
                                        loadMentions(mentionKeyWord, true)
                                    }
                                } else {
                                    rvMentionUser.visibility = View.GONE
                                }
                            } else {
                                rvMentionUser.visibility = View.GONE
                            }
                        }

                        override fun onComplete() {}
                        override fun onError(e: Throwable) {}
                    }).also { mentionTextObserver = it })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo view của bài viết, tùy trường hợp mà hiển thị cho phù hợp
     */
    private fun initPostContent() {
        // Shows the body that fits the post type and hides the others. It then sets up the like
        // and comment bar, the mention search and the mention-colouring watcher.
        try {
            if (mPostItem.postType == PostType.TYPE_NEWS) {
                try {
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    findViewById<TextView>(R.id.tvPostTimesAndViewCount).visibility =
                        View.VISIBLE
                    findViewById<RelativeLayout>(R.id.flContentPost).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.lnContentStatus).visibility =
                        View.GONE
                    // Each pass parses the HTML and keeps only its plain text, so a title whose
                    // markup arrives entity-escaped more than once still shows as text. For
                    // example, "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", then "<b>", then is
                    // applied as bold.
                    findViewById<TextView>(R.id.tvTitleNews).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitleNews)
                        .text = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(
                            HtmlCompat.fromHtml(mPostItem.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    findViewById<TextView>(R.id.tvPostTimesAndViewCount).visibility =
                        View.GONE
                    // The news body goes to the web view, which displayDataNews fills.
                    displayDataNews()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            } else if (mPostItem.postType == PostType.TYPE_STATUS || mPostItem.postType == PostType.TYPE_INNOVATION) {
                findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                findViewById<TextView>(R.id.tvPostTimesAndViewCount).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.flContentPost).visibility =
                    View.GONE
                findViewById<View>(R.id.lnContentStatus).visibility = View.VISIBLE
                displayDataStatus(
                    findViewById<AppCompatTextView>(R.id.tvStatus),
                    mPostItem
                )
                // Status and innovation posts share the text renderer. Only status hides the
                // initiative status label here.
                if (mPostItem.postType == PostType.TYPE_STATUS) {
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility =
                        View.GONE
                }
            } else if (mPostItem.postType == PostType.TYPE_VOTE) {
                findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                findViewById<TextView>(R.id.tvPostTimesAndViewCount).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.flContentPost).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.lnContentStatus).visibility = View.GONE
                findViewById<LinearLayout>(R.id.viewPoll).visibility = View.VISIBLE
                // Polls draw their own title, content, options and buttons.
                displayPollDetail(mPostItem)
            } else {
                findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPostTimesAndViewCount).visibility =
                    View.GONE
                findViewById<FrameLayout>(R.id.flContent).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.nonVideoLayout).visibility =
                    View.GONE
                findViewById<View>(R.id.lnContentStatus).visibility = View.GONE
                findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                // Any other type shows the banner from displayDataAuto instead of a body.
                displayDataAuto()
            }
            initBottomPost()
            initListViewMention()
            // Removing before adding keeps textWC registered once, although this runs on every
            // detail load.
            findViewById<EditText>(R.id.edtInputComment)
                .removeTextChangedListener(textWC)
            findViewById<EditText>(R.id.edtInputComment).addTextChangedListener(textWC)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initWebview() {
        // Prepares the web view for the news body: a chrome client for fullscreen video, the touch
        // listener, and a long-press handler that offers a copy menu for links.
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
                            // Entering fullscreen forces landscape, sets the fullscreen and
                            // keep-screen-on window flags with or, and dims the system bars.
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            val attrs = window.attributes
                            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            window.attributes = attrs
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        } else {
                            // Leaving fullscreen returns to portrait, clears both flags with and
                            // on their inverses, and shows the system bars again.
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            val attrs = window.attributes
                            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                            window.attributes = attrs
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        }
                    }
                    webView.webChromeClient = webChromeClient
                    webView.setOnTouchListener(webTouchListener)
                    // The context menu is unregistered first, so only a long press on a link can
                    // show it.
                    webView.setOnLongClickListener { v ->
                        unregisterForContextMenu(webView)
                        val result = webView.hitTestResult
                        // For a link, its URL is kept and the menu is registered. Returning false
                        // then lets the framework go on to show the context menu.
                        if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            strLink = result.extra
                            registerForContextMenu(webView)
                            return@setOnLongClickListener false
                        }
                        // Long presses on anything else are consumed.
                        true
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun isPublicPost(postEntity: PostEntity): Boolean {
        // A post is public when it has no organization units. An exception also counts as public.
        return try {
            postEntity.simpleListOrganizationUnit == null || postEntity.simpleListOrganizationUnit.isNullOrEmpty()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            true
        }
    }

    private fun loadMentions(key: String, isRefreshData: Boolean) {
        // The current item count of the mention adapter is the second argument, also on a refresh.
        // The mentions already placed are passed along too. The answer arrives in
        // getMentionUsersDone.
        mPresenter.getMentionUsers(
            key,
            mentionAdapter.itemCount,
            user.userID ?: "",
            isRefreshData,
            listMentionTemp
        )
    }

    // load comment mới
    private fun loadMoreComment(commentEntity: CommentItemEntity?) {
        try {
            // Asks for more top comments after the given one. The first callback shows the
            // adapter's loading row, the second removes it, and the last removes it and appends
            // the fetched comments.
            mPresenter.loadMoreComment(
                mPostItem,
                commentEntity,
                {
                    commentAdapter.showLoadmore("Xem thêm bình luận")
                },
                {
                    commentAdapter.removeLoadmore()
                }) {
                commentAdapter.removeLoadmore()
                commentAdapter.addItems(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * show view detail poll
     */
    internal fun onShowVoteDetail(optionId: String, description: String) {
        try {
            // Asks for the voters of one option. onGetPollAnswerSuccess shows them with the
            // option's description.
            mPresenter.getPollAnswerByOptionID(optionId, description)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun openCameraFromDevice(REQUEST_CAMERA: Int) {
        // Starts the camera to write a full-size photo into a new file in the app's pictures
        // directory. Nothing happens when no camera app resolves the intent.
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (cameraIntent.resolveActivity(packageManager) != null) {
                var imageFile: File? = null
                imageFile = createImageFile()
                if (imageFile != null) {
                    // The file is shared through the FileProvider with authority packageName +
                    // ".provider". That authority must match the one declared for the app, or
                    // getUriForFile throws.
                    val photoURI = FileProvider.getUriForFile(this, this.packageName + ".provider", imageFile)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // The result is delivered to onActivityResult with the code passed in.
                    startActivityForResult(cameraIntent, REQUEST_CAMERA)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processDeletePost() {
        // Asks for confirmation before deleting the post. postType 1 uses the news wording, any
        // other type the status wording. On confirm a loading dialog shows, and deletePostDone
        // handles the result.
        try {
            val showMessage =
                if (mPostItem.postType == 1) getString(R.string.confirm_delete_news) else getString(
                    R.string.confirm_delete_status
                )
            val message = DialogMessage.newInstance(null, showMessage)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    showDialogLoading()
                    mPresenter.deletePost(mPostItem.postID)
                }
            })
            message.show(supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processEditPost() {
        // Opens the post editor in edit mode with the current post and the group flag. onEditPost
        // reloads the detail when an InsertPostSuccessEvent arrives.
        try {
            val intent = Intent(this@PostDetailActivity, CreatePostActivity::class.java)
            intent.putExtra("ENTITY_STATE", EntityState.EDIT)
            intent.putExtra("POST_ENTITY", mPostItem)
            intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, insideGroup)
            navigator.startActivity(intent)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Toggles the user's reaction on the post: it updates mPostItem at once, redraws, then sends
     * the change. An active reaction of any type is removed, so a user with "love" who taps the
     * button ends with no reaction rather than "like".
     */
    private fun processLikeOrDislike() {
        try {
            val postLikeEntity = PostLikeEntity(
                postID = mPostItem.postID,
                userID = user.userID,
                likeType = LikeType.TYPE_LIKE,
                userName = user.userName,
                isLike = true
            )
            var exist = false
            var isLike = true
            if (mPostItem.postLikes?.isNotEmpty() == true) {
                for (item in mPostItem.postLikes!!) {
                    if (item.userID == postLikeEntity.userID) {
                        exist = true
                        if (item.isLike == true) {
                            item.isLike = false
                            postLikeEntity.isLike = false
                            // An unlike is sent with isLike false and with userID and userName
                            // cleared on the outgoing entity.
                            postLikeEntity.userID = null
                            postLikeEntity.userName = null
                            isLike = false
                        } else {
                            item.isLike = true
                            item.likeType = LikeType.TYPE_LIKE
                        }
                        break
                    }
                }
                // A user with no entry gets the new like appended. A null or empty list is
                // replaced by a list holding only it.
                if (!exist) {
                    mPostItem.postLikes!!.add(postLikeEntity)
                }
            } else {
                mPostItem.postLikes = arrayListOf(postLikeEntity)
            }
            displayLikeView()
            if (isLike) {
                // The like animation plays only when a reaction is added, not when one is removed.
                startAnimationLike()
            }
            mPresenter.insertPostLike(postLikeEntity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun processSharePost() {
        // Hands the post to MISACommon.sharePost.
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
        // Rebuilds the mention colouring after an edit. Mentions whose name no longer appears are
        // dropped, each remaining name is coloured, and its new range is stored.
        try {
            // A mention is dropped once its full name is no longer anywhere in the text, for
            // example after a letter of it was deleted. Mentions with a null name are kept.
            listMentionTemp.removeAll { user ->
                val fullName = user.fullName
                fullName != null && !comment.contains(fullName)
            }
            val spannable = SpannableString(comment)
            listMentionTemp.forEach { user ->
                if (!user.fullName.isNullOrEmpty()) {
                    // The search starts at the recorded start position, so an earlier copy of the
                    // same name is skipped; if the name has moved before it, the search restarts
                    // from the beginning. The found range is written back below, so the next
                    // pass searches from the mention's current place.
                    val startIndex = comment.indexOf(user.fullName!!, user.startPosition).takeIf { it != -1 }
                        ?: comment.indexOf(user.fullName!!)
                    // The end is start plus the name length. "An Le" found at 3 covers 3 to 8.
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
            // setText replaces the whole content, so spans from the previous pass are discarded
            // and only those just built remain.
            edtInputComment.setText(spannable, TextView.BufferType.SPANNABLE)
            // The saved cursor is restored. The text has the same length, so the offset stays
            // valid.
            edtInputComment.setSelection(selection)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns all comment-composing state to a fresh top-level comment: new draft, no attachments,
     * edit mode off, sticker panel closed, mentions cleared, empty input, send disabled but
     * clickable again, keyboard hidden.
     */
    private fun resetCommentItem() {
        try {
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
            // setViewComment(null) clears the reply target and the reply bar. It runs after the
            // attachments are cleared, so the image preview hides.
            setViewComment(null)
            findViewById<EditText>(R.id.edtInputComment).setText("")
            // This re-arms the send button, which sendComment leaves unclickable.
            findViewById<AppCompatImageView>(R.id.ivSendComment).isClickable = true
            MISACommon.hideKeyBoard(this)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun resetTextWatcher() {
        // Puts textWC's change-tracking fields back to their starting values.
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
        // Scrolls to the comments after a detail load, only when the screen was opened with
        // NEED_SCROLL_BOTTOM.
        try {
            val hasComment = (mPostItem.topComment?.size ?: 0) > 0
            if (needScrollBottomComment) {
                // The scroll waits 500 ms through MISACommon, then is posted to the list so it
                // runs after the new rows are laid out.
                MISACommon.getDisposableFromSubscribeWith(500, null) {
                    val rvComment = findViewById<RecyclerView>(R.id.rvComment)
                    rvComment.post {
                        var y = rvComment.y
                        // With comments, the target is the last row. With none, it is the top of
                        // the list.
                        if (hasComment) {
                            y = rvComment.y + rvComment.getChildAt(commentAdapter.itemCount - 1).y
                        }
                        val nsPostDetail = findViewById<NestedScrollView>(R.id.nsPostDetail)
                        nsPostDetail.fling(0)
                        nsPostDetail.smoothScrollTo(0, y.toInt())
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens the reaction popup above the anchor. Choosing a reaction sets it as the user's active
     * one and sends it. Unlike a tap on the button, choosing here never removes a reaction.
     */
    private fun selectReaction(ivLike: View) {
        try {
            val listPostLike = mPostItem.postLikes
            ReactionPopup(
                this,
                listPostLike,
            ) { reactionResult ->
                val postLike = PostLikeEntity(
                    mPostItem.postID,
                    userID = user.userID,
                    userName = user.userName,
                    likeType = reactionResult?.type ?: LikeType.TYPE_LIKE,
                    isLike = true
                )
                if (!mPostItem.postLikes.isNullOrEmpty()) {
                    var isReactOrder = false
                    // The user's existing entry, active or not, is switched to the chosen type.
                    // Otherwise the new entry is appended.
                    for (reactItem in mPostItem.postLikes!!) {
                        if (reactItem.userID == postLike.userID) {
                            reactItem.likeType = postLike.likeType
                            reactItem.isLike = true
                            isReactOrder = true
                            break
                        }
                    }
                    if (!isReactOrder) {
                        mPostItem.postLikes!!.add(
                            postLike
                        )
                    }
                } else {
                    mPostItem.postLikes = arrayListOf(postLike)
                }
                displayLikeView()
                mPresenter.insertPostLike(postLike)
            }.apply {
                // The y offset of minus the anchor height minus the popup height places the popup
                // just above the anchor. With an anchor of 40 px and a popup of 120 px, it drops
                // by -160 from the anchor's bottom.
                showAsDropDown(ivLike, 0, -ivLike.height - this.height)
                touch()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun selectReactionComment(tvLikeComment: View, item: CommentItemEntity) {
        // Opens the reaction popup for a comment. The choice goes to the presenter, and
        // reactionCommentDone patches the row.
        try {
            ReactionPopup(
                this,
                item.commentsLike
            ) { reactionResult ->
                mPresenter.reactionComment(user.userID ?: "", item, reactionResult)
            }.apply {
                showAsDropDown(tvLikeComment, 0, -tvLikeComment.height - this.height)//-Above
                touch()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun sendComment() {
        // Builds the comment from the input, mentions and attachments, and sends it as new or as
        // an edit. With an image, the image is uploaded first and sending happens in the upload
        // callback.
        try {
            val content = findViewById<EditText>(R.id.edtInputComment).text.toString().trim()

            // Non-blank text is converted, with the tracked mentions, into the HTML body. Blank
            // text yields an empty body, as for a sticker-only or image-only comment.
            if (!content.isNullOrEmptyOrBlankValue()) {
                mCommentEntity.body =
                    MISACommon.convertCommentMentionToCommentHtml(
                        this,
                        content,
                        listMentionTemp
                    )
                        .trim()
            } else {
                mCommentEntity.body = ""
            }

            // Each mention becomes a TagUser, with missing id, email or name replaced by empty
            // strings.
            val listTagUser = listMentionTemp.map {
                TagUser(
                    userID = it.userID ?: "",
                    email = it.email ?: "",
                    fullName = it.fullName ?: ""
                )
            }
            mCommentEntity.listTagUsers = ArrayList(listTagUser)


            imageAttachComment?.let { image ->
                MISACommon.getDropboxIMGSize(Uri.fromFile(image.file)) { w, h ->
                    mCommentEntity.imageWidth = w
                    mCommentEntity.imageHeight = h
                }
                mPresenter.uploadFile(arrayListOf(image), 1) { objectUpload ->
                    if (objectUpload.isEmpty()) return@uploadFile commentDone(false, false, null)
                    // The uploaded file's id becomes the comment image, and an attachment record
                    // describing it is built with state 1.
                    mCommentEntity.commentImage = objectUpload[0]?.fileID
                    val cacheUser = AppPreferences.getCacheUser()
                    val currentDate = DateTimeUtil.convertDateToString(Date())
                    mCommentEntity.commentAttachments = arrayListOf(
                        SaveFileObject(
                            objectUpload[0]?.fileID,
                            fileName = objectUpload[0]?.fileName,
                            fileType = objectUpload[0]?.fileType,
                            fileSize = objectUpload[0]?.fileSize,
                            sortOrder = 0,
                            createdByName = cacheUser.fullName,
                            fileURL = null,
                            tenantID = cacheUser.tenantID,
                            createdDate = currentDate,
                            createdBy = cacheUser.userName,
                            modifiedDate = currentDate,
                            modifiedBy = cacheUser.userName,
                            state = 1
                        )
                    )
                    // An edit sends the draft, which is the edited comment itself, with its
                    // attachment flags refreshed.
                    if (isEditComment) {
                        mCommentEntity.hasAttachment = imageAttachComment != null
                        mCommentEntity.imgFile = imageAttachComment
                        mCommentEntity.isEmoji = emotionAttachComment != null
                        mCommentEntity.bodyImg = emotionAttachComment
                        mPresenter.editComment(mCommentEntity)
                    } else {
                        // A new comment is stamped with the author and the post. Its draft is
                        // reset at once here, without waiting for commentDone.
                        mCommentEntity.userID = cacheUser.userID
                        mCommentEntity.postID = mPostItem.postID
                        mCommentEntity.userName = cacheUser.fullName
                        mCommentEntity.hasAttachment = imageAttachComment != null
                        mCommentEntity.isEmoji = emotionAttachComment != null
                        mCommentEntity.bodyImg = emotionAttachComment
                        mPresenter.comment(
                            MISACommon.cloneObject(
                                mCommentEntity,
                                CommentItemEntity::class.java
                            )
                        )
                        resetCommentItem()
                    }
                }
            } ?: run {
                // Without an image, the comment is sent straight away. For a new comment the draft
                // is left for commentDone to reset.
                if (isEditComment) {
                    mCommentEntity.hasAttachment = imageAttachComment != null
                    mCommentEntity.imgFile = imageAttachComment
                    mCommentEntity.isEmoji = emotionAttachComment != null
                    mCommentEntity.bodyImg = emotionAttachComment
                    mPresenter.editComment(mCommentEntity)
                } else {
                    mCommentEntity.userID = user.userID
                    mCommentEntity.postID = mPostItem.postID
                    mCommentEntity.userName = user.fullName
                    mCommentEntity.hasAttachment = imageAttachComment != null
                    mCommentEntity.imgFile = imageAttachComment
                    mCommentEntity.isEmoji = emotionAttachComment != null
                    mCommentEntity.bodyImg = emotionAttachComment
                    mPresenter.comment(
                        MISACommon.cloneObject(
                            mCommentEntity,
                            CommentItemEntity::class.java
                        )
                    )
                }
            }
            // The send button stops taking taps. commentDone on failure and resetCommentItem set
            // it back.
            findViewById<AppCompatImageView>(R.id.ivSendComment).isClickable = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the user's reaction on the button as icon, label and colour for like, love, haha and
     * wow. Any other type leaves the views as they were.
     */
    private fun setLikeAction(
        ivReaction: AppCompatImageView?,
        tvReaction: TextView?,
        itemMyLike: PostLikeEntity
    ) {
        try {
            when (itemMyLike.likeType) {
                LikeType.TYPE_LIKE -> {
                    ivReaction?.setImageResource(R.drawable.ic_liked)
                    tvReaction?.text = getString(R.string.reaction_like)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.likeActiveColor
                        )
                    )

                }
                LikeType.TYPE_LOVE -> {
                    ivReaction?.setImageResource(R.drawable.ic_love)
                    tvReaction?.text = getString(R.string.reaction_love)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.redTag
                        )
                    )
                }
                LikeType.TYPE_HAHA -> {
                    ivReaction?.setImageResource(R.drawable.ic_haha)
                    tvReaction?.text = getString(R.string.reaction_laugh)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
                LikeType.TYPE_WOW -> {
                    ivReaction?.setImageResource(R.drawable.ic_wow)
                    tvReaction?.text = getString(R.string.reaction_surprise)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var objectLiking: ObjectLiking? = null

    /**
     * Draws the header: the time and view-count line, the author line, the option button and the
     * type-specific labels. It runs from initView with the intent's post, again after the user
     * login arrives and after each detail load, so every call sets each view again.
     */
    @SuppressLint("SetTextI18n")
    private fun setUpBasePostInfo() {
        try {
            findViewById<TextView>(R.id.tvPostTimesAndViewCount).text = getString(
                R.string.view_time_post_time_format,
                "${DateTimeUtil.getTimeAgoLabelForNews(
                    this,
                    mPostItem.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                        Date().toString()
                    )
                )}  ",
                "  ${mPostItem.totalViewer ?: 0}"
            )

            // The option button shows outside groups. Inside a group it shows when actionAvailable
            // is 2 or the post type is accomplishmentDepartment.
            findViewById<AppCompatImageView>(R.id.ivPostOption).visibility =
                if (mPostItem.actionAvailable == 2 && insideGroup) {
                    View.VISIBLE
                } else {
                    if (!insideGroup) {
                        View.VISIBLE
                    } else {
                        if (mPostItem.postType == PostType.accomplishmentDepartment) View.VISIBLE else View.GONE
                    }
                }

            val time = DateTimeUtil.getTimeAgoLabelForNews(
                this, mPostItem.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                    Date().toString()
                )
            )
            val view = mPostItem.totalViewer?.toString()?:"0"
            val spannableString = when {
                insideGroup -> {
                    // With no views only the time is shown. String.format ignores the unused
                    // argument, and outside groups " • " is appended.
                    if(view == "0"){
                        SpannableString(kotlin.String.format("%s", time, view))
                    } else {
                        // getQuantityString picks the plural form from the view count, then fills
                        // in the time and the count.
                        SpannableString(
                            kotlin.String.format(
                                resources.getQuantityString(R.plurals.views1, view.toInt()),
                                time,
                                view
                            )
                        )
                    }

                }
                else -> {
                    if(view == "0"){
                        SpannableString(kotlin.String.format("%s • ", time, view))
                    } else {
                        SpannableString(
                            kotlin.String.format(
                                resources.getQuantityString(R.plurals.views2, view.toInt()),
                                time,
                                view
                            )
                        )
                    }
                }
            }

            // The first span covers the time label and opens the audience list when the post has
            // organization units.
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(p0: View) {
                        if (!mPostItem.simpleListOrganizationUnit.isNullOrEmpty()) {
                            val bottomSheet = OrganizationScopeListBottomSheet(
                                mPostItem.simpleListOrganizationUnit as ArrayList<String>
                            )
                            bottomSheet.show(
                                supportFragmentManager
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }
                },
                0,
                time?.length ?: 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The second span runs from the end of the time label to the end and opens the viewer
            // list when there are views. A null label starts it at 1.
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(p0: View) {
                        if ((mPostItem.totalViewer ?: 0) > 0) {
                            val bottomSheet = ViewCountDetailBottomSheet.newInstance(
                                mPostItem.postID ?: 0,
                                mPostItem.totalViewer ?: 0
                            )

                            bottomSheet.show(
                                supportFragmentManager
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }

                },
                (time?.length ?: 1),
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvtime).text = spannableString
            findViewById<TextView>(R.id.tvtime).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tvtime).highlightColor = Color.TRANSPARENT
            findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mPostItem.authorName,
                ContextCompat.getColor(this, R.color.default_color_avatar)
            )
                .setAvatarFromId(mPostItem.authorID)

            // shown again once the loaded post has its type (a notice opens it with only its id: hidden then)
            findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
            when (mPostItem.postType) {
                PostType.TYPE_NEWS -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.news)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.author_name),
                                mPostItem.authorName
                            )
                        )
                    if (!insideGroup) {
                        // Outside groups, an icon on the right of the time shows whether the post
                        // is public or limited to some units.
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            null
                        )
                    }
                }
                PostType.TYPE_STATUS -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.share)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.author_name),
                                mPostItem.authorName
                            )
                        )
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            null
                        )
                    }
                }
                PostType.TYPE_INNOVATION -> {
                    // Innovation posts label their evaluation state, each with its own text and
                    // colours. An unknown state shows as "not evaluated".
                    when (mPostItem.initiativeInfo?.status) {
                        InitiativeStatus.NOT_EVALUATE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_evaluate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                        InitiativeStatus.EVALUATED.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_evaluated)
                        }
                        InitiativeStatus.WILL_USE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_will_use)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                        }

                        InitiativeStatus.USED.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_used)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                        }

                        InitiativeStatus.USED_BEFORE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_used_before)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.DUPLICATE_EXIST_INITIATIVE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_duplicate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.NOT_USE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_use)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.AWAITING_APPROVAL.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_awaiting_approval)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                        else -> {
                            //mặc định
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_evaluate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                    }

                    if (mPostItem.initiativeInfo?.earnedValue != null
                        || !mPostItem.initiativeInfo?.listType.isNullOrEmpty()
                    ) {
                        findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.VISIBLE

                        val earnedValue = mPostItem.initiativeInfo?.earnedValue
                        var valueEnable = true
                        // BigInteger.compareTo returns -1, 0 or 1, so the value shows only when it
                        // is above zero, and not while the initiative awaits approval.
                        if (earnedValue == null || earnedValue.compareTo(BigInteger.ZERO) != 1) {
                            valueEnable = false
                        }
                        if (valueEnable &&
                            mPostItem.initiativeInfo?.status != InitiativeStatus.AWAITING_APPROVAL.code
                        ) {
                            findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvEarnedValue).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.VISIBLE
                            // The number is grouped by thousands and the commas turned into dots.
                            // With a comma separator, 1234567 becomes "1,234,567", then
                            // "1.234.567".
                            val decimalFormat =
                                DecimalFormat("#,###,###").format(
                                    mPostItem.initiativeInfo?.earnedValue ?: 0
                                ).replace(",", ".")
                            findViewById<TextView>(R.id.tvEarnedValue).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.earned_value_format),
                                        decimalFormat
                                    )
                                )
                        } else {
                            findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEarnedValue).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.GONE
                        }


                        if (mPostItem.initiativeInfo?.listType.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tvInitiativeType).visibility = View.GONE
                            findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvInitiativeType).visibility = View.VISIBLE
                            // Type names are joined with commas, and a missing name counts as an
                            // empty string.
                            findViewById<TextView>(R.id.tvInitiativeType).text =
                                (mPostItem.initiativeInfo?.listType?.map { it.initiativeTypeName ?: "" }
                                        as ArrayList<String>).joinWith(",")
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
                    }

                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.ideal)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.share_innovation),
                                mPostItem.authorName
                            )
                        )
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            /* left = */
                            getDrawable(R.drawable.ic_light16),
                            /* top = */
                            null,
                            /* right = */
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            /* bottom = */
                            null
                        )
                    }
                }

                PostType.TYPE_VOTE -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.vote)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.create_poll),
                                mPostItem.authorName
                            )
                        )
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            /* left = */
                            getDrawable(R.drawable.ic_poll16),
                            /* top = */
                            null,
                            /* right = */
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            /* bottom = */
                            null
                        )
                    }
                }
                PostType.rewardInitiative -> {
                    // Reward posts hide the header and show the initiative banner instead.
                    findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.ivPostAuto)?.setImageResource(R.drawable.banner_initiative)
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                }

                else -> {
                    findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Named presenterValue on the JVM so its getter does not clash with the overridden
     * getPresenter().
     */
    @get:JvmName("presenterValue")
    var presenter: PostDetailPresenter? = PostDetailPresenter(this, compositeDisposable)

    /**
     * Answers each <img> in a status body with a level-list drawable holding one level and bounds
     * of 0 by 0. The image therefore takes no space, and only the image grid shows pictures.
     */
    override fun getDrawable(source: String?): Drawable {
        val d = LevelListDrawable()
        val empty = resources.getDrawable(android.R.drawable.ic_btn_speak_now)
        d.addLevel(0, 0, empty)
        d.setBounds(0, 0, 0, 0)
        return d
    }

    private fun setViewComment(commentEntity: CommentItemEntity?, isReplyComment: Boolean = false) {
        // Sets the input up for a top-level comment when given null, otherwise for a reply to the
        // given comment. Tracked mentions are cleared in both cases.
        try {
            listMentionTemp.clear()
            if (commentEntity == null) {
                mCommentEntity.parentCommentID = null
                rlReplyDesc.visibility = View.GONE
                // Plain mode drops the reply target and the reply bar, keeps an attached image
                // visible and empties the input.
                rlImageAttachView.visibility = if (imageAttachComment != null) View.VISIBLE else View.GONE
                edtInputComment.setText("")
            } else {
                rlReplyDesc.visibility = View.VISIBLE
                rlImageAttachView.isVisible = imageAttachComment!= null
                if (isReplyComment) {
                    edtInputComment.setText("")
                    // Replies attach to the top-level comment. Answering child C2 of P1 sets the
                    // parent to P1; answering P1 itself sets P1.
                    mCommentEntity.parentCommentID = commentEntity.parentCommentID ?: commentEntity.commentID
                    // Answering one's own comment shows a "reply to yourself" label and inserts no
                    // mention.
                    if (commentEntity.userID == user.userID) {
                        tvReplying.text = getString(R.string.reply_your_self)
                        tvReplyName.visibility = View.GONE
                    } else {
                        tvReplying.text = getString(R.string.replying)
                        tvReplyName.visibility = View.VISIBLE
                        tvReplyName.text = commentEntity.userName ?: ""
                        val mentionUser = getMentionUserReply(commentEntity)
                        mentionUser?.let {
                            // The answered user is written as mention HTML with their id, name and
                            // email.
                            val mentionUserTemp = "<p><span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"@\" data-mention-value=\"${it.fullName
                                    ?: ""}\" data-id=\"[object Object]\"><span contenteditable=\"false\"><span class=\"tag-user\"" +
                                    " user-id=\"${it.userID ?: ""}\" user-fullname=\"${it.fullName ?: ""}\" user-email=\"${it.email ?: ""}\">&nbsp;${it.fullName
                                            ?: ""}</span></span></span> </p>"

                            // buildMention writes the mention into the input and returns the
                            // mention list that replaces the tracked one.
                            listMentionTemp = MISACommon.buildMention(edtInputComment, mentionUserTemp, this, null, R.color.textBlue, true)
                        }
                        // A space is appended and the cursor moved to the end, so typing continues
                        // after the mention.
                        edtInputComment.text.insert(edtInputComment.text.length, " ")
                        edtInputComment.setSelection(edtInputComment.text.length)
                    }
                } else mCommentEntity.parentCommentID = null
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setVisibleDownloadEmotionOption(position: Int) {
        // The download bar shows for a group that is neither downloaded nor the recent group, with
        // the group's name.
        if (listFragment[position].groupEmotionEntity.isDownloaded != true && listFragment[position].groupEmotionEntity.isRecentGroup != true)
            run {
                stickerGroupName.text = listFragment[position].groupEmotionEntity.stickerGroupName ?: ""
                lnDownloadEmotion.visibility = View.VISIBLE
            }
        else lnDownloadEmotion.visibility = View.GONE
    }

    private fun showAddOptionDialog(hasImage: Boolean?) {
        // the dialog sends the option in the post it is handed, whose list it empties: it gets a copy, as the feed may hold mPostItem
        val addDialog = AddPollOptionDialog.newInstance(hasImage, Gson().fromJson(Gson().toJson(mPostItem), PostEntity::class.java)) {
            // After the dialog adds an option, the detail reloads so the new option shows.
            mPresenter.getPostDetail(mPostItem.postID!!)
        }
        addDialog.show(supportFragmentManager)
    }

    /**
     * Turns the send button into a two-step "change vote": the first tap enters edit mode with
     * Cancel and "save", and the second tap sends. onVote calls this again after a vote and puts
     * back the first step.
     */
    private fun showButtonChangeVoteWhenYouVoted(pollImageAdapter: PollImageAdapter?, pollOptionAdapter: PollOptionAdapter?, postEntity: PostEntity) {
        tvCancel.visibility = View.GONE
        tvSendPoll.text = getString(R.string.change_vote)
        tvSendPoll.setTextColor(resources.getColor(R.color.textBlue))
        tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
        tvSendPoll.setOnClickListener {
            tvCancel.visibility = View.VISIBLE
            tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
            tvSendPoll.setTextColor(resources.getColor(R.color.white))
            tvSendPoll.text = getString(R.string.save)
            // The adapter that was passed goes into edit mode. The grid's percent sum is zeroed
            // because it is rebuilt on the refresh.
            if (pollOptionAdapter != null) {
                pollOptionAdapter.isEdit = true
                pollOptionAdapter.notifyDataSetChanged()
            } else {
                pollImageAdapter?.isEdit = true
                pollImageAdapter?.totalPercent = 0.0
                pollImageAdapter?.notifyDataSetChanged()
            }
            tvSendPoll.setOnClickListener {
                // When the poll allows changing, the vote is sent at once. Otherwise a
                // confirmation dialog comes first, and the same steps run only on accept.
                if (postEntity.pollDetail?.canChangeVote == true) {
                    mPresenter.sendVote(postEntity.pollDetail ?: PollDetail(), itemPosition)
                    tvCancel.visibility = View.GONE
                    tvSendPoll.text = getString(R.string.change_vote)
                    tvSendPoll.setTextColor(resources.getColor(R.color.blue_primary))
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                } else {
                    showDialogConfirmBeforeVote {
                        mPresenter.sendVote(postEntity.pollDetail ?: PollDetail(), itemPosition)
                        tvCancel.visibility = View.GONE
                        tvSendPoll.text = getString(R.string.change_vote)
                        tvSendPoll.setTextColor(resources.getColor(R.color.textBlue))
                        tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                    }
                }
            }
        }
    }

    // hiển thị số lượng bình luận
    private fun showCommentCount() {
        // Shows the comment count with the plural wording above 1, the singular wording for
        // exactly 1, and the plain label for 0 or no value.
        try {
            val totalComments = mPostItem.commentCount?:0
            if (totalComments > 1) {
                tvCommentCount.text =
                    getString(R.string.number_of_comment, totalComments.toString())
            } else if (totalComments == 1) {
                tvCommentCount.text =
                    getString(R.string.number_comment, totalComments.toString())
            } else {
                tvCommentCount.text = (getString(R.string.comment))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showCommentOption(commentEntity: CommentItemEntity) {
        // Opens the comment action dialog with only the actions this user may take. Copy needs a
        // body. Edit needs the user's own comment and the permission to edit own comments. Reply
        // needs a group post.
        try {
            val isPoster = commentEntity.userID == user.userID
            var showEdit = isPoster && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfComment
            val showCopy = !commentEntity.body.isNullOrEmptyOrBlankValue()
            // When none of copy, edit or deleting other comments is allowed, no dialog opens.
            if (!showCopy && !showEdit && !AMISApplication.mInstance.userNewFeedPermission.canDeleteOtherComment) return

            if (insideGroup) {
                // Inside a group, owning the comment alone decides edit, whatever the permission
                // says.
                showEdit = commentEntity.userID == user.userID
            }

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
                            ),
                            null
                        )
                        showMessage(getString(R.string.copy_success))
                    }
                    CommentActionEnum.REPLY -> {
                        if (mPostItem.isLockComment == true) {
                            // A locked post answers a reply with the lock message.
                            showMessage(getString(R.string.lock_comment))
                        } else {
                            isEditComment = false
                            MISACommon.setFocusDelay(this, findViewById<EditText>(R.id.edtInputComment))
                            resetTextWatcher()
                            setViewComment(commentEntity, true)
                        }
                    }
                    CommentActionEnum.EDIT -> {
                        // The draft becomes the adapter's comment object itself, not a copy.
                        // Changes made while editing, such as removing the image, show in that row
                        // before the edit is sent.
                        mCommentEntity = commentEntity
                        listMentionTemp.clear()
                        val sticker = commentEntity.emotionEntity

                        isEditComment = true
                        // While editing, the sticker picker is hidden. An existing sticker shows
                        // as a preview without its remove button.
                        findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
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
                                findViewById<AppCompatImageView>(R.id.ivEmotionAttach),
                                false,
                                null
                            )
                        }
                        if (!mCommentEntity.commentImage.isNullOrEmptyOrBlankValue()) {
                            findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.VISIBLE
                            // The existing comment image is loaded with a timeout of 300000 ms and
                            // shown with rounded corners.
                            Glide.with(this)
                                .load(MISACommon.getLinkImage(applicationContext, mCommentEntity.commentImage, -1))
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
                        // A body with mentions is rebuilt through buildMention, which also refills
                        // the tracked mentions. Otherwise "<3" is replaced, newlines become <br
                        // />, and the result is decoded to plain text.
                        if (!MISACommon.isNullOrEmpty(body)) {
                            if (MISACommon.hasMention(body)) {
                                listMentionTemp =
                                    MISACommon.buildMention(findViewById<EditText>(R.id.edtInputComment), body, this, null, R.color.textBlue, true)
                            } else {
                                findViewById<EditText>(R.id.edtInputComment).setText(
                                    HtmlCompat.fromHtml(
                                        body.replace("<3", "(l)").replace("\n", "<br />"),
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
        // Asks before deleting a comment. Accepting sends the deletion, and deleteCommentDone
        // updates the list.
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
                mPresenter.deleteComment(commentEntity)
            }
            dialogMessage.show(supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * True when any voter on the list is the cached user. A null list counts as not voted.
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
        // The confirmation has an empty title. acceptConsumer runs only when the user accepts.
        val confirmDialog = DialogMessage.newInstance("", getString(R.string.can_change_vote_confirm_message))
        confirmDialog.setOnClickAccept { acceptConsumer() }
        confirmDialog.show(supportFragmentManager)
    }

    private fun showEmotionView() {
        // Each call flips the panel. Opening it hides the keyboard; closing it brings the keyboard
        // back on the input.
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
        // Plays the press animation on the like icon, and when it ends, the release animation.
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
        // Downloads an attachment into the app's root folder under its attachment ID, with a
        // dialog whose cancel stops this download by its id. The dialog opens on start or resume
        // and closes on completion or error.
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val url =
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/${tenantCode}/31/${item.attachmentID}?temp=false"
            val destination = MISACommon.getRootDirPath(this)
            val downloadRequest: DownloadRequest = PRDownloader.download(
                url,
                destination,
                item.attachmentID
            ).build()
            val dialogDownloadFile = DialogDownloadFile { PRDownloader.cancel(downloadRequest.downloadId) }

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

    /**
     * Shows the download dialog.
     */
    private fun showDownloadDialog(dialogDownload: DialogDownloadFile, activity: PostDetailActivity) {
        try {
            dialogDownload.show(activity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onImageCaptured(result: ActivityResult) {
        // Uses a captured photo, whose path comes in the "absolutepath" extra, as the comment
        // image, then enables sending and shows the preview.
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                var photoFile: File? = null
                val pickResult = FileModel()
                val photoPaths = result.data?.getStringExtra("absolutepath")
                if (photoPaths != null) {
                    photoFile = File(photoPaths)
                }
                pickResult.fileName = "${UUID.randomUUID()}.jpg"
                pickResult.path = photoFile?.absolutePath
                pickResult.fileType = EFileType.CAMERA_IMAGE.code
                pickResult.file = photoFile

                val tempCommentImage = FileModel()
                tempCommentImage.path = photoFile?.absolutePath
                tempCommentImage.file = photoFile
                tempCommentImage.fileName = photoFile?.name
                imageAttachComment = tempCommentImage
                enableWriteComment(true)
                findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.VISIBLE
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

    /**
     * Touches are handled only for the web view. Returning true for moves keeps them from the
     * view's own touch handling; downs and ups still reach it, so taps keep working.
     */
    private fun onWebTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.id == vn.com.cyretro.ml.amis.R.id.webView) {
            // The hit test runs when the finger lifts. Tapping an image opens its URL in the
            // image viewer.
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                val hitTestResult: WebView.HitTestResult =
                    findViewById<VideoEnabledWebView>(R.id.webView).hitTestResult
                when (hitTestResult.type) {
                    WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        val url = hitTestResult.extra
                        displayImage(url)
                    }
                }
                // After each lift the web view is no longer treated as a scroll container.
                findViewById<VideoEnabledWebView>(R.id.webView).isScrollContainer = false
            }
        }
        return event!!.action == MotionEvent.ACTION_MOVE
    }

    /**
     * Hands the base activity the layout resource.
     */
    override fun getLayoutID(): Int {
        return layoutID
    }

    override fun initView() {
        // Sets up the screen. The extras are read first, because the header and every later step
        // use mPostItem. The user login and sticker groups load asynchronously, and the detail
        // request is sent behind the loading overlay.
        try {
            // The subscription lets onEditPost receive InsertPostSuccessEvent. onDestroy removes
            // it.
            EventBus.getDefault().register(this)
            MISACommon.setFullStatusBarLight(this)
            getExtrasData()
            mPresenter.getUserLogin {
                setMUserLogin(it)
            }
            setUpBasePostInfo()
            //khoi tao view danh sach nguoi mentions
            rvMentionUser = rvMention as ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
            //khoi tao cac event tren giao dien
            initEvents()
            //init webview
            initWebview()
            mPresenter.getEmotionGroup(this) {
                initEmotionView()
            }
            //disable comment
            enableWriteComment(false)
            viewCloneLoading.visibility = View.VISIBLE
            progressBarLoading.visibility = View.VISIBLE

            // postID must be set on the launching post, or the !! throws and the catch stops the
            // rest of the setup.
            mPresenter.getPostDetail(mPostItem.postID!!)
            // The post is also reported as viewed.
            mPresenter.viewPost(mPostItem.postID)
            // call api get chi tiết bài viết

            if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                lnComment.visibility = View.VISIBLE
            } else {
                lnComment.visibility = View.INVISIBLE
            }

            if (isShowKeyBroad) {
                MISACommon.showKeyboardWithEditText(edtInputComment)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Returns the login info, or null until setMUserLogin has run.
     */
    fun getMUserLogin(): UserLogin? {
        return mUserLogin
    }

    // set thong tin user
    fun setMUserLogin(mUserLogin: UserLogin?) {
        // Stores the login info and hands it to whichever poll adapter exists.
        this.mUserLogin = mUserLogin
        // gán userlogin cho da adapter, cho het chang lau. tránh sau này sửa bên adapter xong quên gán lại userlogin bên activity;
        pollImageAdapter?.mUserLogin = mUserLogin
        pollOptionAdapter?.mUserLogin = mUserLogin

        // The header is drawn again once the user is known.
        setUpBasePostInfo()
    }

    // thuc hien them comment

    override fun commentDone(
        isSuccess: Boolean,
        isChildComment: Boolean,
        commentEntity: CommentItemEntity?
    ) {
        // Applies a sent comment. Success needs a returned comment with an id. A reply is added
        // under its top-level parent, and a top-level comment is appended and scrolled to. Failure
        // re-arms the send button and shows an error.
        try {
            if (isSuccess && commentEntity != null && commentEntity.commentID != null) {
                if (isChildComment) {
                    // là comment con
                    commentAdapter.items?.firstOrNull { it?.commentID == commentEntity.parentCommentID }?.also {
                        it.addCommentToCommentChildDisplay(commentEntity)
                        mPostItem.topChildCommentChanged(it, true)
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    commentAdapter.addItem(commentEntity)
                    mPostItem.addTopComment(commentEntity)
                    // The scroll is posted so it runs after the new row is laid out.
                    rvComment.post {
                        rvComment.smoothScrollToPosition(commentAdapter.itemCount - 1)
                    }
                }
                showCommentCount()
                resetCommentItem()

                // bắn event để cập nhật số lượng bình luận
                EventBus.getDefault()
                    .post(EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem,mScreenCode))
                //luu stickers
                cacheRecentSticker(commentEntity)
            } else {
                findViewById<AppCompatImageView>(R.id.ivSendComment).isClickable = true
                showMessage(getString(R.string.ApplicationError))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Removes a deleted comment from its parent or from the top-level list, and updates the post
     * and the count. Nothing happens on failure.
     */
    override fun deleteCommentDone(
        isSuccess: Boolean,
        isChildComment: Boolean,
        commentEntity: CommentItemEntity?
    ) {
        try {
            if (isSuccess && commentEntity != null && commentEntity.commentID != null) {
                if (isChildComment) {
                    // là comment con
                    commentAdapter.items?.firstOrNull { it?.commentID == commentEntity.parentCommentID }?.also {
                        it.removeCommentFromCommentChildDisplay(commentEntity)
                        mPostItem.topChildCommentChanged(it, false)
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    commentAdapter.removeItem(commentEntity)
                    mPostItem.removeTopComment(commentEntity)
                    // neu trong group khong con comment nao thi load lai group
                    if (commentAdapter.itemCount == 0) {
                        loadMoreComment(commentEntity)
                    }
                }

                showCommentCount()
                // bắn event để cập nhật số lượng bình luận
                EventBus.getDefault()
                    .post(EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem,mScreenCode))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows who reacted to a comment, or an error message on failure.
     */
    override fun getLikeCommentInfoDone(
        isSuccess: Boolean,
        listPostLikes: ArrayList<PostLikeEntity>
    ) {
        if (isSuccess) {
            ReactionBottomSheet(listPostLikes).also {
                it.show(supportFragmentManager)
            }
        } else {
            showMessage(getString(R.string.ApplicationError))
        }
    }

    // lay ve thong tin chi tiet bai viet
    override fun getPostDetailDone(postDetail: PostEntity?) {
        // Takes the loaded post as current, notifies the list, then rebuilds the comments, the
        // body, the header, the scroll position, the attachments and the pin icon.
        try {
            mPostItem = postDetail!!
            // the list's row shows the post as it now stands (an added poll option, new comments)
            EventBus.getDefault().post(EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode))

            // The loading overlay goes away after 150 ms.
            viewCloneLoading.postDelayed({
                // xóa view loading
                viewCloneLoading.visibility = View.GONE
                progressBarLoading.visibility = View.GONE
            }, 150)

            initListCommentView()
            initPostContent()
            setUpBasePostInfo()
            scrollToLastComment()
            //hien thi cac file dinh kem
            val viewAttachment: LinearLayout = findViewById(R.id.viewAttachmentForDisplay)
            val tvAttachCount: TextView = findViewById(R.id.tvAttachCount)
            val rvAttach: RecyclerView = findViewById(R.id.rcvAttach)
            val rvAttachInitiative: RecyclerView = findViewById(R.id.rcvAttachInitiative)
            val viewAttachInitiative: LinearLayout = findViewById(R.id.viewAttachmentInitiative)
            val tvAttachInitiativeCount: TextView =
                findViewById(R.id.tvAttachInitiativeCount)
            displayViewAttachment(
                viewAttachment,
                mPostItem,
                tvAttachCount,
                rvAttach,
                rvAttachInitiative,
                viewAttachInitiative,
                tvAttachInitiativeCount
            )

            imgChooseImg.setOnClickListener {
                // This is the same call as above.
                displayViewAttachment(
                    viewAttachment,
                    mPostItem,
                    tvAttachCount,
                    rvAttach,
                    rvAttachInitiative,
                    viewAttachInitiative,
                    tvAttachInitiativeCount
                )
            }
            // kiểm tra xem bài viết có bị ghim hay không.
            val isPostFromDate =
                DateTimeUtil.checkCurrentDate(DateTimeUtil.convertStringToDate( (mPostItem.pinFromDate ?: "")))
            val isPostToDate =
                DateTimeUtil.checkCurrentDate(DateTimeUtil.convertStringToDate(mPostItem.pinToDate ?: ""))
            if (mPostItem.pinFromDate == null && mPostItem.pinToDate ==  null) {
                ivPinPost.visibility = View.GONE
            } else {
                if (mPostItem.pinFromDate != null && mPostItem.pinToDate != null && isPostFromDate && !isPostToDate) {
                    ivPinPost.visibility = View.VISIBLE
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun deletePostDone() {
        // cập nhật dữ liệu trong danh sách
        EventBus.getDefault().post(RefreshListData())
        this@PostDetailActivity.finish()
    }

    // lấy ra từ khóa hiện tại đang viết sau dấu @
    fun getCurrentWordStartWithKey(): String {
        // Returns the text from the last "@" up to the cursor. For "Hi @an" with the cursor at 6
        // it is "@an". With the cursor before the "@", as in "@an hi" with the cursor at 0, it is
        // empty. Spaces are kept, so "@a b" gives "@a b".
        return try {
            val text = edtInputComment.text.toString()
            val cursorPosition = edtInputComment.selectionStart

            // Find the last occurrence of "@" and the text after it
            val atIndex = edtInputComment.text.toString().lastIndexOf("@")
            // An "@" after the cursor yields no word.
            val afterAtText = if (atIndex != -1 && atIndex <= cursorPosition) {
                text.substring(atIndex, cursorPosition)
            } else {
                ""
            }
            // Return the text after "@"
            if (afterAtText == "@") " " else afterAtText
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
    }

    /**
     * A refresh replaces the mention results, and a load-more appends them. The list shows only
     * when the page just received has entries.
     */
    override fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean) {
        try {
            if (isRefreshData) {
                rvMentionUser.setItemList(listMentions?:ArrayList())
            }else{
                rvMentionUser.addItems(listMentions?:ArrayList())
            }

            rvMentionUser.visibility = if ((listMentions?.size?:0) > 0) View.VISIBLE else View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Code 0 keeps the screen. Code 1 shows the no-permission message and code 2 the deleted
     * message. Any non-zero code, even one with no message, closes the screen.
     */
    override fun getSubCode(subcode: Int) {
        if(subcode != 0){
            if(subcode == 1){
                MISACommon.showToastError(
                    this@PostDetailActivity,
                    getString(R.string.no_permission_view_post_detail))
            }
            if(subcode == 2){
                MISACommon.showToastError(
                    this@PostDetailActivity,
                    getString(R.string.post_deleted))
            }
            finish()
        }
    }

    /**
     * When the keyboard hides during an edit with no text and no sticker, the edit is abandoned
     * and the input reset.
     */
    override fun keyBroadHideConsumer() {
        super.keyBroadHideConsumer()
        //Nếu là đang sửa và không nhập nội dung và không có ảnh thì show lại trạng thái bth.
        if (isEditComment && findViewById<EditText>(R.id.edtInputComment).text.isNullOrEmptyOrBlankValue() &&
            mCommentEntity.bodyImage.isNullOrEmptyOrBlankValue()
        ) {
            resetCommentItem()
        }
    }

    /**
     * Adds older top comments above the shown ones. The "view more" link is clickable again in
     * every outcome. An empty page hides it, and it also hides once all comments are shown.
     */
    override fun loadMoreCommentDone(
        isSuccess: Boolean,
        listComment: java.util.ArrayList<CommentItemEntity>?
    ) {
        try {
            findViewById<TextView>(R.id.tvViewMoreListComment).isClickable = true
            if (!isSuccess) {
                return
            }
            if (listComment.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.VISIBLE

                //Sort - sap xep lai list can load them
                if (listComment.size > 1) {
                    // The fetched page is sorted by commentID, ascending, before it goes on top.
                    listComment.sortBy { it.commentID }
                }

                commentAdapter.items?.addAll(0, listComment)
                commentAdapter.notifyDataSetChanged()
                //ẩn viewmore neu da load cuoi
                if (commentAdapter.itemCount == mPostItem.commentsCount) {
                    findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.GONE
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the loaded replies onto the matching top-level row and redraws that row.
     */
    override fun loadMoreListChildCommentDone(
        isSuccess: Boolean,
        parentComment: CommentItemEntity
    ) {
        if (isSuccess) {
            try {
                val newItemComment =
                    commentAdapter.items?.firstOrNull { it?.commentID == parentComment.commentID }
                newItemComment?.listCommentChildDisplay = parentComment.listCommentChildDisplay
                newItemComment?.let { commentAdapter.notifyItemChanged(it) }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    override fun onBackPressed() {
        // The first back press only closes the sticker panel. The next one leaves the screen.
        if (findViewById<RelativeLayout>(R.id.rlEmotion).visibility == View.VISIBLE) {
            isSelectEmotion = false
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_disable)
            return
        }
        super.onBackPressed()
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        try {
            // Find which menu item was clicked
            val menuItemIndex = item.itemId
            // Copy puts the link saved by the web view's long press on the clipboard. That menu is
            // registered only after strLink is set.
            if (menuItemIndex == R.id.menuCopy) {
                //(Sao chép đường liên kết)
                val clipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.app_name), MISACommon.getStringData(strLink!!))
                clipboardManager.setPrimaryClip(clip)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return super.onContextItemSelected(item)
    }

    /**
     * Fills every context menu of this activity from link_menu.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu?,
        view: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, view, menuInfo)
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.link_menu, menu)
    }

    /**
     * Stops EventBus delivery started in initView before the activity is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * An edited post is reloaded behind the loading overlay. It uses EventBus's default delivery
     * on the posting thread, and because it touches views, the event must be posted from the main
     * thread.
     */
    @Subscribe
    fun onEditPost(event: InsertPostSuccessEvent) {
        try {
            findViewById<View>(R.id.viewCloneLoading).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
            mPresenter.getPostDetail(mPostItem.postID!!)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onGetPollAnswerSuccess(
        listPollAnswer: ArrayList<PollAnswer>?,
        description: String
    ) {
        // An empty or missing voter list opens no sheet.
        if (listPollAnswer.isNullOrEmpty()) {
            return
        }

        val bottomSheetVoteDetailBottomSheet = VoteDetailBottomSheet(description, listPollAnswer)
        bottomSheetVoteDetailBottomSheet.show(supportFragmentManager)
    }

    override fun onVote(adapterPosition: Int) {
        // Runs after a vote is sent. The post as voted becomes the new snapshot, so Cancel later
        // restores it. Edit mode is left, the feed row is refreshed, and the change-vote button is
        // shown when changes are allowed.
        try {
            mOriginalPostItem = Gson().fromJson(Gson().toJson(mPostItem), PostEntity::class.java)
            if (pollOptionAdapter != null) {
                pollOptionAdapter?.isEdit = false
                pollOptionAdapter?.notifyDataSetChanged()
            } else {
                pollImageAdapter?.isEdit = false
                pollImageAdapter?.totalPercent = 0.0
                pollImageAdapter?.notifyDataSetChanged()
            }

            //2. Refresh lại list (QB_Newfeed)
            EventBus.getDefault().post(
                EventRefreshItemPost(
                    itemPosition, EItemPostChange.EDIT,
                    mPostItem, mScreenCode
                )
            )

            if (mPostItem.pollDetail?.canChangeVote == true) {
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                showButtonChangeVoteWhenYouVoted(pollImageAdapter, pollOptionAdapter, mPostItem)
            } else {
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun pinPostNewFeedSuccess(success: Boolean?) {
        // After a pin change, the detail reloads and the list gets an UN_PIN refresh for this row.
        try {
            if (success == true) {
                mPresenter.getPostDetail(mPostItem.postID!!)
                //cập nhật reload lại trang QB_Newfeed
                EventBus.getDefault().post(
                    EventRefreshItemPost(
                        itemPosition, EItemPostChange.UN_PIN,
                        mPostItem, mScreenCode
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cập nhật reaction của comment (cha hoặc con) sau khi thả/đổi/bỏ cảm xúc
     */
    override fun reactionCommentDone(
        postLikeEntity: PostLikeEntity,
        commentEntity: CommentItemEntity,
        isReactionParentComment: Boolean,
        isChangeReaction: Boolean,
        isRemoveReaction: Boolean
    ) {
        // Applies a reaction change on a comment to the loaded rows. It locates the top-level row,
        // and for a reply the child too, then removes, retypes or adds the user's like. The post
        // copy is updated, and a refresh event is posted at the end.
        try {
            var parentComment: CommentItemEntity? = null
            var childComment: CommentItemEntity? = null
            var parentPosition: Int? = null
            if (isReactionParentComment) {
                val size = commentAdapter.items?.size ?: 0
                for (i in 0 until size) {
                    val item = commentAdapter.items?.get(i)
                    if (item?.commentID == commentEntity.commentID) {
                        parentComment = item
                        parentPosition = i
                        break
                    }
                }
            } else {
                val size = commentAdapter.items?.size ?: 0
                for (i in 0 until size) {
                    val item = commentAdapter.items?.get(i)
                    if (item?.commentID == commentEntity.parentCommentID) {
                        parentComment = item
                        parentPosition = i
                        break
                    }
                }
                val childSize = parentComment?.listCommentChildDisplay?.size ?: 0
                for (i in 0 until childSize) {
                    val child = parentComment?.listCommentChildDisplay?.get(i)
                    if (child?.commentID == commentEntity.commentID) {
                        childComment = child
                        break
                    }
                }
                // A reply that is not among the loaded children also clears the parent, so no row
                // changes for it.
                if (childComment == null) {
                    parentComment = null
                }
            }
            if (isRemoveReaction) {
                if (isReactionParentComment) {
                    // Removing looks for the current user's like on the comment and drops it. For
                    // a reply, EventReactionCommentChild is posted and the parent's copy of the
                    // child is updated.
                    val myLike = parentComment?.commentsLike?.firstOrNull { it.userID == user.userID }
                    if (myLike != null) {
                        parentComment?.commentsLike?.remove(myLike)
                        parentPosition?.let {
                            commentAdapter.notifyItemChanged(it)
                            mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
                        }
                    }
                } else {
                    val myLike = childComment?.commentsLike?.firstOrNull { it.userID == user.userID }
                    if (myLike != null) {
                        childComment?.commentsLike?.remove(myLike)
                        childComment?.let { child ->
                            EventBus.getDefault().post(EventReactionCommentChild(child))
                            parentComment?.let { parent ->
                                parent.updateCommentInCommentChildDisplay(child)
                                mPostItem.updateTopComment(parent)
                            }
                        }
                    }
                }
            } else if (isReactionParentComment) {
                // A changed reaction retypes the user's existing like. A new one is appended,
                // after creating the like list if it was null.
                if (isChangeReaction) {
                    val myLike = parentComment?.commentsLike?.firstOrNull { it.userID == user.userID }
                    myLike?.likeType = postLikeEntity.likeType
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    if (parentComment != null && parentComment.commentsLike == null) {
                        parentComment.commentsLike = ArrayList()
                    }
                    parentComment?.commentsLike?.add(postLikeEntity)
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                }
                // A blank CommentItemEntity is passed when no row matched.
                mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
            } else {
                if (isChangeReaction) {
                    val myLike = childComment?.commentsLike?.firstOrNull { it.userID == user.userID }
                    myLike?.likeType = postLikeEntity.likeType
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    if (childComment != null && childComment.commentsLike == null) {
                        childComment.commentsLike = ArrayList()
                    }
                    childComment?.commentsLike?.add(postLikeEntity)
                    childComment?.let {
                        // New reactions on replies are also broadcast as
                        // EventReactionCommentChild.
                        EventBus.getDefault().post(EventReactionCommentChild(it))
                    }
                }
                parentComment?.let {
                    it.updateCommentInCommentChildDisplay(childComment ?: CommentItemEntity())
                    mPostItem.updateTopComment(it)
                }
            }
            EventBus.getDefault().post(
                EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun reactionPostDone() {
        EventBus.getDefault().post(
            EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
        )
    }

    /**
     * Cập nhật comment (cha hoặc con) sau khi sửa comment
     */
    override fun updateCommentDone(isSuccess: Boolean, isChildComment: Boolean, commentEntity: CommentItemEntity?) {
        // Applies a saved edit. The edited row, a reply found under the draft's parent or a
        // top-level row found by the draft's id, is replaced by a copy of the draft, and the post
        // copy is updated. Edit mode ends on success and on failure.
        try {
            if (isSuccess) {
                if (isChildComment) {
                    val parentComment = commentAdapter.items?.firstOrNull {
                        it?.commentID == mCommentEntity.parentCommentID
                    }
                    // The reply is located by the comment the presenter returned, using the list's
                    // equality.
                    val index = parentComment?.listCommentChildDisplay?.indexOf(commentEntity)
                    if (parentComment != null && index != null) {
                        parentComment.listCommentChildDisplay!![index] = mCommentEntity.copy()
                        commentAdapter.notifyItemChanged(parentComment)
                        val updatedChild = parentComment.listCommentChildDisplay!![index]
                        parentComment.updateCommentInCommentChildDisplay(updatedChild ?: CommentItemEntity())
                        mPostItem.updateTopComment(parentComment)
                    }
                } else {
                    val parentComment = commentAdapter.items?.firstOrNull {
                        it?.commentID == mCommentEntity.commentID
                    }
                    val index = commentAdapter.items?.indexOf(parentComment)
                    if (index != null) {
                        commentAdapter.items?.set(index, mCommentEntity.copy())
                        commentAdapter.notifyItemChanged(index)
                        mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
                    }
                }
                resetCommentItem()
                EventBus.getDefault().post(
                    EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
                )
                cacheRecentSticker(commentEntity)
            } else {
                showMessage(getString(R.string.ApplicationError))
            }
            isEditComment = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a new presenter with its own CompositeDisposable on each call.
     */
    override fun getPresenter(): PostDetailPresenter {
        return PostDetailPresenter(this, CompositeDisposable())
    }

    /**
     * Updates the local poll when an option is tapped and tells the send button whether to enable.
     * In single-choice mode the user's vote is taken off the option that held it, so a new pick
     * moves the vote.
     */
    private fun onVote(
        postEntity: PostEntity,
        positionVote: Int,
        youVoteThisOption: Boolean,
        enableSendButton: (Boolean) -> Unit
    ) {
        val choiceSingle = postEntity.pollDetail?.selectionMode == 1
        // This is the same option list the adapter shows, so removing the vote here shows on its
        // next bind.
        val listOption = postEntity.pollDetail?.listOption ?: arrayListOf()
        if (choiceSingle) {
            // tìm xem trong các option thì đã chọn options nào để hiện hiệu ứng vote
            val index = listOption.indexOfFirst {
                youVoted(it.listVoted)
            }
            if (index != -1) {
                // loại bỏ chính mình ra khossi những người đã vote của option đó
                val listVoted = listOption[index].listVoted!!
                for (item in listVoted) {
                    if (item.userID == AppPreferences.cacheUser.userID) {
                        listOption[index].listVoted!!.remove(item)
                        break
                    }
                }
            }
            // Example: the vote was on option 0 and option 2 is tapped. index is 0, the vote is
            // removed there, and 2 != 0 enables the button. In multiple-choice mode the button is
            // enabled.
            enableSendButton.invoke(!youVoteThisOption && positionVote == index || positionVote != index)
        } else {
            enableSendButton.invoke(true)
        }
    }

    /**
     * Two-column grid of image options with vote counts, percent bars and check icons. Percents
     * are summed across binds in position order, so the last option with votes shows the remainder
     * to 100, and callers zero totalPercent before each full refresh.
     */
    class PollImageAdapter(
        var inactive: Boolean?,
        var isEdit: Boolean = false,
        val isSingleChooseMode: Boolean = true,
        val pollDetail: PollDetail,
        private val onVoteConsumer: ((vote: Boolean, position: Int) -> Unit),
        private val voteDetailConsumer: (optionId: String, description: String) -> Unit,
        private val imageClickConsumer: (position: Int) -> Unit
    ) :
        RecyclerView.Adapter<PollImageAdapter.ViewHolder>() {
        /**
         * Running sum of the percents bound so far. The last option with votes shows 100 minus
         * this sum.
         */
        var totalPercent = 0.0
        var mUserLogin: UserLogin? = null

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return pollDetail.listOption?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_poll_image, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val imgChoice =
                holder.itemView.findViewById<ImageView>(R.id.imgChoiceImage)

            // Check icons show only in edit mode, when the user may pick.
            imgChoice.visibility = if (isEdit) View.VISIBLE else View.GONE
            // tính tổng lượt chọn

            var totalVote = 0
            // Counts all votes and turns null voter lists into empty ones, so a vote can later be
            // added to any option.
            pollDetail.listOption!!.forEach {
                if (it.listVoted == null)
                    it.listVoted = arrayListOf()
                totalVote += it.listVoted?.size ?: 0
            }
            val poll = pollDetail.listOption?.get(position)
            // danh sách người bình chọn của option
            var listVote = pollDetail.listOption!![position].listVoted
            // ở option này có người bình chọn
            val voteOfThis = listVote?.size ?: 0
            // tính phầm trăm bình chọn
            // tính phần trăm
            val percent =
                if (totalVote > 0) Math.round((voteOfThis.toDouble() / totalVote.toDouble()) * 100 * 10.0) / 10.0 else 0.0
            holder.itemView.apply {
                Glide.with(this.context)
                    .asBitmap()
                    .load(MISACommon.getLinkImage(this.context, poll?.optionImage, -1))
                    .transform(
                        CenterCrop(),
                        RoundedCorners(this.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(this.findViewById<ImageView>(R.id.imgPoll))
                findViewById<ImageView>(R.id.imgPoll).setOnClickListener {
                    imageClickConsumer.invoke(position)
                }
                findViewById<TextView>(R.id.tvImagePollDescription).text =
                    poll?.description
                findViewById<TextView>(R.id.tvImgVoteCount).text =
                    "${poll?.listVoted?.size ?: 0} bình chọn"

                // The bar's progress is this option's share of all votes out of 100.
                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).setProgress(
                    (listVote?.size ?: 0).toFloat() / totalVote * 100f
                )
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(
                        listVote,
                        pollDetail.selectionMode == 1
                    )
                )
                findViewById<TextView>(R.id.tvImgVoteCount).setOnClickListener {
                    voteDetailConsumer(
                        poll?.optionID ?: "",
                        poll?.description ?: ""
                    )
                }

                this.setOnClickListener {
                    // Taps count only when the poll is explicitly open and in edit mode. A null
                    // inactive flag blocks them.
                    if (this@PollImageAdapter.inactive == false && this@PollImageAdapter.isEdit) {
                        if (isSingleChooseMode) {
                            // A tap toggles the user's vote here. The consumer is called before a
                            // new vote is added, so the activity's single-choice search finds the
                            // option voted earlier, not this one.
                            if (listVote.youVoted()) {
                                for (item in listVote!!) {
                                    if (item.userID == AppPreferences.cacheUser.userID) {
                                        listVote?.remove(item)
                                        break
                                    }
                                }
                                onVoteConsumer(false, position)
                            } else {
                                onVoteConsumer(true, position)
                                val listVoteNew = ListVoted()
                                listVoteNew.userID = AppPreferences.cacheUser.userID
                                listVoteNew.fullName = AppPreferences.cacheUser.fullName
                                // A new vote goes to the front of the voter list.
                                listVote?.add(0, listVoteNew)
                            }
                            totalPercent = 0.0
                            notifyDataSetChanged()
                        } else {
                            if (listVote.youVoted()) {
                                for (item in listVote!!) {
                                    if (item.userID == AppPreferences.cacheUser.userID) {
                                        listVote?.remove(item)
                                        break
                                    }
                                }
                                onVoteConsumer(false, position)
                            } else {
                                onVoteConsumer(true, position)
                                val listVoteNew = ListVoted()
                                listVoteNew.userID = AppPreferences.cacheUser.userID
                                listVoteNew.fullName = AppPreferences.cacheUser.fullName
                                listVote?.add(0, listVoteNew)
                            }
                            totalPercent = 0.0
                            notifyDataSetChanged()

                        }
                    }
                }

                // mục cuối cùng hiển thị phần còn lại để tổng bằng 100%
                if (holder.adapterPosition == itemCount - 1 && (listVote?.size ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${Math.round(((100.0 - totalPercent) * 10.0)) / 10.0}%"
                    return
                } else if (percent.compareTo(percent.toInt()) == 0) {
                    findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${percent.toInt()}%"
                } else {
                    findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "$percent%"
                }
            }
            // The last option with votes returns before this line, so only the earlier options add
            // to the sum.
            totalPercent += percent
        }

        /**
         * Radio-style icons for single choice and check-box icons for multiple choice, filled when
         * the user voted for the option.
         */
        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean
        ): Int {
            var choiceImage = R.drawable.ic_binhchon_uncheck
            try {
                choiceImage = if (listVoted.youVoted()) {
                    if (isSingleChooseMode) R.drawable.ic_binhchon_selected else R.drawable.ic_binhchon_checked
                } else {
                    if (isSingleChooseMode) R.drawable.ic_binhchon_unselect else R.drawable.ic_binhchon_uncheck
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

            return choiceImage
        }

        /**
         * True when the cached user is among the voters. return@forEach only moves to the next
         * entry, so the loop runs through the whole list, but the flag stays set.
         */
        private fun ArrayList<ListVoted>?.youVoted(): Boolean {
            var isYouVoted = false
            try {
                this?.forEach {
                    if (it.userID == AppPreferences.cacheUser.userID) {
                        isYouVoted = true
                        return@forEach
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            return isYouVoted
        }

    }

    /**
     * Decides where links tapped in the news body open. Every branch returns true, so the web view
     * itself never navigates to them, except for the explicit reload of the stored url.
     */
    class LinkHandlingWebViewClient(val context: Context, var url: String) :
        WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (this.url.equals(url, ignoreCase = true)) {
                view.loadUrl(url)
            }
            if (!url.contains("http://") && !url.contains("https://")) {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    view.context.startActivity(intent)
                } else if (url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    view.context.startActivity(intent)
                }
            } else {
                // Web links open in another app as text/html. When no app can take them, the
                // exception is swallowed and the tap does nothing.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "text/html")
                try {
                    view.context.startActivity(intent)
                }catch (ex : ActivityNotFoundException){

                }
                return true
            }
            return true
        }
    }

    // Shows who reacted to the post, as the feed's reaction count does.
    private fun onLikeViewClick(activity: PostDetailActivity, v: View) {
        // disableView blocks a second tap while the sheet opens.
        MISACommon.disableView(v)
        ReactionBottomSheet(mPostItem.postLikes).show(activity.supportFragmentManager)
    }

    // Loads the comments older than the first one shown; loadMoreCommentDone makes the view
    // clickable again.
    private fun onViewMoreCommentsClick(activity: PostDetailActivity, v: View) {
        v.isClickable = false
        activity.mPresenter.loadMoreComment(commentAdapter.items?.firstOrNull())
    }

    // Scrolling the post needs no handling of its own.
    private fun onNestedScrollChanged(
        activity: PostDetailActivity,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
    }

    // Shows the edited text of the post that the editor handed back.
    private fun binDingPostEdit(content: String?, postItem: PostEntity) {
        postItem.content = content
        displayDataStatus(findViewById<AppCompatTextView>(R.id.tvStatus), postItem)
    }

    // Drops the chosen sticker; sending stays enabled by the same rule as the text watcher.
    private fun onRemoveEmotionAttachClick(activity: PostDetailActivity, v: View) {
        MISACommon.disableView(v)
        emotionAttachComment = null
        activity.findViewById<RelativeLayout>(R.id.rlEmotionAttach).visibility = View.GONE
        enableWriteComment(!findViewById<EditText>(R.id.edtInputComment).text.toString().isNullOrEmptyOrBlankValue() || imageAttachComment != null)
    }

    private fun initEventsTouch29(
        view: View,
        event: MotionEvent
    ): Boolean {
        return false
    }

    private fun initEventsTouch30(view: View, event: MotionEvent): Boolean {
        return false
    }

    private fun displayPollDetailClick16(v: View) {

    }

    private fun initEventsTouch31(view: View, event: MotionEvent): Boolean {
        return false
    }

    private fun initEventsTouch32(
        view: View,
        event: MotionEvent
    ): Boolean {
        return false
    }

    private fun displayPollDetailClick19(v: View) {
    }

    private fun startDownloadClick54() {

    }

    private fun startDownloadClick55() {
    }

    private fun startDownloadProgress56(progress: Progress) {
    }

    override fun reactionCommentFail() {

    }
}
