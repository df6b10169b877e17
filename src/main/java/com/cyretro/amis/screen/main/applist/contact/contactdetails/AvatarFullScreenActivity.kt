/*
 * Shows one user's avatar full screen. It builds the image link from the USER_ID intent extra,
 * loads it into the image view with Glide, and sends the stored session along with the request.
 * Tapping the back icon closes the screen.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences

class AvatarFullScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_full_screen)
        val activity = this
        val ava: ImageView = findViewById(R.id.ava)
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            activity.finish()
        }
        //Thiết lập cho Ava
        val linkAvatar = MISACommon.getLinkAvatar(intent.getStringExtra("USER_ID"))
        // Glide sends the decrypted COOKIE preference as the x-sessionid header with the image
        // request.
        val glideUrl = GlideUrl(
            linkAvatar, LazyHeaders.Builder()
                .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                .build()
        )
        // Glide.with(this) ties the load to this activity's lifecycle, so the request stops when
        // the activity is destroyed.
        Glide.with(this).load(glideUrl).into(ava)
    }

}
