package com.cyretro.amis.data.param.uniform

/**
 * A read-only row of the uniform form: a title and its value.
 */
class UniformBinder(val title: String, val content: String)
