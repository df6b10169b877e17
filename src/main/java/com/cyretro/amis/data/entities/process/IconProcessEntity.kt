package com.cyretro.amis.data.entities.process

/**
 * As a data class, equals and hashCode compare all three fields.
 */
data class IconProcessEntity(
    var FileName: String? = null,
    var IconType: Int? = null,
    var AttachmentID: String? = null
)
