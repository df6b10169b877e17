package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.screen.process.addprocess.dialog.AdvisoryActionBottomSheet

/**
 * Shows the advisory action bottom sheet for an [AdvisorObj].
 */
class ShowAdvisorActionsAction(
    private val fragment: ProcessDetailFragment
) : (AdvisorObj) -> Unit {
    override fun invoke(advisor: AdvisorObj) = showAdvisorActions(advisor)
    /** Opens the edit/delete bottom sheet for [advisor]. */
    private fun showAdvisorActions(advisor: AdvisorObj) {
        // The selection handler is bound to this advisor. The sheet uses the child fragment
        // manager.
        AdvisoryActionBottomSheet(AdvisorActionSelectedAction(fragment, advisor))
            .show(fragment.childFragmentManager, null)
    }
}
