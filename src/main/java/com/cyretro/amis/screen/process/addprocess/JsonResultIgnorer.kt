/*
 * Accepts a JsonObject result and discards it without any effect.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject

object JsonResultIgnorer : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        // No implementation needed
    }
}
