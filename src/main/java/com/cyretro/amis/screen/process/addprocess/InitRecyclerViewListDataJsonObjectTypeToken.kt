/*
 * Captures ArrayList<JsonObject> so Gson can parse a JSON array into it.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class InitRecyclerViewListDataJsonObjectTypeToken : TypeToken<ArrayList<JsonObject>>()
