package com.cyretro.amis.data.entities.file

/**
 * Kind of a file attached to the profile.
 */
enum class EFileTypeProfile(val code: Int) {
    IMAGE(1),
    FILE(2)
}
