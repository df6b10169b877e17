package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

/**
 * A personal or emergency-contact row of a colleague's card: caption and value.
 */
data class ItemPersonalAndEmergencyInfo(
    val title: String?,
    val content: String?
)
