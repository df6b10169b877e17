/*
 * Opens the service base URL in a browser through an ACTION_VIEW intent when it receives true.
 * False does nothing.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.amis.services.ServiceRetrofit

internal class OpenServiceUrlHandler(private val fragment: ProcessDetailFragment) : (Boolean) -> Unit {
    override fun invoke(openBrowser: Boolean) {
        if (openBrowser) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.getBaseUrl())))
        }
    }
}
