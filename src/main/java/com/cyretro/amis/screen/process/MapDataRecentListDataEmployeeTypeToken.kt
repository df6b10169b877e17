/*
 * Gson TypeToken capturing ArrayList<ProcessEmployee> for parsing a JSON array of employees.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class MapDataRecentListDataEmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
