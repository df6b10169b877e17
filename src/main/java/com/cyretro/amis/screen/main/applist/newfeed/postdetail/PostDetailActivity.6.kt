/*
 * Drives the post detail screen. initPostContent picks the content block to show from the post
 * type, then sets up the bottom bar, the mention picker and the comment-box watcher.
 * initListCommentView fills the comment list from the post's top comments and applies the lock and
 * permission rules, and initEvents attaches the click and scroll handlers. These paths share state
 * through fields: mCommentEntity holds the comment being written, listMentionTemp collects picked
 * mentions, and needScrollBottomComment changes what the scroll handler does. mPostItem is
 * lateinit, so it must be set before any init method that reads it runs.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TagEditTextSpan
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

/**
 * Serves as the post detail contract's view and as an Html.ImageGetter; taps inside the comment
 * list come back here through commentAction.
 */
class PostDetailActivity : BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView, Html.ImageGetter {
    //adapter comment của bài viết
    private lateinit var commentAdapter: ParentCommentAdapter
    /**
     * Sticker attached to the comment being written; the close handler in initEvents sets it back
     * to null and then recomputes the send state from the text alone.
     */
    var emotionAttachComment: String? = null
    /**
     * The scroll listener resets this to false whenever the page moves, together with hiding
     * rlEmotion and switching ivEmotion to its disabled icon.
     */
    var isSelectEmotion = false
    //post detail
    internal lateinit var mPostItem: PostEntity
    /**
     * onClickEmotion sets this before focusing the comment container, and while it is true the
     * scroll listener leaves the soft keyboard open; nothing in this class sets it back to false.
     */
    var needScrollBottomComment: Boolean = false

    /**
     * Read once when the activity is created and handed to the comment adapter; onMoreOption reads
     * the application's user again at tap time instead of using this field.
     */
    private val user: User = AMISApplication.mInstance.user

    /**
     * Starts as an empty entity, receives the post ID in initListCommentView, and is replaced by
     * the tapped comment object in onClickComment.
     */
    private var mCommentEntity: CommentItemEntity = CommentItemEntity()

    //danh sách mention user
    private var listMentionTemp: ArrayList<MentionUser> = arrayListOf()

    /**
     * Last '@' word that was looked up; the load-more listener reuses it, so later pages query the
     * same word as the first page.
     */
    private var mentionKeyWord = ""

    /**
     * Recomputes the write-comment state after every edit: empty or blank text turns it off, and
     * any other text turns it on. initPostContent removes this watcher before adding it, so
     * calling that method again still leaves only one attached.
     */
    private val textWC = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmptyOrBlankValue()) {
                enableWriteComment(false)
            } else {
                enableWriteComment(true)
            }
        }
    }

    /**
     * Passed to ParentCommentAdapter in initListCommentView. Each handler catches its own
     * exceptions and hands them to MISACommon.handleException, so an exception is not thrown out
     * of the tap.
     */
    private val commentAction =
        object : CommentActionCallback {

            // Sets needScrollBottomComment before moving focus to the comment container, so the
            // scroll that the focus change may cause does not hide the keyboard.
            override fun onClickEmotion(entity: CommentItemEntity) {
                try {
                    needScrollBottomComment = true
                    findViewById<LinearLayout>(R.id.lnCommentContainer).requestFocus()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }

            }

            // Builds the comment's option menu per tap. Delete is shown to the comment's author or
            // to the post's author, and edit only to the comment's author. Copy keeps the
            // visibility the menu resource gives it. For example, a user whose ID equals
            // postEmployeeID but not employeeID sees delete but not edit.
            override fun onMoreOption(view: View, commentItemEntity: CommentItemEntity) {
                try {
                    val popupMenu = PopupMenu(this@PostDetailActivity, view)
                    popupMenu.menuInflater.inflate(
                        R.menu.menu_options_comment, popupMenu.menu
                    )
                    val user = AMISApplication.mInstance.user
                    popupMenu.menu.findItem(R.id.tvDeleteComment).isVisible =
                        (user.userID == commentItemEntity.employeeID || commentItemEntity.postEmployeeID == user.userID)
                    popupMenu.menu.findItem(R.id.tvEditComment).isVisible =
                        user.userID == commentItemEntity.employeeID
                    // The listener returns true for every item, including IDs not matched below,
                    // so each menu click counts as handled.
                    popupMenu.setOnMenuItemClickListener { item ->
                        when (item?.itemId) {
                            R.id.tvEditComment -> {
                                MISACommon.disableView(view)
                                GotoEditCommentOfPostAction(commentItemEntity).execute(this@PostDetailActivity)
                            }
                            R.id.tvDeleteComment -> {
                                MISACommon.disableView(view)
                                // Deletion goes through CommentFragment. The presenter removes the
                                // comment only when that fragment's callback fires, and it
                                // receives both the callback's value and the comment.
                                val bottomSheet= CommentFragment(commentItemEntity
                                ) {
                                        mPresenter.removeComment(it!!, commentItemEntity)
                                }
                                bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                            }
                            R.id.tvCopyComment -> {
                                MISACommon.disableView(view)
                                MISACommon.copyText(this@PostDetailActivity, commentItemEntity.content)
                            }
                        }
                        true
                    }
                    popupMenu.show()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            // Turns writing on and stores the tapped comment as mCommentEntity. It then focuses
            // the input and shows the soft keyboard.
            override fun onClickComment(comment: CommentItemEntity) {
                try {
                    enableWriteComment(true)
                    mCommentEntity = comment
                    findViewById<EditText>(R.id.edtInputComment).requestFocus()
                    MISACommon.showSoftInput(findViewById<EditText>(R.id.edtInputComment))
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

        }

    /**
     * Attaches the screen's handlers. mPostItem is read only inside the like-count handler, so the
     * post must be loaded before that tap and not before this call.
     */
    private fun initEvents() {
        findViewById<TextView>(R.id.tvViewMoreListComment).setOnClickListener {
            MISACommon.disableView(it)
            // Besides calling disableView, this also turns off clickability on the view-more text
            // before loading the next comments.
            findViewById<TextView>(R.id.tvViewMoreListComment).isClickable = false
            loadMoreComment()
        }
        findViewById<TextView>(R.id.tvLikeCount).setOnClickListener {
            MISACommon.disableView(it)
            val bottomSheet =
                ReactionBottomSheet(mPostItem.postLikes)
            bottomSheet.show(supportFragmentManager)
        }

        //onClick Send comment
        findViewById<AppCompatImageView>(R.id.ivSendComment)
            .setOnClickListener {
                MISACommon.disableView(it, 2500)
                sendComment()
            }

        //onClick close emotion attach
        findViewById<AppCompatImageView>(R.id.imvCloseEmotionAttach)
            .setOnClickListener {
                MISACommon.disableView(it)
                findViewById<RelativeLayout>(R.id.rlEmotionAttach).visibility = View.GONE
                emotionAttachComment = null
                // With the sticker removed, the send state follows the text alone, using the same
                // blank test as textWC.
                if (findViewById<EditText>(R.id.edtInputComment).text.isNullOrEmptyOrBlankValue()) {
                    enableWriteComment(false)
                } else {
                    enableWriteComment(true)
                }
            }

        // Any scroll closes the sticker panel, resets its icon and isSelectEmotion, and hides the
        // keyboard unless needScrollBottomComment is set.
        findViewById<NestedScrollView>(R.id.nestScrollContainer).setOnScrollChangeListener { view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
            isSelectEmotion = false
            val appCompatImageView = findViewById<AppCompatImageView>(R.id.ivEmotion)
            appCompatImageView.setImageResource(R.drawable.ic_emoji_disable)
            if (!needScrollBottomComment) MISACommon.hideSoftKeyboard(this)
        }
        findViewById<AppCompatImageView>(R.id.imvEmotion)
            .setOnClickListener {
                MISACommon.disableView(it)
                downloadEmotion()
            }
    }

    private fun initListCommentView() {
        try {
            // The post ID is copied into mCommentEntity before the list is built, so the entity
            // being written belongs to this post.
            mCommentEntity.setPostID(mPostItem.postID)
            commentAdapter = ParentCommentAdapter(
                this,
                null,
                user, commentAction
            )
            findViewById<RecyclerView>(R.id.rvComment).adapter = commentAdapter
            findViewById<RecyclerView>(R.id.rvComment).layoutManager =
                LinearLayoutManager(this)
            commentAdapter.setItems(mPostItem.topComment?.filterNotNull() as? ArrayList<CommentItemEntity>)

            // View more shows when the post has more than two comments in total, or more comments
            // than the top comments loaded; a null topComment counts as size 0. For example,
            // commentsCount 2 with one top comment shows it, and commentsCount 2 with two top
            // comments hides it.
            if (mPostItem.commentsCount > 2 || mPostItem.commentsCount > (mPostItem.topComment?.size
                    ?: 0)
            ) {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.GONE
            }
            // A locked post hides the input row, the comment list and view more, and shows the
            // lock notice. This runs after the view-more check, so the lock overrides that result.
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
                // Also stops the input from taking focus, so the lock hint cannot be edited over.
                findViewById<EditText>(R.id.edtInputComment).isFocusable = false
                findViewById<AppCompatImageView>(R.id.ivEmotion).isClickable =
                    false
                findViewById<RecyclerView>(R.id.rvComment).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility =
                    View.GONE //ẩn dòng num comment
            }
            // Checked separately from the lock: the whole comment container shows only when the
            // user's feed permission allows inserting comments.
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
     * Wires the mention picker: picking a user from the list inserts a tag at the cursor, and a
     * debounced text stream decides when to look up users for the word being typed.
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
                            // Recorded after the typed '@' word is removed, so it is the index
                            // where the name's span begins.
                            user.startPosition =
                                findViewById<EditText>(R.id.edtInputComment).selectionStart
                            // Holds the length of the full name without the trailing space; a null
                            // name counts as 0.
                            user.lenght = (user.fullName ?: "").length
                            listMentionTemp.add(user)
                            // Sorting by startPosition keeps the list in text order even when a
                            // new mention is inserted before an earlier one.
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
                    // The mention list closes after any pick, including a null user, which inserts
                    // nothing.
                    rvMentionUser.visibility = View.GONE
                }
            // Pages hold 20 users. Load more calls loadMentions with false and the stored keyword,
            // while a fresh lookup passes true.
            rvMentionUser
                .setPageSize(20)
                .setLoadMoreListener {
                    loadMentions(mentionKeyWord, false)
                }
                .setAdapter(mentionAdapter)
                .build()

            val editText = findViewById<EditText>(R.id.edtInputComment)
            // Text changes are de-duplicated, then debounced on the main thread. skip(1) drops the
            // first value that passes the debounce, which is usually the starting text, because
            // textChanges emits the current text on subscribe. The subscription goes into the
            // presenter's compositeDisposable.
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
                            if ((charSequence.isNotEmpty())) {
                                // A non-empty word from getCurrentWordStartWithKey has every '@'
                                // removed, so "@an" becomes "an". A lone "@" leaves an empty word,
                                // so no lookup runs and the list is left as it was.
                                val currentEditing = getCurrentWordStartWithKey()
                                if ((currentEditing.isNotEmpty())) {
                                    val word = currentEditing
                                        .replace(("@").toRegex(), "")
                                    // Lookups run only while 50 or fewer mentions are held in
                                    // listMentionTemp.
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
                    }))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo view của bài viết, tùy trường hợp mà hiển thị cho phù hợp
     */
    private fun initPostContent() {
        // Shows exactly one content layout per post type. The bottom bar, the mention picker and
        // the text watcher are then set up the same way for every type.
        try {
            if (mPostItem.postType == PostType.TYPE_NEWS) {
                // The news branch has its own try, so a rendering failure there is reported and
                // the bottom bar, mention picker and watcher below are still set up.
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
                // tvInitiativeStatus is hidden only for status posts; innovation posts keep
                // whatever visibility the layout gives it.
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
                displayDataAuto()
            }
            // Runs after every branch. The watcher is removed before it is added, so repeat calls
            // leave a single textWC attached.
            initBottomPost()
            initListViewMention()
            findViewById<EditText>(R.id.edtInputComment)
                .removeTextChangedListener(textWC)
            findViewById<EditText>(R.id.edtInputComment).addTextChangedListener(textWC)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object
}
