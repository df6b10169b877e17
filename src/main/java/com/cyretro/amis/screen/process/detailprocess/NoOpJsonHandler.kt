package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject

/**
 * Default no-op callback that consumes a single [JsonObject] without performing
 * any action.
 *
 * Used where a callback is required but the caller does not need to handle the result.
 */
object NoOpJsonHandler : (JsonObject) -> Unit {
    /**
     * This does nothing on purpose; the received object is discarded.
     */
    override fun invoke(json: JsonObject) {}
}
