/*
 * Turns a condition step into its organizationUnitID as text, or an empty string when the ID is
 * null.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData

class OrganizationUnitIdFormatter :
    (ConditionStepData) -> CharSequence {
    override fun invoke(it: ConditionStepData): CharSequence {
        return it.organizationUnitID ?: ""
    }

    companion object {
        /**
         * A shared stateless instance, so callers need not create their own.
         */
        val instance = OrganizationUnitIdFormatter()
    }
}
