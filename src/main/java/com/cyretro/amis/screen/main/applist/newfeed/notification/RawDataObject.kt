/*
 * Fields are mapped by Gson. avatarID reads the JSON key AvatarID, and under Gson's default naming
 * the others use their own names.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.google.gson.annotations.SerializedName

data class RawDataObject(
    @SerializedName("AvatarID") var avatarID: String? = null,
    var BenefitName: String? = null,
    var Action: String? = null,
    var ReviewPeriodName: String? = null,
    var ReviewType: String? = null,
    var ReviewPeriodID: String? = null
)
