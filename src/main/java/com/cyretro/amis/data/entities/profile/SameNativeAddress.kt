package com.cyretro.amis.data.entities.profile

/**
 * Links a field of the native address to the matching field of the current address.
 */
class SameNativeAddress(val nativeField: String, val currentField: String)
