/*
 * A singleton function object taking an AdvisorObj; invoking it passes the advisor straight to a
 * private handler.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj

object AdvisorSelectCallback : (AdvisorObj) -> Unit {
    override fun invoke(p1: AdvisorObj) {
        onAdvisorSelected(p1)
    }

    private fun onAdvisorSelected(it: AdvisorObj) {
    }
}
