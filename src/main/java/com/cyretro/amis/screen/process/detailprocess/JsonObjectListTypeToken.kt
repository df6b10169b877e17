/*
 * Gson type token describing an ArrayList of JsonObject for generic deserialization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectListTypeToken : TypeToken<ArrayList<JsonObject>>()
