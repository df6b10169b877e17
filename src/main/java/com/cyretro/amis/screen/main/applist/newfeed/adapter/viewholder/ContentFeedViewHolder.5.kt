package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.R
import com.cyretro.amis.base.GlideApp
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostAutoContent
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder(
        itemView: View,
        val listener: NewsFeedAdapter.ItemListener,
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    /**
     * Cập nhật view của last comment
     *
     * @param postEntity: PostEntity
     */
    private fun bindLastComment(postEntity: PostEntity) {
        // Any exception is passed to handleException, so binding never throws into the adapter,
        // but the steps after the failing one are skipped.
        try {
            //Nếu bài viết hiện tại khoá bình luận
            if (postEntity.isLockComment == true) {
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                return
            } else {
                // Views are reused, so visibility is reset on every bind, not only when hiding.
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
            }
            //Nếu không có comment
            if (postEntity.topComment.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                return
            }
            //Lấy comment cuối cùng
            var commentItemEntity = postEntity.topComment?.last() ?: CommentItemEntity()

            itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
            //Set thông tin người bình luận cuối cùng
            itemView.findViewById<AvatarView>(R.id.avAvatarLastComment)
                    .setTextAvatar(
                            commentItemEntity.userName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                    )
                    .setAvatarFromId(commentItemEntity.userID)
            itemView.findViewById<TextView>(R.id.tvCommentUserName).text =
                    HtmlCompat.fromHtml(commentItemEntity.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The body is decoded to plain text first, so the emptiness check looks at visible
            // text rather than markup.
            var content = HtmlCompat.fromHtml(commentItemEntity.body ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
            //Nếu nội dung của comment không có giá trị
            if (content.isNullOrEmptyOrBlankValue()) {
                // With no text, the bubble background is removed and the left padding is zero. The
                // other branch restores both, because the holder is reused.
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).background = null
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        0,
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp)
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                //Nếu nội dung comment có tag thì mới dùng hàm buildMention để build lại chuỗi
                try {
                    if (!MISACommon.isNullOrEmpty(content)) {
                        if (MISACommon.hasMention(content)) {
                            // buildMention writes into tvContent, and its text is read back so
                            // smileys are added on top of the mention spans.
                            MISACommon.buildMention(itemView.findViewById<TextView>(R.id.tvContent), content, itemView.context, null, R.color.textBlue, true)
                            val builder = SpannableString.valueOf(itemView.findViewById<TextView>(R.id.tvContent).text)
                            ViewUtils.addSmiles(itemView.context, builder)
                            itemView.findViewById<TextView>(R.id.tvContent).text = builder
                        } else {
                            // "<3" becomes "(l)" before HTML parsing, and newlines become <br> so
                            // they survive parsing. The doubled newlines this produces are
                            // collapsed to one.
                            var builder =
                                    SpannableString.valueOf(HtmlCompat.fromHtml(content.replace("<3", "(l)").replace("\n", "<br>"), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString().replace("\n\n", "\n"))
                            ViewUtils.addSmiles(itemView.context, builder)
                            // A single trailing newline is dropped so the bubble does not end with
                            // an empty line.
                            itemView.findViewById<TextView>(R.id.tvContent).text = if (builder.endsWith("\n")) builder.dropLast(1) else builder
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).background = ContextCompat.getDrawable(itemView.context, R.drawable.background_comment_content)
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp)
                )
            }

            //Nếu sticker có tồn tại
            if (commentItemEntity.bodyImage.isNullOrEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.VISIBLE
                // Converted comments whose bodyImage is an http link load from
                // emotionUrlViaConvert. All other stickers go through loadStickerDisplay with
                // emotionEntity. The timeout is 300000 ms, which is 5 minutes.
                if (commentItemEntity.isConvert == true && commentItemEntity.bodyImage != null && commentItemEntity.bodyImage!!.contains("http")) {
                    Glide.with(itemView.context)
                            .load(commentItemEntity.emotionUrlViaConvert)
                            .apply(RequestOptions.timeoutOf(300000))
                            .into(itemView.findViewById<AppCompatImageView>(R.id.ivEmotion))
                } else {
                    MISACommon.loadStickerDisplay(itemView.context, commentItemEntity.emotionEntity, itemView.findViewById<AppCompatImageView>(R.id.ivEmotion))
                }
            }

            //Nếu ảnh có tồn tại
            if (!commentItemEntity.commentImage.isNullOrEmptyOrBlankValue()) {
                itemView.findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                        .load(MISACommon.getLinkImage(itemView.context, commentItemEntity.commentImage))
                        .transform(CenterInside(), RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                        .apply(RequestOptions.timeoutOf(300000))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.imgComment))
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.GONE
            }
            //Cập nhật view reacation
            setReactionData(user, commentItemEntity)


            // adapterPosition is read when the tap happens, not when the row is bound. The block
            // and the text both open the comment screen with the keyboard shown.
            itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, isShowProductFeatureDetail = false, isShowKeyboard = true)
            }

            itemView.findViewById<TextView>(R.id.tvContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, isShowProductFeatureDetail = false, isShowKeyboard = true)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị thông tin của bài viết tự động
     *
     * @param context:   Context
     * @param ivPostAuto:   AppCompatImageView
     * @param tvPostAutoTitle:  TextView
     * @param data:     PostEntity
     */
    private fun displayDataAuto(context: Context, ivPostAuto: AppCompatImageView?, tvPostAutoTitle: TextView?, data: PostEntity) {
        try {
            val dataAuto: PostAutoContent = data.getPostAutoContent(context)
            tvPostAutoTitle?.text = HtmlCompat.fromHtml(dataAuto.content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            // rewardInitiative posts always show the fixed banner instead of dataAuto.iconID.
            if (data.postType == PostType.rewardInitiative)
                ivPostAuto?.setImageResource(R.drawable.banner_initiative)
            else ivPostAuto?.setImageResource(dataAuto.iconID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị thông tin của bài viết tin tức
     *
     * @param ivNews:   AppCompatImageView
     * @param tvNewsTitle:  TextView
     * @param data:     PostEntity
     */
    private fun displayDataNews(ivNews: AppCompatImageView?, tvNewsTitle: TextView?, data: PostEntity, tvNewHashTag: TextView?) {
        try {
            // The ClickableSpan below only receives taps when LinkMovementMethod is set. The
            // transparent highlight hides the pressed-link background.
            tvNewHashTag?.movementMethod = LinkMovementMethod.getInstance()
            tvNewHashTag?.highlightColor = Color.TRANSPARENT // Bỏ highlight
            //Hiển thị hashTag
            if (data.listHashTag.isNullOrEmpty()) {
                tvNewHashTag?.visibility = View.GONE
            } else {
                tvNewHashTag?.visibility = View.VISIBLE
                // Each tag is followed by a space, and the span covers only the tag name. For
                // example, tags "a" and "bb" give "a bb ", with clickable ranges 0–1 and 2–4.
                var builder = SpannableStringBuilder("")
                data.listHashTag!!.forEach { tag ->
                    //setSpan set thuộc tính cụ thể cho SpannableString ở đây chúng ta set thuộc tính click của 1 từ trong đoạn content
                    val clickableContent = SpannableString(tag.hashTagName)
                    clickableContent.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener.onHashtagClick(tag)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Setting the colour here overrides the default link colour of the
                            // span.
                            ds.color = context.resources.getColor(R.color.blue_primary) // set màu cho click content
                            ds.isUnderlineText = false // bỏ gạch chân cho click content
                        }
                    }, 0, clickableContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder = builder.append(clickableContent).append(" ")

                }
                tvNewHashTag?.text = builder
            }

            // The title is decoded twice, so escaped markup is also stripped. For example,
            // "&lt;b&gt;x&lt;/b&gt;" first becomes "<b>x</b>" and then "x".
            tvNewsTitle?.text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(data.title ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()
            // FromMisa images use their own link builder. Other images are requested at screen
            // width. RESOURCE caches only the decoded result, not the source data.
            if (data.featureImageType == EFeatureImageEnum.FromMisa.code) {
                Glide.with(context)
                        .asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .load(data.getFeatureImageLinkFromMISA(context))
                        .apply(RequestOptions.timeoutOf(300000))
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.animation_loading)
                        .into(ivNews!!)
            } else {
                Glide.with(context)
                        .asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .load(MISACommon.getLinkImage(context, data.featureImage, MISACommon.getScreenWidth(context)))
                        .apply(RequestOptions.timeoutOf(300000))
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.animation_loading)
                        .into(ivNews!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
