/*
 * Styles or links the first occurrence of a target substring inside a TextView's text by wrapping
 * it in a SpannableString, adding spans over that range, and setting it back with
 * BufferType.SPANNABLE. The link variant turns each lambda into a ClickableSpan through the
 * private helper and installs LinkMovementMethod so taps reach it.
 */
package com.cyretro.amis.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/**
 * View extensions
 */
fun TextView.setTextWithColors(originalText: String, target: String, color: Int = android.R.color.black) {
    val ssb = SpannableString(originalText)
    // indexOf finds only the first occurrence, so later repeats of target stay unstyled.
    val i = originalText.indexOf(target)
    // color is resolved as a resource id through ContextCompat, so pass an R.color value, not an
    // ARGB int.
    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.getContext(), color)), i, i + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.setText(ssb, TextView.BufferType.SPANNABLE)
}

/**
 * Adapts a plain lambda to a ClickableSpan whose onClick ignores the view.
 */
private fun clickableSpan(callback: () -> Unit) = object : ClickableSpan() {
    override fun onClick(view: View) {
        callback()
    }
}

fun TextView.setTextWithStylesColors(originalText: String, target: String, @StyleRes style: Int, @ColorRes color : Int = android.R.color.black) {
    val ssb = SpannableString(originalText)
    val index = originalText.indexOf(target)
    ssb.setSpan(TextAppearanceSpan(this.getContext(),style),index,index+target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.getContext(), color)),index,index+target.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.setText(ssb, TextView.BufferType.SPANNABLE)
}

fun TextView.setTextWithLinks(originalText: String, vararg links: Pair<String, () -> Unit>){
    // The plain text is set first so each link is located in the same string the spans are built
    // on.
    this.text = originalText
    val ssb = SpannableString(text)

    links.forEach { pair ->
        val i = this.text.toString().indexOf(pair.first)
        ssb.setSpan(clickableSpan(pair.second),i,i+ pair.first.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan.onClick.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(ssb, TextView.BufferType.SPANNABLE)
}
