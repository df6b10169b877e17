/*
 * String and JSON helpers: blank checks, email validation, date conversion delegated to
 * DateTimeUtil, joining with a separator, Base64, HTML wrapping and stripping, and accent removal
 * into lowercase hyphenated text.
 */
package com.cyretro.amis.extensions

import android.text.TextUtils
import android.util.Base64

import androidx.core.text.HtmlCompat

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.services.ServiceRetrofit

import java.text.Normalizer
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

fun CharSequence?.isNullOrEmptyOrBlankValue() : Boolean {
    var flg = false
    flg = this == null || this?.length == 0
    // isNullOrBlank already covers null and empty, so the result equals isNullOrBlank alone.
    flg = flg || this.isNullOrBlank()
    return flg
}
fun String?.isNullOrEmptyOrBlankValue() : Boolean {
    var flg = false
    flg = this == null || this?.length == 0
    flg = flg || this.isNullOrBlank()
    return flg
}

/** The call form of [String.isNullOrEmptyOrBlankValue] with the value as argument. */
@JvmName("isNullOrEmptyOrBlankValueOf")
fun isNullOrEmptyOrBlankValue(value: String?): Boolean = value.isNullOrEmptyOrBlankValue()

fun Calendar.JumpToYear(year: Int) {
    // Month is the zero-based APRIL constant; hour, minute and second fields are left unchanged.
    this.set(year, Calendar.APRIL, 4)
}

fun String.isValidEmail() =
        !TextUtils.isEmpty(this) && android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.toDate(format: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"): String {
    return DateTimeUtil.convertDateTime(this, format)
}

/**
 * Returns "" for JsonNull instead of calling asString, which does not support it.
 */
fun JsonElement.string(): String = if (this is JsonNull) "" else this.asString

fun List<String>.joinWith(separatorWithoutSpace : String): String {
    try {
        if(isNotEmpty()) {
            val builder = StringBuilder("")
            this.forEach {
                builder.append(it).append(separatorWithoutSpace).append(" ")
            }
            // Each item gets separator plus a space; e.g. ["a","b"] with "," builds "a, b, " (6
            // chars), and cutting 1+1 leaves "a, b".
            return builder.toString().substring(0, builder.length - separatorWithoutSpace.length - 1)
        }
        return ""
    }catch (ex:Exception){
        MISACommon.handleException(ex)
    }
    return ""
}

fun String.toBase64(): String {
    // DEFAULT breaks lines every 76 characters; newlines are stripped for a single-line result.
    return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT).replace("\n", "")
}

fun String.toHtml() : String = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

fun String.toDateTime(): Date? = DateTimeUtil.convertStringToDate(this)

fun Int.toLinkAvatarReview(): String {
    return "${ServiceRetrofit.baseUrl}/APIS/ReviewMobileAPI/api/Avatar?avatarID=${this.toString()}&isScale=true&height=64&width=64"
}

fun String.deAccent(): String {
    try {
        val nfdNormalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        // NFD splits letters such as é into a base letter plus combining marks, which are removed;
        // đ has no decomposition, so it is replaced explicitly after lowercasing, which also
        // covers Đ.
        return pattern.matcher(nfdNormalizedString).replaceAll("").toLowerCase(Locale.getDefault()).replace(" ", "-").replace("đ", "d")
    }catch (ex:Exception){
        ex.printStackTrace()
    }

    return ""
}

fun String.getHtmlData(): String {
    // The style caps images at the page width and keeps their aspect ratio.
    val head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>"
    return "<html>$head<body>$this</body></html>"
}
