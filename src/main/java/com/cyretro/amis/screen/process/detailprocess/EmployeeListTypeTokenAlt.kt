/*
 * Holds the same employee list type as EmployeeListTypeToken, for Gson deserialization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeeListTypeTokenAlt : TypeToken<ArrayList<ProcessEmployee>>()
