package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/** The colleague whose favourite mark is switched (on when off, off when on). */
class UpdateFavouriteParamEntity(
    @SerializedName("EmployeeID") var employeeID: String? = null
)
