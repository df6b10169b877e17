package com.cyretro.amis.common

import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * The colour theme the app is set to; its key is kept in the app preferences, light when unset.
 */
object ThemeUtility {
    private const val KEY_THEME_CONF = "THEME_CONF"

    class ThemeConfModel(val key: String)

    fun getThemeConfModel(): ThemeConfModel {
        return ThemeConfModel(AppPreferences.getString(KEY_THEME_CONF, AmisApplication.LIGHT) ?: AmisApplication.LIGHT)
    }
}
