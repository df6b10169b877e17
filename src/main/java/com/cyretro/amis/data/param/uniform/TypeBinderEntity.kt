package com.cyretro.amis.data.param.uniform

/**
 * A typed row of the uniform form; type 1 is the note, 2 the quantity (numbers only).
 */
class TypeBinderEntity(val title: String, var content: String?, val isEnable: Boolean? = true, val type: Int = 1)
