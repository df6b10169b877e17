package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

/**
 * One row of a colleague's HR profile: a field's label ([title]) with its value below
 * ([valueBottom]), an optional value on the right, and, when [canNavigate], the record ([data])
 * that a tap opens. [normalTvBottom] shows the value in the normal weight instead of bold.
 */
class ProfileInfo(
    fieldName: String? = null,
    value: String? = null,
    var valueRight: String? = null,
    var canNavigate: Boolean = false,
    var data: Any? = null,
    var normalTvBottom: Boolean = false
) {
    var title: String? = fieldName
    var valueBottom: String? = value
}
