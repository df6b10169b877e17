package com.cyretro.amis.customview.chipview.model

/** One chip of a [com.cyretro.amis.customview.chipview.ChipsInput]: the text it shows. */
interface ChipInterface {
    val label: String?
}
