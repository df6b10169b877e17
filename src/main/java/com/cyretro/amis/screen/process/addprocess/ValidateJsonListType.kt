/*
 * Gson type token for reading JSON into an ArrayList of JsonObject.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ValidateJsonListType : TypeToken<ArrayList<JsonObject>>()
