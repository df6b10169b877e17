/*
 * Shows one avatar image full screen. Glide loads it from a URL passed in the launching intent,
 * and initView also darkens the status bar and wires a close button. Any exception in that setup
 * goes to MISACommon.handleException, and the presenter adds nothing of its own.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import android.os.Build

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences

class ViewAvatarActivity : BaseActivity<ViewAvatarPresenter>() {
    override fun getPresenter(): ViewAvatarPresenter {
        return ViewAvatarPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activty_view_avatar
    }

    override fun initView() {
        try {
            // From Lollipop on, the window flag is changed and the status bar is set to black to
            // match the full-screen image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MISACommon.setWindowFlag(this,false)
                window.statusBarColor = ContextCompat.getColor(this, R.color.black)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.textGray)
            }
            // A missing AVATAR_URL extra becomes an empty string instead of null.
            var avatarUrl: String = intent.getStringExtra(AVATAR_URL) ?: "";

            // The image request is authenticated with the stored session
            val url = GlideUrl(avatarUrl, LazyHeaders.Builder().addHeader(
                "x-sessionid",
                AppPreferences.getStringDecrypt("COOKIE") ).build())
            // If the load fails, the no_image drawable is shown.
            Glide.with(this).load(url).error(R.drawable.no_image).into(findViewById<AppCompatImageView>(R.id.ivAvatarFull))
            findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                finish()
            }

        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }


    }
    /**
     * Callers put the image URL in the launching intent under this key.
     */
    companion object{
        const val AVATAR_URL = "AVATAR_URL"
    }
}
