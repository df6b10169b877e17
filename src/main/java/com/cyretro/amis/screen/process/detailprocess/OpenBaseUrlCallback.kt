/*
 * Opens the service base URL from ServiceRetrofit with an ACTION_VIEW intent, but only when
 * invoked with true. False does nothing.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.amis.services.ServiceRetrofit

class OpenBaseUrlCallback(private val fragment: ProcessDetailFragment) : (Boolean) -> Unit {
    override fun invoke(isClick: Boolean) {
        openBaseUrl(isClick)
    }

    private fun openBaseUrl(isClick: Boolean) = with(fragment) {
        if (isClick) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(ServiceRetrofit.baseUrl)
                )
            )
        }
    }
}
