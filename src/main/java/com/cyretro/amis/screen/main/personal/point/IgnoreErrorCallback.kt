/*
 * Accepts an ErrorObject and does nothing with it, discarding the error.
 */
package com.cyretro.amis.screen.main.personal.point

import vn.com.cyretro.misapoint.data.ErrorObject

object IgnoreErrorCallback : (ErrorObject) -> Unit {
    override fun invoke(p1: ErrorObject) {
    }

}
