/*
 * Gson TypeToken capturing ArrayList<JsonObject> for parsing a JSON array generically.
 */
package com.cyretro.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class MapDataDefault4List6JsonTypeToken : TypeToken<ArrayList<JsonObject>>()
