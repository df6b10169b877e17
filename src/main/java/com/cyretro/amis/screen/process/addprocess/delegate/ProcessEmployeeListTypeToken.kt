/*
 * Gives Gson the full generic type ArrayList<ProcessEmployee>, so that a JSON array can be read
 * into process employees.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
