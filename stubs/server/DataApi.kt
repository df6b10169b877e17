// Part of the backend stand-in (see StandInBackend.kt): generic list / get / save / delete paths of
// the app's other parts, each bound to one store collection.
package com.cyretro.amis.standin

object DataApi {
    fun register(r: Router) {
    }
}
