package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.response.base.ValidateInfoReponse

/**
 * Ignores the invalid-shift list, so a second dialog never opens.
 */
object ValidateInfoListAction : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(p1: ArrayList<ValidateInfoReponse>?) {
        // Do nothing
    }
}
