/*
 * A Gson type token for ArrayList<CompositionJson>, declared as its own class for deserializing
 * JSON arrays.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.salary.CompositionJson
import java.util.ArrayList

class PaySlipFragmentShowDialogDetailListComposition: TypeToken<ArrayList<CompositionJson>>()
