package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.StickerEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.AppDetailBottomSheet
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.regex.Pattern
import org.jsoup.Jsoup

object MISACommon {
  /**
   * Renders comment HTML into the TextView with mention styling and returns the mentions found,
   * each given a start position and length in the built text. Returns an empty list if any step
   * throws.
   */
  @SuppressLint("CheckResult")
    fun buildMentionNoClickable(
        textView: TextView,
        text: String,
        context: Context,
        owner: String? = null,
        color: Int,
        isBold: Boolean = false
    ): ArrayList<MentionUser> {
        val arrListMention: ArrayList<MentionUser> = ArrayList()
        try {
            // Strips paragraph, list and strong tags and decodes a few entities before parsing.
            // Note that &quot; becomes two apostrophes, not a double quote.
            var content = text.replace("<p>".toRegex(), "")
                .replace("</p>".toRegex(), "").replace("&nbsp;", "")
                .replace("</br>", "\n").replace("<br>", "\n").replace("<ol>", "").replace("<li>", "")
                .replace("</ol>", "").replace("</li>", "\n").replace("<strong>", "").replace("</strong>", "")
                .replace("&quot;", "''").replace("&amp;", "&").replace("&#39;", "'")
            // If parsing fails, only the mention metadata is lost; the text is still rendered.
            try {
                val htmlDoc = Jsoup.parse(content)
                // Elements come back in document order, which is what lets them be matched by
                // position to the mention pieces below.
                val mentionUserLst = htmlDoc.getElementsByClass("tag-user")
                mentionUserLst.forEach { item ->
                    val userAlias = item.text()
                    val MentionUser =
                        MentionUser(userID = item.attr("user-id"), userName = item.attr("user-fullname"), email = item.attr("user-email"))
                    arrListMention.add(MentionUser)
                }
            } catch (ex: Exception) {
                handleException(ex)
            }

            // Splits on every opening span tag, so each piece is the text after one opening tag,
            // with its closing tags still attached. Trailing empty pieces are dropped.
            val arr = content.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (arr.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val len = builder.length
                    builder.append("$owner ")
                    builder.setSpan(
                        boldSpan,
                        len,
                        builder.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                var tagIndex = -1
                for (tag in arr) {
                    if (tag.contains("</span>")) {
                        // A piece counts as a mention only when it holds three closing spans in a
                        // row, once zero-width no-break spaces are removed.
                        var isMention = tag.replace("\uFEFF", "").contains("</span></span></span>") ||
                                Pattern.matches(".+((</span></span></span>).*)$", tag) ||
                                Pattern.matches(".+((</span></span></span>).*) \n$", tag)
                        var mention = tag.split("</span>").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (mention.isNotEmpty() && !isNullOrEmpty(mention[0])) {
                            if (isMention) {
                                // tagIndex pairs the n-th mention piece with the n-th parsed
                                // element. Extra pieces get no position.
                                tagIndex += 1
                                if(tagIndex==0){
                                    // Only the first mention is trimmed, so its stored length
                                    // leaves out surrounding whitespace.
                                    mention[0] = mention[0].trim()
                                }
                                if (arrListMention.size > tagIndex) {
                                    // The start position is taken before appending, so it counts
                                    // the bold owner prefix.
                                    arrListMention[tagIndex].startPosition =
                                        builder.length
                                    arrListMention[tagIndex].lenght =
                                        mention[0].length
                                }
                            }
                            builder.append(mention[0])
                                // Only the text before the first closing span is styled; the rest
                                // of the piece is appended plain.
                                builder.setSpan(
                                    // mentions here are styled but do nothing when tapped
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.color = ContextCompat.getColor(context, color)
                                            ds.isFakeBoldText = isBold
                                            ds.isUnderlineText = false
                                        }
                                    },
                                    builder.length - mention[0].length,
                                    builder.length,
                                    0
                                )
                            for (i in 1 until mention.size) {
                                builder.append(mention[i])
                            }
                            textView.movementMethod = LinkMovementMethod.getInstance()
                        }
                    } else {
                        // Pieces that are only leftover closing tags add nothing.
                        if (!isNullOrEmpty(tag) && tag != "</span></span>") {
                            // Newlines become <br> because fromHtml would otherwise fold them into
                            // spaces.
                            builder.append(
                                HtmlCompat.fromHtml(
                                    tag.replace("\n\n", "\n")
                                        .replace("\n", "<br>"),
                                    HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                            )
                        }
                    }

                    // The text is set again after every piece, so the last pass shows the whole
                    // trimmed builder.
                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
        } catch (e: Exception) {
            handleException(e)
            return ArrayList()
        }
        return arrListMention
    }

    fun buildUriSharedProvider(path: String): String {
        return "content://$path/cte"
    }

    @Suppress("NestedLambdaShadowedImplicitParameter")
    fun cacheRecentSticker(bodyImage: String?, completed: (EmotionGroupEntity) -> Unit) {
        try {
            if (!bodyImage.isNullOrEmpty()) {
                // Index 3 is the value of the second quoted attribute. For example, <img class="x"
                // src="a.png"> splits into five parts, and part 3 is "a.png".
                val lstImageName = bodyImage.split('"')
                if (lstImageName.size >= 4) {
                    val stickerName = setStickerNameWithoutFormat(lstImageName[3])
                    val recentStickerJson = AppPreferences.getString("STICKER_RECENT")
                    val emotionRecent =
                        if (!recentStickerJson.isNullOrEmptyOrBlankValue()) convertJsonToObject(
                            recentStickerJson!!,
                            EmotionGroupEntity::class.java
                        )
                        else {
                            EmotionGroupEntity().apply {
                                recentGroup = true
                            }
                        }
                    var lstSticker = emotionRecent.listSticker ?: arrayListOf()
                    var canAddCache = true
                    if (lstSticker.isNotEmpty()) {
                        // An existing sticker is moved to the front instead of being added again,
                        // so the list holds no duplicates and stays most-recent first.
                        for (index in 0 until lstSticker.size) {
                            val name = lstSticker[index].stickerName
                            if (name != null && name == stickerName) {
                                canAddCache = false
                                val currentSticker = lstSticker[index]
                                lstSticker.removeAt(index)
                                lstSticker.add(0, currentSticker)
                                break
                            }
                        }
                    }

                    if (canAddCache) {
                        lstSticker.add(
                            0,
                            StickerEntity(
                                stickerName = stickerName
                            )
                        )
                        // Caps the list at 20. At most one entry is added per call, so dropping
                        // the last one is enough.
                        if (lstSticker.size > 20) {
                            lstSticker.removeAt(lstSticker.size - 1)
                        }
                    }
                    emotionRecent.stickers = convertObjectToJson(lstSticker)
                    // The callback runs before the preference write.
                    completed(emotionRecent)

                    // cache recent stickers
                    Thread { AppPreferences.writeString("STICKER_RECENT", Gson().toJson(emotionRecent)) }.run()
                }
            }

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    fun captureImage(activity: Activity, fileUri: File?) {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                val imageFile = createImageFile(activity)
                // The authority must match the FileProvider declared as packageName + ".provider",
                // or this throws.
                var photoUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.provider",
                    imageFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // The result comes back to the activity with request code 300.
                activity.startActivityForResult(takePictureIntent, 300)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun changeBackgroundInputField(linearLayout: LinearLayout, background: Int) {
        val drawableBackground = ContextCompat.getDrawable(linearLayout.context, background)
        linearLayout.background = drawableBackground
    }

    fun checkApp(activity: AppCompatActivity, packageName: String, appName: String, icon: Int, desc: String) {
        try {
            val PM: PackageManager = activity.getPackageManager()
            if (isPackageInstalled(packageName, PM)) {
                val launchIntent: Intent? = activity.getPackageManager().getLaunchIntentForPackage(
                    packageName
                )
                // If the package has no launch intent, nothing happens.
                launchIntent?.let { activity.startActivity(it) }
            } else {
                AppDetailBottomSheet(
                    appName,
                    icon,
                    desc,
                    packageName
                ).show(activity.supportFragmentManager, "")
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun checkDeepLink(intent: Intent?, activity: BaseActivity<*>): PostEntity? {
        intent?.let {
            try {
                intent.data?.let {
                    val uri: Uri? = try {
                        // Removes "amp;" so escaped separators work again, e.g. "?a=1&amp;b=2"
                        // becomes "?a=1&b=2". It also removes "amp;" anywhere else in the link.
                        Uri.parse(intent.data.toString().replace("amp;", ""))
                    } catch (e: java.lang.Exception) {
                        handleException(e)
                        intent.data
                    }
                    val postType = uri?.getQueryParameter("postType")
                    val companyCode = uri?.getQueryParameter("companyCode")
                    val title = uri?.getQueryParameter("title")
                    val postId = uri?.getQueryParameter("postID")
                    val ID = uri?.getQueryParameter("ID")
                    val appCode = uri?.getQueryParameter("appCode")
                    Log.e("tester_log_deep_link", "$ID")
                    // Post links are checked first, so a link carrying both postID and ID opens
                    // the post when allowed. A missing companyCode is compared as an empty string.
                    if (postId != null && haveAppPermission(
                            activity.getString(R.string.key_news_feed),
                            AppPreferences.cacheUser.applications.orEmpty()
                        ) && companyCode.orEmpty() == AppPreferences.getString("COMPANY_CODE")
                    ) {
                        val postObj = PostEntity().apply {
                            // postType defaults to 1 when it is absent or not numeric; postID
                            // becomes null when it is not numeric.
                            this.postType = postType?.toIntOrNull() ?: 1
                            this.postID = postId.toIntOrNull()
                        }
                        return postObj
                    }
                    else if (ID != null && haveAppPermission(
                            "AMISProcess",
                            AppPreferences.cacheUser.applications.orEmpty()
                        )
                    ) {
                        val procecessObj = PostEntity().apply {
                            // A non-numeric ID throws here. The outer catch then returns null and
                            // no toast is shown.
                            this.ID = ID.toInt()
                            this.appCode = appCode
                            this.companyCode = companyCode
                        }
                        return procecessObj
                    }else {
                        // The toast shows for any link with data that fits neither branch,
                        // including a post link that fails the permission or company check.
                        showToastError(
                            AMISApplication.mInstance,
                            AMISApplication.mInstance.getString(R.string.process_no_permission),
                            1
                        )
                    }
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
        }
        return null
    }

    fun checkNetworkWithToast(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network.
        val networkInfo = connectivityManager!!.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }
        showToastError(context, context.getString(R.string.need_network), 0)
        return false
    }

    /**
     * Deep copy through a JSON round trip. Fields Gson skips, such as transient ones, come back
     * with default values.
     */
    fun <T> cloneObject(obj: T, type: Class<out T>): T {
        val jsonStr = Gson().toJson(obj)
        return Gson().fromJson(jsonStr, type)
    }

    fun collapse(v: View) {
        val finalHeight = v.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    // Height shrinks linearly from the measured height. On the last frame the view
                    // is set to GONE, and its height is left at the last value set.
                    v.layoutParams.height = finalHeight - (finalHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean = true
        }
        // About 1 ms per dp. For example, 300 px at density 2 gives 150 ms.
        animation.duration = (finalHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    fun convertBitmapToByteArray(bitmap: Bitmap): ByteArray? {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 40 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream)
        return stream.toByteArray()
    }

}
