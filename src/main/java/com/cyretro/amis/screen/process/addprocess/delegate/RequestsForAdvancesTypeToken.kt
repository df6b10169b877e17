/*
 * Guava TypeToken subclass that keeps the full generic type ArrayList<RequestsForAdvancesEntity>
 * readable at runtime despite erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

import java.util.ArrayList

class RequestsForAdvancesTypeToken : TypeToken<ArrayList<RequestsForAdvancesEntity>>()
