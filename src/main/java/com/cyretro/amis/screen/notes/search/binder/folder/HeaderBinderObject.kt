/*
 * Holds the optional title text shown by a header row in search results.
 */
package com.cyretro.amis.screen.notes.search.binder.folder

data class HeaderBinderObject(
    var title: String? = null
)
