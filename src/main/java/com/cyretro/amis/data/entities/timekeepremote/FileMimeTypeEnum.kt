package com.cyretro.amis.data.entities.timekeepremote

/**
 * Kind of an attached document, from its extension.
 */
enum class FileMimeTypeEnum {
    UNKNOWN,
    DOC,
    PDF,
    EXCEL,
    POWERPOINT,
    IMAGE
}
