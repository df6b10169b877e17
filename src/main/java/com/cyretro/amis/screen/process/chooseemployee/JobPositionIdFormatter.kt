/*
 * Turns a job-position condition into its jobPositionID as text, or an empty string when the ID is
 * null.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepJobPositionCondition

class JobPositionIdFormatter :
    (StepJobPositionCondition) -> CharSequence {
    override fun invoke(it: StepJobPositionCondition): CharSequence {
        return it.jobPositionID ?: ""
    }

    companion object {
        /**
         * A shared stateless instance, so callers need not create their own.
         */
        val instance = JobPositionIdFormatter()
    }
}
