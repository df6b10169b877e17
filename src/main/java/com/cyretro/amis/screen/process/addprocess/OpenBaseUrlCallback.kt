/*
 * On true, opens ServiceRetrofit.baseUrl in whatever app handles ACTION_VIEW; false is ignored.
 */
package com.cyretro.amis.screen.process.addprocess

import android.content.Intent
import android.net.Uri

import com.cyretro.amis.services.ServiceRetrofit

class OpenBaseUrlCallback(private val fragment: AddProcessFragment) : (Boolean) -> Unit {
    fun openBaseUrl(value: Boolean) {
        if (value) {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl))
            // Launched through the fragment, so the fragment must be attached to an activity here.
            fragment.startActivity(browserIntent)
        }
    }

    override fun invoke(p1: Boolean) {
        openBaseUrl(p1)
    }
}
