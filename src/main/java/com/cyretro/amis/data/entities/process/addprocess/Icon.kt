package com.cyretro.amis.data.entities.process.addprocess

/**
 * No field may be null; equality compares all three fields.
 */
data class Icon(
    val AttachmentID: String,
    val FileName: String,
    val IconType: Int
)
