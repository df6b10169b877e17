package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.downloader.Progress
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import io.reactivex.disposables.CompositeDisposable

// Excerpt from PostDetailActivity: its closing members, covering a poll option adapter,
// a link-handling web view client and some small click and touch helpers.
// Used here, declared in other parts:
//   private fun ArrayList<ListVoted>?.youVoted(): Boolean
class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {

    companion object

    override fun getPresenter(): PostDetailPresenter {
        return PostDetailPresenter(this, CompositeDisposable())
    }

    private fun onVote(
        postEntity: PostEntity,
        positionVote: Int,
        youVoteThisOption: Boolean,
        enableSendButton: (Boolean) -> Unit
    ) {
        // selectionMode 1 is single choice. Multiple choice always enables sending.
        val choiceSingle = postEntity.pollDetail?.selectionMode == 1
        val listOption = postEntity.pollDetail?.listOption ?: arrayListOf()
        if (choiceSingle) {
            // tìm xem trong các option thì đã chọn options nào để hiện hiệu ứng vote
            val index = listOption.indexOfFirst {
                it.listVoted.youVoted()
            }
            // Only the user's previous option loses their entry. The tapped option's list is left
            // as it is.
            if (index != -1) {
                // loại bỏ chính mình ra khossi những người đã vote của option đó
                val listVoted = listOption[index].listVoted!!
                // Break right after remove. Going on iterating the ArrayList after a removal would
                // throw ConcurrentModificationException.
                for (item in listVoted) {
                    if (item.userID == AppPreferences.cacheUser.userID) {
                        listOption[index].listVoted!!.remove(item)
                        break
                    }
                }
            }
            // Parsed as (A && B) || C. Send is enabled when another option than the previous one
            // is tapped, or the same option is tapped while not voted. With index 2, tapping 2
            // while voted there gives false. With no previous vote, index is -1, so any tap
            // enables it.
            enableSendButton.invoke(!youVoteThisOption && positionVote == index || positionVote != index)
        } else {
            enableSendButton.invoke(true)
        }
    }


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
         * Sum of the percentages shown by rows bound since the last reset. It feeds the last row's
         * remainder.
         */
        var totalPercent = 0.0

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

            // The choice icon shows only in edit mode.
            imgChoice.visibility = if (isEdit) View.VISIBLE else View.GONE
            // tính tổng lượt chọn

            var totalVote = 0
            // Null voter lists become empty lists, so the later !! and add calls work. The total
            // is recounted on every bind.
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
                    .load(MISACommon.getLinkImage(this.context, poll?.optionImage))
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

                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).setProgress(
                    (listVote?.size ?: 0).toFloat() / totalVote * 100f
                )
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(
                        listVote,
                        pollDetail.selectionMode == 1
                    )
                )
                // Tapping the count opens the voter details. A null option sends empty strings.
                findViewById<TextView>(R.id.tvImgVoteCount).setOnClickListener {
                    voteDetailConsumer(
                        poll?.optionID ?: "",
                        poll?.description ?: ""
                    )
                }

                this.setOnClickListener {
                    // Taps count only when inactive is exactly false (null blocks them) and edit
                    // mode is on.
                    if (this@PollImageAdapter.inactive == false && this@PollImageAdapter.isEdit) {
                        if (isSingleChooseMode) {
                            if (listVote.youVoted()) {
                                for (item in listVote!!) {
                                    if (item.userID == AppPreferences.cacheUser.userID) {
                                        listVote?.remove(item)
                                        break
                                    }
                                }
                                onVoteConsumer(false, position)
                            } else {
                                // The vote is reported before the local add, so this option does
                                // not yet hold the user's entry when the consumer runs.
                                onVoteConsumer(true, position)
                                val listVoteNew = ListVoted()
                                listVoteNew.userID = AppPreferences.cacheUser.userID
                                listVoteNew.fullName = AppPreferences.cacheUser.fullName
                                listVote?.add(0, listVoteNew)
                            }
                            // Reset before the full rebind so the remainder is summed from
                            // scratch.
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
                    // Returning here keeps the remainder out of totalPercent. The remainder
                    // applies only when the last option has votes.
                    return
                } else if (percent.compareTo(percent.toInt()) == 0) {
                    findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${percent.toInt()}%"
                } else {
                    findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "$percent%"
                }
            }
            totalPercent += percent
        }

        /**
         * Single choice uses the selected/unselect icons, multiple choice the checked/uncheck
         * icons. On an exception it falls back to the unchecked icon.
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
         * True when any entry has the cached user's ID, false for a null list. return@forEach only
         * skips to the next element; the result is the same.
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

    class LinkHandlingWebViewClient(val context: Context, var url: String) :
        WebViewClient() {
        /**
         * Returning true stops the WebView from loading the link itself, except when the link
         * equals the page URL, ignoring case.
         */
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
                // Web links go to an outside app as text/html. When no app can take them, the tap
                // is dropped quietly.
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
