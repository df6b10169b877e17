/*
 * Tells the process click callback whether the row or its star was tapped.
 */
package com.cyretro.amis.screen.process.createdprocess.binder

enum class ETypeClick {
    CLICK_FAVORITE,
    CLICK_ITEM
}
