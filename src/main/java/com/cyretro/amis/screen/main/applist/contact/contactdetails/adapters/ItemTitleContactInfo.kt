package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

/**
 * A section title of a colleague's card; the first section has no spacing above it.
 */
data class ItemTitleContactInfo(
    val title: String?,
    val isFirst: Boolean = false
)
