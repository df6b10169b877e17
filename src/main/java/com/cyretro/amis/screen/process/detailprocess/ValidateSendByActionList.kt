/*
 * Gson type token that parses a JSON array into JsonObject elements.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ValidateSendByActionList : TypeToken<ArrayList<JsonObject>>()
