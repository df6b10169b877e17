package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.screen.process.addprocess.dialog.EAdvisorOption

/**
 * Opens edit dialog or triggers delete for the selected advisory option.
 */
class AdvisorActionSelectedAction(
    private val fragment: ProcessDetailFragment,
    private val advisor: AdvisorObj
) : (EAdvisorOption) -> Unit {
    override fun invoke(it: EAdvisorOption) = handleAdvisorAction(it)

    /** Opens edit dialog or triggers delete for [advisor]. */
    private fun handleAdvisorAction(it: EAdvisorOption) {
        // Only EDIT and DELETE act; any other option is ignored.
        when (it) {
            EAdvisorOption.EDIT -> fragment.showEditAdvisoryOpinionBottomSheet(advisor)
            EAdvisorOption.DELETE -> fragment.deleteAdvisor(advisor)
            else -> {}
        }
    }
}
