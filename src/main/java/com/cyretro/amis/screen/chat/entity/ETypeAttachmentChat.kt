package com.cyretro.amis.screen.chat.entity

/**
 * Kind of a chat attachment, as the upload and attachment-list requests send it: pictures or other
 * files.
 */
enum class ETypeAttachmentChat(val value: Int) {
    IMAGE(1),
    ATTACHMENT(2)
}
