package com.cyretro.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Keeps ArrayList<JsonObject> at runtime so Gson yields a list of JSON objects.
 */
class ProcessCommonValidateFormLayoutList1 : TypeToken<ArrayList<JsonObject>>() {
}
