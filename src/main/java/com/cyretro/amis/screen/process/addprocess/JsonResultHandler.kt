/*
 * Callback for a JsonObject result that does nothing with it.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject

object JsonResultHandler : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        // Intentionally empty
    }
}
