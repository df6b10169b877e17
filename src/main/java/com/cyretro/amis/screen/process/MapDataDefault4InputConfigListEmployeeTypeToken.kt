/*
 * Gson TypeToken capturing ArrayList<ProcessEmployee>, keeping the element type past erasure for
 * parsing.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class MapDataDefault4InputConfigListEmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
