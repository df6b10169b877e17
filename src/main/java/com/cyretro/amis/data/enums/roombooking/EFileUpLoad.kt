package com.cyretro.amis.data.enums.roombooking

/**
 * Source a file is attached from.
 */
enum class EFileUpLoad {
    CAMERA,
    GALLERY,
    DOCUMENT
}
