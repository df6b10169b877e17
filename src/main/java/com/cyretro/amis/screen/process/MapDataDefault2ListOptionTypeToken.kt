/*
 * Gson TypeToken capturing ArrayList<Option> for deserializing JSON option arrays.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class MapDataDefault2ListOptionTypeToken : TypeToken<ArrayList<Option>>()
