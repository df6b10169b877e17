// Stand-in for the Localization library's application delegate: the application's resources follow the stored language.
package com.akexorcist.localizationactivity.core

import android.content.Context
import android.content.res.Resources
import java.util.Locale

class LocalizationApplicationDelegate {

    /** Stores [language] only when no language was chosen yet. */
    fun setDefaultLanguage(context: Context, language: String) {
        LanguageSetting.setDefault(context, Locale(language))
    }

    fun attachBaseContext(context: Context): Context {
        LanguageSetting.apply(context.resources, LanguageSetting.get(context))
        return context
    }

    fun getApplicationContext(applicationContext: Context): Context {
        LanguageSetting.apply(applicationContext.resources, LanguageSetting.get(applicationContext))
        return applicationContext
    }

    fun getResources(context: Context, resources: Resources): Resources =
        LanguageSetting.apply(resources, LanguageSetting.get(context))

    /** A system configuration change brings back the system language: the stored one is put back. */
    fun onConfigurationChanged(context: Context) {
        LanguageSetting.apply(context.resources, LanguageSetting.get(context))
    }
}
