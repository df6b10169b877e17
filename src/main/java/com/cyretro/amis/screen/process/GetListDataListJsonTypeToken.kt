/*
 * Gson TypeToken capturing ArrayList<JsonObject> for reading JSON arrays generically.
 */
package com.cyretro.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class GetListDataListJsonTypeToken : TypeToken<ArrayList<JsonObject>>()
