// Stand-in for the Localization library's storage: the chosen language in SharedPreferences, applied with Configuration.setLocale and Locale.setDefault.
package com.akexorcist.localizationactivity.core

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

internal object LanguageSetting {
    private const val PREFERENCES = "localization_language"
    private const val KEY_LANGUAGE = "language"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun setDefault(context: Context, locale: Locale) {
        if (!preferences(context).contains(KEY_LANGUAGE)) set(context, locale)
    }

    /** The stored language, or the system's one when none was chosen yet. */
    fun get(context: Context): Locale =
        preferences(context).getString(KEY_LANGUAGE, null)?.let { Locale.forLanguageTag(it) }
            ?: Locale.getDefault()

    fun set(context: Context, locale: Locale) {
        preferences(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply()
    }

    /** Puts [locale] into [resources] in place when they hold another one; it is the default locale too (day names, numbers). */
    @Suppress("DEPRECATION")
    fun apply(resources: Resources, locale: Locale): Resources {
        if (Locale.getDefault() != locale) Locale.setDefault(locale)
        val current = resources.configuration
        if (current.locales.isEmpty || current.locales[0] != locale) {
            val configuration = Configuration(current)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }
}
