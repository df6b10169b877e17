package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.Constant
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import kotlinx.android.synthetic.main.activity_post_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * Chi tiết bài viết
 */
class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,Html.ImageGetter {

    companion object

    private var isShowKeyBroad = false
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>

    // vi tri bai viet trong danh sach
    var itemPosition = 0
    var newsFeedFragment: NewsFeedFragment? = null
    var pollImageAdapter: PollImageAdapter? = null
    var pollOptionAdapter: PollOptionAdapter? = null
    var mScreenCode: Int = 0

    // kiểm tra xem nội dung trong các group có hay ngoài các group.
    var insideGroup: Boolean = false
    lateinit var mPostItem: PostEntity
    private lateinit var commentAdapter: ParentCommentAdapter
    lateinit var mentionAdapter: MentionAdapter
    private var mUserLogin: UserLogin? = null
    private val layoutID = R.layout.activity_post_detail
    val user: User = User()
    /**
     * This is registered as a property initializer because launchers must be registered before the
     * activity starts. The result is ignored.
     */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun getLayoutID(): Int {
        return layoutID
    }

    override fun initView() {
        try {
            // This activity both listens on and posts to the default EventBus.
            EventBus.getDefault().register(this)
            MISACommon.setFullStatusBarLight(this)
            getExtrasData()
            mPresenter.getUserLogin {
                setMUserLogin(it)
            }
            // This runs first with the post from the extras. It runs again when the login arrives
            // and again after the detail is loaded.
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

            // mPostItem must have come from the extras. Without TAG_POST_ITEM this access throws
            // and the rest of initView is skipped.
            mPresenter.getPostDetail(mPostItem.postID!!)
            // call api get chi tiết bài viết

            if (AMISApplication.mInstance.getUserNewFeedPermission().canInsertComment) {
                // INVISIBLE keeps the comment bar's space, so the layout does not shift for users
                // who cannot comment.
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

    fun getMUserLogin(): UserLogin? {
        return mUserLogin
    }

    // set thong tin user
    fun setMUserLogin(mUserLogin: UserLogin?) {
        this.mUserLogin = mUserLogin
        // gán userlogin cho da adapter, cho het chang lau. tránh sau này sửa bên adapter xong quên gán lại userlogin bên activity;
        pollImageAdapter?.mUserLogin = mUserLogin
        pollOptionAdapter?.mUserLogin = mUserLogin

        setUpBasePostInfo()
    }


    // thuc hien them comment

    override fun commentDone(
        isSuccess: Boolean,
        isChildComment: Boolean,
        commentEntity: CommentItemEntity?
    ) {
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
                    // The scroll is posted so it runs after the added row is laid out. It targets
                    // the last position.
                    rvComment.post {
                        rvComment.smoothScrollToPosition(commentAdapter.itemCount - 1)
                    }
                }
                showCommentCount()
                // The input is cleared only after a successful add. On failure the typed text
                // stays.
                resetCommentItem()

                // bắn event để cập nhật số lượng bình luận
                EventBus.getDefault()
                    .post(EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem,mScreenCode))
                //luu stickers
                cacheRecentSticker(commentEntity)
            } else {
                showMessage(getString(R.string.ApplicationError))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun cacheRecentSticker(commentEntity: CommentItemEntity?) {
        try {

        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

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
        try {
            // A null detail throws here and is caught below, so the loading overlay stays and
            // nothing after this runs.
            mPostItem = postDetail!!

            // The loading overlay is hidden 150 ms later, after the list, content and attachments
            // have been set up in this same call.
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
                // This is the same call as above, with the extra flag set to true.
                displayViewAttachment(
                    viewAttachment,
                    mPostItem,
                    tvAttachCount,
                    rvAttach,
                    rvAttachInitiative,
                    viewAttachInitiative,
                    tvAttachInitiativeCount,
                    true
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
                // The pin icon is shown only when both dates are present, the from-date check
                // passes and the to-date check fails. With only one date set, the visibility stays
                // as the layout left it.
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
        // The refresh is posted before finishing, so the list updates while this screen closes.
        this@PostDetailActivity.finish()
    }

    private fun getExtrasData() {
        try {
            intent.extras?.apply {
                //bai viet
                this.getString(Constant.TAG_POST_ITEM, null)?.let {
                    mPostItem = Gson().fromJson(it, PostEntity::class.java)
                }
                // Missing keys fall back to false for the keyboard flag and 0 for position and
                // screen code.
                isShowKeyBroad = this.getBoolean(Constant.KEY_BOARD, false)
                //vi tri cua bai viet
                itemPosition = this.getInt(Constant.TAG_POSITION)
                mScreenCode = this.getInt(Constant.TAG_SCREEN_CODE)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // khoi tao danh sach comment
    private fun initListCommentView() {
        try {
            //khoi tao view hien thi danh sach comment
            (mPresenter as PostDetailPresenter).fileUrlHost =
                (mPresenter as PostDetailPresenter).getServer()!!

            commentAdapter = ParentCommentAdapter(ArrayList(),mPresenter )
            commentAdapter.setPostDetailInteraction(this)
            rvComment.layoutManager = LinearLayoutManager(this)
            rvComment.adapter = commentAdapter
            //truong hop data co nhieu hon 50 comment
            if (mPostItem.comment != null && mPostItem?.comment!!.size >= Constant.PAGE_SIZE) {
                commentAdapter.showLoadmore("Xem thêm bình luận")
            }
            rvComment.setAdapterScrollEndMultiLanguages(commentAdapter) {
                // neu la comment thi không load lại group => load lại bình thường.
                loadMoreComment(it.lastOrNull()?.firstOrNull())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // hiển thị số lượng bình luận
    private fun showCommentCount() {
        try {
            val totalComments = mPostItem.commentCount?:0
            if (totalComments > 1) {
                if (mPostItem.postType == Constant.POST_MISA_TYPE) {
                    showCommentCount()
                }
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

    // reset comment item
    private fun resetCommentItem() {
        try {
            // refresh lại ô nhập comment
            trashImageView.performClick()
            edtInputComment.setText("")
            // giữ nguyên focus với edittext input comment. hide hoặc clear focus thì sau khi post, mất focus.
            MISACommon.showKeyboardWithEditText(edtInputComment)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // load comment mới
    private fun loadMoreComment(commentEntity: CommentItemEntity?) {
        try {
            (mPresenter as PostDetailPresenter).loadMoreComment(
                mPostItem,
                commentEntity,
                {
                    // The first callback shows the load-more row and the second removes it. The
                    // final one removes it and appends the page.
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

    // kéo tới comment cuối cùng
    private fun scrollToLastComment() {
        try {
            // The 500 ms delay gives the adapter time to fill before scrolling to the last
            // comment.
            rvComment.postDelayed({
                rvComment.smoothScrollToPosition(
                    commentAdapter.itemCount - 1
                )
            }, 500)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // lấy ra từ khóa hiện tại đang viết sau dấu @
    fun getCurrentWordStartWithKey(): String {
        return try {
            val text = edtInputComment.text.toString()
            val cursorPosition = edtInputComment.selectionStart

            // Find the last occurrence of "@" and the text after it
            val atIndex = edtInputComment.text.toString().lastIndexOf("@")
            // Only the last "@" in the whole text is considered. If it sits after the cursor, the
            // result is "" even when an earlier "@" comes before the cursor. Example: "hi @an"
            // with the cursor at 6 gives atIndex 3 and returns "@an".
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
     * Every <img> in HTML passed to this getter gets a drawable with zero bounds, so images take
     * no space in the TextView. The source is ignored.
     */
    override fun getDrawable(source: String?): Drawable {
        val d = LevelListDrawable()
        val empty = resources.getDrawable(android.R.drawable.ic_btn_speak_now)
        d.addLevel(0, 0, empty)
        d.setBounds(0, 0, 0, 0)
        return d
    }

    override fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean) {
        try {
            if (isRefreshData) {
                rvMentionUser.setItemList(listMentions?:ArrayList())
            }else{
                rvMentionUser.addItems(listMentions?:ArrayList())
            }

            // Visibility follows only the latest response. An empty appended page hides the list
            // even though earlier items remain.
            rvMentionUser.visibility = if ((listMentions?.size?:0) > 0) View.VISIBLE else View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getSubCode(subcode: Int) {
        // Subcode 0 keeps the screen open. 1 and 2 show their message, and every nonzero value
        // closes the activity, other values without a message.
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

}
