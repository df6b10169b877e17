package com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log

/**
 * Debug log of the chip views; writes to the Android log.
 */
object Log {
    fun e(tag: String?, msg: String?) {
        android.util.Log.e(tag, msg ?: "")
    }
}
