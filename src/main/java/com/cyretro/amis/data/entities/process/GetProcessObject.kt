/*
 * Carries an optional process group ID and search key, serialized under PascalCase JSON names.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class GetProcessObject(
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("KeySearch") var keySearch: String? = null,
)
