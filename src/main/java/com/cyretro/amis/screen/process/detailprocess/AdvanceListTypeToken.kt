/*
 * Keeps the full generic type so Gson can read a JSON array as advance request entities.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

class AdvanceListTypeToken : TypeToken<ArrayList<RequestsForAdvancesEntity>>()
