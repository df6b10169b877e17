/*
 * Gson TypeToken capturing ArrayList<Option> so the list's element type survives erasure.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class GetListInputLayoutAddListOptionTypeToken : TypeToken<ArrayList<Option>>()
