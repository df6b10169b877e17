package com.cyretro.amis.screen.chat.entity

import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

class EmployeeEntity(
    var AvatarToken: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var FullName: String? = null,
    var Gender: Int? = null,
    var Mobile: String? = null,
    var StringeeUserID: Int? = null,
    var UserID: String? = null,
    @SerializedName("BirthDate") var birthDate: String? = null,
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("ListOriginEmployee") var listOriginEmployee: String? = null,
    @SerializedName("Success") var success: Boolean? = null
)
