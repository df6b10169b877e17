package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject

/**
 * Shared callback that accepts an edited JsonObject and ignores it.
 */
object NoOpJsonConsumer : (JsonObject) -> Unit {
    override fun invoke(item: JsonObject) {}
}
