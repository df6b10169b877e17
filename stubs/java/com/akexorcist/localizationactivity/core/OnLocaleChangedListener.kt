// Stand-in for the Localization library's listener: told before and after an activity switches its language.
package com.akexorcist.localizationactivity.core

interface OnLocaleChangedListener {
    fun onBeforeLocaleChanged()
    fun onAfterLocaleChanged()
}
