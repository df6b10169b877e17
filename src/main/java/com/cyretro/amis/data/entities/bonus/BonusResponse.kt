/*
 * Wraps the single object read from the JSON key BonusDetail.
 */
package com.cyretro.amis.data.entities.bonus

import com.google.gson.annotations.SerializedName
data class BonusResponse(
		@SerializedName("BonusDetail") var bonusDetail: BonusDetail? = null
)
