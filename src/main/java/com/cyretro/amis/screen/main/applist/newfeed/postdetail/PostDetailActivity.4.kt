package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.FileAttachAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.events.EventDownloadStickerDone
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionListAdapter
import com.cyretro.amis.services.ServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the Html.ImageGetter, so this activity supplies the drawables for images in HTML
 * text.
 */
class PostDetailActivity : BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView, Html.ImageGetter {

    /**
     * Post Detail
     */
    lateinit var mPostItem: PostEntity

    /**
     * Vị trí cần focust (true: focust vào bình luận, false: focust vào bài viết)
     */
    //die tri focus = true thi se focus vao binh luan
    private var needScrollBottomComment = false

    /**
     * Adapter cho các lựa chọn bình chọn
     */
    private var pollOptionAdapter : PollOptionAdapter ?= null
    private var pollImageAdapter : PollImageAdapter ?= null

    /**
     * Post detail
     */
    private lateinit var mOriginalPostItem: PostEntity

    /**
     * Indexed by the emotion ViewPager's current page; fragment i and item i of adapterListEmotion
     * must describe the same sticker group.
     */
    private val listFragment = ArrayList<EmotionFragment>()

    var itemPosition: Int = 0

    private var adapterListEmotion: EmotionListAdapter? = null

    private lateinit var user: User

    //isShowKeyBroad dùng để kiểu tra có hiện bàn phím ko
    private var isShowKeyBroad = false



    private var insideGroup = false

    private var isAdmin: Boolean = false

    //mScreenCode: màn hình chuyển qua
    var mScreenCode: Int = 0

    companion object


    /***
     * POll add option
     */
    private fun onPollAddOptionClick(postEntity: PostEntity, view: View) {
        // If pollDetail is null, null is passed as hasImage rather than false.
        showAddOptionDialog(postEntity.pollDetail?.hasImage)
    }

    /***
     * Poll option reset
     */
    private fun onPollOptionReset(view: View) {
        view.visibility = View.GONE
        // Redraws the poll from the deep-copied snapshot taken in getExtrasData, which undoes
        // local changes before the percent total is zeroed.
        displayPollDetail(mOriginalPostItem)
        pollOptionAdapter!!.setTotalPercent(0)
        pollOptionAdapter!!.notifyDataSetChanged()
    }

    /***
     * Poll Image Reset
     */
    private fun onPollImageReset(view : View) {
        view.visibility = View.GONE
        displayPollDetail(mOriginalPostItem)
        pollImageAdapter?.setTotalPercent(0.0)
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
                                // The tenant code from preferences becomes a path segment of the
                                // download URL.
                                val token = AppPreferences.getString("TENANT_CODE", "test")
                                // linkUrl is put into the viewer URL below without encoding, so
                                // its own "?temp=false" ends up inside the outer query.
                                val linkUrl = "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$token/31/${item.attachmentID}?temp=false"
                                // The check is case-insensitive and a substring match; a null
                                // fileType falls through to the non-PDF viewer.
                                val googleDocUrl = if(item.fileType?.lowercase()?.contains("pdf") ==true){
                                    "http://docs.google.com/viewer?embedded=true&url=$linkUrl"
                                } else {
                                    "https://view.officeapps.live.com/op/embed.aspx?src=$linkUrl"
                                }
                                Log.e("LINKFILE",googleDocUrl)
                                Log.e("LinkDownload",linkUrl)
                                // Below API 23 storage permission is granted at install, so no
                                // runtime check is needed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                                        navigator.startActivity(Intent(applicationContext, ViewDocumentActivity::class.java). apply {
                                            putExtra("LINK_URL",googleDocUrl)
                                            putExtra("LINK_DOWNLOAD", linkUrl)
                                            putExtra("FILE_DETAIL", item)
                                        })
                                    } else {
                                        // The permission request is asynchronous, so the viewer
                                        // opens in the same click without waiting for the user's
                                        // answer.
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
                    // Attachments scroll horizontally in a single row.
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
                                // Initiative files do not open a viewer; each branch only shows a
                                // toast with the file name.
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
            // A failure anywhere above leaves the views with whatever visibility was already set
            // before the failure.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tải sticker và hiển thị
     */
    private fun downloadEmotion() {
        try {
            // The loading dialog is shown here and hidden only inside the callback, which covers
            // both success and failure.
            showDialogLoading()
            CommentModel().downloadSticker(
                this@PostDetailActivity,
                listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].groupEmotionEntity
            ) { status ->
                if (status) {
                    // Other listeners are told the group is downloaded before this screen's
                    // fragment and list item are updated.
                    EventBus.getDefault().post(EventDownloadStickerDone(listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].groupEmotionEntity))
                    listFragment[findViewById<ViewPager>(R.id.vpEmotion).currentItem].setStickerIsDownloaded()
                    (adapterListEmotion?.getItem(findViewById<ViewPager>(R.id.vpEmotion).currentItem) as EmotionEntity?)?.downloaded =
                        true
                    adapterListEmotion?.notifyDataSetChanged()
                }
                // Runs whether or not the download succeeded, so the download option reflects the
                // final state.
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
        try {
            if (isEnable) {
                // The tint and the enabled flag always change together, so the send icon's colour
                // shows whether it can be tapped.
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
        try {
            //lấy insideGroup từ newsfeed
            insideGroup = intent.getBooleanExtra("INSIDE_GROUP", false)

            val item = intent.getSerializableExtra("POST_ITEM")
            // If the extra is missing or not a PostEntity, the cast throws and is caught.
            // mPostItem then stays uninitialized, and any later read of it throws.
            mPostItem = item as PostEntity
            // The Gson round-trip makes a deep copy that later edits to mPostItem cannot reach;
            // the poll reset methods rely on it.
            mOriginalPostItem =
                Gson().fromJson(Gson().toJson(mPostItem), PostEntity::class.java)
            isShowKeyBroad = intent.getBooleanExtra("IS_SHOW_KEY_BROAD", false)
            needScrollBottomComment = intent.getBooleanExtra("NEED_SCROLL_BOTTOM", false)
            // When no source screen is given, the news feed is assumed.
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
        try {
            // The mention spans the whole user name from offset 0. For example, "An" gives
            // startPosition 0 and length 2, and a null name gives length 0.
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
        // null is returned only when building the mention throws.
        return null
    }

    /**
     * Ẩn views khi ẩn loading
     */
    private fun hideLoadingViews() {
        findViewById<View>(R.id.viewCloneLoading).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
    }

    /***
     * Hiển thị bottom sheet tuỳ chọn hồ sơ
     */
    private fun showProfileChooseOption(view: View) {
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
        // onImageTouch's return value decides whether the web view consumes the touch.
        findViewById<VideoEnabledWebView>(R.id.webView).setOnTouchListener { view, event ->
            return@setOnTouchListener  onImageTouch(view,event)
        }
    }
}
