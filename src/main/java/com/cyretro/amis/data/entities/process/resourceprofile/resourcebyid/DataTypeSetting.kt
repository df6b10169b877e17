package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

import com.cyretro.amis.data.entities.process.addprocess.Option

/**
 * ListOptionDefault holds Any, unlike the typed Option entries in ListOption.
 */
data class DataTypeSetting(
    val DisplayValueSelectType: Int,
    val IsNew: Boolean,
    val ListOption: List<Option>,
    val ListOptionDefault: List<Any>,
    val TypeSelect: Int
)
