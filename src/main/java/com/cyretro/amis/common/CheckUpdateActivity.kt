/*
 * Shows an update notice whose HTML text comes from the WHAT_NEW intent extra, and lets the user
 * dismiss it, open this app's store page, or toggle a checkbox whose state is stored in CacheFree
 * under IS_NOTIFICATION_UPDATE.
 */
package com.cyretro.amis.common

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.storage.sharef.CacheFree

class CheckUpdateActivity : BaseActivity<BaseEmptyPresenter>() {
    companion object {
        const val WHAT_NEW = "WHAT_NEW"
    }

    var whatNew: String? = null
    /**
     * Starts true, so the first tap on the checkbox stores false.
     */
    var isCheck = true

    override fun getPresenter() = BaseEmptyPresenter(this, compositeDisposable)
    override fun getLayoutID() = R.layout.fragment_check_update_app
    override fun initView() {
        try {
            window.statusBarColor = Color.WHITE
            whatNew = intent.getStringExtra(WHAT_NEW)
            findViewById<RelativeLayout>(R.id.rlCancel).setOnClickListener {
                onBackPressed()
            }
            findViewById<AppCompatTextView>(R.id.tvUpdate).setOnClickListener {
                // The screen is closed first, then the store page for the current package is
                // opened.
                onBackPressed()
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=${packageName}"
                        )
                    )
                )
            }
            findViewById<AppCompatImageView>(R.id.ivCheck).setOnClickListener {
                isCheck = !isCheck
                findViewById<AppCompatImageView>(R.id.ivCheck).setImageResource(
                    if (isCheck) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new
                )
                // Each tap writes the new state at once, so the stored flag matches the icon
                // shown.
                CacheFree.setBoolean("IS_NOTIFICATION_UPDATE", isCheck)
            }
            // WHAT_NEW is read as HTML, so its tags render as formatted text.
            findViewById<AppCompatTextView>(R.id.tvContentUpdate).text =
                Html.fromHtml(whatNew)
        } catch (e: Exception) {
            // The try covers only view setup; exceptions thrown later inside the click listeners
            // are not caught here.
            MISACommon.handleException(e)
        }
    }
}
