/*
 * Gson TypeToken subclass keeping ArrayList<RequestsForAdvancesEntity> as a runtime type for
 * deserializing.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

internal class InitRvDataAdvanceListType : TypeToken<ArrayList<RequestsForAdvancesEntity>>()
