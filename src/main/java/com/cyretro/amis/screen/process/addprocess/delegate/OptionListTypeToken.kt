/*
 * Gives Gson the full generic type ArrayList<Option>, so that a JSON array can be read into
 * options.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class OptionListTypeToken : TypeToken<ArrayList<Option>>()
