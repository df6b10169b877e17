/*
 * Callback that clears the approver name and ID on a recommended-work entity unless it is told the
 * employee changed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity

class ApprovalResetAction(private val entity: DetailRecommendedWorkEntity) : (Boolean?) -> Unit {
    override fun invoke(isEmployeeChanged: Boolean?) {
        clearApproval(isEmployeeChanged)
    }

    private fun clearApproval(isEmployeeChanged: Boolean?) {
        // Only an explicit true keeps the approver; both false and null clear the two fields.
        if (isEmployeeChanged != true) {
            entity.approvalName = null
            entity.approvalToID = null
        }
    }
}
