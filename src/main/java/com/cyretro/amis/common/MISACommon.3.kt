package com.cyretro.amis.common

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.Log
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Every call returns the same list instance; each mention it hands back has its start and length
 * filled in by the render loop.
 */
object MISACommon {

    // Copies the asset into the app's files dir (once) and returns the path of that copy
    fun assetFilePath(context: Context, assetName: String): String? {
        val file = File(context.filesDir, assetName)
        // A zero-length file is not reused and gets copied again. FileOutputStream truncates
        // whatever is already there.
        if (file.exists() && file.length() > 0) {
            return file.absolutePath
        }

        try {
            context.assets.open(assetName).use { inputStream ->
                FileOutputStream(file).use { outputStream ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
                // Returning from inside both use blocks closes both streams before the path is
                // handed out.
                return file.absolutePath
            }
        } catch (e: IOException) {
            Log.e("mface", "Error process asset $assetName to file path")
        }

        return null
    }

    /**
     * Returns one MentionUser per "tag-user" element, in document order, or an empty list if
     * anything throws. When owner is non-null it is prepended in bold, followed by a space.
     */
    fun buildMention(textView: TextView, text: String, context: Context, owner: String?, color: Int, isBold: Boolean): ArrayList<MentionUser> {
        try {
            val mentionUsers: ArrayList<MentionUser> = arrayListOf()
            val string = text.replace("<p>".toRegex(), "\n").replace("</p>".toRegex(), "\n").replace("&nbsp;", "")
                    .replace("</br>", "\n").replace("<br>", "\n")
                    .replace("<ol>", "").replace("<li>", "").replace("</ol>", "").replace("</li>", "\n")
                    .replace("<strong>", "").replace("</strong>", "").replace("&quot;", "\'\'").replace("&amp;", "&").replace("&#39;", "\'")
            try {
                val document: Document = Jsoup.parse(string)

                val userElements = document.getElementsByClass("tag-user")
                for (ele in userElements){
                    val idName = ele.text()
                    val idUser = ele.attr("user-id")
                    val userName = ele.attr("user-fullname")
                    val userEmail = ele.attr("user-email")
                    mentionUsers.add(MentionUser(userID = idUser, fullName = userName, userEmail = userEmail))
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
            // Each opening span tag, up to its first '>', is a separator. For example, "Hi <span
            // a><span>Ann</span></span></span> ok" yields "Hi ", "" and "Ann</span></span></span>
            // ok". Trailing empty pieces are dropped.
            val array = string.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = builder.length
                    builder.append(owner + " ")
                    val end = builder.length
                    builder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                var index = -1
                for (i in array) {
                    if (i.contains("</span>")) {
                        // A piece counts as a mention only when some text is followed by three
                        // closing spans. The second pattern is needed because '.' does not match a
                        // newline, so it allows a trailing " \n".
                        val b = Regex(".+((</span></span></span>).*)\$").matches(i) || Regex(".+((</span></span></span>).*) \n\$").matches(i)
                        // "Ann</span></span></span> ok" splits to ["Ann", "", "", " ok"]. Only
                        // "Ann" becomes clickable, and the rest is appended as plain text.
                        val arr = i.split("</span>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arr.isNotEmpty() && !isNullOrEmpty(arr[0])) {
                            if (b) {
                                // The nth mention piece is paired with the nth "tag-user" element
                                // by position.
                                index++
                                if (index == 0)
                                    arr[0] = arr[0].trim()
                                if (array.size > index) {
                                    // The start is recorded before arr[0] is appended, so it is
                                    // the offset where the mention text begins in the untrimmed
                                    // builder.
                                    mentionUsers[index].startPosition = builder.length
                                    mentionUsers[index].lenght = arr[0].length
                                }
                            }

                            builder.append(arr[0])
                            val linkMovementMethod = LinkMovementMethod.getInstance()
                            val myClickableSpan = MentionClickSpan(textView, arr, mentionUsers, context, color, isBold)
                            builder.setSpan(myClickableSpan, builder.length - arr[0].length, builder.length, 0)
                            for (j in 1 until arr.size)
                                builder.append(arr[j])

                            textView.movementMethod = linkMovementMethod
                        }
                    } else if (!isNullOrEmpty(i) && i != "</span></span>"){
                        // fromHtml treats raw newlines as whitespace, so they are turned into
                        // <br>. Double newlines are collapsed first so that each paragraph
                        // boundary gives a single line break.
                        builder.append(HtmlCompat.fromHtml(i.replace("\n\n", "\n").replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT))
                    }
                    // This runs for every piece, so the view ends up showing the text built from
                    // the last piece.
                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
            return mentionUsers
        } catch (ex: Exception) {
            handleException(ex)
        }

        return arrayListOf()
    }

    fun buildMentionForRequest(textView: TextView, text: String, context: Context, owner: String?, color: Int, isBold: Boolean): ArrayList<MentionUser> {
        try {
            val mentionsResult: ArrayList<MentionUser> = arrayListOf()
            val string = text.replace("<p>".toRegex(), "\n").replace("</p>".toRegex(), "\n").replace("&nbsp;", "")
                    .replace("</br>", "\n").replace("<br>", "\n")
                    .replace("<ol>", "").replace("<li>", "").replace("</ol>", "").replace("</li>", "\n")
                    .replace("<strong>", "").replace("</strong>", "").replace("&quot;", "\'\'").replace("&amp;", "&").replace("&#39;", "\'")
            try {
                /*
                * Create mention list
                * */
                val document: Document = Jsoup.parse(string)
                val userElements = document.getElementsByClass("tag-user")
                for (ele in userElements){
                    val idName = ele.text()
                    val idUser = ele.attr("user-id")
                    val userName = ele.attr("user-fullname")
                    val userEmail = ele.attr("user-email")
                    mentionsResult.add(MentionUser(userID = idUser, fullName = userName, userEmail = userEmail))
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
            /*
            * Check text split : [Text1, <span...>, <span>, Text2 etc.
            * */
            val array = string.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = builder.length
                    builder.append(owner + " ")
                    val end = builder.length
                    builder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                /*
                * Render to view
                * */
                var index = -1
                for (i in array) {
                    if (i.contains("</span>")) {
                        // U+FEFF is stripped only for this check. Unlike buildMention, the triple
                        // closing span is accepted at any position.
                        val b = i.replace("\uFEFF","").contains("</span></span></span>") || Regex(".+((</span></span></span>).*)\$")
                                .matches(i.replace("\uFEFF","")) || Regex(".+((</span></span></span>).*) \n\$").matches(i.replace("\uFEFF","")) //Check valid
                        val arr = i.split("</span>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arr.isNotEmpty() && !isNullOrEmpty(arr[0])) { //Check that spilted arr
                            builder.append(arr[0])
                            //Check is mention
                            if (b) {
                                index++
                                if (index == 0) arr[0] = arr[0].trim()

                                if (array.size > index) {
                                    // Here arr[0] has already been appended, so the stored value
                                    // is the builder length after the mention text.
                                    mentionsResult[index].startPosition = builder.length
                                    mentionsResult[index].lenght = arr[0].length
                                }
                                builder.setSpan(MentionClickSpan(textView, arr, mentionsResult, context, color, isBold), builder.length - arr[0].length, builder.length, 0)
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            }
                            //Add text
                            for (j in 1 until arr.size)
                                builder.append(arr[j].replace("\n\n", "\n"))
                        }
                    } else if (!isNullOrEmpty(i) && i != "</span></span>"){
                        builder.append(HtmlCompat.fromHtml(i.replace("\n\n", "\n").replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT))
                    }
                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
            return mentionsResult
        } catch (ex: Exception) {
            handleException(ex)
        }

        return arrayListOf()
    }
}
