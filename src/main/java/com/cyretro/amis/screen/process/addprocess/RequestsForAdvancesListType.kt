/*
 * Gives Gson the full ArrayList<RequestsForAdvancesEntity> type, which erasure would otherwise
 * lose at runtime.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

class RequestsForAdvancesListType : TypeToken<ArrayList<RequestsForAdvancesEntity>>() {}
