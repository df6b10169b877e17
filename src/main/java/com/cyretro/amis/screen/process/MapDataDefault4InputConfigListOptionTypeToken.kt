/*
 * Gson TypeToken capturing ArrayList<Option> for parsing a JSON array of options.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class MapDataDefault4InputConfigListOptionTypeToken : TypeToken<ArrayList<Option>>()
