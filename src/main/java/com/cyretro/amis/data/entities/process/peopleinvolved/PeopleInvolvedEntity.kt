package com.cyretro.amis.data.entities.process.peopleinvolved

import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Every field defaults to null. copy() is shallow, so a copied instance shares the same
 * PeopleInvolved list.
 */
data class PeopleInvolvedEntity(
    var ProcessStepID: String? = null,
    var ProcessStepName: String? = null,
    var PeopleInvolved: ArrayList<ProcessEmployee>? = null
)
