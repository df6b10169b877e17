package com.cyretro.amis.data.enums

/**
 * Text style of a popup item; int is the Typeface style.
 */
enum class ETextStyle(val int: Int) {
    Normal(0),
    Bold(1)
}
