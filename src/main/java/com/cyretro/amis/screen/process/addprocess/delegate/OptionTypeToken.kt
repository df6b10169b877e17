/*
 * Captures ArrayList<Option> as a Guava TypeToken so the element type survives erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

import java.util.ArrayList

class OptionTypeToken : TypeToken<ArrayList<Option>>()
