/*
 * When the user confirms, opens the service base URL with an ACTION_VIEW intent; a false answer
 * does nothing.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.amis.services.ServiceRetrofit

class BaseUrlOpener(
    private val fragment: ProcessDetailFragment
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl)))
        }
    }
}
