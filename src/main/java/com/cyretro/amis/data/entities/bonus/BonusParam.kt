/*
 * Month and year pair, sent through Gson under the Month and Year keys.
 */
package com.cyretro.amis.data.entities.bonus

import com.google.gson.annotations.SerializedName
data class BonusParam(
		@SerializedName("Month") var month: Int? = null,
		@SerializedName("Year") var year: Int? = null
)
