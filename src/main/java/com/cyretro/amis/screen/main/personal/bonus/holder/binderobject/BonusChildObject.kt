package com.cyretro.amis.screen.main.personal.bonus.holder.binderobject

/**
 * valueType picks how BonusChildBinder formats value.
 */
data class BonusChildObject(
    val name : CharSequence,
    val value : Any,
    val valueType: Int?,
    val subText : String? = null,
    val IsShowDescription : Boolean? = null,
    val Description : String? = null
)
