package com.cyretro.amis.data.entities

/**
 * Both fields are non-null with no defaults, so construction must supply each.
 */
data class DetailPermission(
    var Overview: String,
    var Dashboard: String
)
