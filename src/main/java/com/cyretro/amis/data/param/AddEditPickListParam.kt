/*
 * Gson request body carrying PickList entries with their subsystem code and type; tableName
 * serializes under the key TableName.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.recommededwork.PickList

data class AddEditPickListParam(
    var SubsystemCode: String? = null,
    var PickListType: String? = null,
    var PickLists: ArrayList<PickList>? = null,
    @SerializedName("TableName") var tableName: String? = null,
)
