package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.VideoEnabledWebView
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.stfalcon.frescoimageviewer.ImageViewer
import java.util.regex.Pattern

class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView, Html.ImageGetter {

    private val user = AppPreferences.getUserObject(User::class.java)

    /**
     * khai bao
     */
    lateinit var mPostItem: PostEntity

    /**
     * Display dữ liệu newfeed
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun displayDataNews() {
        try {

            // display hashtag
            if (mPostItem.listHashTag.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvNewHashtag).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvNewHashtag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNewHashtag).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvNewHashtag).highlightColor = Color.TRANSPARENT

                var stringBuilder = SpannableStringBuilder("")

                for (tag in mPostItem.listHashTag!!) {
                    val clickSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            navigator.addFragment(R.id.frameRoot, HashtagDetailFragment(tag))
                        }

                        override fun updateDrawState(ds: TextPaint) { // override updateDrawState
                            super.updateDrawState(ds)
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
            var html = HtmlCompat.fromHtml(mPostItem.content!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            html = html.replace("(<img.*)src=\"/(.*>)", "")
            html = html.replace("height=\"\\d{1,}\"", "")
            html = html.replace("width=\"\\d{1,}\"", "width=\"100%\"")
            html = html.replace("<figure class=\"image\">", "<figure class=\"image\" style=\\\"width: 100%; margin: 0;\\\">")
            html = html.replace("(<img.+?)src=", "$1 data-original=")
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
            findViewById<VideoEnabledWebView>(R.id.webView).webViewClient = LinkHandlingWebViewClient(this, "")
            handleClickImage()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * hien thi noi dung status
     */
    private fun displayDataStatus(tvStatus: TextView?, postEntity: PostEntity) {
        try {
            val html: String = HtmlCompat.fromHtml(postEntity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            var test: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, this, null)
            var spannableContent: SpannableString? = SpannableString(test)
            if (!postEntity.listHashTag.isNullOrEmpty()) {
                var html = postEntity.content ?: ""
                // Remove {#nfhashtag#} , {#endnfhashtag#}
                html = html.replace("{#nfhashtag#}", "")
                html = html.replace("{#endnfhashtag#}", "")
                test = HtmlCompat.fromHtml(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString(), HtmlCompat.FROM_HTML_MODE_LEGACY, this, null)
                spannableContent = SpannableString(test)
                val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                val matches: List<HashtagWithStartIndex> = hashtagPattern.toRegex().findAll(spannableContent)
                        .map { matchResult ->
                            HashtagWithStartIndex(startIndex = matchResult.range.first, hashtagName = matchResult.value)
                        }.toList()
                for (hashtag in matches) {
                    val span = object : ClickableSpan() {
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
                    spannableContent.setSpan(span, hashtag.startIndex,
                            hashtag.startIndex + (hashtag.hashtagName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (tvStatus != null) {
                    tvStatus.text =
                            if (spannableContent.endsWith("\n\n")) spannableContent
                                    .subSequence(0,
                                            spannableContent.length - 2)
                            else spannableContent
                }
            } else if (tvStatus != null) {
                tvStatus.text = if (test.endsWith("\n\n")) test.subSequence(0, test.length - 2) else test
            }
            if (tvStatus != null) {
                tvStatus.movementMethod = LinkMovementMethod.getInstance()
            }
            if (tvStatus != null) {
                tvStatus.highlightColor = Color.TRANSPARENT
            }

            if (postEntity.imagesMapping.isNullOrEmpty()) {
                findViewById<ImageNewFeed>(R.id.viewImageStatus)?.visibility = View.GONE
            } else {
                findViewById<ImageNewFeed>(R.id.viewImageStatus)?.visibility = View.VISIBLE
                val listImage = ArrayList<String>()
                postEntity.imagesMapping?.forEach { item ->
                    GlideUrl(MISACommon.getLinkImage(applicationContext, item), LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build())
                    listImage.add(MISACommon.getLinkImage(applicationContext, item))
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
        var myLike: PostLikeEntity? = null
        if (mPostItem.postLikes.isNullOrEmpty() || !haveLike()) {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_like)
            findViewById<TextView>(R.id.tvLike).text = getString(R.string.reaction_like)
            findViewById<TextView>(R.id.tvLike).setTextColor(resources.getColor(R.color.textGray))
        } else {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
            findViewById<ReactionNewsFeedView>(R.id.likeView).setData(mPostItem.postLikes!!)
            for (item in mPostItem.postLikes!!) {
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




}
