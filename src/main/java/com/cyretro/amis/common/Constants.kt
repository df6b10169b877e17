package com.cyretro.amis.common

/**
 * Shared constant values. DefaultValue.numberInt is the detail filter a list request sends when
 * it has none of its own (as ProcessApiUtils' requests send null).
 */
object Constants {
    object DefaultValue {
        val numberInt: String? = null
    }
}
