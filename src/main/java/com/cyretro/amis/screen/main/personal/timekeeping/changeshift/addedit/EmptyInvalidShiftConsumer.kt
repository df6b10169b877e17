/*
 * Singleton callback that ignores the invalid-shift list, for approvals that need no reaction.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.response.base.ValidateInfoReponse

object EmptyInvalidShiftConsumer : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(p1: ArrayList<ValidateInfoReponse>?) {
        // Do nothing
    }
}
