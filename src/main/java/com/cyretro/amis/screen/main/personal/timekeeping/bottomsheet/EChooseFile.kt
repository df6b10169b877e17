package com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet

/** Where an attachment comes from. */
enum class EChooseFile {
    CAMERA,
    GALLERY,
    ATTACHMENT
}
