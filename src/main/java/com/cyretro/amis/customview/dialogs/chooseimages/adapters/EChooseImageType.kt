package com.cyretro.amis.customview.dialogs.chooseimages.adapters

/**
 * Whether the image chooser returns one image or several.
 */
enum class EChooseImageType {
    SINGLE,
    MULTIPLE
}
