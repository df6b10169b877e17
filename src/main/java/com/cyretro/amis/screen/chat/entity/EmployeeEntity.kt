package com.cyretro.amis.screen.chat.entity

import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

class EmployeeEntity(
    var AvatarToken: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var Gender: Int? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    var StringeeUserID: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("BirthDate") var birthDate: String? = null,
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("ListOriginEmployee") var listOriginEmployee: String? = null,
    @SerializedName("Success") var success: Boolean? = null
)
