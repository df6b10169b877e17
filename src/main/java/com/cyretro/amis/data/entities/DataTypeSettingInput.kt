package com.cyretro.amis.data.entities

import java.util.ArrayList

/**
 * Defaults to an empty list, yet may still be set to null.
 */
data class DataTypeSettingInput(
    var ListOption: ArrayList<ListOption>? = arrayListOf()
)
