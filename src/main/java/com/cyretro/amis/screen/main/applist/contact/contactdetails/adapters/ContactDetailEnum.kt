package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

/**
 * enum for action on item contact detail (viewBinder)
 */
enum class ContactDetailEnum {
    /**
     * Kinds of action a detail row can carry: contact channels plus dates.
     */
    PHONE, EMAIL, FACEBOOK, SKYPE, ZALO, DATE
}
