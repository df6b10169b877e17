package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

class UpdateRequestParam(
    @SerializedName("Content") var content: String? = null,
    @SerializedName("FileAttachs") var fileAttachs: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("NoteID") var noteID: Int? = null,
    @SerializedName("NoteType") var noteType: Int? = null,
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null
)
