package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class CnBUserOptionObject(
    @SerializedName("MissionAllowanceEmployee") var missionAllowanceEmployee: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("SupportIDs") var supportIDs: String? = null,
    @SerializedName("SupportNames") var supportNames: String? = null
)
