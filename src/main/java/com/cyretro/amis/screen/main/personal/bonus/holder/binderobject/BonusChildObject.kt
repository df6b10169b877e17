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
) {
    /** A row of the bonus data: its composition name and value, formatted by type. */
    constructor(titleKey: String, contentValue: Any, type: Int, isShowDescription: Boolean?, description: String) :
            this(titleKey, contentValue, type, null, isShowDescription, description)
}
