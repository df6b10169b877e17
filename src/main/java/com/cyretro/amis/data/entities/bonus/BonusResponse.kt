package com.cyretro.amis.data.entities.bonus

/**
 * BonusDetail stays null whenever no value is supplied.
 */
data class BonusResponse(
		var BonusDetail: BonusDetail? = null
)
