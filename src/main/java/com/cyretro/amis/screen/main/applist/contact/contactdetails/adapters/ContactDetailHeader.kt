/*
 * Header row data for contact details; only the two boolean flags change after construction.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

class ContactDetailHeader(
    val employeeCode: String? = null,
    val organizationUnitName: String? = null,
    val mobile: String? = null,
    var isHasNewFeedApp: Boolean = false,
    var isUserLogin: Boolean = false
)
