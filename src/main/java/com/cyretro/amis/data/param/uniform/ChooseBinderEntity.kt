package com.cyretro.amis.data.param.uniform

/**
 * A row of the uniform form chosen from a list (the size); isEnable is whether it may be chosen.
 */
class ChooseBinderEntity(val title: String, var content: String?, val isEnable: Boolean? = true)
