package com.cyretro.amis.data.param

import com.cyretro.amis.data.entities.recommededwork.PickList

/**
 * Every field defaults to null; copy() is shallow, so copies share the PickLists list.
 */
data class AddEditPickListParam(
    var SubsystemCode: String? = null,
    var PickListType: String? = null,
    var PickLists: ArrayList<PickList>? = null,
    var TableName: String? = null,
)
