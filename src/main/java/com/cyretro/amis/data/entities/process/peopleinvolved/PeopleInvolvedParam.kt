package com.cyretro.amis.data.entities.process.peopleinvolved

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import java.util.ArrayList

/**
 * Both fields default to null. equals compares the InputData lists element by element.
 */
data class PeopleInvolvedParam(
    var InputData: ArrayList<InputConfig>? = null,
    var ProcessVersionID: String? = null
)
