/*
 * Guava TypeToken subclass capturing ArrayList<Option> as a full generic type at runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

internal class InitView5OptionListType : TypeToken<ArrayList<Option>>()
