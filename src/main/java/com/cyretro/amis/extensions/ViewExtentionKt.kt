/*
 * View helpers for visibility, clicks, enabling, the soft keyboard, text changes, checking for an
 * installed app and opening this app's settings page; the vararg forms skip null entries, so views
 * that may not be bound can be passed as they are.
 */
package com.cyretro.amis.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Ẩn view nhưng vẫn giữ chỗ (INVISIBLE)
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * Sets action as the click listener, replacing any listener set before.
 */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener(action)
}

fun View.onClickView(action: (View) -> Unit) {
    setOnClickListener(action)
}

fun visible(vararg views: View?) {
    views.forEach { it?.visibility = View.VISIBLE }
}

fun gone(vararg views: View?) {
    views.forEach { it?.visibility = View.GONE }
}

fun onClickView(vararg views: View?, action: (View) -> Unit) {
    views.forEach { it?.setOnClickListener(action) }
}

/**
 * Clickable is set together with enabled, so both flags follow isEnable.
 */
fun View.enableView(isEnable: Boolean) {
    isEnabled = isEnable
    isClickable = isEnable
}

fun View.hideKeyboard() {
    // The as? cast yields null when the service is not an InputMethodManager, and the call is then
    // skipped; flag 0 passes no extra hide conditions.
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Gọi action với nội dung mới sau mỗi lần nội dung ô nhập thay đổi
 */
fun EditText.addTextChange(action: (Editable?) -> Unit) {
    // Each call adds another watcher without removing earlier ones, so calling it twice on one
    // field runs both actions on every change.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            action(s)
        }
    })
}

/**
 * Flag 0 asks for no extra package details; only whether NameNotFoundException is thrown decides
 * the result.
 */
fun PackageManager.isAppInstalled(packageName: String): Boolean {
    return try {
        getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Mở trang cài đặt của ứng dụng (để cấp quyền)
 */
fun Activity.openSettings() {
    // The package URI built from packageName opens the details page of this app, not of another
    // one.
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)
    )
    startActivity(intent)
}
