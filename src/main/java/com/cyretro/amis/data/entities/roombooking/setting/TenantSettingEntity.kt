package com.cyretro.amis.data.entities.roombooking.setting

import com.google.gson.annotations.SerializedName

/**
 * One room booking setting of the tenant: optionType is an ETenantSetting value, optionValue its
 * number (a duration, or 1 for an option that is on).
 */
class TenantSettingEntity(
    @SerializedName("OptionType") var optionType: Int? = null,
    @SerializedName("OptionValue") var optionValue: Int? = null
)
