package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.ShowMoreTextView
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

/**
 * Binds a news-feed post; user is held so that likes can be matched against the current user's
 * userID.
 */
class ContentFeedViewHolder(private val parentItem: View, private val listener: NewsFeedAdapter.ItemListener, private val user: User) : BaseViewHolder<IBaseNewsFeedItem>(parentItem){

    private fun displayDataStatus(viewImageStatus: ImageNewFeed?, tvStatus: ShowMoreTextView?, postEntity: PostEntity) {
        try {
            // If tvStatus is null, the !! throws here and the catch below skips all further setup.
            Linkify.addLinks(
                tvStatus!!, Linkify.ALL
            )

            tvStatus.setSeeMoreText(
                context.getString(R.string.continue_reading),
                context.getString(R.string.view_less)
            )
            tvStatus.setSeeMoreTextColor(R.color.textGray)
            // Runs 500 ms later, so the 300-character limit is applied after setContent below has
            // set the text.
            Handler().postDelayed({
                tvStatus?.setTextMaxLength(300)
            }, 500)
            if (postEntity.imagesMapping.isNullOrEmpty()) {
                viewImageStatus?.visibility = View.GONE
            } else {
                viewImageStatus?.visibility = View.VISIBLE
                val listLinkImage = ArrayList<String>()
                postEntity.imagesMapping?.forEach {
                    listLinkImage.add(MISACommon.getLinkImage(context,it))
                }
                viewImageStatus?.setData(listLinkImage)
            }
            var strData = postEntity.content ?: ""
            // Decoded twice: the first pass unescapes the entities, the second renders the markup
            val detail = HtmlCompat.fromHtml(strData.replace("\n","&lt;br /&gt;"), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            val spanned = SpannableString(HtmlCompat.fromHtml(detail.toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV))
            if(!postEntity.listHashTag.isNullOrEmpty()){
                // Remove the hashtag markers before rendering
                strData = strData.replace("\n","&lt;br /&gt;")
                strData = strData.replace("{#nfhashtag#}","")
                strData = strData.replace("{#endnfhashtag#}","")

                val newFeed = HtmlCompat.fromHtml(strData, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                val spannedNewFeed = SpannableString(HtmlCompat.fromHtml(newFeed.toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV))

                // Matches '#' followed by a letter or '0', then letters, digits or '_'. A match
                // directly followed by ';' is rejected.
                val regex = "\\B(#([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0]{1,})([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0-9_]{0,})+\\b)(?!;)".toRegex()
                // Tags are found in the decoded text, after the hashtag markers have been removed.
                val result = regex.findAll(spannedNewFeed).map { it.value }.toList()
                tvStatus.setListener(listener)
                tvStatus.setListHashTag(ArrayList(result))
                // A trailing "\n\n" is trimmed once, so "Hi\n\n" becomes "Hi".
                tvStatus.setContent(if(spannedNewFeed.endsWith("\n\n"))spannedNewFeed.subSequence(0,spannedNewFeed.length - 2).toString() else spannedNewFeed.toString())

            }else{
                tvStatus.setContent(if(spanned.endsWith("\n\n"))spanned.subSequence(0,spanned.length - 2).toString() else spanned.toString())
            }

            // Visibility depends on the raw content, not on the rendered text.
            tvStatus.visibility = if (MISACommon.isNullOrEmpty(postEntity.content)) View.GONE else View.VISIBLE
            tvStatus.movementMethod = LinkMovementMethod.getInstance()
            tvStatus.highlightColor = Color.TRANSPARENT

        }
        catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
    private fun displayLikeView(rootView: View, postEntity: PostEntity){

        if(postEntity.postLikes.isNullOrEmpty() == true){
            rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
            rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
            rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
        }
        else{
            // When haveLike is false, the view looks the same as when there are no likes.
            if(haveLike(postEntity.postLikes!!)){
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).setData(postEntity.postLikes!!)
                var isExistMyLike = false
                // Only the current user's first entry with isLike == true is used. Entries where
                // isLike is false or null are skipped.
                for(like in postEntity.postLikes!!){
                    if(like.userID == user.userID){
                        if(like.isLike == true){
                            isExistMyLike = true
                            setLikeAction(rootView.findViewById(R.id.ivLike),rootView.findViewById(R.id.tvLike),like)
                            break
                        }
                    }
                }
                // With no active like from this user, the default like icon, label and gray color
                // are shown.
                if(!isExistMyLike){
                    rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
                    rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
                    rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
                }
            }
            else{
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
                rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
                rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
                rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
            }
        }
    }

}
