/*
 * Captures ArrayList<JsonObject> as a Guava TypeToken so the element type survives erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.google.gson.JsonObject

import java.util.ArrayList

class ListValueJsonTypeToken : TypeToken<ArrayList<JsonObject>>()
