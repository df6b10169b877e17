package com.cyretro.amis.data.entities

/**
 * Every field defaults to null, so a no-argument instance is valid and any missing permission
 * simply stays null.
 */
data class DetailPermissionPropose(
    var User: String? = null,
    var MyRequest: String? = null,
    var Role: String? = null,
    var RequestMeToDo: String? = null,
    var RequestType: String? = null,
    var UserGroup: String? = null,
    var RequestRelatedToMe: String? = null,
    var Report: String? = null,
    var OtherRequest: String? = null,
    var EmailTemplate: String? = null,
    var PrintTemplate: String? = null,
    var Connect: String? = null,
    var Dashboard: String? = null
)
