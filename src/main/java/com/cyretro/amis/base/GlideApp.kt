package com.cyretro.amis.base

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Điểm vào Glide của ứng dụng (ứng dụng không có AppGlideModule riêng, nên dùng Glide mặc định)
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
