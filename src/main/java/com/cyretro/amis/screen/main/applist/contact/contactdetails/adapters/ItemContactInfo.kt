package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

/**
 * A contact row of a colleague's card (phone, e-mail ...): its caption, the value, the icon shown
 * and the action the row runs (none for a plain field); [isMobile] marks the main mobile number.
 */
data class ItemContactInfo(
    val title: String?,
    val content: String?,
    val icon: Int?,
    val type: ContactDetailEnum?,
    val isMobile: Boolean = false
)
