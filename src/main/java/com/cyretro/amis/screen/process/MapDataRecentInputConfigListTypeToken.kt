/*
 * Gson TypeToken capturing ArrayList<JsonObject>, leaving each element as a raw JSON object.
 */
package com.cyretro.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class MapDataRecentInputConfigListTypeToken : TypeToken<ArrayList<JsonObject>>()
