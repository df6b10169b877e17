/*
 * Gives Gson the full generic type ArrayList<Any>, so that a JSON array can be read into a typed
 * list.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken

class AnyListTypeToken : TypeToken<ArrayList<Any>>()
