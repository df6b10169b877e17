/*
 * A Gson type token that keeps ArrayList<CompositionJson> as the runtime type for deserializing
 * JSON arrays.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.salary.CompositionJson
import java.util.ArrayList

class PaySlipFragmentBindDetailInfoListComposition: TypeToken<ArrayList<CompositionJson>>()
