/*
 * Gson TypeToken subclass that captures ArrayList<Int> for runtime generic deserialization.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken

class IntegerListTypeToken : TypeToken<ArrayList<Int>>() {
}
