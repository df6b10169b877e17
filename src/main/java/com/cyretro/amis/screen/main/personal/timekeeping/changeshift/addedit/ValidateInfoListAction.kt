package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.response.base.ValidateInfoReponse

/**
 * Ignores the invalid-shift list. Holds no state, so one shared instance serves all callers.
 */
object ValidateInfoListAction : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(p1: ArrayList<ValidateInfoReponse>?) {
    }

    val instance get() = this
}
