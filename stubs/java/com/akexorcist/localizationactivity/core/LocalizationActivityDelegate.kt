// Stand-in for the Localization library's activity delegate: stores the chosen language and recreates the activity in it.
package com.akexorcist.localizationactivity.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

class LocalizationActivityDelegate(private val activity: Activity) {
    private val listeners = ArrayList<OnLocaleChangedListener>()
    /** The language the activity was created in. */
    private var createdLanguage: Locale? = null

    fun addOnLocaleChangedListener(listener: OnLocaleChangedListener) {
        listeners.add(listener)
    }

    /** A configuration that only sets the stored language, for Activity.applyOverrideConfiguration. */
    fun updateConfigurationLocale(context: Context): Configuration {
        val configuration = Configuration()
        configuration.setLocale(LanguageSetting.get(context))
        return configuration
    }

    fun onCreate() {
        createdLanguage = LanguageSetting.get(activity)
    }

    /** Another screen may have switched the language meanwhile. */
    fun onResume(context: Context) {
        if (createdLanguage != null && createdLanguage != LanguageSetting.get(context)) {
            recreate()
        }
    }

    fun getLanguage(context: Context): Locale = LanguageSetting.get(context)

    fun setLanguage(context: Context, language: String) {
        setLanguage(context, Locale(language))
    }

    fun setLanguage(context: Context, locale: Locale) {
        if (locale == LanguageSetting.get(context) && locale == createdLanguage) return
        LanguageSetting.set(context, locale)
        recreate()
    }

    fun getApplicationContext(applicationContext: Context): Context {
        LanguageSetting.apply(applicationContext.resources, LanguageSetting.get(applicationContext))
        return applicationContext
    }

    fun getResources(resources: Resources): Resources =
        if (activity.baseContext == null) resources
        else LanguageSetting.apply(resources, LanguageSetting.get(activity))

    private fun recreate() {
        listeners.forEach { it.onBeforeLocaleChanged() }
        activity.recreate()
        listeners.forEach { it.onAfterLocaleChanged() }
    }
}
