/*
 * Captures ArrayList<ProcessEmployee> as a runtime type so Gson can deserialize JSON arrays into
 * employee lists.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.util.ArrayList

class Hide1EmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
