package com.cyretro.amis.screen.chat.entity

/**
 * The storage kind of a chat file, sent to the attachment APIs: pictures, or other files.
 */
enum class ETypeAttachmentChat(val value: Int) {
    IMAGE(1),
    ATTACHMENT(2)
}
