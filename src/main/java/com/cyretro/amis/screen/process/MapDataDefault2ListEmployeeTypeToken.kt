/*
 * Gson TypeToken capturing ArrayList<ProcessEmployee> for deserializing JSON arrays of employees.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class MapDataDefault2ListEmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
