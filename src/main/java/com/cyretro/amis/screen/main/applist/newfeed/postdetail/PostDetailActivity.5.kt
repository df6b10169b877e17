package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionListAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionPagerAdapter

class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {

    companion object {
        // Opens a tapped image of the web content; a move gesture is consumed
        private fun handleClickImageTouch(
            activity: PostDetailActivity,
            view: View,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // The hit test is read on finger-up; for the two image types its extra holds the
                // image source passed on to displayImage.
                val hitTestResult = activity.findViewById<VideoEnabledWebView>(R.id.webView).hitTestResult
                val type = hitTestResult.type
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    activity.displayImage(hitTestResult.extra)
                }
                // Runs on every finger-up, whether or not an image was hit.
                activity.findViewById<VideoEnabledWebView>(R.id.webView).isScrollContainer = false
            }
            // Only ACTION_MOVE is consumed, so the web view cannot be dragged through this
            // listener; taps and other events still reach it.
            return event.action == MotionEvent.ACTION_MOVE
        }
    }

    lateinit var mPostItem: PostEntity
    private var mCommentEntity: CommentItemEntity = CommentItemEntity()
    private var isEditComment = false
    private var isSelectEmotion = false
    /**
     * Emotion picks are ignored unless the emotion panel is open; focusing the input clears the
     * flag.
     */
    private val selectEmotionCallback: (EmotionEntity) -> Unit = { emotion ->
        if (isSelectEmotion) {
            // Only all-lowercase or all-uppercase extensions count as GIF, so a mixed-case ".Gif"
            // is treated as a still image.
            val isGifImage =
                emotion.emotionUrl.endsWith(".gif") || emotion.emotionUrl.endsWith(".GIF")
            updateCommentEmotionImage(emotion, isGifImage)
        }
    }
    private var adapterListEmotion: EmotionListAdapter? = null
    private val listFragment = arrayListOf<EmotionFragment>()
    private var emotionAttachComment: String? = null
    private var imageAttachComment: FileModel? = null
    var mUserLogin: UserLogin? = null

    var isAdmin: Boolean = false
    private var needScrollBottomComment = false

    private fun haveLike(): Boolean {
        // Throws if postLikes is null; any entry with isLike true counts as liked.
        for (i in mPostItem.postLikes!!) {
            if (i.isLike == true) {
                return true
            }
        }
        return false
    }

    private fun initBottomPost() {
        displayLikeView()
        findViewById<LinearLayout>(R.id.lnLike).setOnClickListener { v ->
            MISACommon.disableView(v)
            processLikeOrDislike()
        }
        findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
            selectReaction(findViewById(R.id.viewReaction))
            // Returning false leaves the long press unconsumed, so the tap handler can still run
            // when the finger lifts.
            return@setOnLongClickListener false
        }
        showCommentCount()
        findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
            MISACommon.disableView(it)
            MISACommon.showKeyboardWithEditText(findViewById(R.id.edtInputComment))
            setViewComment(null)
        }
    }

    private fun initEmotionView() {
        try {
            // Khởi tạo trạng thái mặc định cho list emotion
            val listEmotion = arrayListOf<EmotionEntity>()
            val listStickerData = mPresenter.getListEmotionGroupEntity()
            var emotionEntity: EmotionGroupEntity? = null
            listStickerData?.forEach { item ->
                listFragment.add(EmotionFragment(item, selectEmotionCallback))
                val emotion =
                    EmotionEntity(item.stickerGroupName, item.stickerDefault, isDownloaded = item.isDownloaded)
                if (item.isRecentGroup) {
                    emotion.isRecentGroup = true
                    // If several groups are flagged recent, the last one wins.
                    emotionEntity = item
                }
                listEmotion.add(emotion)
            }
            // Khởi tạo emotion destail fragment
            val adapter = EmotionPagerAdapter(supportFragmentManager, listFragment)
            findViewById<ViewPager>(R.id.vpEmotion).adapter = adapter
            // With at least two groups, tab 0 opens when the recent group has entries, otherwise
            // tab 1; with fewer groups no tab is marked selected.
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
            // onPageSelected does not fire for the starting page, so the download option is set
            // for it here.
            setVisibleDownloadEmotionOption(findViewById<ViewPager>(R.id.vpEmotion).currentItem)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).setOnRefreshListener {
            // The spinner is stopped at once and the reload does not scroll to the comments.
            findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).isRefreshing = false
            needScrollBottomComment = false
            mPresenter.getPostDetail(mPostItem.postID!!)
        }
        findViewById<EditText>(R.id.edtInputComment).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(strText: CharSequence?, start: Int, before: Int, count: Int) {
                // Sending is allowed when the text is not blank or an image or emotion is
                // attached.
                enableWriteComment(!strText.isNullOrEmptyOrBlankValue() || imageAttachComment != null || emotionAttachComment != null)
            }

            override fun afterTextChanged(editable: Editable?) {
                //not use
            }

            override fun beforeTextChanged(strText: CharSequence?, start: Int, count: Int, after: Int) {
                //not use
            }
        })
        findViewById<EditText>(R.id.edtInputComment).setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                // Focusing the input closes the emotion panel so it and the keyboard are not shown
                // together.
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
            mPresenter.checkActionWithPost(mPostItem.postID, mPostItem.authorID, mPostItem.postType, true) { isOwner, isBlock ->
                hideDialogLoading()

                // Hiding is offered for group posts or when this screen is opened inside a group.
                val canHide = mPostItem.groupID != null || getInsideGroup()
                // Inside a group ownership is judged against the cached user; otherwise the
                // presenter's answer is used.
                val isOwnPost = if (getInsideGroup()) mPostItem.authorID == AppPreferences.cacheUser.userID else isOwner
                // Because && binds tighter than ||, inside a group editing needs either group
                // admin outside MISA, or authorship.
                val canEdit = if(!getInsideGroup()) isAdmin else (mUserLogin?.isAdminGroup == true && !MISACommon.isMisa() || (mPostItem.authorID == AppPreferences.cacheUser.userID))

                val postOptionBottomSheet = PostOptionBottomSheet(canHide, isOwnPost, isBlock, mPostItem, canEdit, PostOptionSelectListener(this))
                postOptionBottomSheet.show(supportFragmentManager, "")
            }
        }
        findViewById<AppCompatImageView>(R.id.ivEmotion).setOnTouchListener { v, event ->
            onIvEmotionTouch(v, event)
        }
        findViewById<TextView>(R.id.tvCancelReply).setOnTouchListener { v, event ->
            onTvCancelReplyTouch(v, event)
        }
        findViewById<AppCompatImageView>(R.id.ivRemoveEmotionAttach).setOnTouchListener { v, event ->
            onRemoveEmotionAttachTouch(v, event)
        }
        findViewById<AppCompatImageView>(R.id.ivSendComment).setOnTouchListener { v, event ->
            onSendCommentTouch(v, event)
        }
        findViewById<AppCompatImageView>(R.id.ivEmotion).setOnClickListener {
            // Emotion groups are loaded on the first tap only; the panel is built and shown once
            // loading returns.
            if (mPresenter.getListEmotionGroupEntity().isNullOrEmpty()) {
                mPresenter.getEmotionGroup(this) {
                    initEmotionView()
                    showEmotionView()
                }
            } else {
                showEmotionView()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivRemoveCommentImage).setOnClickListener {
            MISACommon.disableView(it)
            imageAttachComment = null
            try {
                if (isEditComment) {
                    // When editing, the stored comment is updated too so the saved edit drops the
                    // image; an empty attachment list throws inside the try and is caught.
                    mCommentEntity.commentImage = null
                    mCommentEntity.commentAttachments?.get(0)?.state = 3
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            // Only the text decides whether sending stays enabled after the image is removed.
            enableWriteComment(!findViewById<EditText>(R.id.edtInputComment).text.isNullOrEmptyOrBlankValue())
            findViewById<RelativeLayout>(R.id.rlImageAttachView).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvCancelReply).setOnClickListener {
            MISACommon.disableView(it)
            setViewComment(null)
        }
        findViewById<AppCompatImageView>(R.id.ivSendComment).setOnClickListener { v ->
            onSendCommentClick(this, v)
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
        findViewById<NestedScrollView>(R.id.nsPostDetail).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onNestedScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        try {
            findViewById<TextView>(R.id.tvDownloadEmotion).setOnClickListener { v ->
                onDownloadEmotionClick(this, v)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
