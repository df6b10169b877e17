/*
 * Gson type token for reading JSON into an ArrayList of Any.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken

class ValidateAnyListType : TypeToken<ArrayList<Any>>()
