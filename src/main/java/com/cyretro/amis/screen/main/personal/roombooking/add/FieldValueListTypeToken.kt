/*
 * Gson TypeToken subclass that captures ArrayList<FieldValue> for runtime generic deserialization.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.FieldValue

class FieldValueListTypeToken : TypeToken<ArrayList<FieldValue>>() {
}
