/*
 * Gson-mapped holder for one HR permission value, read from the PersonnelChart key.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

data class DetailPermissionHR(
    @SerializedName("PersonnelChart") var personnelChart: String
)
