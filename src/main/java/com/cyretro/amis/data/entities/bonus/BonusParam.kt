package com.cyretro.amis.data.entities.bonus

/**
 * Both fields default to null and are never range-checked here.
 */
data class BonusParam(
		var Month: Int? = null,
		var Year: Int? = null
)
