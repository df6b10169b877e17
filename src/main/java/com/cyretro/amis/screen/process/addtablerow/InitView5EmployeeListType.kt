/*
 * Guava TypeToken subclass capturing ArrayList<ProcessEmployee> as a full generic type at runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

internal class InitView5EmployeeListType : TypeToken<ArrayList<ProcessEmployee>>()
