/*
 * Guava TypeToken subclass that keeps the full generic type ArrayList<ProcessEmployee> readable at
 * runtime despite erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.util.ArrayList

class BindDataEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
