package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.response.base.ValidateInfoReponse

class ValidateInfoListAction : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(it: ArrayList<ValidateInfoReponse>?) {
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves all callers.
         */
        val instance = ValidateInfoListAction()
    }
}
