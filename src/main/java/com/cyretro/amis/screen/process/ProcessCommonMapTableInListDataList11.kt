/*
 * Captures ArrayList<JsonObject> so Gson parses array elements into raw JSON object trees.
 */
package com.cyretro.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ProcessCommonMapTableInListDataList11 : TypeToken<ArrayList<JsonObject>>() {
}
