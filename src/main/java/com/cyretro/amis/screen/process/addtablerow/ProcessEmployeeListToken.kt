/*
 * Guava TypeToken, not Gson's, capturing the generic type ArrayList<ProcessEmployee> at runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.util.ArrayList

class ProcessEmployeeListToken : TypeToken<ArrayList<ProcessEmployee>>()
