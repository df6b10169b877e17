package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class ChildApplication(
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("LateinearlyoutEmployeeID") var lateinearlyoutEmployeeID: Int? = null,
    @SerializedName("LateinearlyoutEmployeeName") var lateinearlyoutEmployeeName: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("SubstituteID") var substituteID: Int? = null,
    @SerializedName("SubstituteName") var substituteName: String? = null,
    @SerializedName("SupportIDs") var supportIDs: String? = null,
    @SerializedName("SupportNames") var supportNames: String? = null,
    @SerializedName("UserOptions") var userOptions: String? = null
)
