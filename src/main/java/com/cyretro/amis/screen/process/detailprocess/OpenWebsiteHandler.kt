/*
 * When the user confirms, opens the service's base URL in an external viewer through an
 * ACTION_VIEW intent. A false answer does nothing.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.amis.services.ServiceRetrofit

class OpenWebsiteHandler(private val fragment: ProcessDetailFragment) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) = onOpenWebsiteConfirmed(confirmed)

    private fun onOpenWebsiteConfirmed(confirmed: Boolean) {
        if (confirmed == true) {
            fragment.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(ServiceRetrofit.baseUrl)
                )
            )
        }
    }
}
