package com.cyretro.amis.common

/**
 * Keys of the app's colour themes (ThemeUtility).
 */
object AmisApplication {
    const val LIGHT = "LIGHT"
    const val DARK = "DARK"
}
