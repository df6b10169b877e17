package com.cyretro.amis.data.entities.file

/**
 * Kind of an attached file: an image from the gallery, a photo taken with the camera, or any other file.
 */
enum class EFileType(val code: Int) {
    IMAGE(1),
    CAMERA_IMAGE(2),
    FILE(3)
}
